/*
 * Shows a Bin hierarchy as a read-only, single-selection Swing tree whose root is a BinNode built
 * from the root bin, with a private renderer that picks icons and tooltip content per node.
 * expandSelected first walks the Bin data recursively to collect marked BinItems and clears the
 * old node flags. It then collapses the whole tree and walks the tree nodes to flag matching
 * BinItemNodes and record their paths. Finally it expands those paths and scrolls to the first.
 * The renderer and the overridden setToolTipText both write into the same HyperLinkedToolTip
 * instance, which the InteractiveToolTip returned by createToolTip wraps.
 */
package de.lanvevex.mapman.gui.mappingbrowser;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.BinItem;
import de.lanvevex.mapman.data.BinItemHash;
import de.lanvevex.mapman.gui.HyperLinkedToolTip;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.swing.InteractiveToolTip;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class MappingTree extends JTree
{

  private DefaultTreeModel treeModel;
  private Bin rootBin;
  private InteractiveToolTip toolTip;
  private HyperLinkedToolTip hyperLinkedToolTip = new HyperLinkedToolTip();

  public MappingTree(Bin rootBin)
  {
    super();
    this.rootBin = rootBin;
    // The model root is always a BinNode; selectByName, expandSelected and resetSelected cast the
    // root to BinNode and rely on this.
    this.treeModel = new DefaultTreeModel(new BinNode(rootBin));
    super.setModel(this.treeModel);
    super.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    toolTip = new InteractiveToolTip(this, this.hyperLinkedToolTip, true);
    toolTip.setDisposeOnLostFocus(true);

    super.setCellRenderer(new MappingTreeRenderer());
    super.setEditable(false);
    super.setInvokesStopCellEditing(false);
    super.putClientProperty("JTree.lineStyle", "Angled");
  }

  @Override
  public JToolTip createToolTip()
  {
    // The same InteractiveToolTip instance is handed out on every request, so every tooltip shows
    // the content last written into hyperLinkedToolTip.
    return this.toolTip;
  }

  @Override
  public void setToolTipText(String text)
  {
    // Redirects text set on the tree into hyperLinkedToolTip with an empty second argument,
    // instead of the standard JComponent tooltip text.
    this.hyperLinkedToolTip.setTip(text, "");
  }

  public void selectByName(String name)
  {
    BinNode root = (BinNode) this.treeModel.getRoot();
    root.selectByName(name);
  }

  public void expandSelected()
  {
    BinItemHash markedBinItems = new BinItemHash(this);
    // Collects from the Bin data by BinItem.isMarked, not from the tree's current selection.
    getSelectedBinItems(markedBinItems, this.rootBin);

    BinNode root = (BinNode) super.getModel().getRoot();
    // Clears flags from an earlier call before markTreePath sets the new ones, so stale selected
    // icons do not remain.
    root.resetSelected();

    // collaps everything here
    this.collapseTreePath(root);

    // One slot per marked item, filled in tree order by markTreePath; if no tree node matches,
    // slot 0 stays null, which the check before scrolling guards against.
    TreePath[] marks = new TreePath[markedBinItems.size()];
    this.markTreePath(root, markedBinItems, marks, 0);

    // expand the path to each marked item
    for (int i = 0; i < marks.length; i++)
    {
      if (!super.isExpanded(marks[i]))
      {
        // Expanding the path of a leaf item opens all its ancestor bins, so the item becomes
        // visible.
        super.setExpandedState(marks[i], true);
      }
    }

    if (marks.length > 0 && marks[0] != null)
      super.scrollPathToVisible(marks[0]);
  }

  /**
   * Unlike expandSelected, this collapses only the root's children and leaves the root itself
   * open, so the top-level bins stay visible.
   */
  public void resetSelected()
  {
    // collaps everything here
    BinNode root = (BinNode) super.getModel().getRoot();
    root.resetSelected();

    super.getSelectionModel().clearSelection();
    for (Enumeration<BinNode> enu = root.children(); enu.hasMoreElements();)
    {
      this.collapseTreePath(enu.nextElement());
    }
  }

  /**
   * Depth-first over the Bin data: this bin's items are checked first, then each child bin
   * recursively.
   */
  private void getSelectedBinItems(BinItemHash binItemHash, Bin bin)
  {
    for (Iterator<BinItem> itBinItem = bin.getAllBinItems(); itBinItem.hasNext();)
    {
      BinItem binItem = itBinItem.next();
      if (binItem.isMarked())
      {
        binItemHash.add(binItem);
      }
    }

    for (Bin b : bin.getChildren())
    {
      this.getSelectedBinItems(binItemHash, b);
    }
  }


  /**
   * Depth-first over tree nodes, threading markCount through the recursion and returning it, so
   * each subtree continues writing after earlier ones; e.g. two matches in the first sub-bin
   * return 2 and the next match lands in marks[2].
   */
  protected int markTreePath(BinNode parentNode, BinItemHash markedBinItems,
      TreePath[] marks, int markCount)
  {
    for (Enumeration<BinNode> enu = parentNode.children(); enu.hasMoreElements();)
    {
      DefaultMutableTreeNode node = enu.nextElement();
      // Children are a mix of BinNode and BinItemNode despite the enumeration's type, so each
      // element is tested by instanceof.
      if (node instanceof BinNode)
      {
        markCount = this.markTreePath((BinNode) node, markedBinItems, marks, markCount);
      }
      else if (node instanceof BinItemNode)
      {
        if (markedBinItems.contains(((BinItemNode) node).getBinItem()))
        {
          ((BinItemNode) node).setSelected(true);
          marks[markCount++] = new TreePath(this.treeModel.getPathToRoot(node));
        }
      }
    }
    return markCount;
  }

  /**
   * Collapses descendants bottom-up before the node itself, because JTree remembers the expanded
   * state of descendants under a collapsed parent and would reopen them when the parent is
   * expanded again; unexpanded nodes are skipped entirely.
   */
  protected void collapseTreePath(BinNode node)
  {
    TreePath parent = new TreePath(this.treeModel.getPathToRoot(node));
    if (super.isExpanded(parent))
    {
      Enumeration<BinNode> binChildEnum = node.children();
      while (binChildEnum.hasMoreElements())
      {

        Object childNode = binChildEnum.nextElement();
        if (childNode instanceof BinNode)
          this.collapseTreePath((BinNode) childNode);
      }

      super.collapsePath(parent);
    }
  }

  /**
   * JTree also calls the renderer for the row under the mouse when it looks up tooltip text, so
   * that call leaves the hovered node's texts in hyperLinkedToolTip.
   */
  private class MappingTreeRenderer extends DefaultTreeCellRenderer
  {

    // consts views of the symbols
    private final ImageIcon iconDelete = IconProvider.Delete.getIcon();
    private final ImageIcon iconDeleteOpen = IconProvider.DeleteOpen.getIcon();
    private final ImageIcon iconSelected = IconProvider.Selected.getIcon();

    public MappingTreeRenderer()
    {
      super();
      // nothing else, just as super constructor
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
      // The super call sets text, colours and a default icon; the icon is overwritten below by
      // node kind.
      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

      DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
      if (node != null)
      {
        if (node instanceof BinItemNode)
        { // bin item info

          MappingTree.this.hyperLinkedToolTip.setTip(((BinItemNode) node).getBinItem().getDescription(),
              ((BinItemNode) node).getBinItem().getIdentifier());
          if (((BinItemNode) node).isSelected())
          {
            super.setIcon(this.iconSelected);
          }
          else
            super.setIcon(null);
        }
        else if (node instanceof BinNode)
        {
          MappingTree.this.hyperLinkedToolTip.setTip(((BinNode) node).getBin().toString(),
              ((BinNode) node).getBin().getBinCode());
          // bin info
          if (expanded)
          {
            super.setIcon(this.iconDeleteOpen);
            super.setToolTipText("click to open bin to see content");
          }
          else
          {
            super.setIcon(this.iconDelete);
            super.setToolTipText("click to open bin to close");
          }
        }
      }

      // The single renderer component is reused for every row, so every property it sets must be
      // set again on each call.
      return this;
    }
  }
}
