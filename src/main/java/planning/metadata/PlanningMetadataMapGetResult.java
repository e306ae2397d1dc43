/*
 * Immutable combined lookup result that carries an optional local result, an optional remote
 * result, a string map and a remote flag. Equality and hashing nest into the two result types, so
 * two combined results match only when their local and remote parts match field by field.
 */
package planning.metadata;

import java.util.Map;

public final class PlanningMetadataMapGetResult {
    private final PlanningMetadataMapGetLocalResult localResult;
    private final PlanningMetadataMapGetRemoteResult remoteResult;
    private final Map<String, String> map;
    /**
     * Set independently of whether remoteResult is non-null; the constructor does not tie this
     * flag to which result is present.
     */
    private final boolean remote;

    /**
     * References are stored as given; either result may be null, and its getter then returns null.
     */
    public PlanningMetadataMapGetResult(PlanningMetadataMapGetLocalResult localResult,
                                        PlanningMetadataMapGetRemoteResult remoteResult,
                                        Map<String, String> map, boolean remote) {
        this.localResult = localResult;
        this.remoteResult = remoteResult;
        this.map = map;
        this.remote = remote;
    }

    public Map<String, String> getMap() {
        return this.map;
    }

    public PlanningMetadataMapGetLocalResult getLocalResult() {
        return this.localResult;
    }

    public PlanningMetadataMapGetRemoteResult getRemoteResult() {
        return this.remoteResult;
    }

    public boolean isRemote() {
        return this.remote;
    }

    /**
     * Compares the flag first, then the local result, the remote result and the map; each
     * comparison is null-safe and hands off to the nested type's equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof PlanningMetadataMapGetResult)) {
            return false;
        } else {
            PlanningMetadataMapGetResult other = (PlanningMetadataMapGetResult) o;
            if (this.isRemote() != other.isRemote()) {
                return false;
            } else {
                PlanningMetadataMapGetLocalResult this$localResult = this.getLocalResult();
                PlanningMetadataMapGetLocalResult other$localResult = other.getLocalResult();
                if (this$localResult == null) {
                    if (other$localResult != null) return false;
                } else if (!this$localResult.equals(other$localResult)) return false;

                PlanningMetadataMapGetRemoteResult this$remoteResult = this.getRemoteResult();
                PlanningMetadataMapGetRemoteResult other$remoteResult = other.getRemoteResult();
                if (this$remoteResult == null) {
                    if (other$remoteResult != null) return false;
                } else if (!this$remoteResult.equals(other$remoteResult)) return false;

                Map<String, String> this$map = this.getMap();
                Map<String, String> other$map = other.getMap();
                if (this$map == null) {
                    if (other$map != null) return false;
                } else if (!this$map.equals(other$map)) return false;

                return true;
            }
        }
    }

    /**
     * Starts with 79 when remote is true or 97 when false, then folds in each field with
     * multiplier 59 and 43 for null; remote true with all fields null gives 138, 8185, 482958,
     * then 28494565.
     */
    @Override
    public int hashCode() {
        int result = 1;
        result = result * 59 + (this.isRemote() ? 79 : 97);
        PlanningMetadataMapGetLocalResult $localResult = this.getLocalResult();
        result = result * 59 + ($localResult == null ? 43 : $localResult.hashCode());
        PlanningMetadataMapGetRemoteResult $remoteResult = this.getRemoteResult();
        result = result * 59 + ($remoteResult == null ? 43 : $remoteResult.hashCode());
        Map<String, String> $map = this.getMap();
        result = result * 59 + ($map == null ? 43 : $map.hashCode());
        return result;
    }

    /**
     * Nested results print through their own toString, so the output includes every inner map.
     */
    @Override
    public String toString() {
        return "PlanningMetadataMapGetResult(mPlanningMetadataMapGetLocalResult=" + this.getLocalResult() + ", mPlanningMetadataMapGetRemoteResult=" + this.getRemoteResult() + ", mMap=" + this.getMap() + ", mIsRemote=" + this.isRemote() + ")";
    }
}
