/*
 * Draws the vertical ruler column of the map: a unit header, an axis line from start to end, and
 * labelled tick marks whose grid lines reach lineLength pixels across the neighbouring slices. Map
 * positions become pixels by dividing by the scale. rescale splits the scale into a power of ten
 * and a mantissa, and draw uses these to pick round tick steps, so draw relies on power and value,
 * which stay zero until rescale runs. Colours and font keep their defaults unless setColors or
 * setFonts supply entries.
 */
package rzpd.browser;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Vector;

public class ScaleSlice extends MapSlice {
    
    private String unit;

    public static final int SCALEWIDTH = 60;

    private int lineLength;

    public static final int FONTSIZE = 9;

    /**
     * Natural log of 10, used to turn Math.log into a base-10 logarithm.
     */
    public final double log10 = Math.log( 10 );

    private Color scaleColor = Color.RED;
    private Color textColor = Color.YELLOW;
    private Color gridColor = Color.BLUE;
    
    private double power;

    private double value;

    private float start;

    private float end;
    
    private Font font;

    private DecimalFormat numberFormat;
    
    private Vector<MapSliceLocation> mapSliceLocation = new Vector<MapSliceLocation>();

    public ScaleSlice( float scale, float start, float end, int lineLength, String unit ) {
	super( scale, start );
	this.start = start;
	this.end = end;
	this.lineLength = lineLength;
	this.unit = unit;

	this.numberFormat = new DecimalFormat( "###,###,###,##0.##" );
    }

    /**
     * Only keys present with a non-null colour replace the defaults; missing keys keep red, yellow
     * and blue.
     */
    public void setColors( HashMap<Map.COLOR, Color> colors ) {
        if ( colors.get( Map.COLOR.SCALE ) != null )
            this.scaleColor  = colors.get( Map.COLOR.SCALE );
        if ( colors.get( Map.COLOR.SCALE_TEXT ) != null )
            this.textColor  = colors.get( Map.COLOR.SCALE_TEXT );
        if ( colors.get( Map.COLOR.SCALE_GRID ) != null )
            this.gridColor  = colors.get( Map.COLOR.SCALE_GRID );
    }
    
    /**
     * Uses containsKey, so a key mapped to null sets font to null, and draw then falls back to a
     * bold 9-point font derived from the current one.
     */
    public void setFonts( HashMap<Map.FONT, Font> fonts ) {
        if ( fonts.containsKey( Map.FONT.SCALE ) )
            this.font  = fonts.get( Map.FONT.SCALE );
    }

    /**
     * Keeps the local start in step with the base class; start is assigned before the base call,
     * which may throw.
     */
    public void setStartFrom( float startFrom ) throws UnableToScaleException {
	start = startFrom;
	super.setStartFrom( startFrom );
    }

    public float getEnd() {
	return this.end;
    }

    public float getStart() {
	return this.start;
    }

    /**
     * Pixel height of the covered range, truncated; for start 0, end 200 and scale 0.05 that is
     * 4000.
     */
    public int getHeight() {
	return new Float( ( end - start ) / getScale() ).intValue();
    }

    /**
     * Example: scale 0.05 gives log10 of about -1.30, so power is -2 and value is 5; scale 2.5
     * gives power 0 and value 2.5, so value lands roughly in [1, 10) for positive scales.
     */
    public void rescale() {
	// split the scale into a power of ten and its mantissa
	this.power = Math.floor( Math.log( getScale() ) / log10 );
	this.value = getScale() / Math.pow( 10, power );
    }

    public int getWidth() {
	return SCALEWIDTH;
    }

    protected int getHeaderOffset() {
	return 30;
    }
    
    public Vector<MapSliceLocation> getInfoLocations(){
        return this.mapSliceLocation;
    }
    
    public void resetMarks() {
    }
    
    /**
     * The ruler has no selectable elements, so coordinate lookups always give null.
     */
    public MapSliceElement getMapSliceElementByCoordinates( int x, int y ){
	return null;
    }

