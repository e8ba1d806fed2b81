package QMobileEngine;

import javax.microedition.lcdui.Form;

/**
 * The instructions screen; the caller adds its own commands.
 */
public class Instructions
{
  public Form InstructionsView(String text)
  {
    Form form = new Form("Instructions");
    form.append(text);
    return form;
  }
}
