package Game;

/**
 * Specifies the actual bonus/"gift" given to the player when a block is activated.
 */
public enum BonusBlockType
{
	SSD { int getValue() { return 75; } },
	PROCESSOR_GOOD { int getValue() { return 125; } },
	PROCESSOR_BAD { int getValue() { return 25; } },
	MOTHERBOARD_GOOD { int getValue() { return 100; } },
	MOTHERBOARD_BAD { int getValue() { return 35; } },
	GPU_GOOD { int getValue() { return 150; } },
	GPU_BAD { int getValue() { return 40; } };
	
	/**
	 * Each constant supplies its own value, e.g. 75 for SSD, 150 for GPU_GOOD.
	 */
	abstract int getValue();
}
