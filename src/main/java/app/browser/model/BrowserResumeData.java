/*
 * Immutable snapshot of the browser state needed to resume: the clip list result, drive key,
 * selected clips, list position, selected device and slot names, and clip type. Lombok's @Value
 * makes each field private and final and generates getters, and the constructor stores each
 * argument as given.
 */
package app.browser.model;

import app.clip.Clip;
import app.clip.Clip.VideoClipType;
import app.clip.ClipListResult;

import lombok.Value;

import java.io.Serializable;
import java.util.List;

/**
 * Class containing data required to resume within the browser
 *
 */
@Value
public class BrowserResumeData implements Serializable {
    private ClipListResult mClipListResult;
    private String mDriveKey;
    private List<Clip> mSelectedClipList;
    private int mListPosition;
    private String mSelectedDeviceName;
    private String mSelectedSlotName;
    private VideoClipType mVideoClipType;

    public BrowserResumeData(ClipListResult clipListResult, String internalStorage, List<Clip> selectedClipList, int listPosition, String selectedDeviceName, String selectedSlotName, VideoClipType videoClipType)
            {
        mClipListResult = clipListResult;
        // The drive key is filled from the internalStorage argument.
        mDriveKey = internalStorage;
        mSelectedClipList = selectedClipList;
        mListPosition = listPosition;
        mSelectedDeviceName = selectedDeviceName;
        mSelectedSlotName = selectedSlotName;
        mVideoClipType = videoClipType;
    }
}
