/*
 * A control that draws its text centred in its bounds, with a translucent white rounded highlight
 * when it has focus.
 */
package Main;

import java.awt.Color;
import java.awt.Graphics;

public class Button extends Control{
	
	public Button(String text) {
		super(text);
	}
	
	public Button(String text, boolean focus) {
		super(text);
		this.focus=focus;
	}
	
	public String getText() {
		return text;
	}
	
	public void paint(Graphics g) {
		if(focus) {
			g.setColor(new Color(255,255,255,100));
			g.fillRoundRect(x,y,width,height,height,height);
			g.setColor(Color.WHITE);
			g.drawRoundRect(x,y,width,height,height,height);
		}
		// Tries font sizes 0, 1, 2 and so on, keeping the first whose ascent plus descent reaches
		// height-2; if none does, the size ends at height-1.
		for(int i=0;i<height;i++) {
			g.setFont(Main.font.deriveFont((float) i));
			if(g.getFontMetrics().getAscent()+g.getFontMetrics().getDescent()>=height-2)
				break;
		}
		g.setColor(Color.BLACK);
		g.drawString(text,x+(width-g.getFontMetrics().stringWidth(text))/2,y+g.getFontMetrics().getAscent()+5);
	}
}
