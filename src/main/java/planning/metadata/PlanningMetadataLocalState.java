/*
 * Mutable holder that pairs a cached flag, fixed at construction, with a local lookup result and a
 * string map; both stay null until setLocalResult and setMap are called.
 */
package planning.metadata;

import java.util.Map;

public class PlanningMetadataLocalState {
    private boolean cached;
    private PlanningMetadataMapGetLocalResult localResult;
    private Map<String, String> map;

    public PlanningMetadataLocalState(boolean cached) {
        this.cached = cached;
        this.localResult = null;
        this.map = null;
    }

    public void setLocalResult(PlanningMetadataMapGetLocalResult localResult) {
        this.localResult = localResult;
    }

    public PlanningMetadataMapGetLocalResult getLocalResult() {
        return this.localResult;
    }

    public boolean isCached() {
        return this.cached;
    }

    /**
     * Holds the caller's map by reference, without a copy.
     */
    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    public Map<String, String> getMap() {
        return this.map;
    }
}
