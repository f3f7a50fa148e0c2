/*
 * Reads a locus data set from the applet's own server, resolving the request path against the code
 * base's protocol, host and port. The first response line is the data-set name and the second its
 * unit, and the remaining lines go to the inherited read.
 */
package rzpd.browser.web;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JApplet;

import rzpd.browser.LocusReader;

public class RemoteLocusReader extends LocusReader {
	
	public RemoteLocusReader(String urlString, JApplet japplet) throws Exception {
		super("","");
		URL url = new URL(japplet.getCodeBase().getProtocol(),japplet.getCodeBase().getHost(),japplet.getCodeBase().getPort(),urlString);	
		URLConnection urlConnection = url.openConnection();
		urlConnection.setUseCaches(false);	
		urlConnection.connect();	
		LineNumberReader ln = new LineNumberReader(new InputStreamReader(urlConnection.getInputStream()));
		name = ln.readLine();	
		// A first line of "Not Authorized" aborts construction with a message asking the user to
		// log in or pick another data set.
		if (name.equals("Not Authorized")) throw new Exception("Not Authorized to read this data set. Please login to the left or choose different data set");
		unit = ln.readLine();
		read(ln);		
	}

}
