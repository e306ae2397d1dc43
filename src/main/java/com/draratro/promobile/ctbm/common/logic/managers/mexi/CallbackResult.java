/*
 * Mutable holder that a request fills with status, message and payload once the camera replies.
 * Until a setter runs, status is -1, message is empty and result is null. Because the constructor
 * is package-private, only classes in this package can create one.
 */
package com.draratro.promobile.ctbm.common.logic.managers.mexi;

import app.socket.api.ResultCode;

public class CallbackResult<T> {

    private int status = -1;
    private String message = "";
    private T result = null;

    /* package */ CallbackResult() {
    }

    public void setStatus(final int status) {
        this.status = status;
    }


    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Compares the stored status with ResultCode.TRANSPORT_DISCONNECTED's code.
     */
    public boolean isTransportDisconnected() {
        return status == ResultCode.TRANSPORT_DISCONNECTED.getCode();
    }

    /**
     * Compares the stored status with ResultCode.OK's code.
     */
    public boolean isOk() {
        return status == ResultCode.OK.getCode();
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(final T result) {
        this.result = result;
    }
}
