/*
 * Adapter base for map mouse events: every callback is a no-op, so subclasses override only what
 * they need.
 */
package rzpd.browser.gui.event;

public abstract class MapEventHandler {
	public void clicked(MapEvent mapEvent) {}
	public void doubleClicked(MapEvent mapEvent) {}
	public void popUp(MapEvent mapEvent) {}
	public void mouseEnter(MapEvent mapEvent) {}
	public void mouseExit(MapEvent mapEvent) {}	

}
