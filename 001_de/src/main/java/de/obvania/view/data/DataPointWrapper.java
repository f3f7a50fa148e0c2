package de.obvania.view.data;

import de.lanvevex.mapman.data.SourceDataPoint;

/**
 * A heat map cell's value as a data point, so that it can be coloured like any data point.
 */
public class DataPointWrapper extends SourceDataPoint {

	public DataPointWrapper(float value) {
		super("", value);
	}
}
