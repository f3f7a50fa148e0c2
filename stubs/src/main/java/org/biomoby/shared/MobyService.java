package org.biomoby.shared;

/**
 * Stand-in for the BioMoby client library (not served by any Maven registry): a service
 * known by its name, with the address the registry gave for it.
 */
public class MobyService {
    private final String name;
    private String url;

    /**
     * @param name the service name (a search template when no address is set)
     */
    public MobyService(final String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public String getURL() {
        return this.url;
    }

    public void setURL(final String url) {
        this.url = url;
    }
}
