/*
 * Implemented by game screens that the menu can hand control back to through resume.
 */
package Main;

public interface MenuPanel extends Panel
{
	public void resume();
}
