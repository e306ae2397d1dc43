package timecode;

/**
 * Implements frame calculation for 50 frames per second non-drop frame timecode.
 */
public class FrameMode50 extends FrameMode {

    /**
     * Uses the base arithmetic: 50 frames per second, 4320000 per day.
     */
    public FrameMode50() {
        super(50);
    }
}
