package com.draratro.promobile.ctbm.common.logic.managers.notify.model;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * Maps trigger-type codes from notification records to constants. The listed codes run without
 * gaps from 0x00 to 0x1D, and fromCode turns any other value into UNDEFINED with a warning.
 */
public enum TriggerType {

	UNDEFINED(0xFFFF),	// returned for unknown codes
	NONE(0x00),
	TRIGGER(0x01),
	TRIGGER_REASON(0x02),
	TRIGGER_BRIEFREASON(0x03),
	TRIGGER_MSG(0x04),
	TRIGGER_BTN(0x05),
	TRIGGER_CAMMSG(0x06),
	TRIGGER_OPEN(0x07),
	TRIGGER_LINEOUT(0x08),
	STAY(0x09),
	STAY_ACCESSING(0x0A),
	STAY_SYSTEMERR(0x0B),
	EXCLUSION(0x0C),
	EXCLUSION_ICON(0x0D),
	EXCLUSION_SYSTEMERR(0x0E),
	EXCLUSION_APO_NORMAL(0x0F),
	EXCLUSION_APO_NORMAL_BATT(0x10),
	EXCLUSION_APO_NORMAL_ERR(0x11),
	TRIGGER_DIALOG(0x12),
	TRIGGER_APO_SPECIAL_DIALOG(0x13),
	TRIGGER_APO_SPECIAL(0x14),
	TRIGGER_MSG_LENS(0x15),
	TRIGGER_MSG_CARD(0x16),
	TRIGGER_MSG_APO_SPECIAL(0x17),
	TRIGGER_MSG_DIALOG(0x18),
	TRIGGER_MSG_APO_SPECIAL_DIALOG(0x19),
	TRIGGER_MSG_FULL(0x1A),
	TRIGGER_ALERT(0x1B),
	TRIGGER_REASON_TRIPLE_STRING(0x1C),
	/**
	 * fromCode scans values() rather than a table, so a new constant with its own code is found
	 * without further changes.
	 */
	TRIGGER_REASON_QUAD_STRING(0x1D);

	private int mCode;

	TriggerType(int code) {
		this.mCode = code;
	}

	public int getCode() {
		return mCode;
	}

	/**
	 * Makes at most 31 comparisons, one per constant. For example, 0x1E matches none, logs a hex
	 * warning and returns UNDEFINED.
	 */
	public static TriggerType fromCode(int code) {
		for (TriggerType triggerType : TriggerType.values()) {
			if (triggerType.getCode() == code) {
				return triggerType;
			}
		}
		Assertions.logWarning("unknown type [" + ValueFormatter.toHex(code) + "]");
		return TriggerType.UNDEFINED;
	}
}
