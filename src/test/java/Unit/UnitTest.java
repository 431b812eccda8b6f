/*
 * Checks which tile numbers a Jan at 2,2 treats as blocking: each number in the first array must
 * block, and each in the second must not.
 */
package Unit;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class UnitTest {

	@Test
	void groundBeamsBricksAndBonusBlocksBlockWhileWaterAndTheMarkerDoNot() {
		Unit jan = new Jan(null, 2, 2);
		for (int tile : new int[] {7, 8, 9, 10, 11, 12, 27, 28, 29, 77, 78, 83, 102, 103, 104, 128})
			assertFalse(jan.isPassable(tile), "tile " + tile);
		for (int tile : new int[] {0, 133, 2178})
			assertTrue(jan.isPassable(tile), "tile " + tile);
	}
}
