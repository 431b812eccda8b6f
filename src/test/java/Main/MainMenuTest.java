/*
 * Plays the main menu with keys and the real pointer, checking that the focus wraps at both ends
 * and that Enter or a click opens the chosen screen.
 */
package Main;

import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MainMenuTest {

	@Test
	void keysWrapThePointerHighlightsAndEnterOrClickRuns() throws Exception {
		Play.start();
		Play.key(VK_DOWN);
		assertEquals("Start spel", Play.focused());
		// Up from the first item wraps round to the last one.
		Play.key(VK_UP);
		assertEquals("Afsluiten", Play.focused());
		Play.key(VK_DOWN);
		assertEquals("Start spel", Play.focused());

		Play.point("Help", 0.5);
		Play.waitFor(() -> Play.focused().equals("Help"));
		Play.key(VK_ENTER);
		assertEquals(java.util.List.of("text", "Omhoog", "Omlaag", "Terug"), Play.texts());

		Play.click("Terug", 0.5);
		assertEquals("Start spel", Play.texts().get(0));
		Play.click("Instellingen", 0.5);
		assertEquals("Volledig scherm: aan", Play.texts().get(1));
	}
}
