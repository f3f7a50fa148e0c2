package de.lanvevex.mapman.gui.mappingbrowser;

import de.lanvevex.mapman.data.BinItem;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Leaf node of a {@link BinItem}; its selected flag marks the item in the tree.
 */
public class BinItemNode extends DefaultMutableTreeNode {

	private boolean selected = false;

	public BinItemNode(BinItem binItem) {
		super(binItem, false);
	}

	public BinItem getBinItem() {
		return (BinItem) getUserObject();
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		return getBinItem().getIdentifier();
	}
}
