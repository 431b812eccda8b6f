/*
 * Animated water strip: the constructor cuts eight 128x32 frames, stacked vertically on a sheet,
 * into an Animator. paint draws the current frame stretched over width tiles and one tile high,
 * and getArea covers the same span in tile units. If loading fails, animator stays null and paint
 * draws nothing.
 */
package Game;

import Main.GameWindow;

import Unit.Animator;
import Unit.SpriteSheet;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * Simple animated water body, one tile high and width tiles wide.
 */
public class Water
{
	private int x, y, width;
	
	private Animator animator;
	
	public Water(int x, int y, int width)
	{
		this.x = x;
		this.y = y;
		this.width = width;

		try
		{
			SpriteSheet sheet = new SpriteSheet(ImageIO.read(this.getClass().getResource("image/water.png")));
			
			ArrayList<BufferedImage> water = new ArrayList<BufferedImage>();
			for (int i = 0; i < 8; i++)
			{
				water.add(sheet.grabSprite(0, i*32, 128, 32));
			}
			
			animator = new Animator();
			animator.setFrames(water);
			animator.setSpeed(100);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void paint(Graphics g, double x, double y)
	{
		if (animator != null)
		{
			animator.update(System.currentTimeMillis());
			// The parameters x and y are the view offset and shadow the fields. For example, tile
			// x 10, offset 7.5 and dimX 32 give pixel 80 plus drawX.
			g.drawImage(animator.getSprite(), (int)((this.x - x)*Level.dimX) + GameWindow.drawX,
											(int)((this.y - y)*Level.dimY) + GameWindow.drawY,
											Level.dimX*width, Level.dimY, null);
		}
	}
	
	public Rectangle2D getArea()
	{
		return new Rectangle2D.Double(x, y, width, 1);
	}
}
