/*
 * Bundles a frame rate, a half-step flag and an ordered list of timecode change entries. The
 * constructor guarantees the list holds at least one entry by supplying a default at frame count 0
 * when none is given.
 */
package app.connector.model;

import java.util.ArrayList;
import java.util.List;

public class FrameRateInfo {
    private double frameRate;
    private boolean halfStep;
    private List<LtcChangeEntry> ltcChangeList;

    /**
     * A non-null list is kept by reference, not copied, and when it is empty the default entry is
     * added to the caller's own list. That entry gets the same halfStep value, so its frame field
     * follows the same doubling rule as the caller's entries.
     */
    public FrameRateInfo(double frameRate, boolean halfStep, List<LtcChangeEntry> ltcChangeList) {
        this.frameRate = frameRate;
        this.halfStep = halfStep;
        if (ltcChangeList != null) {
            if (ltcChangeList.size() == 0) {
                // add default entry at offset 0
                ltcChangeList.add(new LtcChangeEntry(0, "00000000", "increase", halfStep));
            }
            this.ltcChangeList = ltcChangeList;
        } else {
            // add default entry at offset 0
            List<LtcChangeEntry> changeList = new ArrayList<>();
            changeList.add(new LtcChangeEntry(0, "00000000", "increase", halfStep));
            this.ltcChangeList = changeList;
        }
    }

    public double getFrameRate() {
        return frameRate;
    }

    public List<LtcChangeEntry> getLtcChangeList() {
        return ltcChangeList;
    }

    public boolean isHalfStep() {
        return halfStep;
    }

    @Override
    public String toString() {
        return "fps=" + frameRate + " halfStep=" + halfStep + " ltcChangeList=" + ltcChangeList;
    }
}
