package QMobileEngine;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Start screen: the logo /qstuff2.png centred on black. The MIDlet keeps it current for as long as
 * it shows it.
 */
public class SplashScreen extends Canvas
{
  private Image logo;

  public SplashScreen()
  {
    try
    {
      logo = Image.createImage("/qstuff2.png");
    }
    catch (Exception e)
    {
      System.out.println(e);
    }
  }

  public void paint(Graphics g)
  {
    g.setColor(0);
    g.fillRect(0, 0, getWidth(), getHeight());
    if (logo != null)
    {
      g.drawImage(logo, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
    }
  }
}
