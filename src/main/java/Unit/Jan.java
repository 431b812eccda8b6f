/*
 * The player character. update runs the inherited movement, picks the jumping, running or idle
 * animation, opens and collects bonus blocks, breaks certain tiles hit from below, loses a life in
 * water and wins once its centre passes the level perimeter. Lives are kept in units of LIFE_VALUE
 * and getLives reports whole lives. Key events set movement flags using the codes in Settings, and
 * both the final death and moveUp animate by blocking the calling thread in a sleep loop.
 */
package Unit;

import Game.BonusBlock;
import Game.Level;
import Game.Water;

import Main.AudioControl;
import Main.Settings;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class Jan extends Unit {
    public PlayerAnimations playerAnimation;
    private int lives;
    /**
     * getLives divides by this value, so 1600 stored gives 2 lives.
     */
    private final int LIFE_VALUE = 750;
    private long immortal;
    private int IMMORTAL_TIME = 1000;
    public boolean hasWon = false;
    /**
     * Built once in loadImage; passing the same list objects lets the animator restart only on a
     * real change of state.
     */
    private ArrayList<BufferedImage> dead, idle, jumping, running;

    public Jan(Level l, double x, double y) {
        super(l, x, y);
        xSpeedMax = 0.36;
        width = 2;
        height = 2;
    }

    protected void loadImage() {
        try {
            SpriteSheet sheet = new SpriteSheet(ImageIO.read(getClass().getResource("image/Jan.png")));
            running = new ArrayList<BufferedImage>();
            for (int i = 0; i < 12; i++) running.add(sheet.grabSprite(i * 126, 0, 126, 120));
            idle = new ArrayList<BufferedImage>();
            idle.add(sheet.grabSprite(0, 120, 126, 120));
            jumping = new ArrayList<BufferedImage>();
            jumping.add(sheet.grabSprite(126, 120, 126, 120));
            dead = new ArrayList<BufferedImage>();
            // Dead frames are columns 2 to 11 of the second row; columns 0 and 1 hold the idle and
            // jumping poses.
            for (int i = 2; i < 12; i++) dead.add(sheet.grabSprite(i * 126, 120, 126, 120));

            animator.setFrames(running);
            animator.setSpeed(50);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected double getMargin() {
        return 0.33;
    }

    public int getLives() {
        return lives / LIFE_VALUE;
    }

    public void update() {
        if (isDead) return;
        double prevYSpeed = ySpeed;
        super.update();
        // Negative ySpeed is upward, so the sound plays only on the update where vertical speed
        // turns from rest or falling to rising.
        if (prevYSpeed >= 0 && ySpeed < 0) AudioControl.playSound("jump.wav");

        // Kleine update zodat de juiste sprite word gekozen.
        if (ySpeed != 0) animator.setFrames(jumping);
        else if (xSpeed != 0)
            animator.setFrames(running);
        else animator.setFrames(idle);

        // A block is activated when Jan overlaps its activation area while rising or holding up,
        // and collected once activated and overlapping its capture area; the value
        // level.addComponent returns is added to lives, with a sound only when the whole-life
        // count rises.
        for (int i = 0; i < level.getBonusBlocks().size(); i++) {
            // Checken voor activatie
            if (level.getBonusBlocks().get(i).activationArea().intersects(this.getArea()) && (ySpeed > 0 || moveUp))
                level.getBonusBlocks().get(i).activate();

            // Checken voor het oppakken
            if (level.getBonusBlocks().get(i).isActivated() &&
                    level.getBonusBlocks().get(i).captureArea().intersects(this.getArea())) {
                int prevLives = getLives();
                lives += level.addComponent(level.getBonusBlocks().get(i));
                if(getLives() > prevLives) {
                    AudioControl.playSound("lifeup.wav");
                }
                // Steps back so the entry that moves into index i is not skipped.
                i--; // Gedeletete enzo
            }
        }

        // Checken voor blocks boven
        if ((ySpeed > 0 || moveUp) && (y - 0.1) > 0 && (y - 0.1) < level.getMap().length)
            if ((level.getMap()[(int) (y - 0.1)][(int) (x + width * getMargin())] == 77
                    || level.getMap()[(int) (y - 0.1)][(int) (x + width * getMargin())] == 78)) {
                // Reached when rising or holding up and the tile 0.1 above the head at the left
                // inset edge holds code 77 or 78; that tile is cleared to 0.
                AudioControl.playSound("brick.wav");
                level.getMap()[(int) (y - 0.1)][(int) (x + width * getMargin())] = 0;
            }
        // Same check at the right inset edge, x plus width times (1 - margin), so a 2-wide Jan
        // with margin 0.33 probes x + 0.66 and x + 1.34.
        if ((ySpeed > 0 || moveUp) && (y - 0.1) > 0 && (y - 0.1) < level.getMap().length)
            if ((level.getMap()[(int) (y - 0.1)][(int) (x + width * (1 - getMargin()))] == 77
                    || level.getMap()[(int) (y - 0.1)][(int) (x + width * (1 - getMargin()))] == 78)) {
                AudioControl.playSound("brick.wav");
                level.getMap()[(int) (y - 0.1)][(int) (x + width * (1 - getMargin()))] = 0;
            }

        // Touching water calls die, which ignores hits during the grace period.
        for (Water w : level.getWater())
            if (w.getArea().intersects(this.getArea())) die();

        // Won?
        if (x + width / 2.0 >= level.getPerimeter())
            win();
    }

    /**
     * Left and right clear each other so only the latest direction holds; the up key only sets
     * moveUp.
     */
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == Settings.left) {
            moveLeft = true;
            moveRight = false;

        } else if (e.getKeyCode() == Settings.right) {
            moveLeft = false;
            moveRight = true;

        } else if (e.getKeyCode() == Settings.up) {
            moveUp = true;
        }
    }

    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == Settings.left) {
            moveLeft = false;

        } else if (e.getKeyCode() == Settings.right) {
            moveRight = false;

        } else if (e.getKeyCode() == Settings.up) {
            moveUp = false;
        }
    }

    /**
     * Hits within IMMORTAL_TIME ms of the last lost life are ignored. With a whole life left, 750
     * is subtracted and the grace period starts, so stored 750 drops to 0 and the next hit kills.
     * Otherwise lives become -750, isDead is set and the fall runs here, moving y by jumpSpeed
     * plus gravity every 40 ms until the bottom of the map.
     */
    public void die() {
        if (System.currentTimeMillis() - immortal < IMMORTAL_TIME) return;

        AudioControl.playSound("dead.wav");

        if (getLives() <= 0) {
            animator.setFrames(dead);
            lives = -LIFE_VALUE;

            isDead = true;
            double ySpeed = jumpSpeed;

            animator.setFrames(dead);
            animator.setLoop(false);
            while (y < level.getMap().length - height) {
            	y += ySpeed;
            	ySpeed += yAcceleration;
            	try {
            		Thread.sleep(40);
            	} catch (InterruptedException e) {
            		e.printStackTrace();
            	}
            }
        }
        else {
        	lives -= LIFE_VALUE;
        	immortal = System.currentTimeMillis();
        }
    }
    
    private void win() {
        hasWon = true;
        AudioControl.playSound("won.wav");
    }

    public boolean getsSqueezed() {
        return false;
    }

    protected void deleteLives() {
        lives = 0;
    }

    /**
     * A stomp needs Jan's feet within the enemy's top quarter: an enemy at y 10 with height 1
     * gives a limit of 10.25, so a 2-tall Jan at y 8.2, feet at 10.2, kills it and bounces at
     * three quarters of jumpSpeed. Side hits, or landing on an enemy that cannot be squeezed, call
     * die.
     */
    protected boolean collision() {
        for (int i = 0; i < level.getBadGuys().size(); i++)
            if (!level.getBadGuys().get(i).isDead && level.getBadGuys().get(i).getArea().intersects(this.getArea())) {
                if (y + height <= level.getBadGuys().get(i).y + level.getBadGuys().get(i).height / 4.0) {
                    if (level.getBadGuys().get(i).getsSqueezed()) {
                        level.getBadGuys().get(i).die();
                        ySpeed = jumpSpeed * 3 / 4;
                    } else {
                        die();
                    }
                } else {
                    die();
                }
            }
        return isDead;
    }
    /**
     * Lifts Jan off the top of the map, gaining yAcceleration of speed every 20 ms and blocking
     * the calling thread until y is no longer positive.
     */
    public void moveUp() {
        double ySpeed = 0;
        while (y > 0) {
        	y -= ySpeed;
        	ySpeed += yAcceleration;
        	try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
    }
}
