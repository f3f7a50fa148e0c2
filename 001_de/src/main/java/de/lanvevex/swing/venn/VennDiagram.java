/*
 * Draws a Venn diagram of two, three or four sets on a white panel and reports which region a
 * mouse press falls in. The number of values in the VennValues picks the layout: 3 gives two
 * circles, 7 gives three circles and 15 gives four rotated ellipses. Any other count draws only
 * the legend. All placement numbers are units in a 100 by 100 square, multiplied by a scale taken
 * from the panel's shorter side. Each paint rebuilds transformedShapes from the ellipses it draws,
 * and the mouse listener tests presses against those shapes. Hit tests therefore find nothing
 * before the first paint and follow the size last painted.
 */
package de.lanvevex.swing.venn;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

import javax.swing.JPanel;

//==============================================================================
public class VennDiagram extends JPanel {
	/**
	 * Names each region of up to four sets by the sets that contain it; which constants a diagram
	 * uses depends on the layout painted.
	 */
	public enum FIELD {
		A,  AB,  AC,  AD,  ABC,  ABD,  ACD,  ABCD,  B,  BC,  BD,  BCD,  C,  CD,  D
	}
	
	private VennValues values ;
	private VennDiagramListener vennListener ;
	/**
	 * Maps each set field (A to D) to its outline in panel coordinates as last painted;
	 * intersection fields never get an entry.
	 */
	private HashMap<FIELD, Shape> transformedShapes = new HashMap<FIELD, Shape>();
	private static final Color LEGEND_COLOR = Color.GRAY ;
//==============================================================================
	public VennDiagram() {
		super() ;
		this.setVennValues(new VennValues());
		this.init() ;
	}

//==============================================================================
	public VennDiagram(VennValue[] values) {
		super() ;
		this.setVennValues(values) ;
		this.init() ;
	}

//==============================================================================
	public VennDiagram(VennValues values) {
		super() ;
		this.setVennValues(values) ;
		this.init();
	}
//==============================================================================
	private void init() {
		super.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (vennListener == null) {
					return ;
				} // end if
				// A press outside every outline gives null and is dropped without notifying the
				// listener.
				FIELD field = inside(e.getPoint()) ;
				if (field != null) {
					vennListener.FieldActivated(field);
				} // end if
			} // end mousePressed
	
		}) ;
	}
	
//==============================================================================
	public void setVennValues(VennValue[] values) {
		// Copies the array's entries into a new VennValues in array order, and a null array fails
		// in the loop. Neither setter repaints, so a change shows at the next paint.
		this.values = new VennValues() ;
		for (VennValue value : values) {
			this.values.add(value);
		} // end for
	}

//==============================================================================
	public void setVennValues(VennValues values) {
		this.values = values ; 
	}
	
//==============================================================================
	public void setVennDiagramListener(VennDiagramListener vennListener) {
		this.vennListener = vennListener;
	}
//==============================================================================
	public void paintVenn(Graphics2D g2d) {
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, getSize().width, getSize().height);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		Dimension dim = getSize();
		// The shorter side keeps the 100-unit square inside the panel. A 400 by 300 panel gives
		// scale 3.0, which puts unit point (50,30) at pixel (150,90).
		double scale = (dim.height < dim.width ? dim.height : dim.width) / 100d;
		// Only the ellipses drawn below count for hit tests.
		transformedShapes.clear();
		// A size other than 3, 7 or 15 matches no case, so no outlines are stored and every hit
		// test then fails.
		switch (values.size()) {
			case 3:
				paintVenn3(g2d,scale) ;
				break;
			case 7:
				paintVenn7(g2d,scale) ;
				break;
			case 15:
				paintVenn15(g2d,scale) ;
				break;
		} // end switch
		drawVennLegend(g2d,scale,new Point(10,80)) ;
	} // end paintVenn

//==============================================================================
	private synchronized void drawElli(Graphics2D g2d, double scale, Color color, double theta, double x, double y, double width, double height, FIELD field) {
		g2d.setStroke(new BasicStroke(2));
		g2d.setColor(color) ;
		AffineTransform origTransform = g2d.getTransform();
		// The rotation turns about the ellipse's top-left corner, not its centre, so the placement
		// numbers in the paint methods give the corner of the unrotated box.
		g2d.rotate(theta, x * scale, y * scale);
		Shape shape = new Ellipse2D.Double(x * scale, y * scale, width * scale, height * scale) ; 
		g2d.draw(shape);
		// Restoring the saved transform stops the rotation from carrying over to the labels drawn
		// afterwards.
		g2d.setTransform(origTransform);
		// Applies the same rotation to the shape itself, so the stored outline is in the same
		// coordinates as mouse points.
		transformedShapes.put(
				field,
				AffineTransform.getRotateInstance(theta, x*scale, y*scale).createTransformedShape(shape));
	} // end drawElli
