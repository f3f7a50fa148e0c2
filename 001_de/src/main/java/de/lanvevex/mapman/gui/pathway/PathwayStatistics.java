/*
 * Runs a Wilcoxon rank sum test per bin on the data mapped onto the pathway image, optionally
 * corrects the p-values for multiple testing, and lists the results in a single-selection table
 * sortable by header click. Recomputation is lazy: dataChanged runs runWilcoxon only while the
 * panel is at front and otherwise sets dirty, so that gotVisible computes later. Changing the
 * correction combo box stores the method and goes through dataChanged. Selecting a row marks that
 * bin in the PathwayDocument. A right-click popup copies one cell's string. The save button
 * exports the current rows as tab-separated text or as an Excel sheet.
 */
package de.lanvevex.mapman.gui.pathway;

import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.lanvevex.mapman.data.stat.WilcoxonRankSum;
import de.lanvevex.mapman.data.stat.WilcoxonRankSumResult;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.image.AnnotatedImage;
import de.lanvevex.mapman.image.AnnotatedImageVector;
import de.lanvevex.stat.MultipleTestCorrection;
import de.lanvevex.swing.TypedFileChooser;
import de.lanvevex.swing.TypedFileFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class PathwayStatistics extends InfoPanel
{

  /**
   * Used both as the tab title and as the Excel sheet name.
   */
  private final static String TITLE = "Wilcoxon Rank Sum Test";
  /**
   * These codes are the combo box items and are matched by its renderer and by the switch in
   * runWilcoxon; uncorrected is the default.
   */
  private final static int CORRECTION_METHOD_UNCORRECTED = 0;
  private final static int CORRECTION_METHOD_BENJAMINI_HOCHBERG = 1;
  private final static int CORRECTION_METHOD_BENJAMINI_YEKUTIELI = 2;

  private int correctionMethod = CORRECTION_METHOD_UNCORRECTED;
  private AnnotatedImage annotatedImage;
  private PathwayDocument pathwayDocument;
  private JTable dataTable = new JTable();

  private JButton saveBtn;
  private AnnotatedImageVector annotatedImageVector;

  private WilcoxonDataModel wilcoxonDataModel = new WilcoxonDataModel();
  /**
   * Starts true so the first gotVisible computes the results.
   */
  private boolean dirty = true;

  private final JPopupMenu popupMenu = new JPopupMenu();
  private String copyString = "";
  private TypedFileChooser fileChooser;

  public PathwayStatistics(AnnotatedImage annotatedImage, AnnotatedImageVector annotatedImageVector, PathwayDocument pathwayDocument, JTabbedPane parentTabbedPane)
  {
    super(TITLE, parentTabbedPane);

    this.annotatedImage = annotatedImage;
    this.annotatedImageVector = annotatedImageVector;
    this.pathwayDocument = pathwayDocument;

    // The model must be set before the column lookups below, which assume it yields at least five
    // columns.
    this.dataTable.setModel(this.wilcoxonDataModel);

    // One renderer instance is shared by all five columns.
    RankSumRenderer r = new RankSumRenderer();
    this.dataTable.getColumnModel().getColumn(0).setCellRenderer(r);
    this.dataTable.getColumnModel().getColumn(1).setCellRenderer(r);
    this.dataTable.getColumnModel().getColumn(2).setCellRenderer(r);
    this.dataTable.getColumnModel().getColumn(3).setCellRenderer(r);
    this.dataTable.getColumnModel().getColumn(4).setCellRenderer(r);

    this.dataTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    this.dataTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        // Ignores intermediate events while a selection is still being dragged.
        if (e.getValueIsAdjusting())
          return;

        ListSelectionModel selectModel = (ListSelectionModel) e.getSource();
        if (!selectModel.isSelectionEmpty())
        {
          // Column 0 holds the WilcoxonRankSumResult object itself; its bin code is handed to show
          // for marking.
          PathwayStatistics.this.show(((WilcoxonRankSumResult)
              PathwayStatistics.this.wilcoxonDataModel.getValueAt(selectModel.getMinSelectionIndex(), 0)).getBin().getBinCode());
        }

      }
    });

    this.dataTable.getTableHeader().addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        JTableHeader h = (JTableHeader) e.getSource();
        TableColumnModel columnModel = h.getColumnModel();
        int viewColumn = columnModel.getColumnIndexAtX(e.getX());
        // Converts the clicked view column to the model index, so sorting follows the data column
        // even after columns are dragged around.
        int column = columnModel.getColumn(viewColumn).getModelIndex();
        // Model columns follow the export header: 2 elements, 3 p-value, 4 present; clicking 0 or
        // 1 sorts by bin code.
        if (column == 3)
        {
          PathwayStatistics.this.wilcoxonDataModel.sort();
        }
        else if (column == 2)
        {
          PathwayStatistics.this.wilcoxonDataModel.sortByElements();
        }
        else if (column == 4)
        {
          PathwayStatistics.this.wilcoxonDataModel.sortPresent();
        }
        else
        {
          PathwayStatistics.this.wilcoxonDataModel.sortByBinCode();
        }
      }
    });

    this.initPopupMenu();

    super.setLayout(new BorderLayout());
    super.add(createToolBar(), BorderLayout.NORTH);
    super.add(new JScrollPane(dataTable), BorderLayout.CENTER);
  }

  private JToolBar createToolBar()
  {

    this.saveBtn = new JButton(IconProvider.Save.getIcon());
    this.saveBtn.setToolTipText("save statistics");
    this.saveBtn.setEnabled(false);
    this.saveBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        PathwayStatistics.this.exportData();
      }
    });

    // Integer codes are stored as items and turned into labels by the renderer below.
    Integer[] modes = new Integer[3];
    modes[0] = new Integer(CORRECTION_METHOD_UNCORRECTED);
    modes[1] = new Integer(CORRECTION_METHOD_BENJAMINI_HOCHBERG);
    modes[2] = new Integer(CORRECTION_METHOD_BENJAMINI_YEKUTIELI);
    JComboBox correctionMethodCombobox = new JComboBox(modes)
    {
      // Maximum and preferred sizes are clamped to the minimum so the box does not stretch across
      // the toolbar.
      public Dimension getMaximumSize()
      {
        return super.getMinimumSize();
      }

      public Dimension getPreferredSize()
      {
        return super.getMinimumSize();
      }
    };
    correctionMethodCombobox.setToolTipText("choose correction strategy");
    correctionMethodCombobox.setEditable(false);
    correctionMethodCombobox.setRenderer(new BasicComboBoxRenderer()
    {
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
      {
        if (isSelected)
        {
          setBackground(list.getSelectionBackground());
          setForeground(list.getSelectionForeground());
        }
        else
        {
          super.setBackground(Color.WHITE);
          setForeground(list.getForeground());
        }
        // Non-Integer values, such as null with nothing selected, keep the text from the previous
        // call.
        if (!(value instanceof Integer))
          return this;

        Integer correctionMode = (Integer) value;
        switch (correctionMode.intValue())
        {
          case CORRECTION_METHOD_UNCORRECTED:
            super.setText("uncorrected");
            break;
          case CORRECTION_METHOD_BENJAMINI_HOCHBERG:
            super.setText("Benjamini Hochberg corrected");
            break;
          case CORRECTION_METHOD_BENJAMINI_YEKUTIELI:
            super.setText("Benjamini Yekutieli corrected");
            break;
        }
        return this;
      }
    });
    correctionMethodCombobox.setToolTipText("choose the correction strategy");
    correctionMethodCombobox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        Object selectedItem = ((JComboBox) e.getSource()).getSelectedItem();
        if (selectedItem instanceof Integer)
        {
          PathwayStatistics.this.correctionMethod = ((Integer) selectedItem).intValue();
          // Goes through dataChanged so the new correction is applied at once when visible, or on
          // the next gotVisible.
          PathwayStatistics.this.dataChanged();
        }
      }
    });
    JToolBar toolBar = new JToolBar();
    final JPanel correctionPanel = new JPanel()
    {
      // Width is pinned to the minimum and height to the preferred height so the toolbar does not
      // stretch this panel.
      public Dimension getMaximumSize()
      {
        return new Dimension(super.getMinimumSize().width, super.getPreferredSize().height);
      }

      public Dimension getPreferredSize()
      {
        return new Dimension(super.getMinimumSize().width, super.getPreferredSize().height);
      }
    };
    correctionPanel.setBorder(new EtchedBorder());
    correctionPanel.add(new JLabel("Correction:"));
    correctionPanel.add(correctionMethodCombobox);

    toolBar.setFloatable(false);
    toolBar.add(this.saveBtn);
    toolBar.add(correctionPanel);
    toolBar.add(new JPanel()); // filler panel
    return toolBar;
  }

  public void initPopupMenu()
  {
    // Adds a plain title item with no action above the separator.
    this.popupMenu.add("Statistic");
    this.popupMenu.addSeparator();

    JMenuItem menuCopyFieldItem = new JMenuItem("copy");
    menuCopyFieldItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The StringSelection serves as both content and clipboard owner.
        StringSelection ss = new StringSelection(PathwayStatistics.this.copyString);
        PathwayStatistics.this.getToolkit().getSystemClipboard().setContents(ss, ss);
      }
    });
    this.popupMenu.add(menuCopyFieldItem);

    this.dataTable.addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        // Both press and release are checked because platforms differ in which event is the popup
        // trigger.
        this.showPopup(e);
      }

      public void mouseReleased(MouseEvent e)
      {
        this.showPopup(e);
      }

      private void showPopup(MouseEvent e)
      {
        if (e.isPopupTrigger())
        {
          Point point = new Point(e.getX(), e.getY());
          // The cell string is captured when the menu opens, so copy later copies the cell that
          // was right-clicked.
          PathwayStatistics.this.copyString = PathwayStatistics.this.wilcoxonDataModel.getStringAt(
              PathwayStatistics.this.dataTable.rowAtPoint(point),
              PathwayStatistics.this.dataTable.columnAtPoint(point));
          PathwayStatistics.this.popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
      }
    });
  }

  public void dataChanged()
  {
    // compute only while shown, otherwise defer until the panel becomes visible
    if (super.isAtFront())
      this.runWilcoxon();
    else
      this.dirty = true;
  }

  public void exportData()
  {
    // Created once and reused, so later exports start in the directory of the previous one; the
    // first starts in the user's home directory.
    if (this.fileChooser == null)
    {
      this.fileChooser = new TypedFileChooser(TypedFileFilter.getFileFilter(new TypedFileFilter.FileType[]{
        TypedFileFilter.createFileType("xls", "MS Excel *.xls"),
        TypedFileFilter.createFileType("txt", "text file *.txt")
      }));
      this.fileChooser.setCurrentDirectory(new File(System.getProperty("user.home")));
      this.fileChooser.setDialogType(TypedFileChooser.SAVE_DIALOG);
      this.fileChooser.setFileSelectionMode(TypedFileChooser.FILES_ONLY);
    }

    try
    {
      if (this.fileChooser.showSaveDialog(this) == TypedFileChooser.CANCEL_OPTION)
        return;

      File file = this.fileChooser.getSelectedFile();
      // The format comes from the lower-cased extension, e.g. "Result.TXT" gives text; any other
      // name throws, and the exception is reported by the catch below.
      if (file.getName().toLowerCase().endsWith(".txt"))
      {
        this.exportText(file);
      }
      else if (file.getName().toLowerCase().endsWith(".xls"))
      {
        this.exportExcel(file);
      }
      else
        throw new Exception("Unknown file type: '" + file.getName() + "'");

      JOptionPane.showInternalMessageDialog(this,
          "Exported data to '" + file.getName() + "'"
          , "Export data to file",
          JOptionPane.INFORMATION_MESSAGE);
    }
    catch (Exception ex)
    {
      // Every failure, including the unknown-type case, is printed and shown as an error dialog
      // instead of being rethrown.
      ex.printStackTrace();
      JOptionPane.showInternalMessageDialog(this,
          "Export data to file failed:\n" + ex.getMessage(),
          "Export data to file failed",
          JOptionPane.ERROR_MESSAGE);
    }
  }

  public void exportText(File file) throws Exception
  {
    // FileWriter writes in the platform default charset.
    FileWriter fileWriter = new FileWriter(file);
    try
    {
      // Header plus one tab-separated line per row, using the same strings the table offers for
      // copying; the writer is closed in finally even on failure.
      fileWriter.write("bin");
      fileWriter.write("\t");
      fileWriter.write("name");
      fileWriter.write("\t");
      fileWriter.write("elements");
      fileWriter.write("\t");
      fileWriter.write("p-value");
      fileWriter.write("\t");
      fileWriter.write("present");
      fileWriter.write("\n");
      for (int row = 0; row < this.wilcoxonDataModel.getRowCount(); row++)
      {
        fileWriter.write(this.wilcoxonDataModel.getStringAt(row, 0));
        fileWriter.write("\t");
        fileWriter.write(this.wilcoxonDataModel.getStringAt(row, 1));
        fileWriter.write("\t");
        fileWriter.write(this.wilcoxonDataModel.getStringAt(row, 2));
        fileWriter.write("\t");
        fileWriter.write(this.wilcoxonDataModel.getStringAt(row, 3));
        fileWriter.write("\t");
        fileWriter.write(this.wilcoxonDataModel.getStringAt(row, 4));
        fileWriter.write("\n");
      }
    }
    finally
    {
      fileWriter.close();
    }
  }

  public void exportExcel(File file) throws Exception
  {
    WritableWorkbook workbook = Workbook.createWorkbook(file);
    try
    {
      WritableSheet sheet = workbook.createSheet(PathwayStatistics.TITLE, 0);

      // Only four columns are written here: the present column of the text export has no
      // counterpart.
      sheet.addCell(new Label(0, 0, "bin"));
      sheet.addCell(new Label(1, 0, "name"));
      sheet.addCell(new Label(2, 0, "elements"));
      sheet.addCell(new Label(3, 0, "p-value"));

      for (int row = 0; row < this.wilcoxonDataModel.getRowCount(); row++)
      {
        WilcoxonRankSumResult rankSumResult = this.wilcoxonDataModel.resultAt(row);
        // Data starts at sheet row 1 because row 0 holds the header.
        sheet.addCell(new Label(0, row + 1, rankSumResult.getBin().getBinCode()));
        sheet.addCell(new Label(1, row + 1, rankSumResult.getBin().getName()));
        // Element count is written as a numeric cell, while the p-value below stays the model's
        // formatted string.
        sheet.addCell(new jxl.write.Number(2, row + 1, rankSumResult.getElementCount().doubleValue()));
        sheet.addCell(new Label(3, row + 1, this.wilcoxonDataModel.getStringAt(row, 3)));
      }
      // write must come before close in finally, or the file ends up without content.
      workbook.write();
    }
    finally
    {
      workbook.close();
    }
  }

  public void gotVisible()
  {
    // Computes only when a dataChanged call was deferred, or on the first showing.
    if (this.dirty)
      this.runWilcoxon();
  }

  public void show(String bincode)
  {
    this.pathwayDocument.markBin(bincode);
  }


  /**
   * Clearing dirty first means a deferred request is consumed even when the method returns early.
   */
  public void runWilcoxon()
  {
    this.dirty = false;
    if (this.annotatedImage.getMappedDataProvider() == null)
    {
      // Without mapped data there is nothing to test or save.
      this.saveBtn.setEnabled(false);
      return;
    }

    this.saveBtn.setEnabled(true);

    WilcoxonRankSumResult[] results;
    // Only a SingleMappedDataProvider is tested; any other provider leaves results null.
    if (this.annotatedImage.getMappedDataProvider() instanceof SingleMappedDataProvider)
    {
      SingleMappedDataProvider dataProvider = (SingleMappedDataProvider) this.annotatedImage.getMappedDataProvider();
      try
      {
        results = new WilcoxonRankSum(dataProvider).testAll(this.annotatedImageVector);
        // correct results
        switch (this.correctionMethod)
        {
          case CORRECTION_METHOD_BENJAMINI_HOCHBERG:
            MultipleTestCorrection.correctByBenjaminiHochberg(results);
            break;
          case CORRECTION_METHOD_BENJAMINI_YEKUTIELI:
            MultipleTestCorrection.correctByBenjaminiYekutieli(results);
            break;
          default:
            break;
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        // On failure the model receives null, the same as for unsupported provider types.
        results = null;
      }
    }
    else
    {
      results = null;
    }

    this.wilcoxonDataModel.setResults(results);
    super.repaint();
  }
}
