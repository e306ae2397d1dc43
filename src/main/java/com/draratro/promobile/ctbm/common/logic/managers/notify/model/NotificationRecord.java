/*
 * Parses one notification record from the buffer's current position. It reads three unsigned
 * 16-bit codes for category, trigger type and language, then five UTF-8 strings through
 * PtpStringReader, in that order. The constructor stores none of the values, so the returned
 * object carries no fields. Calling read still advances the buffer past the record and logs the
 * parsed fields.
 */
package com.draratro.promobile.ctbm.common.logic.managers.notify.model;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.PtpStringReader;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

import java.nio.ByteBuffer;

public class NotificationRecord {

	private NotificationRecord(
		NotifyCategory category,
		TriggerType type,
		LanguageCode languageCode,
		String message1,
		String message2,
		String message3,
		String message4,
		String message5) {
	}

	public static NotificationRecord read(ByteBuffer in) {
		// Each fromCode returns UNDEFINED for an unknown code instead of throwing, so the rest of
		// the record is still read.
		NotifyCategory category = NotifyCategory.fromCode(in.getShort() & 0xffff);
		TriggerType type = TriggerType.fromCode(in.getShort() & 0xffff);
		LanguageCode languageCode = LanguageCode.fromCode(in.getShort() & 0xffff);
		String message1 = PtpStringReader.readUtf8String(in);
		String message2 = PtpStringReader.readUtf8String(in);
		String message3 = PtpStringReader.readUtf8String(in);
		String message4 = PtpStringReader.readUtf8String(in);
		String message5 = PtpStringReader.readUtf8String(in);
		PtpLogger.logValues(category, type, languageCode, message2, message3, message4, message5);

		return new NotificationRecord(
			category,
			type,
			languageCode,
			message1,
			message2,
			message3,
			message4,
			message5);
	}
}
