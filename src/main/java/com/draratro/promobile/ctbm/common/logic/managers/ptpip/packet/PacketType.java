package com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet;

/**
 * The PTP/IP packet type, the 32-bit field after the length in every packet header.
 */
public enum PacketType {
    /** Not a packet type; the reader's value before a header is read and for unknown codes. */
    InvalidValue(0x00000000),
    InitCommandRequestPacket(0x00000001),
    InitCommandAck(0x00000002),
    InitEventRequestPacket(0x00000003),
    InitEventAckPacket(0x00000004),
    InitFailPacket(0x00000005),
    OperationRequestPacket(0x00000006),
    OperationResponsePacket(0x00000007),
    EventPacket(0x00000008),
    StartDataPacket(0x00000009),
    DataPacket(0x0000000A),
    EndDataPacket(0x0000000C),
    ProbeRequestPacket(0x0000000D),
    ProbeResponsePacket(0x0000000E),
    ;

    private final int code;

    PacketType(int code) {
        this.code = code;
    }

    /** @return the code */
    public int getCode() {
        return code;
    }

    /** @param code the value
     *  @return the packet type that has the code or InvalidValue
     */
    public static PacketType fromCode(int code) {
        for (PacketType packetType : PacketType.values()) {
            if (packetType.getCode() == code) {
                return packetType;
            }
        }
        return InvalidValue;
    }
}
