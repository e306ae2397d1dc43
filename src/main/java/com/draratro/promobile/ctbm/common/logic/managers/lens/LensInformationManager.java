/*
 * Keeps the latest focus conversion table for each focus unit and pushes updates to registered
 * listeners. After startListening, each lens-information-changed event requests both the feet
 * table and the meter table, each through its own single-use fetcher. A successful fetch stores
 * the table under its unit and sends listeners the whole map, and a failed fetch sends them the
 * response code. Listener changes and map writes take this object's lock, and delivery goes
 * through ThreadHelper.execute.
 */
package com.draratro.promobile.ctbm.common.logic.managers.lens;

import com.draratro.promobile.ctbm.common.logic.managers.focusinfo.FocusTable;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.FollowFocusUnit;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.session.handlers.EventDispatcher;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.EventCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ThreadHelper;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Handles fetching and consuming lens information via the getLensInformation operation
 */

public class LensInformationManager extends ToggleComponent implements EventDispatcher.EventListener, LensInformationFetcher.LensFetchCallback {

    private final OperationQueue executor;

    /**
     * LinkedHashMap keeps first-insertion order, so a unit that is fetched again keeps its place
     * while its table is replaced.
     */
    private LinkedHashMap<FollowFocusUnit, FocusTable> lensInfoMap = new LinkedHashMap<>();
    private final List<LensInformationListener> listeners = new LinkedList<>();
    private final EventDispatcher eventSource;

    public LensInformationManager(OperationQueue executor, EventDispatcher eventSource) {
        PtpLogger.logMethod();

        this.executor = executor;
        this.eventSource = eventSource;
    }

    private void notifyListeners(final LinkedHashMap<FollowFocusUnit, FocusTable> lensInfoMap) {
        // The copy is taken while the lock is held, because this method is reached only from
        // synchronized onLensInformation. Listeners added or removed afterwards therefore do not
        // change this delivery.
        final List<LensInformationListener> snapshot = new LinkedList<>(listeners);

        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                for (LensInformationListener listener : snapshot) {
                    // The inherited active flag is checked before each listener, so once it is set
                    // the remaining listeners are skipped.
                    if (active) return;
                    // Each listener receives the same map object that later fetches keep writing
                    // to, not a copy.
                    listener.onFocusConversionTable(lensInfoMap);
                }
            }
        });
    }

    private synchronized void notifyEvent(final ResponseCode responseCode) {
        final List<LensInformationListener> snapshot = new LinkedList<>(listeners);

        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                for (LensInformationListener listener : snapshot) {
                    if (active) return;
                    listener.onFocusError(responseCode);
                }
            }
        });
    }

    @Override
    public void onEvent(ResponseCode responseCode) {
        notifyEvent(responseCode);
    }

    public void startListening() {
        PtpLogger.logMethod();

        eventSource.register(EnumSet.of(EventCode.SDIE_LensInformationChanged), this);
    }

    public synchronized LinkedHashMap<FollowFocusUnit, FocusTable> getLensInfoMap() {
        return lensInfoMap;
    }

    public synchronized void addListener(LensInformationListener listener) {
        PtpLogger.logMethod();
        listeners.add(listener);
    }

    public synchronized void removeListener(LensInformationListener listener) {
        PtpLogger.logMethod();
        listeners.remove(listener);
    }

    public void requestLensInfo(FollowFocusUnit lens) {
        PtpLogger.logValues(lens);

        // A new fetcher is made for each call because a fetcher accepts only one fetch.
        // Back-to-back requests therefore each keep their own buffer and unit.
        LensInformationFetcher fetcher = new LensInformationFetcher(executor);
        fetcher.fetch(lens, this);
    }

    @Override
    public void onEvent(List<Integer> params) {
        if (active) return;

        // Both units are requested on every change event, and listeners get one notification for
        // each table that arrives.
        requestLensInfo(FollowFocusUnit.FollowFocusPositionConversionTableFeet);
        requestLensInfo(FollowFocusUnit.FollowFocusPositionConversionTableMeter);
    }

    @Override
    public synchronized void onLensInformation(FollowFocusUnit lens, FocusTable in) {
        if (active) return;

        lensInfoMap.put(lens, in);
        notifyListeners(lensInfoMap);
    }

    /**
     * onFocusConversionTable receives the full map after each stored table, and onFocusError
     * receives the response code of a failed fetch.
     */
    public interface LensInformationListener {
        void onFocusConversionTable(LinkedHashMap<FollowFocusUnit, FocusTable> lensInfoMap);

        void onFocusError(ResponseCode event);
    }
}
