package de.lanvevex.swing.mdi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

//==============================================================================
/**
 * Desktop holding the open MDIDocuments. It tells its MDIListeners when a document is activated
 * or deactivated, keeps one item per document in the Window menu, and closes a document only when
 * the document's closing() agrees.
 */
public class MDIFrame extends JDesktopPane {
	private Vector<MDIListener> listeners = new Vector<MDIListener>();
	private JMenu windowMenu = new JMenu("Window");

	/** Selects the document whose window menu item was chosen. */
	private ActionListener windowMenuListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			for (MDIDocument document : getDocuments()) {
				if (document.getWindowMenuItem() == e.getSource()) {
					select(document);
				}
			}
		}
	};

	/** Passes activation changes on and takes a closed document out of the menu. */
	private InternalFrameAdapter frameListener = new InternalFrameAdapter() {
		public void internalFrameActivated(InternalFrameEvent e) {
			for (MDIListener listener : new Vector<MDIListener>(listeners)) {
				listener.documentActivated((MDIDocument) e.getInternalFrame());
			}
		}

		public void internalFrameDeactivated(InternalFrameEvent e) {
			for (MDIListener listener : new Vector<MDIListener>(listeners)) {
				listener.documentDeactivated((MDIDocument) e.getInternalFrame());
			}
		}

		public void internalFrameClosed(InternalFrameEvent e) {
			MDIDocument document = (MDIDocument) e.getInternalFrame();
			windowMenu.remove(document.getWindowMenuItem());
			document.getWindowMenuItem().removeActionListener(windowMenuListener);
			document.removeInternalFrameListener(this);
			document.removeVetoableChangeListener(closeVeto);
		}
	};

	/** Refuses to close a document whose closing() returns false. */
	private VetoableChangeListener closeVeto = new VetoableChangeListener() {
		public void vetoableChange(PropertyChangeEvent e) throws PropertyVetoException {
			if (JInternalFrame.IS_CLOSED_PROPERTY.equals(e.getPropertyName())
					&& Boolean.TRUE.equals(e.getNewValue())
					&& !((MDIDocument) e.getSource()).closing()) {
				throw new PropertyVetoException("document refused to close", e);
			}
		}
	};

//==============================================================================
	public MDIFrame() {
		super();
	}
//==============================================================================
	public void addMDIListener(MDIListener listener) {
		listeners.add(listener);
	}
//==============================================================================
	/**
	 * Puts the document on the desktop, adds its window menu item, shows and selects it.
	 */
	public void add(MDIDocument document) {
		super.add(document);
		document.addInternalFrameListener(frameListener);
		document.addVetoableChangeListener(closeVeto);
		document.getWindowMenuItem().addActionListener(windowMenuListener);
		windowMenu.add(document.getWindowMenuItem());
		document.setVisible(true);
		select(document);
	}
//==============================================================================
	private void select(MDIDocument document) {
		try {
			if (document.isIcon()) {
				document.setIcon(false);
			}
			document.setSelected(true);
		} catch (PropertyVetoException ex) {
			// the document stays as it is
		}
	}
//==============================================================================
	private Vector<MDIDocument> getDocuments() {
		Vector<MDIDocument> documents = new Vector<MDIDocument>();
		for (JInternalFrame frame : getAllFrames()) {
			if (frame instanceof MDIDocument) {
				documents.add((MDIDocument) frame);
			}
		}
		return documents;
	}
//==============================================================================
	/**
	 * @return the selected document, or null when none is selected
	 */
	public MDIDocument getActiveDocument() {
		JInternalFrame frame = getSelectedFrame();
		if (frame instanceof MDIDocument && !frame.isClosed()) {
			return (MDIDocument) frame;
		}
		return null;
	}
//==============================================================================
	public JMenu getWindowMenu() {
		return windowMenu;
	}
//==============================================================================
	/**
	 * Asks every open document whether it may close.
	 * 
	 * @return false as soon as one document refuses
	 */
	public boolean closing() {
		for (MDIDocument document : getDocuments()) {
			if (!document.closing()) {
				return false;
			}
		}
		return true;
	}
//==============================================================================
} // end class MDIFrame
