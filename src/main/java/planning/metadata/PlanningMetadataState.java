/*
 * Mutable state for one PlanningMetadata. The cacheable, offline and local flags, the data and a
 * name are fixed at construction, while flag can be changed later. The remote result, string map
 * and transfer result start null until their setters run.
 */
package planning.metadata;

import app.connector.model.PlanningMetadata;

import java.util.Map;

public class PlanningMetadataState {
    private boolean cacheable;
    private boolean offline;
    private PlanningMetadata data;
    private boolean local;
    private String name;
    private PlanningMetadataMapGetRemoteResult remoteResult;
    private Map<String, String> map;
    /**
     * The only boolean with a setter; its starting value comes from the constructor's last
     * argument.
     */
    private boolean flag;
    /**
     * Holds the success flag and message of a transfer; stays null until setTransferResult is
     * called.
     */
    private PlanningMetadataTransferResult transferResult;

    public PlanningMetadataState(boolean cacheable, boolean offline, PlanningMetadata data,
                                 boolean local, String name, boolean flag) {
        this.cacheable = cacheable;
        this.offline = offline;
        this.data = data;
        this.local = local;
        this.name = name;
        this.remoteResult = null;
        this.map = null;
        this.flag = flag;
        this.transferResult = null;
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

    public PlanningMetadataTransferResult getTransferResult() {
        return this.transferResult;
    }

    public boolean isCacheable() {
        return this.cacheable;
    }

    public boolean isLocal() {
        return this.local;
    }

    public boolean isOffline() {
        return this.offline;
    }

    public boolean isFlag() {
        return this.flag;
    }

    public void setRemoteResult(PlanningMetadataMapGetRemoteResult remoteResult) {
        this.remoteResult = remoteResult;
    }

    /**
     * Stores the map by reference, without copying.
     */
    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Overwrites any earlier transfer result rather than merging with it.
     */
    public void setTransferResult(PlanningMetadataTransferResult transferResult) {
        this.transferResult = transferResult;
    }
}
