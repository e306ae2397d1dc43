package com.draratro.promobile.ctbm.common.logic.managers.notify.model;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * Maps notification category codes 0 to 3 to constants; fromCode returns UNDEFINED, with a
 * warning, for any other value.
 */
public enum NotifyCategory {

	UNDEFINED(0xFFFF),	// returned for unknown codes
	EXCLUSION(0x00),
	TRIGGER(0x01),
	STAY(0x02),
	OTHERS(0x03);

	private int mCode;

	NotifyCategory(int code) {
		this.mCode = code;
	}

	public int getCode() {
		return mCode;
	}

	/**
	 * Uses the same linear lookup as the other code enums; 0xFFFF matches UNDEFINED directly and
	 * logs nothing.
	 */
	public static NotifyCategory fromCode(int systemNotificationTypeCode) {
		for (NotifyCategory systemNotificationType : NotifyCategory.values()) {
			if (systemNotificationType.getCode() == systemNotificationTypeCode) {
				return systemNotificationType;
			}
		}
		Assertions.logWarning("unknown type [" + ValueFormatter.toHex(systemNotificationTypeCode) + "]");
		return NotifyCategory.UNDEFINED;
	}
}
