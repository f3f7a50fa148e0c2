/*
 * Base for the internal frames of a multiple-document interface. Each document collects the
 * toolbar components, menus and file menu entries it contributes. It also holds one menu item that
 * stands for it in a window menu, and the title and icon setters copy their values onto that item.
 * Subclasses must implement closing(). The class offers only add methods for its collections.
 */
package de.lanvevex.swing.mdi;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

//==============================================================================
public abstract class MDIDocument extends JInternalFrame {
	/**
	 * Filled by addJButton and handed out as copies by getJButtons; it takes any JComponent, not
	 * only buttons.
	 */
	private Vector<JComponent> buttons = new Vector<JComponent>();
	private Vector<JMenu> menus = new Vector<JMenu>();
	private Vector<JMenuItem> fileMenuItems = new Vector<JMenuItem>();
	/**
	 * Keeps the placeholder text until setTitle is called.
	 */
	private JMenuItem windowMenuItem = new JMenuItem("unknown window");

//==============================================================================
	public MDIDocument() {
		super();
		// Closing the frame disposes it instead of hiding it.
		super.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
	}
//==============================================================================
	@Override
	public void setTitle(String title) {
		super.setTitle(title);
		windowMenuItem.setText(title);
	}
//==============================================================================
	public void setFrameIcon(ImageIcon icon) {
		super.setFrameIcon(icon);
		windowMenuItem.setIcon(icon);
	}
//==============================================================================
	// for overriding
	public abstract boolean closing();
//==============================================================================
	public JComponent[] getJButtons() {
		// Returns a new array on each call, so callers cannot change the stored list through it;
		// getJMenus works the same way.
		JComponent[] retarg = new JComponent[buttons.size()];
		buttons.copyInto(retarg);
		return retarg;
	}
//==============================================================================
	public JMenu[] getJMenus() {
		JMenu[] retarg = new JMenu[menus.size()];
		menus.copyInto(retarg);
		return retarg;
	}
//==============================================================================
	public Vector<JMenuItem> getFileMenuItems() {
		// Unlike the array getters, this returns the live vector, so changes a caller makes to it
		// are kept here.
		return fileMenuItems;
	}
//==============================================================================
	public JMenuItem getWindowMenuItem() {
		return windowMenuItem;
	}
//==============================================================================
	public void addJButton(JComponent button) {
		buttons.add(button);
	}
//==============================================================================
	public void addJMenu(JMenu menu) {
		menus.add(menu);
	}
//==============================================================================
	public void addFileMenuItem(JMenuItem item) {
		fileMenuItems.add(item);
	}
//==============================================================================
} // end class MDIDocument
