/*
 * Keeps one local high score and a player name in a record store and shows them, with rankings
 * fetched over HTTP, on a full-screen canvas. The score sits in record 1 as one byte per decimal
 * digit. setScore writes it, and getCurrentHighScore and highscore read it back. The name sits in
 * record 4 and is written by highscoreSubmitName. highscore() has to run before the canvas is
 * shown, because it loads what paint draws and sets needsName when no name is stored. getTopFive
 * and submitScore run on their own threads and replace rankings with the server's reply body,
 * which paint splits into lines.
 */
import QMobileEngine.Activation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class Highscore extends Canvas
{
  /**
   * Screen size is captured once in the constructor, and paint fills exactly this area.
   */
  private int width;
  private int height;
  String yourScore;
  /**
   * Holds the reply text from the last getTopFive or submitScore, one entry per line; network
   * threads write it and paint reads it.
   */
  StringBuffer rankings = new StringBuffer();
  String playerName;

  String storeName;
  /**
   * Decimal text built from record 1; it is only replaced after a successful read, so a failed
   * read leaves the previous value in place.
   */
  private StringBuffer scoreText;
  private Display display;
  private TextField nameField;
  public Form nameForm;
  /**
   * Set by highscore() when the stored name is blank; the caller reads it to choose between the
   * name form and the canvas.
   */
  public boolean needsName= false;
  private Font font;

  public Highscore(String storeName, Display display)
  {
    width = getWidth();
    height = getHeight();

    this.storeName = storeName;
    this.display = display;

    font = Font.getDefaultFont();

    try
    {
      Image.createImage("/qstuff2.png");
      Image.createImage("/Highscore.png");
    }
    catch (Exception e) {}

  }
  /**
   * Rebuilds the number by appending each byte's numeric value, so bytes {2, 1, 5, 0} give "2150"
   * and then 2150. A read failure is only printed, and parseInt then runs on whatever scoreText
   * already held, throwing if it is still null or empty; showAlert catches that.
   */
  public int getCurrentHighScore()
  {
    try
    {
      RecordStore records = RecordStore.openRecordStore(storeName, true);
      byte[] scoreBytes = records.getRecord (1);
      records.closeRecordStore();

      scoreText = new StringBuffer();

      for (int i = 0; i < scoreBytes.length; i++)
      {
        scoreText.append(scoreBytes[i]);
      }
    }
    catch (Exception e)
    {
      System.out.println(e);
    }

    return Integer.parseInt(scoreText.toString());

  }
  /**
   * Splits the decimal form into single digits, so 2150 becomes bytes {2, 1, 5, 0}, the layout
   * getCurrentHighScore decodes. A negative score fails on the minus sign and nothing is written;
   * setRecord also fails, with the error only printed, if record 1 does not exist.
   */
  public void setScore(int score)
  {
    try
    {
      String scoreString = String.valueOf(score);

      RecordStore records = RecordStore.openRecordStore(storeName, true);
      ByteArrayOutputStream scoreBytesOutputStream = new ByteArrayOutputStream();

      // Each decimal digit is stored as one byte
      for (int i = 0; i < scoreString.length(); i++)

      {
        char[] scoreDigit = new char[] { scoreString.charAt(i) };
        scoreBytesOutputStream.write(Integer.parseInt(new String(scoreDigit)));
      }

      byte[] scoreBytes = scoreBytesOutputStream.toByteArray();
      records.setRecord(1, scoreBytes, 0, scoreBytes.length);
      records.closeRecordStore();
    }
    catch (Exception e)
    {
      System.out.println(e);
    }
  }

  /**
   * Loads the score text and the name. If no name is stored, it flags that and returns without
   * changing the screen; otherwise it copies the score into yourScore and shows this canvas.
   */
  public void highscore()
  {
    try
    {
      RecordStore records = RecordStore.openRecordStore(storeName, true);
      byte[] scoreBytes = records.getRecord (1);
      scoreText = new StringBuffer();
      for (int i = 0; i < scoreBytes.length; i++)
      {
        scoreText.append(scoreBytes[i]);
      }
      byte[] nameBytes = records.getRecord (4);
      records.closeRecordStore();
      playerName = new String (nameBytes);
    }
    catch (Exception e)
    {
      System.out.println(e);
    }

    // A name made only of spaces counts as missing, because it is trimmed before being compared
    // with the empty string.
    if ((playerName.trim() == "") | (playerName.trim().compareTo("") == 0))
    {
      needsName = true;
      return;
    }

    needsName = false;
    yourScore = scoreText.toString();
    display.setCurrent(this);
    repaint();

  }

  /**
   * Builds a new form on each call, and its text field accepts at most four characters. The "Next"
   * command is handled by the listener the caller attaches, which calls highscoreSubmitName and
   * then highscore.
   */
  public void highscoreNameChange()
  {
    nameForm = new Form("Player Name:");
    Command next = new Command("Next", Command.SCREEN, 0);
    nameField = new TextField("Please Enter a Player Name to Continue:", "",100, TextField.ANY);
    nameField.setMaxSize(4);
    nameForm.append(nameField);
    nameForm.addCommand(next);
    display.setCurrent(nameForm);
  }
  /**
   * Stores the field's text in record 4 using the platform's default encoding and mirrors it in
   * playerName; nameField must come from an earlier highscoreNameChange.
   */
  public void highscoreSubmitName()
  {
    try
    {
      RecordStore records = RecordStore.openRecordStore(storeName, true);
      byte[] nameBytes = nameField.getString().getBytes();
      records.setRecord(4, nameBytes, 0, nameBytes.length);
      records.closeRecordStore();

      playerName = nameField.getString();
    }
    catch (Exception e)
    {
      System.out.println(e);
      e.printStackTrace();
    }
  }


  /**
   * Draws on a black background: red lines for the name, the score and the rankings heading, one
   * white line per rankings line, then a blank gap and the red footer. Each line moves y down by
   * the font height plus one pixel, so entries past the screen height are not visible.
   */
  public void paint(Graphics g)
  {
    g.setFont(font);
    g.setColor(0);
    g.fillRect(0, 0, width, height);
    g.setColor(0xff0000);
    int y = 5;
    int x = 10;

    // Draw score text
    g.drawString("Player Name: " + playerName, x, y, 0);
    y += font.getHeight() + 1;
    g.drawString("Your Highscore: " + yourScore, x, y, 0);
    y += font.getHeight() + 1;
    g.drawString("Top 5 Rankings:", x, y, 0);

    String[] array = split(rankings.toString(),"\n");
    y += font.getHeight() + 1;
    g.setColor(0xffffff);
    for (int i=0; i < array.length ; i++)
    {
      g.drawString(array[i], x, y, 0);
      y += font.getHeight() + 1;
    }
    y += font.getHeight() + 1;
    g.setColor(0xff0000);
    g.drawString("Full Table at:", x, y, 0);
    y += font.getHeight() + 1;
    g.drawString("http://highscores.example", x, y, 0);

  }

  /**
   * Splits on every occurrence of separator and always keeps the tail, so "a\nb\n" gives {"a",
   * "b", ""} and an empty string gives {""}.
   */
  private static String[] split(String original, String separator)
  {
    Vector nodes = new Vector();

    // Parse nodes into vector
    int index = original.indexOf(separator);
    while(index>=0) {
        nodes.addElement( original.substring(0, index) );
        original = original.substring(index+separator.length());
        index = original.indexOf(separator);
    }
    // Get the last node
    nodes.addElement( original );

    // Create splitted string array
    String[] result = new String[ nodes.size() ];
    if( nodes.size()>0 ) {
        for(int loop=0; loop<nodes.size(); loop++)
        {
            result[loop] = (String)nodes.elementAt( loop );
        }


    }
    return result;
}

  /**
   * Shows this canvas at once and fetches on a new thread so the UI is not held up. rankings is
   * cleared before connecting, so a failed connection leaves it empty, and every error is ignored.
   */
  public void getTopFive()
  {
    Runnable topFive = new Runnable()
    {

       public void run()
       {
         display.setCurrent(Highscore.this);
         repaint();
         try
         {
           int responseCode;
           rankings = new StringBuffer();
           HttpConnection hc = (HttpConnection)Connector.open("http://games.example/highscores/top10.php?game=Q-Blackjack");
           hc.setRequestProperty("User-Agent", "Mozilla/4.0");
           InputStream is = hc.openInputStream();

           // Reads to the end of the body; each byte is widened to a char unchanged.
           int b;
           while ((b = is.read()) != -1)
           {
             rankings.append((char)b);
           }

           // Checked after the body is read, so on a non-OK status rankings already holds
           // that body but no repaint follows.
           if((responseCode=hc.getResponseCode())!= HttpConnection.HTTP_OK)
           {
             throw new IOException("HTTP response code: "+ responseCode);
           }
           repaint();
         }
         catch(Exception e)
         {
           //query error
         }
       }
     };

    new Thread(topFive).start();

  }

  /**
   * Sends yourScore and playerName, URL-encoded, as query parameters and takes the reply body as
   * the new rankings. Unlike getTopFive, it repaints whether or not the request succeeded, and it
   * clears rankings only once the response stream is open.
   */
  public void submitScore()
  {
    Runnable submit = new Runnable()
    {
       public void run()
       {
         display.setCurrent(Highscore.this);
         try
         {
           HttpConnection hc = (HttpConnection)Connector.open("http://games.example/highscores/submitScore.php?score="+Activation.urlEncode(yourScore)+"&game=Q-Blackjack&name="+Activation.urlEncode(playerName));
           hc.setRequestProperty("User-Agent", "Mozilla/4.0");
           hc.setRequestProperty("Q-Stuff",".com");
           InputStream is = hc.openInputStream();

           rankings= new StringBuffer();
           int b;
           while ((b = is.read()) != -1)
           {
             rankings.append((char)b);
           }

           int responseCode = hc.getResponseCode();
           System.out.println(responseCode);
           if (responseCode!= HttpConnection.HTTP_OK)
           {
             throw new IOException("HTTP response code: "+ responseCode);
           }
         }
         catch(Exception e)
         {
           //query error
         }
         repaint();
       }
     };

    new Thread(submit).start();

  }

/**
 * Every key falls to the default branch and is ignored; this canvas is driven by its commands.
 */
protected void keyPressed(int keyCode) {
  switch(getGameAction(keyCode)) {
    default:
      break;

  }
}

}
