package Main;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the game through Main.main with its own user.home and plays it as a player
 * does, with keys sent to the window and the real pointer.
 */
public class Play {

	public static Path start() throws Exception {
		return start(temporaryHome());
	}

	public static Path temporaryHome() {
		try {
			return Files.createTempDirectory("home");
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	public static Path start(Path home) throws Exception {
		// The menu highlights the item under the pointer; keys then move from there.
		new Robot().mouseMove(0, 0);
		System.setProperty("user.home", home.toString());
		Main.main(new String[0]);
		waitFor(() -> !controls().isEmpty() && Animation.slideComplete());
		return home;
	}

	public static void press(int keyCode) throws Exception {
		send(KeyEvent.KEY_PRESSED, keyCode);
	}

	public static void release(int keyCode) throws Exception {
		send(KeyEvent.KEY_RELEASED, keyCode);
	}

	public static void key(int... keyCodes) throws Exception {
		for (int keyCode : keyCodes) {
			press(keyCode);
			release(keyCode);
		}
	}

	private static void send(int id, int keyCode) throws Exception {
		EventQueue.invokeAndWait(() -> Main.window.dispatchEvent(new KeyEvent(Main.window, id, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED)));
	}

	/** Moves the focus down to the first control whose text starts with prefix, and runs it. */
	public static void choose(String prefix) throws Exception {
		for (int i = 0; i <= controls().size(); i++) {
			key(KeyEvent.VK_DOWN);
			if (focused().startsWith(prefix)) {
				key(KeyEvent.VK_ENTER);
				return;
			}
		}
		throw new AssertionError("no control " + prefix + " in " + texts());
	}

	/** Moves the real pointer onto the control with this text, at the given part of its width. */
	public static Control point(String text, double part) throws Exception {
		waitFor(() -> Animation.slideComplete());
		for (Control c : controls()) {
			if (text.equals(c.text)) {
				// The menu's hover thread sees only a pointer that moves, and it must have seen the
				// pointer before a click or a key comes. So every control is marked first, and the
				// pointer goes to a corner spot where it is not, until the menu clears the marks.
				Point away = MouseInfo.getPointerInfo().getLocation().equals(new Point(0, 0)) ? new Point(1, 1) : new Point(0, 0);
				for (Control marked : controls())
					marked.setFocus(true);
				new Robot().mouseMove(away.x, away.y);
				waitFor(() -> focused().isEmpty());
				Thread.sleep(100);
				new Robot().mouseMove(Main.window.getX() + c.x + (int) (c.width * part), Main.window.getY() + c.y + c.height / 2);
				waitFor(() -> text.equals(focused()));
				return c;
			}
		}
		throw new AssertionError("no control " + text + " in " + texts());
	}

	public static void click(String text, double part) throws Exception {
		point(text, part);
		Robot robot = new Robot();
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		Thread.sleep(200);
	}

	@SuppressWarnings("unchecked")
	public static List<Control> controls() {
		try {
			Field field = MainMenu.class.getDeclaredField("controls");
			field.setAccessible(true);
			synchronized (field.get(MainMenu.menu)) {
				return new ArrayList<Control>((List<Control>) field.get(MainMenu.menu));
			}
		} catch (Exception e) {
			return new ArrayList<Control>();
		}
	}

	public static List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (Control c : controls())
			texts.add(c instanceof TextArea ? "text" : c.text);
		return texts;
	}

	public static String focused() {
		for (Control c : controls())
			if (c.hasFocus())
				return c.text;
		return "";
	}

	public static Object field(Class<?> type, String name, Object owner) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public static Color pixel(int x, int y) {
		try {
			return new Robot().getPixelColor(x, y);
		} catch (java.awt.AWTException e) {
			throw new RuntimeException(e);
		}
	}

	/** The number of pixel rows of this part of the screen that hold a pixel of the given colour. */
	public static int rowsWith(java.awt.Rectangle area, java.util.function.IntPredicate colour) {
		try {
			java.awt.image.BufferedImage shot = new Robot().createScreenCapture(area);
			int rows = 0;
			for (int y = 0; y < area.height; y++)
				for (int x = 0; x < area.width; x++)
					if (colour.test(shot.getRGB(x, y) & 0xffffff)) {
						rows++;
						break;
					}
			return rows;
		} catch (java.awt.AWTException e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits up to 10 s for the condition; one that throws, such as before the first paint, is false. */
	public static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 1000; i++) {
			try {
				if (condition.getAsBoolean())
					return;
			} catch (RuntimeException e) {
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Starts the game in a new process with this user.home, and presses the named keys there
	 * (names as KeyStroke reads them), 300 ms apart, printing each name just before its key.
	 */
	public static Process launch(Path home, String... keys) throws Exception {
		List<String> command = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home,
			"-cp", System.getProperty("java.class.path"), Launch.class.getName()));
		command.addAll(List.of(keys));
		return new ProcessBuilder(command).redirectError(new File(home.toFile(), "err.log")).start();
	}

	public static BufferedReader output(Process process) {
		return new BufferedReader(new InputStreamReader(process.getInputStream()));
	}
}
