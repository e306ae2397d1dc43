package timecode;

/**
 * Implements frame calculation for 30 frames per second non-drop frame timecode.
 */
public class FrameMode30 extends FrameMode {

    /**
     * Uses the base arithmetic: 30 frames per second, 2592000 per day.
     */
    public FrameMode30() {
        super(30);
    }
}
