/*
 * Sends one property value to the device by enqueuing a SetExtDevicePropValueOperation, then
 * reports the result for that property code to a WriteListener. The code and listener passed to
 * writeValue are kept in fields and read back by the operation's success or error callback. Only
 * one write can therefore be pending per instance: a second call before the response replaces both
 * fields, so the first write's callback would report the second write's code.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.control.property;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DevicePropCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SetExtDevicePropValueOperation;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;

public class DevicePropWriter extends ToggleComponent implements OperationTransaction.ResponseCallback {

    public interface WriteListener {
        void onWriteSuccess(DevicePropCode code);
        void onWriteFailure(DevicePropCode code, ResponseCode responseCode);
    }

    private final OperationQueue session;
    private DevicePropCode code;
    private WriteListener listener;

    public DevicePropWriter(OperationQueue session) {
        PtpLogger.logMethod();
        this.session = session;
    }

    public void writeValue(DevicePropCode code, byte[] bytes, WriteListener listener) {
        PtpLogger.logValues(code);
        // Both fields are set before enqueueing, so they are in place whenever the callback runs.
        this.code = code;
        this.listener = listener;
        session.enqueue(SetExtDevicePropValueOperation.create(code, bytes, this));
    }

    @Override
    public void onSuccess(OperationCode operationCode) {
        listener.onWriteSuccess(code);
    }

    @Override
    public void onError(OperationCode operationCode, ResponseCode responseCode) {
        listener.onWriteFailure(code, responseCode);
    }

    /**
     * Any data phase of the operation is ignored.
     */
    @Override
    public void onData(OperationCode operationCode, long offset, long length, byte[] temp) {
    }

}
