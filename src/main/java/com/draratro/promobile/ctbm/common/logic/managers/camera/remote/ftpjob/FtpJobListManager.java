package com.draratro.promobile.ctbm.common.logic.managers.camera.remote.ftpjob;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DevicePropCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message.FtpJobInfo;
import com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message.FtpJobList;
import com.draratro.promobile.ctbm.common.logic.managers.camera.control.property.DevicePropCache;
import com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop.DevicePropInfo;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ThreadHelper;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Manager of Ftp job list
 */
public class FtpJobListManager extends ToggleComponent
        implements
        DevicePropCache.CacheListener,
        FtpJobListFetcher.Callback {

    private final OperationQueue queue;

    private final DevicePropCache devicePropCache;

    /*
     * Listeners
     */
    private final List<Listener> listeners = new LinkedList<>();

    /*
     * Cached job list
     */
    private FtpJobList cachedJobList;

    /**
     * Constructor
     *
     * @param queue Operation queue
     * @param devicePropCache Device property cache
     */
    public FtpJobListManager(OperationQueue queue, DevicePropCache devicePropCache) {
        PtpLogger.logMethod();
        this.queue = queue;
        this.devicePropCache = devicePropCache;
    }

    /**
     * Fetch ftp job list and optionally register listener to DevicePropCache
     *
     * @param isCameraDevice Whether to listen to DevicePropCache
     */
    public void start(boolean isCameraDevice) {

        PtpLogger.logMethod();
        // The first fetch requests all=false, so its result always replaces the cache.
        new FtpJobListFetcher(queue).fetch(false, this);

        if (isCameraDevice) {
            // Property changes are tracked only for camera devices; stop removes the listener
            // either way.
            devicePropCache.addListener(this);
        }
    }

    /**
     * Stop ftp job list manager [ stop listen DevicePropCache changed
     */
    public void stop() {

        PtpLogger.logMethod();
        devicePropCache.removeListener(this);
    }

    /**
     * Handles a new status of DevicePropCache
     *
     * @param cache New cache data
     */
    @Override
    public void onCacheUpdated(LinkedHashMap<DevicePropCode, DevicePropInfo> cache) {

        if (!active) {
            // Nothing is refetched until a first list is cached; until then, the fetch from start
            // is the only source.
            if (cachedJobList != null) {
                boolean getFtpJobList = false;
                boolean fetchAll = false;

                // Check sync ID for FtpJobList
                DevicePropInfo syncIDForFTPJobList = cache.get(DevicePropCode.SyncIDForFTPJobList);
                // A sync ID that differs from the cached list's means the cached list is outdated.
                if ((syncIDForFTPJobList != null) && (syncIDForFTPJobList.getCurrentValue() != cachedJobList.getSyncId())) {
                    getFtpJobList = true;
                }

                // Check whether all FtpJobList is needed
                DevicePropInfo property = cache.get(DevicePropCode.NessecityOfAllFTPJobList);
                if (property != null) {
                    // Only the low byte counts. Example: a value of 0x0101 gives 0x01 and triggers
                    // a fetch.
                    int all = Long.valueOf(property.getCurrentValue()).byteValue() & 0xff;
                    if (all == 0x01) {
                        // Need get all FtpJobList
                        getFtpJobList = true;
                        fetchAll = true;
                    }
                }

                // Need get FtpJobList
                if (getFtpJobList) {
                    new FtpJobListFetcher(queue).fetch(fetchAll, this);
                }
            }
        }
    }

    /**
     * Notify all listeners with error
     *
     * @param responseCode Response code
     */
    private synchronized void notifyError(final ResponseCode responseCode) {

        // The copy is taken before handing off, so listeners added or removed later do not change
        // who gets this error.
        final List<Listener> snapshot = new LinkedList<>(listeners);

        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : snapshot) {
                    // active is checked before each listener, so a change partway through skips
                    // the remaining listeners.
                    if (active) {
                        return;
                    }
                    listener.onShootingError(responseCode);
                }
            }
        });
    }

    /**
     * Called when operation error occurred.
     *
     * @param responseCode Response code
     */
    @Override
    public void onCacheError(ResponseCode responseCode) {

        if (active) {
            return;
        }
    }

    /**
     * Called when the ftp job list get success
     *
     * @param ftpJobList Ftp job list
     */
    @Override
    public synchronized void onJobList(boolean all, FtpJobList ftpJobList) {

        if (active) {
            return;
        }
        // The first list, or any list fetched with all false, replaces the cache. A list fetched
        // with all true is merged: jobs with a known ID are updated using the new list's version,
        // unknown jobs are appended, and cached jobs it omits stay.
        if ((cachedJobList == null) || !all) {
            cachedJobList = ftpJobList;
        } else {
            for (FtpJobInfo job : ftpJobList.getJobs()) {
                FtpJobInfo oldJob = cachedJobList.findJob(job.getJobId());
                if (oldJob != null) {
                    oldJob.updateFrom(job, ftpJobList.getVersion());
                } else {
                    cachedJobList.addJob(job);
                }
            }
        }
        // Listeners get the cached object itself, so later merges change the same instance they
        // hold.
        notifyListeners(cachedJobList);
    }

    /**
     * Called when the ftp job list get failed
     *
     * @param responseCode Response code
     */
    @Override
    public void onError(ResponseCode responseCode) {
        notifyError(responseCode);
    }

    /**
     * Get cached job list
     *
     * @return Cashed job list
     */
    public synchronized FtpJobList getCachedJobList() {
        // Returns the shared cached instance, or null before the first list arrives.
        return cachedJobList;
    }

    /**
     * Add ftp job list listener
     *
     * @param listener Listener
     */
    public synchronized void addListener(Listener listener) {

        PtpLogger.logMethod();
        listeners.add(listener);
    }

    /**
     * Remove ftp job list listener
     *
     * @param listener Listener
     */
    public synchronized void removeListener(Listener listener) {

        PtpLogger.logMethod();
        listeners.remove(listener);
    }

    /*
     * Notify all listeners
     *
     * @param jobList Ftp job list
     */
    private void notifyListeners(final FtpJobList jobList) {

        // The copy is taken before handing off, so later listener changes do not affect this
        // delivery.
        final List<Listener> snapshot = new LinkedList<>(listeners);
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : snapshot) {
                    // Checked before each listener, so a change of active partway through stops
                    // the rest.
                    if (active) {
                        return;
                    }
                    listener.onFtpJobListReceived(jobList);
                }
            }
        });
    }

    /**
     * Listener of FtpJobListManager
     */
    public interface Listener {

        /**
         * To be called when ftp job list receivced.
         *
         * @param ftpJobList Ftp job list
         */
        void onFtpJobListReceived(final FtpJobList ftpJobList);

        /**
         * To be called when ftp job list get failed
         *
         * @param responseCode Response code
         */
        void onShootingError(final ResponseCode responseCode);
    }
}
