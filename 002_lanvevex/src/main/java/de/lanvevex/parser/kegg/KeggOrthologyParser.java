/*
 * Reads an HTML orthology listing line by line through HtmlParser and builds a three-level
 * KeggOrthology tree under a level 0 root, attaching KeggOrthologyItem entries to the most recent
 * level 3 node. The constructor runs the whole parse, so getKeggOrthology returns a finished tree
 * once construction returns. Each line must begin with an anchor named L plus the next line
 * number. The tag after that anchor decides whether the line is a header, a level 3 node or an
 * item. Any other tag sequence throws ParserException.
 */
package de.lanvevex.parser.kegg;

import de.lanvevex.parser.ParserException;
import de.lanvevex.parser.ParserLogger;
import de.lanvevex.parser.html.HtmlElement;
import de.lanvevex.parser.html.HtmlParser;
import de.lanvevex.parser.html.HtmlTag;
import de.lanvevex.parser.html.HtmlText;

import java.io.InputStream;
import java.util.Iterator;

public class KeggOrthologyParser {

    private int debugLevel = 4;
    private HtmlParser htmlParser;
    /**
     * The root has level 0, and level 1 headers are added to it directly.
     */
    private KeggOrthology keggOrthology = new KeggOrthology("root", "", 0);
    private ParserLogger parserLogger;

    public KeggOrthologyParser(InputStream inputStream, int debugLevel, ParserLogger parserLogger) throws ParserException {
        this.debugLevel = debugLevel;
        this.parserLogger = parserLogger;
        parserLogger.println("reading kegg orthology html file");
        this.htmlParser = new HtmlParser(inputStream, 0);
        // Parsing runs inside the constructor, so malformed input makes construction itself throw.
        parse();
    }

    public KeggOrthology getKeggOrthology() {
        return keggOrthology;
    }

