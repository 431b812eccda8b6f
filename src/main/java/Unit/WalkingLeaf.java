/*
 * A one-tile walking enemy whose direction is chosen when it is created. die() freezes it and
 * plays a squish. Then run(), on its own thread, shows the death frames for their full length and
 * removes the leaf from the level's bad guys.
 */
package Unit;

import Game.Level;

import Main.AudioControl;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class WalkingLeaf extends EnemyLeftRight implements Runnable{
	
	private ArrayList<BufferedImage> dead;
	
	public WalkingLeaf(Level level, double x, double y){
		// Defaults to walking right.
		this(level, x, y, true);
	}
	
	public WalkingLeaf(Level level, double x, double y, boolean direction) {
		super(level, x, y);
		width = 1;
		height = 1;
		moveRight = direction;
		moveLeft = !direction;
	}

	@Override
	public boolean getsSqueezed() {
		return true;
	}

	@Override
	public void die() {
		isDead = true;
		canMove = false;
		AudioControl.playSound("squish.wav");
		new Thread(this).start();
		return;
		
	}

	@Override
	public void run() {
		animator.setSpeed(75);
		animator.setFrames(dead);
		try {
			// Ten frames at 75 ms each keep it on screen for 750 ms before it is removed.
			Thread.sleep(75*dead.size());
		} catch (InterruptedException e) {}
		level.getBadGuys().remove(this);
		return;		
	}

	@Override
	protected void loadImage() {
		try{
			SpriteSheet spritesheet = new SpriteSheet(ImageIO.read(getClass().getResource("image/WalkingLeaf.png")));
			ArrayList<BufferedImage> frames = new ArrayList<BufferedImage>();
			for(int i=0;i<3;i++){
				frames.add(spritesheet.grabSprite(i*42,0,42,40));
			}
			animator.setFrames(frames);
			dead = new ArrayList<BufferedImage>();
			for(int i=0;i<10;i++){
				dead.add(spritesheet.grabSprite(i*42,40,42,40));
			}
				
		}catch(Exception ex){
			ex.printStackTrace();
		}		
	}
}
