/*
 * Builds vertical map views from locus data and opens them in a dialog for visual inspection; no
 * method asserts anything. Data comes either from text files read by LocusReader or from database
 * tables loaded through Engine, which getLocusReader copies into a LocusReader.
 * getMapSlicesByLocusReaders lays the loci out left to right, with a ConnectionSlice between each
 * neighbouring pair and a ScaleSlice in front spanning all of them. showMapBrowser then blocks the
 * calling thread until the dialog is closed.
 */
package rzpd.browser;

import gabi.Engine;
import gabi.basic.Chromosomalmap;
import gabi.basic.Chromosomalmap_element;
import gabi.basic.Colourcode;

import java.awt.Color;
import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Vector;

import junit.framework.TestCase;

import oracle.jdbc.driver.OracleConnection;
import oracle.jdbc.driver.OracleDriver;

import rzpd.browser.ui.MapDialog;

public class TestMapBrowser extends TestCase {

    private MapPanel mapPanel;
    /**
     * Map units per pixel: ScaleSlice divides positions by it, so 0.05 gives 20 pixels per unit.
     */
    private float scale = 0.05f;

    /**
     * Relative paths, resolved against the working directory the tests run from.
     */
    private static final File fileAraData = new File( "data/ara1.txt" );
    private static final File fileData = new File( "data/data.txt" );
    private static final File fileDataI = new File( "data/data_I.txt" );
    private static final File fileDataI_I = new File( "data/data_I_I.txt" );
    private static final File fileDataI_II = new File( "data/data_I_II.txt" );
    private static final File filePartialI = new File( "data/partial_data_I_I.txt" );
    private static final File filePartialII = new File( "data/partial_data_I_II.txt" );
    
    /**
     * locusReader1 feeds both locus0 and locus2, so the first and third columns draw from the same
     * provider with different label alignment; the ruler takes locus0's range, and its grid lines
     * are only as wide as locus0.
     */
    public void testMap() throws Exception {
	LocusProvider locusReader1 = new LocusReader( "part1", "bp", new LineNumberReader( new FileReader( filePartialI ) ) );
	LocusProvider locusReader2 = new LocusReader( "part2", "bp", new LineNumberReader( new FileReader( filePartialII ) ) );

	Locus locus0 = new Locus( scale, locusReader1, Locus.Label.RIGHT_ALIGNED );
	Locus locus1 = new Locus( scale, locusReader2, Locus.Label.CENTER_ALIGNED );
	Locus locus2 = new Locus( scale, locusReader1, Locus.Label.LEFT_ALIGNED );

	Vector<MapSlice> slices = new Vector<MapSlice>();
	slices.add( new ScaleSlice( scale, locus0.getStart(), locus0.getEnd(), locus0.getWidth(), locusReader1
	                .getUnit() ) );
	slices.add( locus0 );
	slices.add( locus1 );
	slices.add( locus2 );

	showMapBrowser( 0.05f, slices );
    }

    /**
     * JUnit 3 runs only public methods whose names start with test, so this one is not picked up
     * automatically. A ConnectionSlice sits between locusR and locusL, and the ruler's grid length
     * is the sum of all three widths so its lines cross every column.
     */
    public void xtestMapBrowserFromFile() throws Exception {
        LocusProvider locusReaderL = new LocusReader( "links", "cm", new LineNumberReader( new FileReader( fileDataI ) ) );
        LocusProvider locusReaderR = new LocusReader( "rechts", "cm", new LineNumberReader( new FileReader( filePartialII ) ) );

        Locus locusL= new Locus( scale, locusReaderL, Locus.Label.LEFT_ALIGNED );
        Locus locusR = new Locus( scale, locusReaderR, Locus.Label.RIGHT_ALIGNED );
        
        ConnectionSlice connectionSlice = new ConnectionSlice( scale, locusR, locusL );
        
        Vector<MapSlice> slices = new Vector<MapSlice>();
        slices.add( new ScaleSlice( scale, locusL.getStart(), locusL.getEnd(), locusL.getWidth() + connectionSlice.getWidth() + locusR.getWidth(), locusReaderL
                        .getUnit() ) );

        slices.add( locusR );
        slices.add( connectionSlice );
        slices.add( locusL );
        
        showMapBrowser( 0.05f, slices );
    }

    /**
     * Also skipped by the JUnit 3 runner. Any exception is printed to standard output and not
     * rethrown, so the method returns normally even when the connection fails.
     */
    public void xtestMapBrowserFromDatabase() throws Exception {
	Connection con = null;
	try {
	    // The same map id three times gives three copies of one map, joined by two connection
	    // slices.
	    Integer[] mapIds = new Integer[] { new Integer( 1958 ),
	    new Integer( 1958 ), new Integer( 1958 ) };

	    Engine engine = new Engine();

	    // The driver is registered before getConnection so DriverManager can resolve the JDBC URL.
	    DriverManager.registerDriver( new OracleDriver() );
	    con = DriverManager.getConnection(
		    "jdbc:oracle:thin:@172.16.1.9:1521:gabibase",
		    "db_user", "PASSWORD" );
	    ( (OracleConnection) con ).setDefaultRowPrefetch( 500 );

	    engine.setConnection( con );

	    Vector<LocusProvider> locusReaders = new Vector<LocusProvider>();

	    for ( int index = 0; index < mapIds.length; index++ )
		locusReaders.add( getLocusReader( mapIds[ index ], engine ) );

	    showMapBrowser( scale, getMapSlicesByLocusReaders(locusReaders, scale, engine) );
	} catch ( Exception exception ) {
	    exception.printStackTrace( System.out );
	} finally {
	    // Closed in finally so the connection is released on both paths; errors while closing are
	    // only printed.
	    if ( con != null )
		try { con.close(); } catch ( Exception exception ) { exception.printStackTrace( System.out ); }
	}
    }

