/*
 * Keeps static state for three effects that the caller draws each frame: a black fade over the
 * whole draw area lasting 500 ms, a logo whose transparency steps by 10 on each drawn frame, and a
 * rectangle that grows or shrinks toward a target size at a set number of pixels per second.
 * startFade, startLogoFade, setBounds and setSpeed set the goals. fade, drawLogo and getBounds
 * then advance the effects and draw them, while fadeComplete, slideComplete and isFadingOut report
 * progress. drawLogo needs startLogoFade to have loaded the logo first, and getBounds needs
 * setBounds first.
 */
package Main;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

public class Animation {
	private static long startFadeTime;
	private static boolean fadeIn;

	private static int alphaLogo;
	private static boolean fadeLogoIn;
	private static BufferedImage logo;
	private static Rectangle bounds,currentBounds;
	/**
	 * Zero until the first getBounds call; after that it holds the time of the previous call, so
	 * each call measures one frame.
	 */
	private static long lastChange;
	/**
	 * Pixels per second added to or taken from both width and height.
	 */
	private static int speed;
	
	public static void startFade(boolean fadeIn) {
		startFadeTime=System.currentTimeMillis();
		Animation.fadeIn=fadeIn;
	}
	
	public static void fade(Graphics g) {
		// Alpha rises linearly from 0 to 255 over 500 ms, so 250 ms gives 250*255/500 = 127. A
		// fade in inverts this to 128 and clamps at 0, and a fade out clamps at 255, so the screen
		// stays clear or black once the fade ends.
		int alpha=(int)((System.currentTimeMillis()-startFadeTime)*255/500);
		if(fadeIn) {
			alpha=255-alpha;
			if(alpha<0) alpha=0;
		} else {
			if(alpha>255) alpha=255;
		}
		g.setColor(new Color(0,0,0,alpha));
		g.fillRect(GameWindow.drawX,GameWindow.drawY,GameWindow.drawWidth,GameWindow.drawHeight);
	}
	
	public static void startLogoFade(boolean fadeIn) {
		// The logo is read once and kept; if the read fails, the exception is only printed and the
		// logo stays null.
		if(logo==null) {
			try {
				logo=ImageIO.read(Animation.class.getResource("image/logo.png"));
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		fadeLogoIn=fadeIn;
	}
	
	public static void drawLogo(Graphics g) {
		// alphaLogo is a transparency percentage from 0 (opaque) to 100 (invisible). Fading in
		// lowers it, so a full fade takes ten drawn frames.
		if(fadeLogoIn) {
			if(alphaLogo>0) {
				alphaLogo-=10;
			}
		} else if(alphaLogo<100) {
			alphaLogo+=10;
		}
		BufferedImage transparent=makeTransparent(logo,alphaLogo);
		g.drawImage(transparent,(GameWindow.drawWidth - transparent.getWidth())/2,GameWindow.drawY+5,null);
	}
	
	/**
	 * The source is first copied into ARGB so that getRGB returns ARGB for any image type. Each
	 * pixel whose value is not 0 keeps its colour and gets alpha (100-transparency)*255/100, so 30
	 * gives 178. The pixel's own alpha is dropped, so half-transparent pixels become as opaque as
	 * the rest.
	 */
	public static BufferedImage makeTransparent(BufferedImage source, int transparency) {
		BufferedImage copy=new BufferedImage(source.getWidth(),source.getHeight(),BufferedImage.TYPE_INT_ARGB);
		copy.getGraphics().drawImage(source,0,0,null);
		BufferedImage edit=new BufferedImage(copy.getWidth(),copy.getHeight(),BufferedImage.TYPE_INT_ARGB);
		Color originalColor,destinationColor;
		for(int x=0;x<copy.getWidth();x++) {
			for(int y=0;y<copy.getHeight();y++) {
				if(copy.getRGB(x,y)!=0) {
					originalColor=new Color(copy.getRGB(x,y));
					destinationColor=new Color(originalColor.getRed(),originalColor.getGreen(),originalColor.getBlue(),(100-transparency)*255/100);
					edit.setRGB(x,y,destinationColor.getRGB());
				}
			}
		}
		return edit;
	}
	
	public static void setBounds(Rectangle bounds) {
		Animation.bounds=bounds;
	}
	
	public static void setSpeed(int speed) {
		Animation.speed=speed;
	}
	
	public static Rectangle getBounds() {
		if(lastChange==0) lastChange=System.currentTimeMillis();
		if(currentBounds==null) {
			// The first call starts from a zero-size rectangle at the centre of the draw area.
			currentBounds=new Rectangle(GameWindow.drawWidth/2,GameWindow.drawHeight/2,0,0);
		} else {
			int timeDifference=(int)(System.currentTimeMillis()-lastChange);
			// The step is speed times elapsed milliseconds over 1000, so speed 800 over 20 ms
			// moves width and height by 16.
			int adjustmentX=(int)(((double)speed/1000)*(double)timeDifference);
			int adjustmentY=adjustmentX;
			int width=currentBounds.width;
			int height=currentBounds.height;
			// The rectangle shrinks when it is larger than the target and grows otherwise.
			if(width>bounds.width)
				adjustmentX*=-1;
			if(height>bounds.height)
				adjustmentY*=-1;
			width+=adjustmentX;
			height+=adjustmentY;
			// Clamping stops the size from overshooting, so slideComplete can see exact equality.
			// The side is chosen by the direction, as a short time gives a step of 0.
			if(currentBounds.width<=bounds.width) {
				if(width>bounds.width) {
					width=bounds.width;
				}
			} else {
				if(width<bounds.width) {
					width=bounds.width;
				}
			}
			if(currentBounds.height<=bounds.height) {
				if(height>bounds.height) {
					height=bounds.height;
				}
			} else {
				if(height<bounds.height) {
					height=bounds.height;
				}
			}
			// Keeps the rectangle centred on the target's centre while its size changes.
			currentBounds.setBounds(bounds.x+(bounds.width-width)/2,bounds.y+(bounds.height-height)/2,width,height);
		}
		lastChange=System.currentTimeMillis();
		return currentBounds;
	}
	
	public static boolean slideComplete() {
		// Compares position and size exactly, so it only becomes true once the clamping in
		// getBounds reaches the target; getBounds must have run at least once.
		return currentBounds.equals(bounds);
	}
	
	public static boolean isFadingOut() {
		return !fadeIn;
	}
	
	public static boolean fadeComplete() {
		// Done 500 ms after startFade, whichever direction was chosen.
		if(System.currentTimeMillis()-startFadeTime>500)
			return true;
		return false;
	}

}
