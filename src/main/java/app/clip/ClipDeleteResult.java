/*
 * Lombok generates the getters, an all-arguments constructor in field order, and equals/hashCode
 * over the three clip lists and the list result. toString is written by hand with m-prefixed
 * labels.
 */
package app.clip;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
@AllArgsConstructor
public final class ClipDeleteResult {
    private final List<Clip> successClips;
    private final List<Clip> failedClips;
    private final List<Clip> cancelClips;
    private final ClipListResult clipResult;

    @Override
    public String toString() {
        return "ClipDeleteResult(mSuccessClipList=" + getSuccessClips() + ", mFailedClipList=" + getFailedClips()
                + ", mCancelClipList=" + getCancelClips() + ", mClipResult=" + getClipResult() + ")";
    }
}
