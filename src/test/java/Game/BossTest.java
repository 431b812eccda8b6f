/*
 * Plays level 7 with Jan made unhurtable. It checks that Hal rises, that at least two more enemies
 * appear within 1.1 s, and that five stomps end the level in the main menu with the credits music.
 */
package Game;

import static org.junit.jupiter.api.Assertions.*;

import Main.AudioControl;
import Main.GameWindow;
import Main.MainMenu;
import Main.Play;
import Unit.Hal;
import Unit.Jan;
import Unit.Unit;

import org.junit.jupiter.api.Test;

class BossTest {

	@Test
	void halHopsSpawnsLeavesAndAfterFiveStompsTheCreditsFollow() throws Exception {
		Play.start();
		LevelPlay.openMap();
		Level arena = LevelPlay.play(7);
		Jan jan = arena.getJan();
		Unit hal = LevelPlay.enemy(arena, Hal.class);
		assertEquals(15.0, jan.getX());
		LevelPlay.set(jan, "immortal", Long.MAX_VALUE);

		Play.waitFor(() -> hal.getY() < 15.5);
		int enemies = arena.getBadGuys().size();
		Thread.sleep(1100);
		assertTrue(arena.getBadGuys().size() >= enemies + 2);

		for (int lives = 5; lives > 0; lives--) {
			Thread.sleep(1000);
			// Each round tries at most 20 drops, 200 ms apart, and stops early once the lives
			// field falls below the round's count.
			for (int tries = 0; tries < 20 && (Integer) LevelPlay.get(hal, "lives") == lives; tries++) {
				// Jan starts 2.1 tiles above Hal's top and one tile left of Hal's hitbox centre.
				LevelPlay.place(jan, hal.getArea().getCenterX() - 1, hal.getY() - 2.1);
				Thread.sleep(200);
			}
			assertEquals(lives - 1, LevelPlay.get(hal, "lives"));
		}
		LevelPlay.waitForEnd(arena);
		assertTrue(arena.isCompleted());
		assertTrue(GameWindow.getPanel() instanceof MainMenu);
		Play.waitFor(() -> java.util.List.of("text", "Omhoog", "Omlaag", "Terug").equals(Play.texts()));
		Play.waitFor(() -> "credits.wav".equals(AudioControl.currentMusic()));
	}
}
