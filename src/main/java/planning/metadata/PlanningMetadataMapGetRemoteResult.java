/*
 * Immutable result of a remote lookup. It holds PlanningMetadata lists by key, a two-level map
 * from key to key to ModuleHolder lists, MediaProfile entries by key and one activeDriveKey
 * string. Equality and hashing run over all four fields in declaration order, so two results match
 * only when every field matches.
 */
package planning.metadata;

import app.connector.model.MediaProfile;
import app.connector.model.ModuleHolder;
import app.connector.model.PlanningMetadata;

import java.util.List;
import java.util.Map;

public final class PlanningMetadataMapGetRemoteResult {
    private final Map<String, List<PlanningMetadata>> planningMetadataMap;
    /**
     * The outer key selects an inner map whose keys each lead to a list of ModuleHolder;
     * Map.equals on the outer map compares the inner maps and lists element by element.
     */
    private final Map<String, Map<String, List<ModuleHolder>>> materialMap;
    private final Map<String, MediaProfile> mediaProfileMapRemote;
    /**
     * May be null; equals and hashCode treat null as a distinct value that matches only another
     * null.
     */
    private final String activeDriveKey;

    /**
     * All four references are stored as passed, with no copies and no null checks, so a null map
     * is kept and returned by its getter.
     */
    public PlanningMetadataMapGetRemoteResult(Map<String, List<PlanningMetadata>> planningMetadataMap,
                                              Map<String, Map<String, List<ModuleHolder>>> materialMap,
                                              Map<String, MediaProfile> mediaProfileMapRemote,
                                              String activeDriveKey) {
        this.planningMetadataMap = planningMetadataMap;
        this.materialMap = materialMap;
        this.mediaProfileMapRemote = mediaProfileMapRemote;
        this.activeDriveKey = activeDriveKey;
    }

    public String getActiveDriveKey() {
        return this.activeDriveKey;
    }

    public Map<String, Map<String, List<ModuleHolder>>> getMaterialMap() {
        return this.materialMap;
    }

    public Map<String, MediaProfile> getMediaProfileMapRemote() {
        return this.mediaProfileMapRemote;
    }

    public Map<String, List<PlanningMetadata>> getPlanningMetadataMap() {
        return this.planningMetadataMap;
    }

    /**
     * Checks the fields in the order planning metadata, material, media profile and drive key, and
     * returns false at the first mismatch; each pair counts as equal when both are null or the
     * left one's equals accepts the right.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof PlanningMetadataMapGetRemoteResult)) {
            return false;
        } else {
            PlanningMetadataMapGetRemoteResult other = (PlanningMetadataMapGetRemoteResult) o;
            Map<String, List<PlanningMetadata>> this$planningMetadataMap = this.getPlanningMetadataMap();
            Map<String, List<PlanningMetadata>> other$planningMetadataMap = other.getPlanningMetadataMap();
            if (this$planningMetadataMap == null) {
                if (other$planningMetadataMap != null) return false;
            } else if (!this$planningMetadataMap.equals(other$planningMetadataMap)) return false;

            Map<String, Map<String, List<ModuleHolder>>> this$materialMap = this.getMaterialMap();
            Map<String, Map<String, List<ModuleHolder>>> other$materialMap = other.getMaterialMap();
            if (this$materialMap == null) {
                if (other$materialMap != null) return false;
            } else if (!this$materialMap.equals(other$materialMap)) return false;

            Map<String, MediaProfile> this$mediaProfileMapRemote = this.getMediaProfileMapRemote();
            Map<String, MediaProfile> other$mediaProfileMapRemote = other.getMediaProfileMapRemote();
            if (this$mediaProfileMapRemote == null) {
                if (other$mediaProfileMapRemote != null) return false;
            } else if (!this$mediaProfileMapRemote.equals(other$mediaProfileMapRemote)) return false;

            String this$activeDriveKey = this.getActiveDriveKey();
            String other$activeDriveKey = other.getActiveDriveKey();
            if (this$activeDriveKey == null) {
                if (other$activeDriveKey != null) return false;
            } else if (!this$activeDriveKey.equals(other$activeDriveKey)) return false;

            return true;
        }
    }

    /**
     * Folds the four fields in with multiplier 59 and 43 for null; with all fields null the steps
     * give 102, 6061, 357642, then 357642*59+43=21100921. Any field added to equals must also be
     * added here, so that equal objects keep hashing alike.
     */
    @Override
    public int hashCode() {
        int result = 1;
        Map<String, List<PlanningMetadata>> $planningMetadataMap = this.getPlanningMetadataMap();
        result = result * 59 + ($planningMetadataMap == null ? 43 : $planningMetadataMap.hashCode());
        Map<String, Map<String, List<ModuleHolder>>> $materialMap = this.getMaterialMap();
        result = result * 59 + ($materialMap == null ? 43 : $materialMap.hashCode());
        Map<String, MediaProfile> $mediaProfileMapRemote = this.getMediaProfileMapRemote();
        result = result * 59 + ($mediaProfileMapRemote == null ? 43 : $mediaProfileMapRemote.hashCode());
        String $activeDriveKey = this.getActiveDriveKey();
        result = result * 59 + ($activeDriveKey == null ? 43 : $activeDriveKey.hashCode());
        return result;
    }

    /**
     * Prints every field, including the full nested material map.
     */
    @Override
    public String toString() {
        return "PlanningMetadataMapGetRemoteResult(mPlanningMetadataMap=" + this.getPlanningMetadataMap() + ", mMaterialMap=" + this.getMaterialMap() + ", mMediaProfileMapRemote=" + this.getMediaProfileMapRemote() + ", mActiveDriveKey=" + this.getActiveDriveKey() + ")";
    }
}
