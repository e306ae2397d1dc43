/*
 * Keeps a map of device property info keyed by DevicePropCode. The map is filled from datasets
 * fetched over the operation queue and refreshed when property change events arrive. initialize
 * starts a full fetch and then subscribes to the event source, and each event starts a diff fetch
 * through a fresh DevicePropDatasetFetcher, which calls back here with onDataset or onError. While
 * the cache is empty, a result replaces it; later results only overwrite codes already present.
 * Each accepted result or error is passed to the registered CacheListeners through
 * ThreadHelper.execute. The map, the listener list and the inherited active flag are shared by
 * these callbacks, most of which synchronize on this instance.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.control.property;

import com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop.DevicePropInfo;
import com.draratro.promobile.ctbm.common.logic.managers.session.handlers.EventDispatcher;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.EventCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DevicePropCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ThreadHelper;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Class to manage DeviceProperty cache.
 */
public class DevicePropCache extends ToggleComponent
        implements EventDispatcher.EventListener, DevicePropDatasetFetcher.DatasetListener {

    public interface CacheListener {
        void onCacheUpdated(LinkedHashMap<DevicePropCode, DevicePropInfo> devicePropMap);
        void onCacheError(ResponseCode responseCode);
    }

    private final EventDispatcher eventSource;
    private final OperationQueue session;
    /**
     * Replaced wholesale by the first dataset received while it is empty, so a caller that fetched
     * it earlier may still hold the old, empty instance; after that, entries are updated in place.
     */
    private LinkedHashMap<DevicePropCode, DevicePropInfo> devicePropMap = new LinkedHashMap<>();
    /**
     * Changed only under this instance's lock; dispatch iterates a copy instead.
     */
    private final List<CacheListener> listeners = new LinkedList<>();

    public DevicePropCache(OperationQueue session, EventDispatcher eventSource) {
        PtpLogger.logMethod();
        this.session = session;
        this.eventSource = eventSource;
    }

    /**
     * Initialize the cache.
     */
    public void initialize() {
        PtpLogger.logMethod();
        // A full, non-diff request. Each fetcher serves one request, so every fetch gets a new
        // one.
        new DevicePropDatasetFetcher(session).requestDataset(false, this);
        // Registered after the initial request is enqueued, so an event can start a diff fetch
        // before the full dataset has arrived.
        eventSource.register(EnumSet.of(EventCode.SDIE_ObjectPropChanged), this);
    }

    /**
     * Get cache instance.
     */
    synchronized public LinkedHashMap<DevicePropCode, DevicePropInfo> getCache() {
        // Returns the live map, not a copy, so callers see later in-place updates.
        return devicePropMap;
    }

    synchronized public void addListener(CacheListener listener) {
        PtpLogger.logMethod();
        listeners.add(listener);
    }

    synchronized public void removeListener(CacheListener listener) {
        PtpLogger.logMethod();
        listeners.remove(listener);
    }

    @Override
    public void onEvent(List<Integer> params) {
        // The event parameters are ignored, and while the inherited active flag is set no fetch is
        // started.
        if (active) {
            return;
        }
        // isDiff true requests a diff dataset, which onDataset merges into the existing entries.
        new DevicePropDatasetFetcher(session).requestDataset(true, this);
    }

    @Override
    synchronized public void onDataset(LinkedHashMap<DevicePropCode, DevicePropInfo> dataset) {
        if (active) {
            return;
        }
        // While the cache is empty, the received map itself becomes the cache, keeping its order.
        if (devicePropMap.isEmpty()) {
            devicePropMap = dataset;
        } else {
            // Only codes already cached are updated. For example, a dataset with codes A and C
            // over a cache of A and B replaces A, leaves B and ignores C.
            for (DevicePropCode code : devicePropMap.keySet()) {
                if (dataset.containsKey(code)) {
                    devicePropMap.put(code, dataset.get(code));
                }
            }
        }

        // Listeners receive the dataset as it arrived, not the merged cache.
        notifyListeners(dataset);
    }

    @Override
    synchronized public void onError(ResponseCode responseCode) {
        notifyError(responseCode);
    }

    private void notifyListeners(final LinkedHashMap<DevicePropCode, DevicePropInfo> devicePropMap) {
        // The copy is taken under the caller's lock, so listeners added or removed during dispatch
        // do not affect this round.
        final List<CacheListener> snapshot = new LinkedList<>(listeners);
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                for (CacheListener listener : snapshot) {
                    // Checked before each listener, so once active is set the remaining listeners
                    // are skipped.
                    if (active) {
                        return;
                    }
                    listener.onCacheUpdated(devicePropMap);
                }
            }
        });
    }

    private void notifyError(ResponseCode responseCode) {
        final List<CacheListener> snapshot = new LinkedList<>(listeners);
        // Copied to a final local so the anonymous Runnable can capture it.
        final ResponseCode finalResponseCode = responseCode;
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                for (CacheListener listener : snapshot) {
                    if (active) {
                        return;
                    }
                    listener.onCacheError(finalResponseCode);
                }
            }
        });
    }
}
