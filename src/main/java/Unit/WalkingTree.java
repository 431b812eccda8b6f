/*
 * A two-tile-high walking enemy that splits into two WalkingLeaf enemies when it is killed. die()
 * searches the tree's bottom row for a free 1x1 spot, to the right for the first leaf and to the
 * left for the second. It adds a leaf at each spot it finds, walking away from the tree. Then a
 * thread shows the death frames and removes the tree from the level's bad guys.
 */
package Unit;

import Game.Level;

import Main.AudioControl;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class WalkingTree extends EnemyLeftRight implements Runnable{
	
	private ArrayList<BufferedImage> dead;
	
	public WalkingTree(Level level, double x, double y){
		super(level, x, y);
		height = 2;
		width = 1;
		moveRight = true;
	}

	@Override
	public boolean getsSqueezed() {
		return true;
	}

	@Override
	public void die() {
		// Set before the search so that the tree's own area does not count as a living blocker.
		isDead = true;
		canMove = false;
		for(int count = 0; count < 2; count++){
			// Bottom row of the tree. width/2 is integer division, so for width 1 the search
			// starts at this.x: a tree at (5,3) starts the search at (5,4).
			double y = this.y+height-1;
			double x = this.x+width/2;
			boolean goodPos = false;
			// Steps 0.5 per try until the 1x1 spot touches no living bad guy and tiles x and x+1
			// in that row are passable. The search stops at the map's edge, and then no leaf comes
			// out on that side.
			while(!goodPos && (count %2 ==0 ? x+1.5 < level.getMap()[(int) y].length : x >= 0.5)){
				goodPos  = true;
				// An even count searches to the right and an odd count to the left. The same
				// parity sets the new leaf's direction.
				if(count %2 ==0){
					x+=0.5;
					for(int iterator = 0; iterator < level.getBadGuys().size(); iterator++){
						if(this.level.getBadGuys().get(iterator).getArea().intersects(new Rectangle2D.Double(x,y,1,1)) && !level.getBadGuys().get(iterator).isDead){
							goodPos = false;
						}
					}
					goodPos &= isPassable(level.getMap()[(int) y][(int) x]);
					goodPos &= isPassable(level.getMap()[(int) y][(int) x+1]);
					
				}else{
					x-=0.5;
					for(int iterator = 0; iterator < level.getBadGuys().size(); iterator++){
						if(this.level.getBadGuys().get(iterator).getArea().intersects(new Rectangle2D.Double(x,y,1,1)) && !level.getBadGuys().get(iterator).isDead){
							goodPos = false;
						}
					}
					goodPos &= isPassable(level.getMap()[(int) y][(int) x]);
					goodPos &= isPassable(level.getMap()[(int) y][(int) x+1]);
				}				
			}
			if(goodPos)
				level.addBadGuy(new WalkingLeaf(level, x, y, count % 2 == 0));
		}
		
		AudioControl.playSound("squish.wav");
		new Thread(this).start();
		return;
		
	}

	@Override
	public void run() {
		animator.setSpeed(75);
		animator.setFrames(dead);
		try {
			// Eleven frames at 75 ms each take 825 ms.
			Thread.sleep(75*dead.size());
		} catch (InterruptedException e) {}
		level.getBadGuys().remove(this);
		return;		
	}

	@Override
	protected void loadImage() {
		try{
			SpriteSheet spritesheet = new SpriteSheet(ImageIO.read(getClass().getResource("image/WalkingTree.png")));
			ArrayList<BufferedImage> frames = new ArrayList<BufferedImage>();
			for(int i=0;i<6;i++){
				frames.add(spritesheet.grabSprite(i*42,0,42,40));
			}
			animator.setFrames(frames);
			dead = new ArrayList<BufferedImage>();
			for(int i=0;i<11;i++){
				dead.add(spritesheet.grabSprite(i*42,40,42,40));
			}
				
		}catch(Exception ex){
			ex.printStackTrace();
		}		
	}
}
