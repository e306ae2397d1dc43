package com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

import java.util.UUID;

/**
 * The fields of an InitCommandAck, handed on by InitTransaction.
 */
public class InitAckData {
    private final UUID guid;
    private final String friendlyName;
    private final int protocolVersion;
    private final int sessionId;

    public InitAckData(UUID guid, String friendlyName, int protocolVersion, int connectionNumber) {
        this.guid = guid;
        this.friendlyName = friendlyName;
        this.protocolVersion = protocolVersion;
        this.sessionId = connectionNumber;
    }

    /** @return the connection number the InitEventRequest must carry */
    public int getSessionId() {
        return sessionId;
    }

    @Override
    public String toString() {
        return "[" + sessionId + ", " + guid + ", " + friendlyName + ", " + ValueFormatter.toHex(protocolVersion) + "]";
    }
}
