package timecode;

import java.io.Serializable;

/**
 * Represents a timecode value.
 */
public class Timecode implements Cloneable, Serializable {

    private Timebase timebase;
    private int frameCount;

    /**
     * Converts an decimal value to binary coded decimal format.
     *
     * @param decimal the value to convert
     */
    public static byte toBcd(int decimal) {
        // Keeps the low byte, then puts the tens digit in the high nibble, so 45 becomes 0x45. The
        // result is meaningful only for 0 to 99.
        decimal &= 0xFF;
        return (byte)(((decimal / 10) * 16) + (decimal % 10));
    }

    /**
     * Converts a binary coded decimal value to decimal format.
     *
     * @param bcd a byte in binary coded decimal format to convert
     * @return the decoded value
     */
    public static int fromBcd(byte bcd) {
        // Expects a non-negative byte, 0x00 to 0x79, since Java bytes are signed; 0x59 gives 59.
        return ((int)(bcd / 16) * 10) + (bcd % 16);
    }

    /**
     * Converts a frame count to a number of seconds.
     *
     * @param frames   the number of frames
     * @param timebase the timecode time base
     * @return the number of seconds in the supplied timecode
     */
    public static double framesToSeconds(int frames, Timebase timebase) {
        return timebase.framesToSeconds(frames);
    }

    /**
     * Converts a number of seconds to a frame count.
     *
     * @param seconds  the number of seconds
     * @param timebase the time base to use
     * @return int
     */
    public static int secondsToFrames(double seconds, Timebase timebase) {
        return timebase.secondsToFrames(seconds);
    }

    /**
     * Returns the timecode as an encoded 32-bit integer.
     *
     * @param hours   BCD hour value
     * @param minutes BCD minutes value
     * @param seconds BCD seconds value
     * @param frames  BCD frames value
     * @return the packed timecode bits
     */
    public static int packTimecode(byte hours, byte minutes, byte seconds, byte frames) {
        // Byte arguments sign-extend, so minutes, seconds and frames must stay below 0x80 or they
        // overwrite the higher fields.
        return (hours << 24) | (minutes << 16) | (seconds << 8) | frames;
    }

    /**
     * Creates a new timecode with the specified time base.
     *
     * @param timebase the time base to use
     */
    public Timecode(Timebase timebase) {
        this.timebase = timebase;
        frameCount = 0;
    }

    /**
     * Creates a new timecode from the supplied timecode value.
     *
     * @param timecode the value to create the timecode from.
     * @param timebase the time base to use
     */
    public Timecode(TimecodeValue timecode, Timebase timebase) {
        this.timebase = timebase;
        // Not wrapped, so an hours field of 24 or more gives a count beyond one day.
        frameCount = timebase.toFrameCount(timecode);
    }

    /**
     * Creates a new timecode from the supplied number of frames.
     *
     * @param frames   the timecode represented as a number of frames
     * @param timebase the time base to use
     */
    public Timecode(int frames, Timebase timebase) {
        this.timebase = timebase;
        // Wrapped into one day, so negative or overflowing counts become valid times of day.
        frameCount = timebase.wrapFrames(frames);
    }

    /**
     * Returns the timecode as a string.
     *
     * @return the timecode as a string
     */
    public String format() {
        return timebase.formatTimecode(frameCount);
    }

    @Override
    public Object clone() {
        try {
            // This is a shallow copy that shares the timebase. Because the class implements
            // Cloneable, the catch is not reached.
            return super.clone();
        } catch(CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Offsets this timecode by the supplied number of frames and returns a new timecode.
     *
     * @param frames the number of frames to offset this timecode by
     * @return the new offset timecode
     */
    public Timecode addFrames(int frames) {
        // Returns a new instance; this one is never changed.
        return new Timecode(frameCount + frames, timebase);
    }

    /**
     * Offsets this timecode by the supplied timecode value and returns a new timecode.
     *
     * @param timecode the timecode to offset the value by
     * @return the new offset timecode
     */
    public Timecode addTimecode(TimecodeValue timecode) {
        return new Timecode(frameCount + timebase.toFrameCount(timecode), timebase);
    }
}
