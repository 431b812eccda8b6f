package Main;

import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferStrategy;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * setResolution must set width and height before the constructor runs.
 */
public class GameWindow extends JFrame implements Runnable,MouseListener, MouseWheelListener, KeyListener {
	private static int width;
	private static int height;
	private static boolean fullscreen;
	private static Panel panel;
	public static boolean errors;
	public static int drawY;
	public static int drawX;
	public static int drawHeight;
	public static int drawWidth;
	
	public GameWindow() {
		setTitle("SuperJan");
		setBounds((Toolkit.getDefaultToolkit().getScreenSize().width - width)/2,(Toolkit.getDefaultToolkit().getScreenSize().height - height)/2,width,height);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		addKeyListener(this);
		addMouseListener(this);
		addMouseWheelListener(this);
		try {
			setIconImage(ImageIO.read(this.getClass().getResourceAsStream("image/icon.png")));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Must come before the frame becomes displayable, because AWT rejects decoration changes
		// after that.
		setUndecorated(fullscreen);
		if(fullscreen) {
			setResizable(false);
			GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().setFullScreenWindow(this);
			// If no display mode matches, the settings are reset and the mode is tried once more.
			// A second failure leaves fullscreen and builds a windowed replacement, which becomes
			// Main.window, and this instance is disposed without starting its paint thread.
			if(!setCorrectDisplayMode()) {
				Settings.reset();
				if(!setCorrectDisplayMode()) {
					GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().setFullScreenWindow(null);
					dispose();
					GameWindow.fullscreen=false;
					new GameWindow();
					return;
				}
			}
		} else {
			setVisible(true);
			// The drawing area is at least 800x600 plus the title and border insets, which are
			// only known once the frame is visible.
			setMinimumSize(new Dimension(800,600+getInsets().top+getInsets().bottom));
			setSize(getMinimumSize());
			setExtendedState(MAXIMIZED_BOTH);
		}
		Main.window=this;
		new Thread(this,"Paint commander").start();
	}
	
	@Override
	public void run() {
		// Only Windows uses a buffer strategy with offsets drawX and drawY. Elsewhere a Swing
		// panel repaints and draws from 0,0.
		boolean useBuffer=System.getProperty("os.name").toLowerCase().indexOf("win")!=-1;
		long timeDifference;
		long startTime;
		Graphics graphics;
		PaintPanel paintPanel=null;
		BufferStrategy buffer=null;
		if(!useBuffer) {
			paintPanel=new PaintPanel();
			add(paintPanel);
			// The frame is already showing, so the new panel must be laid out to get a size.
			validate();
		} else {
			createBufferStrategy(2);
			buffer=getBufferStrategy();
			GameWindow.drawX=getInsets().left;
			GameWindow.drawY=getInsets().top;
		}
		// Hiding the window ends this thread, which is how setFullscreen retires the old frame.
		while(isVisible()) {
			if(panel!=null) {
				// Recomputed every frame so that resizes take effect.
				GameWindow.drawHeight=getHeight()-getInsets().top-getInsets().bottom;
				GameWindow.drawWidth=getWidth()-getInsets().left-getInsets().right;
				if(useBuffer) {
					startTime=System.currentTimeMillis();
					graphics=buffer.getDrawGraphics();
					panel.paint(graphics);
					graphics.dispose();
					// A paint that sets errors drops the frame without showing it.
					if(errors) {
						errors=false;
						continue;
					}
					buffer.show();
					timeDifference=System.currentTimeMillis()-startTime;
					// Targets about 15 ms per frame. If painting took 5 ms, the thread sleeps 10
					// ms.
					if(15-timeDifference>0)
						try {
							Thread.sleep(15-timeDifference);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
				} else {
					// Painted from this thread, so fades still show while a key handler sleeps on
					// the event thread.
					paintPanel.paintImmediately(0,0,paintPanel.getWidth(),paintPanel.getHeight());
					try {
						Thread.sleep(15);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private static class PaintPanel extends JPanel {
		
		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			if(GameWindow.panel!=null)
				GameWindow.panel.paint(g);
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if(panel!=null)
			panel.keyPressed(e);
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if(panel!=null)
			panel.keyReleased(e);
	}

	@Override
	public void keyTyped(KeyEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	@Override
	public void mousePressed(MouseEvent e) {}

	@Override
	public void mouseReleased(MouseEvent e) {}

	@Override
	public void mouseClicked(MouseEvent e) {
		if(panel!=null)
			panel.mouseClicked(e);
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		if(panel!=null)
			panel.mouseWheelMoved(e);
	}
	
	public static void setPanel(Panel panel) {
		GameWindow.panel=panel;
	}
	
	/**
	 * Picks the first mode with matching width and height, whatever its refresh rate or bit depth.
	 */
	private static boolean setCorrectDisplayMode() {
		for(DisplayMode mode : GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDisplayModes()) {
			if(mode.getWidth()==width && mode.getHeight()==height) {
				GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().setDisplayMode(mode);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Changes the display mode at once only if a fullscreen window exists, as only that may change
	 * it. Otherwise the values are just stored for the constructor.
	 */
	public static void setResolution(int width, int height) {
		GameWindow.width=width;
		GameWindow.height=height;
		if(Main.window!=null && fullscreen)
			setCorrectDisplayMode();
	}
	
	/**
	 * A changed setting replaces the window, because decoration cannot change on a displayable
	 * frame. The old one leaves fullscreen and is disposed; the new one becomes Main.window.
	 */
	public static void setFullscreen(boolean enabled) {
		if(fullscreen==enabled) return;
		GameWindow.fullscreen=enabled;
		if(Main.window!=null) {
			Main.window.setVisible(false);
			if(!enabled)
				GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().setFullScreenWindow(null);
			Main.window.dispose();
			new GameWindow();
		}
	}
	
	public static boolean fullscreen() {
		return fullscreen;
	}
	
	public static Panel getPanel() {
		return panel;
	}
}
