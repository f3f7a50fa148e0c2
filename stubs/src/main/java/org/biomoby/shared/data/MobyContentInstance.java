package org.biomoby.shared.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the BioMoby client library (not served by any Maven registry): the content of
 * a service request or answer, held as an ordered list of text values.
 */
public class MobyContentInstance {
    private final List<String> values = new ArrayList<String>();

    /**
     * Creates an empty content.
     */
    public MobyContentInstance() {
    }

    /**
     * @param value a value to send or one that was answered
     */
    public void addValue(final String value) {
        this.values.add(value);
    }

    /**
     * @return the values in the order they were added
     */
    public List<String> getValues() {
        return this.values;
    }
}
