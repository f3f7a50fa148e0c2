package de.lanvevex.mapman.gui.workflow;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.gui.project.MappingContainer;
import de.lanvevex.mapman.gui.project.ProjectTree;
import de.lanvevex.swing.OptionPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.Vector;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * A card of the workflow panel: lists of what the project holds for the user to pick from, "back"
 * to the overview and "start", which checks the choice and then opens the document off the event
 * thread.
 */
abstract class Workflow extends JPanel {

	private static final Logger logger = Logger.getLogger("de.lanvevex.mapman");

	protected ProjectTree projectTree;

	private String title;

	private JPanel choices = new JPanel(new GridLayout(1, 0, 5, 5));

	private Vector<Runnable> refreshers = new Vector<Runnable>();

	Workflow(ProjectTree projectTree, final WorkflowPanel workflowPanel, String title, String text) {
		super(new BorderLayout(5, 5));
		this.projectTree = projectTree;
		this.title = title;
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(new JLabel("<html><h2>" + title + "</h2>" + text
				+ "<br>Files come into the project with a right click on a folder of the project tree.</html>"),
				BorderLayout.NORTH);
		add(choices, BorderLayout.CENTER);
		JButton backButton = new JButton("back");
		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				workflowPanel.back();
			}
		});
		JButton startButton = new JButton("start");
		startButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				start();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(backButton);
		buttons.add(startButton);
		add(buttons, BorderLayout.SOUTH);
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				refresh();
			}
		});
		projectTree.getModel().addTreeModelListener(new TreeModelListener() {
			public void treeStructureChanged(TreeModelEvent e) {
				refresh();
			}

			public void treeNodesRemoved(TreeModelEvent e) {
			}

			public void treeNodesInserted(TreeModelEvent e) {
			}

			public void treeNodesChanged(TreeModelEvent e) {
			}
		});
	}

	/**
	 * Adds a list of choices, filled from the project each time the card is shown or the project
	 * changes.
	 */
	protected <T> JList<T> addChoice(String label, boolean multiple, final Supplier<Vector<T>> items) {
		final JList<T> list = new JList<T>();
		list.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
					boolean focus) {
				return super.getListCellRendererComponent(list, value instanceof File ? ((File) value).getName() : value,
						index, selected, focus);
			}
		});
		list.setSelectionMode(multiple ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
				: ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scrollPane = new JScrollPane(list);
		scrollPane.setBorder(new TitledBorder(label));
		choices.add(scrollPane);
		refreshers.add(new Runnable() {
			public void run() {
				list.setListData(items.get());
			}
		});
		return list;
	}

	protected JList<DataProvider> addDataChoice(String label) {
		return addChoice(label, true, () -> projectTree.getDataProviders());
	}

	protected JList<MappingContainer> addMappingChoice() {
		return addChoice("mapping", false, () -> projectTree.getMappings());
	}

	/**
	 * Fills the lists from the project.
	 */
	void refresh() {
		for (Runnable refresher : refreshers) {
			refresher.run();
		}
	}

	/**
	 * @return what is wrong with the choice, or null when the document can be opened
	 */
	abstract String check();

	/**
	 * Opens the document of the choice and shows it through the project tree.
	 */
	abstract void open() throws Exception;

	/**
	 * Checks the choice and opens the document on a thread of its own; problems end in a
	 * message.
	 */
	void start() {
		String problem = check();
		if (problem != null) {
			OptionPane.showMessageDialog(this, problem, title, JOptionPane.WARNING_MESSAGE);
			return;
		}
		new Thread() {
			public void run() {
				projectTree.getProjectListener().startActivity(title);
				try {
					open();
					projectTree.getProjectListener().stopActivity();
				} catch (Exception ex) {
					projectTree.getProjectListener().interruptActivity();
					logger.log(Level.INFO, title + " failed", ex);
					OptionPane.showMessageDialog(Workflow.this, "Unable to open the " + title + ":\n" + ex.getMessage(),
							title, JOptionPane.ERROR_MESSAGE);
				}
			}
		}.start();
	}
}
