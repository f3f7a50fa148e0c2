/*
 * Holds a project as a Swing tree under a hidden root with four fixed folders. Data file nodes
 * come from the configuration file through load() or from the user through addData(). The mapping,
 * pathway and chromosome nodes are rebuilt from subfolders of the data directory by scan().
 * Changes to the tree go through onEventThread, so worker threads may call them. Every
 * notification goes out through projectListener, and store() writes the data directory, the exit
 * setting and each data file back to the configuration file.
 */
package de.lanvevex.mapman.gui.project;

import de.lanvevex.mapman.data.CombinedDataProvider;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.model.CombinedDataModel;
import de.lanvevex.mapman.gui.CombinedDataChooser;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.gui.project.preferences.GeneralSettings;
import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.mdi.MDIDocument;
import de.lanvevex.swing.tree.DefaultNode;
import de.obvania.view.gui.PageManDocument;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The project: the experiment data added by the user, and the mappings, pathways and chromosome
 * position files kept in the folders "Mappings", "Pathways" and "Chromosomes" of the data
 * directory. The configuration file holds the data directory, "ask on exit" and the data files
 * with their chosen columns:
 * 
 * <pre>
 * &lt;project dataDirectory="/home/me/ImageAnnotator" askOnExit="true"&gt;
 *   &lt;data file="/home/me/experiment.txt" identifierColumn="0" columns="1 2 3"/&gt;
 * &lt;/project&gt;
 * </pre>
 * 
 * Selected data goes to the listeners (dataProviderActive), as do new documents and activity.
 */
public class ProjectTree extends JTree {

	/**
	 * Used only as the tree label; data files are not kept in a subfolder of the data directory,
	 * and scan never touches this folder.
	 */
	public static final String DATA = "Data";

	/**
	 * Used both as the tree label and as the subfolder name that scan lists and addFiles writes
	 * into, so renaming it changes where files are looked for.
	 */
	public static final String MAPPINGS = "Mappings";

	public static final String PATHWAYS = "Pathways";

	public static final String CHROMOSOMES = "Chromosomes";

	private static final Logger logger = Logger.getLogger("de.lanvevex.mapman");

	/**
	 * Read by load and overwritten by store; its parent directory also yields the default data
	 * directory.
	 */
	private File configurationFile;

	/**
	 * Starts as the sibling folder "ImageAnnotator" of the configuration file; load replaces it
	 * when the file has a dataDirectory attribute, and setDataDirectory replaces it later.
	 */
	private File dataDirectory;

	private GeneralSettings generalSettings = new GeneralSettings();

	private Vector<ProjectListener> listeners = new Vector<ProjectListener>();

	/**
	 * The root stays hidden, so the four folders show as top-level rows.
	 */
	private DefaultNode root = folder("Project");

	private DefaultNode dataFolder = folder(DATA);

	private DefaultNode mappingFolder = folder(MAPPINGS);

	private DefaultNode pathwayFolder = folder(PATHWAYS);

	private DefaultNode chromosomeFolder = folder(CHROMOSOMES);

	/**
	 * Passes every call on to all listeners of this tree.
	 */
	private ProjectListener projectListener = new ProjectListener() {
		public void dataProviderActive(Vector<DataProvider> dataProvider) {
			// Iterates over a copy, so a listener that adds another listener during the call does
			// not disturb the loop.
			for (ProjectListener listener : new Vector<ProjectListener>(listeners)) {
				listener.dataProviderActive(dataProvider);
			}
		}

		public void MappingsChanged() {
			for (ProjectListener listener : new Vector<ProjectListener>(listeners)) {
				listener.MappingsChanged();
			}
		}

		public void nodeChanged(DefaultNode node) {
			for (ProjectListener listener : new Vector<ProjectListener>(listeners)) {
				listener.nodeChanged(node);
			}
		}

		public void startActivity(String message) {
			for (ProjectListener listener : new Vector<ProjectListener>(listeners)) {
				listener.startActivity(message);
			}
		}

		public void stopActivity() {
			for (ProjectListener listener : new Vector<ProjectListener>(listeners)) {
				listener.stopActivity();
			}
		}

		public void interruptActivity() {
			for (ProjectListener listener : new Vector<ProjectListener>(listeners)) {
				listener.interruptActivity();
			}
		}

		public void showDocument(final MDIDocument document) {
			// This is the only forwarded call moved to the event thread and waited on; the other
			// calls reach listeners on whatever thread made them, such as the reading thread
			// started by addData().
			onEventThread(new Runnable() {
				public void run() {
					for (ProjectListener listener : new Vector<ProjectListener>(listeners)) {
						listener.showDocument(document);
					}
				}
			});
		}
	};

