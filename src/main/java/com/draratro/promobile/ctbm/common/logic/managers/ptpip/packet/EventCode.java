/*
 * Maps the 16-bit event codes carried in event packets to named constants and back, with standard
 * events from 0x4000 and SDK events from 0xC201. fromCode scans every constant in declaration
 * order and falls back to Undefined for any code not listed.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * Define EventCode
 */
public enum EventCode {
    
    // 0x4000 standard events
    Undefined(0x4000),
    CancelTransaction(0x4001),
    ObjectAdded(0x4002),
    ObjectRemoved(0x4003),
    StoreAdded(0x4004),
    StoreRemoved(0x4005),
    DevicePropChanged(0x4006),
    ObjectInfoChanged(0x4007),
    DeviceInfoChanged(0x4008),
    RequestObjectTransfer(0x4009),
    StoreFull(0x400A),
    DeviceReset(0x400B),
    StorageInfoChanged(0x400C),
    CaptureComplete(0x400D),
    UnreportedStatus(0x400E),
    
    // 0xC200 SDK events
    SDIE_ObjectAdded(0xC201),
    SDIE_ObjectRemoved(0xC202),
    SDIE_ObjectPropChanged(0xC203),
    SDIE_Caution(0xC204),
    SDIE_DateTimeSettingResult(0xC205),
    SDIE_ExposureStarted(0xC206),
    SDIE_FocalMarkerInfoChanged(0xC207),
    SDIE_CameraSettingReadResult(0xC209),
    SDIE_FTPSettingReadResult(0xC20A),
    SDIE_ContentsTransferEvent(0xC20D),
    SDIE_DisplayListChangedEvent(0xC20F),
    SDIE_ControlJobListEvent(0xC211),
    SDIE_LensInformationChanged(0xC21B),
    
    ;
    
    /**
     * Numeric wire value; EventPacket.parse passes it in already widened to a non-negative int, so
     * it compares directly with these constants.
     */
    private int code;
    
    /** @param code the code */
    private EventCode(int code) {
        this.code = code;
    }
    
    /** @return the code */
    public int getCode() {
        return code;
    }
    
    /** @param code the value
     *  @return the event object that has the code or Undefined
     */
    public static EventCode fromCode(int code) {
        for (EventCode eventCode : EventCode.values()) {
            if (eventCode.getCode() == code) {
                return eventCode;
            }
        }
        // An unlisted value such as 0xC208 reaches here; since Undefined also owns 0x4000, a
        // caller cannot tell a real 0x4000 event from an unknown code by the result alone.
        Assertions.fail("unknown code [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }
}
