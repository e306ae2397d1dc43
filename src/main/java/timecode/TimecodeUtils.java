package timecode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers and utilities for working with timecodes.
 */
public final class TimecodeUtils {

    /**
     * Two-digit hh:mm:ss, then ':' or '.' before the frames; the field values are not
     * range-checked.
     */
    private static final Pattern TIMECODE_PATTERN = Pattern.compile("(\\d{2}):(\\d{2}):(\\d{2})(:|\\.)(\\d{2})");

    /**
     * Applies a timecode offset to a timecode value and returns the result as a timecode string.
     *
     * @param timecode     the original timecode
     * @param fps          the frame rate
     * @param is1000DivFps if set to true, the frame is 1000/fps e.g. 1000/59.94
     * @param dropFrame    if set to true, the timecode will be in drop frame mode
     * @param startTime    the start time in seconds
     * @param endTime      the end time in seconds; the offset applied is endTime - startTime
     * @return the offset timecode in the format hh:mm:ss:ff or hh:mm:ss.ff depending on the frame mode
     */
    public static String offsetTimecode(String timecode, double fps, boolean is1000DivFps, boolean dropFrame, double startTime, double endTime) {
        Timebase timebase = createTimebase(fps, is1000DivFps, dropFrame);
        // An endTime below startTime gives a negative offset, which wraps back past midnight.
        double offsetSeconds =  endTime - startTime;

        Timecode timecodeObject = new Timecode(parseTimecode(timecode), timebase);
        // The offset is rounded to whole frames, added, and wrapped into one day.
        return timecodeObject.addFrames(Timecode.secondsToFrames(offsetSeconds, timebase)).format();
    }

    /**
     * Returns true if the specified string is a valid timecode value.
     *
     * @param value the string to check
     * @return True if the specified string is a valid timecode value, otherwise false.
     */
    public static boolean isTimecode(String value) {
        // find() is not anchored, so any string that contains a match counts.
        return TIMECODE_PATTERN.matcher(value).find();
    }

    private static TimecodeValue parseTimecode(String timecode) {

        int hours = 0;
        int minutes = 0;
        int seconds = 0;
        int frames = 0;

        TimecodeValue tv = new TimecodeValue();
        Matcher m = TIMECODE_PATTERN.matcher(timecode);

        // Without a match, every field stays 0, giving 00:00:00:00. Group 4, the separator, is
        // ignored, so drop frame comes only from the caller.
        if ( m.find() ) {
            hours = Integer.parseInt(m.group(1));
            minutes = Integer.parseInt(m.group(2));
            seconds = Integer.parseInt(m.group(3));
            frames = Integer.parseInt(m.group(5));
        }

        tv.setHours(hours);
        tv.setMinutes(minutes);
        tv.setSeconds(seconds);
        tv.setFrames(frames);

        return tv;
    }

    private static Timebase createTimebase(double fps, boolean is1000DivFps, boolean dropFrame) {
        // Rounds to the nominal rate, so 29.97 becomes 30 and 59.94 becomes 60; the flags then
        // select NTSC timing and drop frame.
        int frameMode = (int)Math.round(fps);

        if (dropFrame) {
            frameMode |= FrameModeFlag.FLAG_DROP.getValue();
        }

        if (is1000DivFps) {
            frameMode |= FrameModeFlag.FLAG_NTSC.getValue();
        }

        return new Timebase(frameMode);
    }
}
