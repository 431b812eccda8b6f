/*
 * A one-tile enemy with moveUp set from the start and reduced gravity and jump speed. It switches
 * between three spring images by how close the ground is, tracks which side Jan is on, cannot be
 * stomped and ignores die.
 */
package Unit;

import Game.Level;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class JumperKiller extends Enemy {

    private ArrayList<BufferedImage> springShort, springLong, springMedium;

    public JumperKiller(Level l, double x, double y) {
        super(l, x, y);
        width = 1;
        height = 1;
        moveUp = true;
        // Gravity is divided by 5 and jump speed by 2.5.
        yAcceleration = yAcceleration / 5;
        jumpSpeed /= 2.5;
    }

    protected void loadImage() {
        try {
            SpriteSheet sheet = new SpriteSheet(ImageIO.read(getClass().getResource("image/JumperKiller.png")));
            springShort = new ArrayList<BufferedImage>();
            springShort.add(sheet.grabSprite(0, 0, 42, 40));
            springMedium = new ArrayList<BufferedImage>();
            springMedium.add(sheet.grabSprite(42, 0, 42, 40));
            springLong = new ArrayList<BufferedImage>();
            springLong.add(sheet.grabSprite(84, 0, 42, 40));

            animator.setFrames(springLong);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void update() {
        super.update();

        // Probes below the right edge at 0.1 and 0.25 past the feet. With row 5 open and row 6
        // solid, feet at 5.8 put the 0.1 probe in row 5 and the 0.25 probe in row 6, so the medium
        // image shows; from 5.9 on the short one shows.
        if (y + height + 0.1 < level.getMap().length && y + height + 0.1 > 0 &&
                !isPassable(level.getMap()[(int) (y + height + 0.1)][(int) (x + width)])) {
            animator.setFrames(springShort);
        } else if (y + height + 0.25 < level.getMap().length && y + height + 0.25 > 0 &&
                !isPassable(level.getMap()[(int) (y + height + 0.25)][(int) (x + width)])) {
            animator.setFrames(springMedium);
        } else {
            animator.setFrames(springLong);
        }

        // Sets right when Jan is further right than this enemy, otherwise clears it.
        if (level.getJan().x > x) {
            right = true;
        } else {
            right = false;
        }
    }

    /**
     * Returning false makes Jan lose a life even when landing on top.
     */
    public boolean getsSqueezed() {
        return false;
    }

    /**
     * Empty, so calls to die leave this enemy in play.
     */
    public void die() {
    }
}
