/*
 * Parses a device property dataset from a ByteBuffer into DevicePropInfo records keyed by
 * DevicePropCode and exposes each record's type, access, values and allowed values. parseDataset
 * reads an 8-byte record count and then one record at a time. parseProperty reads each 2-byte code
 * and either parses a full setting or, for an SdioControlCode, consumes only its header through
 * DevicePropRecordHeader and drops the record. parseSetting reads the fixed fields, the default
 * and current values as numbers or UTF-16 strings, and the form-specific tail, then picks one of
 * four private constructors by form and data type. Each of these fills the fields its form does
 * not use with -1, null or empty collections and delegates to the full constructor.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DevicePropCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Store DeviceProperty information.
 */
public class DevicePropInfo {

    private final DevicePropCode code;
    private final DataType dataType;
    private final GetSet getSet;
    /**
     * BoolFlag read right after the GetSet byte; it is separate from form, which selects how
     * allowed values are laid out.
     */
    private final BoolFlag formFlag;
    /**
     * -1 for STR properties, which use the string fields instead.
     */
    private final long defaultValue;
    private final long currentValue;
    /**
     * Null for numeric properties.
     */
    private final String defaultString;
    private final String currentString;
    /**
     * Range fills rangeMin, rangeMax and rangeStep, and Enumeration fills enumValues and enumList;
     * the fields a form does not use hold -1 or empty collections.
     */
    private final FormFlag form;
    private final long rangeMin;
    private final long rangeMax;
    private final long rangeStep;
    /**
     * Values from the first enumeration list, with duplicates removed and no order.
     */
    private final Set<Long> enumValues;
    /**
     * Values from the second enumeration list, in the order they were read, duplicates kept.
     */
    private final List<Long> enumList;

    private DevicePropInfo(DevicePropCode code,
            DataType dataType,
            GetSet getSet,
            BoolFlag formFlag,
            long defaultValue,
            long currentValue,
            long rangeMin,
            long rangeMax,
            long rangeStep
            ) {
        // Range form: both strings null and both enumeration collections empty.
        this(code,
                dataType,
                getSet,
                formFlag,
                defaultValue,
                currentValue,
                null,
                null,
                FormFlag.Range,
                rangeMin,
                rangeMax,
                rangeStep,
                Collections.<Long>emptySet(),
                Collections.<Long>emptyList());
        PtpLogger.logValues(code,
                dataType,
                getSet,
                formFlag,
                ValueFormatter.toHex(defaultValue),
                ValueFormatter.toHex(currentValue),
                FormFlag.Range,
                ValueFormatter.toHex(rangeMin),
                ValueFormatter.toHex(rangeMax),
                ValueFormatter.toHex(rangeStep));

    }

    private DevicePropInfo(DevicePropCode code,
            DataType dataType,
            GetSet getSet,
            BoolFlag formFlag,
            long defaultValue,
            long currentValue,
            Set<Long> enumValues,
            List<Long> enumList) {
        // Enumeration form: range bounds and step set to -1.
        this(code,
                dataType,
                getSet,
                formFlag,
                defaultValue,
                currentValue,
                null,
                null,
                FormFlag.Enumeration,
                -1,
                -1,
                -1,
                enumValues,
                enumList);
        PtpLogger.logValues(code,
                dataType,
                getSet,
                formFlag,
                ValueFormatter.toHex(defaultValue),
                ValueFormatter.toHex(currentValue),
                FormFlag.Enumeration,
                enumValues,
                enumList);
    }

    private DevicePropInfo(DevicePropCode code,
            DataType dataType,
            GetSet getSet,
            BoolFlag formFlag,
            long defaultValue,
            long currentValue) {
        // None form with numeric values.
        this(code,
                dataType,
                getSet,
                formFlag,
                defaultValue,
                currentValue,
                null,
                null,
                FormFlag.None,
                -1,
                -1,
                -1,
                Collections.<Long>emptySet(),
                Collections.<Long>emptyList());
        PtpLogger.logValues(code,
                dataType,
                getSet,
                formFlag,
                ValueFormatter.toHex(defaultValue),
                ValueFormatter.toHex(currentValue),
                FormFlag.None);
    }

