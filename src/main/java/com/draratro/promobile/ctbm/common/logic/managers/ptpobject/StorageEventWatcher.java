/*
 * Tracks storage changes on the device. start queues a one-off storage ID query through
 * ObjectDataReader, whose result and errors are only logged. It also registers listeners for
 * StoreAdded and StoreRemoved events with the event dispatcher. Each such event takes the storage
 * ID from its first parameter and passes it to every Listener in the list.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptpobject;

import androidx.annotation.NonNull;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.StorageId;
import com.draratro.promobile.ctbm.common.logic.managers.session.handlers.EventDispatcher;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.EventCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;

import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

/**
 * ストレージ関連のデバイスイベントを監視し、発生時に利用者へ通知する。
 */
public final class StorageEventWatcher extends ToggleComponent implements ObjectDataReader.Callback {

    private final OperationQueue executor;
    private final EventDispatcher eventReceiver;

    /**
     * Handles StoreAdded. A null parameter list is ignored silently and an empty one is only
     * logged. Otherwise the first parameter is converted to a StorageId and reported as a
     * single-element set before the listeners are told.
     */
    private final EventDispatcher.EventListener addedListener = new EventDispatcher.EventListener() {
        @Override
        public final void onEvent(List<Integer> parameters) {
            if (parameters != null) {
                if (parameters.size() > 0) {
                    PtpLogger.logMethod();
                    final StorageId addedStorageId =
                            StorageId.factory.fromCode(parameters.get(0));
                    PtpLogger.logValues(addedStorageId);
                    onStorageIdsChanged(
                            new StorageIdSet(EnumSet.of(addedStorageId)));
                    fireAdded(StorageEventWatcher.this, addedStorageId);
                } else {
                    Assertions.logMessage("StoreAdded notified but StorageID is empty.");
                }
            }
        }
    };

    /**
     * Handles StoreRemoved in the same way as the added listener, but passes null as the storage
     * set.
     */
    private final EventDispatcher.EventListener removedListener = new EventDispatcher.EventListener() {
        @Override
        public final void onEvent(List<Integer> parameters) {
            if (parameters != null) {
                if (parameters.size() > 0) {
                    final StorageId removedStorageId =
                            StorageId.factory.fromCode(parameters.get(0));
                    PtpLogger.logValues(removedStorageId);
                    onStorageIdsChanged(null);
                    fireRemoved(StorageEventWatcher.this, removedStorageId);
                } else {
                    Assertions.logMessage("StoreRemoved notified but StorageID is empty.");
                }
            }
        }
    };

    private final LinkedList<Listener> listeners;

    public static interface Listener {
        void onStorageAdded(StorageId storageId);
        void onStorageRemoved(StorageId storageId);
    }

    public StorageEventWatcher(@NonNull final OperationQueue transactionExecutor,
                               @NonNull final EventDispatcher eventReceiver) {
        executor = transactionExecutor;
        this.eventReceiver = eventReceiver;
        listeners = new LinkedList<>();
    }

    public final void start() {
        PtpLogger.logMethod();
        // The reader lives only as a local. setCallback queues the storage ID request, and this
        // watcher receives the reply through onStorageIds or onError.
        ObjectDataReader dataReader = new ObjectDataReader(executor);
        dataReader.setCallback(this);
        // Each event code gets its own listener, registered after the query has been queued.
        eventReceiver.register(EnumSet.of(EventCode.StoreAdded), addedListener);
        eventReceiver.register(EnumSet.of(EventCode.StoreRemoved), removedListener);

    }

    @Override
    public void onStorageIds(@NonNull StorageIdSet storageIds) {
        PtpLogger.logValues(storageIds);
    }

    @Override
    public void onError(@NonNull ResponseCode responseCode) {
        PtpLogger.logValues(responseCode);
    }

    public final void onStorageIdsChanged(StorageIdSet storageIds) {
    }

    private final void dispatchAdded(StorageId storageId) {
        PtpLogger.logValues(storageId);
        // Listeners run synchronously, in insertion order, on whichever thread calls onEvent.
        for(Listener listener: listeners){
            listener.onStorageAdded(storageId);
        }
    }

    private final void dispatchRemoved(StorageId storageId) {
        PtpLogger.logValues(storageId);
        for(Listener listener: listeners){
            listener.onStorageRemoved(storageId);
        }
    }

    /**
     * Static forwarders to the instance dispatch methods. The anonymous listeners call them with
     * StorageEventWatcher.this.
     */
    private static void fireAdded(StorageEventWatcher self, StorageId storageId) {
        self.dispatchAdded(storageId);
    }

    private static void fireRemoved(StorageEventWatcher self, StorageId storageId) {
        self.dispatchRemoved(storageId);
    }
}
