package org.biomoby.shared;

/**
 * Stand-in for the BioMoby client library (not served by any Maven registry): a BioMoby
 * central registry that finds services.
 */
public interface Central {
    /**
     * Finds the services the registry holds that match the template.
     *
     * @param template a service carrying the name searched for
     * @return the matching services, empty if the registry holds none
     * @throws MobyException if the registry cannot be asked
     */
    MobyService[] findService(MobyService template) throws MobyException;
}
