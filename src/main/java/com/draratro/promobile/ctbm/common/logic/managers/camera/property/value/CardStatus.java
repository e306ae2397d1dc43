package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * The Card status.
 *
 */
public enum CardStatus {
    /**
     * This state is undefined.
     */
    Undefined(0xFFFF, "Undefined"),
    /**
     * Card status: OK.
     */
    OK(0x0001, "OK"),
    /**
     * Card status: No card.
     */
    NoCard(0x0002, "No card"),
    /**
     * Card status: Card error.
     */
    CardError(0x0003, "Card error"),
    /**
     * Card recognizing/Card locked and DB error.
     */
    CardRecognizingError(0x0004, "Card recognizing/Card locked and DB error"),
    ;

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
    private CardStatus(int code, String label) {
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
     * Returns the descriptive label, for example "No card", not the constant name.
     */
    @Override
    public String toString() {
        return label;
    }

    /**
     * Obtains CardStatus from the value.
     * 
     * @param code
     *            value for CardStatus
     * @return corresponding CardStatus
     */
    public static CardStatus fromValue(int code) {
        // Only the low byte is compared, so 0x0104 yields CardRecognizingError. Zero and bytes
        // above 0x04 match nothing, and Undefined (0xFFFF) is never matched. Assertions.fail then
        // reports the value in hex, and Undefined is returned if it returns.
        for (CardStatus item : CardStatus.values()) {
            if (item.getValue() == (code & 0x00FF)) {
                return item;
            }
        }
        Assertions.fail("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }
}
