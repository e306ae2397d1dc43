/*
 * Converts between timecode fields and frame counts for 60 fps drop-frame counting, where an hour
 * has 215784 frames and a minute has 3596, except each tenth minute, which keeps 3600.
 */
package timecode;

/**
 * Implements frame calculation for 60 frames per second drop frame timecode.
 */
public class DropFrameMode60 extends FrameMode {

    public DropFrameMode60() {
        super(60);
    }

    @Override
    public int toFrameCount(TimecodeValue timecode) {
        int minutes = timecode.getMinutes();

        return (timecode.getHours() * 215784)
                + (minutes * 3596)
                + (timecode.getSeconds() * framesPerSecond)
                + timecode.getFrames()
                + ((minutes / 10) * 4);
    }

    @Override
    public TimecodeValue framesToTimecode(int frameCount) {

        // wrap to a 24 hour period
        frameCount = wrapFrames(frameCount);

        int hours = frameCount / 215784;
        int remainder = frameCount % 215784;

        int minutes = remainder / 35964;
        remainder %= 35964;

        // Frame 3600 gives minutes 0 and remainder 3600, so minutes becomes 1 and remainder 4,
        // giving 00:01:00.04; frame 35964 gives remainder 0 and yields 00:10:00.00.
        minutes = (minutes * 10) + (((remainder - 4) < 0) ? 0 : ((remainder - 4) / 3596));
        remainder = ((remainder - 4) % 3596) + 4;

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
        return 5178816;
    }
}
