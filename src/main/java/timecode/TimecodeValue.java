package timecode;

/**
 * Represents the hours, minutes, seconds and frames of a timecode value.
 */
public class TimecodeValue {

    public TimecodeValue() {

    }

    /**
     * Returns the raw bits of the frames byte.
     *
     * @return byte
     */
    public byte frameByte() {
        return (byte) (bits & 0xFF);
    }

    /**
     * Returns the raw bits of the hours byte.
     *
     * @return byte
     */
    public byte hourByte() {
        return (byte) ((bits >> 24) & 0xFF);
    }

    /**
     * Returns the raw bits of the minutes byte.
     *
     * @return byte
     */
    public byte minuteByte() {
        return (byte) ((bits >> 16) & 0xFF);
    }

    /**
     * Returns the raw bits of the seconds byte.
     *
     * @return byte
     */
    public byte secondByte() {
        return (byte) ((bits >> 8) & 0xFF);
    }

    /**
     * Returns the frames as a decimal value. Values range from 0 to 59.
     *
     * @return int
     */
    public int getFrames() {
        // Decodes the BCD byte, so 0x12 gives 12.
        return Timecode.fromBcd(frameByte());
    }

    /**
     * Returns the hours as a decimal value. Values range from 0 to 23.
     *
     * @return int
     */
    public int getHours() {
        return Timecode.fromBcd(hourByte());
    }

    /**
     * Returns the minutes as a decimal value. Values range from 0 to 59.
     *
     * @return int
     */
    public int getMinutes() {
        return Timecode.fromBcd(minuteByte());
    }

    /**
     * Returns the seconds as a decimal value. Values range from 0 to 59.
     *
     * @return int
     */
    public int getSeconds() {
        return Timecode.fromBcd(secondByte());
    }

    /**
     * Modifies the value of the frames byte as an unsigned integer.
     *
     * @param frames int
     */
    public void setFrameByte(int frames) {
        // frames is OR'd in unmasked, so it must already lie in 0 to 255.
        bits = (bits & 0xFFFFFF00) | frames;
    }

    /**
     * Modifies the value of the hours byte as an unsigned integer.
     *
     * @param hours int
     */
    public void setHourByte(int hours) {
        // Bits of hours above its low byte are shifted out, so only the low 8 bits land in the top
        // byte.
        bits = (bits & 0xFFFFFF) | ((hours << 24) & 0xFF000000);
    }

    /**
     * Modifies the value of the minutes byte as an unsigned integer.
     *
     * @param minutes int
     */
    public void setMinuteByte(int minutes) {
        // minutes is OR'd in unmasked, so it must already lie in 0 to 255.
        bits = (bits & 0xFF00FFFF) | (minutes << 16);
    }

    /**
     * Modifies the value of the seconds byte as an unsigned integer.
     *
     * @param seconds int
     */
    public void setSecondByte(int seconds) {
        // seconds is OR'd in unmasked, so it must already lie in 0 to 255.
        bits = (bits & 0xFFFF00FF) | (seconds << 8);
    }

    /**
     * Modifies the frames byte as a decimal value.
     *
     * @param frames int
     */
    public void setFrames(int frames) {
        // The decimal value is stored as BCD, so 45 is kept as 0x45.
        setFrameByte(Timecode.toBcd(frames));
    }

    /**
     * Modifies the hours byte as a decimal value.
     *
     * @param hours int
     */
    public void setHours(int hours) {
        setHourByte(Timecode.toBcd(hours));
    }

    /**
     * Modifies the minutes byte as a decimal value.
     *
     * @param minutes int
     */
    public void setMinutes(int minutes) {
        setMinuteByte(Timecode.toBcd(minutes));
    }

    /**
     * Modifies the seconds byte as a decimal value.
     *
     * @param seconds int
     */
    public void setSeconds(int seconds) {
        setSecondByte(Timecode.toBcd(seconds));
    }

    /**
     * Packed BCD fields, with hours in the top byte down to frames in the low byte; 01:23:45:12 is
     * 0x01234512. The default 0 reads as 00:00:00:00.
     */
    private int bits = 0;

    /**
     * Creates a new timecode value from the supplied time values.
     *
     * @param hours   hours
     * @param minutes minutes
     * @param seconds seconds
     * @param frames  frames
     */
    public TimecodeValue(int hours, int minutes, int seconds, int frames) {
        // Each field is BCD-encoded before packing; 1, 23, 45, 12 gives 0x01234512.
        bits = Timecode.packTimecode(
                Timecode.toBcd(hours),
                Timecode.toBcd(minutes),
                Timecode.toBcd(seconds),
                Timecode.toBcd(frames));
    }
}
