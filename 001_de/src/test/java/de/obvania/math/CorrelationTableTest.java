package de.obvania.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import de.obvania.view.gui.LauncherJobsTest;
import de.lanvevex.mapman.data.DataProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.Test;

/**
 * Wolfgang's Load Experiment Data: the correlations of a gene over the data sets, with the genes'
 * information, in a table.
 */
public class CorrelationTableTest {

	@Test
	public void tableShowsCoefficientsAndInformationOfEachGene() throws Exception {
		File info = File.createTempFile("info", ".txt");
		info.deleteOnExit();
		Files.write(info.toPath(), "G2\tkinase\ng2\tin the cytosol\n".getBytes());
		Inforeader information = new Inforeader(info.getPath());
		Vector<DataProvider> sets = LauncherJobsTest.experiment(LauncherJobsTest.resource("experiment.txt"));
		String[] genes = { "g1", "g2", "g24" };
		Object[][] rows = new Object[genes.length][];
		for (int i = 0; i < genes.length; i++) {
			// as Wolfgang does: the profile of g1 over the data sets against that of each gene
			double[] selected = new double[sets.size()];
			double[] other = new double[sets.size()];
			for (int j = 0; j < sets.size(); j++) {
				selected[j] = sets.get(j).getSourceDataPoint("g1").getValue();
				other[j] = sets.get(j).getSourceDataPoint(genes[i]).getValue();
			}
			rows[i] = new Object[] { genes[i], Distances.getPearson(selected, other), Distances.getSpearman(selected, other), information.getProperty(genes[i]) };
		}
		JTable table = (JTable) ((JScrollPane) new Cortable(rows).getContentPane().getComponent(0)).getViewport().getView();
		// g1 (2.1, 1.55, -0.18) and g2 (2.2, 1.6, -0.16): r = 0.99990, same ranks
		assertEquals(1.0, (Double) table.getValueAt(0, 1), 1e-12);
		assertEquals(0.99990, (Double) table.getValueAt(1, 1), 1e-5);
		assertEquals(1.0, (Double) table.getValueAt(1, 2), 1e-12);
		// g24 (-2.5, -1.7, -1.6): r = -0.7568
		assertEquals(-0.7568, (Double) table.getValueAt(2, 1), 1e-4);
		assertEquals("kinase; in the cytosol", table.getValueAt(1, 3));
		assertEquals(null, table.getValueAt(2, 3));
	}

	/** File › exit ends the program when no document holds it back. */
	@Test
	public void exitEndsTheProgram() {
		Wolfgang wolfgang = new Wolfgang();
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission permission) {
			}

			public void checkExit(int status) {
				// only a real exit, not the close operation being set
				for (StackTraceElement caller : new Throwable().getStackTrace()) {
					if (caller.getClassName().equals("java.lang.Runtime")) {
						throw new SecurityException("exit " + status);
					}
				}
			}
		});
		try {
			JMenu file = wolfgang.getJMenuBar().getMenu(0);
			((JMenuItem) file.getMenuComponent(file.getMenuComponentCount() - 1)).doClick();
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
			wolfgang.dispose();
		}
	}
}
