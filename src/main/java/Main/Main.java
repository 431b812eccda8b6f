package Main;

import java.awt.Font;

public class Main
{
	public static String INFO_DIR;
	
	public static GameWindow window;
	public static Font font;
	
	/**
	 * Startup order matters: audio, font and settings load before the window, and the window is
	 * created before MainMenu, whose constructor uses Main.window.
	 */
	public static void main(String[] args)
	{
		// Any os.name containing "win" selects the Windows local app-data folder; everything else
		// uses ~/.local/share.
		if (System.getProperty("os.name").toLowerCase().indexOf("win") != -1)
		{
			INFO_DIR = System.getProperty("user.home") + "/AppData/Local/SuperJan/";
		}
		else
		{
			INFO_DIR = System.getProperty("user.home") + "/.local/share/SuperJan/";
		}
		
		/*
		 * Het maakt niet uit welke audiocontrol, want hij is statisch. Voordeel is dat deze overal te gebruiken is.
		 * */
		
		new AudioControl();
		
		try
		{
			// If loading fails, only a stack trace is printed and font stays null.
			font = Font.createFont(Font.TRUETYPE_FONT, Main.class.getResourceAsStream("font/Purisa.ttf"));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		/*
		 * Deze constructor dient alleen maar om ervoor te zorgen dat alle settings gelezen
		 * worden.
		 * */
		
		new Settings();
		
		/*
		 * De window moet eerst aangemaakt worden, want bij de menu wordt de Main.window statische variabele al 
		 * aangesproken. Dit geeft anders een NullPointerException.
		 * */
		
		// The window sets itself as Main.window, or the windowed one it makes in its place.
		new GameWindow();
		
		new MainMenu();
	}
}
