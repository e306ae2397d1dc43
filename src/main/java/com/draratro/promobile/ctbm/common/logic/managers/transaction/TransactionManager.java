/*
 * Drives session setup as a fixed chain of steps, with this object as the response callback for
 * every queued operation. start picks the first step, either an open-session step or a
 * function-mode step. Each success is passed to the current step first, and then that step is
 * replaced with the next one: phase one, phase two, the extended device-info data step, then phase
 * three. The data step's buffer is parsed into a CapabilitySet, which goes to onConnectionReady
 * after phase three. An error queues nothing further and reports onInitFailed instead.
 */
package com.draratro.promobile.ctbm.common.logic.managers.transaction;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.FunctionMode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ThreadHelper;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;

/**
 * Initializes a session between the camera and a client interface. It does so by executing a list of sequential
 * configurational actions and capturing the outcome.
 */
public class TransactionManager extends ToggleComponent implements OperationTransaction.ResponseCallback {

    private final OperationQueue executor;
    /**
     * Holds the step whose operation is in flight; onData and every result are routed to it.
     */
    private TransactionHandler handler;
    private TransactionManagerCallback callback;
    /**
     * Stays null until the data step succeeds.
     */
    private CapabilitySet capabilities;

    public TransactionManager(OperationQueue executor) {
        PtpLogger.logMethod();

        this.executor = executor;
    }

    private void notifyInitFailed(final ResponseCode responseCode) {
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                // The inherited active flag is checked on the delivery thread, not at the moment
                // the error arrived.
                if (active) return;
                PtpLogger.logValues(responseCode);

                callback.onInitFailed(responseCode);
            }
        });
    }

    @Override
    public void onSuccess(OperationCode operationCode) {
        // This call must come before the step is replaced, because DataTransaction.onSuccess flips
        // its buffer here and CapabilitySet.parse below reads from position zero.
        handler.onSuccess(operationCode);

        if (handler instanceof InitialTransaction || handler instanceof FunctionModeTransaction) {
            handler = new PhaseOneTransaction(executor, this);

        } else if (handler instanceof PhaseOneTransaction) {
            handler = new PhaseTwoTransaction(executor, this);

        } else if (handler instanceof PhaseTwoTransaction) {
            handler = new DataTransaction(executor, this);

        } else if (handler instanceof DataTransaction) {
            capabilities = CapabilitySet.parse(handler.getDataBuffer());
            handler = new PhaseThreeTransaction(executor, this);

        } else if (handler instanceof PhaseThreeTransaction) {
            // Called directly on the thread that delivers this success, unlike onInitFailed, which
            // goes through ThreadHelper.execute.
            callback.onConnectionReady(capabilities);
        }
    }

    @Override
    public void onError(OperationCode operationCode, ResponseCode responseCode) {
        handler.onError(operationCode, responseCode);
        notifyInitFailed(responseCode);
    }

    @Override
    public void onData(OperationCode operationCode, long current, long total, byte[] data) {
        handler.onData(operationCode, current, total, data);
    }

    public void start(FunctionMode functionMode, boolean inFunctionMode, TransactionManagerCallback managerCallback) {
        PtpLogger.logMethod();
        
        if (functionMode == FunctionMode.UNDEFINED) {
            Assertions.fail("Invalid functionMode: " + functionMode);
            return;
        }

        // callback is never cleared, so only the first start on an instance proceeds.
        if (!Assertions.assertNull(callback, "mInitializerCallback")) return;

        callback = managerCallback;

        // Either way, the chosen step queues its operation in its constructor, so assigning
        // handler starts the chain.
        if( inFunctionMode )
        {
        	handler = new FunctionModeTransaction(functionMode, executor, this);
        } else {
        	
        	handler = new InitialTransaction(executor, this);
        }
    }

    public interface TransactionManagerCallback {
        void onInitFailed(ResponseCode responseCode);

        void onConnectionReady(CapabilitySet capabilities);
    }
}
