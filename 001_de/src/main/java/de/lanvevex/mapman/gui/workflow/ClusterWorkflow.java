package de.lanvevex.mapman.gui.workflow;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.MappedDataSetProvider;
import de.lanvevex.mapman.gui.project.MappingContainer;
import de.lanvevex.mapman.gui.project.ProjectTree;
import de.lanvevex.mapman.gui.stat.ClusterDocument;

import java.util.Vector;

import javax.swing.JList;

/**
 * Clusters the items of a mapping by their values in two or more data sets.
 */
public class ClusterWorkflow extends Workflow {

	JList<MappingContainer> mappings;

	JList<DataProvider> data;

	public ClusterWorkflow(ProjectTree projectTree, WorkflowPanel workflowPanel) {
		super(projectTree, workflowPanel, "cluster analysis",
				"Choose a mapping and two or more data sets: the mapped items are clustered by their values (k-means).");
		mappings = addMappingChoice();
		data = addDataChoice("data sets (two or more)");
	}

	String check() {
		if (mappings.getSelectedValue() == null) {
			return "Please choose a mapping.";
		}
		if (data.getSelectedValuesList().size() < 2) {
			return "Please choose at least two data sets to cluster.";
		}
		return null;
	}

	void open() throws Exception {
		projectTree.showDocument(new ClusterDocument(new MappedDataSetProvider(mappings.getSelectedValue()
				.getMappingProvider(), new Vector<DataProvider>(data.getSelectedValuesList()))));
	}
}
