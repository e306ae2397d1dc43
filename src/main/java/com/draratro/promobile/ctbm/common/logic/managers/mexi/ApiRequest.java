/*
 * Base for requests that MexiManager runs one at a time. A subclass issues its call in run, names
 * itself through getApiName, and stores its outcome in the single CallbackResult it owns. submit
 * queues without waiting, and submitAndWait blocks until the worker has run the request.
 */
package com.draratro.promobile.ctbm.common.logic.managers.mexi;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.camera.methods.EnableMethodsCommand;
import app.camera.commands.CameraApi;

public abstract class ApiRequest<T> implements Runnable {

    private static final Logger logger = LoggerFactory.getLogger(ApiRequest.class);
    private final MexiManager mexi;
    private final CallbackResult<T> result;

    public ApiRequest(MexiManager mexi) {
        this.mexi = mexi;
        result = new CallbackResult<>();
    }

    /**
     * With a callback, mexi.execute blocks until cancel releases this request. A subclass must
     * therefore call cancel once its result arrives, or the caller stays blocked.
     */
    public CallbackResult<T> execute(boolean hasCallback) {
        logger.info(describe() + " is executed.");
        mexi.execute(this, hasCallback);
        return hasCallback ? result : null;
    }

    public final void submit() {
        mexi.submit(this);
    }

    public final CallbackResult<T> submitAndWait() {
        mexi.submitAndWait(this);
        return result;
    }

    protected final EnableMethodsCommand getAccessControlApi() {
        return mexi.getAccessControlApi();
    }

    public String describe() {
        return getApiName() + " api version=" + getApiVersion() + " modelName=" + getModelName() + " serialNumber=" + getSerialNumber();
    }

    protected float getApiVersion() {
        return 1.0F;
    }

    protected final CallbackResult<T> getResult() {
        return result;
    }

    protected final CameraApi getCameraApi() {
        return mexi.getCameraApi();
    }

    public String getModelName() {
        return mexi.getModelName();
    }

    public String getSerialNumber() {
        return mexi.getSerialNumber();
    }

    public final void cancel() {
        mexi.release(this);
    }

    protected abstract String getApiName();
}
