/*
 * Exercises the publication lookup client and its PubMed dialog. One method invokes the client for
 * four AGI codes and logs each result. The other shows a frame, opens a modal PubMedDialog over
 * it, then polls every 200 ms while the frame stays visible.
 */
package org.nortanix.mapman.biomoby;

import java.awt.BorderLayout;
import java.awt.Color;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JLabel;

import junit.framework.TestCase;

import org.nortanix.mapman.biomoby.swing.PubMedDialog;

public class Locus2PublicationsClientTest extends TestCase {
    private DateFormat dateFormatter = DateFormat.getTimeInstance();

    /**
     * The leading x keeps JUnit 3 from running this method, since it only runs public methods
     * whose names start with "test".
     */
    public final void xtestLocus2PublicationsClientString() throws Exception {
log("test");
        try {
log("start");
            Locus2PublicationsClient locus2PublicationsClient = new Locus2PublicationsClient(80);
            log("pubmde: " + locus2PublicationsClient.invoke("at1g52000"));
            log("pubmde: " + locus2PublicationsClient.invoke("at1g52100"));
            log("pubmde: " + locus2PublicationsClient.invoke("at1g52300"));
            log("pubmde: " + locus2PublicationsClient.invoke("at2g52000"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void testPubMedPanel() throws Exception {
        JFrame frame = new JFrame("Locus 2 Publications test");
        frame.getContentPane().setLayout( new BorderLayout() );
        frame.getContentPane().add( new JLabel("PubMed retrieval test"), BorderLayout.NORTH);
        frame.getContentPane().setBackground( Color.WHITE);
        frame.setSize( 640, 320);
        frame.setVisible(true);
        // PubMedDialog is modal and calls setVisible itself, so this constructor returns only once
        // the dialog is closed.
        new PubMedDialog(frame, new Locus2PublicationsClient(100), "at1g52000");
        while( frame.isVisible() ){
            Thread.sleep(200);
        }
    }

    /**
     * Each message is prefixed with the current time in the default locale's time-only format.
     */
    public void log(String msg){
        long timeStamp = System.currentTimeMillis();
        String formattedTime = dateFormatter.format(new Date(timeStamp));
        System.out.println(formattedTime + ": " + msg);
    }
}
