package de.lanvevex.mapman.gui.workflow;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.gui.project.MappingContainer;
import de.lanvevex.mapman.gui.project.ProjectTree;
import de.obvania.view.gui.AnalysisTrail;
import de.obvania.view.gui.DataPacket;
import de.obvania.view.gui.PageManDocument;
import de.obvania.view.gui.StatsConf;
import de.obvania.view.gui.StatsPanelConfDialog;

import java.util.Vector;

import javax.swing.JList;

/**
 * Tests the bins of a mapping in each chosen data set, with the statistics chosen in the options,
 * and shows the results as a heat map.
 */
public class PageManWorkflow extends Workflow {

	JList<MappingContainer> mappings;

	JList<DataProvider> data;

	private StatsConf statsConf = new StatsConf();

	public PageManWorkflow(ProjectTree projectTree, WorkflowPanel workflowPanel) {
		super(projectTree, workflowPanel, "PageMan analysis",
				"Choose a mapping and one or more data sets; after start, choose the statistics in the options.");
		mappings = addMappingChoice();
		data = addDataChoice("data sets");
	}

	String check() {
		if (mappings.getSelectedValue() == null) {
			return "Please choose a mapping.";
		}
		if (data.getSelectedValuesList().isEmpty()) {
			return "Please choose at least one data set.";
		}
		return null;
	}

	void open() throws Exception {
		new StatsPanelConfDialog(statsConf).setVisible(true);
		DataPacket dataPacket = new AnalysisTrail(this).compute(new Vector<DataProvider>(data.getSelectedValuesList()),
				mappings.getSelectedValue().getMappingProvider(), statsConf);
		if (dataPacket == null) {
			throw new Exception("The analysis gave no result.");
		}
		projectTree.showDocument(new PageManDocument(dataPacket, projectTree.getProjectListener()));
	}
}
