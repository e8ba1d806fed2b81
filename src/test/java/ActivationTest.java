import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import QMobileEngine.SplashScreen;

public class ActivationTest
{
  @BeforeClass
  public static void server() throws Exception
  {
    Emulator.startServer();
  }

  @Test
  public void firstStartShowsTheSplashThenTheActivationFormThatNoCodePasses() throws Exception
  {
    new Thread(Emulator::start).start();
    Emulator.waitFor("the splash screen", () -> Emulator.current() instanceof SplashScreen);
    Form form = (Form) Emulator.waitForTitle("Activation");
    blackjack game = (blackjack) MIDletBridge.getCurrentMIDlet();
    TextField code = (TextField) form.get(0);

    code.setString("ABCD-1234");
    Emulator.press("Submit Code");
    code.setString("");
    Emulator.press("Submit Code");
    // Leaves time for any screen change the two submits could cause before the screen is checked.
    Thread.sleep(300);
    assertSame(form, Emulator.current());
    assertArrayEquals("record 2 still says not activated", new byte[] {0}, Emulator.record(2));

    Emulator.press("Get Code");
    Form getCode = (Form) Emulator.waitForTitle("Get Code");
    ((TextField) getCode.get(0)).setString("player@example.org");
    Emulator.press("Get Code");
    Emulator.waitFor("the activation form", () -> Emulator.current() == form);

    Emulator.press("Exit");
    Emulator.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game);
  }
}
