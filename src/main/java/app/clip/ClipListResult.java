package app.clip;

import app.clip.Clip.VideoClipType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loaded clip list result.
 */
public class ClipListResult implements Serializable {

    private final Set<String> activeSlotSet;
    private final Map<String, Map<VideoClipType, List<Clip>>> clipMap;

    /**
     * ClipListResult constructor.
     *
     * @param activeSlotSet activeSlotSet
     * @param clipMap       loaded clip map
     */
    public ClipListResult(Set<String> activeSlotSet, Map<String, Map<VideoClipType, List<Clip>>> clipMap) {
        // Both references are kept as given, and mergeClips changes the map passed here.
        this.activeSlotSet = activeSlotSet;
        this.clipMap = clipMap;
    }

    /**
     * Creates empty ClipListResult.
     */
    public static ClipListResult empty() {
        // These are mutable collections, so mergeClips can still add to an empty result.
        Set<String> emptySlotSet = new HashSet<>();
        Map<String, Map<VideoClipType, List<Clip>>> emptyClipMap = new HashMap<>();
        return new ClipListResult(emptySlotSet, emptyClipMap);
    }

    public Set<String> getActiveSlotSet() {
        return activeSlotSet;
    }

    public Map<String, Map<VideoClipType, List<Clip>>> getClipMap() {
        return clipMap;
    }

    @Override
    public String toString() {
        return "ClipListResult(mActiveSlotSet=" + this.getActiveSlotSet() + ", mClipMap=" + this.getClipMap() + ")";
    }


    /**
     * Merges the given clip map into this result, dropping or keeping only the local storage clips first.
     */
    public void mergeClips(boolean hasLocal , Map<String, Map<VideoClipType, List<Clip>>> clipMap) {
        Map<VideoClipType, List<Clip>> localMap = null ;
        // When hasLocal is true, the old local entry is dropped and only the incoming map can
        // supply one. When it is false, every other drive is dropped and the old local entry is
        // kept; if there was none, "localstorage" is then mapped to null.
        if ( hasLocal ) {
            // removal local clips
            this.clipMap.remove("localstorage");
        } else {
            // retain local clips
            localMap = this.clipMap.get("localstorage");
            this.clipMap.clear();
            this.clipMap.put("localstorage", localMap);
        }


        // Incoming drives replace same-named entries, including "localstorage" if the incoming map
        // has it.
        this.clipMap.putAll(clipMap);
    }
}
