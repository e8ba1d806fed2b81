/*
 * Drives the main menu through its Sound, Instructions and Credits entries. One test saves Sound
 * Off and runs startApp again to check that the choice comes back from the store. The other reads
 * the Instructions and Credits text and returns with Back each time.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class MenuTest
{
  /**
   * Joins the text of every item and casts each one to StringItem, which holds because a plain
   * string appended to a Form becomes a StringItem.
   */
  private static String text(Form form)
  {
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < form.size(); i++)
    {
      text.append(((StringItem) form.get(i)).getText());
    }
    return text.toString();
  }

  @Test
  public void soundOffIsSavedAndKeptAfterARestart() throws Exception
  {
    blackjack game = Emulator.startActivated();
    Emulator.menu(2);
    Form form = (Form) Emulator.waitForTitle("Sound");
    ChoiceGroup choice = (ChoiceGroup) form.get(0);
    assertEquals("On at first", 0, choice.getSelectedIndex());
    choice.setSelectedIndex(1, true);
    Emulator.press("Save");
    Emulator.waitFor("the menu", () -> Emulator.current() instanceof List);

    // Running startApp again on the same store checks that the choice was saved, not only kept in
    // the form that was open.
    game.startApp();
    Emulator.menu(2);
    form = (Form) Emulator.waitForTitle("Sound");
    assertEquals("Off after the restart", 1, ((ChoiceGroup) form.get(0)).getSelectedIndex());
  }

  @Test
  public void instructionsAndCreditsShowTheirTextAndReturnToTheMenu() throws Exception
  {
    Emulator.startActivated();
    Emulator.menu(3);
    assertTrue(text((Form) Emulator.waitForTitle("Instructions")).contains("Hit: Fire"));
    Emulator.press("Back");
    Emulator.menu(4);
    String credits = text((Form) Emulator.waitForTitle("Credits"));
    assertTrue(credits, credits.contains("Q-BlackJack") && credits.contains("2.0") && credits.contains("2007"));
    Emulator.press("Back");
    Emulator.waitFor("the menu", () -> Emulator.current() instanceof List);
  }
}
