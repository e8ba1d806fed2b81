/*
 * Runs the game as a MIDlet. It shows a splash screen, then either an activation form or the main
 * menu, and routes the commands of its screens through commandAction. The menu opens the game
 * panel, the high-score canvas, sound settings, instructions and credits; the panel is built on
 * first use and then reused. At the end of a round, showAlert compares the final amount with the
 * stored high score, saves it if higher and shows the win or loss. commandAction relies on the
 * activation, sound and highscore objects that startApp creates.
 */
import QMobileEngine.Activation;
import QMobileEngine.Instructions;
import QMobileEngine.Sound;
import QMobileEngine.SplashScreen;
import QMobileEngine.credits;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

public class blackjack extends MIDlet implements CommandListener
{
  private String title = "Q-BlackJack";

  private static Display display;

  private Form activationForm;
  private Activation activation;
  /**
   * Decides whether Back returns to the activation form or to the main menu.
   */
  private boolean activated = false;
  /**
   * The two Back commands share a label, so both match the "Back" check. Only panelBackCommand,
   * matched by identity, also clears the panel's shown flag.
   */
  private Command backCommand, panelBackCommand;

  private List menu;
  private Ticker ticker;

  private blackjackPanel panel;

  private Image titleImage, highImage, creditsImage, soundImage, offImage;
  private Highscore highscore;
  private Sound sound;

  public blackjack()
  {
    display = Display.getDisplay(this);
    backCommand = new Command("Back", Command.SCREEN, 2);
    panelBackCommand = new Command("Back", Command.SCREEN, 2);

    try
    {
      titleImage = Image.createImage("/Q-BlackJack.png");
      highImage = Image.createImage("/high.png");
      creditsImage = Image.createImage("/credits.png");
      soundImage = Image.createImage("/speak.png");
      offImage = Image.createImage("/off.png");
    }
    catch (Exception e)
    {
      System.out.println(e);
      e.printStackTrace();
    }
  }

  /**
   * The checks are separate ifs, not else-ifs, so one command can run several branches; the
   * panel's Back, for example, clears panel.shown and, through its label, also returns to the menu
   * or the activation form. Labels are compared with ==, which matches only when the label is the
   * same string object, as equal string literals are.
   */
  public void commandAction(Command c, Displayable s)
  {
    String command = c.getLabel();

    if (command == "Retrieve Top Five")
    {
      highscore.getTopFive();
    }
    if (command == "Submit Score")
    {
      highscore.submitScore();
    }
    // Saves the typed name, then reloads it. If the name was blank, highscore() leaves needsName
    // set and returns, so the name form stays on screen.
    if (command == "Next")
    {
      highscore.highscoreSubmitName();
      highscore.highscore();
    }
    if (command == "Change Player Name")
    {
      highscore.highscoreNameChange();
      highscore.nameForm.setCommandListener(this);
    }
    if (command == "Exit")
    {
      destroyApp(true);
    }
    if (command == "Back")
    {
      if (!activated)
        display.setCurrent(activationForm);
      else
        MainMenu();
    }
    // When the code is accepted, the menu is shown and activated is set, so later Back presses
    // lead to the menu.
    if (command == "Submit Code")
    {
      if (activation.submitCode())
      {
        MainMenu();
        activated = true;
      }

    }
    // getCodeStatus alternates between two steps: the first press shows the code form, and the
    // next one sends the code and returns to the activation form.
    if (command == "Get Code")
    {
      if (!activation.getCodeStatus)
      {
        Form getCodeForm = activation.getCodeForm();
        getCodeForm.setCommandListener(this);
        display.setCurrent(getCodeForm);
        activation.getCodeStatus = true;
      }
      else
      {
        activation.sendCode();
        activation.getCodeStatus = false;
        display.setCurrent(activationForm);
      }
    }

    // Save is matched by identity; the chosen index in sound.cg is stored before the menu comes
    // back.
    if (c == sound.Save)
    {
      int currentCG = sound.cg.getSelectedIndex();
      sound.setSound(currentCG);
      MainMenu();
    }

    if (c == panelBackCommand)
    {
      panel.shown = false;
    }
    // Menu indices follow the order of the appends in MainMenu, so reordering them there changes
    // which branch runs.
    if (s.equals(menu) && c == List.SELECT_COMMAND)
    {
      {
        if (s.equals(menu))
        {
          int menuOption = ( (List) s).getSelectedIndex();

          if (menuOption == 0)
          {
            // On the first visit the panel is built. It is assigned before playMusic because
            // playMusic hands it to MusicStarter or closes its player.
            if (panel == null)
            {
              panel = new blackjackPanel(this);
              playMusic();
              panel.addCommand(panelBackCommand);
              panel.setCommandListener(this);
              display.setCurrent(panel);
              Thread d = new Thread(panel);
              d.start();
            }
            else
            {
              playMusic();
              panel.shown = true;
              // takeWin ends the key loop; it starts again here.
              if (!panel.running)
              {
                panel.running = true;
                new Thread(panel).start();
              }
              display.setCurrent(panel);
            }
          }

          else if (menuOption == 1)
          {
            // highscore() must run first because it sets needsName. nameForm exists only after
            // highscoreNameChange, so its listener is set afterwards.
            highscore.highscore();
            if (highscore.needsName)
            {
              highscore.highscoreNameChange();
              highscore.nameForm.setCommandListener(this);
            }
            else
            {
              display.setCurrent(highscore);
            }
          }
          else if (menuOption == 2)
          {
            display.setCurrent(sound.soundForm);
          }
          else if (menuOption == 3)
          {
            Instructions Instructions = new Instructions();
            Form InstructionsForm = Instructions.InstructionsView(
                "Keys:\n\nHit: Fire\nStand: Right\nTake Win: Left\nIncrease Bet: Up\nDecrease Bet: Down");
            InstructionsForm.addCommand(backCommand);
            InstructionsForm.setCommandListener(this);
            display.setCurrent(InstructionsForm);
          }
          else if (menuOption == 4)
          {

            credits credits = new credits();
            Form creditsForm = credits.creditsView(title, "2.0", "2007");
            creditsForm.setCommandListener(this);
            display.setCurrent(creditsForm);
          }
          else if (menuOption == 5)
          {
            destroyApp(true);
          }
        }
      }
    }

  }

