/*
 * Drives the world map through five ordered tests. The first runs in a child process. The others
 * share one game, started by the second test, whose map is kept in the static field, so each test
 * depends on the keys and selection left by the one before. Results are read from screen pixels
 * and from the private fields selectorDone, selectorX and inMenu.
 */
package Game;

import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.BufferedReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import Main.GameWindow;
import Main.MainMenu;
import Main.Play;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WorldMapTest {

	private static WorldMap map;

	@Test
	@Order(0)
	void aLoadErrorShowsItsMessageAndLeadsBackToTheMenuEachTime() throws Exception {
		// Where .local is a file, the progress can't be kept and the map can't load.
		Path home = Play.temporaryHome();
		// As a plain file, .local stops .local/share/SuperJan from being created beneath it.
		Files.createFile(home.resolve(".local"));
		Process game = Play.launch(home, "DOWN", "ENTER", "DOWN", "ENTER", "UP", "ENTER");
		BufferedReader output = Play.output(game);
		// Launch prints each key before pressing it, so each pass reads the echoes of one DOWN and
		// one ENTER and then waits for the message box.
		for (int i = 0; i < 2; i++) {
			output.readLine();
			output.readLine();
			Play.waitFor(() -> messageBoxRows() > 0);
		}
		// UP and ENTER remain, and the process must have exited within 30 s.
		assertTrue(game.waitFor(30, TimeUnit.SECONDS));
	}

	@Test
	@Order(1)
	void startSpelShowsRoadsMarkersSelectorAndTheNameBox() throws Exception {
		Play.start();
		map = LevelPlay.openMap();
		assertEquals(8, LevelPlay.levels().size());
		for (Level level : LevelPlay.levels())
			assertEquals(level.getID() == 0, level.isSelected());
		assertFalse(LevelPlay.levels().get(0).isCompleted());
		Play.waitFor(() -> nameBoxRows() > 0);
		// Rows of name-box text before F1, compared with the count after it.
		int nameOnly = nameBoxRows();

		assertEquals(new Color(198, 40, 40), Play.pixel(centreX(1), centreY(1)));
		// The road from level 0 goes up first, then right to level 1.
		assertEquals(new Color(141, 110, 99), Play.pixel(centreX(0), (centreY(0) + centreY(1)) / 2));
		assertEquals(new Color(141, 110, 99), Play.pixel((centreX(0) + centreX(1)) / 2, centreY(1)));

		// The selector lets the marker under it show through.
		Color incomplete = Play.pixel(centreX(0), centreY(0));
		Play.key(VK_F1);
		Play.waitFor(() -> Play.pixel(centreX(0), centreY(0)).getGreen() > incomplete.getGreen() + 40);
		Play.waitFor(() -> nameBoxRows() > 2 * nameOnly);
	}

	@Test
	@Order(2)
	void directionKeysFollowTheRoadsForwardOnlyFromACompletedLevel() throws Exception {
		Play.key(VK_F1);
		// The road from level 0 starts upward, so RIGHT keeps level 0 selected.
		Play.key(VK_RIGHT);
		assertTrue(selected(0));
		Play.key(VK_UP);
		assertTrue(selected(1));
		// The selection changes at once, while the selector is still moving; it comes to rest at x
		// 20.0.
		assertFalse((Boolean) Play.field(WorldMap.class, "selectorDone", map));
		Play.waitFor(() -> (Boolean) Play.field(WorldMap.class, "selectorDone", map));
		assertEquals(20.0, Play.field(WorldMap.class, "selectorX", map));
		// Level 1 is not completed, so RIGHT stays on it, while LEFT goes back along the road.
		Play.key(VK_RIGHT);
		assertTrue(selected(1));
		Play.key(VK_LEFT);
		assertTrue(selected(0));
	}

	@Test
	@Order(3)
	void functionKeysMarkTheFirstLevelsCompleted() throws Exception {
		Play.key(VK_F5);
		// F5 leaves exactly the levels with ids 0 to 4 completed.
		for (Level level : LevelPlay.levels())
			assertEquals(level.getID() < 5, level.isCompleted());
	}

	@Test
	@Order(4)
	void thePauseKeyOpensTheMenuOverTheMap() throws Exception {
		Play.waitFor(() -> (Boolean) Play.field(WorldMap.class, "selectorDone", map));
		Play.key(VK_ESCAPE);
		assertTrue((Boolean) Play.field(WorldMap.class, "inMenu", map));
		assertEquals("Spel hervatten", Play.texts().get(0));
		Play.choose("Help");
		assertEquals("text", Play.texts().get(0));
		Play.choose("Terug");
		Play.choose("Spel hervatten");
		assertFalse((Boolean) Play.field(WorldMap.class, "inMenu", map));
		assertSame(map, GameWindow.getPanel());
		Play.key(VK_UP);
		assertTrue(selected(1));
		assertNotNull(MainMenu.menu);
	}

	@Test
	@Order(5)
	void aRoadOfOneStraightLegLeadsBothWays() throws Exception {
		// Level 1 moves onto the row of level 0, so the road between them only goes right.
		LevelPlay.levels().get(1).setY(LevelPlay.levels().get(0).getY());
		Play.waitFor(() -> (Boolean) Play.field(WorldMap.class, "selectorDone", map));
		Play.key(VK_LEFT);
		assertTrue(selected(0));
		Play.waitFor(() -> (Boolean) Play.field(WorldMap.class, "selectorDone", map));
		Play.key(VK_RIGHT);
		assertTrue(selected(1));
	}

	private static boolean selected(int id) {
		return LevelPlay.levels().get(id).isSelected();
	}

	private static int centreX(int id) {
		// Level coordinates are cells of a 100 by 100 grid, and adding half a cell gives the
		// centre. Example: drawWidth 1900 and x 3 give 3*19+9 = 66.
		return LevelPlay.levels().get(id).getX() * (GameWindow.drawWidth / 100) + GameWindow.drawWidth / 200;
	}

	private static int centreY(int id) {
		return LevelPlay.levels().get(id).getY() * (GameWindow.drawHeight / 100) + GameWindow.drawHeight / 200;
	}

	/** The number of pixel rows left of the middle with the grey or white of a box wider than the one of "Laden...". */
	private static int messageBoxRows() {
		// The strip is 150 pixels wide, starts 250 left of the screen middle and covers 80 rows
		// around it.
		java.awt.Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		// A pixel counts when its red, green and blue bytes all equal the low byte and are above
		// 80. Example: 0x909090 equals 0x90*0x10101, but 0x905050 does not.
		return Play.rowsWith(new java.awt.Rectangle(screen.width / 2 - 250, screen.height / 2 - 40, 150, 80), rgb -> rgb == (rgb & 0xff) * 0x10101 && (rgb & 0xff) > 80);
	}

	/** The number of pixel rows with black text in the box at the bottom of the map. */
	private static int nameBoxRows() {
		// The strip is 400 pixels wide, centred, and covers the bottom 200 rows of the drawing
		// area.
		return Play.rowsWith(new java.awt.Rectangle(GameWindow.drawWidth / 2 - 200, GameWindow.drawHeight - 200, 400, 200), rgb -> rgb < 0x303030);
	}
}