    private DevicePropInfo(DevicePropCode code,
            DataType dataType,
            GetSet getSet,
            BoolFlag formFlag,
            String defaultString,
            String currentString) {
        // None form with strings; the numeric values are set to -1.
        this(code,
                dataType,
                getSet,
                formFlag,
                -1,
                -1,
                defaultString,
                currentString,
                FormFlag.None,
                -1,
                -1,
                -1,
                Collections.<Long>emptySet(),
                Collections.<Long>emptyList());
        PtpLogger.logValues(code,
                dataType,
                getSet,
                formFlag,
                defaultString,
                currentString,
                FormFlag.None);
    }

    /**
     * Stores every argument as given. The collections are not copied, so the getters return these
     * same instances.
     */
    private DevicePropInfo(DevicePropCode code,
            DataType dataType,
            GetSet getSet,
            BoolFlag formFlag,
            long defaultValue,
            long currentValue,
            String defaultString,
            String currentString,
            FormFlag form,
            long rangeMin,
            long rangeMax,
            long rangeStep,
            Set<Long> enumValues,
            List<Long> enumList) {

        this.code = code;
        this.dataType = dataType;
        this.getSet = getSet;
        this.formFlag = formFlag;
        this.defaultValue = defaultValue;
        this.currentValue = currentValue;
        this.defaultString = defaultString;
        this.currentString = currentString;
        this.form = form;
        this.rangeMin = rangeMin;
        this.rangeMax = rangeMax;
        this.rangeStep = rangeStep;
        this.enumValues = enumValues;
        this.enumList = enumList;
    }

    /**
     * Reads the rest of a setting record after its 2-byte code, in this order: data type (2
     * bytes), GetSet (1), BoolFlag (1), default and current values, form (1), then the
     * form-specific tail. The unsigned masks keep codes non-negative, so a short read as -1
     * becomes 0xFFFF.
     */
    private static DevicePropInfo parseSetting(int rawCode, ByteBuffer buffer) {
        DevicePropCode code = DevicePropCode.fromCode(rawCode);
        DataType dataType = DataType.fromValue(buffer.getShort() & 0xFFFF);
        GetSet getSet = GetSet.fromValue(buffer.get() & 0xFF);
        BoolFlag formFlag = BoolFlag.fromValue(buffer.get() & 0xFF);

        long defVal = -1;
        long curVal = -1;
        String defStr = null;
        String curStr = null;
        // STR values are length-prefixed UTF-16 strings; other types have fixed widths, which
        // readValue takes from dataType.
        if (dataType == DataType.STR) {
            defStr = readString(buffer);
            curStr = readString(buffer);
        } else {
            defVal = readValue(dataType, buffer);
            curVal = readValue(dataType, buffer);
        }

        FormFlag form = FormFlag.fromValue(buffer.get() & 0xFF);

        switch (form) {
            case Enumeration:
                int i;
                // The Enumeration tail holds two lists, each a 2-byte count followed by that many
                // values of the property's type. The first list goes into a set, and the second
                // keeps its order.
                int length = buffer.getShort() & 0xFFFF;
                Set<Long> eValues = new HashSet<>();
                for (i = 0; i < length; ++i) {
                    eValues.add(readValue(dataType, buffer));
                }

                length = buffer.getShort() & 0xFFFF;
                List<Long> eList = new LinkedList<>();
                for (i = 0; i < length; ++i) {
                    eList.add(readValue(dataType, buffer));
                }

                return new DevicePropInfo(code,
                        dataType,
                        getSet,
                        formFlag,
                        defVal,
                        curVal,
                        eValues,
                        eList);

            case None:
                // Only STR with form None reaches the string constructor. STR with Range or
                // Enumeration reads its values through readValue, which gives -1 for each.
                if (dataType == DataType.STR) {
                    return new DevicePropInfo(code,
                            dataType,
                            getSet,
                            formFlag,
                            defStr,
                            curStr);
                } else {
                    return new DevicePropInfo(code,
                            dataType,
                            getSet,
                            formFlag,
                            defVal,
                            curVal);
                }

            case Range:
                // The Range tail is min, max and step, each one value of the property's type.
                long min = readValue(dataType, buffer);
                long max = readValue(dataType, buffer);
                long step = readValue(dataType, buffer);
                return new DevicePropInfo(code,
                        dataType,
                        getSet,
                        formFlag,
                        defVal,
                        curVal,
                        min,
                        max,
                        step);

            default:
                // If Assertions.fail returns, the null keeps the record out of parseDataset's
                // result.
                Assertions.fail(form + " is unknown.");
                return null;
        }
    }

