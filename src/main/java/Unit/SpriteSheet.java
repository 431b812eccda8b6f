package Unit;

import java.awt.image.BufferedImage;

/**
 * An image that holds several sprites; grabSprite cuts one of them out.
 */
public class SpriteSheet {
    private BufferedImage sheet;

    public SpriteSheet(BufferedImage sheet) {
        this.sheet = sheet;
    }

    public BufferedImage grabSprite(int x, int y, int width, int height) {
        return sheet.getSubimage(x, y, width, height);
    }
}
