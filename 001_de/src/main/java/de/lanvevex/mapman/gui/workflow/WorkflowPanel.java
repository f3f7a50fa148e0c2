/*
 * Shows a "Get Started" window whose content pane holds a welcome page and five workflow panels as
 * cards in a CardLayout, each keyed by a WORKFLOW constant's property string. The welcome page is
 * a read-only styled text pane with one embedded button per workflow, and pressing a button calls
 * activate to switch cards and bring the window forward. Each workflow panel receives this panel,
 * so it can call back to return to the welcome card.
 */
package de.lanvevex.mapman.gui.workflow;

import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.gui.project.ProjectTree;
import de.lanvevex.swing.mdi.MDIDocument;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public class WorkflowPanel extends MDIDocument {

    /**
     * Each constant's property is used both as its card name and as the text run that displays its
     * button, and its description follows the button on the same line; OVERVIEW has no icon and no
     * description and gets no button.
     */
    public enum WORKFLOW {

        OVERVIEW("Overview", null, ""),
                
        PATHWAY("Pathway", IconProvider.Pathway.getIcon(),
                "Show Pathway to visualize your data in the context of metabolic pathways\n"),

        CLUSTER("Cluster", IconProvider.Analyze.getIcon(),
                "Cluster experimentel data and compare with the given annotation\n"),

        MAP("Map", IconProvider.ChromosomeFile.getIcon(),
                "Show a map to visualize data in context of the chromosomal locations\n"),

        PAGEMAN("PageMan", IconProvider.PageMan.getIcon(), 
                "Analyze and visualize data using PageMan\n"),

        VENN("Venn", IconProvider.Venn.getIcon(),
                "Show data using Venn diagramms\n");

        private String property;
        private Icon icon;
        private String description;

        WORKFLOW(String property, Icon icon, String description) {
            this.property = property;
            this.icon = icon;
            this.description = description;
        }
    }
    
    private CardLayout cardLayout = new CardLayout();
    private final String title = "\n\tWelcome to MapMan 3.5.0BETA:";
    private final String text = "\tTo easily start working with MapMan,\n\t choose from one of the following startup workflows:";


    public WorkflowPanel(ProjectTree projectTree) {

        super.setTitle("Get Started");
        // CardLayout shows one card at a time, starting with the first one added, so the welcome
        // page is visible at first.
        super.getContentPane().setLayout(cardLayout);

        // These names must equal WORKFLOW.property, because activate looks up cards only by that
        // string.
        super.getContentPane().add(getWelcomePanel(), WORKFLOW.OVERVIEW.property);
        super.getContentPane().add(new PathwayWorkflow(projectTree, this), WORKFLOW.PATHWAY.property);
        super.getContentPane().add(new ClusterWorkflow(projectTree, this), WORKFLOW.CLUSTER.property);
        super.getContentPane().add(new MapWorkflow(projectTree, this), WORKFLOW.MAP.property);
        super.getContentPane().add(new PageManWorkflow(projectTree, this), WORKFLOW.PAGEMAN.property);
        super.getContentPane().add(new VennWorkflow(projectTree, this), WORKFLOW.VENN.property);

        super.setFrameIcon(IconProvider.MappingFile.getIcon());
        super.setVisible(true);
        super.setResizable(true);
        super.setIconifiable(true);
        super.setMaximizable(true);
        super.setClosable(false);
    }

    /**
     * The card is switched first, so it still changes if a later frame call throws; any such
     * exception is discarded, which stops the remaining steps.
     */
    public void activate(WORKFLOW workflow) {
        try {
            cardLayout.show(super.getContentPane(), workflow.property);
            super.setIcon(false);
            super.setMaximum(true);
            super.toFront();
            // selecting makes the frame show this window's menus and buttons
            super.setSelected(true);
        } catch (Exception ex) {
        }
    }

    /**
     * Returns to the welcome card and also maximizes and raises the window, because it goes
     * through activate.
     */
    public void back() {
        activate(WORKFLOW.OVERVIEW);
    }

    /**
     * Answers true for every call, while the constructor turns off the close control.
     */
    public boolean closing() {
        return true;
    }

    public JComponent getWelcomePanel() {
        JTextPane welcomePane = new JTextPane();
        StyledDocument doc = welcomePane.getStyledDocument();
        welcomePane.setEditable(false);

        // The styles added below take SansSerif from def through regular, their common parent, and
        // each changes only its own attributes.
        Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
        StyleConstants.setFontFamily(def, "SansSerif");
        Style regular = doc.addStyle("regular", def);

        Style italic = doc.addStyle("italic", regular);
        StyleConstants.setItalic(italic, true);

        Style header = doc.addStyle("header", regular);
        StyleConstants.setFontSize(header, 16);
        StyleConstants.setBold(header, true);

        Style text = doc.addStyle("text", regular);
        StyleConstants.setBold(text, true);

        Style buttonStyle = doc.addStyle("button", regular);
        // Centers the button; its component attribute is set again for each workflow in the loop.
        StyleConstants.setAlignment(buttonStyle, StyleConstants.ALIGN_CENTER);

        try {
            // Every insert after the first goes at getLength(), so each offset is at the
            // document's end.
            doc.insertString(0, title + "\n\n\n", doc.getStyle("header"));
            doc.insertString(doc.getLength(), this.text + "\n\n\n\n", doc.getStyle("text"));
        } catch (BadLocationException bl) {
        }

        // Buttons follow this array's order rather than the enum's, and OVERVIEW is left out.
        for (final WORKFLOW workFlow : new WORKFLOW[]{WORKFLOW.PATHWAY, WORKFLOW.PAGEMAN, WORKFLOW.CLUSTER, WORKFLOW.MAP, WORKFLOW.VENN}) {
            JButton button = new JButton(workFlow.icon);
            // Otherwise the button takes the text pane's text cursor.
            button.setCursor(Cursor.getDefaultCursor());
            button.setMargin(new Insets(5, 5, 5, 5));
            button.setToolTipText("press to start");
            button.setActionCommand(workFlow.property);
            button.addActionListener(new ActionListener() {

                // workFlow is final, so each listener captures its own constant.
                public void actionPerformed(ActionEvent e) {
                    activate(workFlow);
                }
            });
            // Points the shared button style at this iteration's button just before the property
            // text is inserted with that style.
            StyleConstants.setComponent(buttonStyle, button);
            try {
                // Italic spacing surrounds the button, and the description ends in a newline, so
                // each workflow sits on its own line.
                doc.insertString(doc.getLength(), "     ", doc.getStyle("italic"));
                doc.insertString(doc.getLength(), workFlow.property, doc.getStyle("button"));
                doc.insertString(doc.getLength(), "   ", doc.getStyle("italic"));
                doc.insertString(doc.getLength(), workFlow.description + "\n", doc.getStyle("italic"));
            } catch (BadLocationException bl) {
            }
        }
        return welcomePane;
    }
}
