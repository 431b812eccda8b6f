package Unit;

import Game.Level;

import Main.GameWindow;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

/**
 * Beschreibt ein Monster
 */
public abstract class Unit {
	protected double x;
	protected double y;
	protected int width;
	protected int height;
	protected boolean moveRight;
	protected boolean moveLeft;
	protected boolean moveUp;
	protected Level level;
	
	protected  double yAcceleration = 7.0/100.0;  //Beschleunigung in Sturzflug
	protected double jumpSpeed = -9.0/10.0; //Beschleunigung bei Sprung
	protected double xAcceleration = 15.0/1000.0;  //Bewegungsbeschleunigung
	protected double ySpeed;
	protected double xSpeed;
	protected double xSpeedMax;

	protected Animator animator;
	public boolean isDead = false;
	
	protected boolean right; //Status ob Monster nach links oder rechts schaut
	
	/**
	 * Tile ids that block movement. Any tile not listed is passable.
	 */
	private int[] blocks = {7,8,9,10,13,22,11,14,20,23,12,15,21,77,83,2072,2073,2074,16,17,18,19,48,113,30,31,114,128,27,28,29,102,103,104,78,112,47,2085,2086,2087,2088,
							49,50,51,52,32,33,34,35,38,40,41,36,37,39,43,42,1826,1829,1830,1833,1834,1909,1910,2923,2924,2909,2910,2911,2912,2921,2922,2925,2926,2928,2933,
							2934,2937,2938,2939,2069,2068,115,116,117,118,2067,2057,2066,2061,2060,2059,2062,2055,2054,2064,2065,2063,2050,2051,2929,2930,2935,2931,2936,2931,
							2155,2156,2157,2164};

	protected Unit(Level level, double x, double y) {
		this.level = level;
		this.x = x;
		this.y = y;
		animator = new Animator();
		animator.setSpeed(150);
		// Runs before the subclass constructor body, so width and height are still 0 here. A
		// subclass field with an initializer would overwrite what loadImage set.
		loadImage();
	}

	/**
	 * Lädt Monster-Bild
	 */
	protected abstract void loadImage();
	
	/**
	 * Prüft, ob ein Feld passierbar ist
	 */
	protected boolean isPassable(int tile){
		for(int blocking : blocks)
			if(blocking == tile){
				return false;
			}
		return true;
	}
	
