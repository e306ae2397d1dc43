package timecode;

import java.io.Serializable;

/**
 * Represents a timecode timebase.
 */
public class Timebase implements Serializable {

    /**
     * This is null when the rate and drop flag match no supported mode; every method then returns
     * 0, 0.0 or an empty string.
     */
    private FrameMode frameMode;
    /**
     * 1001 for NTSC timing, otherwise 1000; the actual rate is fps * 1000 / timebase.
     */
    private long timebase;

    /**
     * frameMode holds the nominal rate in its low byte, plus the FLAG_DROP and FLAG_NTSC bits.
     */
    public Timebase(int frameMode) {
        this.frameMode = createFrameMode(frameMode & 0xFF, (frameMode & FrameModeFlag.FLAG_DROP.getValue()) != 0);
        timebase = (frameMode & FrameModeFlag.FLAG_NTSC.getValue()) != 0 ? 1001 : 1000;
    }

    /**
     * Converts a timecode value to frames.
     *
     * @param timecode TimecodeValue
     * @return int
     */
    public int toFrameCount(TimecodeValue timecode) {
        return frameMode != null ? frameMode.toFrameCount(timecode) : 0;
    }

    /**
     * Formats a frame count as a string.
     *
     * @param frameCount int
     * @return String
     */
    public String formatTimecode(int frameCount) {
        return frameMode != null ? frameMode.formatFrames(frameCount) : new String();
    }

    /**
     * Wraps a frame count into the valid 24-hour range
     *
     * @param frameCount int
     * @return int
     */
    public int wrapFrames(int frameCount) {
        return frameMode != null ? frameMode.wrapFrames(frameCount) : 0;
    }

    /**
     * Converts a frame count into a number of seconds
     *
     * @param frameCount int
     * @return double
     */
    public double framesToSeconds(int frameCount) {
        // At NTSC 30, 30 frames give 30 * 1001 / 30000 = 1.001 seconds.
        return frameMode != null ? ((double) frameCount * timebase) / (frameMode.getFramesPerSecond() * 1000) : 0.0;
    }

    /**
     * Converts a time in seconds into a frame count
     *
     * @param time double
     * @return int
     */
    public int secondsToFrames(double time) {
        // For non-negative times this rounds to the nearest frame, because 0.5 is added before the
        // int cast truncates.
        return frameMode != null ? (int) ((time * (frameMode.getFramesPerSecond() * 1000)) / timebase + 0.5) : 0;
    }

    /**
     * Drop frame exists only at 30 and 60; any other combination gives null.
     */
    private FrameMode createFrameMode(int framesPerSecond, boolean dropMode) {
        if (dropMode) {
            if (framesPerSecond == 30) {
                return new DropFrameMode30();
            } else if (framesPerSecond == 60) {
                return new DropFrameMode60();
            }
        } else {
            if (framesPerSecond == 24) {
                return new FrameMode24();
            } else if (framesPerSecond == 25) {
                return new FrameMode25();
            } else if (framesPerSecond == 30) {
                return new FrameMode30();
            } else if (framesPerSecond == 50) {
                return new FrameMode50();
            } else if (framesPerSecond == 60) {
                return new FrameMode60();
            }
        }
        return null;
    }
}
