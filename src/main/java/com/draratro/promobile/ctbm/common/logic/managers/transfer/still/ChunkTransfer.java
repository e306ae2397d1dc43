package com.draratro.promobile.ctbm.common.logic.managers.transfer.still;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.GetPartialObjectRequest;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.ObjectKind;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ThreadHelper;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class is responsible to send the GetPartialObject request and read the response.
 *
 */
public class ChunkTransfer extends StillTransfer {

    /**
     * Constant to define the chunk size in partialObject request.
     */
    private static final int CHUNK_SIZE_LIMIT = 512 * 1024;
    /**
     * Total data size.
     */
    private final int totalSize;
    /**
     * Current chunk size.
     */
    private int chunkSize;
    /**
     * Current chunk offset. Initial value is 0.
     */
    private int offset;
    /**
     * Current chunk buffer.
     */
    private ByteBuffer chunk;

    /**
     * File name from the header data
     */
    private final String fileName;

    /**
     * Constructor
     *
     * @param session An active PTP session
     * @param header Header data
     * @param ctm The ctm who created this transfer
     * @param cancellationFlag Transfer cancellation flag
     */
    public ChunkTransfer(OperationQueue session, ByteBuffer header, StillTransferManager ctm, AtomicBoolean cancellationFlag) {
        super(session, ctm, cancellationFlag);

        ImageInfo info = ImageInfo.parse(header);
        this.totalSize = info.getFileSize();
        this.fileName = info.getFileName();

        // Chunks are at most 512 KiB (524,288 bytes). Example: a 1,300,000-byte file is fetched as
        // 524,288, then 524,288, then 251,424 bytes.
        chunkSize = nextChunkSize();

        PtpLogger.logValues(fileName, totalSize);

        // The first chunk request is enqueued from the constructor. Later requests are enqueued by
        // nextStage.
        session.enqueue(GetPartialObjectRequest.create(
                ObjectKind.Still, offset, chunkSize, ctm));
    }

    /**
     * Get the next chunk's size.
     *
     * @return Next chunk's size
     */
    private int nextChunkSize() {
        int nextSize = this.totalSize - this.offset;

        PtpLogger.logValues(nextSize, this.offset, this.totalSize);

        return nextSize > CHUNK_SIZE_LIMIT ? CHUNK_SIZE_LIMIT : nextSize;
    }

    /**
     * Notifies the observer about the data offset, data size and the data.
     */
    private void deliverChunk() {
        // array() returns the whole backing array. Clearing the field makes the next onData
        // allocate a fresh buffer, so the posted array is not overwritten.
        final byte[] chunkData = this.chunk.array();
        final int chunkOffset = this.offset;
        this.chunk = null;

        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                if (active) {
                    return;
                }

                // offset is captured before posting, after onSuccess has advanced it, so listeners
                // get the position just past this chunk.
                manager.dispatchChunk(
                        fileName,
                        chunkOffset,
                        totalSize,
                        chunkData);
            }
        });
    }

    /**
     * Notifies the listener that the active file transfer has completed.
     */
    private void notifyFileComplete() {
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                if (active) {
                    return;
                }

                manager.dispatchFileName(fileName);
            }
        });
    }

    @Override
    public StillTransfer nextStage() {
        PtpLogger.logValues(offset, totalSize);

        // Completion needs offset to equal totalSize exactly.
        if (this.offset == this.totalSize) {
            notifyFileComplete();
            return null;
        }

        // Cancellation is checked only between chunks. Returning null lets the manager switch to
        // the free-handle stage.
        if (cancelled.get()) {
            return null;
        }

        this.chunkSize = nextChunkSize();

        session.enqueue(GetPartialObjectRequest.create(
                ObjectKind.Still, this.offset, this.chunkSize, manager));

        // Returning this same object tells the manager the file is still in progress, so no
        // onChunkTransferStarted is sent.
        return this;
    }

    @Override
    public void onData(OperationCode code, long length, long lengthTotal, byte[] val) {
        PtpLogger.logValues(code);
        if (this.chunk == null) {
            // Sized from the announced total, clamped between 0 and the requested chunk size.
            this.chunk = ByteBuffer.allocate((int) Math.min(Math.max(lengthTotal, 0L), (long) this.chunkSize));
            this.chunk.order(ByteOrder.LITTLE_ENDIAN);
        }

        this.chunk.put(val);
    }

    @Override
    public void onSuccess(OperationCode code) {
        PtpLogger.logValues(code);
        ((Buffer) this.chunk).flip();
        // The offset advances by the requested chunk size, not by the number of bytes received.
        this.offset += this.chunkSize;

        deliverChunk();
    }
}