//==============================================================================
	public FIELD inside(Point point) {
		// Tests each set outline and returns the most specific region: all four sets first, then
		// the triples, then the pairs, and the single sets last. A point inside A and C only gives
		// AC. Outlines that were not drawn count as false, so only regions of drawn sets can
		// result.
		boolean a = inside(FIELD.A,point)	, 
			    b = inside(FIELD.B,point)	, 
			    c = inside(FIELD.C,point)	, 
			    d = inside(FIELD.D,point)	; 

		if (a & b & c & d) {
			return FIELD.ABCD;
		} // end if
		if (a & b & c) {
			return FIELD.ABC;
		} // end if
		if (a & b & d) {
			return FIELD.ABD;
		} // end if
		if (a & c & d) {
			return FIELD.ACD;
		} // end if
		if (b & c & d) {
			return FIELD.BCD;
		} // end if
		if (a & b) {
			return FIELD.AB;
		} // end if
		if (a & c) {
			return FIELD.AC;
		} // end if
		if (a & d) {
			return FIELD.AD;
		} // end if
		if (b & c) {
			return FIELD.BC;
		} // end if
		if (b & d) {
			return FIELD.BD;
		} // end if
		if (c & d) {
			return FIELD.CD;
		} // end if
		if (a) {
			return FIELD.A;
		} // end if
		if (b) {
			return FIELD.B;
		} // end if
		if (c) {
			return FIELD.C;
		} // end if
		if (d) {
			return FIELD.D;
		} // end if
		
		return null;
	}
	
	private boolean inside(FIELD field, Point point) {
		Shape shape = transformedShapes.get(field);
		// A field with no outline from the last paint counts as outside.
		return shape == null ? false : shape.contains(point);
	} // end inside
//==============================================================================
	public String getVennValue(FIELD field) {
		VennValue vennValue = values.getValue(field);
		return Double.toString(vennValue.value);
	} // end getVennValue

//==============================================================================
	private void drawVennValue(Graphics2D g2d, double scale, VennValue vennValue, double x, double y, Color... colours) {
		g2d.setColor(vennValue.color);
		// Picks a bold font size by scale band: below 1 gives 6pt, below 2 gives 8pt, below 4
		// gives 12pt, and anything larger gives 16pt. The float deriveFont sets the size outright,
		// so repeated calls do not compound.
		if (scale < 1) {
			g2d.setFont(g2d.getFont().deriveFont(Font.BOLD).deriveFont(6f)); // bold
		} else if (scale < 2) {
			g2d.setFont(g2d.getFont().deriveFont(Font.BOLD).deriveFont(8f)); // bold
		} else if (scale < 4) {
			g2d.setFont(g2d.getFont().deriveFont(Font.BOLD).deriveFont(12f)); // bold
		} else {
			g2d.setFont(g2d.getFont().deriveFont(Font.BOLD).deriveFont(16f)); // bold
		} // end if
		Rectangle2D bounds = g2d.getFontMetrics().getStringBounds(Double.toString(vennValue.value), g2d);
		// Centres the text horizontally on the unit point and puts the baseline half a text height
		// below it.
		int posX	= (int)((x*scale)-(bounds.getWidth()/2)) ; 
		int posY	= (int)((y*scale)+(bounds.getHeight()/2));
		g2d.drawString(Double.toString(vennValue.value), posX, posY);
	
		// -------------------------------------------------------------------------------	
		// unterstriche
		int counter = 0;
		if (scale > 2) {
			g2d.setStroke(new BasicStroke(2));
		} // end if scale
		
		for (Color color : colours) {
			counter = counter + (scale > 2 ? 4 : 3);
			g2d.setColor(color);
			g2d.drawLine((int) ((x * scale) - (bounds.getWidth() / 2)), (int) ((y * scale) + (bounds.getHeight() / 2) + counter), (int) ((x * scale) + (bounds.getWidth() / 2)), (int) ((y * scale) + (bounds.getHeight() / 2) + counter));
		} // end for colours
	} // end drawVennValue

