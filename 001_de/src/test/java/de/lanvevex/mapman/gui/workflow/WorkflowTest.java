/*
 * Drives each workflow (cluster, Venn, map and pathway) against a project tree built in a
 * temporary folder. Each test selects list entries step by step, checks the message check returns
 * while the choice is incomplete, and checks for null once it is complete. It then calls open and
 * reads the document that was shown from the recorder listening on the tree.
 */
package de.lanvevex.mapman.gui.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.lanvevex.mapman.gui.map.MapDocument;
import de.lanvevex.mapman.gui.pathway.PathwayDocument;
import de.lanvevex.mapman.gui.project.ProjectTree;
import de.lanvevex.mapman.gui.project.ProjectTreeTest;
import de.lanvevex.mapman.gui.stat.ClusterDocument;
import de.lanvevex.mapman.gui.stat.VennAnalysisDocument;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WorkflowTest {

	/**
	 * Gives each test a fresh root folder, which JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ProjectTree tree;

	/**
	 * Collects what the tree shows, so shown.lastElement is the document that open just produced.
	 */
	private ProjectTreeTest.Recorder recorder = new ProjectTreeTest.Recorder();

	@Before
	public void setUp() throws Exception {
		// The tree is rebuilt before each test, so chromosome or pathway files added by one test
		// do not reach another.
		tree = ProjectTreeTest.project(folder.getRoot());
		tree.addProjectListener(recorder);
	}

	@Test
	public void clusterNeedsTwoDataSets() throws Exception {
		ClusterWorkflow workflow = new ClusterWorkflow(tree, null);
		workflow.refresh();
		workflow.data.setSelectedIndex(0);
		// With data chosen but no mapping, the mapping message is reported first.
		assertEquals("Please choose a mapping.", workflow.check());
		workflow.mappings.setSelectedIndex(0);
		assertEquals("Please choose at least two data sets to cluster.", workflow.check());
		workflow.data.setSelectedIndices(new int[] { 0, 1, 2 });
		// One mapping and three data sets make the choice complete.
		assertNull(workflow.check());
		workflow.open();
		assertTrue(recorder.shown.lastElement() instanceof ClusterDocument);
	}

	@Test
	public void vennTakesTwoToFourDataSets() throws Exception {
		VennWorkflow workflow = new VennWorkflow(tree, null);
		workflow.refresh();
		workflow.mappings.setSelectedIndex(0);
		workflow.data.setSelectedIndex(1);
		// The message reports how many data sets are chosen, here 1.
		assertEquals("Please choose two, three or four data sets (1 chosen).", workflow.check());
		workflow.data.setSelectedIndices(new int[] { 0, 2 });
		assertNull(workflow.check());
		workflow.open();
		assertTrue(recorder.shown.lastElement() instanceof VennAnalysisDocument);
	}

	@Test
	public void mapTakesPositionsOrMapping() throws Exception {
		File positions = new File(folder.getRoot(), "chr1.txt");
		Files.write(positions.toPath(), "100|900|at0|at0|gene 0\n2000|2600|at5|at5|gene 5\n".getBytes());
		tree.addFiles(ProjectTree.CHROMOSOMES, new File[] { positions });
		MapWorkflow workflow = new MapWorkflow(tree, null);
		workflow.refresh();
		workflow.data.setSelectedIndex(0);
		// No chromosome file and no mapping chosen: one of the two is needed.
		assertEquals("Please choose either chromosome position files or a mapping.", workflow.check());
		workflow.chromosomes.setSelectedIndex(0);
		workflow.mappings.setSelectedIndex(0);
		// Choosing both gives the same message, so exactly one of the two is allowed.
		assertEquals("Please choose either chromosome position files or a mapping.", workflow.check());
		// Leaves only the chromosome file, which completes the choice.
		workflow.mappings.clearSelection();
		workflow.open();
		assertTrue(recorder.shown.lastElement() instanceof MapDocument);
	}

	@Test
	public void pathwayShowsMappedData() throws Exception {
		File picture = new File(folder.getRoot(), "pathway.png");
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", picture);
		// Only the picture is added to the tree; the annotation with two areas is written beside
		// it in the same folder.
		Files.write(new File(folder.getRoot(), "pathway.xml").toPath(), ("<pathway name=\"pathway.png\">"
				+ "<area id=\"1\" type=\"0\" x=\"50\" y=\"50\"/><area id=\"2\" type=\"0\" x=\"150\" y=\"50\"/></pathway>").getBytes());
		tree.addFiles(ProjectTree.PATHWAYS, new File[] { picture });
		PathwayWorkflow workflow = new PathwayWorkflow(tree, null);
		workflow.refresh();
		workflow.pathways.setSelectedIndex(0);
		workflow.mappings.setSelectedIndex(0);
		assertEquals("Please choose at least one data set.", workflow.check());
		workflow.data.setSelectedIndex(0);
		workflow.open();
		PathwayDocument document = (PathwayDocument) recorder.shown.lastElement();
		// The pathway document carries the chosen mapping, whose bin "1" is named "bin1".
		assertEquals("bin1", document.getMappingProvider().getRootBin().getBin("1").getName());
	}
}
