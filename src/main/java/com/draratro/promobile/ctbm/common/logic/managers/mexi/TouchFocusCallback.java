/*
 * Sends a touch-autofocus position to the camera and records the AF result it returns. run()
 * passes the x and y given at construction to setTouchAFPosition, with this object as the
 * callback. Both outcomes run complete, which logs at warn level, fills the shared result and
 * calls cancel(). complete then passes that result to the overridable onResult hook.
 */
package com.draratro.promobile.ctbm.common.logic.managers.mexi;

import app.remote.api.service.webapi.camera.v1_0.touchaf.TouchAfCallback;
import app.socket.api.ResultCode;
import camera.api.state.AfResultInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TouchFocusCallback extends ApiRequest<AfResultInfo> implements TouchAfCallback {

    private static final Logger log = LoggerFactory.getLogger(TouchFocusCallback.class);

    /**
     * Passed to setTouchAFPosition unchanged and repeated in every log line. No range is checked
     * here.
     */
    private final double x;
    private final double y;

    public TouchFocusCallback(final MexiManager mexi, final double x, final double y) {
        super(mexi);
        this.x = x;
        this.y = y;
    }

    @Override
    protected String getApiName() {
        return TouchFocusCallback.class.getSimpleName();
    }

    @Override
    public void run() {
        getCameraApi().setTouchAFPosition(x, y, this);
    }

    @Override
    public void onError(final int status, final String message) {
        complete(status, message, null);
    }

    @Override
    public void onResult(final String touchCoordinates, final AfResultInfo info) {
        log.debug("Touch Focus Api Finish " + x + "," + y);
        // A reply counts as OK with an empty message. The AfResultInfo is
        // forwarded as the stored result; on error the result is null.
        complete(ResultCode.OK.getCode(), "", info);
    }

    /**
     * The touchCoordinates string from the reply is not kept; the log shows only the x and y given
     * at construction.
     */
    private void complete(final int status, final String message, final AfResultInfo info) {
        log.warn(describe() + " status=" + status + " message=" + message + " x=" + x + " y=" + y);
        getResult().setStatus(status);
        getResult().setMessage(message);
        getResult().setResult(info);
        cancel();
        // Runs after cancel(), so an override receives the status, message and AfResultInfo
        // already stored.
        onResult(getResult());
    }

    /**
     * Empty hook for subclasses, called once per reply on success and on error.
     */
    protected void onResult(final CallbackResult<AfResultInfo> result) {
    }
}
