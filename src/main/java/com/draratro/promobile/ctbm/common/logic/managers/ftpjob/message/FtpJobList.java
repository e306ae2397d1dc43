/*
 * Decodes the job-list reply. A header of two 32-bit fields points to the payload, which holds a
 * version, a sync id, a record count and the records themselves. parse passes each record to
 * FtpJobInfo.parse with the payload version. The resulting list can be searched by job id or
 * extended with addJob.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

/**
 * FtpJobList
 * 
 */
public class FtpJobList {

    private static final byte[] reserved = new byte[2];

    private final int version;
    private final long syncId;
    private final List<FtpJobInfo> jobs;

    private FtpJobList(int headOffset, int headLength, int version, long syncId,
            List<FtpJobInfo> jobs) {
        this.version = version;
        this.syncId = syncId;
        this.jobs = jobs;
    }

    /**
     * parse
     * 
     * @param buf buf
     * 
     * @return FtpJobList
     */
    public static FtpJobList parse(ByteBuffer buf) {
        final int offset = buf.position();

        // The first field is the payload start offset relative to the header start, read unsigned;
        // a value that does not fit an int makes parse return null.
        final long headOffset = buf.getInt() & 0xffffffffL;
        if (headOffset > Integer.MAX_VALUE) {
            return null;
        }
        final int headOffsetBy4Bytes = (int) headOffset;

        final long headLength = buf.getInt() & 0xffffffffL;
        if (headLength > Integer.MAX_VALUE) {
            return null;
        }
        final int headerLengthBy4Bytes = (int) headLength;

        // The offset must land inside the buffer; the position then jumps past any padding to the
        // payload.
        if (headOffsetBy4Bytes > buf.limit() - offset) {
            return null;
        }
        ((Buffer) buf).position(offset + headOffsetBy4Bytes);

        buf.position();
        // The version is an unsigned 16-bit value and decides which record layout FtpJobInfo.parse
        // expects.
        final int version = buf.getShort() & 0xFFFF;
        buf.get(reserved);
        final long syncId = buf.getInt() & 0xffffffffL;
        final long listNum = buf.getInt() & 0xffffffffL;
        PtpLogger.logValues("syncID=" + syncId + ", listNum=" + listNum);

        final List<FtpJobInfo> jobs = new LinkedList<FtpJobInfo>();

        // Parsing stops at the first record that fails its length check, so the list may hold
        // fewer than listNum entries; records parsed before it are kept.
        for (long id = 0; id < listNum; id++) {
            final FtpJobInfo info = FtpJobInfo.parse(buf, version);
            if (info == null) {
                break;
            }
            jobs.add(info);
        }

        return new FtpJobList(headOffsetBy4Bytes, headerLengthBy4Bytes, version, syncId, jobs);
    }

    /**
     * getSyncId
     * 
     * @return syncId
     */
    public long getSyncId() {
        return this.syncId;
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
     * getJobs
     * 
     * @return jobs
     */
    public List<FtpJobInfo> getJobs() {
        return this.jobs;
    }

    /**
     * findJob
     * 
     * @param jobId jobId
     * @return FtpJobInfo
     */
    public FtpJobInfo findJob(long jobId) {
        // Linear search that returns the first record with a matching id, or null when none
        // matches.
        for (FtpJobInfo job : this.jobs) {
            if (job.getJobId() == jobId) {
                return job;
            }
        }
        return null;
    }

    /**
     * addJob
     * 
     * @param info info
     */
    public void addJob(FtpJobInfo info) {
        this.jobs.add(info);
    }

}
