/*
 * The tests run in a fixed order and share one home directory. The first launches the game as a
 * separate process that changes settings and quits, and the second starts the game in this process
 * on that home to read back what was saved. The last two point Main.INFO_DIR at fresh directories
 * to check the defaults.
 */
package Main;

import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.BufferedReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SettingsFileTest {

	private static final Path home = Play.temporaryHome();

	@Test
	@Order(1)
	void afsluitenFadesOutExitsAndSaves() throws Exception {
		// Instellingen: sound off, volume 5, Terug; then Afsluiten.
		Process game = Play.launch(home, "DOWN", "DOWN", "ENTER", "DOWN", "DOWN", "DOWN", "ENTER", "DOWN", "ENTER",
			"DOWN", "DOWN", "DOWN", "DOWN", "DOWN", "DOWN", "ENTER", "UP", "ENTER");
		BufferedReader output = Play.output(game);
		// Launch prints each key name just before pressing it, and there are 18 names, so after 18
		// lines the final ENTER on Afsluiten is about to come.
		for (int i = 0; i < 18; i++)
			output.readLine();
		// Two samples 300 ms apart must show the background's blue falling by more than 40 while
		// the window fades out, before the process ends with exit value 0.
		Color before = Play.pixel(20, 300);
		Thread.sleep(300);
		Color fading = Play.pixel(20, 300);
		assertTrue(game.waitFor(10, TimeUnit.SECONDS));
		assertEquals(0, game.exitValue());
		assertTrue(fading.getBlue() < before.getBlue() - 40, before + " then " + fading);
		String saved = Files.readString(home.resolve(".local/share/SuperJan/settings.config"));
		assertTrue(saved.contains("<entry key=\"SoundEnabled\">false</entry>"), saved);
	}

	@Test
	@Order(2)
	void theNextStartHasTheSavedSettings() throws Exception {
		// This needs the file written by the Order(1) test in the same home.
		Play.start(home);
		assertFalse(AudioControl.isSoundEnabled());
		assertEquals(5, AudioControl.getVolume());
		assertEquals(VK_UP, Settings.up);
	}

	@Test
	@Order(3)
	void withoutAFileTheDefaultsAreUsedAndWritten() throws Exception {
		// The directory does not exist yet, and the test expects Settings to create it when it
		// writes the defaults.
		Main.INFO_DIR = Play.temporaryHome() + "/new/";
		new Settings();
		assertEquals(4, AudioControl.getVolume());
		assertTrue(AudioControl.isSoundEnabled());
		assertEquals(VK_ESCAPE, Settings.pause);
		assertTrue(Files.readString(Path.of(Main.INFO_DIR, "settings.config")).contains("<entry key=\"Pause\">27</entry>"));
	}

	@Test
	@Order(4)
	void aCorruptFileGivesTheDefaults() throws Exception {
		Main.INFO_DIR = Play.temporaryHome() + "/";
		Files.writeString(Path.of(Main.INFO_DIR, "settings.config"), "<properties><entry key=");
		// These are set to non-default values first, so the assertions show that the unreadable
		// file reset them.
		Settings.left = VK_A;
		AudioControl.setVolume(1);
		new Settings();
		assertEquals(VK_LEFT, Settings.left);
		assertEquals(4, AudioControl.getVolume());
	}
}
