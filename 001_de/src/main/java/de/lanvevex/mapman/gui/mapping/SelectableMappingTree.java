package de.lanvevex.mapman.gui.mapping;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.BinItem;
import de.lanvevex.mapman.data.BinItemHash;
import de.lanvevex.mapman.gui.mappingbrowser.BinItemNode;
import de.lanvevex.mapman.gui.mappingbrowser.BinNode;
import de.lanvevex.mapman.gui.mappingbrowser.MappingTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A {@link MappingTree} in which the user selects bins and items: the listener gets all bin items
 * below the selected nodes. Bin items set from outside are marked and shown; the hide buttons
 * switch between the whole mapping and only the bins holding marked items.
 */
public class SelectableMappingTree extends MappingTree {

	private final Bin rootBin;

	private BinItemHash markedBinItems;

	private boolean hideUnmarked = false;

	/** set while the tree changes itself, so no selection reaches the listener */
	private boolean updating = false;

	public SelectableMappingTree(Bin rootBin, final BinItemSelectionListener listener) {
		super(rootBin);
		this.rootBin = rootBin;
		this.markedBinItems = new BinItemHash(this);
		super.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		super.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent event) {
				if (!updating) {
					listener.binItemsSelected(getSelectionBinItems());
				}
			}
		});
	}

	/**
	 * @return the items of the selected item nodes and all items below the selected bin nodes
	 */
	private BinItemHash getSelectionBinItems() {
		BinItemHash binItems = new BinItemHash(this);
		TreePath[] paths = super.getSelectionPaths();
		if (paths != null) {
			for (TreePath path : paths) {
				Object node = path.getLastPathComponent();
				if (node instanceof BinItemNode) {
					binItems.add(((BinItemNode) node).getBinItem());
				} else {
					for (Iterator<BinItem> items = ((BinNode) node).getBin().getAllBinItems(); items.hasNext();) {
						binItems.add(items.next());
					}
				}
			}
		}
		return binItems;
	}

	/**
	 * Marks and selects the given items and opens the tree down to each; the listener is not told.
	 */
	public void setSelectedBinItems(BinItemHash binItems) {
		markedBinItems = binItems;
		if (hideUnmarked) {
			showTree();
		}
		markItems();
	}

	private void markItems() {
		BinNode root = (BinNode) super.getModel().getRoot();
		root.resetSelected();
		TreePath[] marks = new TreePath[markedBinItems.size()];
		int count = super.markTreePath(root, markedBinItems, marks, 0);
		updating = true;
		try {
			super.setSelectionPaths(java.util.Arrays.copyOf(marks, count));
		} finally {
			updating = false;
		}
		if (count > 0) {
			super.scrollPathToVisible(marks[0]);
		}
		super.repaint();
	}

	/**
	 * @return two toggle buttons: show all bins, or hide the bins without marked items
	 */
	public ButtonGroup createHideButtons() {
		ButtonGroup buttonGroup = new ButtonGroup();
		JToggleButton showAll = new JToggleButton("all", true);
		showAll.setToolTipText("show all bins");
		showAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setHideUnmarked(false);
			}
		});
		JToggleButton hide = new JToggleButton("marked");
		hide.setToolTipText("hide the bins without marked items");
		hide.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setHideUnmarked(true);
			}
		});
		buttonGroup.add(showAll);
		buttonGroup.add(hide);
		return buttonGroup;
	}

	private void setHideUnmarked(boolean hide) {
		if (hide != hideUnmarked) {
			hideUnmarked = hide;
			showTree();
			markItems();
		}
	}

	private void showTree() {
		BinNode root = new BinNode(rootBin);
		if (hideUnmarked) {
			prune(root);
		}
		updating = true;
		try {
			((DefaultTreeModel) super.getModel()).setRoot(root);
		} finally {
			updating = false;
		}
	}

	/**
	 * Removes the unmarked items and the bins left empty below the node.
	 *
	 * @return true if anything is left below the node
	 */
	private boolean prune(BinNode node) {
		for (int i = node.getChildCount() - 1; i >= 0; i--) {
			Object child = node.getChildAt(i);
			boolean keep = (child instanceof BinNode) ? prune((BinNode) child) : markedBinItems
					.contains(((BinItemNode) child).getBinItem());
			if (!keep) {
				node.remove(i);
			}
		}
		return node.getChildCount() > 0;
	}
}
