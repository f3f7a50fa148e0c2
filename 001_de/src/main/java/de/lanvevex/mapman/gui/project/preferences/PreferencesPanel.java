/*
 * Swing panel for viewing and changing the data storage directory. It shows a text field filled
 * with the directory's canonical path, a button that opens a directories-only chooser and writes
 * the chosen path into the field, and a help link. The field holds a draft: save checks it,
 * creates the directory if it is missing, and only then adopts it. reset copies the adopted value
 * back into the field, and getDataDirectory returns it.
 */
package de.lanvevex.mapman.gui.project.preferences;

import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.swing.JContextHelp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class PreferencesPanel extends JPanel
{

	/**
	 * Committed directory, set by the constructor and replaced only by a successful save, while
	 * the text field may hold an unsaved edit.
	 */
	private File dataDirectory;

	private JLabel dataDirectoryFieldLabel;

	private JTextField dataDirectoryField;

	private JButton chooseDataDirectory;

	private JContextHelp contextHelp = new JContextHelp( "click to get more info", "/de/lanvevex/mapman/gui/messages/SelectDataDirectory.html" );

	public PreferencesPanel( File dataDir )
	{
		super();

		this.dataDirectory = dataDir;

		init();
	}

	private void init()
	{

		GridBagLayout gridBagLayout = new GridBagLayout();
		super.setLayout( gridBagLayout );
		super.setBorder( new TitledBorder( "Data Storage" ) );
		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		// Base constraints shared by every cell; each component below changes only the fields it
		// needs before setConstraints copies them.
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.insets = new Insets( 2, 2, 2, 2 );
		gridBagConstraints.gridwidth = 1;

		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		// The label and the button both get weight 0.5 and the field gets 0, so extra width is
		// split evenly on both sides and the 50-column field stays in the middle.
		gridBagConstraints.weightx = 0.5;

		dataDirectoryFieldLabel = new JLabel( "Data Storage Directory:" );

		// The canonical path resolves relative and dotted parts; if that fails, the field starts
		// empty instead of aborting construction.
		try
		{
			dataDirectoryField = new JTextField( this.dataDirectory.getCanonicalPath(), 50 );
		}
		catch( IOException e )
		{
			dataDirectoryField = new JTextField( "", 50 );
		}
		dataDirectoryField.setToolTipText( "Specify directory where MapMan stores its files: Pathways, Mappings ...!" );

		gridBagLayout.setConstraints( this.dataDirectoryFieldLabel, gridBagConstraints );
		super.add( this.dataDirectoryFieldLabel );

		gridBagConstraints.weightx = 0;

		gridBagConstraints.gridx = 1;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;

		gridBagLayout.setConstraints( this.dataDirectoryField, gridBagConstraints );
		super.add( dataDirectoryField );

		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		chooseDataDirectory = new JButton( IconProvider.FolderOpen.getIcon() );
		chooseDataDirectory.addActionListener( new ActionListener() {

			public void actionPerformed( ActionEvent e )
			{

				JFileChooser fileChooser = new JFileChooser();

				fileChooser.setSize( 640, 480 );
				fileChooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
				fileChooser.setMultiSelectionEnabled( false );
				// The chooser opens at whatever the field currently holds, so an unsaved edit is
				// the starting point.
				fileChooser.setCurrentDirectory( new File( dataDirectoryField.getText() ) );
				fileChooser.setAccessory( null );

				// Cancel or error leaves the field untouched; approval only updates the text,
				// because the committed directory changes in save.
				if( fileChooser.showSaveDialog( PreferencesPanel.this ) != JFileChooser.APPROVE_OPTION )
				{
					return;
				}

				try
				{
					dataDirectoryField.setText( fileChooser.getSelectedFile().getCanonicalPath() );
				}
				catch( IOException exception )
				{
					dataDirectoryField.setText( "not found!" );
				}
			}
		} );

		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.gridx = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagLayout.setConstraints( this.chooseDataDirectory, gridBagConstraints );
		super.add( this.chooseDataDirectory );

		// Second row: the help link spans all three columns and sits at the right edge.
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagLayout.setConstraints( this.contextHelp, gridBagConstraints );
		super.add( this.contextHelp );
	}

	public File getDataDirectory()
	{
		return this.dataDirectory;
	}

	public void save() throws Exception
	{
		// The field text is committed only here, once it passed the checks. Until then
		// getDataDirectory returns the previous value.
		File directory = new File( dataDirectoryField.getText() );

		// For an existing path canWrite is tested first, so a read-only plain file reports "not
		// writable" rather than "is a file".
		if( directory.exists() )
		{
			// directory exists, but we have no write permission !
			if( !directory.canWrite() )
			{
				throw new Exception( "The choosen directory is not writable:  '" + directory.getAbsolutePath() + "'" );
			}
			else if( !directory.isDirectory() )
			{
				throw new Exception( "You need to choose a directory:  '" + directory.getAbsolutePath() + "',\n this seems to be a file" );
			}// if -
		}
		else
		{
			try
			{
				// mkdir creates only the last path element, so for /a/b/c with no /a/b it returns
				// false; that and any other exception are rethrown with the path in the message.
				if( !directory.mkdir() )
				{
					throw new IOException( "its parent directory must exist and be writable" );
				}
			}
			catch( Exception ex )
			{
				throw new Exception( "Unable to create the choosen directory:  '" + directory.getAbsolutePath() + "' \n" + ex.getLocalizedMessage() );
			}// try / catch -
		}// if -
		this.dataDirectory = directory;
	}// save -

	/**
	 * Discards edits by writing the committed directory back into the field; the field shows "not
	 * found!" if the canonical path cannot be resolved.
	 */
	public void reset()
	{
		try
		{
			this.dataDirectoryField.setText( this.dataDirectory.getCanonicalPath() );
		}
		catch( IOException e )
		{
			this.dataDirectoryField.setText( "not found!" );
		}
	}
}
