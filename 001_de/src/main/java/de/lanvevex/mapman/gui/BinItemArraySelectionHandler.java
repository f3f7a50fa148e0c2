package de.lanvevex.mapman.gui;

import de.lanvevex.mapman.data.BinItemHash;

/**
 * A component whose selection is a set of bin items, which it hands out and takes in, e.g. for drag
 * and drop through {@link BinItemArrayTransferHandler}.
 */
public interface BinItemArraySelectionHandler {

	/**
	 * @return the bin items selected in the component
	 */
	public BinItemHash getSelectedBinItems();

	/**
	 * Selects the given bin items in the component.
	 *
	 * @param binItemHash bin items to select
	 */
	public void putSelectedBinItems(BinItemHash binItemHash);
}
