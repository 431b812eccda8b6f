/*
 * Steps through a list of frames at a fixed interval, driven by the timestamp the caller passes to
 * update, and getSprite returns the current image; in non-looping mode it ends on a null sprite.
 */
package Unit;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

public class Animator {
    private ArrayList<BufferedImage> frames;
    private BufferedImage sprite;
    private long previousTime, speed;
    private int currentFrame;
    private boolean loop = true;

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * Compared by identity, so passing the list already in use keeps the current frame instead of
     * restarting.
     */
    public void setFrames(ArrayList<BufferedImage> frames) {
        if (this.frames == frames) {
            return;
        }
        currentFrame = 0;
        this.frames = frames;
    }

    public BufferedImage getSprite() {
        return sprite;
    }

    /**
     * The counter advances before indexing, so after setFrames the first sprite shown is index 1
     * modulo the size. Without looping, reaching a multiple of the size clears the sprite and sets
     * speed to Integer.MAX_VALUE, which in practice stops further frames.
     */
    public void update(long time) {
        if (time - previousTime >= speed) {
            // Update animatie
            currentFrame++;
            if (loop) {
                sprite = frames.get(currentFrame % frames.size());
            } else {
                if (currentFrame % frames.size() != 0) {
                    sprite = frames.get(currentFrame);
                } else {
                    sprite = null;
                    setSpeed(Integer.MAX_VALUE);
                }
            }
            previousTime = time;
        }
    }
}
