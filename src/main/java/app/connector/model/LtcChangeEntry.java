/*
 * Decodes an eight-digit hex timecode word into hours, minutes, seconds, frame and a drop-frame
 * bit, and stores these next to a caller-supplied frame count and status text. All fields are
 * final and are set once in the constructor.
 */
package app.connector.model;

public class LtcChangeEntry {
    private final int frameCount;
    private final boolean dropFrame;
    private final int frame;
    private final int seconds;
    private final int minutes;
    private final int hours;
    private final String status;
    private final String timecode;

    public LtcChangeEntry(int frameCount, String timecode, String status, boolean isHalf) {
        this.frameCount = frameCount;

        // Any length other than eight hex characters is rejected before parsing, and a non-hex
        // string is rethrown as IllegalArgumentException wrapping the parse error.
        if (timecode.length() != 8) {
            throw new IllegalArgumentException();
        }

        long ltcBuf;
        try {
            ltcBuf = Long.parseLong(timecode, 16);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(e);
        }

        /*
         * Check if any of the bits 31, 30, 23, 15, 6, 7 is set
         */
        boolean flag31 = (ltcBuf & 0x80000000L) != 0;
        dropFrame = (ltcBuf & 0x40000000L) != 0;
        boolean flag23 = (ltcBuf & 0x00800000L) != 0;
        boolean flag15 = (ltcBuf & 0x00008000L) != 0;
        boolean flag06 = (ltcBuf & 0x00000040L) != 0;
        boolean flag07 = (ltcBuf & 0x00000080L) != 0;

        // Each field is two BCD digits taken from one byte, with the tens digit masked to two or
        // three bits and the units digit to four bits, and no range check is done. For example,
        // "12453012" gives hours from the low byte 0x12, which is 12, minutes from 0x30, which is
        // 30, seconds from 0x45, which is 45, and frame from the top byte 0x12, which is 12. Bit
        // 30 is clear, so dropFrame is false.
        hours = 10 * (int) ((ltcBuf >> 4) & 0x03) + (int) (ltcBuf & 0x0f);
        minutes = 10 * (int) ((ltcBuf >> 12) & 0x07) + (int) ((ltcBuf >> 8) & 0x0f);
        seconds = 10 * (int) ((ltcBuf >> 20) & 0x07) + (int) ((ltcBuf >> 16) & 0x0f);

        // frame count doubles in half-step mode
        frame = (10 * (int) ((ltcBuf >> 28) & 0x03) + (int) ((ltcBuf >> 24) & 0x0f)) * (isHalf ? 2 : 1);

        this.status = status;
        this.timecode = timecode;
    }

    public int getFrame() {
        return frame;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getSeconds() {
        return seconds;
    }

    public String getStatus() {
        return status;
    }

    public String getTimecode() {
        return timecode;
    }

    public boolean isDropFrame() {
        return dropFrame;
    }

    @Override
    public String toString() {
        return "frameCount=" + frameCount + " dropFrame=" + dropFrame + " hours="
                + hours + " minutes=" + minutes + " seconds=" + seconds
                + " frame=" + frame + " status=" + status;
    }
}
