/*
 * Checks drop-frame labelling in the 29D mode and the wrap of frame counts into one day.
 */
package timecode;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimecodeTest {

    private final Timebase df30 = new Timebase(FrameModeFlag.FRAME_MODE_29D.getValue());

    @Test
    public void dropFrameSkipsTwoLabelsAtEachMinuteButTheTenth() {
        Timecode last = new Timecode(new TimecodeValue(0, 0, 59, 29), df30);
        // One frame after 00:00:59.29 reads .02 because labels 00 and 01 are skipped; after
        // 00:09:59.29 none are.
        assertEquals("00:01:00.02", last.addFrames(1).format());
        Timecode nine = new Timecode(new TimecodeValue(0, 9, 59, 29), df30);
        assertEquals("00:10:00.00", nine.addFrames(1).format());
    }

    @Test
    public void frameCountWrapsIntoOneDay() {
        Timecode zero = new Timecode(0, df30);
        assertEquals("23:59:59.29", zero.addFrames(-1).format());
        // Mode 25 separates frames with a colon; the drop-frame mode uses a dot.
        assertEquals("00:00:00:00", new Timecode(0, new Timebase(FrameModeFlag.FRAME_MODE_25.getValue())).format());
    }
}