	public ProjectTree(File configurationFile) {
		this.configurationFile = configurationFile;
		this.dataDirectory = new File(configurationFile.getParentFile(), "ImageAnnotator");
		root.add(dataFolder);
		root.add(mappingFolder);
		root.add(pathwayFolder);
		root.add(chromosomeFolder);
		super.setModel(new DefaultTreeModel(root));
		super.setRootVisible(false);
		super.setShowsRootHandles(true);
		super.setCellRenderer(new DefaultTreeCellRenderer() {
			// The default rendering runs first to set text and colours, and only the icon, plus
			// the text for some nodes, is replaced. Mapping and pathway nodes are recognised by
			// their node class, the others by their user object.
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
					boolean leaf, int row, boolean hasFocus) {
				super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
				// Assumes every node in this tree is a DefaultNode, which all code here that adds
				// nodes keeps true.
				Object object = ((DefaultNode) value).getUserObject();
				if (value instanceof MappingContainer) {
					setIcon((selected ? IconProvider.MappingFileSelected : IconProvider.MappingFile).getIcon());
				} else if (object instanceof CombinedDataProvider) {
					setText(((CombinedDataProvider) object).getFile().getName());
					setIcon((selected ? IconProvider.MultiDataFileSelected : IconProvider.MultiDataFile).getIcon());
				} else if (object instanceof DataProvider) {
					setIcon((selected ? IconProvider.DataFileSelected : IconProvider.DataFile).getIcon());
				} else if (value instanceof PathwayNode) {
					setIcon((selected ? IconProvider.PathwaySelected : IconProvider.Pathway).getIcon());
				} else if (object instanceof File) {
					setText(((File) object).getName());
					setIcon(IconProvider.ChromosomeFile.getIcon());
				} else {
					// Folder nodes, and any other node, get an open or closed folder icon.
					setIcon((expanded ? IconProvider.FolderOpen : IconProvider.FolderClosed).getIcon());
				}
				return this;
			}
		});
		super.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				Vector<DataProvider> selectedData = getSelectedData();
				// A selection without data, such as a folder, sends nothing, so listeners keep the
				// data they last received.
				if (selectedData.size() > 0) {
					projectListener.dataProviderActive(selectedData);
				}
			}
		});
		super.addMouseListener(new MouseAdapter() {
			// The popup trigger comes on press on some platforms and on release on others;
			// showPopup checks isPopupTrigger, so both events are needed.
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}

			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}
		});
	}

	/**
	 * The user object is the plain name string; scan and the popup cast it back to String to find
	 * the subfolder.
	 */
	private static DefaultNode folder(String name) {
		DefaultNode folder = new DefaultNode();
		folder.setUserObject(name);
		return folder;
	}

	public void addProjectListener(ProjectListener listener) {
		listeners.add(listener);
	}

	/**
	 * @return the listener that passes every call on to all listeners of this tree
	 */
	public ProjectListener getProjectListener() {
		return projectListener;
	}

	public GeneralSettings getGeneralSettings() {
		return generalSettings;
	}

	public File getDataDirectory() {
		return dataDirectory;
	}

	/**
	 * Takes the mappings, pathways and chromosome files from the given directory from now on.
	 */
	public void setDataDirectory(File dataDirectory) {
		this.dataDirectory = dataDirectory;
		// Only the three scanned folders are rebuilt; data nodes already added stay in the tree.
		scan();
	}

	/**
	 * Reads the configuration file; a missing file gives an empty project with the defaults.
	 * 
	 * @exception Exception when the file cannot be read
	 */
	public void load() throws Exception {
		if (configurationFile.exists()) {
			Element project = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(configurationFile)
					.getDocumentElement();
			if (project.hasAttribute("dataDirectory")) {
				dataDirectory = new File(project.getAttribute("dataDirectory"));
			}
			// A missing attribute reads as the empty string, so "ask on exit" stays on unless the
			// attribute is exactly "false".
			generalSettings.setAskOnExit(!"false".equals(project.getAttribute("askOnExit")));
			NodeList data = project.getElementsByTagName("data");
			for (int index = 0; index < data.getLength(); index++) {
				Element element = (Element) data.item(index);
				// For columns="1 2 3" this yields {1, 2, 3}. An empty or missing attribute splits
				// to the single string "", which the next line turns into an array of length 0.
				String columns[] = element.getAttribute("columns").trim().split("\\s+");
				int dataSetColumns[] = new int[columns[0].length() == 0 ? 0 : columns.length];
				for (int column = 0; column < dataSetColumns.length; column++) {
					dataSetColumns[column] = Integer.parseInt(columns[column]);
				}
				File file = new File(element.getAttribute("file"));
				try {
					CombinedDataProvider provider = CombinedDataProvider.getDataProvider(file, null);
					CombinedDataModel model = provider.getCombinedDataModel();
					// The model is set up from a sample of the file before the stored identifier
					// column and data set columns are applied; addData then reads the whole file
					// with those columns.
					model.init(provider.sampleRead());
					model.setIdentifierColumn(Integer.parseInt(element.getAttribute("identifierColumn")));
					model.setDataSetColumns(dataSetColumns);
					addData(provider);
				} catch (Exception ex) {
					logger.log(Level.WARNING, "data file left out of the project: " + file, ex);
					OptionPane.showMessageDialog(this, "Data file left out of the project:\n" + file + "\n" + ex.getMessage(),
							"Project", JOptionPane.WARNING_MESSAGE);
				}
			}
		}
		// Runs even without a configuration file, so the folders fill from the default data
		// directory.
		scan();
	}

	/**
	 * Writes the configuration file; a failure is logged and shown.
	 */
	public void store() {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element project = document.createElement("project");
			document.appendChild(project);
			// Absolute paths are stored, so the project still opens when the working directory
			// changes.
			project.setAttribute("dataDirectory", dataDirectory.getAbsolutePath());
			project.setAttribute("askOnExit", String.valueOf(generalSettings.isAskOnExit()));
			for (int index = 0; index < dataFolder.getChildCount(); index++) {
				// Assumes every child of the data folder holds a CombinedDataProvider, which
				// addData(provider) guarantees.
				CombinedDataProvider provider = (CombinedDataProvider) ((DefaultNode) dataFolder.getChildAt(index))
						.getUserObject();
				CombinedDataModel model = provider.getCombinedDataModel();
				StringBuilder columns = new StringBuilder();
				// Joins the columns with single spaces, such as "1 2 3", the form load splits
				// again; a model with no data sets gives "", which load reads as no columns.
				for (int dataSet = 0; dataSet < model.dataSetCount(); dataSet++) {
					columns.append(dataSet > 0 ? " " : "").append(model.getDataSet(dataSet).getColumn());
				}
				Element data = document.createElement("data");
				data.setAttribute("file", provider.getFile().getAbsolutePath());
				data.setAttribute("identifierColumn", String.valueOf(model.getIdentifierColumn()));
				data.setAttribute("columns", columns.toString());
				project.appendChild(data);
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Replaces the configuration file in place.
			transformer.transform(new DOMSource(document), new StreamResult(configurationFile));
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "failed to store configuration", ex);
			OptionPane.showMessageDialog(this, "Unable to store the configuration:\n" + ex.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Lets the user choose experiment files and their columns, reads them and adds them to the
	 * project. A cancelled chooser adds nothing.
	 */
	public void addData() {
		// The chooser opens in the data directory.
		JFileChooser chooser = new JFileChooser(dataDirectory);
		chooser.setDialogTitle("Add experiment data (tab separated .txt or .xls)");
		chooser.setMultiSelectionEnabled(true);
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		for (final File file : chooser.getSelectedFiles()) {
			try {
				final CombinedDataProvider provider = CombinedDataProvider.getDataProvider(file, null);
				// A file whose column dialog returns false is skipped without a message.
				if (!CombinedDataChooser.showConfigurationDialog(provider)) {
					continue;
				}
				// Each accepted file is read on its own thread, so several files may be read at
				// once while the dialog thread returns. A reading failure is reported from that
				// thread.
				new Thread() {
					public void run() {
						try {
							addData(provider);
						} catch (Exception ex) {
							logger.log(Level.INFO, "reading data failed", ex);
							OptionPane.showMessageDialog(ProjectTree.this, "Unable to read " + file.getName() + ":\n"
									+ ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
						}
					}
				}.start();
			} catch (Exception ex) {
				// Catches failures in opening the provider or showing its dialog; the remaining
				// selected files are still tried.
				logger.log(Level.INFO, "reading data failed", ex);
				OptionPane.showMessageDialog(this, "Unable to read " + file.getName() + ":\n" + ex.getMessage(), "Error",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Reads the columns of the provider's model and adds the file, with one node a data set.
	 */
	public void addData(CombinedDataProvider provider) throws Exception {
		// Each start is closed by exactly one stopActivity or interruptActivity.
		projectListener.startActivity("reading " + provider.getFile().getName());
		try {
			provider.read(true);
		} catch (Exception ex) {
			// A failed read closes the activity as interrupted and rethrows, so the caller reports
			// the error and no node is added.
			projectListener.interruptActivity();
			throw ex;
		}
		// The nodes are built while detached from the tree, so only attaching them needs the event
		// thread.
		final DefaultNode fileNode = new DefaultNode();
		fileNode.setUserObject(provider);
		CombinedDataModel model = provider.getCombinedDataModel();
		for (int index = 0; index < model.dataSetCount(); index++) {
			DefaultNode dataNode = new DefaultNode();
			// One child a data set, in the model's data set order; getSelectedData and
			// getDataProviders read these children.
			dataNode.setUserObject(provider.getDataProvider(model.getDataSet(index)));
			fileNode.add(dataNode);
		}
		// invokeAndWait ensures the node is in the tree before listeners hear of it in nodeChanged
		// below.
		onEventThread(new Runnable() {
			public void run() {
				dataFolder.add(fileNode);
				((DefaultTreeModel) getModel()).nodeStructureChanged(dataFolder);
				expandPath(new TreePath(fileNode.getPath()));
			}
		});
		projectListener.stopActivity();
		projectListener.nodeChanged(fileNode);
	}

	/**
	 * Reads the folders of the data directory into the tree.
	 */
	private void scan() {
		onEventThread(new Runnable() {
			public void run() {
				// Each folder's name string doubles as the name of its subfolder in the data
				// directory.
				for (DefaultNode folder : new DefaultNode[] { mappingFolder, pathwayFolder, chromosomeFolder }) {
					// Cleared first, so files deleted from disk disappear from the tree.
					folder.removeAllChildren();
					File files[] = new File(dataDirectory, (String) folder.getUserObject()).listFiles();
					// listFiles returns null when the subfolder is missing or unreadable; the
					// folder then stays empty.
					if (files == null) {
						continue;
					}
					// Sorting the File objects orders them by path, which within one folder means
					// by file name.
					Arrays.sort(files);
					for (File file : files) {
						// Lowercased so the extension match ignores case; "Map.XLS" matches just
						// as "map.xls" does.
						String name = file.getName().toLowerCase();
						if (!file.isFile()) {
							continue;
						}
						if (folder == mappingFolder) {
							// matches tests the whole name, so the extension must end the name;
							// "a.txt.bak" is left out.
							if (name.matches(".*\\.(txt|xls|m01|xml|m02)")) {
								folder.add(new MappingContainer(file));
							}
						} else if (folder == pathwayFolder) {
							if (name.matches(".*\\.(png|jpg|jpeg|gif|bmp|svg)")) {
								folder.add(new PathwayNode(file));
							}
						} else {
							DefaultNode node = new DefaultNode();
							node.setUserObject(file);
							folder.add(node);
						}
					}
				}
				((DefaultTreeModel) getModel()).reload();
				// Expanding a row can add rows below it; getRowCount is read on every pass, so
				// those rows get expanded as well.
				for (int row = 0; row < getRowCount(); row++) {
					expandRow(row);
				}
			}
		});
		// Sent after the rebuild has finished, since onEventThread waits for it.
		projectListener.MappingsChanged();
	}

	/**
	 * Copies the files into the data directory's folder of that name (a pathway picture with its
	 * .xml annotation beside it) and shows them in the tree.
	 * 
	 * @exception Exception when a file cannot be copied
	 */
	public void addFiles(String folderName, File files[]) throws Exception {
		File folder = new File(dataDirectory, folderName);
		// Creates the subfolder if it is missing, as on a fresh data directory.
		folder.mkdirs();
		for (File file : files) {
			// A file of the same name in the folder is overwritten. If a copy fails, earlier files
			// stay copied and the exception leaves before scan, so the tree is not refreshed.
			Files.copy(file.toPath(), new File(folder, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			// The annotation sits beside the source file: "glycolysis.png" gives "glycolysis.xml",
			// and a name without a dot gets ".xml" appended.
			File annotation = new File(file.getParentFile(), file.getName().replaceFirst("\\.[^.]*$", "") + ".xml");
			if (PATHWAYS.equals(folderName) && annotation.isFile()) {
				Files.copy(annotation.toPath(), new File(folder, annotation.getName()).toPath(),
						StandardCopyOption.REPLACE_EXISTING);
			}
		}
		scan();
	}

	/**
	 * The popup of a folder adds files to it; that of a data file removes it from the project.
	 */
	private void showPopup(MouseEvent e) {
		TreePath path = getPathForLocation(e.getX(), e.getY());
		// The path is null when the click lands outside every row.
		if (!e.isPopupTrigger() || path == null) {
			return;
		}
		final DefaultNode node = (DefaultNode) path.getLastPathComponent();
		JPopupMenu popup = new JPopupMenu();
		JMenuItem item = new JMenuItem();
		popup.add(item);
		if (node == dataFolder) {
			item.setText("add data ...");
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					addData();
				}
			});
		} else if (node == mappingFolder || node == pathwayFolder || node == chromosomeFolder) {
			// The label comes from the folder name, so the pathway folder shows "add pathways
			// ...".
			item.setText("add " + node.getUserObject().toString().toLowerCase() + " ...");
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					JFileChooser chooser = new JFileChooser();
					chooser.setDialogTitle(node == pathwayFolder ? "Add pathway pictures (their .xml annotation is copied with them)"
							: "Add " + node.getUserObject().toString().toLowerCase());
					chooser.setMultiSelectionEnabled(true);
					if (chooser.showOpenDialog(ProjectTree.this) != JFileChooser.APPROVE_OPTION) {
						return;
					}
					try {
						addFiles((String) node.getUserObject(), chooser.getSelectedFiles());
					} catch (Exception ex) {
						logger.log(Level.INFO, "adding files failed", ex);
						OptionPane.showMessageDialog(ProjectTree.this, "Unable to add the files:\n" + ex.getMessage(), "Error",
								JOptionPane.ERROR_MESSAGE);
					}
				}
			});
		} else if (node.getParent() == dataFolder) {
			item.setText("remove from project");
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// Removes only the node, not the file; listeners are not told, and the next
					// store leaves the file out of the configuration.
					dataFolder.remove(node);
					((DefaultTreeModel) getModel()).nodeStructureChanged(dataFolder);
				}
			});
		} else {
			return;
		}
		popup.show(this, e.getX(), e.getY());
	}

	/**
	 * @return the data sets of the selected nodes; a selected file gives all its data sets
	 */
	public Vector<DataProvider> getSelectedData() {
		Vector<DataProvider> data = new Vector<DataProvider>();
		TreePath paths[] = getSelectionPaths();
		// getSelectionPaths returns null when nothing is selected, which the loop condition
		// covers.
		for (int index = 0; paths != null && index < paths.length; index++) {
			DefaultNode node = (DefaultNode) paths[index].getLastPathComponent();
			// contains avoids duplicates, so selecting a file together with one of its data sets
			// yields each data set once.
			if (node.getUserObject() instanceof DataProvider && !data.contains(node.getUserObject())) {
				data.add((DataProvider) node.getUserObject());
			}
			// The instanceof test sits in the loop condition, so the loop runs zero times for any
			// node that is not a data file.
			for (int child = 0; node.getUserObject() instanceof CombinedDataProvider && child < node.getChildCount(); child++) {
				DataProvider dataProvider = (DataProvider) ((DefaultNode) node.getChildAt(child)).getUserObject();
				if (!data.contains(dataProvider)) {
					data.add(dataProvider);
				}
			}
		}
		return data;
	}

	/**
	 * @return all data sets of the project
	 */
	public Vector<DataProvider> getDataProviders() {
		Vector<DataProvider> data = new Vector<DataProvider>();
		// Every data set of every file, in tree order; unlike getSelectedData, duplicates are not
		// removed.
		for (int file = 0; file < dataFolder.getChildCount(); file++) {
			for (int index = 0; index < dataFolder.getChildAt(file).getChildCount(); index++) {
				data.add((DataProvider) ((DefaultNode) dataFolder.getChildAt(file).getChildAt(index)).getUserObject());
			}
		}
		return data;
	}

	public Vector<MappingContainer> getMappings() {
		Vector<MappingContainer> mappings = new Vector<MappingContainer>();
		for (int index = 0; index < mappingFolder.getChildCount(); index++) {
			// The cast holds because scan adds only MappingContainer nodes to this folder.
			mappings.add((MappingContainer) mappingFolder.getChildAt(index));
		}
		return mappings;
	}

	/**
	 * @return the pathway pictures of the project
	 */
	public Vector<File> getPathways() {
		Vector<File> files = new Vector<File>();
		for (int index = 0; index < pathwayFolder.getChildCount(); index++) {
			// The cast holds because scan adds only PathwayNode nodes to this folder.
			files.add(((PathwayNode) pathwayFolder.getChildAt(index)).getFile());
		}
		return files;
	}

	/**
	 * @return the chromosome position files of the project
	 */
	public Vector<File> getChromosomeFiles() {
		Vector<File> files = new Vector<File>();
		for (int index = 0; index < chromosomeFolder.getChildCount(); index++) {
			files.add((File) ((DefaultNode) chromosomeFolder.getChildAt(index)).getUserObject());
		}
		return files;
	}

	/**
	 * Lets the user choose one of the project's mappings.
	 * 
	 * @param message
	 *            the question shown above the choice
	 * @return the chosen mapping, or null when cancelled or when the project has none
	 */
	public MappingContainer chooseMapping(String message) {
		Vector<MappingContainer> mappings = getMappings();
		if (mappings.isEmpty()) {
			OptionPane.showMessageDialog(this, "The project holds no mapping yet.\n"
					+ "Add a mapping file with a right click on 'Mappings' in the project tree.", "No mapping",
					JOptionPane.WARNING_MESSAGE);
			return null;
		}
		// A combo box built from a non-empty vector starts with the first mapping selected, so OK
		// without a change returns that one.
		JComboBox<MappingContainer> choice = new JComboBox<MappingContainer>(mappings);
		// An Object array as the message stacks the question text above the combo box.
		if (OptionPane.showConfirmDialog(this, new Object[] { message, choice }, "Choose a mapping",
				JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			return null;
		}
		return (MappingContainer) choice.getSelectedItem();
	}

	/**
	 * Opens a saved PageMan analysis in a new document.
	 */
	public void reopenPageMan() {
		PageManDocument document = new PageManDocument(projectListener);
		// The document is shown before load is called, and showDocument waits on the event thread,
		// so the frame already holds the document when it loads.
		projectListener.showDocument(document);
		document.load();
	}

	/**
	 * Shows the document in the frame of the listeners.
	 */
	public void showDocument(MDIDocument document) {
		projectListener.showDocument(document);
	}

	/**
	 * Runs the runnable on the event thread and waits for it.
	 */
	static void onEventThread(Runnable runnable) {
		// Runs at once on the event thread, because invokeAndWait called from that thread throws
		// an Error instead of running the task.
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(runnable);
			} catch (Exception ex) {
				// Interruption and exceptions thrown by the task come back wrapped in an unchecked
				// exception, so callers need no throws clause.
				throw new IllegalStateException(ex);
			}
		}
	}
}
