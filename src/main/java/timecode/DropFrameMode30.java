/*
 * Converts between timecode fields and frame counts for 30 fps drop-frame counting, where an hour
 * has 107892 frames and a minute has 1798, except each tenth minute, which keeps 1800.
 */
package timecode;

/**
 * Implements frame calculation for 30 frames per second drop frame timecode.
 */
public class DropFrameMode30 extends FrameMode {

    public DropFrameMode30() {
        super(30);
    }

    @Override
    public int toFrameCount(TimecodeValue timecode) {
        int minutes = timecode.getMinutes();

        return (timecode.getHours() * 107892)
                + (minutes * 1798)
                + (timecode.getSeconds() *  framesPerSecond)
                + timecode.getFrames()
                + ((minutes / 10) * 2);
    }

    @Override
    public TimecodeValue framesToTimecode(int frameCount) {

        // wrap to a 24 hour period
        frameCount = wrapFrames(frameCount);

        int hours = frameCount / 107892;
        int remainder = frameCount % 107892;

        int minutes = remainder / 17982;
        remainder %= 17982;

        // Frame 1800 gives minutes 0 and remainder 1800, so minutes becomes 1 and remainder 2,
        // giving 00:01:00.02; frame 17982 gives remainder 0 and yields 00:10:00.00.
        minutes = (minutes * 10) + (((remainder - 2) < 0) ? 0 : ((remainder - 2) / 1798));
        remainder = ((remainder - 2) % 1798) + 2;

        int seconds = remainder / framesPerSecond;
        int frames = remainder % framesPerSecond;

        return new TimecodeValue(hours, minutes, seconds, frames);
    }

    @Override
    public String formatTimecode(TimecodeValue timecode) {
        // Each field is a BCD byte printed as hex, so it shows its decimal digits, joined by a
        // dot.
        return String.format("%02x:%02x:%02x.%02x",
                new Integer(timecode.hourByte()),
                new Integer(timecode.minuteByte()),
                new Integer(timecode.secondByte()),
                new Integer(timecode.frameByte()));
    }

    @Override
    public int framesPerDay() {
        return 2589408;
    }
}
