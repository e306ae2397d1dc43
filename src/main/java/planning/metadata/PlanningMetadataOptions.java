/*
 * Mutable options holder. Five boolean flags, a PlanningMetadata and a name are fixed at
 * construction. The remote result and string map start null and are attached later through
 * setters, so reading them earlier yields null.
 */
package planning.metadata;

import app.connector.model.PlanningMetadata;

import java.util.Map;

public class PlanningMetadataOptions {
    private boolean cacheable;
    private boolean offline;
    private boolean preferred;
    private PlanningMetadata data;
    private boolean local;
    private String name;
    private boolean remote;
    private PlanningMetadataMapGetRemoteResult remoteResult;
    private Map<String, String> map;

    /**
     * The parameter order mixes the booleans with data and name; swapping two booleans still
     * compiles, so each call site must follow this order exactly.
     */
    public PlanningMetadataOptions(boolean cacheable, boolean offline, boolean preferred,
                                   PlanningMetadata data, boolean local, String name, boolean remote) {
        this.cacheable = cacheable;
        this.offline = offline;
        this.preferred = preferred;
        this.data = data;
        this.local = local;
        this.name = name;
        this.remote = remote;
        this.remoteResult = null;
        this.map = null;
    }

    public PlanningMetadata getData() {
        return this.data;
    }

    public Map<String, String> getMap() {
        return this.map;
    }

    public String getName() {
        return this.name;
    }

    public PlanningMetadataMapGetRemoteResult getRemoteResult() {
        return this.remoteResult;
    }

    public boolean isRemote() {
        return this.remote;
    }

    public boolean isCacheable() {
        return this.cacheable;
    }

    public boolean isLocal() {
        return this.local;
    }

    public boolean isPreferred() {
        return this.preferred;
    }

    public boolean isOffline() {
        return this.offline;
    }

    /**
     * Overwrites any earlier remote result and does not check it against the remote flag.
     */
    public void setRemoteResult(PlanningMetadataMapGetRemoteResult remoteResult) {
        this.remoteResult = remoteResult;
    }

    /**
     * Stores the map by reference, without copying.
     */
    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
