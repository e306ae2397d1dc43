package com.draratro.promobile.cbmexternal.ssh;

/**
 * This interface is IListener interface which is called by JNI layer.
 */
interface ISshJniListener {

    /**
     * Error occurred.
     *
     * @param errNo error no
     */
    void sshOnError(int errNo);
}
