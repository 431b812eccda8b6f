/*
 * Everything a screen must provide to be shown in the window: painting plus the key, click and
 * wheel events routed to it.
 */
package Main;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

public interface Panel
{
	public void paint(Graphics g);

	public void keyPressed(KeyEvent e);

	public void keyReleased(KeyEvent e);

	public void mouseClicked(MouseEvent e);

	public void mouseWheelMoved(MouseWheelEvent e);
}
