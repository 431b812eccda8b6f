/*
 * Base for enemies: caps horizontal speed at 0.15, lets subclasses freeze movement through
 * canMove, uses a 0.1 margin and reports no collision by default.
 */
package Unit;

import Game.Level;

public abstract class Enemy extends Unit {

    protected boolean canMove = true;

    public Enemy(Level l, double x, double y) {
        super(l, x, y);
        xSpeedMax = 0.15;
    }

    public void update() {
        if (canMove) super.update();
    }

    protected double getMargin() {
        return 0.1;
    }

    protected boolean collision() {
        return false;
    }
}
