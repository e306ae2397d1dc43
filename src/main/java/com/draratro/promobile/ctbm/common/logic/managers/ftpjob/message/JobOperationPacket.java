/*
 * Builds a little-endian request that applies an operation code to the jobs chosen by a JobScope.
 * toBytes writes an 8-byte header holding the payload start offset and the list size. Zero padding
 * follows and brings the total to a multiple of 8. Then come the operation code, two reserved
 * bytes, a list count and, for Individual scope only, the bytes of each job id.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.JobScope;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.List;

/**
 * JobOperationPacket
 * 
 */
public class JobOperationPacket {

    private final int operation;
    private final JobScope jobMode;
    private final List<JobIdPacket> jobIds;

    private JobOperationPacket(int operation, JobScope jobMode, List<JobIdPacket> jobIds) {
        this.operation = operation;
        this.jobMode = jobMode;
        this.jobIds = jobIds;
    }

    /**
     * create
     * 
     * @param operation operation
     * @param jobMode jobMode
     * @param jobIds jobIds
     * 
     * @return JobOperationPacket
     */
    public static JobOperationPacket create(int operation, JobScope jobMode, List<JobIdPacket> jobIds) {
        return new JobOperationPacket(operation, jobMode, jobIds);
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
        // Individual sends the number of ids; All and FinishedAll send -1, written as 0xFFFFFFFF;
        // any other scope sends 0 and no ids.
        int opListNum = -1;

        switch (this.jobMode) {
        case Individual:
            opListNum = this.jobIds.size();
            break;
        case All:
        case FinishedAll:
            opListNum = -1;
            break;
        default:
            opListNum = 0;
            break;
        }

        int length = 0;
        List<byte[]> dataList = null;
        length += 8; // operation + reserved + list number
        if (this.jobMode == JobScope.Individual) {
            dataList = new LinkedList<byte[]>();
            for (final JobIdPacket jobId : this.jobIds) {
                final byte[] data = jobId.toBytes(getOperation());
                dataList.add(data);
                length += data.length;
            }
        }
        // The eight header bytes are added before rounding. With no ids, length is 8, which gives
        // 16 bytes and no padding. With one 4-byte id, length is 12, so 20 rounds up to 24 and the
        // padding is 4.
        final int unpaddedLen = length + 4 + 4;
        // round the whole packet up to a multiple of 8 bytes
        final int deviceJobListLen = (unpaddedLen % 8 == 0) ? unpaddedLen : (unpaddedLen / 8 + 1) * 8;
        final int paddingbytes = deviceJobListLen - unpaddedLen;

        final ByteBuffer buf = ByteBuffer.allocate(deviceJobListLen).order(ByteOrder.LITTLE_ENDIAN);
        // The start offset skips the 8 header bytes plus the padding, for example 12 in the one-id
        // case, the same offset rule that FtpJobList.parse follows when it reads replies.
        buf.putInt(paddingbytes + 8); // Payload Start Offset
        buf.putInt(length); // List Size
        ((Buffer) buf).position(buf.position() + paddingbytes); // Padding

        buf.putShort((short) getOperation()); // Operation Code
        ((Buffer) buf).position(buf.position() + 2); // Reserved
        buf.putInt(opListNum); // Operation List Number
        if (dataList != null) {
            for (byte[] data : dataList) {
                buf.put(data);
            }
        }

        ((Buffer) buf).flip();

        return buf.array();
    }

}
