/*
 * Carries a map slice, a pointer position and the slice element that was hit (MapDialog checks it
 * for null) to MapEventHandler callbacks; only the origin can be replaced after construction.
 */
package rzpd.browser.gui.event;

import java.awt.Point;

import rzpd.browser.MapSlice;
import rzpd.browser.MapSliceElement;

public class MapEvent {
	
	private MapSliceElement source;
	private MapSlice mapSlice;
	private Point origin;
		
	public MapEvent(MapSlice mapSlice, Point origin, MapSliceElement source) {
		
		this.source=source;
		this.mapSlice=mapSlice;
		this.origin=origin;		
	}
	
	public MapSliceElement getSource() {return source;}
	public MapSlice getMapSlice() {return mapSlice;}
	public Point getOrigin(){return origin;}
	public void setOrigin(Point origin){this.origin=origin;}	

}
