/*
 * Pairs a frame count with a frame-rate table so it can be shown as a timecode string, converted
 * to and from seconds or milliseconds, and aligned. A FrameRateInfo supplies the rate and a list
 * of LTC change entries; the first entry becomes the current segment, whose drop-frame flag picks
 * the timebase, and the last entry's frame count bounds setMillis. The string constructors build a
 * two-entry table from a duration text and a frame count. getTimecode, getFrameTimecode,
 * getFormattedFrames and toSeconds fall back to an empty string or zero when no segment is set,
 * and the actual formatting is done by the timecode library through selectFrameMode.
 */
package app.connector.model;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timecode.FrameModeFlag;
import timecode.Timebase;
import timecode.TimecodeValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Timecode {
    private static final Logger LOGGER = LoggerFactory.getLogger(Timecode.class);
    /**
     * Frame count this object stands for; setFrames and setMillis overwrite it and the other
     * methods only read it.
     */
    private int frames;
    private FrameRateInfo sequence;
    /**
     * First entry of the table's change list; it stays null while no table with a non-empty list
     * has been set.
     */
    private LtcChangeEntry segment;

    public static String defaultTimecode() {
        return "00:00:00:00";
    }

    public Timecode(int frames, FrameRateInfo timecodeTable) {
        this.frames = frames;
        setSequence(timecodeTable);
    }

    /**
     * Turns the frame count into text so it goes through the same parsing as the string
     * constructor.
     */
    public Timecode(int frames, String start, String duration) {
        initialize(duration, Integer.toString(frames), start);
    }

    public Timecode(String duration, String frames) {
        initialize(duration, frames, "00000000");
    }

    private void initialize(String duration, String frames, String start) {
        // Text that cannot be parsed, such as "abc", gives 0 frames, and the closing entry below
        // is then placed at frame -1.
        this.frames = parseIntOr(frames, 0);

        List<LtcChangeEntry> list = new ArrayList<>();
        // The flag on the start entry is true only when the parsed rate is above 30.0: "59.94"
        // gives true, while "59.94i" halves to 29.97 and gives false.
        list.add(new LtcChangeEntry(0, start, "increment", parseDuration(duration, 0.0) > 30.0 ? true : false));
        // The closing entry sits at the last frame index, frames - 1; getEndFrame reads it back as
        // the upper limit used by setMillis.
        list.add(new LtcChangeEntry(this.frames - 1, "00000000", "end", false));

        FrameRateInfo table = new FrameRateInfo(parseDuration(duration, 0.0), false, list);
        setSequence(table);
    }

    public void setFrames(int frames) {
        this.frames = frames;
    }

    public int getFrames() {
        return frames;
    }

    /**
     * Integer division truncates before multiplying back, so 37 gives 32 and 15 gives 0.
     */
    public int getAlignedFrames() {
        return (this.frames / 16) * 16;
    }

    public String getTimecode() {
        if (sequence != null
                && segment != null) {
            // Formats the table's end frame rather than the stored count, and buildTimecode adds
            // one to it before formatting.
            return buildTimecode(sequence.getFrameRate(), segment.isDropFrame(), getEndFrame(sequence));
        }
        return "";
    }

    public FrameRateInfo getSequence() {
        return sequence;
    }

    public void setSequence(FrameRateInfo timecodeTable) {
        this.sequence = timecodeTable;
        // Only a non-empty change list replaces segment, so a null or empty table leaves the
        // previous segment in place.
        if (sequence != null
                && sequence.getLtcChangeList() != null
                && sequence.getLtcChangeList().size() > 0) {
            segment = sequence.getLtcChangeList().get(0);
        }
    }

    public int getDuration() {

        // Returns the table's frame rate rounded to a whole number, e.g. 29.97 gives 30; a null
        // table throws NullPointerException.
        return (int) Math.round(sequence.getFrameRate());
    }

    /**
     * Takes the first run of digits and dots and halves it if the text contains a lowercase 'i',
     * so "50i" gives 25.0. No number, or text like "1.2.3", yields defaultVal. A null text throws.
     */
    public static double parseDuration(String text, double defaultVal) {
        double duration = parseNumberOr(text, defaultVal);
        if (hasLetterI(text)) {
            duration /= 2;
        }
        return duration;
    }

    public String getFrameTimecode() {
        if (sequence != null
                && segment != null) {
            return buildTimecode(sequence.getFrameRate(), segment.isDropFrame(), getFrames());
        }
        return "";
    }

    int toFrameCount(double sec) {
        if (sequence != null
                && segment != null) {
            boolean dropFrame = segment.isDropFrame();
            // The timebase comes from the table rate and the segment's drop-frame flag, the same
            // pair toSeconds uses, so the two conversions stay consistent.
            return timecode.Timecode.secondsToFrames(sec, new Timebase(selectFrameMode(sequence.getFrameRate(), dropFrame).getValue()));
        }
        return 0;
    }

    double toSeconds(int frames) {
        if (sequence != null
                && segment != null) {
            boolean dropFrame = segment.isDropFrame();
            return timecode.Timecode.framesToSeconds(frames, new Timebase(selectFrameMode(sequence.getFrameRate(), dropFrame).getValue()));
        }
        return 0;
    }

    public int getMillis() {
        return (int) (toSeconds(frames) * 1000);
    }

    public double getSeconds() {
        return toSeconds(frames);
    }

    public void setMillis(int millis) {
        // Divides by 1000 as a double, so 1500 gives 1.5 seconds; the frame count is then capped
        // at the table's end frame, which needs a table with a non-empty change list.
        int f = toFrameCount(millis / (double) 1000);
        int endFrame = getEndFrame(sequence);
        this.frames = f > endFrame ? endFrame : f;
    }

    public static String formatTimecode(double seconds, boolean dropFrame, int frames) {
        return buildTimecode(seconds, dropFrame, frames);
    }

    public String getFormattedFrames() {
        if (sequence != null
                && segment != null) {
            return formatSegment(sequence, segment, frames);
        }
        return "";
    }

    static String formatSegment(FrameRateInfo timecodeTable, LtcChangeEntry segment, int frames) {
        boolean dropFrame = segment.isDropFrame();
        Timebase timebase = new Timebase(selectFrameMode(timecodeTable.getFrameRate(), dropFrame).getValue());
        // Starts from the segment's hours, minutes, seconds and frame and adds frames on top, so
        // the result is an offset from the segment's start rather than from zero.
        TimecodeValue start = createValue(segment.getHours(), segment.getMinutes(), segment.getSeconds(), segment.getFrame());

        return new timecode.Timecode(timebase)
                .addTimecode(start)
                .addFrames(frames)
                .format();
    }

    static int getEndFrame(FrameRateInfo timecodeTable) {
        List<LtcChangeEntry> list = timecodeTable.getLtcChangeList();
        // An empty change list makes the index -1 and get throws.
        return list.get(list.size() - 1).getFrameCount();
    }

    static String buildTimecode(double seconds, boolean dropFrame, int frames) {
        // The first argument selects the frame mode, and callers pass the table's frame rate in
        // it; the count is shifted by one before formatting.
        Timebase timebase = new Timebase(selectFrameMode(seconds, dropFrame).getValue());

        return new timecode.Timecode(timebase)
                .addFrames(frames + 1)
                .format();
    }

    static TimecodeValue createValue(int hours, int minutes, int seconds, int frames) {
        TimecodeValue value = new TimecodeValue();
        value.setHours(hours);
        value.setMinutes(minutes);
        value.setSeconds(seconds);
        value.setFrames(frames);

        return value;
    }

    static FrameModeFlag selectFrameMode(double frameRate, boolean dropFrame) {
        FrameModeFlag mode;

        // Truncates the rate, so 29.97 maps to 29 and 59.94 to 59; only those two rates honour
        // dropFrame, and any rate not listed, such as 48, falls back to FRAME_MODE_30.
        switch ((int) frameRate) {
            case 23:
                mode = FrameModeFlag.FRAME_MODE_23;
                break;

            case 24:
                mode = FrameModeFlag.FRAME_MODE_24;
                break;

            case 25:
                mode = FrameModeFlag.FRAME_MODE_25;
                break;

            case 29:
                mode = dropFrame ? FrameModeFlag.FRAME_MODE_29D : FrameModeFlag.FRAME_MODE_29;
                break;

            case 30:
                mode = FrameModeFlag.FRAME_MODE_30;
                break;

            case 50:
                mode = FrameModeFlag.FRAME_MODE_50;
                break;

            case 59:
                mode = dropFrame ? FrameModeFlag.FRAME_MODE_59D : FrameModeFlag.FRAME_MODE_59;
                break;

            case 60:
                mode = FrameModeFlag.FRAME_MODE_60;
                break;

            default:
                mode = FrameModeFlag.FRAME_MODE_30;
                break;
        }

        return mode;
    }

    private int parseIntOr(String val, int defaultValue) {
        int value;

        try {
            // Any text Integer.parseInt rejects, null included, gives defaultValue.
            value = Integer.parseInt(val);
        } catch (java.lang.NumberFormatException e) {
            value = defaultValue;
        }
        return value;
    }

    private static boolean hasLetterI(String text) {
        // Matches a lowercase i anywhere in the text, so "50i" is halved but "50I" is not.
        Matcher m = Pattern.compile("[i]").matcher(text);
        return m.find();
    }

    private static double parseNumberOr(String text, double defaultVal) {
        double val = defaultVal;

        try {
            // Only NumberFormatException is caught, so a malformed run keeps defaultVal; text with
            // no digits or dots, such as "abc", also keeps it because find fails.
            Matcher m = Pattern.compile("[\\d.]+").matcher(text);
            if (m.find()) {
                val = Double.parseDouble(m.group());
            }
        } catch (java.lang.NumberFormatException e) {
        }

        return val;
    }
}
