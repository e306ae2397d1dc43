/*
 * Bit values for an int frame-mode code: the low bits hold the nominal rate, FLAG_DROP marks drop
 * frame, and FLAG_NTSC marks a rate slowed by 1000/1001.
 */
package timecode;

public enum FrameModeFlag {
    FLAG_DROP(0x10000),
    FLAG_NTSC(0x1000000),
    FRAME_MODE_60(60),
    FRAME_MODE_59(0x1000000 | 60),
    FRAME_MODE_59D(0x1000000 | 0x10000 | 60),
    FRAME_MODE_50(50),
    FRAME_MODE_30(30),
    FRAME_MODE_29(0x1000000 | 30),
    FRAME_MODE_29D(0x1000000 | 0x10000 | 30),
    FRAME_MODE_25(25),
    FRAME_MODE_24(24),
    FRAME_MODE_23(0x1000000 | 24);

    private int value = 0;

    FrameModeFlag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
