/*
 * An enemy one tile square that starts out moving left with moveUp set, reverses whenever its
 * horizontal speed drops to zero, can be stomped, and removes itself from the level when killed.
 */
package Unit;

import Game.Level;

import Main.AudioControl;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class Bouncer extends Enemy {

    public Bouncer(Level l, double x, double y) {
        super(l, x, y);
        moveUp = true;
        moveLeft = true;
        width = 1;
        height = 1;
    }

    /**
     * A zero xSpeed after the superclass update is taken as being blocked, so both direction flags
     * flip.
     */
    public void update() {
        super.update();
        if (xSpeed == 0) {
            moveLeft = !moveLeft;
            moveRight = !moveRight;
        }
    }

    protected void loadImage() {
        try {
            SpriteSheet sheet = new SpriteSheet(ImageIO.read(getClass().getResource("image/Bouncer.png")));
            ArrayList<BufferedImage> frames = new ArrayList<BufferedImage>();
            // Six 35x32 frames laid side by side along the top row of the sheet.
            for (int i = 0; i < 6; i++) frames.add(sheet.grabSprite(i * 35, 0, 35, 32));
            animator.setFrames(frames);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getsSqueezed() {
        return true;
    }

    public void die() {
        AudioControl.playSound("squish.wav");
        level.getBadGuys().remove(this);
    }

}
