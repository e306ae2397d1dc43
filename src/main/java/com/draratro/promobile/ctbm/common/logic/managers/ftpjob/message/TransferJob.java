/*
 * Describes one file-transfer request and serializes it into the little-endian entry that
 * JobListCommand places in its job list. create only stores the values after logging them. getSize
 * computes the exact entry size, and toBytes allocates that many bytes and fills them, so the two
 * methods must agree field by field. From version 101 the entry starts with its own length and
 * adds a frame range, duration, destination name, last update, umid, codec and two action bytes.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message;

import app.util.StringUtils;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * TransferJob
 * 
 */
public class TransferJob {

    private final long serverId;
    /**
     * Must be non-null when toBytes runs, because its code is written unconditionally; the same
     * holds for completeAction and deleteAction from version 101.
     */
    private final SlotId sourceSlot;
    private final String clipPath;
    private final String metaPath;
    private final String smiPath;
    private final String transferDir;
    private final long inFrame;
    private final long outFrame;
    private final long duration;
    private final String destClipName;
    private final String lastUpdate;
    /**
     * Written as raw bytes behind a one-byte count, with no terminator, unlike the string fields.
     */
    private final byte[] umid;
    private final long videoCodec;
    private final ActionType completeAction;
    private final ActionType deleteAction;

    private TransferJob(long serverId, SlotId sourceSlot, String clipPath, String metaPath,
            String smiPath, String transferDir, long inFrame, long outFrame, long duration,
            String destClipName, String lastUpdate, byte[] umid, long videoCodec,
            ActionType completeAction, ActionType deleteAction) {
        this.serverId = serverId;
        this.sourceSlot = sourceSlot;
        this.clipPath = clipPath;
        this.metaPath = metaPath;
        this.smiPath = smiPath;
        this.transferDir = transferDir;
        this.inFrame = inFrame;
        this.outFrame = outFrame;
        this.duration = duration;
        this.destClipName = destClipName;
        this.lastUpdate = lastUpdate;
        this.umid = umid;
        this.videoCodec = videoCodec;
        this.completeAction = completeAction;
        this.deleteAction = deleteAction;
    }

    /**
     * create
     * 
     * @param serverId serverId
     * @param sourceSlot sourceSlot
     * @param clipPath clipPath
     * @param metaPath metaPath
     * @param smiPath smiPath
     * @param transferDir transferDir
     * @param inFrame inFrame
     * @param outFrame outFrame
     * @param duration duration
     * @param destClipName destClipName
     * @param lastUpdate lastUpdate
     * @param umid umid
     * @param videoCodec videoCodec
     * @param completeAction completeAction
     * @param deleteAction deleteAction
     * 
     * @return TransferJob
     */
    public static TransferJob create(long serverId, SlotId sourceSlot, String clipPath,
            String metaPath, String smiPath, String transferDir, long inFrame, long outFrame,
            long duration, String destClipName, String lastUpdate, byte[] umid, long videoCodec,
            ActionType completeAction, ActionType deleteAction) {
        PtpLogger.logValues("serverId=" + serverId + ", sourceSlot=" + sourceSlot + ", clipPath="
                + clipPath + ", metaPath=" + metaPath + ", smiPath=" + smiPath + ", transferDir="
                + transferDir + ", inFrame=" + inFrame + ", outFrame=" + outFrame + ", duration="
                + duration + ", destClipName=" + destClipName + ", lastUpdate=" + lastUpdate
                + ", umid=" + umid + ", videoCodec=" + videoCodec + ", completeAction="
                + completeAction + ", deleteAction=" + deleteAction);

        return new TransferJob(serverId, sourceSlot, clipPath, metaPath, smiPath, transferDir,
                inFrame, outFrame, duration, destClipName, lastUpdate, umid, videoCodec,
                completeAction, deleteAction);
    }

    /**
     * getSize
     * 
     * @param version version
     * 
     * @return size
     */
    public int getSize(int version) {
        // With every string empty and umid null, the size is 13 bytes before version 101 and 38
        // bytes from version 101.
        int size = 0;
        if (version >= 101) {
            size += 4; // length
        }

        // After the id and slot, each string costs its count prefix plus, when non-empty, its
        // default-charset bytes and a NUL: clipPath "A001" adds 1 + 5 = 6 bytes. transferDir alone
        // has a two-byte prefix.
        size += 4; // server id
        size += 4; // slot
        // len clipPath + path + '\0'
        size += 1
                + (StringUtils.isNullOrEmpty(this.clipPath) ? 0 : (this.clipPath.getBytes().length + 1));
        // len metaPath + path + '\0'
        size += 1
                + (StringUtils.isNullOrEmpty(this.metaPath) ? 0 : (this.metaPath.getBytes().length + 1));
        // len smiPath + path + '\0'
        size += 1
                + (StringUtils.isNullOrEmpty(this.smiPath) ? 0 : (this.smiPath.getBytes().length + 1));        
        // len transferDir + path + '\0'
        size += 2
                + (StringUtils.isNullOrEmpty(this.transferDir) ? 0 : (this.transferDir.getBytes().length + 1));

        // These fields exist only from version 101; toBytes writes them under the same condition
        // and in the same order.
        if (version >= 101) {
            size += 4; // in frame
            size += 4; // out frame
            size += 4; // duration
            // len destClipName length + destClipName + '\0'
            size += 1
                    + (StringUtils.isNullOrEmpty(this.destClipName) ? 0 : (this.destClipName
                            .getBytes().length + 1));
            // len lastUpdate length + lastUpdate + '\0'
            size += 1
                    + (StringUtils.isNullOrEmpty(this.lastUpdate) ? 0 : (this.lastUpdate.getBytes().length + 1));
            // len umid
            size += 1 + (this.umid == null ? 0 : (this.umid.length & 0xFF));
            size += 4; // video codec
            size += 1; // complete action
            size += 1; // delete action
        }

        return size;
    }

