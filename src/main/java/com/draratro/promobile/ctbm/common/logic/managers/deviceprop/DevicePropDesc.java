package com.draratro.promobile.ctbm.common.logic.managers.deviceprop;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.ObjectPropCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop.DataType;
import com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop.FormFlag;
import com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop.GetSet;
import com.draratro.promobile.ctbm.common.logic.managers.ptpobject.PtpDataReader;

import java.nio.ByteBuffer;
import java.security.InvalidParameterException;

/**
 * Description of a PTP device property
 */
public final class DevicePropDesc {

    /**
     * Reads a DevicePropDesc PTP object from the buffer.
     */
    public static final DevicePropDescReader reader = new DevicePropDescReader();

    private final ObjectPropCode objectPropCode;

    private final DataType dataType;

    private final GetSet getSet;

    private final TypedValue defaultValue;

    private final int groupCode;

    private final FormFlag formFlag;

    private final TypedValue minValue;

    private final TypedValue maxValue;

    private final TypedValue stepSize;

    /**
     * Stored as passed, without a copy, so later changes to the caller's array show up here. The
     * narrower constructors leave it null for every form but Enumeration.
     */
    private final TypedValue[] supportedValues;

    /**
     * Boxed so the Enumeration, Range and regular-expression forms can leave it null; the reader
     * stores -1 instead when a form has no use for it.
     */
    private final Integer maxSize;

    private final Integer fixedLength;

    private final String regularExpression;

    /**
     * Create a DevicePropDesc
     *
     * @param objectPropCode code of the device property
     * @param dataType data type of the device property
     * @param getSet indicates if the property is read only or read/write
     * @param defaultValue value of the parameter by default
     * @param groupCode code of a group to which the device property belongs
     * @param formFlag form in which the supported values are described
     * @param minValue minimum value - present if formFlag == Range
     * @param maxValue maximum value - present if formFlag == Range
     * @param stepSize stepSize of the property - present if formFlag == Range
     * @param supportedValues array presenting list of supported values by device for given property - present if formFlag == Enumeration
     * @param maxSize maximum length of the property - present if formFlag == ByteArray or LongString
     * @param fixedLength fixed length of the property - present if formFlag == FixedLengthArray
     * @param regularExpression regular expression - present if formFlag == RegularExpression
     */
    public DevicePropDesc(ObjectPropCode objectPropCode, DataType dataType, GetSet getSet, TypedValue defaultValue, int groupCode, FormFlag formFlag,
            TypedValue minValue, TypedValue maxValue, TypedValue stepSize, TypedValue[] supportedValues, Integer maxSize,
            Integer fixedLength, String regularExpression) {
        this.objectPropCode = objectPropCode;
        this.dataType = dataType;
        this.getSet = getSet;
        this.defaultValue = defaultValue;
        this.groupCode = groupCode;
        this.formFlag = formFlag;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.stepSize = stepSize;
        this.supportedValues = supportedValues;
        this.maxSize = maxSize;
        this.fixedLength = fixedLength;
        this.regularExpression = regularExpression;
    }

    public final ObjectPropCode getObjectPropCode() {
        return objectPropCode;
    }

    @Override
    public String toString() {
        // The group code always prints as eight hex digits; for example 1 gives 0x00000001.
        String description = objectPropCode + ", " + dataType + ", " + getSet + ", " + defaultValue + ", "
                + String.format("0x%08X", groupCode) + ", " + formFlag;
        switch (formFlag) {
            case Range:
                description = description + ", " + minValue + ", " + maxValue + ", " + stepSize + "}";
                break;
            case Enumeration:
                if (supportedValues == null) {
                    description = "";
                    break;
                }
                // Values are joined with comma separators and wrapped in brackets, as "[ a, b ]";
                // an empty array prints as "[  ]".
                StringBuilder sb = new StringBuilder("[ ");
                for (int i = 0; i < supportedValues.length; i++) {
                    sb.append(supportedValues[i]);
                    if (i != supportedValues.length - 1) {
                        sb.append(", ");
                    }
                }
                description = description + ", " + sb.append(" ]");
                break;
            case ByteArray:
            case LongString:
                description = description + ", " + maxSize;
                break;
            case FixedLengthArray:
                description = description + ", " + fixedLength;
                break;
            case RegularExpression:
                description = description + ", " + regularExpression;
                break;
            case None:
            case DateTime:
            default:
                // No additional info
                break;
        }
        return description;
    }

    /**
     * ctor: FormFlag = Enumeration.
     */
    public DevicePropDesc(ObjectPropCode objectPropCode, DataType dataType, GetSet getSet, TypedValue defaultValue, int groupCode,
                   TypedValue[] supportedValues) {
        this(objectPropCode, dataType, getSet, defaultValue, groupCode, FormFlag.Enumeration, null, null, null, supportedValues, null, null, null);
    }

