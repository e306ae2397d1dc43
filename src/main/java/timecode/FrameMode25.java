package timecode;

/**
 * Implements frame calculation for 25 frames per second non-drop frame timecode.
 */
public class FrameMode25 extends FrameMode {

    /**
     * Uses the base arithmetic: 25 frames per second, 2160000 per day.
     */
    public FrameMode25() {
        super(25);
    }
}
