import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator headless, with an in-memory record store, and drives it as a
 * player would: commands by label, menu entries, game keys. Requests to http://games.example/ go
 * to the games-server stand-in in stubs/, started here as the README starts it.
 */
class Emulator
{
  static final String STORE = "Q-BlackJack";
  private static Process server;

  /** Starts the MIDlet on a fresh store; it stands at the activation form afterwards. */
  static blackjack start()
  {
    Headless.main(new String[] {"--appclassloader", "system", "blackjack"});
    return (blackjack) MIDletBridge.getCurrentMIDlet();
  }

  /** Starts the MIDlet and gets behind the licence check by storing the activation itself. */
  static blackjack startActivated() throws Exception
  {
    blackjack game = start();
    RecordStore.openRecordStore(STORE, false).setRecord(2, new byte[] {1}, 0, 1);
    game.startApp();
    waitFor("the menu", () -> current() instanceof List);
    return game;
  }

  static synchronized void startServer() throws Exception
  {
    if (server == null)
    {
      int port;
      try (ServerSocket socket = new ServerSocket(0))
      {
        port = socket.getLocalPort();
      }
      server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
          "stubs/GamesServer.java", String.valueOf(port)).inheritIO().start();
      Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
      System.setProperty("http.proxyHost", "localhost");
      System.setProperty("http.proxyPort", String.valueOf(port));
      waitFor("the games server", () -> {
        try (Socket socket = new Socket("localhost", port))
        {
          return true;
        }
        catch (Exception e)
        {
          return false;
        }
      });
    }
  }

  static DisplayAccess display()
  {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  static Displayable current()
  {
    return display().getCurrent();
  }

  static Displayable waitForTitle(String title)
  {
    waitFor("a screen titled " + title, () -> title.equals(current().getTitle()));
    return current();
  }

  /** Runs the current screen's command with this label, as the phone's soft key does. */
  static void press(String label) throws Exception
  {
    Displayable screen = current();
    Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
    getCommands.setAccessible(true);
    Vector commands = (Vector) getCommands.invoke(screen);
    for (int i = 0; i < commands.size(); i++)
    {
      Command command = (Command) commands.elementAt(i);
      if (command.getLabel().equals(label))
      {
        display().commandAction(command, screen);
        return;
      }
    }
    fail("no command " + label + " on " + screen.getTitle());
  }

  /** Picks entry index of the main menu: 0 BlackJack through 5 Exit. */
  static void menu(int index)
  {
    waitFor("the menu", () -> current() instanceof List);
    List menu = (List) current();
    menu.setSelectedIndex(index, true);
    display().commandAction(List.SELECT_COMMAND, menu);
  }

  /** Presses and releases the key of a game action (Canvas.FIRE, UP, ...). */
  static void key(Canvas canvas, int gameAction) throws Exception
  {
    int code = canvas.getKeyCode(gameAction);
    // A short press: no getKeyStates, which locks the canvas, sees the key still down.
    synchronized (canvas)
    {
      display().keyPressed(code);
      display().keyReleased(code);
    }
    Thread.sleep(100);
  }

  static byte[] record(int id) throws Exception
  {
    return RecordStore.openRecordStore(STORE, false).getRecord(id);
  }

  static Object field(Object owner, String name) throws Exception
  {
    Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }

  static void setField(Object owner, String name, Object value) throws Exception
  {
    Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    field.set(owner, value);
  }

  interface Condition
  {
    boolean holds() throws Exception;
  }

  static void waitFor(String what, Condition condition)
  {
    long end = System.currentTimeMillis() + 10000;
    while (System.currentTimeMillis() < end)
    {
      try
      {
        if (condition.holds())
        {
          return;
        }
        Thread.sleep(50);
      }
      catch (Exception e)
      {
        // not yet
      }
    }
    fail("timed out waiting for " + what);
  }
}
