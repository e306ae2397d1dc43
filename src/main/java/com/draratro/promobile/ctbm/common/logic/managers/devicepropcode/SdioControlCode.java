/*
 * Maps SDIO control codes to their integer values, looks a code up from an integer, and encodes a
 * ValueHolder payload in the byte width each code expects. ControlCodeRanges reads S1Button's
 * value to draw its button boundary. SdioControlDeviceOperation calls toBytes to build its
 * outgoing data.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public enum SdioControlCode {
    Undefined(0x0000),
    S1Button(0xD2C1),
    S2Button(0xD2C2),
    AELButton(0xD2C3),
    AFLButton(0xD2C4),
    RequestOneShooting(0xD2C7),
    MovieRecButton(0xD2C8),
    FELButton(0xD2C9),
    RemoteKeyUp(0xD2CD),
    RemoteKeyDown(0xD2CE),
    RemoteKeyLeft(0xD2CF),
    RemoteKeyRight(0xD2D0),
    NearFar(0xD2D1),
    AFMFHold(0xD2D2),
    CancelPixelShiftShooting(0xD2D3),
    PixelShiftShootingMode(0xD2D4),
    HFRStandby(0xD2D5),
    HFRRecordingCancel(0xD2D6),
    FocusStepNear(0xD2D7),
    FocusStepFar(0xD2D8),
    AWBLButton(0xD2D9),
    ProgramShift(0xD2DA),
    WhiteBalanceInitialization(0xD2DB),
    AFAreaPosition(0xD2DC),
    ZoomOperation(0xD2DD),
    HighResolutionSSAdjust(0xD2E3),
    RemoteTouchOperation(0xD2E4),
    CancelRemoteTouchOperation(0xD2E5),
    WiFiPowerOff(0xD2E8),
    ShutterECSNumberStep(0xF000),
    FocusOperation(0xD2EF),
    ColorTemperatureStep(0xD2EC),
    WhiteBalanceTintStep(0xD2ED),
    MovieRecButtonToggle(0xF001),
    IrisPosition(0xF005),
    MenuControlInformation(0xF010);

    private int value;

    private SdioControlCode(int value) {
        this.value = value;
    }

    /**
     * Scans the constants in declaration order and returns the first whose value equals code. All
     * values are distinct, so at most one matches.
     */
    public static SdioControlCode fromCode(int code) {
        for (SdioControlCode control : values()) {
            if (control.getValue() == code) {
                return control;
            }
        }

        // No constant matched. A failure is reported, and if that report returns, the result is
        // Undefined.
        Assertions.fail("unknown code [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Each branch writes value.getValue() in little-endian order into a buffer of 1, 2 or 4 bytes,
     * and returns the buffer's backing array.
     */
    public byte[] toBytes(ValueHolder value) {
        switch (this) {
            case ProgramShift:
            case ZoomOperation:
            case FocusOperation: {
                // These one-byte codes keep only the low 8 bits. For example, Movement.Minus (-1)
                // becomes {0xFF} and Movement.Up becomes {0x01}.
                ByteBuffer byteBuffer = ByteBuffer.allocate(1);
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                byteBuffer.put((byte) value.getValue());
                return byteBuffer.array();
            }
            case S1Button:
            case S2Button:
            case AELButton:
            case AFLButton:
            case MovieRecButton:
            case FELButton:
            case NearFar:
            case HFRStandby:
            case HFRRecordingCancel:
            case FocusStepNear:
            case FocusStepFar:
            case AWBLButton:
            case WhiteBalanceInitialization:
            case CancelRemoteTouchOperation:
            case HighResolutionSSAdjust:
            case WiFiPowerOff:
            case ShutterECSNumberStep:
            case ColorTemperatureStep:
            case WhiteBalanceTintStep:
            case MovieRecButtonToggle:
            case IrisPosition:
            case MenuControlInformation: {
                // This keeps the low 16 bits, with the low byte first. A value of 1 gives {0x01,
                // 0x00}, and 0x1234 gives {0x34, 0x12}.
                ByteBuffer byteBuffer = ByteBuffer.allocate(2);
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                byteBuffer.putShort((short) value.getValue());
                return byteBuffer.array();
            }
            case AFAreaPosition:
            case RemoteTouchOperation: {
                // The full int is written with its low byte first, so 0x00010002 gives {0x02,
                // 0x00, 0x01, 0x00}.
                ByteBuffer byteBuffer = ByteBuffer.allocate(4);
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                byteBuffer.putInt(value.getValue());
                return byteBuffer.array();
            }
            default:
                // Codes not listed above, such as Undefined, RequestOneShooting or the RemoteKey
                // codes, end up here. A failure is reported and an empty array is returned.
                Assertions.fail("" + this + " is undefined.");
                return new byte[0];
        }
    }

    /**
     * Returns true for any listed value. An unlisted code in the button range also returns true,
     * but a failure is reported first. Anything else returns false.
     */
    public static boolean isKnownCode(int code) {
        for (SdioControlCode control : values()) {
            if (control.getValue() == code) {
                return true;
            }
        }
        // Example: 0xD2C5 is not listed but is a button code, so it is reported and treated as
        // known. 0x5001 falls through and returns false.
        if (ControlCodeRanges.isButtonCode(code)) {
            Assertions.fail(ValueFormatter.toHex(code) + " is unknown SDIControlCode.");
            return true;
        }
        return false;
    }
}
