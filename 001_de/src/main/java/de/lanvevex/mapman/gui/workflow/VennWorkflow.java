package de.lanvevex.mapman.gui.workflow;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.MappedDataSetProvider;
import de.lanvevex.mapman.gui.project.MappingContainer;
import de.lanvevex.mapman.gui.project.ProjectTree;
import de.lanvevex.mapman.gui.stat.VennAnalysisDocument;

import java.util.Vector;

import javax.swing.JList;

/**
 * Compares two to four data sets in a Venn diagram.
 */
public class VennWorkflow extends Workflow {

	JList<MappingContainer> mappings;

	JList<DataProvider> data;

	public VennWorkflow(ProjectTree projectTree, WorkflowPanel workflowPanel) {
		super(projectTree, workflowPanel, "Venn diagram",
				"Choose a mapping and two to four data sets: the diagram counts the mapped items of each data set "
						+ "beyond a threshold and their overlaps.");
		mappings = addMappingChoice();
		data = addDataChoice("data sets (two to four)");
	}

	String check() {
		if (mappings.getSelectedValue() == null) {
			return "Please choose a mapping.";
		}
		int count = data.getSelectedValuesList().size();
		if (count < 2 || count > 4) {
			return "Please choose two, three or four data sets (" + count + " chosen).";
		}
		return null;
	}

	void open() throws Exception {
		VennAnalysisDocument document = new VennAnalysisDocument(new MappedDataSetProvider(mappings.getSelectedValue()
				.getMappingProvider(), new Vector<DataProvider>(data.getSelectedValuesList())));
		// the document gives itself no size
		document.pack();
		projectTree.showDocument(document);
	}
}
