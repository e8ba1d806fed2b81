import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class HighscoreTest
{
  @BeforeClass
  public static void server() throws Exception
  {
    Emulator.startServer();
  }

  private static Highscore enterName(String name) throws Exception
  {
    Form form = (Form) Emulator.waitForTitle("Player Name:");
    ((TextField) form.get(0)).setString(name);
    Emulator.press("Next");
    Emulator.waitFor("the high score canvas", () -> Emulator.current() instanceof Highscore);
    return (Highscore) Emulator.current();
  }

  @Test
  public void namesScoresAreSubmittedAndTheTopFiveComesBackHighestFirst() throws Exception
  {
    Emulator.startActivated();
    Emulator.menu(1);
    Form form = (Form) Emulator.waitForTitle("Player Name:");
    Emulator.press("Next");
    Thread.sleep(300);
    assertEquals("an empty name keeps the form", form, Emulator.current());

    Highscore highscore = enterName("A B");
    assertEquals("A B", highscore.playerName);
    assertEquals("0", highscore.yourScore);
    Emulator.press("Submit Score");
    Emulator.waitFor("the submit's reply", () -> highscore.rankings.toString().contains("A B 0"));

    // With these four bytes in record 1, the canvas reports 1500 after the name change, as
    // asserted below, so the record is read again when a name is entered.
    RecordStore.openRecordStore(Emulator.STORE, false).setRecord(1, new byte[] {1, 5, 0, 0}, 0, 4);
    Emulator.press("Change Player Name");
    enterName("BOB");
    assertEquals("BOB", highscore.playerName);
    assertEquals("1500", highscore.yourScore);
    Emulator.press("Submit Score");
    Emulator.waitFor("the submit's reply", () -> highscore.rankings.toString().contains("BOB"));

    // Clearing rankings lets the wait below see only the text that Retrieve Top Five brings back.
    highscore.rankings = new StringBuffer();
    Emulator.press("Retrieve Top Five");
    Emulator.waitFor("the top five", () -> highscore.rankings.length() > 0);
    assertEquals("BOB 1500\nA B 0\n", highscore.rankings.toString());

    Emulator.press("Back");
    Emulator.waitFor("the menu", () -> Emulator.current() instanceof List);
  }
}
