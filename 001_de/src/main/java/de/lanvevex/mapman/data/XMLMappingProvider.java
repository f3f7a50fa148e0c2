package de.lanvevex.mapman.data;

import de.lanvevex.mapman.data.mapping.LinkOut;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*******************************************************************
 * XMLMappingProvider:
 * Mapping provider that loads the mapping from XML holding the
 * columns of the text mapping as attributes, one element a line:
 * <pre>
 * &lt;mapping&gt;
 *   &lt;linkout name="..." description="..." url="..."/&gt;
 *   &lt;row bincode="1.2" name="..." identifier="..." description="..." type="..."/&gt;
 * &lt;/mapping&gt;
 * </pre>
 * linkout elements are optional.
 *
 ******************************************************************/
public class XMLMappingProvider extends TextMappingProvider{

	/**
	 * Creates a XMLMappingProvider and loads its content from XML.
	 *
	 * @param name	The name of the file
	 * @param is	InputStream instance
	 * @exception Exception naming the row that could not be read
	 */
	public XMLMappingProvider(String name, InputStream is) throws Exception{
		super(name);
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);

		NodeList links = document.getDocumentElement().getElementsByTagName("linkout");
		if(links.getLength() > 0){
			this.linkOuts = new LinkOut[links.getLength()];
			for(int i = 0; i < links.getLength(); i++){
				Element link = (Element)links.item(i);
				this.linkOuts[i] = new LinkOut(link.getAttribute("name"), link.getAttribute("description"), link.getAttribute("url"));
			}
		}

		NodeList rows = document.getDocumentElement().getElementsByTagName("row");
		int i = 0;
		try{
			for(i = 0; i < rows.getLength(); i++){
				Element row = (Element)rows.item(i);
				String type = row.getAttribute("type");
				this.add(row.getAttribute("bincode"), row.getAttribute("name"), row.getAttribute("identifier"),
						 row.getAttribute("description"), type.length() == 0 ? null : type);
			}
		}catch(Exception err){
			throw new Exception("Row " + (i + 1) + ":\n" + err.getMessage());
		}
	}
}
