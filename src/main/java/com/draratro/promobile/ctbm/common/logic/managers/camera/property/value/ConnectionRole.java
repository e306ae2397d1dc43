package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * The Play Record role.
 *
 */
public enum ConnectionRole {
    /**
     * This state is undefined.
     */
    Undefined(0xFFFF, "Undefined"),
    /**
     * Role: None.
     */
    None(0x0000, "None"),
    /**
     * Role: Player.
     */
    Player(0x0001, "Player"),
    /**
     * Role: Recorder.
     */
    Recorder(0x0002, "Recorder"),
    /**
     * Role: Player + Recorder.
     */
    PlayerAndRecorder(0x0003, "Player + Recorder");

    private final int code;
    private final String label;

    /**
     * Constructor.
     *
     * @param code
     *            code value
     * @param label
     *            mode label
     */
    private ConnectionRole(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Gets the property code.
     * 
     * @return code
     */
    public int getValue() {
        return code;
    }

    /**
     * Returns the label, for example "Player + Recorder" for PlayerAndRecorder.
     */
    @Override
    public String toString() {
        return label;
    }

    /**
     * Obtains ConnectionRole from the value.
     * 
     * @param code
     *            value for ConnectionRole
     * @return corresponding ConnectionRole
     */
    public static ConnectionRole fromValue(int code) {
        // Only the low byte is matched, so 0x0103 yields PlayerAndRecorder. Its code 3 equals
        // Player's 1 OR Recorder's 2. Undefined is never matched and is returned only after
        // Assertions.fail for bytes 0x04 to 0xFF.
        for (ConnectionRole item : ConnectionRole.values()) {
            if (item.getValue() == (code & 0x00FF)) {
                return item;
            }
        }
        Assertions.fail("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }
}