    /**
     * After the second translate, coordinates are map pixels (position / scale) shifted so that
     * startFrom sits at the origin; both translations are undone at the end so the caller's
     * Graphics is left as it was.
     */
    public void draw( Graphics g, Point origin ) {
	g.translate( origin.x, origin.y );

	g.setFont( font != null ? font : g.getFont().deriveFont( Font.BOLD, ScaleSlice.FONTSIZE ) );
	FontMetrics fontMetrics = g.getFontMetrics();

	g.setColor( textColor );
	// Unit header is right-aligned 8 pixels inside the column edge and drawn above the origin.
	g.drawString( unit, SCALEWIDTH - fontMetrics.stringWidth( unit ) - 8, -12 );

	int drawStart = new Float( super.getStartFrom() / getScale() ).intValue();
	g.translate( 0, -drawStart );
	
	int fontHeight = fontMetrics.getAscent();
	g.setColor( scaleColor );

	// Axis line sits 4 pixels inside the column's right edge and runs from start to end in pixel
	// space.
	g.drawLine( SCALEWIDTH - 4, new Float( start / getScale() ).intValue(), SCALEWIDTH - 4,
	        new Float( end / getScale() ).intValue() );


	int tickPixel = 0;

	float advance;

	// Step in mantissa units, chosen so ticks fall roughly 50 to 111 pixels apart: the spacing is
	// advance * 100 / value, so value 5 with advance 5 gives 100 pixels and value 1.9 with advance
	// 1 gives about 53.
	if ( value < 2 )
	    advance = 1;
	else if ( value < 3 )
	    advance = 2;
	else if ( value < 4.5 )
	    advance = 2.5f;
	else
	    advance = 5;

	String scaleText;

        // only draw ticks inside the clip area plus a safety margin
        Rectangle clip = g.getClipBounds();
        int CLIP_SAFE = 100;
        // The clip rectangle is read after the translations, so it is in the same pixel space as
        // tickPixel; the 100-pixel margin keeps labels that straddle the clip edge painted, and
        // with no clip the whole range is drawn.
        int clipYStart = ( ( clip != null && clip.y > CLIP_SAFE ) ? clip.y - CLIP_SAFE : 0 );
        int clipYStop = ( ( clip != null && ( clip.y + clip.height + CLIP_SAFE < Integer.MAX_VALUE ) ) ? clip.y
                + clip.height + CLIP_SAFE : Integer.MAX_VALUE );

        // tickPixel is computed inside the body, so the condition sees the previous tick; the last
        // pass handles the first tick at or past the end and takes the else branch, which labels
        // the exact end value instead.
        for ( float tick = 0; tickPixel < end / getScale(); tick += advance ) {
	    
	    // With scale 0.05 (value 5, advance 5), ticks 0, 5 and 10 map to pixels 0, 100 and 200.
	    tickPixel = new Float( tick * 100 / value ).intValue();

	    if ( tickPixel < clipYStart || tickPixel > clipYStop )
	        continue;

	    if ( tickPixel < end / getScale() ) {
	        g.setColor( gridColor );
                // Label is the map position tick*100/value*scale rounded to one decimal; in the
                // example, pixel 100 gives 100*0.05 = 5.
                scaleText = numberFormat.format( Math.round( tick * 100 / value * getScale() * 10 ) / 10. );
	        g.setColor( textColor );
		g.drawString( scaleText,
			SCALEWIDTH - fontMetrics.stringWidth( scaleText ) - 8,
			tickPixel + ( fontHeight / 2 ) );
	        g.setColor( gridColor );
		g.drawLine( SCALEWIDTH - 7, tickPixel, SCALEWIDTH + lineLength, tickPixel );
	    } else {
	        // The closing label shows end itself and is drawn only when that last tick falls
	        // inside the clip window.
	        scaleText = numberFormat.format( end );
                g.setColor( textColor );
	        g.drawString( scaleText, SCALEWIDTH - fontMetrics.stringWidth( scaleText ) - 1,
	                (int) ( end / getScale() + fontHeight / 2 ) );
	        g.setColor( gridColor );
	        g.drawLine( SCALEWIDTH - 7, (int) ( end / getScale() ), SCALEWIDTH + lineLength, (int) ( end / getScale() ) );
	    }	    
	}

	g.translate( 0, drawStart );
	g.translate( -origin.x, -origin.y );
    }

    /**
     * Column title such as "in cm".
     */
    public String getName() {
	return "in " + unit;
    }
}