    /**
     * ctor: FormFlag = Range.
     */
    public DevicePropDesc(ObjectPropCode objectPropCode, DataType dataType, GetSet getSet, TypedValue defaultValue, int groupCode,
                   TypedValue minValue, TypedValue maxValue, TypedValue stepSize) {
        this(objectPropCode, dataType, getSet, defaultValue, groupCode, FormFlag.Range, minValue, maxValue, stepSize, null, null, null, null);
    }

    /**
     * ctor: forms described by a maximum size or a fixed length.
     */
    public DevicePropDesc(ObjectPropCode objectPropCode, DataType dataType, GetSet getSet, TypedValue defaultValue, int groupCode,
            FormFlag formFlag, int maxSize, int fixedLength) {
        // The caller picks the form flag and both sizes are stored, so a caller passes -1 for the
        // one its form does not use, as the reader does.
        this(objectPropCode, dataType, getSet, defaultValue, groupCode, formFlag, null, null, null, null, maxSize, fixedLength, null);
    }

    /**
     * ctor: FormFlag = RegularExpression.
     */
    public DevicePropDesc(ObjectPropCode objectPropCode, DataType dataType, GetSet getSet, TypedValue defaultValue, int groupCode,
                          FormFlag formFlag, String regularExpression) {
        // The form flag comes from the caller, so this does not force RegularExpression.
        this(objectPropCode, dataType, getSet, defaultValue, groupCode, formFlag, null, null, null, null, null, null, regularExpression);
    }

    /**
     * Holds no state; each read consumes bytes from the buffer's current position onward, in the
     * buffer's own byte order.
     */
    public static final class DevicePropDescReader {

        private DevicePropDescReader() {
        }

        /**
         * Extracts an object of this class from the buffer
         * @param buffer buffer with PTP object
         * @return object of this class read from buffer
         */
        public final DevicePropDesc read(ByteBuffer buffer) {
            // Fields must be read in this exact order: code (2 bytes), data type (2), get/set (1),
            // default value, group code (4), form flag (1), then the form-specific data.
            ObjectPropCode objectPropCode = ObjectPropCode.factory.fromCode(buffer.getShort());
            DataType dataType = DataType.fromValue(buffer.getShort());
            GetSet getSet = GetSet.fromValue(buffer.get());
            // The length of the default value depends on the data type, so the type has to be read
            // before it.
            TypedValue defaultValue = TypedValue.reader.read(buffer, dataType);
            int groupCode = buffer.getInt();
            FormFlag formFlag = FormFlag.fromValue(buffer.get());
            switch (formFlag) {
                case None:
                case DateTime:
                    // These forms carry no trailing data; both sizes are stored as -1 rather than
                    // null.
                    return new DevicePropDesc(objectPropCode, dataType, getSet, defaultValue, groupCode, formFlag, -1, -1);
                case Range:
                    TypedValue minValue = TypedValue.reader.read(buffer, dataType);
                    TypedValue maxValue = TypedValue.reader.read(buffer, dataType);
                    TypedValue stepSize = TypedValue.reader.read(buffer, dataType);
                    return new DevicePropDesc(objectPropCode, dataType, getSet, defaultValue, groupCode, minValue, maxValue, stepSize);
                case Enumeration:
                    // A 2-byte count precedes the values, and each value is read with the
                    // property's data type.
                    int numberOfSupportedValues = buffer.getShort();
                    TypedValue[] supportedValues = new TypedValue[numberOfSupportedValues];
                    for (int i = 0; i < numberOfSupportedValues; i++) {
                        supportedValues[i] = TypedValue.reader.read(buffer, dataType);
                    }
                    return new DevicePropDesc(objectPropCode, dataType, getSet, defaultValue, groupCode, supportedValues);
                case ByteArray:
                case LongString:
                    // Only the maximum size follows; the fixed length is stored as -1.
                    int maxSize = buffer.getInt();
                    return new DevicePropDesc(objectPropCode, dataType, getSet, defaultValue, groupCode, formFlag, maxSize, -1);
                case FixedLengthArray:
                    int fixedLength = buffer.getInt();
                    // Only the fixed length follows; the maximum size is stored as -1.
                    return new DevicePropDesc(objectPropCode, dataType, getSet, defaultValue, groupCode, formFlag, -1, fixedLength);
                case RegularExpression:
                    // The pattern is decoded as a string using the property's data type.
                    String regularExpression = PtpDataReader.readString(dataType, buffer);
                    return new DevicePropDesc(objectPropCode, dataType, getSet, defaultValue, groupCode, formFlag, regularExpression);
            }
            // Reached only for a flag that none of the cases above handles; a null flag fails
            // earlier, at the switch.
            throw new InvalidParameterException("Unknown FormFlag: " + formFlag);
        }
    }
}
