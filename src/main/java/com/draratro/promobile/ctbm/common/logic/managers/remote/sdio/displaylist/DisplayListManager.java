/*
 * Keeps the display string lists keyed by list code and pushes them to registered listeners. start
 * requests every list through a fresh DisplayListReceiver and subscribes to the
 * display-list-changed event. Each such event then triggers a request for the single list named in
 * its first parameter. Responses arrive in onDisplayList, which merges them into the stored map
 * under the manager's lock, and errors arrive in onEvent(ResponseCode). Both are delivered to a
 * copy of the listener list on a ThreadHelper thread, and each path checks the inherited active
 * flag first.
 */
package com.draratro.promobile.ctbm.common.logic.managers.remote.sdio.displaylist;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.EventCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ThreadHelper;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DisplayListCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.remote.sdio.displaylist.data.DisplayListParser;
import com.draratro.promobile.ctbm.common.logic.managers.session.handlers.EventDispatcher;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Manager for GetDisplayList.
 */
public class DisplayListManager extends ToggleComponent implements
        EventDispatcher.EventListener,
        DisplayListReceiver.Listener
{

    /** The display list. **/
    private LinkedHashMap<DisplayListCode, DisplayListParser> displayList = new LinkedHashMap<>();
    /** The listeners. **/
    private final List<Listener> listeners = new LinkedList<>();
    /** The operation queue. **/
    private final OperationQueue dispatcher;
    /** The event manager. **/
    private final EventDispatcher eventManager;

    /**
     * Constructor.
     * @param dispatcher The operation queue.
     * @param eventManager The event manager.
     */
    public DisplayListManager(OperationQueue dispatcher, EventDispatcher eventManager) {
        PtpLogger.logMethod();
        this.dispatcher = dispatcher;
        this.eventManager = eventManager;
    }

    /**
     * Notify display list.
     * @param displayList The display list.
     */
    private void notifyDisplayList(final LinkedHashMap<DisplayListCode, DisplayListParser> displayList) {
        // The listeners are copied while the caller holds the lock from onDisplayList. This lets
        // addListener and removeListener run during delivery without changing who is notified.
        final List<Listener> snapshot = new LinkedList<>(DisplayListManager.this.listeners);
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                for(Listener listener : snapshot)
                {
                    // The flag is read again for each listener, so once active is set the
                    // remaining listeners are skipped.
                    if (active) {
                        return;
                    }
                    // Listeners get the manager's own map rather than a copy, so a later merge
                    // writes into the same object they hold.
                    listener.onPropertyDescsReceived(displayList);
                }
            }
        });
    }

    /**
     * Notify event.
     * @param responseCode The response code.
     */
    private synchronized void notifyEvent(final ResponseCode responseCode) {
        // Synchronized so that the copy is taken under the same lock that addListener and
        // removeListener use.
        final List<Listener> snapshot = new LinkedList<>(DisplayListManager.this.listeners);
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                for(Listener listener : snapshot)
                {
                    if (active) {
                        return;
                    }
                    listener.onPropertyError(responseCode);
                }
            }
        });
    }

    @Override
    public void onEvent(ResponseCode responseCode) {
        // DisplayListReceiver.onError also calls this, so a failed request reaches listeners as
        // onPropertyError.
        notifyEvent(responseCode);
    }

    /**
     * {@inheritDoc}
     * <p> Merge the received display list then notify.
     */
    @Override
    public synchronized void onDisplayList(LinkedHashMap<DisplayListCode, DisplayListParser> displayList) {
        // Responses are dropped while active is set.
        if (active) return;

        // The first response is adopted as it is, so the stored map is the very instance that
        // DisplayListParser built.
        if (this.displayList.isEmpty()) {
            this.displayList = displayList;
        } else {
            // Display list overwrite
            for (DisplayListCode key : this.displayList.keySet()) {
                // Only codes already stored are updated, and codes that are new in the response
                // are ignored. For example, with stored {A, B} and a response of {B, C}, B is
                // replaced, C is dropped and the order stays A, B.
                if (displayList.containsKey(key)) {
                    this.displayList.put(key, displayList.get(key));
                }
            }
        }

        notifyDisplayList(this.displayList);
    }

    /**
     * Start.
     */
    public void start() {
        // Each request needs its own receiver, because a receiver accepts only one startRequest.
        // The full request is enqueued before the event registration.
        PtpLogger.logMethod();
        (new DisplayListReceiver(dispatcher)).startRequest(DisplayListCode.AllDisplayList, this);
        // From here on, change events reach onEvent(List), which requests the changed list.
        eventManager.register(EnumSet.of(EventCode.SDIE_DisplayListChangedEvent), this);
    }

    /**
     * Get the display list.
     * @return The display list.
     */
    public synchronized LinkedHashMap<DisplayListCode, DisplayListParser> getDisplayList() {
        // Returns the live map rather than a copy, so callers see later merges.
        return displayList;
    }

    /**
     * Add listener.
     * @param listener The listener.
     */
    public synchronized void addListener(Listener listener) {
        PtpLogger.logMethod();
        listeners.add(listener);
    }

    /**
     * Remove listener.
     * @param listener The listener.
     */
    public synchronized void removeListener(Listener listener) {
        PtpLogger.logMethod();
        listeners.remove(listener);
    }

    /**
     * {@inheritDoc}
     * <p> Request the changed display list.
     */
    @Override
    public void onEvent(List<Integer> params) {
        if (active) return;

        // The first event parameter names the changed list. An empty parameter list throws
        // IndexOutOfBoundsException here.
        DisplayListCode code = DisplayListCode.fromCode(params.get(0));
        (new DisplayListReceiver(dispatcher)).startRequest(code, this);
    }

    /**
     * Listener interface.
     */
    public interface Listener {

        /**
         * Called on a ThreadHelper thread with the merged map.
         */
        void onPropertyDescsReceived(LinkedHashMap<DisplayListCode, DisplayListParser> displayList);
        void onPropertyError(ResponseCode responseCode);
    }
}