//==============================================================================
	private void paintVenn3(Graphics2D g2d, double scale) {
		VennValue vennValue = values.getValue(FIELD.A);
		// The two 50-unit circles span x 10 to 60 and 40 to 90. They overlap between 40 and 60, so
		// the AB value sits at 50 and the A and B labels sit where only one circle covers.
		drawElli(g2d,scale, vennValue.color, 0, 10,  8,50,50,FIELD.A);
		drawVennValue(g2d,scale,vennValue,28,30) ; 

		vennValue = values.getValue(FIELD.B);
		drawElli(g2d, scale, vennValue.color, 0, 40,  8,50,50,FIELD.B);
		drawVennValue(g2d,scale,vennValue,72,30) ; 

		vennValue = values.getValue(FIELD.AB);
		drawVennValue(g2d,scale,vennValue,50,30,values.getValue(FIELD.A).color,values.getValue(FIELD.B).color) ;
	} // end paintVenn3

//==============================================================================
	private void paintVenn7(Graphics2D g2d, double scale) {
		VennValue vennValue = values.getValue(FIELD.A);
		drawElli(g2d,scale, vennValue.color, 0, 10,  3,50,50,FIELD.A);
		drawVennValue(g2d,scale,vennValue,30,28) ; 

		vennValue = values.getValue(FIELD.B);
		drawElli(g2d, scale, vennValue.color, 0, 40,  3,50,50,FIELD.B);
		drawVennValue(g2d,scale,vennValue,70,28) ; 

		vennValue = values.getValue(FIELD.C);
		// C spans x 25 to 75, centred below A and B, so all three circles meet near the middle,
		// where the ABC value is placed.
		drawElli(g2d, scale, vennValue.color, 0, 25, 28,50,50,FIELD.C);
		drawVennValue(g2d,scale,vennValue,50,63) ; 

		vennValue = values.getValue(FIELD.AB);
		drawVennValue(g2d,scale,vennValue,50,20,values.getValue(FIELD.A).color,values.getValue(FIELD.B).color) ;

		vennValue = values.getValue(FIELD.ABC);
		drawVennValue(g2d,scale,vennValue,50,35,values.getValue(FIELD.A).color,values.getValue(FIELD.B).color,values.getValue(FIELD.C).color);

		vennValue = values.getValue(FIELD.BC);
		drawVennValue(g2d,scale,vennValue,65,43,values.getValue(FIELD.B).color,values.getValue(FIELD.C).color) ;

		vennValue = values.getValue(FIELD.AC);
		drawVennValue(g2d,scale,vennValue,35,43,values.getValue(FIELD.A).color,values.getValue(FIELD.C).color) ;
	} // end paintVenn7

