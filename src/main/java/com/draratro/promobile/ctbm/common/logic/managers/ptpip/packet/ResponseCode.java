/*
 * Maps 16-bit response codes to named constants: standard codes run without gaps from 0x2000 to
 * 0x2020, followed by four codes in the 0xA000 range. fromCode searches every constant and falls
 * back to Undefined for anything not listed.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * Defines response code.
 */
public enum ResponseCode {
    Undefined(0x2000),
    OK(0x2001),
    GeneralError(0x2002),
    SessionNotOpen(0x2003),
    InvalidTransactionID(0x2004),
    OperationNotSupported(0x2005),
    ParameterNotSupported(0x2006),
    IncompleteTransfer(0x2007),
    InvalidStorageID(0x2008),
    InvalidObjectHandle(0x2009),
    DevicePropNotSupported(0x200A),
    InvalidObjectFormatCode(0x200B),
    StoreFull(0x200C),
    ObjectWriteProtected(0x200D),
    StoreReadOnly(0x200E),
    AccessDenied(0x200F),
    NoThumbnailPresent(0x2010),
    SelfTestFailed(0x2011),
    PartialDeletion(0x2012),
    StoreNotAvailable(0x2013),
    SpecificationByFormatUnsupported(0x2014),
    NoValidObjectInfo(0x2015),
    InvalidCodeFormat(0x2016),
    UnknownVendorCode(0x2017),
    CaptureAlreadyTerminated(0x2018),
    DeviceBusy(0x2019),
    InvalidParentObject(0x201A),
    InvalidDevicePropFormat(0x201B),
    InvalidDevicePropValue(0x201C),
    InvalidParameter(0x201D),
    SessionAlreadyOpen(0x201E),
    TransactionCanceled(0x201F),
    SpecificationOfDestinationUnsupported(0x2020),
    
    /**
     * These codes sit outside the standard block, but fromCode finds them like any other entry, so
     * adding a code only takes a new constant here.
     */
    AuthenticationFailed(0xA101),
    PasswordLengthOverMax(0xA102),
    PasswordIncludesInvalidCharacter(0xA103),
    InvalidObjectPropValue(0xA803),
    
    ;
    
    /**
     * Value compared in fromCode; set once by the constructor and never changed.
     */
    private int code;
    
    /** @param code the code */
    private ResponseCode(int code) {
        this.code = code;
    }
    
    /** @return the code */
    public int getCode() {
        return code;
    }
    
    /** @param code the value
     *  @return the response object that has the code or Undefined
     */
    public static ResponseCode fromCode(int code) {
        for (ResponseCode responseCode : ResponseCode.values()) {
            if (responseCode.getCode() == code) {
                return responseCode;
            }
        }
        // Reached for codes such as 0x2021 or 0xA104; the Undefined fallback shares its value
        // 0x2000 with a real code, so callers see the two the same way.
        Assertions.fail("unknown code [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }
}
