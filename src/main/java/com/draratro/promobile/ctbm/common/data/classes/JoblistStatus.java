package com.draratro.promobile.ctbm.common.data.classes;

/**
 * JoblistStatus.
 */
public enum JoblistStatus {
    /**
     * Wait.
     */
    WAIT,
    /**
     * Transferring.
     */
    TRANSFERRING,
    /**
     * Completed.
     */
    COMPLETED,
    /**
     * Failed.
     */
    FAILED,
    /**
     * Aborted.
     */
    ABORTED,
    /**
     * Deleted.
     */
    DELETED
}
