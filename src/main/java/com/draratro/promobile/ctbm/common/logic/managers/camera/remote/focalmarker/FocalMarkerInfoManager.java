/*
 * Turns focal marker change events into fresh dataset requests and passes the results to
 * listeners. After subscribe registers for SDIE_FocalMarkerInfoChanged, each event builds a new
 * FocalMarkerInfoGetter, because a getter takes only one request, and passes this manager as its
 * callback. Datasets and errors are handed to ThreadHelper.execute and delivered to every listener
 * while the object lock is held. While active is set, events start no request and queued results
 * are dropped.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.remote.focalmarker;

import com.draratro.promobile.ctbm.common.logic.managers.camera.remote.focalmarker.data.FocalMarkerInfoDataset;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.EventCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ThreadHelper;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;
import com.draratro.promobile.ctbm.common.logic.managers.session.handlers.EventDispatcher;

import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Manage focal marker info
 */
public class FocalMarkerInfoManager extends ToggleComponent
        implements
        FocalMarkerInfoGetter.Callback,
        EventDispatcher.EventListener {

    private final OperationQueue queue;

    private final EventDispatcher eventDispatcher;

    /** Listeners */
    private final List<Listener> listeners = new LinkedList<>();

    /**
     * Constructor
     *
     * @param queue Operation queue
     * @param eventDispatcher Event dispatcher
     */
    public FocalMarkerInfoManager(OperationQueue queue, EventDispatcher eventDispatcher) {

        PtpLogger.logMethod();
        this.queue = queue;
        this.eventDispatcher = eventDispatcher;
    }

    /**
     * Register event listener
     */
    public void subscribe() {

        PtpLogger.logMethod();
        eventDispatcher.register(EnumSet.of(EventCode.SDIE_FocalMarkerInfoChanged), this);
    }

    /**
     * To be called when event received
     */
    @Override
    public void onEvent(List<Integer> data) {

        // The event data is never read. Any notification triggers a full re-read of the dataset.
        if (!active) {
            FocalMarkerInfoGetter getter = new FocalMarkerInfoGetter(queue);
            getter.get(this);
        }
    }

    /**
     * To be called when dataset parsed successfully
     */
    @Override
    public void onDataset(final FocalMarkerInfoDataset data) {

        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                // active is checked again when the task runs, because it may have changed after
                // the result arrived.
                if (active) {
                    return;
                }
                notifyListeners(data);
            }
        });
    }

    /**
     * To be called when error occurred
     */
    @Override
    public void onError(final ResponseCode responseCode) {

        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                if (active) {
                    return;
                }
                notifyError(responseCode);
            }
        });
    }

    /*
     * Notify all listeners with focal marker info
     */
    private synchronized void notifyListeners(FocalMarkerInfoDataset data) {

        PtpLogger.logValues(data);
        // Both notify methods are synchronized on this manager, so a dataset notification and an
        // error notification never walk the list at the same time.
        for (Listener listener : listeners) {
            listener.onDataset(data);
        }
    }

    /*
     * Notify all listeners with response code
     */
    private synchronized void notifyError(ResponseCode responseCode) {

        PtpLogger.logValues(responseCode);
        for (Listener listener : listeners) {
            listener.onError(responseCode);
        }
    }

    /**
     * Listener of FocalMarkerInfoManager
     */
    public interface Listener extends FocalMarkerInfoGetter.Callback {
    }
}
