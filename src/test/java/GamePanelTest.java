import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;

import org.junit.Test;

public class GamePanelTest
{
  private blackjackPanel panel;

  private int get(String name) throws Exception
  {
    return ((Integer) Emulator.field(panel, name)).intValue();
  }

  private void set(String name, int value) throws Exception
  {
    Emulator.setField(panel, name, Integer.valueOf(value));
  }

  private int playerCards() throws Exception
  {
    return ((Vector) Emulator.field(panel, "playerCards")).size();
  }

  private blackjackPanel showBoard() throws Exception
  {
    Emulator.menu(0);
    Emulator.waitFor("the board", () -> Emulator.current() instanceof blackjackPanel);
    return (blackjackPanel) Emulator.current();
  }

  private boolean flag(String name) throws Exception
  {
    return ((Boolean) Emulator.field(panel, name)).booleanValue();
  }

  /**
   * Waits until the last round is settled and the next hand dealt, then until the key loop has
   * seen the keys released, which clears its held hit and stand.
   */
  private void waitForNextHand() throws Exception
  {
    Emulator.waitFor("the next hand",
        () -> !flag("roundOver") && !flag("playerWon") && !flag("playerLost") && !flag("playerBust"));
    Thread.sleep(100);
  }

  private String resultText() throws Exception
  {
    Form form = (Form) Emulator.waitForTitle("Q-Blackjack");
    return ((TextField) form.get(0)).getString();
  }

  @Test
  public void aRoundIsBetHitStoodAndTakenAndTheBoardPlaysOnAfterwards() throws Exception
  {
    Emulator.startActivated();
    panel = showBoard();
    assertEquals(1000, get("bet"));
    // An opening blackjack pays 2000 at once.
    int credits = get("credits");
    assertTrue("credits " + credits, credits == 500 || credits == 2500);

    Emulator.key(panel, Canvas.DOWN);
    assertEquals(900, get("bet"));
    assertEquals(credits + 100, get("credits"));
    Emulator.key(panel, Canvas.UP);
    assertEquals(1000, get("bet"));

    set("playerLowTotal", 2);
    set("playerHighTotal", 2);
    int cards = playerCards();
    Emulator.key(panel, Canvas.FIRE);
    Emulator.waitFor("one more card", () -> playerCards() == cards + 1);
    Emulator.key(panel, Canvas.UP);
    assertEquals("no bet change after a hit", 1000, get("bet"));

    // The dealer stands on a bust of its own, and the player wins twice the bet.
    set("dealerLowTotal", 22);
    set("dealerHighTotal", 22);
    Emulator.key(panel, Canvas.RIGHT);
    Emulator.waitFor("the payout", () -> get("credits") == credits + 2000);

    // Any card busts 21; the round settles and a new hand is dealt by itself. The loss takes the
    // bet, and the next bet of 1000 comes out of the credits.
    waitForNextHand();
    set("playerLowTotal", 21);
    set("playerHighTotal", 21);
    Emulator.key(panel, Canvas.FIRE);
    Emulator.waitFor("the loss", () -> get("credits") == credits + 1000);
    assertEquals(1000, get("bet"));
    waitForNextHand();

    Emulator.key(panel, Canvas.LEFT);
    String result = resultText();
    int turn = credits + 2000;
    assertTrue(result, result.startsWith("Congratulations") && result.endsWith("You Won: $" + (turn - 1500)));
    assertEquals("the new high score is stored", turn, new Highscore(Emulator.STORE, null).getCurrentHighScore());
    Emulator.press("Back");
    assertEquals(panel, showBoard());
    Emulator.key(panel, Canvas.DOWN);
    assertEquals("the keys work again", 900, get("bet"));
  }

  @Test
  public void losingAllCreditsEndsTheGameAndUpRestoresThem() throws Exception
  {
    Emulator.startActivated();
    panel = showBoard();
    waitForNextHand();
    // A loss with no credits left leaves no bet either.
    set("credits", 0);
    set("playerLowTotal", 21);
    set("playerHighTotal", 21);
    Emulator.key(panel, Canvas.FIRE);
    assertEquals("You Lost: $1500", resultText());
    Emulator.waitFor("credits of 500", () -> get("credits") == 500);

    Emulator.press("Back");
    showBoard();
    Emulator.key(panel, Canvas.UP);
    assertEquals(1000, get("credits"));
    assertEquals(1000, get("bet"));
  }

  @Test
  public void soundOnPlaysTheMusicAndSoundOffClosesIt() throws Exception
  {
    Emulator.startActivated();
    panel = showBoard();
    Emulator.waitFor("the music", () -> panel.musicPlayer != null && panel.musicPlayer.getState() == Player.STARTED);
    Player music = panel.musicPlayer;

    Emulator.press("Back");
    Emulator.menu(2);
    Form form = (Form) Emulator.waitForTitle("Sound");
    ((ChoiceGroup) form.get(0)).setSelectedIndex(1, true);
    Emulator.press("Save");
    showBoard();
    assertNull(panel.musicPlayer);
    assertEquals(Player.CLOSED, music.getState());
  }

  private void stand(int playerLow, int playerHigh, int dealerLow, int dealerHigh) throws Exception
  {
    waitForNextHand();
    set("playerLowTotal", playerLow);
    set("playerHighTotal", playerHigh);
    set("dealerLowTotal", dealerLow);
    set("dealerHighTotal", dealerHigh);
    Emulator.key(panel, Canvas.RIGHT);
  }

  @Test
  public void aTieWithAcesPaysAsAWinAndAnAceThatWouldBustCountsOne() throws Exception
  {
    Emulator.startActivated();
    panel = showBoard();
    // Ace and 7 (18) against the dealer's ace, 7 and king (18).
    set("credits", 500);
    stand(8, 18, 18, 28);
    Emulator.waitFor("the tie's payout", () -> get("credits") == 2500);
    // Ace, 9 and 5 make 15, so the dealer's 17 is higher and takes the bet.
    set("credits", 500);
    stand(15, 25, 17, 17);
    Emulator.waitFor("the loss", () -> get("credits") == 0);
    assertEquals(500, get("bet"));
  }
}
