/*
 * Lets the user choose, in a modal dialog, which column of an experiment file holds identifiers
 * and which columns are data sets, against a preview of the file's first rows.
 * showConfigurationDialog reads the sample and fills the provider's CombinedDataModel from it when
 * the model has no columns yet. It then builds the dialog and shows it. Because the dialog is
 * modal, that call blocks until the dialog closes, and approved then says whether OK wrote the
 * choices back. The widgets start from the model's current identifier column and data set columns.
 * Only OK, with at least one data column chosen, changes the model; Cancel or closing the window
 * leaves it as it was.
 */
package de.lanvevex.mapman.gui;

import de.lanvevex.mapman.data.CombinedDataProvider;
import de.lanvevex.mapman.data.model.CombinedDataModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Modal dialog in which the user picks the identifier column and the data columns of an
 * experiment file, shown with its first rows.
 */
public class CombinedDataChooser extends JDialog {
    /**
     * The provider's own model, changed in place when OK is pressed.
     */
    private CombinedDataModel model;
    private JComboBox<String> identifierBox;
    private JList<String> dataList;
    /**
     * Set only by OK; read once the modal dialog has closed.
     */
    private boolean approved = false;

    private CombinedDataChooser(CombinedDataProvider provider, String[][] sample) {
        super((java.awt.Frame) null, "choose the columns of " + provider.getFile().getName(), true);
        this.model = provider.getCombinedDataModel();
        String[] names = model.getColumnNames();

        // Row 0 of the sample is the header, so the preview has one row fewer, each cut or padded
        // with nulls to the number of names. For example, 4 sample rows with a 6-field second row
        // and 5 names give 3 preview rows of 5 cells, with the sixth field dropped; max keeps an
        // empty sample at 0 rows.
        String[][] rows = new String[Math.max(0, sample.length - 1)][names.length];
        for (int r = 1; r < sample.length; r++) {
            for (int c = 0; c < names.length && c < sample[r].length; c++) {
                rows[r - 1][c] = sample[r][c];
            }
        }
        JTable table = new JTable(new DefaultTableModel(rows, names) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        table.setPreferredScrollableViewportSize(new java.awt.Dimension(600, 120));

        // Both widgets list the names in file order, so a selected index is the column index
        // itself.
        identifierBox = new JComboBox<String>(names);
        identifierBox.setSelectedIndex(model.getIdentifierColumn());
        dataList = new JList<String>(names);
        dataList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Preselects the current data sets by their column indices.
        int[] selected = new int[model.dataSetCount()];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = model.getDataSet(i).getColumn();
        }
        dataList.setSelectedIndices(selected);

        JPanel choice = new JPanel(new GridLayout(1, 2));
        JPanel idPanel = new JPanel(new BorderLayout());
        idPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("identifier column"));
        idPanel.add(identifierBox, BorderLayout.NORTH);
        choice.add(idPanel);
        JScrollPane dataPane = new JScrollPane(dataList);
        dataPane.setBorder(javax.swing.BorderFactory.createTitledBorder("data columns"));
        choice.add(dataPane);

        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Keeps the dialog open without a data column, so OK never gives the model an
                // empty list of data sets.
                if (dataList.getSelectedIndices().length == 0) {
                    JOptionPane.showMessageDialog(CombinedDataChooser.this, "Choose at least one data column.",
                                                  "No data column", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                model.setIdentifierColumn(identifierBox.getSelectedIndex());
                model.setDataSetColumns(dataList.getSelectedIndices());
                approved = true;
                dispose();
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(table), BorderLayout.NORTH);
        getContentPane().add(choice, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Closing from the window frame disposes like Cancel and leaves approved false.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Shows the dialog; a model without columns is first filled from the file's first rows.
     *
     * @return true when the user confirmed the columns, false when cancelled
     */
    public static boolean showConfigurationDialog(CombinedDataProvider provider) throws Exception {
        // Read even when the model already has columns, because the dialog needs the rows for its
        // preview.
        String[][] sample = provider.sampleRead();
        if (!provider.getCombinedDataModel().isInitialized()) {
            provider.getCombinedDataModel().init(sample);
        }
        CombinedDataChooser chooser = new CombinedDataChooser(provider, sample);
        // On this modal dialog setVisible returns only after dispose, so approved is settled by
        // the next line.
        chooser.setVisible(true);
        return chooser.approved;
    }
}
