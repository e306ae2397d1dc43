/*
 * Immutable pair of a storyboard result code and the clip list that came with it.
 */
package app.storage.clip;

import app.connector.model.ClipInfo;

import java.util.List;

import lombok.Value;

@Value
public class StoryboardClipGetResult {
    StoryboardResultCode mResult;
    List<ClipInfo> mClipList;
}
