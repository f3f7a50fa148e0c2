/*
 * Passes a component's selected bin items to another component by drag and drop inside this
 * program. Drags may start only from a BinItemArraySelectionHandler, and only as a copy; the drag
 * wraps that component's selection in a Transferable offering just BIN_ITEM_FLAVOR, and a drop is
 * accepted only on another selection handler, which is told to select the items.
 */
package de.lanvevex.mapman.gui;

import de.lanvevex.mapman.data.BinItemHash;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Drags the selected bin items of a {@link BinItemArraySelectionHandler} and drops them on another
 * one, which then selects them.
 */
public class BinItemArrayTransferHandler extends TransferHandler {

	/** flavor of a {@link BinItemHash} handed over inside this program */
	public static final DataFlavor BIN_ITEM_FLAVOR = new DataFlavor(BinItemHash.class, "bin items");

	@Override
	public int getSourceActions(JComponent component) {
		return (component instanceof BinItemArraySelectionHandler) ? COPY : NONE;
	}

	@Override
	protected Transferable createTransferable(JComponent component) {
		// The selection is fetched once, when the transfer is created, and this same object is
		// what the drop target receives.
		final BinItemHash binItems = ((BinItemArraySelectionHandler) component).getSelectedBinItems();
		return new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { BIN_ITEM_FLAVOR };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return BIN_ITEM_FLAVOR.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(flavor)) {
					throw new UnsupportedFlavorException(flavor);
				}
				return binItems;
			}
		};
	}

	@Override
	public boolean canImport(TransferSupport support) {
		return support.getComponent() instanceof BinItemArraySelectionHandler
				&& support.isDataFlavorSupported(BIN_ITEM_FLAVOR);
	}

	@Override
	public boolean importData(TransferSupport support) {
		// Repeats the canImport checks so that the casts below never run on a component that is
		// not a selection handler or on another flavor.
		if (!canImport(support)) {
			return false;
		}
		try {
			((BinItemArraySelectionHandler) support.getComponent()).putSelectedBinItems((BinItemHash) support
					.getTransferable().getTransferData(BIN_ITEM_FLAVOR));
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
}
