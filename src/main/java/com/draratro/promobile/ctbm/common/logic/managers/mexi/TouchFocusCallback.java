package com.draratro.promobile.ctbm.common.logic.managers.mexi;

import vendor.camera.client.sdk.service.shooting.base.touch.TouchFocusListener;
import camera.api.state.AfResultInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TouchFocusCallback extends ApiRequest<AfResultInfo> implements TouchFocusListener {

    private static final Logger log = LoggerFactory.getLogger(TouchFocusCallback.class);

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
        getCameraApi().setTouchFocus(x, y, this);
    }

    @Override
    public void onError(final int status, final String message) {
        complete(status, message, null);
    }

    @Override
    public void onTouchFocus(final int status, final AfResultInfo info) {
        log.debug("Touch Focus Api Finish " + x + "," + y);
        // The camera's status passes through with an empty message. The AfResultInfo is not
        // forwarded, so the stored result is null on both paths.
        complete(status, "", null);
    }

    private void complete(final int status, final String message, final AfResultInfo info) {
        log.warn(describe() + " status=" + status + " message=" + message + " x=" + x, " y=" + y);
        getResult().setStatus(status);
        getResult().setMessage(message);
        getResult().setResult(info);
        cancel();
        // onResult runs last, after the result is filled and cancel() is called.
        onResult(getResult());
    }

    /**
     * Empty hook for subclasses, called on success and on error.
     */
    protected void onResult(final CallbackResult<AfResultInfo> result) {
    }
}
