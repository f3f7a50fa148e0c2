package de.lanvevex.mapman.gui.stat;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.MappedDataPointSet;
import de.lanvevex.mapman.data.MappedDataSetProvider;
import de.lanvevex.mapman.data.SourceDataPoint;
import de.lanvevex.mapman.data.TextMappingProvider;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

/**
 * A mapping and data sets made for the tests of this package.
 */
class TestData {

	/** profiles over three data sets: rising, falling, peaking */
	static final float[][] SHAPES = { { 1, 2, 3 }, { 3, 2, 1 }, { 1, 3, 1 } };

	static final String[] SHAPE_NAMES = { "up", "down", "peak" };

	/**
	 * @param ids item identifiers; item i goes to bin "1" if i is even, else to bin "2"
	 * @param values one row an item, one value a data set; NaN leaves the value out
	 */
	static MappedDataSetProvider provider(String[] ids, float[][] values) throws Exception {
		TextMappingProvider mapping = new TextMappingProvider("test mapping");
		Vector<DataProvider> data = new Vector<DataProvider>();
		for (int j = 0; j < values[0].length; j++) {
			data.add(new DataProvider("set" + (char) ('A' + j)));
		}
		for (int i = 0; i < ids.length; i++) {
			mapping.add(String.valueOf(i % 2 + 1), "bin" + (i % 2 + 1), ids[i], "item " + ids[i], null);
			for (int j = 0; j < values[i].length; j++) {
				if (!Float.isNaN(values[i][j])) {
					data.elementAt(j).add(new SourceDataPoint(ids[i], values[i][j]));
				}
			}
		}
		return new MappedDataSetProvider(mapping, data);
	}

	/**
	 * n items of each shape, scaled by 0.9, 1.0, 1.1...; item "up2" is the third rising one.
	 */
	static MappedDataSetProvider shapes(int n) throws Exception {
		String[] ids = new String[3 * n];
		float[][] values = new float[3 * n][3];
		for (int i = 0; i < 3 * n; i++) {
			ids[i] = SHAPE_NAMES[i / n] + (i % n);
			for (int j = 0; j < 3; j++) {
				values[i][j] = SHAPES[i / n][j] * (0.9f + 0.1f * (i % n));
			}
		}
		return provider(ids, values);
	}

	/** @return the components of the given type inside the container */
	static <T> Vector<T> find(Container container, Class<T> type) {
		Vector<T> found = new Vector<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(find((Container) component, type));
			}
		}
		return found;
	}

	/** @return the identifier of the set's bin item without its trailing number */
	static String group(MappedDataPointSet set) {
		return set.getBinItem().getIdentifier().replaceAll("[0-9]", "");
	}
}
