/*
 * Holds the NrtDocument given at construction and returns it unchanged.
 */
package nrt.meta;

import app.connector.model.NrtDocument;

public class NrtMetaHolder {

    private final NrtDocument metaData;

    public NrtMetaHolder(NrtDocument nrtDocument) {
        this.metaData = nrtDocument;
    }

    public NrtDocument getMetaData() {
            return metaData;
    }
}
