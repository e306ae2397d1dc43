/*
 * Parses a device-info dataset from a little-endian buffer positioned at its start, reading the
 * fields in a fixed order. The order is version and vendor-extension fields, a string, the
 * functional mode, the supported operation codes, four lists of 16-bit codes, then four more
 * strings. Only the supported-operation list is kept, and supportsOperation checks it. All other
 * parsed values go to the private constructor and are dropped there.
 */
package com.draratro.promobile.ctbm.common.logic.managers.deviceinfo.dataset;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DeviceInfoDataset {

	/**
	 * Operation codes in the order the device reported them, duplicates included.
	 */
	private final List<OperationCode> operations;

	private DeviceInfoDataset(
		int standardVersion, int vendorExtensionId, int vendorExtensionVersion,
		String vendorExtensionDesc, int functionalMode, List<OperationCode> operations,
		List<Short> events, List<Short> devicePropertiesSupported, List<Short> captureFormats,
		List<Short> imageFormats, String manufacturer, String model, String deviceVersion,
		String serialNumber) {
		this.operations = operations;
	}

	/**
	 * Reads one unsigned byte giving a count of 16-bit units that includes a terminator, then
	 * reads that many units and decodes all but the last as UTF-16LE. For example, a count of 4
	 * consumes 8 bytes and decodes the first 6 as 3 characters. A count of 0 consumes only the
	 * count byte, and a count of 1 also yields an empty string.
	 */
	private static String getStrValue(ByteBuffer in) {
		int numChars = in.get() & 0xFF;
		if (numChars <= 0) {
			return "";
		}
		int len = numChars * 2;
		byte[] buf = new byte[len];
		for (int i = 0; i < len; i++) {
			buf[i] = in.get();
		}
		String value = new String(buf, 0, (numChars - 1) * 2, StandardCharsets.UTF_16LE);
		PtpLogger.verbose("DeviceInfoDataset#getStrValue numChars=" + numChars + ", value=" + value);
		return value;
	}

	public static DeviceInfoDataset read(ByteBuffer in) {
		// Masking with 0xffff turns the signed short into the range 0..65535.
		int standardVersion = in.getShort() & 0xffff;
		int vendorExtensionId = in.getInt();
		int vendorExtensionVersion = in.getShort() & 0xffff;
		String vendorExtensionDesc = getStrValue(in);
		int functionalMode = in.getShort() & 0xffff;

		// The count is read as a signed int, so a negative value skips the loop and leaves the
		// list empty.
		int operationsSupportedNum = in.getInt();
		List<OperationCode> operations = new LinkedList<>();
		for (int i = 0; i < operationsSupportedNum; i++) {
			OperationCode opCode = OperationCode.fromCode(in.getShort() & 0xffff);
			PtpLogger.verbose("DeviceInfoDataset#operationsSupported opCode=" + opCode);
			operations.add(opCode);
		}

		List<Short> events = getList(in);
		List<Short> devicePropertiesSupported = getList(in);
		List<Short> captureFormats = getList(in);
		List<Short> imageFormats = getList(in);

		String manufacturer = getStrValue(in);
		String model = getStrValue(in);
		String deviceVersion = getStrValue(in);
		String serialNumber = getStrValue(in);

		return new DeviceInfoDataset(
			standardVersion,
			vendorExtensionId,
			vendorExtensionVersion,
			vendorExtensionDesc,
			functionalMode,
			operations,
			events,
			devicePropertiesSupported,
			captureFormats,
			imageFormats,
			manufacturer,
			model,
			deviceVersion,
			serialNumber);
	}

	public boolean supportsOperation(OperationCode opCode) {
		// Compares with equals, so a code reported several times still gives a single true.
		return operations.contains(opCode);
	}

	/**
	 * Reads a 32-bit count followed by that many 16-bit values, which are kept signed as Short. A
	 * count of zero or less returns an immutable empty list, so callers must not add to the
	 * result.
	 */
	private static List<Short> getList(ByteBuffer in) {
		int numElement = in.getInt();
		if (numElement <= 0) {
			return Collections.emptyList();
		}
		List<Short> list = new LinkedList<>();
		for (int i = 0; i < numElement; i++) {
			list.add(in.getShort());
		}
		return list;
	}

}
