/*
 * Runs the game's menu screen: one list of controls is swapped between the main list, settings,
 * help and credits screens, laid out and painted over a background on each frame, and mouse and
 * key input are routed to a dispatcher that acts on the button's text. A background thread polls
 * the pointer every 50 ms to move focus onto hovered controls while input handlers rebuild the
 * same list, so screen swaps lock it. Settings go through AudioControl, GameWindow and reflective
 * writes to Settings fields; a key rebinding takes two steps, a click arming the field and the
 * next key press writing it. A new resolution stays pending until the settings screen is left.
 */
package Main;

import Game.WorldMap;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.DisplayMode;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class MainMenu implements Panel, Runnable
{
	/**
	 * Set to the most recently constructed menu at the end of its constructor.
	 */
	public static MainMenu menu;
	
	/**
	 * Read by the hover thread and replaced by input handlers; index positions matter, as several
	 * handlers address buttons by index.
	 */
	private ArrayList<Control> controls = new ArrayList<Control>();
	
	/**
	 * The Settings field waiting for a new key; while non-null, the next key press is taken as the
	 * binding instead of as navigation.
	 */
	private Field keyChanging;
	
	private boolean painted;
	
	private String startButtonText = "Start spel";
	
	private MenuPanel panel;
	
	/**
	 * Pending resolution chosen in the settings screen, applied by "Terug" only when
	 * resolutionChanged is set.
	 */
	private int newWidth, newHeight;
	private boolean resolutionChanged;
	
	private BufferedImage background;
	
	/**
	 * Music to restore when "Terug" returns to the main list, so the credits track gives way to
	 * the theme or to the track playing when the game was paused.
	 */
	private static String currentMusic;
	
	/**
	 * Starts the fade-in, the music and a hover-polling thread, and installs this menu as the
	 * window's panel. Main.window must already exist before this runs.
	 */
	public MainMenu()
	{
		controls.add(new Button(startButtonText));
		controls.add(new Button("Instellingen"));
		controls.add(new Button("Help"));
		controls.add(new Button("Met dank aan"));
		controls.add(new Button("Afsluiten"));
		
		try
		{
			background = ImageIO.read(getClass().getResource("image/background.jpg"));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		painted = true; //dit wordt vals wanneer een van de knoppen wordt gepresst, zodat er niet meer hover gedetecteerd wordt terwijl de knoppen niet getekend worden.
		
		Animation.startFade(true);
		Animation.startLogoFade(true);
		
		GameWindow.setPanel(this);
		new Thread(this, "mouse hover and animation thread").start();
		AudioControl.play(AudioControl.THEME);
		currentMusic = AudioControl.THEME;
		menu = this;
		
		Main.window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	public void run()
	{
		Point p = new Point();
		
		while (true)
		{
			if (painted)
			{
				// Focus is recomputed only when the pointer moved, so keyboard focus set with the
				// arrow keys survives while the mouse is still.
				if (!MouseInfo.getPointerInfo().getLocation().equals(p))
				{
					// Locked, as a screen that is opened or left rebuilds the list meanwhile.
					synchronized (controls)
					{
						for (int i = 0; i < controls.size(); i++)
						{
							controls.get(i).setFocus(controls.get(i).contains(MouseInfo.getPointerInfo().getLocation()));
						}
					}
					
					p = MouseInfo.getPointerInfo().getLocation();
				}
			}
			
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	private void setBounds()
	{
		synchronized (controls)
		{
			// A button in the first slot means a stacked list; otherwise a text area screen with
			// the text area followed by exactly three buttons.
			if (controls.get(0) instanceof Button)
			{
				// Buttons are 30 high with 5 between them: five buttons give 5 * 30 + 4 * 5 = 170
				// pixels, centred in the drawing area.
				int height = controls.size() * 30 + (controls.size() - 1) * 5;
				int x = (GameWindow.drawWidth - 300) / 2 + GameWindow.drawX;
				int y = (GameWindow.drawHeight - height) / 2 + GameWindow.drawY;
				
				Animation.setBounds(new Rectangle(x, y, 300, height));
				
				for (int i = 0; i < controls.size(); i++)
				{
					controls.get(i).setBounds(x, y, 300, 30);
					y += 35;
				}
			}
			else
			{
				int width = GameWindow.drawWidth - 50;
				int height = GameWindow.drawHeight - 50;
				int x = GameWindow.drawX + 15 + 10; //hier is 15 de padding van de veranderanimatie en 10 m'n eigen padding
				int y = GameWindow.drawY + 15 + 10;
				
				Animation.setBounds(new Rectangle(x, y, width, height));
				
				// The text area takes all but the bottom 120 pixels; the three buttons sit at 110,
				// 70 and 30 above the bottom edge, each 30 high with 10 between them.
				controls.get(0).setBounds(x, y, width, height - 120);
				controls.get(1).setBounds(x, y + height - 110, width, 30);
				controls.get(2).setBounds(x, y + height - 70, width, 30);
				controls.get(3).setBounds(x, y + height - 30, width, 30);
			}
		}
	}
	
	public void paint(Graphics g)
	{
		g.drawImage(background, GameWindow.drawX, GameWindow.drawY, GameWindow.drawWidth, GameWindow.drawHeight, null);
		
		Animation.drawLogo(g);
		
		drawMenu(g);
		
		Animation.fade(g);
		
		// Once the fade-out to the game has finished, a black screen with a centred "Laden..." box
		// covers everything until the game takes over the window.
		if (Animation.fadeComplete() && Animation.isFadingOut())
		{
			g.setColor(Color.BLACK);
			g.fillRect(GameWindow.drawX, GameWindow.drawY, GameWindow.drawWidth, GameWindow.drawHeight);
			
			g.setFont(Main.font.deriveFont(20f));
			
			String message = "Laden...";
			
			Rectangle2D r = g.getFontMetrics().getStringBounds(message, g);
			
			g.setColor(new Color(255, 255, 255, 100));
			g.fillRoundRect((int) (GameWindow.drawWidth - r.getWidth() - 30) / 2 + GameWindow.drawX, (int) (GameWindow.drawHeight - r.getHeight() - 30) / 2 + GameWindow.drawY, (int) r.getWidth() + 30, (int) r.getHeight() + 30, 30, 30);
			g.setColor(Color.WHITE);
			g.drawRoundRect((int) (GameWindow.drawWidth - r.getWidth() - 30) / 2 + GameWindow.drawX, (int) (GameWindow.drawHeight - r.getHeight() - 30) / 2 + GameWindow.drawY, (int) r.getWidth() + 30, (int) r.getHeight() + 30, 30, 30);
			g.drawString(message, (int) (GameWindow.drawWidth - r.getWidth()) / 2 + GameWindow.drawX, (int) (GameWindow.drawHeight - r.getHeight()) / 2 + g.getFontMetrics().getAscent() + GameWindow.drawY);
		}
	}
	
	public void drawMenu(Graphics g)
	{
		Animation.setSpeed(2000);
		
		// Layout is redone on every frame, so a resolution or fullscreen change and any screen
		// swap are picked up without a separate resize step.
		setBounds();
		
		g.setColor(new Color(171, 178, 2, 100));
		Rectangle r = Animation.getBounds();
		// The panel is drawn 15 pixels outside the animated bounds on each side, the padding that
		// setBounds allows for in text area screens.
		g.fillRoundRect(r.x - 15, r.y - 15, r.width + 30, r.height + 30, 30, 30);
		
		g.setColor(new Color(171, 178, 2));
		g.drawRoundRect(r.x - 15, r.y - 15, r.width + 30, r.height + 30, 30, 30);
		
		// Controls are only painted once the slide animation has reached its bounds, so they do
		// not show at a half-grown panel.
		if (Animation.slideComplete())
		{
			for (int i = 0; i < controls.size(); i++)
			{
				controls.get(i).paint(g);
			}
		}
	}
	
	/**
	 * Turns this menu into a pause menu for a running game: the first button becomes "Spel
	 * hervatten", which calls panel.resume(), and the current track is remembered for returning
	 * from sub-screens.
	 */
	public void initializeMainMenuDraw(MenuPanel panel)
	{
		painted = true;
		startButtonText = "Spel hervatten";
		controls.set(0, new Button(startButtonText));
		this.panel = panel;
		currentMusic = AudioControl.currentMusic();
		
		Main.window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	public void showCredits()
	{
		synchronized (controls)
		{
			Animation.startLogoFade(false);
			
			controls.clear();
			controls.add(new TextArea("thanks.txt"));
			controls.add(new Button("Omhoog"));
			controls.add(new Button("Omlaag"));
			controls.add(new Button("Terug"));
		}
		
		AudioControl.play(AudioControl.CREDITS);
	}
	
	public void mouseClicked(MouseEvent e)
	{
		for (Control c : controls)
		{
			if (c instanceof Button)
			{
				Button button = (Button) c;
				
				// Only the first button hit is handled, since handling can rebuild the list being
				// iterated.
				if (button.contains(e.getLocationOnScreen()))
				{
					if (button instanceof ListButton)
					{
						// For a list button, a click on its left part steps backwards through the
						// choices.
						handle(button, ((ListButton) button).containsLeft(e.getLocationOnScreen()));
					}
					else
					{
						handle(button);
					}
					
					break;
				}
			}
		}
	}
	
	public void keyReleased(KeyEvent e) {}
	
	public void keyPressed(KeyEvent e)
	{
		if (keyChanging != null)
		{
			try
			{
				// The chosen key is written into the armed static field, and then any other
				// Settings field holding the same code is set to 0, so one key never drives two
				// actions; 0 is shown as "-".
				keyChanging.set(null, e.getKeyCode());
				
				for (Field f : Settings.class.getFields())
				{
					if (f.getInt(null) == e.getKeyCode())
					{
						if (!f.equals(keyChanging))
						{
							f.set(null, 0);
						}
					}
				}
				
				keyChanging = null;
				// Going back and reopening settings rebuilds the list so the button shows the new
				// key instead of the prompt.
				handle(new Button("Terug"));
				handle(new Button("Instellingen"));
			}
			catch (IllegalArgumentException ex)
			{
				ex.printStackTrace();
			}
			catch (IllegalAccessException ex)
			{
				ex.printStackTrace();
			}
		}
		else
		{
			if (e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP)
			{
				int i;
				
				for (i = 0; i < controls.size(); i++)
				{
					if (controls.get(i).hasFocus())
					{
						controls.get(i).setFocus(false);
						break;
					}
				}
				
				if (e.getKeyCode() == KeyEvent.VK_DOWN && i == controls.size()) //zonder focus begint omlaag bij de eerste knop
				{
					i--;
				}
				
				i += controls.size(); //dit voorkomt veranderingen van '-1' naar een negatief getal, welke alleen dingen bemoeilijkt...
				
				i += e.getKeyCode() == KeyEvent.VK_UP ? -1 : 1; //als op omhoog wordt geklikt moet de index afnemen, anders toenemen.
				
				controls.get(i % controls.size()).setFocus(true);
			}
			else if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_LEFT)
			{
				for (Control c : controls)
				{
					if (c instanceof Button)
					{
						Button b = (Button) c;
						
						if (b.hasFocus())
						{
							// Left arrow on a list button steps backwards, while Enter and right
							// arrow step forwards.
							handle(b, e.getKeyCode() == KeyEvent.VK_LEFT);
							break;
						}
					}
				}
			}
			else if ((e.getKeyCode() == KeyEvent.VK_PAGE_UP || e.getKeyCode() == KeyEvent.VK_PAGE_DOWN) && controls.get(0) instanceof TextArea)
			{
				((TextArea) controls.get(0)).skipLines(e.getKeyCode() == KeyEvent.VK_PAGE_DOWN ? 1 : -1);
			}
		}
	}
	
	public void mouseWheelMoved(MouseWheelEvent e)
	{
		if (controls.get(0) instanceof TextArea)
		{
			// Each whole or partial unit of rotation scrolls one line: a rotation of 2.5 runs
			// three times and 0.5 once, in the direction of its sign.
			for (int i = 0; i < Math.abs(e.getPreciseWheelRotation()); i++)
			{
				((TextArea) controls.get(0)).skipLines((int) Math.signum(e.getPreciseWheelRotation()));
			}
		}
	}
	
	private void handle(Button b)
	{
		handle(b, false);
	}
	
	private void handle(Button b, boolean previous)
	{
		//zonder volledig scherm ontbreekt de resolutieknop, dus schuiven de overige knoppen een plek op
		int inverseIndex = GameWindow.fullscreen() ? 0 : 1;
		
		if (b.getText().equals("Start spel"))
		{
			// A 1x1 transparent image makes the custom cursor invisible during play.
			Main.window.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), new Point(0, 0), "none"));
			
			Animation.startFade(false);
			
			try
			{
				// Gives the fade-out half a second before the game world is built.
				Thread.sleep(500);
			}
			catch (InterruptedException ex)
			{
				ex.printStackTrace();
			}
			
			new WorldMap();
			// Stops hover detection while the game, not the menu, is on screen.
			painted = false;
		}
		else if (b.getText().equals("Spel hervatten"))
		{
			Main.window.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), new Point(0, 0), "none"));
			
			panel.resume();
			painted = false;
		}
		else if (b.getText().equals("Instellingen"))
		{
			synchronized (controls)
			{
				Animation.startLogoFade(false);
				
				controls.clear();
				
				if (GameWindow.fullscreen())
				{
					controls.add(new ListButton("Resolutie: " + Main.window.getWidth() + "x" + Main.window.getHeight()));
				}
				
				newWidth = GameWindow.drawWidth;
				newHeight = GameWindow.drawHeight;
				
				controls.add(new Button("Volledig scherm: " + booleanToString(GameWindow.fullscreen())));
				controls.add(new Button("Geluid: " + booleanToString(AudioControl.isSoundEnabled())));
				controls.add(new ListButton("Muziek volume: " + AudioControl.getVolume()));
				controls.add(new Button("Springen: " + keyCodeToString(Settings.up)));
				controls.add(new Button("Omlaag: " + keyCodeToString(Settings.down)));
				controls.add(new Button("Links: " + keyCodeToString(Settings.left)));
				controls.add(new Button("Rechts: " + keyCodeToString(Settings.right)));
				controls.add(new Button("Pauze: " + keyCodeToString(Settings.pause)));
				
				controls.add(new Button("Terug"));
			}
		}
		else if (b.getText().equals("Help"))
		{
			synchronized (controls)
			{
				Animation.startLogoFade(false);
				
				controls.clear();
				controls.add(new TextArea("help.txt"));
				controls.add(new Button("Omhoog"));
				controls.add(new Button("Omlaag"));
				controls.add(new Button("Terug"));
			}
		}
		else if (b.getText().equals("Met dank aan"))
		{
			showCredits();
		}
		else if (b.getText().equals("Afsluiten"))
		{
			Animation.startFade(false);
			
			try
			{
				Thread.sleep(500);
			}
			catch (InterruptedException ex)
			{
				ex.printStackTrace();
			}
			
			System.exit(0);
		}
		else if (b.getText().startsWith("Resolutie: "))
		{
			DisplayMode[] d = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDisplayModes();
			boolean searchingCurrentResolution = true;
			
			// Two passes let the search wrap around: the first finds the current mode, and if no
			// usable mode follows it before the end, the second pass starts again from the other
			// end. If the current size is never found, nothing changes.
			for (int pass = 0; pass < 2; pass++)
			{
				int step = previous ? -1 : 1;
				int iteratorStart = previous ? d.length - 1 : 0;
				
				for (int iterator = iteratorStart; continueLoop(iterator, d, previous); iterator += step)
				{
					if (searchingCurrentResolution)
					{
						if (d[iterator].getWidth() == newWidth && d[iterator].getHeight() == newHeight)
						{
							searchingCurrentResolution = false;
						}
					}
					else
					{
						if (d[iterator].getWidth() != newWidth || d[iterator].getHeight() != newHeight)
						{
							if (d[iterator].getHeight() >= 600) //alleen resoluties met een hoogte van minstens 600 pixels worden geaccepteerd
							{
								newWidth = d[iterator].getWidth();
								newHeight = d[iterator].getHeight();
								resolutionChanged = true;
								
								// Only the button is updated here; the window keeps its size until
								// "Terug" applies it.
								controls.set(0, new ListButton("Resolutie: " + newWidth + "x" + newHeight, true));
								
								return;
							}
						}
					}
				}
			}
		}
		else if (b.getText().startsWith("Volledig scherm: "))
		{
			GameWindow.setFullscreen(!GameWindow.fullscreen());
			
			synchronized (controls)
			{
				if (GameWindow.fullscreen())
				{
					// Entering fullscreen inserts the resolution button at the top, shifting every
					// other settings button down one place, which inverseIndex accounts for.
					controls.add(0, new ListButton("Resolutie: " + Main.window.getWidth() + "x" + Main.window.getHeight()));
					controls.set(1, new Button("Volledig scherm: " + booleanToString(GameWindow.fullscreen()), true));
				}
				else
				{
					controls.remove(0);
					controls.set(0, new Button("Volledig scherm: " + booleanToString(GameWindow.fullscreen()), true));
				}
			}
			
			// The pending resolution is reset to the window's actual size after the mode switch,
			// so later stepping starts from there.
			newWidth = Main.window.getWidth();
			newHeight = Main.window.getHeight();
		}
		else if (b.getText().startsWith("Geluid: "))
		{
			AudioControl.setSoundEnabled(!AudioControl.isSoundEnabled());
			controls.set(2 - inverseIndex, new Button("Geluid: " + booleanToString(AudioControl.isSoundEnabled()), true));
		}
		else if (b.getText().startsWith("Muziek volume: "))
		{
			int currentVolume = AudioControl.getVolume();
			currentVolume += 6;
			currentVolume += previous ? -1 : 1;
			
			// Volume cycles through 0 to 5: adding 6 keeps the sum positive, so 0 stepping back
			// gives 5 % 6 = 5, and 5 stepping forward gives 12 % 6 = 0.
			AudioControl.setVolume(currentVolume % 6);
			controls.set(3 - inverseIndex, new ListButton("Muziek volume: " + AudioControl.getVolume(), true));
		}
		else if (b.getText().startsWith("Actie: "))
		{
			try
			{
				keyChanging = Settings.class.getField("action");
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			
			// The button text becomes a prompt, and the next keyPressed writes the armed field.
			controls.set(4 - inverseIndex, new Button("Druk op een toets", true));
		}
		else if (b.getText().startsWith("Springen: "))
		{
			try
			{
				keyChanging = Settings.class.getField("up");
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			
			// With the fullscreen layout, Springen is at 4, Omlaag 5, Links 6, Rechts 7 and Pauze
			// 8; without fullscreen each is one place earlier.
			controls.set(4 - inverseIndex, new Button("Druk op een toets", true));
		}
		else if (b.getText().startsWith("Omlaag: "))
		{
			try
			{
				keyChanging = Settings.class.getField("down");
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			
			controls.set(5 - inverseIndex, new Button("Druk op een toets", true));
		}
		else if (b.getText().startsWith("Links: "))
		{
			try
			{
				keyChanging = Settings.class.getField("left");
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			
			controls.set(6 - inverseIndex, new Button("Druk op een toets", true));
		}
		else if (b.getText().startsWith("Rechts: "))
		{
			try
			{
				keyChanging = Settings.class.getField("right");
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			
			controls.set(7 - inverseIndex, new Button("Druk op een toets", true));
		}
		else if (b.getText().startsWith("Boven kijken: "))
		{
			try
			{
				keyChanging = Settings.class.getField("peekUp");
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			
			controls.set(9 - inverseIndex, new Button("Druk op een toets", true));
		}
		else if (b.getText().startsWith("Beneden kijken: "))
		{
			try
			{
				keyChanging = Settings.class.getField("peekDown");
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			
			controls.set(10 - inverseIndex, new Button("Druk op een toets", true));
		}
		else if (b.getText().startsWith("Links kijken: "))
		{
			try
			{
				keyChanging = Settings.class.getField("peekLeft");
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			
			controls.set(11 - inverseIndex, new Button("Druk op een toets", true));
		}
		else if (b.getText().startsWith("Rechts kijken: "))
		{
			try
			{
				keyChanging = Settings.class.getField("peekRight");
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			
			controls.set(12 - inverseIndex, new Button("Druk op een toets", true));
		}
		else if (b.getText().startsWith("Pauze: "))
		{
			try
			{
				keyChanging = Settings.class.getField("pause");
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			
			controls.set(8 - inverseIndex, new Button("Druk op een toets", true));
		}
		else if (b.getText().equals("Omhoog"))
		{
			((TextArea) controls.get(0)).skipLines(-1);
		}
		else if (b.getText().equals("Omlaag"))
		{
			((TextArea) controls.get(0)).skipLines(1);
		}
		else if (b.getText().equals("Terug"))
		{
			if (resolutionChanged)
			{
				// The resolution is applied only when leaving settings, so stepping through
				// several modes switches the screen once.
				GameWindow.setResolution(newWidth, newHeight);
				resolutionChanged = false;
			}
			
			synchronized (controls)
			{
				Animation.startLogoFade(true);
				
				controls.clear();
				controls.add(new Button(startButtonText));
				controls.add(new Button("Instellingen"));
				controls.add(new Button("Help"));
				controls.add(new Button("Met dank aan"));
				controls.add(new Button("Afsluiten"));
			}
			
			// Restores the music from before a sub-screen, replacing the credits track.
			AudioControl.play(currentMusic);
		}
	}
	
	/**
	 * @return true indien de loop doorgaan moet, anders false.
	 * */
	private boolean continueLoop(int value, Object[] array, boolean previous)
	{
		// Walking backwards runs down to index 0, forwards up to the last index of the array.
		if (previous)
		{
			if (value >= 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			if (value < array.length)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
	private String booleanToString(boolean b)
	{
		if (b)
		{
			return "aan";
		}
		else
		{
			return "af";
		}
	}
	
	private String keyCodeToString(int keyCode)
	{
		// A binding of 0 was cleared because another action took that key, and shows as "-".
		if (keyCode == 0)
		{
			return "-";
		}
		
		return KeyEvent.getKeyText(keyCode);
	}
}
