package de.lanvevex.swing.venn;

import java.util.Vector;

/**
 * The values of a {@link VennDiagram} in the order they were added; the legend follows that order.
 */
public class VennValues extends Vector<VennValue> {

	/**
	 * @param field a field of the diagram
	 * @return the first value added for the field, null if there is none
	 */
	public VennValue getValue(VennDiagram.FIELD field) {
		for (VennValue vennValue : this) {
			if (vennValue.field == field) {
				return vennValue;
			}
		}
		return null;
	}
}
