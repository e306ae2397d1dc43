package com.draratro.promobile.ctbm.common.logic.managers.mexi;

import vendor.camera.core.api.ResultCode;
import vendor.camera.core.api.StatusListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExecuteCallback extends ApiRequest implements StatusListener {

    private static final Logger log = LoggerFactory.getLogger(ExecuteCallback.class);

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
        getCameraApi().execute(value, this);
    }

    @Override
    public void onStatus(final int status) {
        // Any status from onStatus is reported as OK; the received value is not used.
        report(ResultCode.OK.getCode(), ResultCode.OK.getMessage());
    }

    @Override
    public void onError(final int status, final String message) {
        report(status, message);
    }

    /**
     * Only logs and cancels; getResult() is not written.
     */
    private void report(final int status, final String message) {
        log.debug(describe() + " status=" + status + " message=" + message);
        cancel();
    }
}
