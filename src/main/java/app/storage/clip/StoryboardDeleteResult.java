/*
 * Immutable outcome of a storyboard delete: a result code, the name whose deletion failed, and the
 * storyboard list that goes with the result. equals and hashCode compare all three fields, and two
 * nulls count as equal.
 */
package app.storage.clip;

/**
 * Represents the result of deleting Storyboard files.
 */
public final class StoryboardDeleteResult {

  private final StoryboardResultCode result;
  /**
   * Name of the storyboard that could not be deleted. The constructor accepts null.
   */
  private final String failedName;
  private final StoryboardLoadResult storyboardList;

  public StoryboardDeleteResult(StoryboardResultCode result, String failedName,
      StoryboardLoadResult storyboardList) {
    this.result = result;
    this.failedName = failedName;
    this.storyboardList = storyboardList;
  }

  public String getFailedName() {
    return this.failedName;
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
    if (!(o instanceof StoryboardDeleteResult)) {
      return false;
    }
    final StoryboardDeleteResult other = (StoryboardDeleteResult) o;
    final Object this$result = this.getResult();
    final Object other$result = other.getResult();
    if (this$result == null ? other$result != null : !this$result.equals(other$result)) {
      return false;
    }
    final Object this$failedName = this.getFailedName();
    final Object other$failedName = other.getFailedName();
    if (this$failedName == null ? other$failedName != null
        : !this$failedName.equals(other$failedName)) {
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
    // Hash values are chained with multiplier 59, and each null field contributes 43. For example,
    // when all three fields are null the result is ((1·59+43)·59+43)·59+43 = 357642.
    final int PRIME = 59;
    int result = 1;
    final Object $result = this.getResult();
    result = result * PRIME + ($result == null ? 43 : $result.hashCode());
    final Object $failedName = this.getFailedName();
    result = result * PRIME + ($failedName == null ? 43 : $failedName.hashCode());
    final Object $storyboardList = this.getStoryboardList();
    result = result * PRIME + ($storyboardList == null ? 43 : $storyboardList.hashCode());
    return result;
  }

  @Override
  public String toString() {
    return "StoryboardDeleteResult(mResult=" + this.getResult() + ", mFailedName=" + this
        .getFailedName() + ", mStoryboardList=" + this.getStoryboardList() + ")";
  }
}