    /**
     * Returns a parsed setting, or null for SDIO control records and unknown codes; that null is
     * what parseDataset uses to skip them.
     */
    private static DevicePropInfo parseProperty(ByteBuffer buffer) {

        // first 2 bytes are either sdio control code or device property code
        int rawCode = buffer.getShort() & 0xFFFF;

        // device property settings
        if (DevicePropCode.isKnownCode(rawCode)) {
            return parseSetting(rawCode, buffer);
        }

        // sdio control code: only the header is read
        if (SdioControlCode.isKnownCode(rawCode)) {
            // Called to consume and log the header bytes; the returned object is discarded.
            DevicePropRecordHeader.parseHeader(rawCode, buffer);
            return null;
        }

        // something wrong
        Assertions.fail(ValueFormatter.toHex(rawCode)
                + " is neither DevicePropCode nor SDIControlCode.");
        return null;
    }
    
    /**
     * The count and all fields are read in the buffer's byte order, which DevicePropDatasetFetcher
     * sets to little-endian. Exactly count records are read back to back, each starting where the
     * previous one ended. A repeated code replaces the earlier info but keeps the position of its
     * first occurrence in the map's order.
     */
    public static LinkedHashMap<DevicePropCode, DevicePropInfo> parseDataset(ByteBuffer buffer) {
        long count = buffer.getLong();
        PtpLogger.logValues(count);

        LinkedHashMap<DevicePropCode, DevicePropInfo> result = new LinkedHashMap<>();

        for (int i = 0; i < count; ++i) {
            DevicePropInfo propertyInfo = parseProperty(buffer);
            if (propertyInfo != null) {
                result.put(propertyInfo.code, propertyInfo);
            }
        }

        return result;
    }

    /**
     * Widens one value of dataType to a long. Unsigned types are masked, so UINT8 0xFF gives 255;
     * signed types are sign-extended, so INT8 0xFF gives -1; UINT64 is returned as its raw 64
     * bits.
     */
    private static long readValue(DataType dataType, ByteBuffer buffer) {
        switch (dataType) {
            case UINT8:
                return buffer.get() & 0xFF;
            case INT8:
                return buffer.get();
            case UINT16:
                return buffer.getShort() & 0xFFFF;
            case INT16:
                return buffer.getShort();
            case UINT32:
                return buffer.getInt() & 0xFFFFFFFFL;
            case UINT64:
                return buffer.getLong();
            // For STR, the 1-byte count and that many 2-byte characters are consumed so the next
            // read starts after the string, and the result is -1.
            case STR:
                List<Integer> vals = new ArrayList<>();
                int numChars = buffer.get() & 0xFF;
                for (int i = 0; i < numChars; i++) {
                    int ch = buffer.getShort() & 0xFFFF;
                    vals.add(ch);
                }
                PtpLogger.verbose("DevicePropInfoDataset#getValue dataType=" + dataType + ", numChars="
                        + numChars + ", value=" + vals.toString());
                return -1;
            default:
                // An unknown type consumes no bytes and gives -1.
                Assertions.fail(dataType + " is unknown.");
                return -1;
        }
    }

