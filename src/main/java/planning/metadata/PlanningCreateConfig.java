/*
 * Mutable holder for one create request. The values enabled, key, driveKey and profile are fixed
 * at construction. The local result, remote result, string map and remote flag start empty and are
 * filled in through setters as later steps run, so reading them before the matching setter gives
 * null, or false for the flag.
 */
package planning.metadata;

import java.util.Map;

public class PlanningCreateConfig {
    private boolean enabled;
    private String key;
    private String driveKey;
    private String profile;
    private PlanningMetadataMapGetLocalResult localResult;
    private PlanningMetadataMapGetRemoteResult remoteResult;
    private Map<String, String> map;
    private boolean remoteFlag;

    /**
     * Only the first four fields come from the caller; the other four are set to their empty
     * state, so this object's state does not depend on field defaults.
     */
    public PlanningCreateConfig(boolean enabled, String key, String driveKey, String profile) {
        this.enabled = enabled;
        this.key = key;
        this.driveKey = driveKey;
        this.profile = profile;
        this.localResult = null;
        this.remoteResult = null;
        this.map = null;
        this.remoteFlag = false;
    }

    public void setLocalResult(PlanningMetadataMapGetLocalResult localResult) {
        this.localResult = localResult;
    }

    public String getProfile() {
        return this.profile;
    }

    public PlanningMetadataMapGetLocalResult getLocalResult() {
        return this.localResult;
    }

    public PlanningMetadataMapGetRemoteResult getRemoteResult() {
        return this.remoteResult;
    }

    public String getKey() {
        return this.key;
    }

    public String getDriveKey() {
        return this.driveKey;
    }

    public boolean isRemoteFlag() {
        return this.remoteFlag;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setRemoteResult(PlanningMetadataMapGetRemoteResult remoteResult) {
        this.remoteResult = remoteResult;
    }

    /**
     * Keeps the caller's map by reference without copying it, so later changes to that map show
     * through getMap.
     */
    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    public Map<String, String> getMap() {
        return this.map;
    }

    public void setRemoteFlag(boolean remoteFlag) {
        this.remoteFlag = remoteFlag;
    }
}