    private void parse() throws ParserException {
        // Counts the L anchors seen, and each must equal the previous count plus one, so L1, L2
        // passes while L1, L3 throws.
        int lineNumber = 0;
        Iterator<HtmlElement> htmlElements;
        HtmlTag htmlTag;
        // These hold the latest node of each level. A new node is linked to the latest node one
        // level up, and items go to the latest level 3 node. A null parent leaves the new node or
        // item built but unlinked.
        KeggOrthology keggOrthologyIII = null;
        KeggOrthology keggOrthologyII = null;
        KeggOrthology keggOrthologyI = null;

        while((htmlElements = this.htmlParser.readLine()) !=null){
            HtmlElement htmlElement = null;
            htmlTag = null;
            // Scans to the first opening a tag that has a name attribute, and the break leaves the
            // iterator just past it. A line without such an anchor ends with the iterator
            // exhausted and is ignored.
            while(htmlElements.hasNext()){
                htmlElement = htmlElements.next();
                if(htmlElement instanceof HtmlTag){
                    htmlTag = (HtmlTag)htmlElement;
                    if(htmlTag.getName().equalsIgnoreCase("a")){
                        if(!htmlTag.isEndTag()){
                            String nameValue = htmlTag.attributeValue("name");
                            if(nameValue == null) continue;
                            // A name not starting with L throws, and an empty name makes substring
                            // throw StringIndexOutOfBoundsException.
                            if(nameValue.substring(0, 1).equals("L")){
                                if( Integer.parseInt(nameValue.substring(1)) != lineNumber+1 ) throw new ParserException("inkonsistent line numbers");
                                lineNumber++;
                                break;
                            }
                            else{
                                throw new ParserException("unable to parse line number from '"+htmlTag+"'");
                            }
                        }
                    }
                }
            }
            // The element after the line anchor is cast to HtmlTag, so a text element here throws
            // ClassCastException.
            if(htmlElements.hasNext()){
                debug("reading entry: "+lineNumber, 3);
                htmlElement = htmlElements.next();
                htmlTag = (HtmlTag)htmlElement;

                // If the line anchor is closed at once by </a>, the tag after that close selects
                // the kind of line.
                if(htmlTag.getName().equalsIgnoreCase("a")){
                    if(htmlTag.isEndTag()){
                        htmlElement = htmlElements.next();
                        htmlTag = (HtmlTag)htmlElement;
                    }
                }
                // Item line: IMG, "&nbsp;", then <a href>ko</a> followed by the description. A
                // line ending right after "&nbsp;" is skipped.
                if(htmlTag.getName().equalsIgnoreCase("IMG")){
                    String text = ((HtmlText)htmlElements.next()).getText();
                    if(!text.equals("&nbsp;")) throw new ParserException("unknown tag structure, waited for &nbsp;");
                    if(!htmlElements.hasNext()) continue;
                    htmlElement = htmlElements.next();
                    htmlTag = (HtmlTag)htmlElement;
                    String nodeName = htmlTag.getName();
                    // The ko is the anchor's text, so the anchor must carry href, and </a> must
                    // follow it directly.
                    if( nodeName.equalsIgnoreCase("a") && htmlTag.attributeValue("href") != null){
                        String ko = ((HtmlText)htmlElements.next()).toString();
                        htmlTag = (HtmlTag)htmlElements.next();
                        if(!htmlTag.isEndTag()) throw new ParserException("unknown tag structure(waited for </A>)");
                        htmlElement = htmlElements.next();
                        // Everything after </a> up to the end of the line joins the description,
                        // with tags re-rendered through toString. If the element after </a> is a
                        // tag, the description stays empty.
                        StringBuffer description = new StringBuffer("");
                        if(htmlElement instanceof HtmlText){
                            description.append(((HtmlText)htmlElement).getText());
                            while(htmlElements.hasNext()){
                                htmlElement = htmlElements.next();
                                if(htmlElement instanceof HtmlTag){
                                    description.append(((HtmlTag)htmlElement).toString());
                                }
                                else{
                                    description.append(((HtmlText)htmlElement).getText());
                                }
                            }
                        }
                        KeggOrthologyItem keggOrthologyItem = new KeggOrthologyItem(ko, description.toString());
                        if(keggOrthologyIII != null) keggOrthologyIII.addKeggOrthologyItem(keggOrthologyItem);
                        debug(keggOrthologyItem.toString(), 2);
                    }
                    else
                        throw new ParserException("Unable to parse ko anchor tag");
                }
                else if(htmlTag.getName().equals("A")){
                    htmlElement = htmlElements.next();
                    String tagName = ((HtmlTag)htmlElement).getName();
                    if(!tagName.equals("IMG")) throw new ParserException("unknown tag structure, waited for <IMG>");
                    htmlElement = htmlElements.next();
                    if(!((HtmlTag)htmlElement).isEndTag()) throw new ParserException("unknown tag structure, waited for </A>");
                    htmlElement = htmlElements.next();
                    String text = ((HtmlText)htmlElement).getText();

                    // Text of exactly "&nbsp;" means a bold level 1 or 2 header. Any other text is
                    // a level 3 node.
                    if(text.equals("&nbsp;")){
                        htmlElement = htmlElements.next();
                        tagName = ((HtmlTag)htmlElement).getName();
                        if(!tagName.equals("B")) throw new ParserException("unknown tag structure, waited for <B>;");
                        htmlElement = htmlElements.next();
                        text = ((HtmlText)htmlElement).getText();
                        // The header text is a five-digit id, one space, then the name, so 12300
                        // Name gives id 12300 and name Name.
                        if(!text.substring(5, 6).equals(" ")) throw new ParserException("needed space after id, found:'"+text.substring(5, 6) +"' in  '"+text +"'"+ htmlTag.getName());
                        // fails with NumberFormatException if the id is not numeric
                        Integer.parseInt(text.substring(0, 5));
                        // An id ending in 00 opens a new level 1 header, and any other id becomes
                        // level 2 under the latest level 1, so 12300 is level 1 and 12345 is level
                        // 2.
                        if(text.substring(3, 5).equals("00")){
                            keggOrthologyI = new KeggOrthology(text.substring(0,5), text.substring(6), 1);
                            this.keggOrthology.addKeggOrthology(keggOrthologyI);
                            debug(keggOrthologyI.toString(), 2);
                        }
                        else{
                            keggOrthologyII = new KeggOrthology(text.substring(0,5), text.substring(6), 2);
                            if(keggOrthologyI !=null) keggOrthologyI.addKeggOrthology(keggOrthologyII);
                            debug(keggOrthologyII.toString(), 2);
                        }
                    }
                    else{
                        // Level 3 text may carry a leading "&nbsp;", which is cut off before the
                        // id check.
                        if(text.startsWith("&nbsp;")) text = text.substring(6);
                        // fails with NumberFormatException if the id is not numeric
                        Integer.parseInt(text.substring(0, 5));
                        if( !text.substring(5, 6).equals(" "))  throw new ParserException("needed space after id, found:'"+text.substring(5, 6) +"' in  '"+text +"'"+ htmlTag.getName());
                        // This node replaces the previous level 3 node as the target for the item
                        // lines that follow.
                        keggOrthologyIII = new KeggOrthology(text.substring(0,5), text.substring(6), 3);
                        if(keggOrthologyII != null) keggOrthologyII.addKeggOrthology(keggOrthologyIII);
                        debug(keggOrthologyIII.toString(), 2);
                    }
                }
                else throw new ParserException("unknown tag structure wanted <A> or <IMG>, found: "+htmlTag.getName());
            }
        }
        // lineNumber equals the number of lines that carried an L anchor.
        this.parserLogger.println("read "+lineNumber+" lines containing nodes or branches");
    }

    /**
     * A message prints only when its level is at most debugLevel, so with 4 both levels 2 and 3
     * print. Output goes to System.out, not the parser logger.
     */
    public void debug(String msg, int myDebugLevel){
        if(myDebugLevel > this.debugLevel ) return;
        System.out.println("KeggOrthParser: "+msg);
    }

}
