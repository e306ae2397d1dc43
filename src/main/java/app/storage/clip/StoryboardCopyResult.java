/*
 * Immutable holder that pairs the StoryboardResultCode of a copy with the reloaded
 * StoryboardLoadResult, so a caller gets the outcome and the refreshed list in one return value.
 * equals, hashCode and toString are all built from the two getters, and either field may be null.
 */
package app.storage.clip;

/**
 * Copy new storyboard result.
 *
 */
public final class StoryboardCopyResult {

    /** Operation result. */
    private final StoryboardResultCode result;
    /** Reloaded storyboard list. */
    private final StoryboardLoadResult storyboardList;

    /**
     * Initializes storyboard copy result instance.
     *
     * @param code
     * @param storyboardList
     */
    public StoryboardCopyResult(final StoryboardResultCode code,
            final StoryboardLoadResult storyboardList) {
        // Both arguments are stored as given, null included; nothing ties the code to whether a
        // list is present.
        this.result = code;
        this.storyboardList = storyboardList;
    }

    /**
     * Get result.
     *
     * @return StoryboardResultCode
     */
    public StoryboardResultCode getResult() {
        return this.result;
    }

    /**
     * Get reloaded storyboard list.
     *
     * @return StoryboardLoadResult
     */
    public StoryboardLoadResult getStoryboardList() {
        return this.storyboardList;
    }

    @Override
    public boolean equals(final Object o) {
        // Two instances are equal when both fields match; each field is compared null-safely, so
        // two nulls match but null and non-null do not.
        if (o == this)
            return true;
        if (!(o instanceof StoryboardCopyResult))
            return false;
        final StoryboardCopyResult other = (StoryboardCopyResult) o;
        final Object this$result = getResult();
        final Object other$result = other.getResult();
        if (this$result == null ? other$result != null : !this$result.equals(other$result))
            return false;
        final Object this$storyboardList = getStoryboardList();
        final Object other$storyboardList = other.getStoryboardList();
        if (this$storyboardList == null ? other$storyboardList != null
                : !this$storyboardList.equals(other$storyboardList))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // The hash starts at 1 and, for each field, is multiplied by 59 before adding that field's
        // hash, with 43 used for null; with both fields null this gives (1*59+43)*59+43 = 6061, so
        // equal objects hash alike.
        final int PRIME = 59;
        int result = 1;
        final Object $result = getResult();
        result = result * PRIME + ($result == null ? 43 : $result.hashCode());
        final Object $storyboardList = getStoryboardList();
        result = result * PRIME + ($storyboardList == null ? 43 : $storyboardList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "StoryboardCopyResult(mResult=" + getResult() + ", mStoryboardList=" + getStoryboardList()
                + ")";
    }
}
