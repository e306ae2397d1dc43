/*
 * Decodes one job record from a job-list reply buffer and keeps its fields for lookup and refresh.
 * FtpJobList.parse calls parse repeatedly on the same buffer, so parse must leave the position at
 * the start of the next record. From version 101, a leading length field makes that possible, and
 * the record also carries two extra names. getJobStatus and getSlotId turn the raw status and slot
 * integers into enums, while getStatusCode and getSlotCode return the raw values that updateFrom
 * copies from a newer record.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * FtpJobInfo
 * 
 */
public class FtpJobInfo {

    private long jobId;
    private long serverId;
    private int slotId;
    private int jobStatus;
    private int chunkNum;
    private long fileSize;
    private long transferSize;
    private String clipName;
    private String mainName;
    private String metaName;

    private FtpJobInfo(long jobId, long serverId, int slotId, int jobStatus, int chunkNum,
            long fileSize, long transferSize, String clipName, String mainName, String metaName) {
        this.jobId = jobId;
        this.serverId = serverId;
        this.slotId = slotId;
        this.jobStatus = jobStatus;
        this.chunkNum = chunkNum;
        this.fileSize = fileSize;
        this.transferSize = transferSize;
        this.clipName = clipName;
        this.mainName = mainName;
        this.metaName = metaName;
    }

    /**
     * parse
     * 
     * @param buf buf
     * @param version version
     * 
     * @return FtpJobInfo
     */
    public static FtpJobInfo parse(ByteBuffer buf, int version) {
        // Record start, used both to measure the bytes consumed and to locate the next record.
        final int offset = buf.position();

        long length = 0;
        // Version 101 and later prefix each record with its total length, counted from the record
        // start and including this field.
        if (version >= 101) {
            length = buf.getInt() & 0xffffffffL;
        }

        // Unsigned 32-bit fields are widened to long by masking, so 0xFFFFFFFF reads as 4294967295
        // rather than -1.
        final long jobId = buf.getInt() & 0xffffffffL;
        final long serverId = buf.getInt() & 0xffffffffL;
        final int slotId = buf.getInt();

        final int jobStatus = buf.getInt();
        final int chunkNum = buf.getInt();
        // The two 64-bit sizes are stored as read; the log prints them unsigned, so a value with
        // the top bit set shows as a large positive number.
        final long fileSize = buf.getLong();

        final long transferSize = buf.getLong();
        // Each name is preceded by an unsigned one-byte count, so a name field spans at most 255
        // bytes including its terminator.
        final String clipName = readString(buf, buf.get() & 0xff);

        // Before version 101 these names are not in the record and stay empty.
        String mainName = "";
        String metaName = "";
        if (version >= 101) {
            mainName = readString(buf, buf.get() & 0xff);
            metaName = readString(buf, buf.get() & 0xff);
        }

        PtpLogger.logValues("jobID=" + jobId + ", serverId=" + serverId + ", slotId=" + slotId
                + ", jobStatus=" + jobStatus + ", chunkNum=" + chunkNum + ", fileSize="
                + Long.toUnsignedString(fileSize) + ", transferSize="
                + Long.toUnsignedString(transferSize) + ", clipName=" + clipName + ", mainName="
                + mainName + ", metaName=" + metaName);

        if (version >= 101) {
            final int consumed = buf.position() - offset;
            // The declared length must cover at least the bytes already read and must not run past
            // the buffer limit; otherwise null is returned, which stops FtpJobList from reading
            // more records. If it is valid, the position jumps to offset plus length and skips any
            // trailing bytes: a length of 80 with 70 bytes consumed skips 10.
            if (length < consumed || length > buf.limit() - offset) {
                return null;
            }
            // pointer to next Info.
            ((Buffer) buf).position(offset + (int) length);
        }

        return new FtpJobInfo(jobId, serverId, slotId, jobStatus, chunkNum, fileSize,
                transferSize, clipName, mainName, metaName);
    }

