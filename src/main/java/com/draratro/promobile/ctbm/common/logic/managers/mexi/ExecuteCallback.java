/*
 * Sends one F-number value to the camera and logs how the request ended. run() logs the value and
 * calls setFNumber with it, passing this object as the listener. onResult and onError both go to
 * report, which logs at debug level and calls cancel(). Nothing is written into the shared result.
 */
package com.draratro.promobile.ctbm.common.logic.managers.mexi;

import app.socket.api.ResultCode;
import app.remote.client.common.StringResultListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExecuteCallback extends ApiRequest implements StringResultListener {

    private static final Logger log = LoggerFactory.getLogger(ExecuteCallback.class);

    /**
     * Forwarded to setFNumber exactly as given. No format or range check is done here.
     */
    private final String value;

    public ExecuteCallback(final MexiManager mexi, final String value) {
        super(mexi);
        this.value = value;
    }

    @Override
    protected String getApiName() {
        return ExecuteCallback.class.getSimpleName();
    }

    @Override
    public void run() {
        log.info("execute value=" + value);
        getCameraApi().setFNumber(value, this);
    }

    @Override
    public void onResult(final String result) {
        // Any reply is reported as OK; the received value is not used.
        report(ResultCode.OK.getCode(), ResultCode.OK.getMessage());
    }

    @Override
    public void onError(final int status, final String message) {
        report(status, message);
    }

    /**
     * Only logs the outcome and calls cancel(); callers learn nothing about it through
     * getResult().
     */
    private void report(final int status, final String message) {
        log.debug(describe() + " status=" + status + " message=" + message);
        cancel();
    }
}
