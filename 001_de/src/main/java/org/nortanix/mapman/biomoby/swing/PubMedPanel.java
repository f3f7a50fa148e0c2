package org.nortanix.mapman.biomoby.swing;

import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * The Class PubMedPanel.
 */
class PubMedPanel extends JScrollPane {
  /** The html pane. */
  private JEditorPane htmlPane;
  
  /**
   * Instantiates a new pub med panel.
   */
  public PubMedPanel() {
    super(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    setup();
  }
  
  
  /**
   * Setup.
   */
  private void setup(){
    this.htmlPane = new JEditorPane();
    this.htmlPane.setEditable(false);
    // With the content type set to HTML, setText() treats its argument as HTML markup.
    this.htmlPane.setContentType("text/html");
    this.htmlPane.addHyperlinkListener(new Hyperactive());
    super.setViewportView(this.htmlPane);
  }
  
  /**
   * Sets the url and starts hitting the given url.
   *
   * @param url the new url
   * @throws IOException Signals that an I/O exception has occurred.
   */
  public void setURL(final URL url) throws IOException{
    this.htmlPane.setPage(url);
  }

  /**
   * Sets some text into the html panel as html content
   *
   * @param html the new text
   */
  public void setText(final String html){
    this.htmlPane.setText(html);
  }

  /**
   * Sets the size of the html panel
   *
   * @param d the new size
   */
  public void setSize(final Dimension d){
    // Goes through the int version, then caps the maximum size at the same dimension.
    this.setSize(d.width, d.height);
    this.setMaximumSize(d);
  }

  /**
   * Sets the size of the html panel
   *
   * @param width the width of the new size
   * @param height the height of the new size
   */
  public void setSize(final int width, final int height){
    final Dimension d = new Dimension(width, height);
    // The editor pane gets the size too, so the viewport lays the content out at this size.
    this.htmlPane.setPreferredSize(d);
    this.htmlPane.setSize(d);
    super.setSize(width, height);
  }
  
  /**
   * Manage the hyperactive links;
   */
  class Hyperactive implements HyperlinkListener {
    public void hyperlinkUpdate(HyperlinkEvent e) {
      if (
          e.getEventType() ==
        HyperlinkEvent.EventType.ACTIVATED
      ) {
        JEditorPane pane = (JEditorPane) e.getSource();
        // Frame link events are passed to the HTMLDocument so the target frame changes. Other
        // links load into this pane.
        if (e instanceof HTMLFrameHyperlinkEvent) {
          HTMLFrameHyperlinkEvent  evt = (HTMLFrameHyperlinkEvent)e;
          HTMLDocument doc = (HTMLDocument)pane.getDocument();
          doc.processHTMLFrameHyperlinkEvent(evt);
        } else {
          try {
            pane.setPage(e.getURL());
          } catch (Throwable t) {
            // If a clicked link fails to load, the error is printed and the pane keeps its current
            // page.
            t.printStackTrace();
          }
        }
      }
    }
  }
}
