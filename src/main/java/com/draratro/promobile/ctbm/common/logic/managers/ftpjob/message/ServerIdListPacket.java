package com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.List;

/**
 * ServerIdListPacket
 * 
 * 
 */
public class ServerIdListPacket {

    private final int operation;
    private final List<ServerIdPacket> serverIds;

    private ServerIdListPacket(int operation, List<ServerIdPacket> serverIds) {
        this.operation = operation;
        this.serverIds = serverIds;
    }

    /**
     * create
     * 
     * @param operation operation
     * @param serverIds serverIds
     * 
     * @return ServerIdListPacket
     */
    public static ServerIdListPacket create(int operation, List<ServerIdPacket> serverIds) {
        return new ServerIdListPacket(operation, serverIds);
    }

    /**
     * getOperation
     * 
     * @return operation
     */
    public int getOperation() {
        return this.operation;
    }

    /**
     * toBytes
     * 
     * @return byte[]
     */
    public byte[] toBytes() {
        // Uses the same frame as JobListCommand: payload start offset, list size, padding,
        // operation (u16), 2 reserved bytes, count (u32), then the records.
        final int listNum = this.serverIds.size();
        int length = 0;
        final List<byte[]> dataList = new LinkedList<byte[]>();

        length += 8; // operation + reserved + list number
        for (final ServerIdPacket jobId : this.serverIds) {
            final byte[] data = jobId.toBytes(getOperation());
            dataList.add(data);
            length += data.length;
        }

        // Example: an empty server list gives length 8 and unpaddedLen 16, so padding is 0, the
        // offset field is 8 and the packet is 16 bytes.
        final int unpaddedLen = length + 4 + 4;
        // round the whole packet up to a multiple of 8 bytes
        final int deviceJobListLen = (unpaddedLen % 8 == 0) ? unpaddedLen : (unpaddedLen / 8 + 1) * 8;
        final int paddingbytes = deviceJobListLen - unpaddedLen;
        final ByteBuffer buf = ByteBuffer.allocate(deviceJobListLen).order(ByteOrder.LITTLE_ENDIAN);
        // The offset is counted from the packet start: 8 header bytes plus the padding, which
        // stays zero from allocation.
        buf.putInt(paddingbytes + 8); // Payload Start Offset
        buf.putInt(length); // List Size
        ((Buffer) buf).position(buf.position() + paddingbytes); // Padding

        // Only the low 16 bits of the operation are sent.
        buf.putShort((short) getOperation()); // Operation Code
        ((Buffer) buf).position(buf.position() + 2); // Reserved
        buf.putInt(listNum); // Server ID List Number
        for (final byte[] data : dataList) {
            buf.put(data);
        }

        ((Buffer) buf).flip();

        return buf.array();
    }

}