    /**
     * Expects at least one reader, since elementAt(0) throws ArrayIndexOutOfBoundsException on an
     * empty vector. The first locus is right-aligned, the last left-aligned and any between them
     * centred; with three readers the result is ScaleSlice, Locus0, Conn(0,1), Locus1, Conn(1,2),
     * Locus2. With one reader, that single locus stays right-aligned and no connection is added.
     */
    public Vector<MapSlice> getMapSlicesByLocusReaders( Vector<LocusProvider> locusReaders,
            float scale, Engine engine ) throws Exception {
        Vector<MapSlice> slices = new Vector<MapSlice>();

        slices.add( new Locus( scale, locusReaders.elementAt(0), Locus.Label.RIGHT_ALIGNED ) );

        for ( int index = 1; index < locusReaders.size(); index++ ) {
            Locus locus = new Locus( scale, locusReaders.elementAt( index ),
                    index < locusReaders.size() - 1 ? Locus.Label.CENTER_ALIGNED
                            : Locus.Label.LEFT_ALIGNED );

            // At this point the last element is the Locus added just before, so the cast holds and
            // each connection links neighbouring loci.
            slices.add( new ConnectionSlice( scale, (Locus) slices
                            .elementAt( slices.size() - 1 ), locus ) );
            slices.add( locus );
        }

        // The ruler's range is the union of all locus ranges; scaleStart begins at Float.MAX_VALUE
        // so the first locus start replaces it. Width also counts connection slices, so grid lines
        // span the whole row.
        float scaleStart = Float.MAX_VALUE;
        float scaleEnd = Float.MIN_VALUE;
        int width = 0;

        for ( MapSlice mapSlice : slices ) {
            if ( mapSlice instanceof Locus ) {
                Locus locus = (Locus) mapSlice;

                if ( locus.getStart() < scaleStart )
                    scaleStart = locus.getStart();

                if ( locus.getEnd() > scaleEnd )
                    scaleEnd = locus.getEnd();
            }

            width += mapSlice.getWidth();
        }

        // Built after the loop because it needs the combined range and width, then inserted at
        // index 0 so it comes first; the first reader's unit labels the whole ruler.
        slices.insertElementAt( new ScaleSlice( scale, scaleStart, scaleEnd, width, locusReaders
                        .elementAt(0).getUnit() ), 0 );

        return slices;
    }
    
    
    /**
     * Reads the map header and all its elements through Engine and copies them into a LocusReader
     * in the order returned. An element with no stop position becomes a point whose stop equals
     * its start. The popup text joins the name, ": ", the position and the map unit, with no space
     * before the unit.
     */
    private LocusProvider getLocusReader( Integer mapId, Engine engine )throws Exception {
        Chromosomalmap map = engine.selectChromosomalmap( new Chromosomalmap()
                        .setMapid( mapId ) );

        Chromosomalmap_element[] mapElements = engine
                        .selectMultipleChromosomalmap_element( new Chromosomalmap_element()
                                        .setMapid( mapId ) );

        LocusReader locusReader = new LocusReader( map.getMapname(), map.getMapunit() );

        for ( int index = 0; index < mapElements.length; index++ ) {
            Chromosomalmap_element mapElement = mapElements[ index ];

            // Each coloured element costs one extra colour-code query; the first six characters of
            // the code are read as hex pairs for red, green and blue, so "FF8000" gives (255, 128,
            // 0).
            if ( mapElement.getColour() != null ) {
                Colourcode colourCode = engine
                                .selectColourcode( new Colourcode()
                                                .setColour( mapElement.getColour() ) );

                Color color = new Color( Integer.parseInt( colourCode
                                .getColourcode().substring( 0, 2 ), 16 ), Integer
                                .parseInt( colourCode.getColourcode().substring( 2, 4 ),
                                                16 ), Integer.parseInt( colourCode.getColourcode()
                                                .substring( 4, 6 ), 16 ) );

                locusReader.addLocusElement( new LocusElement( mapElement
                                .getChromosomalposition().floatValue(),
                                mapElement.getChromosomalposition_stop() != null ? mapElement
                                                .getChromosomalposition_stop().floatValue()
                                                : mapElement.getChromosomalposition()
                                                                .floatValue(), mapElement
                                                .getElementname(), mapElement.getBioobjectid()
                                                .toString(), mapElement.getElementname() + ": "
                                                + mapElement.getChromosomalposition()
                                                + map.getMapunit(), color ) );
            } else
                locusReader.addLocusElement( new LocusElement( mapElement
                                .getChromosomalposition().floatValue(),
                                mapElement.getChromosomalposition_stop() != null ? mapElement
                                                .getChromosomalposition_stop().floatValue()
                                                : mapElement.getChromosomalposition()
                                                                .floatValue(), mapElement
                                                .getElementname(), mapElement.getBioobjectid()
                                                .toString(), mapElement.getElementname() + ": "
                                                + mapElement.getChromosomalposition()
                                                + map.getMapunit() ) );
        }

        return locusReader;
    }
    

    /**
     * The dialog opens at 640 by 480 pixels, and the loop polls isVisible every 100 ms, so the
     * calling thread waits here until the dialog is hidden.
     */
    public void showMapBrowser( float mapScale, Vector<MapSlice> slices ) throws Exception {
        Map map = new Map( mapScale );
        map.setShowFromZero( false );
        map.setMapSlices( slices );

        MapDialog mapDialog = new MapDialog( map );
        mapDialog.setSize( 640, 480 );
        mapDialog.setVisible( true );
        mapDialog.invalidate();

        while ( mapDialog.isVisible() )
            Thread.sleep( 100 );
    }
}
