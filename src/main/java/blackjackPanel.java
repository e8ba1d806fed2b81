/*
 * Runs blackjack rounds on a game canvas, drawing from 48 cards (four suits of ranks 1 to 12).
 * During play a background thread polls keys with a 20 ms pause, and dealing, dealer play and
 * payout all run on that thread, sleeping so results stay on screen. Each hand keeps a low total
 * with aces as 1 and a high total with aces as 11, and appends card images to a vector that update
 * draws. Outcome flags, credits and bet are fields shared with update, and resetBoard clears a
 * round and deals the next. The panel also listens to the music player that MusicStarter builds,
 * and can close that player and its stream.
 */
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class blackjackPanel extends GameCanvas implements Runnable, PlayerListener
{
	
	/**
	 * Checked by the game thread before each pass; takeWin clears it to end the loop.
	 */
	boolean running=true;
	boolean shown;

	/**
	 * While true, run ignores the hit, stand, bet-lowering and cash-out keys; only UP is still
	 * read.
	 */
	private boolean roundOver=false;
	/**
	 * Set when a loss leaves no credits and no bet; the next UP press then sets credits and bet
	 * back to 1000.
	 */
	private boolean needsRestart=false;
	/**
	 * Selects the blackjack banner in update and makes a win add nothing to credits in
	 * calculateScore.
	 */
	private boolean showBlackjack=false;
	private Thread gameThread;
	private Random random;
	private int screenWidth;
	private int screenHeight;
	private int boardX;
	private int boardY;
	/**
	 * Package-visible so MusicStarter can install the stream and player; closePlayer and
	 * releaseStream clear them.
	 */
	InputStream musicStream;
	Player musicPlayer;

	private Image backgroundImage; 
	private Image dividerImage;
	private Image bustImage;
	private Image winImage;
	private Image loseImage;
	private Image blackjackImage;
	private blackjack game;

	private String cardCode;
	/**
	 * Card tables are indexed [suit][rank]; only suits 1 to 4 and ranks 1 to 12 are filled, so row
	 * 0 and columns 0 and 13 keep their defaults.
	 */
	private int[][] cardIds=new int[5][14];
	/**
	 * 1 marks a card already dealt this round; resetBoard sets every entry back to 0.
	 */
	private int[][] cardDealt=new int[5][14];
	/**
	 * Point value per card, where -1 flags an ace, which the deal methods count as 1 low and 11
	 * high.
	 */
	private int[][] cardScores=new int[5][14];
	private int dealerX=15;
	private int playerX=15;
	private Image[][] cardImages=new Image[5][14];
	/**
	 * Held flags make hit and stand act once per press: run sets them on the first poll that sees
	 * the key and clears them once a poll sees it released.
	 */
	private boolean hitHeld=false;
	private boolean standHeld=false;
	private boolean playerBust=false;
	private boolean playerWon=false;
	private boolean playerLost=false;
	/**
	 * Set by the first hit of a round; while true, UP and DOWN can't change the bet.
	 */
	private boolean hasHit=false;
	private int credits=500;
	private int bet=1000;
	/**
	 * Low totals count every ace as 1 and high totals every ace as 11, so high minus low is 10 per
	 * ace held.
	 */
	private int playerLowTotal=0;
	private int dealerLowTotal=0;
	private int playerHighTotal=0;
	private int dealerHighTotal=0;
	/**
	 * Card images in deal order, drawn left to right by update.
	 */
	private Vector dealerCards;
	private Vector playerCards;
	
	
	
	public blackjackPanel(blackjack game) {
		// Passing true suppresses key events, so input is read only by polling getKeyStates in
		// run.
		super(true);
		
		this.game=game;
		
		try
		{
			screenWidth=getWidth();
			screenHeight=getHeight();
				
			// Every position drawn in update is an offset from boardX and boardY.
			boardX=(getWidth()/2)-88;
			boardY=(getHeight()/2)-88;
			this.random = new Random();
			this.dealerCards = new Vector();
			this.playerCards = new Vector();
			
			backgroundImage = Image.createImage("/background.png");
			dividerImage = Image.createImage("/divider.png");
			Image.createImage("/card.png");
			bustImage = Image.createImage("/bust.png");
			winImage = Image.createImage("/win.png");
			loseImage = Image.createImage("/lose.png");
			Image.createImage("/gameover.png");
			blackjackImage = Image.createImage("/blackjack.png");
		}
		catch(Exception ex)
		{
			System.out.println(ex);
		}
		// card counts 1 to 12 and wraps in step with rank, so each branch below effectively tests
		// the rank.
		int card=1;
		try
		{
			for(int suit=1;suit<5;suit++)
			{
				for(int rank=1;rank<13;rank++)
				{
					// The code is the suit digit followed by the rank, so suit 2 rank 11 gives
					// 211, used both as the id and as the image name /211.png.
					cardCode=String.valueOf(suit)+ String.valueOf(rank);
					cardIds[suit][rank]=Integer.parseInt(cardCode);
					cardDealt[suit][rank]=0;
					cardImages[suit][rank]=Image.createImage("/"+ cardCode+ ".png");
					// Rank 1 is stored as -1 to flag an ace, ranks 2 to 9 score their rank and
					// ranks 10 to 12 score 10.
					if (card==1)
					{
						cardScores[suit][rank]=-1;
					}
					else if(card==1 || card<10)
					{
						cardScores[suit][rank]=rank;
					}
					else if (card>=10 && card <=12)
					{
						cardScores[suit][rank]=10;
					}
					if (card==12) card=0;
					card=card+1;
				}
			}
		}
		catch(Exception ex)
		{
			System.out.println(ex);
		}

		// Two player cards can't bust, since their low total is at most 20.
		dealPlayerCard();
		dealPlayerCard();
		dealDealerCard();

		// After two cards only an ace with a ten-valued card reaches 21, through the high total:
		// low 11, high 21.
		if(playerLowTotal==21 || playerHighTotal==21)
		{
			//blackjack
			calculateScore(true);
			showBlackjack=true;
			calculateScore(true);
			roundOver=true;
			repaint();
			// Holds the blackjack banner for a second before resetBoard clears the hands and deals
			// the next round.
			try
			{
				Thread.sleep(1000);
			}
			catch(Exception ex)
			{
				System.out.println(ex);
			}
			showBlackjack=false;
			resetBoard();
		}

		repaint();
		// Input polling starts only once the first hand is dealt.
		gameThread=new Thread(this);
		gameThread.start();	
	}

	public void run()
	{

		while (running)
		{

				
				
						
						// getKeyStates reports keys held now or pressed since the previous call,
						// so a quick tap between polls is still seen.
						int keyState=getKeyStates();
					
						
       				                // UP has no held flag, so each pass that sees it down moves
       				                // another 100 from credits to the bet; it is read even after a
       				                // round ends.
       				                if ((keyState & UP_PRESSED) != 0)
                               		        {
                                       			if(needsRestart==true)
                               				{
                               					needsRestart=false;
                                                                credits=1000;
                                                                bet=1000;
                                                                repaint();
                               				}
                               				else
                        	                	{
                        	                        	if(credits >= 100 && hasHit==false)
                	                	                {
        	                                      	 		bet=bet+100;
                                                        		credits=credits-100;
                                                        		repaint();
                                                		}
                                        		}
                                        	}

						if(roundOver==false)
        	                                {
	        	                                // Hit sets hasHit, locking the bet for the round,
	        	                                // even on passes where the held flag blocks the
	        	                                // deal.
	        	                                if ((keyState & FIRE_PRESSED) != 0)
        	        	                        {
                                        	                hasHit=true;
                                                		if(hitHeld==false)
                                               		 	{
                                                        		hitHeld=true;
									repaint();
									// Paints before the card arrives; dealPlayerCard may itself
									// end the round and deal a new hand.
									try
									{
										Thread.sleep(250);
									}
									catch(Exception err)
									{
										System.out.println(err);
									}
                                                        		dealPlayerCard();
                                                        		repaint();
                                                		}
                                        	        }
                                		else
                                       			{
                                        	        	hitHeld=false;
                                             		}

                                                	if ((keyState & DOWN_PRESSED) != 0)
                                               		{
                                                        	// The bet can't go below 100: at 200 one press
                                                        	// leaves 100, and further presses do nothing.
                                                        	if(hasHit==false && bet >=200)
                                                        	{
                                                                	bet=bet-100;
                                                                	credits=credits+100;
                                                                	repaint();
                                                        	}
                                                	}

                                              	        if ((keyState & LEFT_PRESSED) != 0)
                                               		{
                                                       		takeWin();
                                               		}


		                                        if ((keyState & RIGHT_PRESSED) != 0)
        		                                {
                		                        	if(standHeld==false)
                        		                	{
									standHeld=true;
                                                                	// Plays out the dealer on this thread, so polling
                                                                	// pauses until the round is settled and a new hand
                                                                	// is dealt.
                                                                	dealerFinished();
                                               		 		}
                                                		}
                                                		else
                                                		{
                                                        		standHeld=false;
                                                		}

        	                                }

				try
				{
					// Pause between polls; an interrupt only ends the wait early.
					Thread.sleep(20);
				}
				catch (Exception e)
				{
				}

			
			
			
		}
	}
	
	/**
	 * Picks a random suit and rank and recurses until it finds a card not yet dealt this round,
	 * then adds its value to both dealer totals and appends its image.
	 */
	public void dealDealerCard() 
	{
		int randOne=rand(1,4);
		int randTwo=rand(1,12);
		if(cardDealt[randOne][randTwo]==1)
		{
			dealDealerCard();
			return;
		}
		if(cardScores[randOne][randTwo]==-1)
		{
			dealerLowTotal +=1;
			dealerHighTotal +=11;
		}
		else
		{
			dealerLowTotal +=cardScores[randOne][randTwo];
			dealerHighTotal +=cardScores[randOne][randTwo];
		}
		cardDealt[randOne][randTwo]=1;
		dealerCards.addElement(cardImages[randOne][randTwo]);
	}
	
	/**
	 * Same draw as dealDealerCard, for the player's hand, followed by a bust check.
	 */
	public void dealPlayerCard() 
	{
		int randOne=rand(1,4);
		int randTwo=rand(1,12);
		if(cardDealt[randOne][randTwo]==1)
		{
			dealPlayerCard();
			return;
		}
		if(cardScores[randOne][randTwo]==-1)
		{
			playerLowTotal +=1;
			playerHighTotal +=11;
		}
		else
		{
			playerLowTotal +=cardScores[randOne][randTwo];
			playerHighTotal +=cardScores[randOne][randTwo];
		}
		cardDealt[randOne][randTwo]=1;
		playerCards.addElement(cardImages[randOne][randTwo]);
		// High is never below low, so this is a bust exactly when the low total passes 21.
		// Example: 10, 9 and 5 give low 24.
		if((playerLowTotal >21) && (playerHighTotal>21))
		{
			playerBust=true;
			roundOver=true;
			// calculateScore(false) takes the bet, then the bust banner shows for a second before
			// the next hand.
			calculateScore(false);
			repaint();
			try
			{
				Thread.sleep(1000);
			}
			catch(Exception ex)
			{
				System.out.println(ex);
			}
			resetBoard();
		}
	}
	
	public void dealerFinished() 
	{
		// High is never below low, so the dealer stops only once the low total reaches 17.
		// Example: ace and 6 give low 7, high 17, so another card is drawn. From 17 on no dealer
		// ace can count 11, so the low total is the dealer's total.
		// The player's total counts one ace as 11 when that keeps it at 21 or less; high minus low
		// is 10 per ace held. Example: ace, 9, 5 give 15, and ace, ace, 5 give 17.
		int playerTotal=playerLowTotal;
		if(playerHighTotal>playerLowTotal && playerLowTotal<=11)
		{
			playerTotal=playerLowTotal+10;
		}
		if(dealerLowTotal >=17 && dealerHighTotal >=17)
		{
			// The dealer draws again until its total reaches the player's.
			if(dealerLowTotal >=playerTotal)
			{
				if(dealerLowTotal <=21)
				{
					// Given the outer test, this holds only on a tie, which pays as a win; any
					// other dealer total of 21 or less loses.
					if(dealerLowTotal <=playerTotal)
					{
						//gamer won
						playerWon=true;
						calculateScore(true);
						roundOver=true;
						repaint();
						try
						{
							Thread.sleep(1000);
						}
						catch(Exception ex)
						{
							System.out.println(ex);
						}
						resetBoard();
					}
					else
					{
						//player lost
						playerLost=true;
						calculateScore(false);
						roundOver=true;
						repaint();
						try
						{
							Thread.sleep(1000);
						}
						catch(Exception ex)
						{
							System.out.println(ex);
						}
						resetBoard();
					}
				}
				else
				{
					//player won
					playerWon=true;
					// Reached when the dealer's low total passes 21, a dealer bust that pays the
					// player. Example: low 16 plus a 10 gives 26.
					calculateScore(true);
					roundOver=true;
					repaint();
					try
					{
						Thread.sleep(1000);
					}
					catch(Exception ex)
					{
						System.out.println(ex);
					}
					resetBoard();
				}
			}
			else
			{
				// The dealer's total is still below the player's: paint, pause, draw a card and
				// evaluate again; each level of recursion ends with its own repaint.
				repaint();
				try
				{
					Thread.sleep(1000);
				}
				catch(Exception ex)
				{
					System.out.println(ex);
				}
				dealDealerCard();
				this.dealerFinished();
			}
		}
		else	
		{
			// Dealer below 17: the same draw-and-recheck path as above.
			repaint();
			try
			{
				Thread.sleep(1000);
			}
			catch(Exception ex)
			{
				System.out.println(ex);
			}
			dealDealerCard();
			this.dealerFinished();
		}
		repaint();
	}
	
	public void paint(Graphics g) 
	{
		// All drawing is in update; paint only delegates to it.
		update(g);
	}

	public void update(Graphics g) 
	{
		// Clears the whole screen to black first, since update redraws everything each frame.
		g.setColor(0x0000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(this.backgroundImage, boardX, boardY, 0);
		g.drawImage(this.dividerImage, boardX, boardY +76, 0);

			// Card offsets restart at 10 each frame and step 15 pixels per card, so cards overlap
			// in a row, with the dealer's row at +25 and the player's at +95.
			dealerX=10;
			playerX=10;
			
	        	        try	
        	                {
                        	        // resetBoard on the game thread can replace the vectors while
                        	        // this loop runs; any exception is printed and the rest of
                        	        // that row is skipped.
                        	        for(int n=0;n<dealerCards.size();n++)
                            		{
                                		g.drawImage((Image)dealerCards.elementAt(n), boardX + dealerX, boardY+25, 0);
						dealerX=dealerX+15;
                                	}
                         
				}
                        	catch(Exception e)
	                        {
        	                        System.out.println(e);
                	        }

				
				try
				{
                        	        for(int m=0;m<playerCards.size();m++)
                            		{
                                    		g.drawImage((Image)playerCards.elementAt(m), boardX + playerX, boardY+95, 0);
						playerX=playerX+15;	
                                	}
                        	}
                        	catch(Exception e)
                        	{
                                	System.out.println(e);
                        	}
		
		g.drawRect(0,0,screenWidth,screenHeight);

		// Outcome banners overlay the middle of the board until resetBoard clears their flags.
		if (playerBust==true)
		{
			g.drawImage(this.bustImage, boardX+15, boardY +45, 0);
		}
		if (playerWon==true)
		{
			g.drawImage(this.winImage, boardX+15, boardY +50, 0);
		}
		if (playerLost==true)
                {
                        g.drawImage(this.loseImage, boardX+15, boardY +50, 0);
                }
		if (showBlackjack==true)
		{
			g.drawImage(this.blackjackImage, boardX+7, boardY +50, 0);
		}

		

		g.setColor(0x00F1E90A);
		g.drawString("Credits: $"+credits, boardX+6, boardY +140, 0);
		g.drawString("Bet: $"+ bet, boardX+6, boardY +155, 0);
		g.drawString("Blackjack", boardX+6, boardY +4, 0);
	}

	public void calculateScore(boolean playerHasWon) 
	{
		// A win adds twice the bet to credits, so credits 500 and bet 1000 give 2500; with the
		// blackjack flag set it adds nothing.
		if (playerHasWon==true)
		{
			if (showBlackjack==true)
			{
				credits=credits+(bet * 0);
			}
			else
			{
				credits=credits+(bet * 2);
			}
			//calculate player payout
		}
		else
		{
			// A loss takes the bet; the next bet is 1000 from the credits, or all of them when below
			// 1000. Example: credits 300 gives bet 300, credits 0.
			if (credits < 1000)
			{
				bet=credits;
				credits=0;
			}
			else
			{
				bet=1000;
				credits=credits-1000;
			}
			
			// Both are zero only when a loss started with no credits, because credits 0 gives bet
			// 0.
			if (credits==0 && bet==0)
			{
				// Ends the session: takeWin shows an alert for 0 and stops polling, then credits
				// become 500 and a new hand is dealt.
				needsRestart=true;
				playerBust=false;
				playerLost=false;
				takeWin();
				credits=500;	
				resetBoard();
			}
			//calc house payout
		}
		
		// Marks the round settled; the deal and dealer paths call resetBoard afterward, which sets
		// it back to false.
		roundOver=true;
	}
	
	public void takeWin()
	{
		// The alert is given credits plus the current bet as the total.
		game.showAlert(credits+bet);
		// Ends the run loop after its current pass; blackjack starts it again when the panel is
		// shown from the menu.
		running=false;
		resetBoard();
		credits=1000;
		bet=1000;
	}

	public void resetBoard()
	{
		// Starts a new round: empties both hands, returns all 48 cards, zeroes the totals and
		// clears the outcome flags, leaving showBlackjack and needsRestart as they are.
		dealerCards= new Vector();
		playerCards= new Vector();
		for(int suit=1;suit<5;suit++)
		{
			for(int rank=1;rank<13;rank++)
			{
				cardDealt[suit][rank]=0;
			}
		}
		playerLowTotal=0;
		playerHighTotal=0;
		dealerLowTotal=0;
		dealerHighTotal=0;
		hasHit=false;
		playerLost=false;
		playerWon=false;
		playerBust=false;
		// Dealer gets one card and the player two; two cards can't bust, so dealPlayerCard won't
		// re-enter resetBoard here.
		dealDealerCard();
		dealPlayerCard();
		dealPlayerCard();
		// Input is accepted again only after the new hand is complete.
		roundOver=false;
		this.repaint();
			

	}

	public int rand(int low,int high) 
	{
		// nextInt() % n lies between -(n-1) and n-1, and negating a negative remainder maps it
		// into 0 to n-1; since the remainder is taken first, Integer.MIN_VALUE can't overflow.
		// Example: rand(1,4) with nextInt -7 gives -7 % 4 = -3, result 3, return 4.
		int result = random.nextInt( ) % (high - low + 1);
		if (result < 0)
		{
			result = -result;
		}
		return low + result;
	}
	
	public void playerUpdate(Player player, String event, Object data) {
		// On END_OF_MEDIA the player and stream are released, and close errors are ignored.
		if (event == PlayerListener.END_OF_MEDIA)
		{
			try
			{
				closePlayer();
				
			}
			catch (javax.microedition.media.MediaException ex)
			{
				
			}
			releaseStream();
		}
	}
	final void closePlayer() throws MediaException {
		if (musicPlayer != null)
		{
			// Each test rereads the state, so one call can step a started player down through
			// stop, deallocate and close in turn.
			if (musicPlayer.getState() == Player.STARTED)
			{
				musicPlayer.stop();
			}
			if (musicPlayer.getState() == Player.PREFETCHED)
			{
				musicPlayer.deallocate();
			}
			if (musicPlayer.getState() == Player.REALIZED || musicPlayer.getState() == Player.UNREALIZED)
			{
				musicPlayer.close();
			}
		}
		// The reference is dropped even when the player was in none of the tested states, such as
		// already CLOSED.
		musicPlayer = null;
		// Any exception while closing the stream is swallowed, including a null stream; if close
		// throws, musicStream keeps its reference.
		try
		{
			musicStream.close();
			musicStream = null;
		}
		catch (Exception ex)
		{
		}
	}
	final void releaseStream() {
	
		
		try
		{
			// Drops the player reference without closing the player, then closes the stream under
			// the same swallow-all rule as closePlayer.
			musicPlayer = null;
			musicStream.close();
			musicStream = null;
		}
		catch (Exception ex)
		{
		}
	}
}
