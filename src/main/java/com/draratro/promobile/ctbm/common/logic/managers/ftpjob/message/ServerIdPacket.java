/*
 * Encodes one server id as a little-endian list entry for ServerIdListPacket: a 4-byte id,
 * preceded from version 101 by a 4-byte length that counts itself.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * ServerIdPacket
 * 
 */
public class ServerIdPacket {

    private final long serverId;

    private ServerIdPacket(long serverId) {
        this.serverId = serverId;
    }

    /**
     * create
     * 
     * @param serverId server id.
     * 
     * @return ServerIdPacket object.
     */
    public static ServerIdPacket create(long serverId) {
        return new ServerIdPacket(serverId);
    }

    /**
     * toBytes
     * 
     * @param version version
     * 
     * @return byte[]
     */
    public byte[] toBytes(int version) {
        final int size = getSize(version);
        final ByteBuffer buf = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        if (version >= 101) {
            buf.putInt((int) (size & 0xffffffffL));
        }
        // Only the low 32 bits of the id are written, so an id above 0xFFFFFFFF loses its upper
        // bits.
        buf.putInt((int) (0xffffffffL & this.serverId));
        ((Buffer) buf).flip();

        return buf.array();
    }

    /**
     * getSize
     * 
     * @param version version
     * 
     * @return size
     */
    public int getSize(int version) {
        // Must match what toBytes writes, because the buffer is allocated at exactly this size: 8
        // bytes from version 101, 4 bytes before it.
        int size = 0;
        if (version >= 101) {
            size += 4; // length
        }

        size += 4; // server id

        return size;
    }

}
