package de.lanvevex.swing.venn;

/**
 * Told when the user clicks into a field of a {@link VennDiagram}.
 */
public interface VennDiagramListener {

	/**
	 * @param field the most specific field under the mouse
	 */
	public void FieldActivated(VennDiagram.FIELD field);
}
