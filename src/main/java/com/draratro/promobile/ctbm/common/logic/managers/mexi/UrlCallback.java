/*
 * Starts the camera's live view and keeps the URL the camera replies with. run() passes this
 * object as the listener to startLiveview. The reply URL goes through complete, which logs it,
 * stores status, message and URL in the shared result, and calls cancel().
 */
package com.draratro.promobile.ctbm.common.logic.managers.mexi;

import app.remote.client.common.StringResultListener;
import app.socket.api.ResultCode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UrlCallback extends ApiRequest<String> implements StringResultListener {

    private static final Logger log = LoggerFactory.getLogger(UrlCallback.class);

    public UrlCallback(final MexiManager mexi) {
        super(mexi);
    }

    @Override
    protected String getApiName() {
        return UrlCallback.class.getSimpleName();
    }

    @Override
    public void run() {
        getCameraApi().startLiveview(this);
    }

    @Override
    public void onResult(final String url) {
        complete(ResultCode.OK.getCode(), ResultCode.OK.getMessage(), url);
    }

    @Override
    public void onError(final int status, final String message) {
        // Stores an empty string rather than null on error, so a failed start never leaves a null
        // URL from this path.
        complete(status, message, "");
    }

    private void complete(final int status, final String message, final String url) {
        log.info(describe() + " status=" + status + " message=" + message + " url=" + url);
        getResult().setStatus(status);
        getResult().setMessage(message);
        getResult().setResult(url);
        cancel();
    }
}
