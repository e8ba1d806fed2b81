import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class highscore extends Canvas 
{

	
	private int screenWidth;
	private int screenHeight;
	StringBuffer topFive;
	String score;
	String playerName;	

	public highscore(String score, String playerName)
	{
		this.score=score;
		this.topFive= new StringBuffer(); 
		this.playerName=playerName;;
		
		try
		{
			screenWidth=getWidth();
			screenHeight=getHeight();
			Image.createImage("/qstuff2.png");
			Image.createImage("/highscore.png");
		}
		catch(Exception ex)
		{
		}

	}
	
	public void paint(Graphics g) 
	{
				g.setColor(0x000000);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.setColor(0x00ff0000);
				g.drawString("Player Name: "+playerName, 10, 5, 0);
			       	g.drawString("Your Highscore: "+score, 10, 20, 0);
				g.drawString("Top 5 Rankings:", 10, 45, 0);
			       	String[]mylist=split(topFive.toString(), "\n");
				int old=60;
				g.setColor(0x00ffffff);
			       	// One row per line, 15 px apart from y 60.
			       	for(int i=0; i < mylist.length; i++)
			       	{
					g.drawString(mylist[i], 10, old, 0);
					old+=15;
				}

				g.setColor(0x00ff0000);
				g.drawString("Full Table at:", 10, 135, 0);
				g.drawString("http://highscores.games.example", 10, 150, 0);
		
		

	}  
	/**
	 * Always returns at least one element: a, newline, b, newline gives a, b and an empty last
	 * entry; an empty string gives one empty entry.
	 */
	private static String[] split(String original, String separator) 
	{
		Vector nodes = new Vector();
		int index = original.indexOf(separator );
		while(index >= 0)
		{
			nodes.addElement(original.substring( 0, index));
	                original = original.substring(index + separator.length());
	                index = original.indexOf(separator);
	     	} 	
		nodes.addElement( original );
		String[] result = new String[ nodes.size() ];
        	if( nodes.size() > 0 ) 
        	{
	            for( int loop = 0; loop < nodes.size(); loop++ )
            	    result[loop] = (String)nodes.elementAt( loop );
	     	}
		return result;
	}

	// percent-encodes a value for use in a URL query
	private static String urlEncode(String value)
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

	public void getTopFive()
	{
		Thread topFiver= new Thread (new Runnable()
		{

			public void run()
			{
				try
				{	
					int responseCode;
					// Replaced on this thread while paint may be reading it.
					topFive= new StringBuffer();
					HttpConnection hc = (HttpConnection)Connector.open("http://games.example/highscores/top10.php?game=Q-Blackjack");
					hc.setRequestProperty("User-Agent", "Mozilla/4.0");
					InputStream is = hc.openInputStream();
					
					// Reading stops as soon as available() reports 0; each byte is widened to a
					// char unchanged.
					while (is.available() > 0)
					{

						topFive.append((char)is.read());
					}
	
					
					// Checked after the body is read, so on a non-OK status topFive already holds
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
		});
		topFiver.start();
	}

	public void submitScore()
	{
		Thread topFiver= new Thread (new Runnable()
                {

                        public void run()
                        {
                                try
                                {
					HttpConnection hc = (HttpConnection)Connector.open("http://games.example/highscores/submitScore.php?score="+urlEncode(score)+"&game=Q-Blackjack&name="+urlEncode(playerName));
                       			hc.setRequestProperty("User-Agent", "Mozilla/4.0");
		      			hc.setRequestProperty("Q-Stuff",".com");
					InputStream is = hc.openInputStream();
					

					
					topFive= new StringBuffer();
					while (is.available() > 0)
					{
						topFive.append((char)is.read());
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
				// Repaints whether or not the submit succeeded.
				repaint();
				

			}
		});
		topFiver.start();
	}

	protected void keyPressed(int keyCode)
	{
		getGameAction(keyCode);
	
		switch (getGameAction(keyCode))
                {
	
			case FIRE:
			{
				
			}
			case LEFT:
			{
			}
			case RIGHT:
		}
	}

}
