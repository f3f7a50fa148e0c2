/*
 * Turns an HTML input stream into a sequence of HtmlTag and HtmlText elements, one input line per
 * call. readLine reads a line, cuts it at every <...> match, and passes each tag body to readTag,
 * which splits it into an upper-cased name and name/value parameters. Text between tags is
 * trimmed, and pieces that are empty after trimming are dropped. Malformed tags raise a
 * ParserException from readTag. Callers keep calling readLine until it returns null at the end of
 * the stream.
 */
package de.lanvevex.parser.html;

import de.lanvevex.parser.ParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * This parser is highly domain specific. E.g. is does not handle parameters
 * (and their values) that contain a '>', and tags spanning several lines.
 *
 * <code>
 * InputStream in=new FileInputStream("in.txt");
 * HtmlParser parser=new HtmlParser(in, 1);
 * Iterator<HtmlElement> elements;
 * while((elements=parser.readLine())!=null){
 * while(elements.hasNext()){
 * HtmlElement element=elements.next();
 * if(element instanceof HtmlTag && ((HtmlTag)element).getName().equalsIgnoreCase("A")){
 * System.out.println(...)
 * }
 * }
 * }
 * </code>
 *
 */
public class HtmlParser {
    /**
     * Verbosity for debug(); the constructor always overwrites this initial value. Messages with a
     * level at or below it are printed.
     */
    private int debugLevel = 3;

    //\w == [a-zA-Z_0-9]
    private static final Pattern tagPattern = Pattern.compile("<[^>]*>");
    /**
     * Used only to find the tag name, which must start at the first character of the tag body.
     */
    private static final Pattern wordPattern = Pattern.compile("\\w+");
    /**
     * Group 1 is the parameter name. At most one whitespace character may stand on each side of
     * '='. The value is taken from group 2 (single-quoted), group 3 (double-quoted) or group 4
     * (unquoted run up to the next whitespace). For example, href="a b" gives href and "a b" in
     * group 3, and width=10 gives "10" in group 4.
     */
    private static final Pattern parameterPattern = Pattern.compile("(\\w+)\\s?=\\s?(?:(?:'([^']*)')|(?:\"([^\"]*)\")|(?:([^\\s]+)))");
    private LineNumberReader reader;

    /**
     * Input is a HTML document
     * @param in Input stream
     */
    public HtmlParser(InputStream in, int debugLevel) {
        // No charset is passed, so the platform default charset decodes the stream. The
        // LineNumberReader supplies the line count used in debug output.
        this.reader = new LineNumberReader(new InputStreamReader(in));
        this.debugLevel = debugLevel;
    }

    /**
     * Parses the next line of the HTML document
     * @return Iterator over the HtmlElements in this line, or null at the end of the document
     * @throws ParserException
     */
    public Iterator<HtmlElement> readLine() throws ParserException {
        String line;
        try {
            // The reader strips the line terminator. Because each call sees only one line, a tag
            // split across two lines never matches tagPattern and is passed on as text.
            line = this.reader.readLine();
            if (line == null) {
                return null;
            }
        } catch (IOException ex) {
            throw new ParserException("error reading from html document", ex);
        }

        Vector<HtmlElement> elements = new Vector<HtmlElement>();
        // Level 2: the raw line is echoed together with its 1-based line number.
        debug(new StringBuilder("LINE(").append(this.reader.getLineNumber()).append(")").append(line).toString(), 2);

        int lastPos = 0;
        Matcher tagMatcher = tagPattern.matcher(line);

        // tagPattern ends a tag at the first '>', so a '>' inside an attribute value cuts the tag
        // short. Each match is handled left to right so elements keep document order. For "Hi
        // <b>x</b>", the elements are text "Hi", tag B, text "x", end tag B.
        while (tagMatcher.find()) {
            // Only a gap between the previous tag end and this tag start can hold text. Adjacent
            // tags skip this step.
            if (lastPos < tagMatcher.start()) {
                HtmlText text = new HtmlText(line.substring(lastPos, tagMatcher.start()).trim());
                if (!text.getText().equals("")) {
                    elements.add(text);
                    debug(new StringBuilder("TEXT:").append(text.toString()).toString(), 3);
                }
            }
            String tag = tagMatcher.group();
            // The angle brackets are removed, because readTag expects only the tag body.
            HtmlTag htmlTag = readTag(tag.substring(1, tag.length() - 1));
            elements.add(htmlTag);

            debug(new StringBuilder("TAG:").append(htmlTag.toString()).toString(), 3);
            lastPos = tagMatcher.end();
        }
        // Handles text after the last tag, or the whole line when it has no tag. A line of only
        // whitespace yields an empty iterator, not null.
        if (lastPos < line.length()) {
            HtmlText text = new HtmlText(line.substring(lastPos, line.length()).trim());
            if (!text.getText().equals("")) {
                elements.add(text);
                debug(new StringBuilder("TEXT: ").append(text.toString()).toString(), 3);
            }
        }

        // An empty line still returns an iterator, so null means only end of document.
        return elements.iterator();
    }

