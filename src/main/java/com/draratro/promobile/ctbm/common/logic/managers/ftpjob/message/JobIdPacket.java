/*
 * Encodes one job id as a little-endian list entry. It is a 4-byte id, preceded from version 101
 * by a 4-byte length that counts itself, so the array is 8 bytes long from version 101 and 4 bytes
 * before it.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * JobIdPacket
 * 
 */
public class JobIdPacket {

    private final long jobId;

    private JobIdPacket(long jobId) {
        this.jobId = jobId;
    }

    /**
     * create
     * 
     * @param jobId jobId
     * 
     * @return JobIdPacket
     */
    public static JobIdPacket create(long jobId) {
        return new JobIdPacket(jobId);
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
        // Only the low 32 bits of the id are written.
        buf.putInt((int) (0xffffffffL & this.jobId));
        ((Buffer) buf).flip();

        // array() returns the whole backing array, which getSize sized exactly, so the flip does
        // not change the result.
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
        int size = 0;
        if (version >= 101) {
            size += 4; // length
        }

        size += 4; // job id

        return size;
    }

}
