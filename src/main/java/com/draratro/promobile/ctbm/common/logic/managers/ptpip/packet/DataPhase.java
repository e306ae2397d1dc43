package com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet;

/**
 * The data phase on transaction. DataOutPhase is the direction from Initiator to Responder.
 */
public enum DataPhase {
    /** Undefined dataphase. */
    UnknownDataPhase(0x00000000),
    /** No data or data is transferrred from Responder to Initiator. */
    NoDataOrDataInPhase(0x00000001),
    /** Data is transferred from Initiator to Responder. */
    DataOutPhase(0x00000002);
    
    /**
     * The value returned by getCode for the phase. Unlike the other code enums, there is no
     * reverse lookup from a code.
     */
    private int code;
    
    DataPhase(int code) {
        this.code = code;
    }
    
    /** @return the code */
    public int getCode() {
        return code;
    }
}
