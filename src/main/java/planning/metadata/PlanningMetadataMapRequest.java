/*
 * Mutable request holder with an allowed flag and a name set at construction. A local lookup
 * result and a string map start null and are filled in by setters.
 */
package planning.metadata;

import java.util.Map;

public class PlanningMetadataMapRequest {
    private boolean allowed;
    private String name;
    private PlanningMetadataMapGetLocalResult localResult;
    private Map<String, String> map;

    public PlanningMetadataMapRequest(boolean allowed, String name) {
        this.allowed = allowed;
        this.name = name;
        this.localResult = null;
        this.map = null;
    }

    public String getName() {
        return this.name;
    }

    public Map<String, String> getMap() {
        return this.map;
    }

    public PlanningMetadataMapGetLocalResult getLocalResult() {
        return this.localResult;
    }

    public boolean isAllowed() {
        return this.allowed;
    }

    /**
     * Replaces any earlier result; passing null returns this field to its initial state.
     */
    public void setLocalResult(PlanningMetadataMapGetLocalResult localResult) {
        this.localResult = localResult;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
