package de.lanvevex.mapman.gui;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Toolbar entry for a threshold: a label and a number spinner inside an etched border. Each change
 * goes to {@link Scalable#setScaling(float)}. The spinner starts at the scalable's scaling.
 */
public class ThresholdOption extends JPanel {

	private final JSpinner spinner;

	/**
	 * @param scalable takes the threshold
	 * @param autoScaling whether an automatic value is offered; a threshold has none, so it is not
	 *            used
	 */
	public ThresholdOption(final Scalable scalable, boolean autoScaling) {
		super.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		super.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		spinner = new JSpinner(new SpinnerNumberModel(scalable.getScaling(), -1000000d, 1000000d, 0.1d));
		spinner.setToolTipText("values above a positive threshold pass, for 0 or less values below it");
		spinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				scalable.setScaling(getThreshold());
			}
		});
		super.add(new JLabel(" threshold "));
		super.add(spinner);
	}

	public float getThreshold() {
		return ((Number) spinner.getValue()).floatValue();
	}

	@Override
	public Dimension getMaximumSize() {
		return super.getPreferredSize();
	}
}
