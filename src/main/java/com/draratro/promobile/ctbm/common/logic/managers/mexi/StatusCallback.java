/*
 * Asks the camera to stop live view and records the status it returns. run() passes this object as
 * the ApiResultListener to stopLiveview. The status delivered to onResult is stored as received,
 * with an empty message, and is not replaced by ResultCode.OK. An error stores its own status and
 * message. report logs, writes both and calls cancel().
 */
package com.draratro.promobile.ctbm.common.logic.managers.mexi;

import app.remote.client.common.ApiResultListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatusCallback extends ApiRequest implements ApiResultListener {

    private static final Logger log = LoggerFactory.getLogger(StatusCallback.class);

    public StatusCallback(final MexiManager mexi) {
        super(mexi);
    }

    private void report(final int status, final String message) {
        log.info(describe() + " status=" + status + " message=" + message);
        getResult().setStatus(status);
        getResult().setMessage(message);
        cancel();
    }

    @Override
    public void onResult(final int status) {
        report(status, "");
    }

    @Override
    protected String getApiName() {
        return StatusCallback.class.getSimpleName();
    }

    @Override
    public void run() {
        getCameraApi().stopLiveview(this);
    }

    @Override
    public void onError(final int status, final String message) {
        report(status, message);
    }
}
