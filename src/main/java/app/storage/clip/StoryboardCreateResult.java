/*
 * Immutable holder returned by storyboard creation: a StoryboardResultCode and the StoryboardData
 * that was created. createStoryboard leaves the data null when the name is already taken.
 * Equality, hash and text form all come from the two getters.
 */
package app.storage.clip;

/**
 * Create new storyboard result.
 *
 */
public final class StoryboardCreateResult {

    /** Operation result. */
    private final StoryboardResultCode result;
    /** Newly created storyboard. */
    private final StoryboardData createdData;

    /**
     * Initializes new storyboard result.
     *
     * @param code
     * @param createdData
     */
    public StoryboardCreateResult(final StoryboardResultCode code,
            final StoryboardData createdData) {
        // Nothing is validated here: a null code or a null data object is kept as is, and it later
        // equals only another null.
        this.result = code;
        this.createdData = createdData;
    }

    /**
     * Get created data.
     *
     * @return StoryboardData
     */
    public StoryboardData getCreatedData() {
        return this.createdData;
    }

    /**
     * Get result.
     *
     * @return StoryboardResultCode
     */
    public StoryboardResultCode getResult() {
        return this.result;
    }

    @Override
    public boolean equals(final Object o) {
        // The result code is compared first, then the created data, each with null-safe equals;
        // the method returns false at the first mismatch.
        if (o == this)
            return true;
        if (!(o instanceof StoryboardCreateResult))
            return false;
        final StoryboardCreateResult other = (StoryboardCreateResult) o;
        final Object this$result = getResult();
        final Object other$result = other.getResult();
        if (this$result == null ? other$result != null : !this$result.equals(other$result))
            return false;
        final Object this$createdData = getCreatedData();
        final Object other$createdData = other.getCreatedData();
        if (this$createdData == null ? other$createdData != null
                : !this$createdData.equals(other$createdData))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same 59/43 scheme as the copy result; for example, a result code hashing to 7
        // with null data gives (1*59+7)*59+43 = 3937.
        final int PRIME = 59;
        int result = 1;
        final Object $result = getResult();
        result = result * PRIME + ($result == null ? 43 : $result.hashCode());
        final Object $createdData = getCreatedData();
        result = result * PRIME + ($createdData == null ? 43 : $createdData.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "StoryboardCreateResult(mResult=" + getResult() + ", mCreatedData=" + getCreatedData() + ")";
    }
}
