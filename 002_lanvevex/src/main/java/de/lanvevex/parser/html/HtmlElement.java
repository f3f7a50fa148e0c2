package de.lanvevex.parser.html;

/**
 * Objects of this (abstract) class represent elements of HTML documents. 
 * Currently only two objects types are available: <tag [parameters]> and text<br>
 * (also sub classes of HtmlElement)
 */
public abstract class HtmlElement {
}
