package de.lanvevex.mapman.gui.mapping;

import de.lanvevex.mapman.data.BinItemHash;

/**
 * Told when the user selects bins or bin items, e.g. in a {@link SelectableMappingTree}.
 */
public interface BinItemSelectionListener {

	/**
	 * @param binItems all bin items of the selection
	 */
	public void binItemsSelected(BinItemHash binItems);
}
