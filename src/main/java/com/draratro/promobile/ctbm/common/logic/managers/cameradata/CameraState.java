/*
 * Holds the app's current view of one camera: an int status, the latest MexiCameraData snapshot,
 * the supported mode names and a list of filter strings. The constructor calls reset, so a new
 * instance starts from the same defaults as a reset one. Supported modes are copied on both get
 * and set.
 */
package com.draratro.promobile.ctbm.common.logic.managers.cameradata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * ◇　カメラの状態を格納するクラス
 */
public class CameraState {
    @Getter
    @Setter
    private int status;
    @Getter
    private MexiCameraData cameraData;
    @Getter
    @Setter
    private String[] supportedModes;

    private List<String> mFilters;

    public CameraState() {
        reset();
    }

    public void reset() {
        status = 0;
        // Placeholder snapshot: not recording, "-" for F-number and focus, both auto flags false,
        // zoom 0, frame rate 0.0, empty scanning format and null drop-frame.
        cameraData = new MexiCameraData(false, "-", false, "-", false, 0, 0.0, "", null);
        supportedModes = new String[0];
        mFilters = new ArrayList<>();
        mFilters.clear();
    }

    public String[] getSupportedModes() {
        // The caller gets a copy and cannot change the stored array through it; null stays null.
        return supportedModes != null ? Arrays.copyOf(supportedModes, supportedModes.length) : null;
    }

    public void setSupportedModes(String[] supportedModes) {
        this.supportedModes =
                supportedModes != null ?
                        Arrays.copyOf(supportedModes, supportedModes.length) :
                        null;
    }

    /**
     * Sets current status
     *
     * @param status カメラの状態
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Sets current data
     *
     * @param data カメラデータ
     */
    public void setCameraData(MexiCameraData data) {
        cameraData = data;
    }


    /**
     * Sets filter information
     *
     * @param filters フィルタ情報
     */
    public void setFilters(String[] filters) {
        // Replaces rather than merges. A null array throws from the loop after the old filters
        // were already cleared.
        mFilters.clear();
        for (String filter : filters) {
            mFilters.add(filter);
        }
    }

    public boolean containsFilter(String filter) {
        // Exact, case-sensitive match through String.equals on each stored entry.
        return mFilters.contains(filter);
    }
}