	/**
	 * Bewegt Monster im Level
	 */
	public void update(){
		//Verlangsamen bzw. beschleunigen, je nach Richtung
		if(moveLeft){
			xSpeed = xSpeed - xAcceleration;
			if(xSpeed < -xSpeedMax) xSpeed = -xSpeedMax;
		}
		if(moveRight){
			xSpeed = xSpeed + xAcceleration;
			if(xSpeed > xSpeedMax) xSpeed = xSpeedMax;
		}
		//Ohne Richtung bis zum Stillstand abbremsen
		if(!moveLeft && !moveRight){
			// If less speed is left than one braking step, snap to 0 instead of overshooting past
			// zero. Example: xSpeed 0.01 against 0.015 becomes 0.
			if(Math.abs(xAcceleration * Math.signum(xSpeed)) > Math.abs(xSpeed)){
				xSpeed = 0;
			}else{
				xSpeed = xSpeed - xAcceleration * Math.signum(xSpeed);
			}
		}
		
		// Jumping needs a solid tile in the row below the feet, under either margin-inset edge.
		// The y bounds check keeps the row index inside the map.
		if(moveUp && y >= 0 && y+height < level.getMap().length && (!isPassable(level.getMap()[(int)(y+height)][(int) (x+width*getMargin())]) || !isPassable(level.getMap()[(int)(y+height)][(int) (x+width*(1-getMargin()))])))  //Springen nur, wenn moveUp gesetzt ist und Boden darunter liegt
			ySpeed = jumpSpeed;	//Dann soll er in die Luft hüpfen
		ySpeed = ySpeed + yAcceleration;  //Fallgeschwindigkeit, sollte fallen!
		
		// Moves in 0.01 steps and checks tiles before each step, so fast units cannot skip through
		// a tile. Example: ySpeed 0.07 gives 7 steps.
		for(double yAdjustment = 0; yAdjustment < Math.abs(ySpeed); yAdjustment += 0.01){  //yAdjustment wächst in 0.01-Schritten bis zur Geschwindigkeit
			if(ySpeed > 0){
				// When falling, test the row under the feet. When rising, test the row at the
				// head.
				if(y+height >= 0 && y+height < level.getMap().length && (!isPassable(level.getMap()[(int)(y+height)][(int) (x+width*getMargin())]) || !isPassable(level.getMap()[(int)(y+height)][(int) (x+width*(1-getMargin()))]))){  //Boden erreicht
					ySpeed = 0;  //Nicht weiter!
					break;
				}
			}else{
				if(y >= 0 && y < level.getMap().length && (!isPassable(level.getMap()[(int)(y)][(int) (x+width*getMargin())]) || !isPassable(level.getMap()[(int)(y)][(int) (x+width*(1-getMargin()))]))){  //Kommt NICHT oben an!
					ySpeed = 0;  //Nicht weiter!
					break;
				}
			}

			
			y += 0.01*Math.signum(ySpeed);  //y wird um 0.01 in Richtung von ySpeed verschoben
			// Past the bottom of the map, Jan loses a life and dies. Any other unit is removed.
			if(y+ height+0.01 > level.getMap().length){
				if(this == level.getJan()){
					((Jan) this).deleteLives();
					this.die();
				}
				else
					level.getBadGuys().remove(this);
				return;
			}
			// A collision ends this update with the rest of the movement skipped.
			if(this.collision()) return;
		}
		for(double xAdjustment = 0; xAdjustment < Math.abs(xSpeed); xAdjustment += 0.01){  //xAdjustment wächst in 0.01-Schritten bis zur Geschwindigkeit
			if(xSpeed > 0){
				// Probes 0.01 beyond the leading edge at the top, middle and just above the bottom
				// rows. height/2 is integer division, so for height 1 the middle probe is the top
				// row.
				if(y >= 0 && (!isPassable(level.getMap()[(int)(y)][(int) (x+width*(1-getMargin())+0.01)]) || !isPassable(level.getMap()[(int)(y+height/2)][(int) (x+width*(1-getMargin())+0.01)]) || !isPassable(level.getMap()[(int)(y+height-0.01)][(int) (x+width*(1-getMargin())+0.01)]))){
					xSpeed = 0;  //Nicht weiter!
					break;
				}
				this.right = true;

			}else{
				// x-0.01 <= 0 also stops the unit at the left map edge.
				if(y >= 0 && (x-0.01 <= 0 || !isPassable(level.getMap()[(int)(y)][(int) (x+width*getMargin()-0.01)]) || !isPassable(level.getMap()[(int)(y+height/2)][(int) (x+width*getMargin()-0.01)]) || !isPassable(level.getMap()[(int)(y+height-0.01)][(int) (x+width*getMargin()-0.01)]))){
					xSpeed = 0;  //Nicht weiter!
					break;
				}
				if(xSpeed != 0)
					this.right = false;

			}
			
			x += 0.01*Math.signum(xSpeed);  //x wird um 0.01 in Richtung von xSpeed verschoben
		}
		this.collision();
	}
	
	/**
	 * Liefert Hitbox-Größe
	 */
	protected abstract double getMargin();

	/**
	 * Hitbox des Monsters
	 */
	public Rectangle2D getArea() {
		// The hitbox is inset by the margin on both sides. Example: width 1 and margin 0.2 give
		// x+0.2 and width 0.6.
		return new Rectangle2D.Double(x+width*getMargin(), y, width*(1-2*getMargin()), height);
	}

	/**
	 * Prüft, ob Jan auf Monster springen kann
	 */
	public abstract boolean getsSqueezed();

	public abstract void die();

	/**
	 * Zeichnet Monster
	 */
	public void paint(Graphics g, double xAdjustment, double yAdjustment){
		if(animator != null){
			animator.update(System.currentTimeMillis());
			// Facing right, the sprite is drawn from the right edge with a negative width, which
			// mirrors it.
			if(right) g.drawImage(animator.getSprite(), (int)((this.x-xAdjustment+width)*Level.dimX)+GameWindow.drawX, (int)((this.y-yAdjustment)*Level.dimY)+GameWindow.drawY, -Level.dimX*width, Level.dimY*height, null);
			else	g.drawImage(animator.getSprite(), (int)((this.x-xAdjustment)*Level.dimX)+GameWindow.drawX, (int)((this.y-yAdjustment)*Level.dimY)+GameWindow.drawY, Level.dimX*width, Level.dimY*height, null);
		}
	}
	
	/**
	 * Wenn Kollision mit Monster, dann return true!
	 */
	protected abstract boolean collision();
	
	public double getX(){ return this.x; }
	
	public double getY(){ return this.y; }

}