    /**
     * updateFrom
     * 
     * @param info info
     * @param version version
     */
    public void updateFrom(FtpJobInfo info, int version) {
        // Copies every field from info, but copies the two names only for version 101 and later,
        // so an older list keeps the names already held.
        this.jobId = info.getJobId();
        this.serverId = info.getServerId();
        this.slotId = info.getSlotCode();
        this.jobStatus = info.getStatusCode();
        this.chunkNum = info.getChunkNum();
        this.fileSize = info.getFileSize();
        this.transferSize = info.getTransferSize();
        this.clipName = info.getClipName();
        if (version >= 101) {
            this.mainName = info.getMainName();
            this.metaName = info.getMetaName();
        }
    }

    /**
     * getJobId
     * 
     * @return jobId
     */
    public long getJobId() {
        return this.jobId;
    }

    /**
     * getJobStatus
     * 
     * @return JobStatus
     */
    public JobStatus getJobStatus() {
        // If bit 0x00010000 is set, the result is Error whatever other bits are set, so 0x00010200
        // is Error, not Transfering. Otherwise the whole value must equal one of the four single
        // flags; a combination such as 0x00000300, or any other value, gives Invalid.
        JobStatus status = JobStatus.Invalid;
        if ((this.jobStatus & 0x00010000) != 0) {
            status = JobStatus.Error;
        } else {
            switch (this.jobStatus) {
            case 0x00000100:
                status = JobStatus.Waiting;
                break;
            case 0x00000200:
                status = JobStatus.Transfering;
                break;
            case 0x00000400:
                status = JobStatus.Completed;
                break;
            case 0x00000800:
                status = JobStatus.Aborted;
                break;
            default:
                break;
            }
        }
        return status;
    }

    /**
     * getStatusCode
     * 
     * @return jobStatus
     */
    public int getStatusCode() {
        return this.jobStatus;
    }

    /**
     * getMainName
     * 
     * @return mainName
     */
    public String getMainName() {
        return this.mainName;
    }

    /**
     * getMetaName
     * 
     * @return metaName
     */
    public String getMetaName() {
        return this.metaName;
    }

    /**
     * getServerId
     * 
     * @return serverId
     */
    public long getServerId() {
        return this.serverId;
    }

    /**
     * getSlotId
     * 
     * @return SlotId
     */
    public SlotId getSlotId() {
        // A code that SlotId does not know goes through the failure path of SlotId.fromCode;
        // getSlotCode returns the raw integer instead.
        return SlotId.fromCode(this.slotId);
    }

    /**
     * getSlotCode
     * 
     * @return slotId
     */
    public int getSlotCode() {
        return this.slotId;
    }

    /**
     * getFileSize
     * 
     * @return fileSize
     */
    public long getFileSize() {
        return this.fileSize;
    }

    /**
     * getTransferSize
     * 
     * @return transferSize
     */
    public long getTransferSize() {
        return this.transferSize;
    }

    private static String readString(ByteBuffer buf, int numChars) {
        // A zero count means the field has no bytes at all, not even a terminator.
        if (numChars <= 0) {
            return "";
        }

        // All numChars bytes are consumed so that the buffer stays aligned with the next field.
        final byte[] bytes = new byte[numChars];
        for (int pos = 0; pos < numChars; pos++) {
            bytes[pos] = buf.get();
        }
        // The last byte is treated as the terminator and left out, and the rest are decoded with
        // the platform default charset, so a count of 1 yields an empty string.
        final String value = new String(bytes, 0, numChars - 1);
        PtpLogger.verbose("GetFtpJobInfo#getStrValue numChars=" + numChars + ", value=" + value);
        return value;
    }

    /**
     * getChunkNum
     * 
     * @return chunkNum
     */
    public int getChunkNum() {
        return this.chunkNum;
    }

    /**
     * getClipName
     * 
     * @return clipName
     */
    public String getClipName() {
        return this.clipName;
    }

}
