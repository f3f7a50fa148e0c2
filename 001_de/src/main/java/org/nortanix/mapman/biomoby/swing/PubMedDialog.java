package org.nortanix.mapman.biomoby.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.nortanix.mapman.biomoby.Locus2PublicationsClient;

/**
 * A modal dialog with one tab per PubMed id. Loading runs on a background thread, and every Swing
 * change goes through invokeAndWait.
 */
public class PubMedDialog extends JDialog{
    // URL for PubMed retrieval, the system property pubmed.url may point it elsewhere
    private static final String PUBMED_URL = System.getProperty("pubmed.url", "http://www.ncbi.nlm.nih.gov/pubmed/");

    // Additional parameters to hit for getting text only content
    private static final String PUBMED_PARAMETERS = "?format=text";

    // Initial size of the PubMed dialog
    private static final Dimension INITIAL_SIZE = new Dimension(800, 600);

    /**
     * TabbedPane containing all pubmed documents
     */
    private final JTabbedPane tabbedPane;

    /**
     * The progress bar shown at the top of the dialog
     */
    private final JProgressBar progressBar;

    /**
     * Set once the dialog is closed; the loader then fetches nothing more
     */
    private volatile boolean closed = false;

    /**
     * Creates a new PopUp Dialog to show multiple pubmed documents
     * for a given agi code.
     *
     */
    public PubMedDialog( Frame parent, final Locus2PublicationsClient locus2PublicationsClient, final String agiCode ) throws HeadlessException {
        super(parent, "PubMed search for: " + agiCode, true);
        super.setResizable(true);
        super.setSize( INITIAL_SIZE );

        super.getContentPane().setLayout( new BorderLayout() );

        // create the tabbed pane which contains multiple tabs for each pubmed entry
        this.tabbedPane = new JTabbedPane(JTabbedPane.TOP);
        
         // create the new progressbar if the biomoby may take serious time to get the results back
        this.progressBar = new JProgressBar(0, 10);
        // The 0..10 range is used only until the bar is reset to 100 while the service
        // initializes, or to the number of entries.
        this.progressBar.setStringPainted(true);
        this.progressBar.setString("loading service");
        
        // create generic document to show the progress bar
        JPanel loadPanel = new JPanel();
        loadPanel.setLayout( new BorderLayout() );
        loadPanel.add( this.progressBar, BorderLayout.NORTH);

        this.tabbedPane.add("loading ...", loadPanel );
        super.getContentPane().add( tabbedPane, BorderLayout.CENTER );

        // load the BioMoby results in the background while the modal dialog is shown
        new Thread() {
            public void run() {
                loadBioMoby( locus2PublicationsClient, agiCode );
            }
        }.start();
        super.setVisible(true);
        // the modal dialog returns here once it is closed
        closed = true;
    }

    private void loadBioMoby( final Locus2PublicationsClient locus2PublicationsClient, final String agiCode ){
        try {            
            // Check if we need to wait for the BioMoby service to be initialized
            if(locus2PublicationsClient.timeLeftForInitialization()>0){
                // Polls every 200 ms and updates the bar on the event thread.
                while (!closed && locus2PublicationsClient.timeLeftForInitialization()>0){
                    SwingUtilities.invokeAndWait( new Runnable(){
                        public void run(){
                            progressBar.setMaximum(100);
                            progressBar.setValue(locus2PublicationsClient.percentInitializationDone());
                            progressBar.setString("Initializing Service: "+locus2PublicationsClient.percentInitializationDone()+"%");
                            progressBar.setToolTipText("Initialize Service:"+locus2PublicationsClient.percentInitializationDone()+"%");
                        }
                    });
                    Thread.sleep(200);
                }
            }
            // load all requested pub med entries, unless the dialog was closed meanwhile
            if (!closed)
                loadPubMedEntries( locus2PublicationsClient.invoke( agiCode ) );
        }catch(Exception ex){
            // Shows the error occurred as a dialog box
            showMessageDialog("Pubmed Search", "Pubmed for AGI code failed\n" + ex.getMessage(), JOptionPane.ERROR_MESSAGE, true);
        }
    }

    private void loadPubMedEntries( final List<String>pubMedIds ){
        try {
            if ( pubMedIds.size() < 1  ){
                // An empty list is thrown so the catch below shows it as an information message
                // and closes the dialog.
                throw new Exception( "No pub med entries found!" );
            } else {
                // add the tabs for each PubMed document
                for( int index = 0; index < pubMedIds.size() && !closed; index++ ) {
                    final String pubMedId = pubMedIds.get( index );
                    // Uses index + 1 so the bar shows a 1-based position, for example 1/3 up to
                    // 3/3.
                    setPubMedLoadingProgress( pubMedIds.size(), index + 1 );
                    final PubMedPanel pubMedPanel = new PubMedPanel();

                    try {
                        // Example: the id " 12345" gives PUBMED_URL + "12345?format=text".
                        pubMedPanel.setURL( new URL(PUBMED_URL.concat(pubMedId.trim()).concat(PUBMED_PARAMETERS) ) );
                    } catch (Exception ex ) { 
                        // A bad URL or load error becomes the text of that tab, and the remaining
                        // ids are still loaded.
                        pubMedPanel.setText( ex.getMessage() );
                    }

                    // add the new retrieved document
                    SwingUtilities.invokeAndWait(new Runnable(){
                        public void run(){
                            tabbedPane.add( pubMedPanel, "PubMed Id: " + pubMedId );
                        }
                    });
                }

                SwingUtilities.invokeAndWait(new Runnable(){
                    public void run() {
                        // remove the progress bar document
                        progressBar.setString("All documents loaded");
                        // Index 0 is the loading tab, because it was added before any entry tab.
                        tabbedPane.remove(0);
                    }
                });
            }
        }catch(Exception ex){
            showMessageDialog("Pubmed Search", ex.getMessage(), JOptionPane.INFORMATION_MESSAGE, true);
        }
    }

    private void setPubMedLoadingProgress(final int total, final int current ){
        try {
            SwingUtilities.invokeAndWait( new Runnable(){
                public void run(){
                    if( progressBar.getMaximum() != total )
                        progressBar.setMaximum( total );

                    // Skips the update when the value has not changed.
                    if( progressBar.getValue() == current )
                        return;

                    progressBar.setValue( current );
                    progressBar.setToolTipText("Loading PubMed abstracts: (" + current + " out of " + total + ")");
                    progressBar.setString("loading pub med entry " + current + "/" + total);
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void showMessageDialog( final String title, final String message, final int type, final boolean disposeDialog ){
        try {
            SwingUtilities.invokeAndWait(new Runnable(){
                public void run(){
                    // showMessageDialog blocks the loader thread until the user closes the
                    // message. Disposing the dialog then lets the constructor's setVisible return.
                    JOptionPane.showMessageDialog(PubMedDialog.this, message, title, type);
                    if ( disposeDialog )
                        dispose();
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
