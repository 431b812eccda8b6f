package Game;

import Main.GameWindow;

import Unit.Animator;
import Unit.SpriteSheet;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * A BonusBlock is a block, which can be captured by the player, when he jumps against it from below.
 * The possible "gifts" are defined by a BonusBlockType.
 */
public class BonusBlock
{
	/**
	 * Position in tile units; paint multiplies by Level.dimX and Level.dimY to get pixels.
	 */
	private final double x, y;
	
	private BonusBlockType type;
	
	private Animator animator;
	private BufferedImage bonus;
	private static final double hitmarge = 0.05;
	
	private boolean activated;
	private double bonusY;
	
	public BonusBlock(double x, double y, BonusBlockType type)
	{
		this.x = x;
		this.y = y;
		// The bonus starts at the block's own row and rises from there once activated.
		bonusY = y;
		this.type = type;
		
		try
		{
			SpriteSheet sheet = new SpriteSheet(ImageIO.read(this.getClass().getResource("image/bonusBlock.png")));
			// The bonus image file is named after the enum constant, e.g. "image/SSD.png".
			bonus = ImageIO.read(this.getClass().getResource("image/" + type.toString() + ".png"));
			
			ArrayList<BufferedImage> frames = new ArrayList<BufferedImage>();
			
			// Five 32x32 frames from the sheet's top row, at x = 0, 32, 64, 96, 128.
			for (int i = 0; i < 5; i++)
				frames.add(sheet.grabSprite(i*32, 0, 32, 32));
				
			animator = new Animator();
			animator.setFrames(frames);
			animator.setSpeed(100);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}
	
	public void activate()
	{
		activated = true;
	}
	public boolean isActivated()
	{
		return activated;
	}
	
	/** This area, when hit by the player, triggers the activation of the block. */
	public Rectangle2D activationArea()
	{
		// With hitmarge 0.05: a strip 0.8 wide and 0.05 high just below the block, inset 0.1 from
		// each side.
		return new Rectangle2D.Double(x + hitmarge*2, y + 1, 1 - hitmarge*4, hitmarge);
	}
	
	/** This area, directly above the block, is where the player can capture the bonus. */
	public Rectangle2D captureArea()
	{
		// One tile directly above the block, where the risen bonus ends up.
		return new Rectangle2D.Double(x, y - 1, 1, 1);
	}
	
	/** Return the value of this BonusBlock's bonus-type */
	public int getValue()
	{
		return type.getValue();
	}
	
	public void paint(Graphics g, double offsetX, double offsetY)
	{
		if (isActivated())
		{
			// Draw bonus
			g.drawImage(bonus, 	(int)((x - offsetX)*Level.dimX) + GameWindow.drawX,
								(int)((bonusY - offsetY)*Level.dimY) + GameWindow.drawY,
								Level.dimX, Level.dimY, null);
								
			// Animate: let the bonus rise by one tile
			if (bonusY > y - 1)
				bonusY -= 0.1;
		}
		else
		{
			animator.update(System.currentTimeMillis());
			g.drawImage(animator.getSprite(), 	(int)((x - offsetX)*Level.dimX) + GameWindow.drawX,
											(int)((y - offsetY)*Level.dimY) + GameWindow.drawY,
											Level.dimX, Level.dimY, null);
		}
	}
}
