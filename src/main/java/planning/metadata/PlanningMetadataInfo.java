/*
 * Mutable holder that describes one PlanningMetadata with its active, remote and offline flags and
 * a label, all fixed at construction. The remote result and string map start null and are attached
 * later through setters.
 */
package planning.metadata;

import app.connector.model.PlanningMetadata;

import java.util.Map;

public class PlanningMetadataInfo {
    private boolean active;
    private boolean remote;
    private PlanningMetadata metadata;
    private boolean offline;
    private String label;
    private PlanningMetadataMapGetRemoteResult remoteResult;
    private Map<String, String> map;

    /**
     * The remote result and map are not constructor inputs, so getRemoteResult and getMap return
     * null until their setters run.
     */
    public PlanningMetadataInfo(boolean active, boolean remote, PlanningMetadata metadata, boolean offline, String label, boolean flag) {
        this.active = active;
        this.remote = remote;
        this.metadata = metadata;
        this.offline = offline;
        this.label = label;
        this.remoteResult = null;
        this.map = null;
    }

    public PlanningMetadata getMetadata() {
        return this.metadata;
    }

    public Map<String, String> getMap() {
        return this.map;
    }

    public String getLabel() {
        return this.label;
    }

    public PlanningMetadataMapGetRemoteResult getRemoteResult() {
        return this.remoteResult;
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isOffline() {
        return this.offline;
    }

    public boolean isRemote() {
        return this.remote;
    }

    public void setRemoteResult(PlanningMetadataMapGetRemoteResult remoteResult) {
        this.remoteResult = remoteResult;
    }

    /**
     * Keeps the given map by reference without copying it, so later edits to it show through
     * getMap.
     */
    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
