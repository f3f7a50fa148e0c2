/*
 * Holds one parsed tag, either a start tag or an end tag. It stores the upper-cased name and its
 * parameters in the order they were added. Lookup by attribute name ignores case.
 */
package de.lanvevex.parser.html;

import java.util.Iterator;
import java.util.Vector;

public class HtmlTag extends HtmlElement {
    private String name;
    private boolean endTag = false;
    /**
     * Parameters are kept in insertion order. Duplicate names are all kept.
     */
    private Vector<HtmlParameter> parameters = new Vector<HtmlParameter>();

    public HtmlTag(String name) {
        // Names are upper-cased here, so tags parsed from <a> and <A> compare equal by name.
        this.name = name.toUpperCase();
    }


    public void addParameter(HtmlParameter parameter){
        this.parameters.add(parameter);
    }

    public Iterator<HtmlParameter> getParameters(){
        return this.parameters.iterator();
    }

    /**
     * Searches linearly and returns the first parameter whose name matches, ignoring case. Returns
     * null when none matches.
     */
    public String attributeValue(String name){
        for(int i=0; i<this.parameters.size(); i++){
            if(this.parameters.elementAt(i).getName().equalsIgnoreCase(name)){
                return this.parameters.elementAt(i).getValue();
            }
        }
        return null;
    }
    
    public String getName() {
        return this.name;
    }
    public void setName(String name) {
        // Unlike the constructor, this stores the name without upper-casing it.
        this.name = name;
    }
    public boolean isEndTag(){
        return this.endTag;
    }
    public void setEndTag(boolean end){
        this.endTag=end;
    }
    @Override
    public String toString(){
        StringBuffer buff = new StringBuffer("<");
        if(this.endTag){
            buff.append("/");
        }
        // Upper-cases again, so the output matches even after setName stored a mixed-case name.
        buff.append(this.name.toUpperCase());
        Iterator<HtmlParameter> iter = this.parameters.iterator();
        while(iter.hasNext()){
            buff.append(" ");
            buff.append((iter.next()).toString());
        }
        buff.append(">");
        return buff.toString();
    }
}
