/*
 * Once start registers it with the EventDispatcher, BatteryMonitor receives DevicePropChanged
 * events and logs their parameters. No event reaches onEvent before start runs, because
 * registration happens only there.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.remote.battery;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.EventCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;
import com.draratro.promobile.ctbm.common.logic.managers.session.handlers.EventDispatcher;

import java.util.EnumSet;
import java.util.List;

/**
 * Follows the camera's DevicePropChanged events once started; the battery values themselves
 * arrive through the device property cache.
 */
public class BatteryMonitor extends ToggleComponent implements EventDispatcher.EventListener {
    private final OperationQueue session;
    private final EventDispatcher eventSource;

    public BatteryMonitor(OperationQueue session, EventDispatcher eventSource) {
        this.session = session;
        this.eventSource = eventSource;
    }

    public void start() {
        PtpLogger.logMethod();
        eventSource.register(EnumSet.of(EventCode.DevicePropChanged), this);
    }

    @Override
    public void onEvent(List<Integer> params) {
        // The active flag comes from ToggleComponent. While it is true the event is skipped;
        // otherwise its parameters are logged.
        if (active) {
            return;
        }
        // The list is passed as one vararg element, and logValues names this method as the caller
        // because it is called directly here.
        PtpLogger.logValues(params);
    }
}
