/*
 * Tests the k-means cluster document and its dialog, plus where the interactive tooltip opens its
 * popup. Clustering finishes off the test thread, so panels polls the document's components on the
 * event thread until the expected number of PlotPanels appears. Every Swing step the tests take
 * runs on the event thread, through invokeAndWait or a Swing Timer.
 */
package de.lanvevex.mapman.gui.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import de.lanvevex.mapman.data.MappedDataPointSet;
import de.lanvevex.mapman.gui.mapping.SelectableMappingTree;
import de.lanvevex.mapman.gui.mappingbrowser.BinItemNode;
import de.lanvevex.mapman.image.DataPlotLine;
import de.lanvevex.mapman.image.PlotLine;
import de.lanvevex.swing.InteractiveToolTip;
import de.obvania.math.Distances;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class ClusterDocumentTest {

	/**
	 * Set by each test before panels, which reads it, is called.
	 */
	private ClusterDocument document;

	/** @return the panels, once there are as many as expected */
	private Vector<PlotPanel> panels(int count) throws Exception {
		// Up to 100 rounds of 100 ms, about ten seconds; any count other than the expected one,
		// larger ones too, keeps it waiting.
		for (int wait = 0; wait < 100; wait++) {
			Thread.sleep(100);
			final Vector<PlotPanel> panels = new Vector<PlotPanel>();
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					panels.addAll(TestData.find(document.getContentPane(), PlotPanel.class));
				}
			});
			if (panels.size() == count) {
				return panels;
			}
		}
		throw new AssertionError("no clustering into " + count);
	}

	/**
	 * The document clusters into 10, then into 3 clusters when k is changed, one a shape; selecting
	 * table rows marks their lines and tree items.
	 */
	@Test
	public void testClusterAndSelect() throws Exception {
		document = new ClusterDocument(TestData.shapes(10));
		panels(10);
		// Waits for the first clustering into 10 before the spinner inside the first of
		// getJButtons is set to 3, which starts a new clustering.
		final JSpinner spinner = TestData.find(document.getJButtons()[0], JSpinner.class).get(0);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				spinner.setValue(3);
			}
		});
		final Vector<PlotPanel> panels = panels(3);
		// One row per panel, holding the data point sets of that panel's lines.
		MappedDataPointSet[][] clusters = new MappedDataPointSet[3][];
		for (int i = 0; i < 3; i++) {
			DataPlotLine[] lines = panels.get(i).getPlotLines();
			clusters[i] = new MappedDataPointSet[lines.length];
			for (int j = 0; j < lines.length; j++) {
				clusters[i][j] = lines[j].getMappedDataPointSet();
			}
		}
		assertEquals(30, ClusteringTest.assertGrouped(clusters, 3));

		final ClusterTable table = TestData.find(document.getContentPane(), ClusterTable.class).get(0);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// what focusing the second panel does, then a user's selection of two rows
				for (java.awt.event.FocusListener listener : panels.get(1).getFocusListeners()) {
					listener.focusGained(null);
				}
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
				table.setRowSelectionInterval(0, 1);
			}
		});
		assertEquals(10, table.getRowCount());
		// Only panel 1, the focused one, gets the two selected lines; panel 0 keeps none.
		assertEquals(2, panels.get(1).getSelectedPlotLines().length);
		assertEquals(0, panels.get(0).getSelectedPlotLines().length);
		SelectableMappingTree tree = TestData.find(document.getContentPane(), SelectableMappingTree.class).get(0);
		HashSet<Object> marked = new HashSet<Object>(), selected = new HashSet<Object>();
		// Collects the bin items of every selected BinItemNode, depth first; they must be exactly
		// the bin items of panel 1's selected lines.
		for (Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration(); nodes
				.hasMoreElements();) {
			Object node = nodes.nextElement();
			if (node instanceof BinItemNode && ((BinItemNode) node).isSelected()) {
				marked.add(((BinItemNode) node).getBinItem());
			}
		}
		for (PlotLine line : panels.get(1).getSelectedPlotLines()) {
			selected.add(((DataPlotLine) line).getMappedDataPointSet().getBinItem());
		}
		assertEquals(selected, marked);
	}

	/** closing the k-means dialog by its window control cancels it */
	@Test(timeout = 20000)
	public void testKMeansDialogClosedIsCancelled() throws Exception {
		// ok starts true, so only a false returned by showDialog passes.
		final boolean[] ok = { true };
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				final KMeansDialog dialog = new KMeansDialog();
				// the modal dialog's own event loop runs the timer once the dialog shows
				final Timer timer = new Timer(100, null);
				timer.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (dialog.isShowing()) {
							// The timer stops before sending the close, so the dialog gets it only
							// once.
							timer.stop();
							dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
						}
					}
				});
				timer.start();
				// showDialog blocks until the dialog goes away; the 20 second timeout ends the
				// test if the close never comes.
				ok[0] = dialog.showDialog(null);
			}
		});
		assertFalse(ok[0]);
	}

	/** reset shows the distance it restores */
	@Test
	public void testKMeansDialogResetShowsTheDistance() throws Exception {
		KMeansDialog dialog = new KMeansDialog();
		JComboBox<?> box = TestData.find(dialog.getContentPane(), JComboBox.class).get(0);
		// Pearson is chosen first so reset has something to undo; afterwards both the dialog's
		// value and the combo box must show Euclid.
		box.setSelectedItem(Distances.DIST.PEARSON_DISTANCE);
		for (JButton button : TestData.find(dialog.getContentPane(), JButton.class)) {
			if ("reset".equals(button.getText())) {
				button.doClick();
			}
		}
		assertEquals(Distances.DIST.EUCLID_DISTANCE, dialog.getDistance());
		assertEquals(Distances.DIST.EUCLID_DISTANCE, box.getSelectedItem());
	}

	/** a tooltip popup for a point of a component opens at that point on the screen */
	@Test
	public void testToolTipPopUpOpensAtThePoint() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JFrame frame = new JFrame();
				JLabel label = new JLabel("item");
				frame.add(label);
				// The frame sits at 200,150 on screen; the expected point is the label's screen
				// position moved by 5,7.
				frame.setBounds(200, 150, 300, 200);
				frame.setVisible(true);
				new InteractiveToolTip(label).showToolTipAsPopUp(new Point(5, 7), label);
				// The popup is taken to be the frame's first owned window.
				Window popUp = frame.getOwnedWindows()[0];
				Point expected = label.getLocationOnScreen();
				expected.translate(5, 7);
				try {
					assertEquals(expected, popUp.getLocation());
				} finally {
					// Disposed in finally so a failed assertion leaves no window behind.
					popUp.dispose();
					frame.dispose();
				}
			}
		});
	}
}