    /**
     * Reads and parses a html tag (and it attributes, if available)
     * Input is the tag WITHOUT < and >
     * @param tagDesc
     * @return tag and attributes
     * @throws ParserException
     */
    private HtmlTag readTag(String tagDesc) throws ParserException {
        // Level 4 is the most detailed output; it includes each raw tag body and each parameter.
        debug(new StringBuilder("--read tag---").append(tagDesc).append("-----").toString(), 4);
        HtmlTag tag;
        //check if it a close tag (</tag>), start tag, or part may be something different
        if (tagDesc.startsWith("/")) {
            // For an end tag, everything after the '/' becomes the name, trimmed, and parameters
            // are not parsed.
            tag = new HtmlTag(tagDesc.substring(1, tagDesc.length()).trim());
            tag.setEndTag(true);
        } else {
            Matcher wordMatcher = wordPattern.matcher(tagDesc);
            // A start tag must open with a word character at position 0. A body starting with a
            // space, '!' or another symbol throws here.
            if (!wordMatcher.find() || wordMatcher.start() != 0) {
                throw new ParserException(new StringBuilder("Unable to parse tag:'").append(tagDesc).append("'").toString());
            }
            tag = new HtmlTag(wordMatcher.group());
            // The remaining text after the name is trimmed, so parameter matching starts at
            // position 0 when there is no leading junk.
            tagDesc = tagDesc.substring(wordMatcher.end()).trim();
            Matcher parameterMatcher = parameterPattern.matcher(tagDesc);
            int lastPos = 0;
            // Parameters are consumed left to right. lastPos tracks the end of the previous match
            // so that any unparsed text between matches can be detected.
            while (parameterMatcher.find()) {
                // Text between two matches that is not whitespace is rejected. For example, in
                // junk x="1" the first match starts after "junk", so this throws.
                if (parameterMatcher.start() > lastPos) {
                    String missparameter = tagDesc.substring(lastPos, parameterMatcher.start()).trim();
                    if (!missparameter.equals("")) {
                        throw new ParserException(new StringBuilder("Unable to parse parameter (").append(tagDesc.substring(lastPos, parameterMatcher.start()).trim()).append("): ").append(tagDesc).toString());
                    }
                }
                String parameter = parameterMatcher.group();
                debug(new StringBuilder("tag parameter '").append(parameter).append("'").toString(), 4);
                String name = parameterMatcher.group(1);
                // Only one alternative of the value pattern participates in a match. The groups
                // are checked in pattern order: single-quoted, double-quoted, then unquoted.
                String value = parameterMatcher.group(2);
                if (value == null) {
                    value = parameterMatcher.group(3);
                }
                if (value == null) {
                    value = parameterMatcher.group(4);
                }
                if (value == null) {
                    throw new ParserException(new StringBuilder("Unable to read parameter value in '").append(tagDesc).append("'").toString());
                }
                tag.addParameter(new HtmlParameter(name, value));
                lastPos = parameterMatcher.end();
            }
            // Rejects trailing text no parameter matched. In x="1" junk, "junk" has no '=' and is
            // left after the last match, so this throws.
            if (lastPos < tagDesc.length()) {
                String missparameter = tagDesc.substring(lastPos, tagDesc.length()).trim();
                if (!missparameter.equals("")) {
                    throw new ParserException(new StringBuilder("Unable to parse parameter (").append(tagDesc.substring(lastPos, tagDesc.length()).trim()).append("): ").append(tagDesc).toString());
                }
            }
        }
        return tag;
    }

    /**
     * The level is checked before printing, so the message string is always built by the caller
     * even when nothing is printed.
     */
    private void debug(String txt, int level) {
        if(level > this.debugLevel){
            return;
        }
        System.out.println(new StringBuilder("HtmlParser: ").append(txt).toString());
    }

    @Override
    public String toString() {
        return new StringBuilder("HtmlParser").append(super.toString()).toString();
    }
}
