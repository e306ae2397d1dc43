/*
 * Issues a zoom call with a key and a value and only logs the outcome. run() calls zoom(key,
 * value, this). A reply is logged as ResultCode.OK's code with an empty message, and an error with
 * its own status and message. Either way report calls cancel(), and no status, message or payload
 * is stored in the shared result.
 */
package com.draratro.promobile.ctbm.common.logic.managers.mexi;

import app.remote.client.common.StringResultListener;
import app.socket.api.ResultCode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyValueCallback extends ApiRequest implements StringResultListener {

    private static final Logger log = LoggerFactory.getLogger(KeyValueCallback.class);

    private final String key;
    private final String value;

    public KeyValueCallback(final MexiManager mexi, final String key, final String value) {
        super(mexi);
        this.key = key;
        this.value = value;
    }

    @Override
    protected String getApiName() {
        return KeyValueCallback.class.getSimpleName();
    }

    @Override
    public void run() {
        getCameraApi().zoom(key, value, this);
    }

    /**
     * The reply string is ignored; its arrival alone counts as success.
     */
    @Override
    public void onResult(final String result) {
        report(ResultCode.OK.getCode(), "");
    }

    @Override
    public void onError(final int status, final String message) {
        report(status, message);
    }

    private void report(final int status, final String message) {
        log.debug(describe() + " status=" + status + " message=" + message);
        cancel();
    }
}
