package org.nortanix.mapman.biomoby;

import java.util.List;

import org.biomoby.client.MobyRequest;
import org.biomoby.shared.data.MobyContentInstance;

/**
 * Finds the PubMed ids of an Arabidopsis locus (AGI code, e.g. at1g52000) with the BioMoby
 * service {@value #SERVICE_NAME}. The registry is taken from the system property
 * {@value #CENTRAL_URL_PROPERTY}.
 */
public class Locus2PublicationsClient extends BioMobyService {
    /** System property naming the BioMoby central registry */
    public static final String CENTRAL_URL_PROPERTY = "biomoby.central.url";

    /** The registry used when the property is not set */
    public static final String DEFAULT_CENTRAL_URL = "http://moby.ucalgary.ca/moby/MOBY-Central.pl";

    /** Name of the service that maps a locus to PubMed ids */
    public static final String SERVICE_NAME = "Locus2Publications";

    /**
     * Starts looking up the service at the registry.
     *
     * @param timeOutInSeconds initialization timeout in seconds
     */
    public Locus2PublicationsClient(final long timeOutInSeconds) {
        super(System.getProperty(CENTRAL_URL_PROPERTY, DEFAULT_CENTRAL_URL), SERVICE_NAME, timeOutInSeconds);
    }

    /**
     * Asks the service for the PubMed ids of a locus. Blocks until the service is found.
     *
     * @param agiCode the AGI code of the locus
     * @return the PubMed ids, empty if the service knows none
     * @throws Exception if the service could not be found or called
     */
    public List<String> invoke(final String agiCode) throws Exception {
        MobyRequest request = this.getRequest();
        MobyContentInstance input = new MobyContentInstance();
        input.addValue(agiCode);
        request.setInput(input);
        return request.invokeService().getValues();
    }
}
