package de.lanvevex.mapman.gui.stat;

import de.obvania.math.Distances;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Dialog to set parameters for kmean clustering.
 */
public class KMeansDialog extends JDialog {
	/** model for GUI to select no of clusters */
	private SpinnerNumberModel spinnerModel;
	/** no of clusters selected for the current session */
	private int noOfClusters = 10;
	/** no of clusters set by user changes during one session for reset button */
	private int setNoOfClusters = 10;
	/** list of selectable distances for kmeans clustering */
	private JComboBox distanceTypeBox;
	/** distancemeasur current session */
	private Distances.DIST distance = Distances.DIST.EUCLID_DISTANCE;
	/** distance measure set by user changes during one session for reset button */
	private Distances.DIST setDistance = Distances.DIST.EUCLID_DISTANCE;
	/** status of last showDialog call true=ok, false=cancel */
	private boolean status = true;

	/**
	 * Constructor to display clustering dialog
	 */
	public KMeansDialog() {
		super.setTitle("Kmeans Clustering");
		// Modal, so setVisible in showDialog blocks until ok or cancel disposes the dialog.
		super.setModal(true);
		initComponents();
	}

	/**
	 * shows the modal dialog on the coordinates of the given component.
	 *
	 * @param parentComponent component the dialog is placed relative to
	 * @return true if user presses OK otherwise false
	 */
	public boolean showDialog(Component parentComponent) {
		super.setLocationRelativeTo(parentComponent);
		// Closing the window without a button counts as cancel.
		status = false;
		super.setVisible(true);
		return status;
	}

	/**
	 * reset to last settings by user while one kmeans session
	 */
	private void reset() {
		distance = setDistance;
		noOfClusters = setNoOfClusters;
		// Setting the spinner fires its change listener, which writes the same value back to
		// noOfClusters.
		spinnerModel.setValue(new Integer(noOfClusters)); // inform spinner about changed state
		distanceTypeBox.setSelectedItem(distance); // inform combobox about changed state
	}

	/**
	 * returns the distance measure for the current session
	 *
	 * @return distance measure to use for clustering
	 */
	public Distances.DIST getDistance() {
		return distance;
	}

	/**
	 * sets the used distance measure and propagates the update to the combobox
	 *
	 * @param distance distance measure to use
	 */
	public void setDistance(Distances.DIST distance) {
		this.distance = distance;
		// The value passed here is what the reset button restores.
		this.setDistance = distance; // propagate to reset button
		// Selecting the item fires the combobox action listener, which assigns distance again.
		distanceTypeBox.setSelectedItem(distance);
	}

	/**
	 * returns maximum of cluster to be calculated for the current session
	 *
	 * @return previously set number of clusters
	 */
	public int getNoOfClusters() {
		return noOfClusters;
	}

	/**
	 * sets current number of clusters
	 *
	 * @param noOfClusters updates the spinner and the setvalue for reset button
	 */
	public void setNoOfClusters(int noOfClusters) {
		this.noOfClusters = noOfClusters;
		// Stored separately so reset can undo spinner changes made during this showing.
		this.setNoOfClusters = noOfClusters; // register setClusters for reset button
		spinnerModel.setValue(new Integer(noOfClusters)); // inform spinner about changed state
	}

	/**
	 * creates the GUI after the layout : spinner to select maximum number of clusters, list of distancemeasures and three operational buttons
	 */
	private void initComponents() {
		Container mainPanel = this.getContentPane();
		mainPanel.setLayout(new BorderLayout());
		// top panel contains parameter of kmeans
		JPanel parameterPanel = new JPanel();
		parameterPanel.setLayout(new GridLayout(2, 1));
		parameterPanel.setBorder(new TitledBorder(new LineBorder(Color.GRAY, 1, true), "No. of Clusters:"));
		// spinner panel to select KMeans paramters
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(new EmptyBorder(3, 3, 3, 3), "No. of Clusters:"));
		// Range 5 to 100 in steps of 1; the initial noOfClusters must lie inside it or the model
		// constructor throws.
		spinnerModel = new SpinnerNumberModel(noOfClusters, 5, 100, 1);
		JSpinner numberOfClustersSpinner = new JSpinner(spinnerModel);
		// Pattern "###0" shows whole numbers only, e.g. 10 instead of 10.0.
		numberOfClustersSpinner.setEditor(new JSpinner.NumberEditor(numberOfClustersSpinner, "###0")); // hide decimal place from spinner
		numberOfClustersSpinner.setToolTipText("Set the maximum number of clusters to calculate");
		numberOfClustersSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Keeps noOfClusters in step with every spinner change, including ones made by
				// reset and setNoOfClusters.
				noOfClusters = spinnerModel.getNumber().intValue();
			}
		});
		panel.add(numberOfClustersSpinner);
		parameterPanel.add(panel);

		// add distance measure combobox
		distanceTypeBox = new JComboBox(Distances.DIST.values());
		distanceTypeBox.setToolTipText("Set the distance measure to use");
		distanceTypeBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				distance = (Distances.DIST) distanceTypeBox.getSelectedItem();
			}
		});
		panel = new JPanel();
		panel.setBorder(new TitledBorder(new javax.swing.border.EmptyBorder(3, 3, 3, 3), "Distance"));
		panel.add(distanceTypeBox);
		parameterPanel.add(panel);
		// buttoanel to trigger calculations
		panel = new JPanel();
		JButton button = new JButton("ok");
		button.setMnemonic(KeyEvent.VK_O);
		panel.add(button);
		button.addActionListener(new ActionListener() { // ok
			public void actionPerformed(ActionEvent e) {
				status = true;
				// dispose ends the modal wait; showDialog then returns status.
				dispose();
			}
		});
		button = new JButton("reset");
		button.setMnemonic(KeyEvent.VK_R);
		panel.add(button);
		button.addActionListener(new ActionListener() { // reset to last settings at dialog start
			public void actionPerformed(ActionEvent e) {
				reset();
			}
		});
		button = new JButton("cancel");
		button.setMnemonic(KeyEvent.VK_C);
		panel.add(button);
		button.addActionListener(new ActionListener() { // cancel... close window
			public void actionPerformed(ActionEvent e) {
				status = false;
				dispose();
			}
		});
		mainPanel.add(parameterPanel, BorderLayout.CENTER);
		mainPanel.add(panel, BorderLayout.PAGE_END);
		setResizable(false);
		this.pack();
	}
}
