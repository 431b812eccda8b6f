/*
 * A button that also draws "<" and ">" arrows, each centred in a 15-pixel strip at its left and
 * right edges.
 */
package Main;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class ListButton extends Button{

	public ListButton(String text) {
		super(text);
	}
	
	public ListButton(String text, boolean focus) {
		super(text,focus);
	}
	
	/**
	 * Tests only the left half, in screen coordinates, so a click can be sorted into the left or
	 * the right side.
	 */
	public boolean containsLeft(Point point) {
		return new Rectangle(Main.window.getX()+x,Main.window.getY()+y,width/2,height).contains(point);
	}
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// Uses the font size that Button.paint just chose for the text.
		int width=g.getFontMetrics().stringWidth("<");
		g.drawString("<",x+(15-width)/2,y+g.getFontMetrics().getAscent());
		width=g.getFontMetrics().stringWidth(">");
		g.drawString(">",x+this.width-(15-width)/2-width,y+g.getFontMetrics().getAscent());
	}
}
