package com.draratro.promobile.ctbm.common.data.classes;

/**
 * MonitorMode.
 */
public enum MonitorMode {
    /**
     * RemoteContol.
     */
    REMOTE_CONTROL,
    /**
     * LiveLogging.
     */
    LIVE_LOGGING
}
