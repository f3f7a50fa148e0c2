package de.lanvevex.mapman.gui.workflow;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.gui.chromosomebrowser.ChromosomeBrowser;
import de.lanvevex.mapman.gui.map.MapDocument;
import de.lanvevex.mapman.gui.project.MappingContainer;
import de.lanvevex.mapman.gui.project.ProjectTree;

import java.io.File;
import java.util.Vector;

import javax.swing.JList;

/**
 * Shows data sets along chromosomes: the places come from chromosome position files (one
 * chromosome a file, lines <code>start|end|identifier|id|description</code>, in base pairs) or from
 * the chromosome locations of a mapping's items.
 */
public class MapWorkflow extends Workflow {

	JList<File> chromosomes;

	JList<MappingContainer> mappings;

	JList<DataProvider> data;

	public MapWorkflow(ProjectTree projectTree, WorkflowPanel workflowPanel) {
		super(projectTree, workflowPanel, "map analysis",
				"Choose chromosome position files, or else a mapping whose items carry chromosome locations, "
						+ "and the data sets to show along the chromosomes.");
		chromosomes = addChoice("chromosome positions", true, () -> projectTree.getChromosomeFiles());
		mappings = addMappingChoice();
		data = addDataChoice("data sets");
	}

	String check() {
		if (chromosomes.getSelectedValuesList().isEmpty() == (mappings.getSelectedValue() == null)) {
			return "Please choose either chromosome position files or a mapping.";
		}
		if (data.getSelectedValuesList().isEmpty()) {
			return "Please choose at least one data set.";
		}
		return null;
	}

	void open() throws Exception {
		MapDocument document = chromosomes.getSelectedValuesList().isEmpty() ? new ChromosomeBrowser(mappings
				.getSelectedValue().getMappingProvider()) : new MapDocument("bp", chromosomes.getSelectedValuesList()
				.toArray(new File[0]));
		document.setDataProvider(new Vector<DataProvider>(data.getSelectedValuesList()));
		projectTree.showDocument(document);
	}
}
