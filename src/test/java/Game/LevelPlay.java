package Game;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;

import Main.Animation;
import Main.AudioControl;
import Main.GameWindow;
import Main.Play;
import Unit.Unit;

/**
 * Test helper: opens the world map from the main menu and plays levels chosen on it.
 */
public class LevelPlay {

	public static WorldMap openMap() throws Exception {
		Play.choose("Start spel");
		Play.waitFor(() -> GameWindow.getPanel() instanceof WorldMap);
		// The roads, and with them the ways between levels, are known after the first paint.
		Play.waitFor(() -> levels().get(0).getNextDirection() != 0 && Animation.fadeComplete());
		Thread.sleep(100);
		return (WorldMap) GameWindow.getPanel();
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<Level> levels() {
		return (ArrayList<Level>) Play.field(WorldMap.class, "levels", null);
	}

	/**
	 * Selects the level on the map and presses Enter, as a player who walked there. A level still
	 * being played is ended first, as if Jan had died.
	 */
	public static Level play(int id) throws Exception {
		if (GameWindow.getPanel() instanceof Level) {
			((Level) GameWindow.getPanel()).getJan().isDead = true;
			Play.waitFor(() -> GameWindow.getPanel() instanceof WorldMap);
		}
		// Music changes at most every 2.5 s; a later change may land before an earlier one.
		Play.waitFor(() -> "theme.wav".equals(AudioControl.currentMusic()));
		for (Level level : levels())
			level.setSelected(level.getID() == id);
		Play.key(KeyEvent.VK_ENTER);
		Play.waitFor(() -> GameWindow.getPanel() instanceof Level && ((Level) GameWindow.getPanel()).getJan() != null);
		Level level = (Level) GameWindow.getPanel();
		assertEquals(id, level.getID());
		Play.waitFor(() -> level.getJan().getY() > 15.9);
		return level;
	}

	/** The first enemy of this kind in the level. */
	public static Unit enemy(Level level, Class<? extends Unit> kind) {
		for (Unit unit : new ArrayList<Unit>(level.getBadGuys()))
			if (kind.isInstance(unit))
				return unit;
		throw new AssertionError("no " + kind.getSimpleName());
	}

	/** Puts the unit at this tile position, at rest. */
	public static void place(Unit unit, double x, double y) throws Exception {
		for (String name : new String[] {"xSpeed", "ySpeed"})
			set(unit, name, 0.0);
		set(unit, "x", x);
		set(unit, "y", y);
	}

	/** Sets a field of the owner's class or of a class that it extends. */
	public static void set(Object owner, String name, Object value) throws Exception {
		field(owner, name).set(owner, value);
	}

	public static Object get(Object owner, String name) {
		try {
			return field(owner, name).get(owner);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static Field field(Object owner, String name) {
		for (Class<?> type = owner.getClass(); ; type = type.getSuperclass())
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
			}
	}

	/** Waits until the level has ended and the map or the credits have taken over. */
	public static void waitForEnd(Level level) throws Exception {
		Play.waitFor(() -> GameWindow.getPanel() != level);
	}
}
