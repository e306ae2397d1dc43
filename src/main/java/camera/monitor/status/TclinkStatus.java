/*
 * Holds frame rate, scanning format, recording flag and a drop-frame flag; the drop-frame flag is
 * a Boolean that stays null until set, and the copy constructor takes all four values.
 */
package camera.monitor.status;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * TC-Link status entity
 */
@Data
@NoArgsConstructor
public class TclinkStatus {
    private double mFrameRate = 0.0;

    private String mScanningFormat = "";

    private Boolean mDropFrame = null;

    private boolean mRecording = false;

    public TclinkStatus(TclinkStatus target) {
        mFrameRate = target.getFrameRate();
        mScanningFormat = target.getScanningFormat();
        mDropFrame = target.getDropFrame();
        mRecording = target.isRecording();
    }
}
