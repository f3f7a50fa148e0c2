package de.lanvevex.parser.html;

/**
 * One parameter of a tag, e.g. href="/dbget?ko:K00844". The value may be empty but is never null.
 */
public class HtmlParameter {
    private String name;
    private String value;

    public HtmlParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Gives the parameter as written in a tag: name="value".
     */
    @Override
    public String toString() {
        return new StringBuilder(this.name).append("=\"").append(this.value).append("\"").toString();
    }
}
