/*
 * Sends one enableMethods request to the access-control API for the DeveloperInfo given at
 * construction, and records the camera's reply. run() passes this object as the
 * DeveloperInfoCallback. The reply arrives in onDgInfo or onError, and both go to complete.
 * complete logs the outcome, writes status, message and DgInfo into the shared result (the DgInfo
 * is null on error), then calls cancel().
 */
package com.draratro.promobile.ctbm.common.logic.managers.mexi;

import app.socket.api.ResultCode;
import camera.developer.DeveloperInfoCallback;
import camera.developer.model.DeveloperInfo;
import camera.developer.model.DgInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccessControlCallback extends ApiRequest<DgInfo> implements DeveloperInfoCallback {

    private static final Logger log = LoggerFactory.getLogger(AccessControlCallback.class);

    private final DeveloperInfo request;

    public AccessControlCallback(final MexiManager mexi, final DeveloperInfo request) {
        super(mexi);
        this.request = request;
    }

    @Override
    protected String getApiName() {
        return AccessControlCallback.class.getSimpleName();
    }

    @Override
    public void run() {
        getAccessControlApi().enableMethods(request, this);
    }

    @Override
    public void onDgInfo(final DgInfo result) {
        complete(ResultCode.OK.getCode(), ResultCode.OK.getMessage(), result);
    }

    @Override
    public void onError(final int status, final String message) {
        complete(status, message, null);
    }

    /**
     * On success the status and message are ResultCode.OK's code and message. On error the status
     * and message are stored exactly as the callback delivered them.
     */
    private void complete(final int status, final String message, final DgInfo result) {
        log.info(describe() + " status=" + status + " message=" + message + " result=" + result);
        getResult().setStatus(status);
        getResult().setMessage(message);
        getResult().setResult(result);
        cancel();
    }
}
