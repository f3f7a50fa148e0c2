package de.lanvevex.swing.mdi;

//==============================================================================
/**
 * Told by an MDIFrame when one of its documents gains or loses the focus.
 */
public interface MDIListener {
	public void documentActivated(MDIDocument document);

	public void documentDeactivated(MDIDocument document);
} // end interface MDIListener
