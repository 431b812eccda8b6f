package Game;

import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.util.ArrayList;

import Main.AudioControl;
import Main.GameWindow;
import Main.Play;
import Unit.Bouncer;
import Unit.Jan;
import Unit.JumperKiller;
import Unit.MrBomb;
import Unit.Unit;
import Unit.WalkingLeaf;
import Unit.WalkingTree;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LevelTest {

	@BeforeAll
	static void openTheMap() throws Exception {
		Play.start();
		LevelPlay.openMap();
	}

	@Test
	void enterStartsTheLevelWithItsMusicCornerAndStormsAndTheViewFollowsJan() throws Exception {
		Level level = LevelPlay.play(0);
		Play.waitFor(() -> "forest.wav".equals(AudioControl.currentMusic()));
		Play.waitFor(() -> cornerTextRows() > 50);

		LevelPlay.set(level.getJan(), "immortal", Long.MAX_VALUE);
		LevelPlay.place(level.getJan(), 50, 16);
		Play.waitFor(() -> (Double) LevelPlay.get(level, "x") == 50.0 - 17);

		// A storm comes, flashes and passes.
		LevelPlay.set(level, "cloudStatus", 1);
		Play.waitFor(() -> (Integer) LevelPlay.get(level, "cloudStatus") == 0);
		assertEquals(0, LevelPlay.get(level, "cloudTransparency"));
	}

	@Test
	void janRunsJumpsStandsOnGroundAndBeamsAndWallsStopHim() throws Exception {
		Level level = LevelPlay.play(0);
		Jan jan = level.getJan();
		Play.press(VK_RIGHT);
		Play.waitFor(() -> jan.getX() > 6);
		Play.release(VK_RIGHT);
		Play.key(VK_LEFT);
		Play.press(VK_UP);
		Play.waitFor(() -> jan.getY() < 13);
		Play.release(VK_UP);
		Play.waitFor(() -> Math.abs(jan.getY() - 16) < 0.02);

		// A wall two tiles high stands in columns 30 and 31.
		LevelPlay.place(jan, 26, 16);
		Play.press(VK_RIGHT);
		Thread.sleep(1000);
		Play.release(VK_RIGHT);
		assertEquals(30 - 1.34, jan.getX(), 0.02);

		Level beams = LevelPlay.play(1);
		LevelPlay.place(beams.getJan(), 32.5, 9);
		Play.waitFor(() -> Math.abs(beams.getJan().getY() - 12) < 0.02);
	}

	@Test
	void jumpingIntoABrickBreaksItAndIntoABonusBlockOpensIt() throws Exception {
		Level level = LevelPlay.play(0);
		Jan jan = level.getJan();
		LevelPlay.place(jan, 7.5, 16);
		jump();
		assertEquals(0, level.getMap()[14][8]);
		assertEquals(78, level.getMap()[14][9]);

		BonusBlock block = level.getBonusBlocks().get(0);
		LevelPlay.place(jan, 12.5, 16);
		jump();
		assertTrue(block.isActivated());
		LevelPlay.place(jan, 12.5, 11);
		Play.waitFor(() -> !level.getBonusBlocks().contains(block));
		assertEquals(block.getValue(), LevelPlay.get(level, "score"));
	}

	@Test
	void enemiesWalkAndTurnAtLedgesBounceAndSpringInPlace() throws Exception {
		Level level = LevelPlay.play(3);
		Unit leaf = LevelPlay.enemy(level, WalkingLeaf.class);
		// Jan waits on the beam over the second pond; the leaf walks between the two ponds.
		LevelPlay.place(level.getJan(), 41, 12);
		double lowest = leaf.getX(), highest = leaf.getX();
		for (int i = 0; i < 90; i++) {
			lowest = Math.min(lowest, leaf.getX());
			highest = Math.max(highest, leaf.getX());
			Thread.sleep(100);
		}
		assertEquals(17.0, leaf.getY(), 0.02);
		assertTrue(lowest < 21.5 && lowest >= 20.9, "turned at " + lowest);
		assertTrue(highest > 38.5 && highest <= 39.1, "turned at " + highest);

		// In level 0 a leaf walking left turns at the wall in columns 30 and 31.
		Level walls = LevelPlay.play(0);
		Unit walker = LevelPlay.enemy(walls, WalkingLeaf.class);
		LevelPlay.set(walker, "moveRight", false);
		LevelPlay.set(walker, "moveLeft", true);
		LevelPlay.place(walker, 34, 17);
		Play.waitFor(() -> (Boolean) LevelPlay.get(walker, "moveRight"));
		assertEquals(32 - 0.09, walker.getX(), 0.03);

		Level springs = LevelPlay.play(4);
		Unit jumperKiller = LevelPlay.enemy(springs, JumperKiller.class);
		double top = 17;
		for (int i = 0; i < 30; i++) {
			top = Math.min(top, jumperKiller.getY());
			Thread.sleep(50);
		}
		assertTrue(top < 16.5);
		assertEquals(26.0, jumperKiller.getX());

		Level bouncing = LevelPlay.play(1);
		Unit bouncer = LevelPlay.enemy(bouncing, Bouncer.class);
		LevelPlay.set(bouncing.getJan(), "immortal", Long.MAX_VALUE);
		LevelPlay.place(bouncing.getJan(), 30, 16);
		Play.waitFor(() -> bouncer.getY() < 14);
		Play.waitFor(() -> bouncer.getY() == 17);
		assertTrue(bouncer.getX() < 44);
	}

	@Test
	void onlyEnemiesWithinFiveTilesOfTheViewMove() throws Exception {
		Level level = LevelPlay.play(5);
		Unit leaf = LevelPlay.enemy(level, WalkingLeaf.class);
		LevelPlay.set(level.getJan(), "immortal", Long.MAX_VALUE);
		LevelPlay.place(level.getJan(), 40, 16);
		Play.waitFor(() -> (Double) LevelPlay.get(level, "x") == 40.0 - 17);
		Thread.sleep(1000);
		assertEquals(76.0, leaf.getX());
		LevelPlay.place(level.getJan(), 60, 16);
		Play.waitFor(() -> leaf.getX() != 76.0);
	}

	@Test
	void stompingKillsAnEnemyABombExplodesAndATreeLeavesTwoLeaves() throws Exception {
		Level bombs = LevelPlay.play(2);
		Unit bomb = LevelPlay.enemy(bombs, MrBomb.class);
		stomp(bombs.getJan(), bomb);
		LevelPlay.place(bombs.getJan(), bomb.getX() - 6, 16);
		Play.waitFor(() -> (Integer) LevelPlay.get(bomb, "width") == 2);
		Play.waitFor(() -> !bombs.getBadGuys().contains(bomb));

		Level trees = LevelPlay.play(5);
		Unit tree = LevelPlay.enemy(trees, WalkingTree.class);
		int before = trees.getBadGuys().size();
		stomp(trees.getJan(), tree);
		// The tree is dead before its two leaves are added.
		Play.waitFor(() -> trees.getBadGuys().size() == before + 2);
		Unit leaf = trees.getBadGuys().get(before + 1);
		assertTrue(leaf instanceof WalkingLeaf);
		stomp(trees.getJan(), leaf);
		Play.waitFor(() -> !trees.getBadGuys().contains(leaf) && !trees.getBadGuys().contains(tree));

		// At the wall that ends the map, past the UFO, only the left leaf finds room.
		Level edge = LevelPlay.play(5);
		Unit edgeTree = LevelPlay.enemy(edge, WalkingTree.class);
		int enemies = edge.getBadGuys().size();
		LevelPlay.place(edgeTree, 87.5, 16);
		edgeTree.die();
		Play.waitFor(() -> !edge.getBadGuys().contains(edgeTree));
		assertEquals(enemies, edge.getBadGuys().size());

		// The spring can't be stomped: landing on it is a hit.
		Level springs = LevelPlay.play(4);
		Unit jumperKiller = LevelPlay.enemy(springs, JumperKiller.class);
		LevelPlay.place(jumperKiller, 20, 17);
		LevelPlay.set(springs.getJan(), "lives", 750);
		LevelPlay.place(springs.getJan(), 19.5, 14);
		Play.waitFor(() -> springs.getJan().getLives() == 0);
		assertTrue(springs.getBadGuys().contains(jumperKiller));
	}

	@Test
	void bonusesWorth750MakeALifeThatAnEnemyFromTheSideTakesAndWithoutOneWaterKillsJan() throws Exception {
		// Boomtoppen holds a row of bonus blocks. The walking tree roams under it, so Jan can't be
		// hurt until he has taken enough of them.
		Level level = LevelPlay.play(5);
		Jan jan = level.getJan();
		ArrayList<BonusBlock> blocks = new ArrayList<BonusBlock>(level.getBonusBlocks());
		LevelPlay.set(jan, "immortal", Long.MAX_VALUE);
		Play.press(VK_UP);
		for (BonusBlock block : blocks) {
			LevelPlay.place(jan, (Double) LevelPlay.get(block, "x") - 0.5, 16);
			Play.waitFor(block::isActivated);
		}
		Play.release(VK_UP);
		// He walks left along the top of the row and takes what rose from it.
		LevelPlay.place(jan, 29.5, 12);
		Play.press(VK_LEFT);
		Play.waitFor(() -> jan.getLives() == 1);
		Play.release(VK_LEFT);
		int taken = 0;
		for (BonusBlock block : blocks)
			if (!level.getBonusBlocks().contains(block))
				taken += block.getValue();
		assertEquals(taken, LevelPlay.get(level, "score"));

		LevelPlay.set(jan, "immortal", 0L);
		LevelPlay.place(jan, LevelPlay.enemy(level, WalkingTree.class).getX() - 1, 16);
		Play.waitFor(() -> jan.getLives() == 0);
		assertFalse(jan.isDead);

		Level ponds = LevelPlay.play(3);
		LevelPlay.place(ponds.getJan(), 18.5, 12);
		Play.waitFor(() -> ponds.getJan().isDead);
		Play.waitFor(() -> GameWindow.getPanel() instanceof WorldMap);
		assertFalse(ponds.isCompleted());
	}

	@Test
	void fallingOffTheMapKillsJan() throws Exception {
		Level level = LevelPlay.play(0);
		LevelPlay.set(level.getJan(), "lives", 1500);
		LevelPlay.place(level.getJan(), 24.5, 12);
		Play.waitFor(() -> level.getJan().isDead);
	}

	@Test
	void reachingTheBeamWinsAndOpensTheNextLevel() throws Exception {
		Level level = LevelPlay.play(2);
		Jan jan = level.getJan();
		LevelPlay.place(jan, 78 - 1.05, 16);
		Thread.sleep(300);
		assertFalse(jan.hasWon);
		LevelPlay.place(jan, 78 - 0.95, 16);
		LevelPlay.waitForEnd(level);
		assertTrue(level.isCompleted());
		assertTrue(level.getTime() >= 0 && level.getTime() < 60);
		assertEquals(LevelPlay.get(level, "score"), level.getScore());
		Play.waitFor(() -> GameWindow.getPanel() instanceof WorldMap);
		Play.waitFor(() -> LevelPlay.levels().get(3).getPreviousDirection() != 0);
		// Levels 0 and 1 are still open, so the map selects the first of them.
		assertTrue(LevelPlay.levels().get(0).isSelected() || LevelPlay.levels().get(1).isSelected());
	}

	@Test
	void thePauseKeyStopsTheLevelAndItsTime() throws Exception {
		Level level = LevelPlay.play(1);
		Thread.sleep(1000);
		Play.key(VK_ESCAPE);
		assertTrue((Boolean) LevelPlay.get(level, "inMenu"));
		long played = System.currentTimeMillis() - (Long) LevelPlay.get(level, "startTime");
		Thread.sleep(1500);
		Play.choose("Spel hervatten");
		assertFalse((Boolean) LevelPlay.get(level, "inMenu"));
		assertEquals(played, System.currentTimeMillis() - (Long) LevelPlay.get(level, "startTime"), 400);

		// The pause key, released as the level ends, leaves its next play running.
		level.getJan().isDead = true;
		Play.key(VK_ESCAPE);
		LevelPlay.play(1);
	}

	private static void jump() throws Exception {
		Play.press(VK_UP);
		Thread.sleep(300);
		Play.release(VK_UP);
		Thread.sleep(600);
	}

	/**
	 * Drops Jan, who can't be hurt, onto the enemy's head until it is hit; on a slow machine a
	 * walking enemy may have stepped away before he lands.
	 */
	private static void stomp(Jan jan, Unit enemy) throws Exception {
		LevelPlay.set(jan, "immortal", Long.MAX_VALUE);
		Play.waitFor(() -> enemy.getY() > 15.9 && enemy.getArea().getX() > 0);
		for (int tries = 0; tries < 20 && !enemy.isDead; tries++) {
			LevelPlay.place(jan, enemy.getArea().getCenterX() - 1, enemy.getY() - 2.1);
			Thread.sleep(500);
		}
		assertTrue(enemy.isDead);
	}

	/** The number of pixel rows with white text in the top right corner of the screen. */
	private static int cornerTextRows() {
		return Play.rowsWith(new Rectangle(GameWindow.drawWidth - 200, 0, 200, 150), rgb -> rgb == 0xffffff);
	}
}
