/*
 * Base for on-screen controls: holds the text, the bounds relative to the window, and a focus
 * flag, and leaves painting to subclasses.
 */
package Main;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public abstract class Control {
	protected String text;
	protected int x;
	protected int y;
	protected int width;
	protected int height;
	protected boolean focus;
	
	protected Control(String text) {
		this.text=text;
	}
	
	public void setBounds(int x, int y, int width, int height) {
		this.x=x;
		this.y=y;
		this.width=width;
		this.height=height;
	}
	
	public void setFocus(boolean focus) {
		this.focus=focus;
	}
	
	public boolean hasFocus() {
		return focus;
	}
	
	/**
	 * Adds the window's screen position to the bounds, so the point must be in screen coordinates;
	 * window insets are not added.
	 */
	public boolean contains(Point point) {
		return new Rectangle(Main.window.getX()+x,Main.window.getY()+y,width,height).contains(point);
	}
	
	public abstract void paint(Graphics g);
}
