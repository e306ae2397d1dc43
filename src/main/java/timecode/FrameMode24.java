package timecode;

/**
 * Implements frame calculation for 24 frames per second non-drop frame timecode.
 */
public class FrameMode24 extends FrameMode {

    /**
     * Uses the base arithmetic: 24 frames per second, 2073600 per day.
     */
    public FrameMode24() {
        super(24);
    }
}
