/*
 * A two-tile boss built on Bouncer with five lives. Creating it moves Jan to x 15 and halves its
 * jump speed, and while it updates, two WalkingLeaf enemies spawn every second at fixed map
 * positions. Each stomp costs one life, with a one-second grace period, and losing the last sets
 * Jan's hasWon flag instead of removing the boss.
 */
package Unit;

import Game.Level;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class Hal extends Bouncer {

    private int lives = 5;
    private long immortal;
    private final int IMMORTAL_TIME = 1000;
    private final int SPAWN_INTERVAL = 1000;
    private long spawnTime;

    public Hal(Level l, double x, double y) {
        super(l, x, y);
        moveUp = true;
        moveLeft = true;
        width = 2;
        height = 2;
        l.getJan().x = 15;
        jumpSpeed = jumpSpeed / 2;
    }

    public void update() {
        super.update();
        // spawnTime starts at 0, so the first update spawns at once.
        if (System.currentTimeMillis() - spawnTime > SPAWN_INTERVAL) {
            level.addBadGuy(new WalkingLeaf(level, 3, 17, false));
            level.addBadGuy(new WalkingLeaf(level, 27, 17, true));
            spawnTime = System.currentTimeMillis();
        }
    }

    protected void loadImage() {
        try {
            SpriteSheet sheet = new SpriteSheet(ImageIO.read(getClass().getResource("image/Hal.png")));
            ArrayList<BufferedImage> frames = new ArrayList<BufferedImage>();
            frames.add(sheet.grabSprite(0, 0, 100, 100));
            animator.setFrames(frames);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getsSqueezed() {
        return true;
    }

    public void die() {
        // Stomps within IMMORTAL_TIME milliseconds of the last counted hit are ignored.
        if (System.currentTimeMillis() - immortal < IMMORTAL_TIME) return;
        if (lives > 0) {
            lives--;
            immortal = System.currentTimeMillis();
        }
        if (lives == 0) level.getJan().hasWon = true;
    }

    /**
     * Draws the current sprite once per remaining life as a row along the top; with Level.dimX 32
     * the icons start at x 32, 80 and 128.
     */
    public void paint(Graphics g, double x, double y) {
        super.paint(g, x, y);
        if (animator != null) {
            for (int i = 0; i < lives; i++) {
                g.drawImage(animator.getSprite(), (int) ((Level.dimX) + 1.5 * Level.dimX * i), Level.dimY, Level.dimX, Level.dimY, null);
            }
        }

    }

}
