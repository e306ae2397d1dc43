package com.draratro.promobile.ctbm.common.data.classes;

/**
 * JoblistDestination.
 */
public enum JoblistDestination {
    /**
     * Videos.
     */
    VIDEOS,
    /**
     * App storage.
     */
    APP_STORAGE
}
