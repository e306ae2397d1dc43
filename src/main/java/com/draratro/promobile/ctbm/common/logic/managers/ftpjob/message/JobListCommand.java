package com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.List;

/**
 * JobListCommand
 * 
 */
public class JobListCommand {

    private final int version;

    private final List<TransferJob> jobs;

    private JobListCommand(int version, List<TransferJob> jobs) {
        this.version = version;
        this.jobs = jobs;
    }

    /**
     * create
     * 
     * @param version version
     * @param jobs jobs
     * 
     * @return JobListCommand
     */
    public static JobListCommand create(int version, List<TransferJob> jobs) {
        return new JobListCommand(version, jobs);
    }

    /**
     * getVersion
     * 
     * @return version
     */
    public int getVersion() {
        return this.version;
    }

    /**
     * toBytes
     * 
     * @return byte[]
     */
    public byte[] toBytes() {
        // Frame layout: a 4-byte payload start offset, a 4-byte list size, zero padding, then
        // version (u16), 2 reserved bytes, a job count (u32) and the job records.
        final int listNum = this.jobs.size();
        int length = 0;
        final List<byte[]> jobsData = new LinkedList<byte[]>();

        length += 8; // version + reserved + list number
        for (final TransferJob job : this.jobs) {
            // Each job is serialized with this command's version, so its record layout matches the
            // version field written below.
            final byte[] data = job.toBytes(getVersion());
            jobsData.add(data);
            length += data.length;
        }
        // Example: one 17-byte job gives length 25 and unpaddedLen 33. That rounds to 40, so
        // padding is 7 and the offset field is 15.
        final int unpaddedLen = length + 4 + 4;
        // round the whole packet up to a multiple of 8 bytes
        final int deviceJobListLen = (unpaddedLen % 8 == 0) ? unpaddedLen : (unpaddedLen / 8 + 1) * 8;
        final int paddingbytes = deviceJobListLen - unpaddedLen;

        final ByteBuffer buf = ByteBuffer.allocate(deviceJobListLen).order(ByteOrder.LITTLE_ENDIAN);
        // The offset is counted from the start of the packet: the 8 header bytes plus the padding.
        // The padding bytes stay zero from allocation.
        buf.putInt(paddingbytes + 8); // Payload Start Offset
        buf.putInt(length); // List Size
        ((Buffer) buf).position(buf.position() + paddingbytes); // Padding

        buf.putShort((short) getVersion()); // Version Number
        ((Buffer) buf).position(buf.position() + 2); // Reserved
        buf.putInt(listNum); // List Number
        for (final byte[] job : jobsData) {
            buf.put(job);
        }

        ((Buffer) buf).flip();

        return buf.array();
    }

}
