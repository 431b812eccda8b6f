/*
 * The tests run in order. The first starts the game through Main.main, and the second relies on
 * the audio that the first start opened. Output to System.err is captured in both tests, and any
 * text written there fails them.
 */
package Main;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.sound.sampled.SourceDataLine;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartTest {

	@Test
	@Order(1)
	void startShowsTheMenuFullscreenFadingInWithLogoAndTheme() throws Exception {
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		System.setErr(new PrintStream(errors, true));
		System.setProperty("user.home", java.nio.file.Files.createTempDirectory("home").toString());
		Main.main(new String[0]);
		// What the background shows while the fade runs, from black to its own colour.
		java.util.List<Integer> fading = new java.util.ArrayList<Integer>();
		// Samples the background's blue every 10 ms for 800 ms while it fades in from black.
		for (long end = System.currentTimeMillis() + 800; System.currentTimeMillis() < end; Thread.sleep(10))
			fading.add(Play.pixel(20, 300).getBlue());
		Play.waitFor(() -> Animation.slideComplete());
		Thread.sleep(1000);

		assertSame(Main.window, GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getFullScreenWindow());
		assertSame(MainMenu.menu, GameWindow.getPanel());
		assertEquals(java.util.List.of("Start spel", "Instellingen", "Help", "Met dank aan", "Afsluiten"), Play.texts());
		Color background = Play.pixel(20, 300);
		// At least one sample must lie between black and the final colour, more than 40 below its
		// blue.
		assertTrue(fading.stream().anyMatch(blue -> blue > 0 && blue < background.getBlue() - 40), fading + " then " + background);
		// The pixel 50 rows down at mid-width must have exactly this colour.
		assertEquals(new Color(170, 178, 2), Play.pixel(Main.window.getWidth() / 2, 50));
		assertEquals("theme.wav", AudioControl.currentMusic());
		// The audio line is read by reflection, and its static field takes a null owner.
		assertTrue(((SourceDataLine) Play.field(AudioControl.class, "line", null)).isRunning());
		assertEquals("", errors.toString());
	}

	@Test
	@Order(2)
	void soundsKeepPlayingAfterMany() throws Exception {
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		System.setErr(new PrintStream(errors, true));
		// Eighty jump sounds are played 110 ms apart, and none of them may print an error.
		for (int i = 0; i < 80; i++) {
			AudioControl.playSound("jump.wav");
			Thread.sleep(110);
		}
		Thread.sleep(500);
		assertEquals("", errors.toString());
	}
}
