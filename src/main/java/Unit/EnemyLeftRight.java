/*
 * An enemy that patrols back and forth, turning at walls, at platform edges and when it meets
 * another enemy head on.
 */
package Unit;

import Game.Level;

public abstract class EnemyLeftRight extends Enemy {

    protected int collisionTimes;

    public EnemyLeftRight(Level l, double x, double y) {
        super(l, x, y);
    }

    public void update() {
        super.update();
        // Probes the tile half a unit below its feet, under the left edge when moving left or one
        // width to the right when moving right; a passable tile there means a drop ahead, so it
        // turns and its speed is zeroed. The bounds check keeps the row index inside the map.
        if (y + height + 0.5 > 0 && y + height + 0.5 < level.getMap().length) {
            if (xSpeed == 0 || ((moveLeft && isPassable(level.getMap()[(int) (y + height + 0.5)][(int) x])) || (moveRight && isPassable(level.getMap()[(int) (y + height + 0.5)][(int) x + width])))) {
                moveLeft = !moveLeft;
                moveRight = !moveRight;
                xSpeed = 0;
            }
        }
    }

    /**
     * Only enemies moving the other way count, tested by XOR of moveRight. Both reverse speed and
     * flags; collisionTimes counts consecutive calls with such a bounce, and more than 5 in a row
     * kills this enemy. After a bounce, update runs again so the pair move apart at once.
     */
    protected boolean collision() {
        boolean collision = false;
        for (int i = 0; i < level.getBadGuys().size(); i++) {
            if (level.getBadGuys().get(i) == null || !level.getBadGuys().get(i).getArea().intersects(getArea())) continue;
            if (level.getBadGuys().get(i) != this && (moveRight ^ level.getBadGuys().get(i).moveRight) && !level.getBadGuys().get(i).isDead) {
                this.xSpeed *= -1;
                moveLeft = !moveLeft;
                moveRight = !moveRight;
                level.getBadGuys().get(i).xSpeed *= -1;
                level.getBadGuys().get(i).moveLeft = !level.getBadGuys().get(i).moveLeft;
                level.getBadGuys().get(i).moveRight = !level.getBadGuys().get(i).moveRight;
                collisionTimes++;
                collision = true;
                break;
            }
        }
        if (!collision) collisionTimes = 0;
        if (collisionTimes > 5) die();
        if (!isDead && collision) update();
        return isDead;
    }
}
