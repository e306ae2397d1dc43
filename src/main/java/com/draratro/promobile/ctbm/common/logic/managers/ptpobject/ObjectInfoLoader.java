/*
 * Builds, for each object data type, the set of supported object property codes, then a descriptor
 * for each such code, and reports both maps through the callback. It runs as a chain of
 * transactions held one at a time in request. setCallback starts a format transaction for the data
 * type at formatIndex, and each success parses the property codes and moves to the next type.
 * After the last type, every collected (code, type) pair becomes a pending target, fetched one by
 * one with a property transaction. Each response callback is first forwarded to the current
 * request, and any failure other than an unsupported format ends the chain with onInitError.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptpobject;

import androidx.annotation.NonNull;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DataType;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.ObjectPropCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.deviceprop.DevicePropDesc;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedList;

import kotlin.Pair;
import kotlin.collections.ArraysKt;

/**
 * Object Format に対応する Object Property を取得する。
 */
public final class ObjectInfoLoader
        implements OperationTransaction.ResponseCallback {

    public interface Callback {
        void onCapabilitiesReceived(EnumMap<DataType, EnumSet<ObjectPropCode>> properties,
                      EnumMap<ObjectPropCode, DevicePropDesc> descriptors);
        void onInitError(@NonNull final ResponseCode responseCode);
    }

    private final OperationQueue executor;

    private Callback callback;

    /**
     * The transaction in flight. onSuccess, onError and onData forward to it and choose the next
     * step by its concrete type.
     */
    private DataTransaction request;
    private final DataType[] storageTypes;
    /**
     * Index into storageTypes of the data type being queried. It starts at 1, so the first value
     * of DataType.values() is never requested.
     */
    private int formatIndex;

    private final EnumMap<DataType, EnumSet<ObjectPropCode>> propertiesByFormat;
    private final EnumMap<ObjectPropCode, DevicePropDesc> objectPropDescs;
    /**
     * Queue of (property code, data type) pairs still to fetch, consumed from the front by
     * startNextTarget.
     */
    private final ArrayList<Pair<ObjectPropCode, DataType>> pendingTargets;

    public ObjectInfoLoader(@NonNull final OperationQueue transactionExecutor) {
        executor = transactionExecutor;
        storageTypes = DataType.values();
        propertiesByFormat = new EnumMap<>(DataType.class);
        objectPropDescs = new EnumMap<>(ObjectPropCode.class);
        pendingTargets = new ArrayList<>();
        formatIndex = 1;
    }

    public void setCallback(@NonNull final Callback callback) {
        PtpLogger.logValues(callback);
        this.callback = callback;
        request =
                new ObjectFormatTransaction(storageTypes[formatIndex], executor, this);
    }

    private boolean readPropertyCodes(ByteBuffer buffer) {
        if (buffer == null) {
            if (callback != null) {
                callback.onInitError(ResponseCode.GeneralError);
            }
            return false;
        } else {
            // The reply is a 32-bit count followed by that many 16-bit property codes; for
            // example, count 2 and then two shorts gives a set of up to two codes. A count of zero
            // stores an empty set, because EnumSet.copyOf rejects an empty collection that is not
            // an EnumSet.
            int supportedObjectPropCodesNum = buffer.getInt();
            LinkedList<ObjectPropCode> properties = new LinkedList<>();
            for (int i = 0; i < supportedObjectPropCodesNum; i++) {
                ObjectPropCode propCode = ObjectPropCode.factory.fromCode(buffer.getShort());
                properties.push(propCode);
            }
            propertiesByFormat.put(storageTypes[formatIndex], properties.isEmpty()
                    ? EnumSet.noneOf(ObjectPropCode.class) : EnumSet.copyOf(properties));
            PtpLogger.logValues(properties);
        }
        return true;
    }

    private boolean readObjectInfo(ByteBuffer buffer) {
        if (buffer == null) {
            if (callback != null) {
                callback.onInitError(ResponseCode.GeneralError);
            }
            return false;
        } else {
            DevicePropDesc devPropDesc =
                    DevicePropDesc.reader.read(buffer);
            // Only the first descriptor received for a code is kept.
            if (objectPropDescs.get(devPropDesc.getObjectPropCode()) == null) {
                objectPropDescs.put(devPropDesc.getObjectPropCode(), devPropDesc);
            }
            PtpLogger.logValues(devPropDesc);
        }
        return true;
    }

    private void collectTargets() {
        for (DataType type : storageTypes) {
            // UNDEFINED is left out of the fetch list even if property codes were recorded for it.
            if (type == DataType.UNDEFINED) {
                continue;
            }
            EnumSet<ObjectPropCode> codes = propertiesByFormat.get(type);
            if (codes != null) {
                for (ObjectPropCode code : codes) {
                    pendingTargets.add(new Pair<>(code, type));
                }
            }
        }
    }

    private void dispatchPending() {
        collectTargets();
        // If no target needs fetching, the chain ends with a GeneralError instead of
        // onCapabilitiesReceived.
        boolean success = startNextTarget();
        if (!success) {
            if (callback != null) {
                callback.onInitError(ResponseCode.GeneralError);
            }
        }
    }

    private boolean startNextTarget() {
        boolean started = false;
        while (!pendingTargets.isEmpty()) {
            // A target whose code already has a descriptor is dropped without a request, so each
            // property code is fetched at most once even when several data types list it. The
            // method returns false only when the queue runs empty.
            Pair<ObjectPropCode, DataType> target = pendingTargets.remove(0);
            if (!objectPropDescs.containsKey(target.getFirst())) {
                request = new ObjectPropTransaction(target.getFirst(), target.getSecond(),
                        executor, this);
                started = true;
                break;
            }
        }
        return started;
    }

    private boolean advanceFormat() {
        boolean advanced = false;
        // Stops at the last index of storageTypes. Returning false tells the caller that every
        // data type has been queried.
        if (formatIndex < ArraysKt.getLastIndex(storageTypes)) {
            formatIndex++;
            PtpLogger.logValues(storageTypes[formatIndex]);
            request = new ObjectFormatTransaction(storageTypes[formatIndex], executor, this);
            advanced = true;
        }
        return advanced;
    }

    @Override
    public void onSuccess(@NonNull OperationCode operationCode) {
        PtpLogger.logValues(operationCode);
        // The transaction hears of the success before its buffer is read and before request is
        // replaced by the next step.
        if (request != null) {
            request.onSuccess(operationCode);
        }
        if (request instanceof ObjectFormatTransaction) {
            if (!readPropertyCodes(request == null ? null : request.getBuffer())) {
                return;
            }
            if (!advanceFormat()) {
                dispatchPending();
            }
        } else if (request instanceof ObjectPropTransaction) {
            if (!readObjectInfo(request == null ? null : request.getBuffer())) {
                return;
            }
            boolean started = startNextTarget();
            if (!started) {
                if (callback != null) {
                    // Both maps are handed over as the live fields of this loader.
                    callback.onCapabilitiesReceived(propertiesByFormat, objectPropDescs);
                }
            }
        }
    }

    @Override
    public void onError(@NonNull OperationCode operationCode, @NonNull ResponseCode responseCode) {
        PtpLogger.logValues(operationCode, responseCode);
        if (request != null) {
            request.onError(operationCode, responseCode);
        }
        // InvalidObjectFormatCode skips just this data type: it gets no entry in
        // propertiesByFormat and the chain moves on. Any other error, or an error during a
        // property transaction, ends loading with onInitError.
        if (request instanceof ObjectFormatTransaction &&
                responseCode == ResponseCode.InvalidObjectFormatCode) {
            boolean advanced = advanceFormat();
            if (!advanced) {
                dispatchPending();
            }
        } else {
            if (callback != null) {
                callback.onInitError(responseCode);
            }
        }
    }

    @Override
    public void onData(@NonNull OperationCode code, long currentPosition, long length, byte[] data) {
        PtpLogger.logValues(code, currentPosition, length, data);
        if (request != null) {
            request.onData(code, currentPosition, length, data);
        }
    }
}
