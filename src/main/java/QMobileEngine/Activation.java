package QMobileEngine;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * The game's licence check. Record 2 of the store holds the activation state, {1} once the
 * activation server has accepted a code; only that server's HTTP 200 answer activates.
 */
public class Activation
{
  public TextField cf2;
  public boolean getCodeStatus = false;
  private String storeName;
  private TextField emailField;

  public Activation(String storeName)
  {
    this.storeName = storeName;
  }

  /**
   * Adds the records to a store that has none: 1 the high score {0}, 2 not activated {0}, 3 sound
   * On {0} and 4 a blank name, one space, since getRecord answers null for an empty record. A store
   * that has records stays as it is.
   */
  public void initRecordStore()
  {
    try
    {
      RecordStore records = RecordStore.openRecordStore(storeName, true);
      if (records.getNumRecords() == 0)
      {
        records.addRecord(new byte[] {0}, 0, 1);
        records.addRecord(new byte[] {0}, 0, 1);
        records.addRecord(new byte[] {0}, 0, 1);
        records.addRecord(new byte[] {' '}, 0, 1);
      }
    }
    catch (Exception e)
    {
      System.out.println(e);
    }
  }

  /**
   * True when record 2 says the game is activated.
   */
  public boolean needActivating()
  {
    try
    {
      RecordStore records = RecordStore.openRecordStore(storeName, true);
      return records.getRecord(2)[0] == 1;
    }
    catch (Exception e)
    {
      System.out.println(e);
    }
    return false;
  }

  public Form activationForm()
  {
    Form form = new Form("Activation");
    cf2 = new TextField("Activation Code:", "", 20, TextField.ANY);
    form.append(cf2);
    form.addCommand(new Command("Submit Code", Command.SCREEN, 0));
    form.addCommand(new Command("Get Code", Command.SCREEN, 1));
    form.addCommand(new Command("Exit", Command.EXIT, 2));
    return form;
  }

  /**
   * Sends cf2's code to the activation server; only an HTTP 200 answer stores the activation and
   * returns true.
   */
  public boolean submitCode()
  {
    if (request("activate.php?game=" + urlEncode(storeName) + "&code=" + urlEncode(cf2.getString())) != HttpConnection.HTTP_OK)
    {
      return false;
    }
    try
    {
      RecordStore records = RecordStore.openRecordStore(storeName, true);
      records.setRecord(2, new byte[] {1}, 0, 1);
      return true;
    }
    catch (Exception e)
    {
      System.out.println(e);
    }
    return false;
  }

  public Form getCodeForm()
  {
    Form form = new Form("Get Code");
    emailField = new TextField("E-mail Address:", "", 100, TextField.EMAILADDR);
    form.append(emailField);
    form.addCommand(new Command("Get Code", Command.SCREEN, 0));
    return form;
  }

  /**
   * Asks the activation server to send a code to the address in the Get Code form.
   */
  public void sendCode()
  {
    request("getCode.php?game=" + urlEncode(storeName) + "&email=" + urlEncode(emailField.getString()));
  }

  /**
   * Answers the activation server's HTTP status for the query, or -1 when it can't be reached.
   */
  private int request(String query)
  {
    try
    {
      HttpConnection hc = (HttpConnection) Connector.open("http://games.example/activation/" + query);
      int responseCode = hc.getResponseCode();
      hc.close();
      return responseCode;
    }
    catch (Exception e)
    {
      System.out.println(e);
    }
    return -1;
  }

  // percent-encodes a value for use in a URL query
  public static String urlEncode(String value)
  {
    // A null value becomes the literal text null.
    if (value == null) return "null";
    byte[] bytes;
    try
    {
      bytes = value.getBytes("UTF-8");
    }
    catch (java.io.UnsupportedEncodingException ex)
    {
      // Falls back to the platform default encoding.
      bytes = value.getBytes();
    }
    String hexDigits = "0123456789ABCDEF";
    StringBuffer encoded = new StringBuffer();
    for (int i = 0; i < bytes.length; i++)
    {
      int b = bytes[i] & 0xFF;
      // Letters, digits, '-', '_' and '.' pass through; every other byte becomes %XX.
      // Example: a space gives %20, é gives %C3%A9.
      if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || b == '-' || b == '_' || b == '.')
      {
        encoded.append((char) b);
      }
      else
      {
        encoded.append('%');
        encoded.append(hexDigits.charAt(b >> 4));
        encoded.append(hexDigits.charAt(b & 0x0F));
      }
    }
    return encoded.toString();
  }
}
