/*
 * Walks the Instellingen screen by keys and one click, checking that Enter on each entry toggles
 * or changes its setting, that a rebind takes the next key pressed, and that Terug returns to the
 * main menu.
 */
package Main;

import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SettingsScreenTest {

	@Test
	void settingsToggleStepAndRebind() throws Exception {
		Play.start();
		Play.choose("Instellingen");
		assertTrue(Play.texts().get(0).startsWith("Resolutie: "));

		Play.choose("Volledig scherm");
		assertFalse(GameWindow.fullscreen());
		assertEquals("Volledig scherm: af", Play.texts().get(0));
		Play.key(VK_ENTER);
		assertTrue(GameWindow.fullscreen());
		assertEquals("Volledig scherm: aan", Play.texts().get(1));

		Play.choose("Geluid");
		assertFalse(AudioControl.isSoundEnabled());
		assertEquals("Geluid: af", Play.focused());
		Play.key(VK_ENTER);
		assertTrue(AudioControl.isSoundEnabled());

		Play.choose("Muziek volume");
		assertEquals(5, AudioControl.getVolume());
		Play.key(VK_ENTER);
		// Enter takes volume 5 to 0, and Left takes 0 back to 5.
		assertEquals(0, AudioControl.getVolume());
		Play.key(VK_LEFT);
		assertEquals(5, AudioControl.getVolume());
		// A click on the left quarter of the control lowers the volume by one, from 5 to 4.
		Play.click("Muziek volume: 5", 0.25);
		assertEquals(4, AudioControl.getVolume());
		assertEquals("Muziek volume: 4", Play.focused());

		Play.choose("Springen");
		assertEquals("Druk op een toets", Play.focused());
		Play.key(VK_A);
		assertEquals(VK_A, Settings.up);
		Play.choose("Omlaag");
		// Left is already bound to Links, so giving it to Omlaag clears Links to 0, shown as "-".
		Play.key(VK_LEFT);
		assertEquals(VK_LEFT, Settings.down);
		assertEquals(0, Settings.left);
		assertTrue(Play.texts().contains("Links: -"), Play.texts().toString());
		assertTrue(Play.texts().contains("Springen: A"), Play.texts().toString());

		Play.choose("Terug");
		assertEquals("Start spel", Play.texts().get(0));
	}
}
