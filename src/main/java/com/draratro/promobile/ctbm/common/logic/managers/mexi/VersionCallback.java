/*
 * Retrieves the list of API versions the camera reports, as a String array. run() passes this
 * object as the ArrayMessageListener to getVersions. onMessages passes the array with
 * ResultCode.OK, and onError passes an empty array with its own status and message. complete logs
 * the list, stores all three values in the shared result and calls cancel().
 */
package com.draratro.promobile.ctbm.common.logic.managers.mexi;

import app.socket.transport.ArrayMessageListener;
import app.socket.api.ResultCode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VersionCallback extends ApiRequest<String[]> implements ArrayMessageListener {

    private static final Logger log = LoggerFactory.getLogger(VersionCallback.class);

    public VersionCallback(final MexiManager mexi) {
        super(mexi);
    }

    @Override
    protected String getApiName() {
        return VersionCallback.class.getSimpleName();
    }

    @Override
    public void run() {
        getCameraApi().getVersions(this);
    }

    @Override
    public void onMessages(final String[] result) {
        complete(ResultCode.OK.getCode(), ResultCode.OK.getMessage(), result);
    }

    @Override
    public void onError(final int status, final String message) {
        complete(status, message, new String[0]);
    }

    private void complete(final int status, final String message, final String[] result) {
        // Every entry is prefixed with a comma, so {"1.0", "1.1"} logs "version=,1.0,1.1". The
        // loop needs a non-null array, which the error path ensures by passing new String[0].
        final StringBuilder sb = new StringBuilder();
        for (final String s : result) {
            sb.append(",");
            sb.append(s);
        }
        log.info(describe() + " status=" + status + " message=" + message + " version=" + sb.toString());
        getResult().setStatus(status);
        getResult().setMessage(message);
        getResult().setResult(result);
        cancel();
    }
}
