/*
 * Immutable result of a local lookup. It holds a map from string keys to PlanningMetadata lists
 * and a map from string keys to MediaProfile, and it is compared and hashed by the content of
 * both.
 */
package planning.metadata;

import app.connector.model.MediaProfile;
import app.connector.model.PlanningMetadata;

import java.util.List;
import java.util.Map;

public final class PlanningMetadataMapGetLocalResult {
    private final Map<String, List<PlanningMetadata>> planningMetadataMap;
    private final Map<String, MediaProfile> mediaProfileMap;

    /**
     * Both maps are stored as given, not copied, so changes made to them after construction alter
     * what the getters return and what equals and hashCode compute.
     */
    public PlanningMetadataMapGetLocalResult(Map<String, List<PlanningMetadata>> planningMetadataMap, Map<String, MediaProfile> mediaProfileMap) {
        this.planningMetadataMap = planningMetadataMap;
        this.mediaProfileMap = mediaProfileMap;
    }

    public Map<String, MediaProfile> getMediaProfileMap() {
        return this.mediaProfileMap;
    }

    public Map<String, List<PlanningMetadata>> getPlanningMetadataMap() {
        return this.planningMetadataMap;
    }

    /**
     * Equal when each map is either null on both sides or equal by Map.equals, which compares
     * entries, so two maps built separately with the same keys and equal lists match.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof PlanningMetadataMapGetLocalResult)) {
            return false;
        } else {
            PlanningMetadataMapGetLocalResult other = (PlanningMetadataMapGetLocalResult) o;
            Map<String, List<PlanningMetadata>> this$planningMetadataMap = this.getPlanningMetadataMap();
            Map<String, List<PlanningMetadata>> other$planningMetadataMap = other.getPlanningMetadataMap();
            if (this$planningMetadataMap == null) {
                if (other$planningMetadataMap != null) return false;
            } else if (!this$planningMetadataMap.equals(other$planningMetadataMap)) return false;

            Map<String, MediaProfile> this$mediaProfileMap = this.getMediaProfileMap();
            Map<String, MediaProfile> other$mediaProfileMap = other.getMediaProfileMap();
            if (this$mediaProfileMap == null) {
                if (other$mediaProfileMap != null) return false;
            } else if (!this$mediaProfileMap.equals(other$mediaProfileMap)) return false;

            return true;
        }
    }

    /**
     * Hashes both maps with multiplier 59 and 43 for null; with both null this gives 1*59+43=102,
     * then 102*59+43=6061.
     */
    @Override
    public int hashCode() {
        int result = 1;
        Map<String, List<PlanningMetadata>> $planningMetadataMap = this.getPlanningMetadataMap();
        result = result * 59 + ($planningMetadataMap == null ? 43 : $planningMetadataMap.hashCode());
        Map<String, MediaProfile> $mediaProfileMap = this.getMediaProfileMap();
        result = result * 59 + ($mediaProfileMap == null ? 43 : $mediaProfileMap.hashCode());
        return result;
    }

    /**
     * Prints both maps through their own toString, so the output grows with the number of entries.
     */
    @Override
    public String toString() {
        return "PlanningMetadataMapGetLocalResult(mPlanningMetadataMap=" + this.getPlanningMetadataMap() + ", mMediaProfileMap=" + this.getMediaProfileMap() + ")";
    }
}