    /**
     * toBytes
     * 
     * @param version version
     * 
     * @return byte[]
     */
    public byte[] toBytes(int version) {
        // The buffer is sized by getSize, so a byte written past that size would throw
        // BufferOverflowException; each put below mirrors one term of getSize.
        final int size = getSize(version);
        final ByteBuffer buf = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        if (version >= 101) {
            // The length field counts the whole entry, including itself.
            buf.putInt((int) (size & 0xffffffffL));
        }
        // Only the low 32 bits of the server id are sent.
        buf.putInt((int) (this.serverId & 0xffffffffL));
        // The slot is a full 32-bit code; MediaSLOT2 is written as 02 00 00 00.
        buf.putInt(this.sourceSlot.getCode());

        int length = 0;
        byte[] value = null;
        // A null or empty string is sent as a zero count with no bytes. Otherwise toCString adds
        // the NUL and the count includes it, so "A001" gives a count of 5 followed by 5 bytes.
        if (!StringUtils.isNullOrEmpty(this.clipPath)) {
            value = toCString(this.clipPath);
            length = value.length & 0xFF;
        }
        buf.put((byte) length);
        if (length > 0) {
            buf.put(value);
        }

        // value and length are reset before each field so that a skipped field cannot reuse the
        // bytes of the one before it.
        value = null;
        length = 0;
        if (!StringUtils.isNullOrEmpty(this.metaPath)) {
            value = toCString(this.metaPath);
            length = value.length & 0xFF;
        }
        buf.put((byte) length);
        if (length > 0) {
            buf.put(value);
        }        
        
        value = null;
        length = 0;
        if (!StringUtils.isNullOrEmpty(this.smiPath)) {
            value = toCString(this.smiPath);
            length = value.length & 0xFF;
        }
        buf.put((byte) length);
        if (length > 0) {
            buf.put(value);
        }                

        value = null;
        length = 0;
        if (!StringUtils.isNullOrEmpty(this.transferDir)) {
            value = toCString(this.transferDir);
            // transferDir alone uses a 16-bit count, matching the 2-byte prefix in getSize.
            length = value.length & 0xFFFF;
        }
        buf.putShort((short) length);
        if (length > 0) {
            buf.put(value);
        }

        if (version >= 101) {
            // Frame numbers and duration are cut to their low 32 bits.
            buf.putInt((int) (this.inFrame & 0xffffffffL));
            buf.putInt((int) (this.outFrame & 0xffffffffL));
            buf.putInt((int) (this.duration & 0xffffffffL));

            value = null;
            length = 0;
            if (!StringUtils.isNullOrEmpty(this.destClipName)) {
                value = toCString(this.destClipName);
                length = value.length & 0xFF;
            }
            buf.put((byte) length);
            if (length > 0) {
                buf.put(value);
            }

            value = null;
            length = 0;
            if (!StringUtils.isNullOrEmpty(this.lastUpdate)) {
                value = toCString(this.lastUpdate);
                length = value.length & 0xFF;
            }
            buf.put((byte) length);
            if (length > 0) {
                buf.put(value);
            }

            // A null umid is sent as a count of 0.
            length = this.umid == null ? 0 : (this.umid.length & 0xFF);
            buf.put((byte) length);
            if (length > 0) {
                buf.put(this.umid);
            }

            buf.putInt((int) (this.videoCodec & 0xffffffffL));
            // Each action code is sent as one byte, so Undefined's -1 goes out as 0xFF.
            buf.put((byte) (this.completeAction.getCode() & 0xFF));
            buf.put((byte) (this.deleteAction.getCode() & 0xFF));
        }

        ((Buffer) buf).flip();
        // array() returns the whole backing array, so the flip leaves the result unchanged.
        return buf.array();
    }

    private static byte[] toCString(String path) {
        // Uses the platform default charset, the same conversion that getSize measures, then
        // appends one zero byte.
        byte[] bytes = path.getBytes();
        ByteBuffer buf = ByteBuffer.allocate(bytes.length + 1).order(ByteOrder.LITTLE_ENDIAN);
        buf.put(bytes);
        buf.put((byte) 0);
        return buf.array();
    }

}
