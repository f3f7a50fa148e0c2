package de.lanvevex.swing.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Base of the nodes of a project tree; a project listener is told which node changed.
 */
public class DefaultNode extends DefaultMutableTreeNode {
}
