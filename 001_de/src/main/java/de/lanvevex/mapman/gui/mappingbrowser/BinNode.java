package de.lanvevex.mapman.gui.mappingbrowser;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.BinItem;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node of a {@link Bin}: its children are the nodes of the sub-bins followed by a
 * {@link BinItemNode} for each of the bin's items.
 */
public class BinNode extends DefaultMutableTreeNode {

	public BinNode(Bin bin) {
		super(bin);
		for (Bin child : bin.getChildren()) {
			add(new BinNode(child));
		}
		for (BinItem binItem : bin.getBinItems()) {
			add(new BinItemNode(binItem));
		}
	}

	public Bin getBin() {
		return (Bin) getUserObject();
	}

	/**
	 * Raw type, so callers may read it as an enumeration of their node type.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Enumeration children() {
		return super.children();
	}

	/**
	 * Clears the selected flag of every item node below this node.
	 */
	public void resetSelected() {
		for (int i = 0; i < getChildCount(); i++) {
			Object child = getChildAt(i);
			if (child instanceof BinNode) {
				((BinNode) child).resetSelected();
			} else {
				((BinItemNode) child).setSelected(false);
			}
		}
	}

	/**
	 * Selects the item nodes of the bins of the given name below this node.
	 */
	public void selectByName(String name) {
		for (Enumeration<?> nodes = depthFirstEnumeration(); nodes.hasMoreElements();) {
			Object node = nodes.nextElement();
			if (node instanceof BinItemNode
					&& name.equals(((BinNode) ((BinItemNode) node).getParent()).getBin().getName())) {
				((BinItemNode) node).setSelected(true);
			}
		}
	}

	/**
	 * @return the bin code and name, or only the name for the root bin
	 */
	@Override
	public String toString() {
		String code = getBin().getBinCode();
		return code.length() == 0 ? getBin().getName() : code + " " + getBin().getName();
	}
}
