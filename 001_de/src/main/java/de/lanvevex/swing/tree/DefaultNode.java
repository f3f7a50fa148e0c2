package de.lanvevex.swing.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Base of the nodes of a project tree.
 */
public class DefaultNode extends DefaultMutableTreeNode {

	public DefaultNode(Object userObject) {
		super(userObject);
	}
}
