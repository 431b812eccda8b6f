/*
 * A one-tile walking enemy that starts moving right and explodes after it is killed. die() starts
 * run() on a new thread and shows the death frames. run() empties that list, plays the explosion
 * frames with a sound and marks the unit alive again with a 2x2 area. After 750 ms it is removed
 * from the level's bad guys.
 */
package Unit;

import Game.Level;

import Main.AudioControl;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class MrBomb extends EnemyLeftRight implements Runnable{
	
	private ArrayList<BufferedImage> dead;
	private ArrayList<BufferedImage> exploding;

	public MrBomb(Level level, double x, double y) {
		super(level, x, y);
		width = 1;
		height = 1;
		moveRight = true;
	}
	
	@Override
	protected void loadImage() {
		try{
			// Row 0 holds three 42x40 walking frames, row 40 five death frames and row 80 two
			// 64x64 explosion frames.
			SpriteSheet spritesheet = new SpriteSheet(ImageIO.read(getClass().getResource("image/MrBomb.png")));
			ArrayList<BufferedImage> frames = new ArrayList<BufferedImage>();
			for(int i=0;i<3;i++){
				frames.add(spritesheet.grabSprite(i*42,0,42,40));
			}
			animator.setFrames(frames);
			dead = new ArrayList<BufferedImage>();
			for(int i=0;i<5;i++){
				dead.add(spritesheet.grabSprite(i*42,40,42,40));
			}
			exploding = new ArrayList<BufferedImage>();
			for(int i=0;i<2;i++){
				exploding.add(spritesheet.grabSprite(i*64,80,64,64));
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}		
	}

	@Override
	public boolean getsSqueezed() {
		return true;
	}

	@Override
	public void die() {
		new Thread(this).start();
		isDead = true;
		canMove = false;
		animator.setFrames(dead);
	}

	@Override
	public void run() {
		animator.setSpeed(100);
		// One frame is removed every 250 ms, so five frames take about 1.25 s.
		while(!dead.isEmpty()){
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {}
			dead.remove(0);
		}
		animator.setFrames(exploding);
		AudioControl.playSound("explosion.wav");
		isDead = false;
		// Grows from 1x1 to 2x2 around the same horizontal centre, keeping the bottom edge: x=3,
		// y=4 becomes x=2.5, y=3.
		x = x-0.5;
		width++;
		y = y-1;
		height++;
		try {
			Thread.sleep(750);
		} catch (InterruptedException e) {}
		isDead = true;
		level.getBadGuys().remove(this);
		return;
	}
}
