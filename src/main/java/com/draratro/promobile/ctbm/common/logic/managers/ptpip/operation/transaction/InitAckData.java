/*
 * Holds the four values read from an InitCommandAck in final fields. Only the connection number
 * has a getter, and toString gives all four for logging.
 */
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
    private final int connectionNumber;

    public InitAckData(UUID guid, String friendlyName, int protocolVersion, int connectionNumber) {
        this.guid = guid;
        this.friendlyName = friendlyName;
        this.protocolVersion = protocolVersion;
        this.connectionNumber = connectionNumber;
    }

    /** @return the connection number the InitEventRequest must carry */
    public int getConnectionNumber() {
        return connectionNumber;
    }

    @Override
    public String toString() {
        // The order is connection number, GUID, friendly name, then protocol version. Only the
        // version goes through ValueFormatter.toHex; the other three use their default string
        // forms.
        return "[" + connectionNumber + ", " + guid + ", " + friendlyName + ", " + ValueFormatter.toHex(protocolVersion) + "]";
    }
}
