package timecode;

import java.io.Serializable;

/**
 * Base class for a frame calculation mode.
 */
public class FrameMode implements Serializable {

    protected int framesPerSecond;

    /**
     * Creates a new frame mode for the specified frame rate.
     *
     * @param framesPerSecond int
     */
    public FrameMode(int framesPerSecond) {
        this.framesPerSecond = framesPerSecond;
    }

    /**
     * Returns the number of frames per day at the current frame rate.
     *
     * @return int
     */
    public int framesPerDay() {
        // At 25 fps this gives 2160000.
        return framesPerSecond * 86400;
    }

    /**
     * Returns the number of frames per second.
     *
     * @return int
     */
    public int getFramesPerSecond() {
        return framesPerSecond;
    }

    /**
     * Wraps the supplied frame count value to a 24 hour period.
     *
     * @param frameCount int
     * @return int
     */
    public int wrapFrames(int frameCount) {
        int framesPerDay = framesPerDay();

        // A rate of 0 gives 0 frames per day, and this guard skips the loops, which would
        // otherwise never end.
        if (framesPerDay != 0) {
            // Steps one day at a time, so -1 at 25 fps becomes 2159999, which is 23:59:59:24.
            while (frameCount >= framesPerDay) {
                frameCount -= framesPerDay;
            }

            while (frameCount < 0) {
                frameCount += framesPerDay;
            }
        }

        return frameCount;
    }

    /**
     * Formats a frame count as a timecode string.
     *
     * @param frameCount signed number of frames
     * @return the formatted timecode string
     */
    public String formatFrames(int frameCount) {
        // The count is wrapped first, so any signed count formats as a time of day.
        return formatTimecode(framesToTimecode(frameCount));
    }

    /**
     * Converts a frame count to a timecode value.
     *
     * @param frameCount the number of frames. The value can be signed.
     * @return the timecode value
     */
    public TimecodeValue framesToTimecode(int frameCount) {
        // wrap to a 24 hour period
        frameCount = wrapFrames(frameCount);

        // After wrapping, hours stay below 24.
        int frames = frameCount % framesPerSecond;
        frameCount /= framesPerSecond;

        int seconds = frameCount % 60;
        frameCount /= 60;

        int minutes = frameCount % 60;
        frameCount /= 60;

        int hours = frameCount;

        return new TimecodeValue(hours, minutes, seconds, frames);
    }

    /**
     * Converts a timecode value to an absolute frame count.
     *
     * @param timecode the timecode value
     * @return the number of frames
     */
    public int toFrameCount(TimecodeValue timecode) {
        // No wrapping happens here; 01:00:00:00 at 25 fps gives 90000.
        return (((((timecode.getHours() * 60) + timecode.getMinutes()) * 60) + timecode.getSeconds()) * framesPerSecond) + timecode.getFrames();
    }

    /**
     * Formats a timecode value.
     *
     * @param timecode the timecode to format.
     * @return the formatted timecode string
     */
    public String formatTimecode(TimecodeValue timecode) {
        // Non-drop puts ':' before the frames; hex of a BCD byte prints its decimal digits, so
        // 0x45 shows as 45.
        return String.format("%02x:%02x:%02x:%02x",
                new Integer(timecode.hourByte()),
                new Integer(timecode.minuteByte()),
                new Integer(timecode.secondByte()),
                new Integer(timecode.frameByte()));
    }
}
