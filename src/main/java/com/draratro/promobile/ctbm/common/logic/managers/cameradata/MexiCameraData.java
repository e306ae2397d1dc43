/*
 * Immutable snapshot of camera settings. Lombok's @Value generates getters, equals and hashCode,
 * and a constructor taking the fields in declaration order.
 */
package com.draratro.promobile.ctbm.common.logic.managers.cameradata;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Value;

@Value
@Getter
@EqualsAndHashCode
public class MexiCameraData {

    private final boolean mRecording;

    private final String mFnumber;
    private final boolean mAutoIris;

    private final String mFocus;
    private final boolean mAutoFocus;

    private final int mZoom;
    private final double mFrameRate;

    private final String mScanningFormat;
    private final Boolean mDropFrame;
}
