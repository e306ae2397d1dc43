/*
 * Maps the numeric display-list codes used with the device to named constants and back. fromCode
 * scans values() in declaration order and returns the first constant whose code is equal to the
 * argument.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

public enum DisplayListCode {
    Undefined(-1),
    AllDisplayList(0),
    BaseLookAELevelOffsetExposureValueList(1),
    BaseLookInputDisplayList(2),
    BaseLookNameDisplayList(3),
    BaseLookOutputDisplayList(4),
    SceneFileNameDisplayList(5),
    ShootingModeCinemaColorGamutDisplayList(6),
    ShootingModeTargetDisplayDisplayList(7),
    CameraGainBaseISODisplayList(8),
    VideoEIGainDisplayList(9),
    ButtonAssignDisplayList(10),
    ButtonAssignShortDisplayList(11),
    FTPServerNameDisplayList(12),
    FTPUpLoadDirectoryDisplayList(13),
    FTPJobStatusDisplayList(14),
    ExposureIndexPreset1DisplayList(15),
    MovieTransferExtensionValueInformationDisplayList(16),
    MovieTransferVideoCodecValueInformationDisplayList(17),
    MovieTransferFrameRateInformationDisplayList(18);

    private int code;

    DisplayListCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static DisplayListCode fromCode(int code) {
        for (DisplayListCode value : values()) {
            if (value.getCode() == code) {
                return value;
            }
        }
        // Reached only when no constant matches, for example code 19. The code is reported in hex,
        // and if Assertions.fail returns, the caller gets Undefined. Passing -1 returns Undefined
        // directly, through the loop, without any failure.
        Assertions.fail("unknown code [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }
}
