/*
 * Checks that progress made in one game process is read back by the next. A child process under a
 * temporary home plays the keys and the record call, then the same home is started here and the
 * map is checked.
 */
package Game;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import Main.Play;

import org.junit.jupiter.api.Test;

class ProgressTest {

	@Test
	void progressIsSavedAtExitAndBackAtTheNextStart() throws Exception {
		Path home = Play.temporaryHome();
		// Start spel, complete the first two levels, give the second a best time and score, and
		// leave through the pause menu's Afsluiten.
		Process game = Play.launch(home, "DOWN", "ENTER", "F2", "call:Game.ProgressTest#record", "ESCAPE", "UP", "ENTER");
		assertTrue(game.waitFor(30, TimeUnit.SECONDS));
		// This is the ~/.local/share path that Main picks when os.name lacks "win".
		String saved = new String(Files.readAllBytes(home.resolve(".local/share/SuperJan/progress.xml")), "ISO-8859-1");
		assertFalse(saved.contains("progress"), saved);

		Play.start(home);
		LevelPlay.openMap();
		Level second = LevelPlay.levels().get(1);
		assertTrue(LevelPlay.levels().get(0).isCompleted());
		assertTrue(second.isCompleted());
		assertFalse(LevelPlay.levels().get(2).isCompleted());
		assertTrue(LevelPlay.levels().get(2).isSelected());
		assertEquals(83, second.getTime());
		assertEquals(1200, second.getScore());
	}

	/**
	 * Launch invokes this by reflection in the child process, after F2 and before the pause menu
	 * is left.
	 */
	static void record() {
		LevelPlay.levels().get(1).setTime(83);
		LevelPlay.levels().get(1).setScore(1200);
	}
}
