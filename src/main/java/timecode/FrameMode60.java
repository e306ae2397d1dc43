package timecode;

/**
 * Implements frame calculation for 60 frames per second non-drop frame timecode.
 */
public class FrameMode60 extends FrameMode {

    /**
     * Uses the base arithmetic: 60 frames per second, 5184000 per day.
     */
    public FrameMode60() {
        super(60);
    }
}
