/*
 * Tracks the camera's live-view support status from device property cache notifications. The
 * constructor registers the instance with the given cache, so callbacks can arrive from then on.
 * While the inherited active flag is false, each update carrying the live-view status property
 * replaces the stored status, and each cache error resets it to Undefined. Activation runs the
 * inherited activate step and then stops any live-view control that has been assigned.
 */
package com.draratro.promobile.ctbm.common.logic.managers.liveview2;

import android.util.Log;

import com.draratro.promobile.ctbm.common.logic.managers.liveview.control.LiveViewControl;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DevicePropCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.camera.control.property.DevicePropCache;
import com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop.DevicePropInfo;
import com.draratro.promobile.ctbm.common.logic.managers.camera.property.value.LiveViewSupport;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;

import java.util.LinkedHashMap;

public class LiveViewController
        extends ToggleComponent
        implements DevicePropCache.CacheListener
{
    /**
     * Evaluated once when the class loads, so a later change to this tag's log level has no effect
     * on the guarded logging here.
     */
    private static final boolean LOGGABLE = Log.isLoggable(
            LiveViewController.class.getSimpleName(), Log.DEBUG);

    private final DevicePropCache source;

    public LiveViewController(OperationQueue executor, DevicePropCache source) {
        new Object() {};
        if (LOGGABLE) {
            PtpLogger.logMethod();
        }

        this.source = source;
        // From this point the cache may call onCacheUpdated or onCacheError on this object.
        source.addListener(this);
    }

    @Override
    public void onCacheError(ResponseCode responseCode) {
        // Status is only tracked while inactive; an error that arrives while active leaves the
        // last status in place.
        if (!active) {
            if (LOGGABLE) {
                PtpLogger.logValues(responseCode);
            }

            status = LiveViewSupport.Undefined;
        }
    }

    @Override
    public void onCacheUpdated(LinkedHashMap<DevicePropCode, DevicePropInfo> devicePropMap) {
        if (!active) {
            // Updates without the live-view status key keep the previous status; otherwise the
            // status is derived from the whole map.
            if (devicePropMap.containsKey(DevicePropCode.LiveViewStatus)) {
                status = LiveViewSupport.fromStatusMap(devicePropMap);
                if (LOGGABLE) {
                    PtpLogger.logValues(status);
                }
            }
        }
    }

    @Override
    public void activate() {
        super.activate();

        // A null control means there is nothing to stop.
        if (control != null) {
            control.stop();
            throw null;
        }
    }

    /**
     * Starts at Undefined and returns to it after any cache error received while inactive.
     */
    private LiveViewSupport status = LiveViewSupport.Undefined;

    private LiveViewControl control;

}
