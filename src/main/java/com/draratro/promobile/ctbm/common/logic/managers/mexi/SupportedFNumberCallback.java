/*
 * Fetches the F-numbers the camera supports as a String array. run() passes this object as the
 * listener to getSupportedFNumber. A reply stores its array with ResultCode.OK. An error stores an
 * empty array, not null, together with the given status and message. complete logs the list, fills
 * the shared result and calls cancel().
 */
package com.draratro.promobile.ctbm.common.logic.managers.mexi;

import app.socket.api.ResultCode;
import app.remote.client.common.SupportedFNumberListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SupportedFNumberCallback extends ApiRequest<String[]> implements SupportedFNumberListener {

    private static final Logger log = LoggerFactory.getLogger(SupportedFNumberCallback.class);

    public SupportedFNumberCallback(final MexiManager mexi) {
        super(mexi);
    }

    @Override
    protected String getApiName() {
        return SupportedFNumberCallback.class.getSimpleName();
    }

    @Override
    public void run() {
        getCameraApi().getSupportedFNumber(this);
    }

    @Override
    public void onError(final int status, final String message) {
        complete(status, message, new String[0]);
    }

    @Override
    public void onResult(final String[] result) {
        complete(ResultCode.OK.getCode(), ResultCode.OK.getMessage(), result);
    }

    /**
     * The loop requires a non-null array. The error path ensures this with new String[0], and
     * onResult passes the camera's array through unchanged.
     */
    private void complete(final int status, final String message, final String[] result) {
        // Every element gets a leading comma, so {"2.8", "4.0"} logs as ",2.8,4.0", and an empty
        // array logs nothing after the label.
        final StringBuilder sb = new StringBuilder();
        for (final String s : result) {
            sb.append(",");
            sb.append(s);
        }
        log.info(describe() + " status=" + status + " message=" + message + " supported fnumber=" + sb.toString());
        getResult().setStatus(status);
        getResult().setMessage(message);
        getResult().setResult(result);
        cancel();
    }
}
