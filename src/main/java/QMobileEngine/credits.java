package QMobileEngine;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

/**
 * The credits screen. It carries its own "Back" command, which the caller's listener matches by
 * label.
 */
public class credits
{
  public Form creditsView(String title, String version, String year)
  {
    Form form = new Form("Credits");
    form.append(title + "\n");
    form.append("Version " + version + "\n");
    form.append("(c) " + year);
    form.addCommand(new Command("Back", Command.BACK, 1));
    return form;
  }
}
