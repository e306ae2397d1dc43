package com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * Operation code supported in PTP/IP and SDK.
 */
public enum OperationCode {
    /**
     * Here Undefined is 0x0000, unlike EventCode and ResponseCode, where it is the first code of
     * their range.
     */
    Undefined(0x0000),
    GetDeviceInfo(0x1001),
    OpenSession(0x1002),
    CloseSession(0x1003),
    GetStorageIDs(0x1004),
    GetStorageInfo(0x1005),
    GetNumObjects(0x1006),
    GetObjectHandles(0x1007),
    GetObjectInfo(0x1008),
    GetObject(0x1009),
    GetThumb(0x100A),
    SendObject(0x100D),
    GetPartialObject(0x101B),
    SDIO_Connect(0x9201),
    SDIO_GetExtDeviceInfo(0x9202),
    SDIO_SetExtDevicePropValue(0x9205),
    SDIO_ControlDevice(0x9207),
    SDIO_GetAllExtDevicePropInfo(0x9209),
    SDIO_GetCautionInfo(0x920A),
    SDIO_RequestInhibitReason(0x920B),
    SDIO_FreeObjectHandle(0x920C),
    
    /** The operation to get focal marker information. */
    SDIO_GetFocalMarkerInfo(0x920D),
    
    /** The operation to get FTP display name list. */
    SDIO_GetFtpDisplayNameList(0x920E),
    SDIO_SetFtpSettingFilePassword(0x920F),
    SDIO_OpenSession(0x9210),
    SDIO_GetPartialLargeObject(0x9211),
    
    /** The operation to set a content transfer mode. */
    SDIO_SetContentsTransferMode(0x9212),
    SDIO_GetDeviceLog(0x9213),
    SDIO_SetRemoteSdkInfo(0x9214),
    
    /** The operation to get display string list. */
    SDIO_GetDisplayStringList(0x9215),
    SDIO_GetVenderCodeVersion(0x9216),
    
    /** The operation to get FTP job list. */
    SDIO_GetFtpJobList(0x9217),
    
    /** The operation to control FTP job list. */
    SDIO_ControlFtpJobList(0x9218),
    SDIO_GetPartialLargeObjectForShortVideos(0x9219),
    SDIO_UploadData(0x921A),
    SDIO_ControlUploadData(0x921B),
    /**
     * 0x921C has no constant. A received 0x921C decodes to Undefined.
     */
    SDIO_DownloadData(0x921D),
    SDIO_GetAccessibilityDataforBase(0x921E),
    
    /** The operation to get FTP setting list. */
    SDIO_GetFtpSettingList(0x921F),
    
    /** The operation to set FTP setting list. */
    SDIO_SetFtpSettingList(0x9220),
    SDIO_ControlGeneralSettingFile(0x9221),
    SDIO_GetControlGeneralSettingResultFile(0x9222),
    SDIO_GetLensInformation(0x9223),
    /**
     * The order of constants does not matter, but fromCode returns the first match, so each code
     * must stay unique.
     */
    GetObjectPropsSupported(0x9801),
    GetObjectPropDesc(0x9802),
    GetObjectPropValue(0x9803),
    GetObjectPropList(0x9805),
    
    ;
    
    private int code;
    
    /** @param code the code */
    private OperationCode(int code) {
        this.code = code;
    }
    
    /** @return the code */
    public int getCode() {
        return code;
    }
    
    /** @param code the value
     *  @return the operation object that has the code or Undefined
     */
    public static OperationCode fromCode(int code) {
        // This is a linear search over every constant on each call.
        for (OperationCode opeCode : OperationCode.values()) {
            if (opeCode.getCode() == code) {
                return opeCode;
            }
        }
        // An unknown code fails an assertion and returns Undefined, which has the same value as an
        // explicit 0x0000.
        Assertions.fail("unknown code [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }
}
