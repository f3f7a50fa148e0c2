/*
 * Tab panel that shows cluster plot data in a ClusterTable under a toolbar whose only action is a
 * save button calling the table's exportData. setClusterData pushes names and lines into the table
 * and enables saving only when there is at least one line. dataChanged empties the table and
 * disables saving. gotVisible does nothing because the table is filled only by these pushes.
 */
package de.lanvevex.mapman.gui.pathway;

import de.lanvevex.mapman.data.BinItemHash;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.gui.stat.ClusterTable;
import de.lanvevex.mapman.gui.stat.PlotLineSelectionListener;
import de.lanvevex.mapman.image.DataPlotLine;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;

public class ClusterInfoPanel extends InfoPanel
{

  private ClusterTable clusterTable = new ClusterTable();
  private JButton saveBtn;

  public ClusterInfoPanel(JTabbedPane parentTabbedPane)
  {
    super("InfoTable", parentTabbedPane);
    super.setLayout(new BorderLayout());
    super.add(createToolBar(), BorderLayout.NORTH);
    super.add(new JScrollPane(clusterTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS), BorderLayout.CENTER);
  }

  private JToolBar createToolBar()
  {

    this.saveBtn = new JButton(IconProvider.Save.getIcon());
    this.saveBtn.setToolTipText("save table data");
    // Stays disabled until setClusterData delivers a non-empty array.
    this.saveBtn.setEnabled(false);
    this.saveBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        ClusterInfoPanel.this.clusterTable.exportData();
      }
    });

    JToolBar res = new JToolBar();
    res.setFloatable(false);
    res.add(this.saveBtn);
    res.add(new JPanel()); // filler panel
    return res;
  }

  public void gotVisible()
  {
  }

  public void dataChanged()
  {
    this.saveBtn.setEnabled(false);
    // An empty array is passed instead of null to clear the table.
    clusterTable.setClusterData(new DataPlotLine[]{});
  }

  public void setClusterData(String[] plotNames, DataPlotLine[] dataPlotLines)
  {
    // dataPlotLines must not be null; e.g. an empty array leaves save disabled.
    this.saveBtn.setEnabled(dataPlotLines.length > 0);
    // Names go in before the data lines they label.
    this.clusterTable.setNames(plotNames);
    this.clusterTable.setClusterData(dataPlotLines);
  }

  public void setClusterInfoListener(PlotLineSelectionListener lineSelectionListener)
  {
    // Selection events from table rows are forwarded to the given listener by the table itself.
    this.clusterTable.setPlotLineSelectionListener(lineSelectionListener);
  }

  public void setSelectedBinItems(BinItemHash binItems)
  {
    this.clusterTable.putSelectedBinItems(binItems);
  }
}
