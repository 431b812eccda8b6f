/*
 * Checks the Help screen's scrolling and the music that the credits screen switches to and back
 * from, and that the help text is painted only within the width set for it.
 */
package Main;

import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Robot;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class TextScreenTest {

	@Test
	void helpScrollsAndCreditsPlayTheirMusicUntilTerug() throws Exception {
		Play.start();
		Play.choose("Help");
		TextArea help = (TextArea) Play.controls().get(0);
		assertTrue(help.text.contains("Spel hervatten"));
		// Two Page Down presses, Omlaag and two wheel notches bring linesSkip to 5, and Page Up
		// with Omhoog leave it at 3.
		Play.key(VK_PAGE_DOWN, VK_PAGE_DOWN);
		Play.choose("Omlaag");
		Play.point("Omlaag", 0.5);
		new Robot().mouseWheel(2);
		// The wheel goes through the real pointer, so the test polls for the result.
		Play.waitFor(() -> lines(help) == 5);
		Play.key(VK_PAGE_UP);
		Play.choose("Omhoog");
		assertEquals(3, lines(help));

		Play.choose("Terug");
		Play.choose("Met dank aan");
		assertTrue(Play.controls().get(0).text.contains("Purisa"));
		Play.waitFor(() -> "credits.wav".equals(AudioControl.currentMusic()));
		Play.choose("Terug");
		assertEquals("Start spel", Play.texts().get(0));
		Play.waitFor(() -> "theme.wav".equals(AudioControl.currentMusic()));
	}

	@Test
	void textIsWrappedInsideItsWidth() throws Exception {
		// This test does not start the game, so the font is loaded here before TextArea paints.
		Main.font = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, Main.class.getResourceAsStream("font/Purisa.ttf"));
		TextArea help = new TextArea("help.txt");
		help.setBounds(0, 0, 300, 600);
		BufferedImage image = new BufferedImage(900, 600, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 900, 600);
		help.paint(g);
		boolean inside = false, outside = false;
		for (int x = 0; x < 900; x++)
			for (int y = 0; y < 590; y++)
				if (image.getRGB(x, y) == Color.BLACK.getRGB()) {
					// Any black pixel left of x = 300 counts as inside the set width, and any at x
					// = 300 or beyond counts as outside.
					inside |= x < 300;
					outside |= x >= 300;
				}
		assertTrue(inside);
		assertFalse(outside);
	}

	private static int lines(TextArea text) {
		return (Integer) Play.field(TextArea.class, "linesSkip", text);
	}
}
