/*
 * Runs device operations one at a time over a session. The first operation enqueued on an idle
 * queue becomes current and is started; later ones wait in first-in, first-out order. Each
 * success, error or operation timeout gives the current callback its result and then starts the
 * oldest waiting operation. A ProbeRequester is stopped on every completion and restarted only
 * when nothing is waiting, and its timeouts are relayed to the supplied callback. While the toggle
 * is active, sending and timeout handling are held back: an operation made current then is marked
 * deferred and only sent by deactivate.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import android.util.Log;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.channel.PtpIpSession;
import com.draratro.promobile.ctbm.common.logic.managers.session.handlers.ProbeRequester;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.DataOperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationRequestTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;

import java.util.LinkedList;
import java.util.List;

public class OperationQueue extends ToggleComponent implements OperationTransaction.ResponseCallback, ProbeRequester.ProbeTimeoutCallback,
        OperationTransaction.TimeoutCallback {

    /**
     * Read once when the class loads, so changing the log level afterwards does not toggle this
     * extra logging.
     */
    private final static boolean DEBUG = Log.isLoggable(OperationQueue.class.getSimpleName(), Log.DEBUG);

    private final ProbeRequester probeRequester;
    private final PtpIpSession session;
    /**
     * Holds the operations waiting behind currentOperation, oldest first. It never contains the
     * current one.
     */
    private final List<Operation> pendingOperations = new LinkedList<>();
    private final ProbeRequester.ProbeTimeoutCallback timeoutCallback;
    private final CompletionListener completionListener;

    /**
     * The operation whose callback receives the next onData, onSuccess or onError call. Null means
     * the queue is idle, so the next enqueue starts its operation at once.
     */
    private Operation currentOperation;

    /**
     * Passed to each transaction and advanced after every success or error, so the first operation
     * gets 0, the next 1, and so on.
     */
    private int operationCount;

    /**
     * Set when runCurrent is called while active, and cleared by deactivate when it sends the held
     * operation.
     */
    private boolean deferredRun;

    public OperationQueue(PtpIpSession session,
                          ProbeRequester probeRequester,
                          ProbeRequester.ProbeTimeoutCallback timeoutCallback,
                          CompletionListener completionListener) {
        this.session = session;
        this.probeRequester = probeRequester;
        // Registers this queue as the probe's timeout handler, so probe timeouts go through
        // onTimeout() and its active check before reaching timeoutCallback.
        this.probeRequester.setTimeoutCallback(this);
        this.timeoutCallback = timeoutCallback;
        this.completionListener = completionListener;
    }

    /**
     * The caller must hold the lock and have set currentOperation. While active, the operation
     * stays current and is sent by deactivate(), so later enqueues wait behind it.
     */
    private void runCurrent() {
        // While active, currentOperation stays set, so enqueue appends to pendingOperations
        // instead of starting anything.
        if (active) {
            deferredRun = true;
            return;
        }

        if (DEBUG) {
            PtpLogger.info("[" + operationCount + "]" + currentOperation.toString());
        }

        DataPhase dataPhase = currentOperation.getDataPhase();
        // The phase selects the transaction. No-data-or-data-in and unknown phases use a
        // DataOperationTransaction, which gets no payload. Data-out uses an
        // OperationRequestTransaction, which also receives getData(). Both get this queue as their
        // response and timeout callback.
        switch (dataPhase) {
            case NoDataOrDataInPhase:
            case UnknownDataPhase:
                new DataOperationTransaction(session).execute(dataPhase,
                        currentOperation.getOperationCode(),
                        operationCount,
                        currentOperation.getParams(),
                        this,
                        this);
                break;
            case DataOutPhase:
                new OperationRequestTransaction(session).execute(
                        currentOperation.getOperationCode(),
                        operationCount,
                        currentOperation.getParams(),
                        currentOperation.getData(),
                        this,
                        this);
                break;
            default:
                // Any other phase is reported through Assertions.fail instead of being sent.
                Assertions.fail(dataPhase + " is invalid.");
                break;
        }
    }

    public synchronized void enqueue(Operation operation) {
        // A busy queue only appends, and operations run strictly in arrival order.
        if (currentOperation != null) {
            pendingOperations.add(operation);
        } else {
            currentOperation = operation;
            runCurrent();
        }
    }

    /**
     * Duplicates are checked by operation code, and only against waiting operations. A same-code
     * operation that is currently running does not block a new one. Parameters are ignored, so two
     * GetLensInformation requests with different units collapse into the first.
     */
    public synchronized void enqueueIfAbsent(Operation operation) {
        if (currentOperation != null) {
            for (Operation pendingOperation : pendingOperations) {
                if (pendingOperation.getOperationCode() == operation.getOperationCode()) {
                    if (DEBUG) {
                        PtpLogger.info(operation.getOperationCode() + " has already been enqueued.");
                    }
                    return;
                }
            }
            pendingOperations.add(operation);
        } else {
            currentOperation = operation;
            runCurrent();
        }
    }

    @Override
    public synchronized void onSuccess(OperationCode operationCode) {
        if (DEBUG) {
            PtpLogger.info("[SUCCEEDED][" + operationCount + "]" + currentOperation.toString());
        }

        // The callback runs while this operation is still current. An enqueue made from inside it,
        // on the same thread, is appended and runs after the operations already waiting.
        currentOperation.getCallback().onSuccess(operationCode);
        currentOperation = null;
        operationCount++;

        // The probe is stopped on every completion and restarted only when nothing is waiting.
        probeRequester.stop();

        if (pendingOperations.isEmpty()) {
            probeRequester.start();
        } else {
            // remove(0) takes the oldest waiting operation.
            currentOperation = pendingOperations.remove(0);
            runCurrent();
        }
    }

    @Override
    public synchronized void activate() {
        super.activate();

        PtpLogger.logMethod();

        // Probing stays stopped after deactivate, because deactivate never restarts it. It resumes
        // only once an operation completes with nothing waiting.
        probeRequester.stop();
    }

    @Override
    public synchronized void deactivate() {
        super.deactivate();

        // Sends only if an operation was held back; otherwise deactivate leaves the queue
        // unchanged.
        if (deferredRun && currentOperation != null) {
            deferredRun = false;
            runCurrent();
        }
    }

    @Override
    public synchronized void onError(OperationCode operationCode, ResponseCode responseCode) {
        if (DEBUG) {
            PtpLogger.info("[FAILED][" + operationCount + "]" + currentOperation.toString());
        }

        // Follows the same sequence as onSuccess: the counter advances and the next waiting
        // operation starts even after a failure.
        currentOperation.getCallback().onError(operationCode, responseCode);
        currentOperation = null;
        operationCount++;

        probeRequester.stop();

        if (pendingOperations.isEmpty()) {
            probeRequester.start();
        } else {
            currentOperation = pendingOperations.remove(0);
            runCurrent();
        }
    }

    @Override
    public synchronized void onData(OperationCode operationCode, long currentPosition, long totalDataLength, byte[] data) {
        if (DEBUG) {
            PtpLogger.logValues(operationCount, currentOperation.getDataPhase(), currentOperation.getOperationCode(), currentPosition, totalDataLength);
        }

        // Logged for every data callback regardless of DEBUG, unlike the line above.
        PtpLogger.logValues(operationCount, operationCode, currentPosition, totalDataLength);

        // Chunks are forwarded as they arrive, with no buffering. The end of the operation is
        // signalled separately through onSuccess or onError.
        currentOperation.getCallback().onData(operationCode, currentPosition, totalDataLength, data);
    }

    @Override
    public void onTimeout() {
        // Probe timeouts are dropped while the queue is active and never reach timeoutCallback.
        if (active) {
            return;
        }
        if (DEBUG) {
            PtpLogger.logMethod();
        }
        timeoutCallback.onTimeout();
    }

    @Override
    public void onTimeout(OperationCode operationCode) {
        // Operation timeouts are also dropped while active, leaving the current operation in
        // place.
        if (active) {
            return;
        }
        PtpLogger.logValues(operationCode);
        // A timed-out operation is reported as a busy device.
        onError(operationCode, ResponseCode.DeviceBusy);
        // Runs after onError has already delivered the error and started the next waiting
        // operation.
        completionListener.onCompleted(operationCode);
    }

    /**
     * Called only from onTimeout(OperationCode); onSuccess and onError never notify it.
     */
    public interface CompletionListener {
        void onCompleted(OperationCode operationCode);
    }
}
