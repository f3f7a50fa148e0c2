package org.biomoby.client;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.biomoby.shared.Central;
import org.biomoby.shared.MobyException;
import org.biomoby.shared.MobyService;

/**
 * Stand-in for the BioMoby client library (not served by any Maven registry): asks a registry
 * over HTTP for a service by name. The registry answers GET {@code <url>?service=<name>} with the
 * service's address as text, or with 404 if it holds no such service.
 */
public class CentralImpl implements Central {
    private final URL url;

    /**
     * @param centralURL the registry address
     * @throws MobyException if the address is not a URL
     */
    public CentralImpl(final String centralURL) throws MobyException {
        try {
            this.url = new URL(centralURL);
        } catch (MalformedURLException ex) {
            throw new MobyException("Not a registry address: " + centralURL, ex);
        }
    }

    public MobyService[] findService(final MobyService template) throws MobyException {
        try {
            URL query = new URL(this.url, this.url.getPath() + "?service="
                    + URLEncoder.encode(template.getName(), StandardCharsets.UTF_8));
            HttpURLConnection connection = (HttpURLConnection) query.openConnection();
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                return new MobyService[0];
            }
            if (status != HttpURLConnection.HTTP_OK) {
                throw new MobyException("Registry " + this.url + " answered " + status, null);
            }
            MobyService service = new MobyService(template.getName());
            service.setURL(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim());
            return new MobyService[] { service };
        } catch (IOException ex) {
            throw new MobyException("Registry " + this.url + " does not answer", ex);
        }
    }
}
