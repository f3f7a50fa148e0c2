package de.lanvevex.parser.html;

/**
 * Text between two tags of a line. The text is kept as read, entities such as &amp;nbsp; are not
 * decoded.
 */
public class HtmlText extends HtmlElement {
    private String text;

    public HtmlText(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    /**
     * Gives the text itself.
     */
    @Override
    public String toString() {
        return this.text;
    }
}
