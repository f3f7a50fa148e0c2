package de.lanvevex.mapman.gui.workflow;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.gui.pathway.PathwayDocument;
import de.lanvevex.mapman.gui.project.MappingContainer;
import de.lanvevex.mapman.gui.project.PathwayNode;
import de.lanvevex.mapman.gui.project.ProjectTree;

import java.io.File;
import java.util.Vector;

import javax.swing.JList;

/**
 * Shows data sets, mapped with a mapping, on a pathway picture.
 */
public class PathwayWorkflow extends Workflow {

	JList<File> pathways;

	JList<MappingContainer> mappings;

	JList<DataProvider> data;

	public PathwayWorkflow(ProjectTree projectTree, WorkflowPanel workflowPanel) {
		super(projectTree, workflowPanel, "pathway analysis",
				"Choose a pathway, a mapping and one or more data sets: one data set colours the areas of the pathway, "
						+ "several draw a plot in each area.");
		pathways = addChoice("pathway", false, () -> projectTree.getPathways());
		mappings = addMappingChoice();
		data = addDataChoice("data sets");
	}

	String check() {
		if (pathways.getSelectedValue() == null) {
			return "Please choose a pathway.";
		}
		if (mappings.getSelectedValue() == null) {
			return "Please choose a mapping.";
		}
		if (data.getSelectedValuesList().isEmpty()) {
			return "Please choose at least one data set.";
		}
		return null;
	}

	void open() throws Exception {
		PathwayDocument document = new PathwayNode(pathways.getSelectedValue()).openDocument();
		projectTree.showDocument(document);
		document.setMappingProvider(mappings.getSelectedValue().getMappingProvider());
		document.setDataProvider(new Vector<DataProvider>(data.getSelectedValuesList()));
	}
}