    /**
     * Reads a 1-byte character count, then 2 bytes per character. A count of 3 consumes 6 bytes
     * and decodes the first 4 as two UTF-16LE characters. A count of 0 reads nothing more and
     * gives an empty string, and so does a count of 1 once its 2 bytes are read.
     */
    private static String readString(ByteBuffer buffer) {
        int numChars = buffer.get() & 0xFF;
        String value;
        if (numChars > 0) {
            int len = 2 * numChars;
            byte[] tmp = new byte[len];
            for (int i = 0; i < len; i++) {
                tmp[i] = buffer.get();
            }

            // the last UTF-16 character is dropped
            int start = 0;
            int length = 2 * (numChars - 1);
            value = new String(tmp, start, length, StandardCharsets.UTF_16LE);
        } else {
            // This early return skips the verbose log for the zero-length case.
            return "";
        }
        PtpLogger.verbose("DevicePropInfoDataset#getStrValue numChars=" + numChars + ", value=" + value);
        return value;
    }

    public FormFlag getForm() {
        return form;
    }

    public GetSet getGetSet() {
        return getSet;
    }

    public List<Long> getEnumList() {
        // Returns the stored list itself, which is empty unless form is Enumeration.
        return enumList;
    }

    public BoolFlag getFormFlag() {
        return formFlag;
    }

    /**
     * Range bounds and step are -1 unless form is Range.
     */
    public long getRangeMax() {
        return rangeMax;
    }

    public long getRangeMin() {
        return rangeMin;
    }

    public Set<Long> getEnumValues() {
        return enumValues;
    }

    public long getRangeStep() {
        return rangeStep;
    }

    @Override
    public String toString() {
        // The layout depends on form. Strings replace the hex values only when both are set, which
        // holds for STR records with form None. Range prints min and max in hex but the step in
        // decimal.
        switch (form) {
            case None:
                if (currentString != null && defaultString != null) {
                    return "(" + code + "," + dataType + "," + getSet + "," + formFlag + ","
                            + defaultString + "," + currentString + ","
                            + form;
                }
                return "(" + code + "," + dataType + "," + getSet + "," + formFlag + ","
                        + ValueFormatter.toHex(defaultValue) + ","
                        + ValueFormatter.toHex(currentValue) + ","
                        + form;
            case Enumeration:
                return "(" + code + "," + dataType + "," + getSet + "," + formFlag + ","
                        + ValueFormatter.toHex(defaultValue) + ","
                        + ValueFormatter.toHex(currentValue) + ","
                        + form + ","
                        + ValueFormatter.formatList(enumValues)
                        + "," + ValueFormatter.formatList(enumList)
                        + "," + ")";
            case Range:
                return "(" + code + "," + dataType + "," + getSet + "," + formFlag + ","
                        + ValueFormatter.toHex(defaultValue) + ","
                        + ValueFormatter.toHex(currentValue) + ","
                        + form + ","
                        + ValueFormatter.toHex(rangeMin) + ","
                        + ValueFormatter.toHex(rangeMax) + ","
                        + rangeStep + ")";
            default:
                Assertions.fail(form + " is invalid.");
                return "(" + code + "," + dataType + "," + getSet + "," + formFlag + ","
                        + defaultValue + "," + ValueFormatter.toHex(currentValue) + ","
                        + form;
        }
    }

    public DataType getDataType() {
        return dataType;
    }

    /**
     * -1 for STR properties; getCurrentString holds their value.
     */
    public long getCurrentValue() {
        return currentValue;
    }

    /**
     * Null for numeric properties.
     */
    public String getCurrentString() {
        return currentString;
    }
}
