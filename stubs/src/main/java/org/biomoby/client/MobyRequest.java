package org.biomoby.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.ParserConfigurationException;

import org.biomoby.shared.Central;
import org.biomoby.shared.MobyException;
import org.biomoby.shared.MobyService;
import org.biomoby.shared.data.MobyContentInstance;

/**
 * Stand-in for the BioMoby client library (not served by any Maven registry): one call of a
 * service found at a registry. The input values are POSTed to the service's address as text,
 * one a line, and the answer is read back the same way.
 */
public class MobyRequest {
    private MobyService service;
    private MobyContentInstance input = new MobyContentInstance();

    /**
     * @param central the registry the service was found at
     * @throws ParserConfigurationException declared for callers written against the library
     */
    public MobyRequest(final Central central) throws ParserConfigurationException {
    }

    public void setService(final MobyService service) {
        this.service = service;
    }

    public void setInput(final MobyContentInstance input) {
        this.input = input;
    }

    /**
     * Calls the service with the input set.
     *
     * @return the values the service answered
     * @throws MobyException if the service does not answer or answers with an error
     */
    public MobyContentInstance invokeService() throws MobyException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(this.service.getURL()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                for (String value : this.input.getValues()) {
                    out.write((value + "\n").getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new MobyException("Service " + this.service.getName() + " answered " + status, null);
            }
            MobyContentInstance answer = new MobyContentInstance();
            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    if (line.trim().length() > 0) {
                        answer.addValue(line.trim());
                    }
                }
            }
            return answer;
        } catch (IOException ex) {
            throw new MobyException("Service " + this.service.getName() + " does not answer", ex);
        }
    }
}
