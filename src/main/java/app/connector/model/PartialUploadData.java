/*
 * Turns one clip's partial-transfer request into the list form used for upload. toUploadDataList
 * builds a single ClipUploadData from the clip's getters, the frame counts, the file name, the
 * time and the URL list. It then fills the upload info in one setUploadInfo call. All fields are
 * final and are set once in the constructor.
 */
package app.connector.model;

import androidx.annotation.NonNull;

import app.clip.Clip;

import java.util.ArrayList;
import java.util.List;

public class PartialUploadData {

    private final Clip mClip;
    private final int mInFrameCount;
    private final int mOutFrameCount;
    private final int mLengthFrameCount;
    private final String mFileName;
    private final String mCurrentTime;
    /**
     * Handed by reference as the built ClipUploadData's file list, since neither constructor
     * copies it.
     */
    private final List<String> mTransferringUrlList;

    public PartialUploadData(
            @NonNull Clip clip,
            int inFrameCount,
            int outFrameCount,
            int lengthFrameCount,
            @NonNull String fileName,
            @NonNull String currentTime,
            @NonNull List<String> transferringUrlList) {
        mClip = clip;
        mInFrameCount = inFrameCount;
        mOutFrameCount = outFrameCount;
        mLengthFrameCount = lengthFrameCount;
        mFileName = fileName;
        mCurrentTime = currentTime;
        mTransferringUrlList = transferringUrlList;
    }

    @NonNull
    public List<ClipUploadData> toUploadDataList() {
        List<ClipUploadData> list = new ArrayList<>();
        ClipUploadData data = new ClipUploadData(
                mClip.getName(),
                mClip.getDriveKey(),
                mTransferringUrlList,
                mClip.getDuration(),
                mClip.getChunkCount());
        Integer inFrameCount = mInFrameCount;
        Integer outFrameCount = mOutFrameCount;
        // 全区間の場合はイン点・アウト点を指定しない
        if (inFrameCount <= 0 && mLengthFrameCount <= outFrameCount) {
            inFrameCount = null;
            outFrameCount = null;
        }
        data.setUploadInfo(
                inFrameCount,
                outFrameCount,
                mFileName,
                mCurrentTime,
                mClip.getUmid(),
                mClip.getCodec());
        // The returned list always holds exactly one entry.
        list.add(data);
        return list;
    }

    @Override
    public String toString() {
        return "PartialUploadData("
                + "mClip=" + mClip
                + ", mInFrameCount=" + mInFrameCount
                + ", mOutFrameCount=" + mOutFrameCount
                + ", mLengthFrameCount=" + mLengthFrameCount
                + ", mFileName=" + mFileName
                + ", mCurrentTime=" + mCurrentTime
                + ", mTransferringUrlList=" + mTransferringUrlList
                + ")";
    }

}
