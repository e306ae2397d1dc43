/*
 * Immutable carrier for the outcome of loading storyboards. It holds the parsed storyboards, the
 * clips found per slot in two shapes, the set of active slots, a result code, and the files that
 * failed to load. clipMap has the per-slot, per-type list shape that
 * StoryboardData.setDriveClipMap takes. clipUmidMap has the UMID-keyed shape that StoryboardData
 * keeps internally. The fields are final, but the collections themselves are stored and returned
 * as given, so callers share and can change them.
 */
package app.storage.clip;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.clip.Clip;

/**
 * Represents the result of loading a list of Storyboard files.
 */
public final class StoryboardLoadResult {

  private final List<StoryboardData> storyboardList;
  /**
   * Slot key to video clip type to list of clips. This layout can be passed straight to
   * setDriveClipMap.
   */
  private final Map<String, Map<Clip.VideoClipType, List<Clip>>> clipMap;
  /**
   * The same clips keyed by slot, type and then UMID, so a clip can be found without scanning the
   * lists.
   */
  private final Map<String, Map<Clip.VideoClipType, Map<String, Clip>>> clipUmidMap;
  private final Set<String> activeSlot;
  private final StoryboardResultCode result;
  private final List<File> loadFailedList;

  /**
   * @param storyboardList loaded storyboard data
   * @param clipMap List of all storyboard clips organized by slot and video clip type
   * @param clipUmidMap Slot, type, UMID keyed map of clips
   * @param activeSlot set of currently active slots
   * @param result status result of the load operation
   * @param loadFailedList files that could not be loaded
   */
  public StoryboardLoadResult(List<StoryboardData> storyboardList,
      Map<String, Map<Clip.VideoClipType, List<Clip>>> clipMap,
      Map<String, Map<Clip.VideoClipType, Map<String, Clip>>> clipUmidMap, Set<String> activeSlot,
      StoryboardResultCode result, List<File> loadFailedList) {
    this.storyboardList = storyboardList;
    this.clipMap = clipMap;
    this.clipUmidMap = clipUmidMap;
    this.activeSlot = activeSlot;
    this.result = result;
    this.loadFailedList = loadFailedList;
  }

  /**
   * Returns a result with empty, changeable collections and the NG code, for a load that produced
   * nothing.
   */
  public static StoryboardLoadResult empty() {
    return new StoryboardLoadResult(new ArrayList<>(), new HashMap<>(), new HashMap<>(),
        new HashSet<>(), StoryboardResultCode.NG, new ArrayList<>());
  }

  public Set<String> getActiveSlot() {
    return this.activeSlot;
  }

  public Map<String, Map<Clip.VideoClipType, List<Clip>>> getClipMap() {
    return this.clipMap;
  }

  public Map<String, Map<Clip.VideoClipType, Map<String, Clip>>> getClipUmidMap() {
    return this.clipUmidMap;
  }

  public List<File> getLoadFailedList() {
    return this.loadFailedList;
  }

  public StoryboardResultCode getResult() {
    return this.result;
  }

  @Override
  public boolean equals(Object o) {
    // Compares all six fields in order, and two nulls count as equal. Collections compare by
    // content under their own equals.
    if (o == this) {
      return true;
    }
    if (!(o instanceof StoryboardLoadResult)) {
      return false;
    }
    final StoryboardLoadResult other = (StoryboardLoadResult) o;
    final Object this$storyboardList = this.getStoryboardList();
    final Object other$storyboardList = other.getStoryboardList();
    if (this$storyboardList == null ? other$storyboardList != null
        : !this$storyboardList.equals(other$storyboardList)) {
      return false;
    }
    final Object this$clipMap = this.getClipMap();
    final Object other$clipMap = other.getClipMap();
    if (this$clipMap == null ? other$clipMap != null : !this$clipMap.equals(other$clipMap)) {
      return false;
    }
    final Object this$clipUmidMap = this.getClipUmidMap();
    final Object other$clipUmidMap = other.getClipUmidMap();
    if (this$clipUmidMap == null ? other$clipUmidMap != null
        : !this$clipUmidMap.equals(other$clipUmidMap)) {
      return false;
    }
    final Object this$activeSlot = this.getActiveSlot();
    final Object other$activeSlot = other.getActiveSlot();
    if (this$activeSlot == null ? other$activeSlot != null
        : !this$activeSlot.equals(other$activeSlot)) {
      return false;
    }
    final Object this$result = this.getResult();
    final Object other$result = other.getResult();
    if (this$result == null ? other$result != null : !this$result.equals(other$result)) {
      return false;
    }
    final Object this$loadFailedList = this.getLoadFailedList();
    final Object other$loadFailedList = other.getLoadFailedList();
    if (this$loadFailedList == null ? other$loadFailedList != null
        : !this$loadFailedList.equals(other$loadFailedList)) {
      return false;
    }
    return true;
  }

  public List<StoryboardData> getStoryboardList() {
    return this.storyboardList;
  }

  @Override
  public int hashCode() {
    // Uses the same chaining as the other result types: multiplier 59, with 43 for each null
    // field.
    final int PRIME = 59;
    int result = 1;
    final Object $storyboardList = this.getStoryboardList();
    result = result * PRIME + ($storyboardList == null ? 43 : $storyboardList.hashCode());
    final Object $clipMap = this.getClipMap();
    result = result * PRIME + ($clipMap == null ? 43 : $clipMap.hashCode());
    final Object $clipUmidMap = this.getClipUmidMap();
    result = result * PRIME + ($clipUmidMap == null ? 43 : $clipUmidMap.hashCode());
    final Object $activeSlot = this.getActiveSlot();
    result = result * PRIME + ($activeSlot == null ? 43 : $activeSlot.hashCode());
    final Object $result = this.getResult();
    result = result * PRIME + ($result == null ? 43 : $result.hashCode());
    final Object $loadFailedList = this.getLoadFailedList();
    result = result * PRIME + ($loadFailedList == null ? 43 : $loadFailedList.hashCode());
    return result;
  }

  @Override
  public String toString() {
    return "StoryboardLoadResult(mStoryboardList=" + this.getStoryboardList() + ", mClipMap=" + this
        .getClipMap() + ", mClipUmidMap=" + this.getClipUmidMap() + ", mActiveSlot=" + this
        .getActiveSlot() + ", mResult=" + this.getResult() + ", mLoadFailedList=" + this
        .getLoadFailedList() + ")";
  }
}
