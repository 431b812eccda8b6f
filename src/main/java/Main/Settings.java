/*
 * Loads the game's audio, display and key settings from an XML properties file in Main.INFO_DIR
 * when constructed, pushes them into AudioControl and GameWindow, and keeps the key codes in
 * static fields that input code reads. A missing file or a value that cannot be parsed falls back
 * to defaults through reset, which also writes a fresh file; other read errors apply defaults in
 * memory only. A shutdown hook copies the current values back into the same Properties object and
 * stores them, so the constructor must run before reset or the hook can use the static state.
 */
package Main;

import java.awt.DisplayMode;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class Settings {

    /**
     * Key codes from KeyEvent, compared directly against KeyEvent.getKeyCode by the player's key
     * handlers.
     */
    public static int up, down, left, right, pause;
    /**
     * Shared by the constructor, reset and the shutdown hook; null until a Settings instance has
     * been created.
     */
    private static Properties settings;
    private static String settingsFile;

    public Settings() {
        settingsFile = Main.INFO_DIR + "settings.config";
        settings = new Properties();
        try {
            // Load settings
            settings.loadFromXML(new FileInputStream(settingsFile));
            AudioControl.setVolume(Integer.parseInt(settings.getProperty("MusicVolume")));
            AudioControl.setSoundEnabled(Boolean.parseBoolean(settings.getProperty("SoundEnabled")));
            // Resolution is stored as width and height joined by x, for example 1280x720, and
            // split here into two ints. A missing key makes getProperty return null and the parse
            // throw, which ends in the generic catch below and resets everything.
            GameWindow.setResolution(Integer.parseInt(settings.getProperty("Resolution").split("x")[0]),
                Integer.parseInt(settings.getProperty("Resolution").split("x")[1]));
            GameWindow.setFullscreen(Boolean.parseBoolean(settings.getProperty("FullScreen")));
            // Controls
            up = Integer.parseInt(settings.getProperty("Up"));
            down = Integer.parseInt(settings.getProperty("Down"));
            left = Integer.parseInt(settings.getProperty("Left"));
            right = Integer.parseInt(settings.getProperty("Right"));
            pause = Integer.parseInt(settings.getProperty("Pause"));

        } catch (FileNotFoundException ex) {
            // File does not exist, load default settings
            reset();
        } catch (IOException e) {
            // File is in some way corrupted
            e.printStackTrace();
            // Reached only for I/O errors other than a missing file, since FileNotFoundException
            // is a subclass caught first; defaults are applied but the file is left as it is.
            initializeDefaultSettings();
        } catch (Exception ex) {
            // Catches parse failures such as a missing key or a non-numeric value, and overwrites
            // the file with defaults.
            reset();
        }

        // Attach shutdown hook to make sure that changed settings get saved.
        Runtime.getRuntime().addShutdownHook(new ShutdownSave());
    }

    /**
     * Writes the live values rather than the loaded ones, so changes made at runtime through
     * AudioControl, GameWindow or the key fields persist. Resolution is saved only in fullscreen,
     * taken from the window size; in windowed mode the value loaded or reset earlier is kept.
     */
    private class ShutdownSave extends Thread {

        @Override
        public void run() {
            settings.setProperty("MusicVolume", Integer.toString(AudioControl.getVolume()));
            settings.setProperty("SoundEnabled", Boolean.toString(AudioControl.isSoundEnabled()));
            settings.setProperty("FullScreen", Boolean.toString(GameWindow.fullscreen()));
            if (GameWindow.fullscreen()) {
                settings.setProperty("Resolution", Main.window.getWidth() + "x" + Main.window.getHeight());
            }
            // Controls
            settings.setProperty("Up", Integer.toString(up));
            settings.setProperty("Down", Integer.toString(down));
            settings.setProperty("Left", Integer.toString(left));
            settings.setProperty("Right", Integer.toString(right));
            settings.setProperty("Pause", Integer.toString(pause));
            // The stream is closed by try-with-resources; a failed write is only printed, since
            // the JVM is already shutting down.
            try (FileOutputStream output = new FileOutputStream(settingsFile)) {
                settings.storeToXML(output, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Applies the defaults to the running game without touching the Properties object or the file:
     * volume 4, sound on, fullscreen at the preferred display mode, arrow keys and Escape.
     */
    private static void initializeDefaultSettings() {
        AudioControl.setVolume(4);
        AudioControl.setSoundEnabled(true);
        GameWindow.setResolution(getPreferredMode().getWidth(), getPreferredMode().getHeight());
        GameWindow.setFullscreen(true);
        // Controls
        up = KeyEvent.VK_UP;
        down = KeyEvent.VK_DOWN;
        left = KeyEvent.VK_LEFT;
        right = KeyEvent.VK_RIGHT;
        pause = KeyEvent.VK_ESCAPE;
    }

    /**
     * Fills the Properties object with the same defaults initializeDefaultSettings applies, writes
     * them to settingsFile after creating its parent directories, then applies them. A write
     * failure is printed and the defaults are still applied.
     */
    public static void reset() {
        // Default settings
        settings.setProperty("MusicVolume", "4");
        settings.setProperty("SoundEnabled", "true");
        settings.setProperty("FullScreen", "true");
        settings.setProperty("Resolution", getPreferredMode().getWidth() + "x" + getPreferredMode().getHeight());
        // Controls
        settings.setProperty("Up", Integer.toString(KeyEvent.VK_UP));
        settings.setProperty("Down", Integer.toString(KeyEvent.VK_DOWN));
        settings.setProperty("Left", Integer.toString(KeyEvent.VK_LEFT));
        settings.setProperty("Right", Integer.toString(KeyEvent.VK_RIGHT));
        settings.setProperty("Pause", Integer.toString(KeyEvent.VK_ESCAPE));

        try {
            File file = new File(settingsFile);
            file.getParentFile().mkdirs();
            file.createNewFile();
            try (FileOutputStream output = new FileOutputStream(settingsFile)) {
                settings.storeToXML(output, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        initializeDefaultSettings();
    }

    /**
     * Takes the aspect ratio of the last mode the default screen reports and returns the first
     * mode of at least 800x600 with exactly that ratio. If the last mode is 1920x1080, 1280x720
     * matches because both divide to the same double, while 1024x768 does not. Returns null when
     * no mode qualifies.
     */
    private static DisplayMode getPreferredMode() {
        DisplayMode[] modes = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDisplayModes();
        double ratio = (double) modes[modes.length - 1].getWidth() / modes[modes.length - 1].getHeight();
        for (DisplayMode d : modes) {
            if (d.getWidth() >= 800 && d.getHeight() >= 600 && ((double) d.getWidth() / d.getHeight()) == ratio) {
                return d;
            }
        }
        return null;
    }
}
