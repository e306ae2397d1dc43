package com.draratro.promobile.ctbm.common.data.classes;

/**
 * JoblistDuplicateMode.
 */
public enum JoblistDuplicateMode {
    /**
     * Over write.
     */
    OVER_WRITE,
    /**
     * Cancel.
     */
    CANCEL,
    /**
     * Rename.
     */
    RENAME
}
