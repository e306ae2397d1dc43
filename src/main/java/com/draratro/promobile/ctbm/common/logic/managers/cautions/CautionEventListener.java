/*
 * Listens for caution events from an event dispatcher, fetches the detailed caution record for
 * each one, and passes the record or the error on to every CautionListener in its list. start()
 * registers this object for SDIE_Caution events. Each event reaches onEvent, which creates a new
 * CautionInfoRequest with this object as its callback. The answer comes back through onCautionInfo
 * or onError, which post the work to ThreadHelper. The posted work then calls the synchronized
 * notifyInfo or notifyEvent to loop over the listeners. The inherited active flag is checked in
 * onEvent and in both posted runnables, and the work is skipped while it is set.
 */
package com.draratro.promobile.ctbm.common.logic.managers.cautions;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ThreadHelper;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;
import com.draratro.promobile.ctbm.common.logic.managers.notify.model.NotificationRecord;
import com.draratro.promobile.ctbm.common.logic.managers.notify.model.NotifyCategory;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.session.handlers.EventDispatcher;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.EventCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;

import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

/**
 * One object plays two roles: it is the dispatcher's listener, and it is the callback for every
 * CautionInfoRequest it creates.
 */
public class CautionEventListener extends ToggleComponent implements
        CautionInfoRequest.CautionInfoCallback, EventDispatcher.EventListener {
    /**
     * Used here only to build each CautionInfoRequest.
     */
    private final OperationQueue session;

    /* Reference for the event dispatcher */
    private final EventDispatcher cautionManager;

    /* Provide listener interface for upper layer */
    public interface CautionListener extends CautionInfoRequest.CautionInfoCallback {
    }

    /* Listeners for caution events */
    private final List<CautionListener> listeners =
            new LinkedList<CautionListener>();

    /**
     * Constructor
     *
     */
    public CautionEventListener(OperationQueue session,
                                EventDispatcher cm) {
        PtpLogger.logMethod() ;
        this.session = session;
        this.cautionManager = cm;
    }

    /**
     * start the caution info processing
     */
    public void start() {
        // Until this runs, this instance gets no caution events from the dispatcher.
        PtpLogger.logMethod() ;

        /* register the caution event listener */
        cautionManager.register(EnumSet.of(EventCode.SDIE_Caution), this);
    }

    /**
     * Error in response, propagate over to the listener
     */
    @Override
    public void onError(final ResponseCode responseCode) {
        // Hands the error to ThreadHelper instead of notifying here. The active flag is read when
        // the runnable runs, not when the error arrives.
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                if (active)
                    return;
                notifyEvent(responseCode);
            }
        });
    }


    /**
     * Synchronized on this object, so deliveries of errors and of info never overlap. A listener
     * that blocks holds the lock and delays every later notification.
     */
    synchronized void notifyEvent(ResponseCode responseCode) {
        PtpLogger.logValues(responseCode);
        for (CautionListener listener : listeners) {
            listener.onError(responseCode);
        }
    }

    /**
     * Catch onEvent from dispatcher and request the caution information for it.
     *
     * @param parameters event parameter converted to List
     */
    /* Catch event from dispatcher */
    @Override
    public void onEvent(List<Integer> parameters) {
        // Events that arrive while active is set are dropped, and no request is made for them.
        if (active)
            return;

        /* Resource Assertion Check */
        if (!Assertions.assertTrue(parameters.size() >= 2, "parameters.size() >= 2"))
            return;

        /* Get Caution category and Caution Code */
        final NotifyCategory category = NotifyCategory.fromCode(parameters.get(0));
        // Parameter layout: index 0 is the category code and index 1 is the caution code. Any
        // further entries are ignored. For example, [c, k] gives NotifyCategory.fromCode(c) and
        // code k.
        final int code = parameters.get(1);

        // A new request is made for every event because a CautionInfoRequest refuses a second
        // request once its callback is set.
        new CautionInfoRequest(session).requestCautionInfo(category, code, this);
    }


    synchronized void notifyInfo(NotificationRecord info) {
        PtpLogger.logValues(info);
        for (CautionListener listener : listeners) {
            listener.onCautionInfo(info);
        }
    }


    @Override
    public void onCautionInfo(final NotificationRecord info) {
        // Takes the same path as onError: the work is posted to ThreadHelper, and active is
        // checked when the work runs.
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                if (active)
                    return;
                notifyInfo(info);
            }
        });
    }
}