//==============================================================================
	private void paintVenn15(Graphics2D g2d, double scale) {
		VennValue vennValue = values.getValue(FIELD.A);
		// A and B are turned by minus 45 degrees and C and D by plus 45 degrees, each about its
		// own top-left corner. The label points below are fixed unit positions, one for each
		// region.
		drawElli(g2d, scale, vennValue.color, -Math.PI / 4, -10.3, 31.8,45,80,FIELD.A);
		drawVennValue(g2d,scale,vennValue,12,33) ; 

		vennValue = values.getValue(FIELD.B);
		drawElli(g2d, scale, vennValue.color, -Math.PI / 4, 6, 22.6,45,80,FIELD.B);
		drawVennValue(g2d,scale,vennValue,32,7) ; 

		vennValue = values.getValue(FIELD.C);
		drawElli(g2d, scale, vennValue.color, Math.PI / 4, 62, -9.5,45,80,FIELD.C);
		drawVennValue(g2d,scale,vennValue,66,7) ; 

		vennValue = values.getValue(FIELD.D);
		drawElli(g2d, scale, vennValue.color, Math.PI / 4, 78.5, 0,45,80,FIELD.D);
		drawVennValue(g2d,scale,vennValue,88,33) ; 

		vennValue = values.getValue(FIELD.AB);
		drawVennValue(g2d,scale,vennValue,24,16,values.getValue(FIELD.A).color,values.getValue(FIELD.B).color) ;

		vennValue = values.getValue(FIELD.CD);
		drawVennValue(g2d,scale,vennValue,74,16,values.getValue(FIELD.C).color,values.getValue(FIELD.D).color) ;

		vennValue = values.getValue(FIELD.BC);
		drawVennValue(g2d,scale,vennValue,49, 12,values.getValue(FIELD.B).color,values.getValue(FIELD.C).color);

		vennValue = values.getValue(FIELD.ABC);
		drawVennValue(g2d,scale,vennValue,34,29,values.getValue(FIELD.A).color,values.getValue(FIELD.B).color,values.getValue(FIELD.C).color);

		vennValue = values.getValue(FIELD.BCD);
		drawVennValue(g2d,scale,vennValue,64,29,values.getValue(FIELD.B).color,values.getValue(FIELD.C).color,values.getValue(FIELD.D).color);

		vennValue = values.getValue(FIELD.AC);
		drawVennValue(g2d,scale,vennValue,25,52,values.getValue(FIELD.A).color,values.getValue(FIELD.C).color);

		vennValue = values.getValue(FIELD.BD);
		drawVennValue(g2d,scale,vennValue,73,52,values.getValue(FIELD.B).color,values.getValue(FIELD.D).color);

		vennValue = values.getValue(FIELD.ABCD);
		drawVennValue(g2d,scale,vennValue,49,48,values.getValue(FIELD.A).color,values.getValue(FIELD.B).color,values.getValue(FIELD.C).color,values.getValue(FIELD.D).color) ;

		vennValue = values.getValue(FIELD.AD);
		drawVennValue(g2d,scale,vennValue,49,68,values.getValue(FIELD.A).color,values.getValue(FIELD.D).color);

		vennValue = values.getValue(FIELD.ABD);
		drawVennValue(g2d,scale,vennValue,60,61,values.getValue(FIELD.A).color,values.getValue(FIELD.B).color,values.getValue(FIELD.D).color);

		vennValue = values.getValue(FIELD.ACD);
		drawVennValue(g2d,scale,vennValue,39,61,values.getValue(FIELD.A).color,values.getValue(FIELD.C).color,values.getValue(FIELD.D).color);
	} // end paintVenn15
//==============================================================================
	private void drawVennLegend(Graphics2D g2d, double scale, Point position) {
		// Converts the unit position to pixels with the same scale as the shapes.
		position = new Point((int) (position.x * scale), (int) (position.y * scale));
		// The legend uses its own bands: below 1 gives 5pt, below 1.2 gives 6pt, below 3 gives
		// 10pt, and anything larger gives 16pt.
		if (scale < 1) {
			g2d.setFont(g2d.getFont().deriveFont(Font.BOLD).deriveFont(5f)); // bold
		} else if (scale < 1.2) {
			g2d.setFont(g2d.getFont().deriveFont(Font.BOLD).deriveFont(6f)); // bold
		} else if (scale < 3) {
			g2d.setFont(g2d.getFont().deriveFont(Font.BOLD).deriveFont(10f)); // bold
		} else {
			g2d.setFont(g2d.getFont().deriveFont(Font.BOLD).deriveFont(16f)); // bold
		} // end if 

		int y = position.y;
		for (VennValue vennValue : values) {
			// A value without a description is skipped and takes no line.
			if (vennValue.description != null) {
				// Steps down by 0.7 of the current line height before drawing, so even the first
				// entry sits below the start point.
				y = (int) (y + g2d.getFontMetrics().getHeight() * 0.7f);
				// The italic style is derived from the current font, so it carries over to later
				// entries.
				g2d.setFont(g2d.getFont().deriveFont(Font.ITALIC));

				g2d.setColor(vennValue.color);
				// A 7-pixel dot in the set's colour, raised by 0.4 of the line height, with the
				// gray text 10 pixels to its right.
				g2d.fillOval(position.x, y - (int) (g2d.getFontMetrics().getHeight() * 0.4f), 7, 7);
				g2d.setColor(LEGEND_COLOR);
				g2d.drawString(vennValue.description, position.x + 10, y);
			} // end if
		} // end for
	} // end drawVennLegend

//==============================================================================
	@Override
	public void paintComponent(Graphics g) {
		// paintVenn fills the whole panel with white itself before drawing.
		this.paintVenn((Graphics2D)g) ;
	} // end paintComponent

//==============================================================================
	class VennLocation extends Rectangle {
		FIELD field;
		public VennLocation(int x, int y, int width, int height, FIELD field) {
			super(x,y,width,height);
			this.field = field;
		} // end VennLocation
	} // end class VennLocation

//==============================================================================

} // end public class VennDiagram
