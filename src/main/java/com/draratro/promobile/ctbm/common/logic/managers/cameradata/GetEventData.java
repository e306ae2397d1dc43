/*
 * Mutable holder for one set of camera event values: the list of API names, camera status, current
 * F-number and its candidates, zoom position, frame rate, scanning format and drop-frame flag.
 * Boxed types let each value stay null until it is set. Both array fields are copied on get and
 * set, so callers cannot change them from outside.
 */
package com.draratro.promobile.ctbm.common.logic.managers.cameradata;

import java.util.Arrays;

import lombok.Getter;
import lombok.Setter;

public class GetEventData {
    static {
        org.slf4j.LoggerFactory.getLogger(GetEventData.class);
    }

    /**
     * Starts as an empty array, while the F-number candidates start as null; setApiList(null) can
     * still make it null.
     */
    private String[] mApiList = new String[0];

    @Getter
    @Setter
    private String mCameraStatus = null;

    @Getter
    @Setter
    private String mCurrentFNumber = null;

    private String[] mFNumberCandidate = null;
    @Getter
    @Setter
    private Integer mZoomPosition = null;
    @Getter
    @Setter
    private Double mFrameRate = null;
    @Getter
    @Setter
    private String mScanningFormat;
    @Getter
    @Setter
    private Boolean mDropFrame = null;

    /**
     * Returns a copy; null stays null.
     */
    public String[] getApiList() {
        return mApiList != null ? Arrays.copyOf(mApiList, mApiList.length) : null;
    }

    public void setApiList(String[] apiList) {
        if (apiList != null) {
            mApiList = Arrays.copyOf(apiList, apiList.length);
        } else {
            mApiList = null;
        }
    }

    public String[] getFNumberCandidates() {
        return mFNumberCandidate != null ?
                Arrays.copyOf(mFNumberCandidate, mFNumberCandidate.length) :
                null;
    }

    public void setFNumberCandidates(String[] fNumberCandidate) {
        if (fNumberCandidate != null) {
            mFNumberCandidate = Arrays.copyOf(fNumberCandidate, fNumberCandidate.length);
        } else {
            mFNumberCandidate = null;
        }
    }

    /**
     * Static check on a status string; null or any other text gives false.
     */
    public static boolean isMovieRecording(String cameraStatus) {
        return "MovieRecording".equals(cameraStatus);
    }

    @Override
    public String toString() {
        // Arrays.deepToString prints array contents rather than array identities, and prints
        // "null" for a null array.
        return "GetEventData(" +
                "mApiList=" + Arrays.deepToString(mApiList) +
                ", mCameraStatus=" + getCameraStatus() +
                ", mCurrentFNumber=" + getCurrentFNumber() +
                ", mFNumberCandidate=" + Arrays.deepToString(getFNumberCandidates()) +
                ", mZoomPosition=" + getZoomPosition() +
                ", mFrameRate=" + getFrameRate() +
                ", mScanningFormat=" + getScanningFormat() +
                ", mDropFrame=" + getDropFrame() +
                ")";
    }
}
