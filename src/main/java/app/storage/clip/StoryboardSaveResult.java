/*
 * Immutable outcome of a storyboard save, pairing a result code with the storyboard list that goes
 * with the result. equals and hashCode compare both fields, and two nulls count as equal.
 */
package app.storage.clip;

/**
 * Represents the result of saving a Storyboard file.
 */
public final class StoryboardSaveResult {

  private final StoryboardResultCode result;
  /**
   * Load result attached to the save. The constructor accepts null.
   */
  private final StoryboardLoadResult storyboardList;

  public StoryboardSaveResult(StoryboardResultCode result,
      StoryboardLoadResult storyboardList) {
    this.result = result;
    this.storyboardList = storyboardList;
  }

  public StoryboardResultCode getResult() {
    return this.result;
  }

  public StoryboardLoadResult getStoryboardList() {
    return this.storyboardList;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof StoryboardSaveResult)) {
      return false;
    }
    final StoryboardSaveResult other = (StoryboardSaveResult) o;
    final Object this$result = this.getResult();
    final Object other$result = other.getResult();
    if (this$result == null ? other$result != null : !this$result.equals(other$result)) {
      return false;
    }
    final Object this$storyboardList = this.getStoryboardList();
    final Object other$storyboardList = other.getStoryboardList();
    if (this$storyboardList == null ? other$storyboardList != null
        : !this$storyboardList.equals(other$storyboardList)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Chains with multiplier 59, and each null field contributes 43. For example, with both fields
    // null the result is (1·59+43)·59+43 = 6061.
    final int PRIME = 59;
    int result = 1;
    final Object $result = this.getResult();
    result = result * PRIME + ($result == null ? 43 : $result.hashCode());
    final Object $storyboardList = this.getStoryboardList();
    result = result * PRIME + ($storyboardList == null ? 43 : $storyboardList.hashCode());
    return result;
  }

  @Override
  public String toString() {
    return "StoryboardSaveResult(mResult=" + this.getResult() + ", mStoryboardList=" + this
        .getStoryboardList() + ")";
  }
}
