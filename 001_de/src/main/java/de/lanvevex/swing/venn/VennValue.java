package de.lanvevex.swing.venn;

import java.awt.Color;

/**
 * The value shown in one field of a {@link VennDiagram}, with the colour it is drawn in. A value
 * with a description also gets an entry in the diagram's legend.
 */
public class VennValue {
	/** the field this value belongs to */
	public final VennDiagram.FIELD field;
	/** the number shown in the field */
	public final double value;
	/** colour of the number, and of the outline for the single fields A to D */
	public final Color color;
	/** legend text, null for no legend entry */
	public final String description;

	public VennValue(VennDiagram.FIELD field, double value, Color color, String description) {
		this.field = field;
		this.value = value;
		this.color = color;
		this.description = description;
	}

	public VennValue(VennDiagram.FIELD field, double value, Color color) {
		this(field, value, color, null);
	}
}
