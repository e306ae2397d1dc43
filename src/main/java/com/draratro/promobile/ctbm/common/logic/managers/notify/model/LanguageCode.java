/*
 * Maps 16-bit language codes read from notification records to named languages, returning
 * UNDEFINED for any code not listed.
 */
package com.draratro.promobile.ctbm.common.logic.managers.notify.model;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

public enum LanguageCode {

	UNDEFINED(0xFFFF),	// returned for unknown codes
	ENGLISH(0x0000),
	JAPANESE(0x0001),
	FRENCH(0x0002),
	GERMAN(0x0003),
	SPANISH(0x0004),
	ITALIAN(0x0005),
	PORTUGUESE(0x0006),
	SIMPLIFIEDCHINESE(0x0007),
	TRADITIONALCHINESE(0x0008),
	ARABIC(0x0009),
	KOREAN(0x000A),
	DUTCH(0x000B),
	RUSSIAN(0x000C),
	THAI(0x000D),
	PERSIAN(0x000E),
	HUNGARIAN(0x000F),
	CZECH(0x0010),
	POLISH(0x0011),
	SWEDISH(0x0012),
	NORWEGIAN(0x0013),
	TURKISH(0x0014),
	GREEK(0x0015),
	ROMANIAN(0x0016),
	MALAY(0x0017),
	INDONESIA(0x0018),
	FINNISH(0x0019),
	CROATIAN(0x001A),
	DANISH(0x001B),
	BULGARIAN(0x001C),
	VIETNAMESE(0x001D),
	UKRAINIAN(0x001E),
	BRAZILIANPORTUGUESE(0x001F),
	CANADIANFRENCH(0x0020),
	/**
	 * 0x21 and 0x22 have no constant, so fromCode maps them to UNDEFINED with a warning.
	 */
	HINDI(0x0023);

	private int mCode;

	LanguageCode(int code) {
		this.mCode = code;
	}

	public int getCode() {
		return mCode;
	}

	/**
	 * Scans values() in order. A code with no match logs a warning showing the code in hex and
	 * returns UNDEFINED. Because UNDEFINED's own code is 0xFFFF, passing 0xFFFF returns it without
	 * a warning.
	 */
	public static LanguageCode fromCode(int code) {
		for (LanguageCode languageCode : LanguageCode.values()) {
			if (languageCode.getCode() == code) {
				return languageCode;
			}
		}
		Assertions.logWarning("unknown language [" + ValueFormatter.toHex(code) + "]");
		return LanguageCode.UNDEFINED;
	}
}
