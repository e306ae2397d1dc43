/*
 * Asks the camera API to stop movie recording, acting as its own result listener, and turns the
 * reply into this request's CallbackResult. A success stores the OK code and message with the
 * value as a decimal string. An error stores its code and message with an empty result.
 */
package com.draratro.promobile.ctbm.common.logic.managers.mexi;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.remote.client.common.ApiResultListener;
import app.socket.api.ResultCode;

public class StatusRequest extends ApiRequest<String> implements ApiResultListener {

    private static final Logger logger = LoggerFactory.getLogger(StatusRequest.class);

    public StatusRequest(MexiManager mexi) {
        super(mexi);
    }

    @Override
    public void onResult(int value) {
        finish(ResultCode.OK.getCode(), ResultCode.OK.getMessage(), String.valueOf(value));
    }

    @Override
    protected String getApiName() {
        return StatusRequest.class.getSimpleName();
    }

    @Override
    public void run() {
        getCameraApi().stopMovieRecording(this);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        finish(errorCode, errorMessage, "");
    }

    private void finish(int status, String message, String result) {
        logger.info(describe() + " status=" + status + " message=" + message + " result=" + result);
        CallbackResult callbackResult = getResult();
        callbackResult.setStatus(status);
        callbackResult.setMessage(message);
        callbackResult.setResult(result);
        // Called last, so whoever waits on this request sees the fields already set.
        cancel();
    }
}
