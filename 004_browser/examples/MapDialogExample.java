import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.util.Vector;

import javax.swing.JDialog;

import rzpd.browser.ConnectionSlice;
import rzpd.browser.Locus;
import rzpd.browser.LocusProvider;
import rzpd.browser.LocusReader;
import rzpd.browser.Map;
import rzpd.browser.MapSlice;
import rzpd.browser.ScaleSlice;
import rzpd.browser.ui.MapDialog;

/**
 * Opens a map dialog on two locus files: a ruler, the two loci and the connections between their
 * equal names. Arguments: the two locus files, optionally the scale (map units per pixel).
 */
public class MapDialogExample {

	public static void main(String[] args) throws Exception {
		float scale = args.length > 2 ? Float.parseFloat(args[2]) : 0.1f;
		LocusProvider left = new LocusReader(new File(args[0]).getName(), "cM", new LineNumberReader(new FileReader(args[0])));
		LocusProvider right = new LocusReader(new File(args[1]).getName(), "cM", new LineNumberReader(new FileReader(args[1])));
		Locus locusLeft = new Locus(scale, left, Locus.Label.RIGHT_ALIGNED);
		Locus locusRight = new Locus(scale, right, Locus.Label.LEFT_ALIGNED);
		ConnectionSlice connection = new ConnectionSlice(scale, locusLeft, locusRight);

		Vector<MapSlice> slices = new Vector<MapSlice>();
		slices.add(new ScaleSlice(scale, Math.min(locusLeft.getStart(), locusRight.getStart()), Math.max(locusLeft.getEnd(), locusRight.getEnd()),
				locusLeft.getWidth() + connection.getWidth() + locusRight.getWidth(), left.getUnit()));
		slices.add(locusLeft);
		slices.add(connection);
		slices.add(locusRight);

		Map map = new Map(scale);
		map.setShowFromZero(false);
		map.setMapSlices(slices);
		MapDialog mapDialog = new MapDialog(map);
		// the program ends when the dialog is closed
		mapDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		mapDialog.setSize(640, 480);
		mapDialog.setVisible(true);
	}
}
