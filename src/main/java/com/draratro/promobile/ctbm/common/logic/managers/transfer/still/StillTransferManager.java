package com.draratro.promobile.ctbm.common.logic.managers.transfer.still;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DevicePropCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.camera.control.property.DevicePropCache;
import com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop.DevicePropInfo;
import com.draratro.promobile.ctbm.common.logic.managers.camera.property.value.FlaggedValue;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class is responsible to handle and dispatch the still image transfer.
 *
 */
public class StillTransferManager extends ToggleComponent
        implements OperationTransaction.ResponseCallback, DevicePropCache.CacheListener {
    /**
     * The transfer event listener
     */
    public interface Listener {
        /**
         * Called after a transfer process has completed.
         */
        void onComplete();

        /**
         * Notifies about an error response.
         * @param responseCode Response code
         */
        void onError(ResponseCode responseCode);

        /**
         * Notifies about arrival of a file name.
         * @param fileName File name
         */
        void onFileName(String fileName);

        /**
         * Notifies about arrival of a data chunk.
         * @param offset Position of the chunk
         * @param totalSize Total size of the data
         * @param chunk Data chunk
         * @param fileName Name of the file for which the transfer is in progress
         */
        void onChunk(String fileName, long offset, long totalSize, byte [] chunk);

        /**
         * Notifies about available transfer objects.
         * @param transferEnabled {@code true} if a new transfer is possible
         * @param objectCount Number of available objects to be transferred.
         */
        void onStatus(boolean transferEnabled, long objectCount);

        /**
         * Called when the chunk transfer of a new file begins.
         */
        void onChunkTransferStarted();
    }

    private final OperationQueue session;
    /**
     * Listeners receive every dispatch in the order they were added.
     */
    private final List<Listener> listeners = new LinkedList<>();
    private final DevicePropCache host;
    /**
     * A single flag is handed to every stage this manager creates.
     */
    private AtomicBoolean cancelled = new AtomicBoolean();
    private StillTransfer currentTransfer;
    private boolean transferEnabled;

    /**
     * Constructor.
     *
     * @param silSession An active PTP/IP session.
     * @param host Device property host
     */
    public StillTransferManager(OperationQueue silSession, DevicePropCache host) {
        PtpLogger.logMethod();

        this.session = silSession;
        this.host = host;
    }

    /**
     * Starts a new header transfer if transfer is enabled.
     */
    private void startNextTransfer() {
        if (!Assertions.assertNull(currentTransfer, "mState")) {
            return;
        }

        PtpLogger.logValues(transferEnabled);

        // transferEnabled comes from the camera status handled in onCacheUpdated.
        if (!transferEnabled) {
            return;
        }

        // The header stage enqueues its request from its constructor.
        currentTransfer = new HeaderTransfer(session, this, cancelled);
    }

    @Override
    public synchronized void onError(OperationCode code, ResponseCode resCode) {
        if (active) {
            return;
        }

        // The stage reports the error first. Only then does the manager pick the next stage.
        currentTransfer.onError(code, resCode);

        // After an error with cancellation set, a free-handle stage follows. Otherwise the current
        // stage is dropped.
        if (cancelled.get()) {
            currentTransfer = new ThumbnailTransfer(session, this, cancelled);
        } else {
            currentTransfer = null;
            startNextTransfer();
        }
    }

    @Override
    public synchronized void onSuccess(OperationCode code) {
        if (active) {
            return;
        }

        // onSuccess must run before nextStage. The header stage flips its buffer there, and the
        // chunk stage advances the offset that nextStage reads.
        currentTransfer.onSuccess(code);

        // Kept so the manager can tell whether nextStage returned the same chunk stage or a new
        // one.
        StillTransfer old = currentTransfer;

        currentTransfer = currentTransfer.nextStage();

        if (currentTransfer == null) {
            if (cancelled.get()) {
                currentTransfer = new ThumbnailTransfer(session, this, cancelled);
            } else {
                startNextTransfer();
            }
        } else if (currentTransfer instanceof ChunkTransfer && !currentTransfer.equals(old)) {
            // A chunk transfer for a new file has started
            for (Listener listener : listeners) {
                // Sent only when a new ChunkTransfer begins, which happens right after a header. A
                // continuing chunk stage sends none.
                listener.onChunkTransferStarted();
            }
        }
    }

    @Override
    public void onCacheError(ResponseCode resCode) {
        // No action on a cache error
    }

    @Override
    public void activate() {
        super.activate();

        // The field is copied to a local, so the null check and the call use the same reference.
        ToggleComponent currTransfer = currentTransfer;
        if (currTransfer != null) {
            currTransfer.activate();
        }
    }

    /**
     * Registers this manager as a listener of the device property cache.
     */
    public void attach() {
        PtpLogger.logMethod();

        // After this call, cache updates arrive through onCacheUpdated and drive the transfers.
        host.addListener(this);
    }

    /**
     * Adds a listener of the transfer events.
     * @param listener The listener
     */
    public synchronized void addListener(Listener listener) {
        PtpLogger.logMethod();
        listeners.add(listener);
    }

    /**
     * Notifies the listeners about the completed transfers.
     */
    synchronized void finishAll() {
        PtpLogger.logMethod();

        for (Listener listener : listeners) {
            listener.onComplete();
        }
    }

    /**
     * Dispatches the received response code to the waiting listeners.
     * @param resCode Response code
     */
    synchronized void dispatchError(ResponseCode resCode) {
        PtpLogger.logMethod();

        for (Listener listener : listeners) {
            listener.onError(resCode);
        }
    }

    @Override
    public void onData(OperationCode code, long offset, long chunkSize, byte[] chunk) {
        if (active) {
            return;
        }

        // Data goes to the current stage. The stages treat these parameters as the piece length
        // and the announced total.
        currentTransfer.onData(code, offset, chunkSize, chunk);
    }

    /**
     * Dispatches the file name to the attached listeners.
     * @param fileName File name
     */
    synchronized void dispatchFileName(String fileName) {
        PtpLogger.logMethod();

        for (Listener listener : listeners) {
            listener.onFileName(fileName);
        }
    }

    /**
     * Dispatches the data chunk to the attached listeners.
     * @param fileName Current file name
     * @param offset Offset after the delivered chunk
     * @param size Total size of the file
     * @param chunk Data chunk
     */
    synchronized void dispatchChunk(String fileName, int offset, int size, byte[] chunk) {
        PtpLogger.logValues(fileName, offset, size);

        for (Listener listener : listeners) {
            listener.onChunk(fileName, offset, size, chunk);
        }
    }

    @Override
    public synchronized void onCacheUpdated(LinkedHashMap<DevicePropCode, DevicePropInfo> propInfo) {
        if (active) {
            return;
        }

        // Updates without ShootingFileInfo are ignored, and transferEnabled keeps its previous
        // value.
        if (!propInfo.containsKey(DevicePropCode.ShootingFileInfo)) {
            return;
        }

        // FlaggedValue splits the current value, cast to int, into an enable flag and a masked
        // file count.
        FlaggedValue status = new FlaggedValue((int) propInfo.get(DevicePropCode.ShootingFileInfo).getCurrentValue());
        PtpLogger.logValues(status);

        long fileCount = status.getMaskedValue();
        transferEnabled = status.isFlagSet();

        // The status is sent on every update that carries the key, even while transfer is
        // disabled.
        dispatchStatus(fileCount);

        if (!transferEnabled) {
            return;
        }

        // A new transfer starts only when no stage is running. A running stage simply continues.
        if (currentTransfer == null) {
            startNextTransfer();
        }
    }

    /**
     * Dispatches the status update to the listeners.
     * @param count Number of files reported by the camera
     */
    synchronized void dispatchStatus(long count) {
        PtpLogger.logValues(transferEnabled, count);

        for (Listener listener : listeners) {
            listener.onStatus(transferEnabled, count);
        }
    }
}