  /**
   * Starts the music when the stored sound choice is On, and stops it when it is Off.
   */
  private void playMusic()
  {
    if (sound.getSoundStatus())
    {
      new Thread(new MusicStarter(panel)).start();
    }
    else
    {
      try
      {
        panel.closePlayer();
      }
      catch (Exception e)
      {
        System.out.println(e);
      }
    }
  }

  /**
   * Builds a new list and ticker on every call, replacing the previous ones; showAlert reuses the
   * latest ticker.
   */
  public void MainMenu()
  {
    ticker = new Ticker(title);
    menu = new List(title, List.IMPLICIT);
    menu.append("BlackJack", titleImage);
    menu.append("High Score", highImage);
    menu.append("Sound", soundImage);
    menu.append("Instructions", creditsImage);
    menu.append("Credits", creditsImage);
    menu.append("Exit", offImage);
    menu.setTicker(ticker);
    menu.setCommandListener(this);
    display.setCurrent(menu);
  }

  /**
   * Sleeps 1500 ms with the splash on screen, then sets up activation and sound before choosing
   * the first screen. The Highscore canvas is built last and given four commands, all of which go
   * to commandAction.
   */
  public void startApp()
  {

    SplashScreen screen = new SplashScreen();
    try
    {
      display.setCurrent(screen);
      Thread.sleep(1500);
    }
    catch (Exception e) {System.out.println(e); }

    activation = new Activation(title);
    activation.initRecordStore();

    sound = new Sound(title);
    sound.soundForm.setCommandListener(this);
    activated = activation.needActivating();

    if (activated == false)
    {
      activationForm = activation.activationForm();
      activationForm.setCommandListener(this);
      display.setCurrent(activationForm);
      try
      {
        // On platforms whose name does not start with Nokia, focus moves to activation.cf2. A
        // missing platform property makes startsWith throw, and that exception is ignored.
        String platform = System.getProperty("microedition.platform");
        if (! (platform.startsWith("Nokia")))
          display.setCurrentItem(activation.cf2);
      }
      catch (Exception e)
      {
        ;
      }
    }
    else
    {
      MainMenu();
    }

    highscore = new Highscore(title, display);

    Command topFiveCommand = new Command("Retrieve Top Five", Command.SCREEN, 0);
    Command submitCommand = new Command("Submit Score", Command.SCREEN, 0);
    Command nameCommand = new Command("Change Player Name", Command.SCREEN, 0);
    highscore.addCommand(submitCommand);
    highscore.addCommand(topFiveCommand);
    highscore.addCommand(nameCommand);
    highscore.addCommand(backCommand);
    highscore.setCommandListener(this);

  }
  /**
   * turn is the final amount, and results are reported relative to 1500. The three ifs run in
   * order and the last match sets the label. With a stored 1800, turn 2000 is saved and shows a
   * win of $500. Turn 1000 passes the second check but is then replaced by "You Lost: $500", and
   * turn 1500 shows "You Won: $0". If reading the stored score throws, nothing is saved.
   */
  public void showAlert(int turn)
  {
    boolean highScore = false;
    int myScore;
    Form highScoreForm;
    TextField label = null;
    try
    {
      myScore = highscore.getCurrentHighScore();
      if (myScore < turn)
      {
        highscore.setScore(turn);
        highScore = true;
      }
    }
    catch (Exception e)
    {
      System.out.println(e);
    }
    if (highScore == true)
    {
      label = new TextField("",
                            "Congratulations you got a high score :)\nYou Won: $" +
                            (turn - 1500), 100, 0);
    }
    if (turn > 0 & highScore == false)
    {
      label = new TextField("", "You Won: $" + (turn - 1500), 100, 0);
    }
    if (turn < 1500)
    {
      label = new TextField("", "You Lost: $" + (1500 - turn), 100, 0);
    }

    highScoreForm = new Form("Q-Blackjack");
    highScoreForm.setCommandListener(this);
    highScoreForm.append(label);
    highScoreForm.addCommand(backCommand);
    highScoreForm.setTicker(ticker);
    display.setCurrent(highScoreForm);
  }

  public void pauseApp()
  {}

  /**
   * Ends the MIDlet whatever the value of unconditional; both Exit paths in commandAction lead
   * here.
   */
  public void destroyApp(boolean unconditional)
  {
    notifyDestroyed();
  }
}
