/*
 * Rebuilds the panel's background music: it closes any current player, opens the /blackjack.mid
 * resource and starts a player that loops without end and reports events to the panel.
 */
import javax.microedition.media.Manager;

class MusicStarter implements java.lang.Runnable 
{
	private final blackjackPanel panel;

	MusicStarter(blackjackPanel panel)
	{
		this.panel = panel;
	}

	public void run() 
	{
		try 
		{
			panel.closePlayer();
			panel.musicStream = getClass().getResourceAsStream("/blackjack.mid");
			panel.musicPlayer = Manager.createPlayer(panel.musicStream, "audio/midi");
			panel.musicPlayer.setLoopCount(-1);
			panel.musicPlayer.addPlayerListener(panel);
			panel.musicPlayer.realize();
			panel.musicPlayer.prefetch();
			panel.musicPlayer.start();
		}
		catch (Throwable e)
		{
			// On any failure the player reference is dropped and the stream closed.
			panel.releaseStream();
		}
	}
}
