package de.lanvevex.mapman.gui.map;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.chromosome.MappedPseudoChromosomeProvider;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.image.ChromosomeMapSlice;
import de.lanvevex.mapman.image.PseudoChromosomeMapSlice;
import de.lanvevex.swing.mdi.MDIDocument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JScrollPane;

import rzpd.browser.LocusProvider;
import rzpd.browser.LocusReader;
import rzpd.browser.Map;
import rzpd.browser.MapPanel;
import rzpd.browser.MapSlice;
import rzpd.browser.ScaleSlice;
import rzpd.browser.gui.event.MapEvent;
import rzpd.browser.gui.event.MapEventHandler;

/**
 * Shows data along chromosomes: a ruler, then for each chromosome its bar followed by one column
 * of coloured buckets for each data set. The places of the identifiers come from loci (one
 * LocusProvider a chromosome, the element names being the identifiers); the data comes with
 * setDataProvider.
 */
public class MapDocument extends MDIDocument {
	/** Pixel rows a bucket covers. */
	public static final int BUCKET_SIZE = 2;
	/** Height in pixels the longest chromosome gets at first. */
	private static final int HEIGHT = 600;

	private Vector<LocusProvider> chromosomes;
	private String unit;
	private Vector<DataProvider> dataProvider = new Vector<DataProvider>();
	private Map map;
	private MapPanel mapPanel;

	/**
	 * Reads one chromosome from each file, in the LocusReader format
	 * (<code>start|end|identifier|id|description</code>); the file name without its extension
	 * names the chromosome.
	 */
	public MapDocument(String unit, File... locusFiles) throws Exception {
		this(locusFiles.length == 1 ? locusFiles[0].getName() : "Map", unit, readLoci(unit, locusFiles));
	}

	public MapDocument(String title, String unit, Vector<LocusProvider> chromosomes) throws Exception {
		this.chromosomes = chromosomes;
		this.unit = unit;
		float end = 0;
		for (LocusProvider chromosome : chromosomes) {
			end = Math.max(end, chromosome.getEnd());
		}
		this.map = new Map(end > 0 ? end / HEIGHT : 1);
		// The chromosome slices start at 0 and are no Locus, so the map must start from 0 as well.
		this.map.setShowFromZero(false);
		this.mapPanel = new MapPanel(this.map);
		this.mapPanel.addMapEventHandler(new MapEventHandler() {
			public void clicked(MapEvent mapEvent) {
			}

			public void doubleClicked(MapEvent mapEvent) {
			}

			public void mouseEnter(MapEvent mapEvent) {
				mapPanel.setToolTipText(mapEvent.getSource().info());
			}

			public void mouseExit(MapEvent mapEvent) {
				mapPanel.setToolTipText(null);
			}

			public void popUp(MapEvent mapEvent) {
			}
		});
		super.getContentPane().add(new JScrollPane(this.mapPanel));

		JButton zoomIn = new JButton(rzpd.browser.icons.IconProvider.ZoomIn.getIcon());
		zoomIn.setToolTipText("zoom in");
		zoomIn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mapPanel.zoomIn();
				mapPanel.repaint();
			}
		});
		super.addJButton(zoomIn);
		JButton zoomOut = new JButton(rzpd.browser.icons.IconProvider.ZoomOut.getIcon());
		zoomOut.setToolTipText("zoom out");
		zoomOut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mapPanel.zoomOut();
				mapPanel.repaint();
			}
		});
		super.addJButton(zoomOut);

		super.setTitle(title);
		super.setFrameIcon(IconProvider.ChromosomeFile.getIcon());
		super.setResizable(true);
		super.setIconifiable(true);
		super.setMaximizable(true);
		super.setClosable(true);
		super.setSize(640, 480);
		buildMap();
	}

	private static Vector<LocusProvider> readLoci(String unit, File... locusFiles) throws Exception {
		Vector<LocusProvider> loci = new Vector<LocusProvider>();
		for (File file : locusFiles) {
			String name = file.getName().replaceFirst("\\.[^.]*$", "");
			LineNumberReader reader = new LineNumberReader(new FileReader(file));
			try {
				loci.add(new LocusReader(name, unit, reader));
			} finally {
				reader.close();
			}
		}
		return loci;
	}

	/**
	 * Shows the given data sets, each as one column beside every chromosome, instead of the ones
	 * shown so far.
	 */
	public void setDataProvider(Vector<DataProvider> dataProvider) throws Exception {
		this.dataProvider = dataProvider;
		buildMap();
	}

	private void buildMap() throws Exception {
		float scale = this.map.getScale();
		Vector<MapSlice> slices = new Vector<MapSlice>();
		Vector<PseudoChromosomeMapSlice> columns = new Vector<PseudoChromosomeMapSlice>();
		// The colours span the largest absolute value shown.
		float colorScale = 0;
		float end = 0;
		int width = 0;
		for (int i = 0; i < this.chromosomes.size(); i++) {
			LocusProvider chromosome = this.chromosomes.elementAt(i);
			end = Math.max(end, chromosome.getEnd());
			slices.add(new ChromosomeMapSlice(chromosome.getName(), scale, 0, chromosome.getEnd()));
			for (DataProvider data : this.dataProvider) {
				MappedPseudoChromosomeProvider provider = new MappedPseudoChromosomeProvider(data.getName(), i + 1, chromosome, data);
				colorScale = Math.max(colorScale, provider.getMaximum());
				PseudoChromosomeMapSlice column = new PseudoChromosomeMapSlice(provider, scale, 1, BUCKET_SIZE);
				columns.add(column);
				slices.add(column);
			}
		}
		for (PseudoChromosomeMapSlice column : columns) {
			column.setScaling(colorScale > 0 ? colorScale : 1);
		}
		for (MapSlice slice : slices) {
			width += slice.getWidth();
		}
		slices.insertElementAt(new ScaleSlice(scale, 0, end, width, this.unit), 0);
		this.map.setMapSlices(slices);
		this.mapPanel.revalidate();
		this.mapPanel.repaint();
	}

	public boolean closing() {
		return true;
	}
}
