/*
 * Asks the camera for its application name and version and stores them in a
 * GetApplicationInfoData. run() passes this object as the ApplicationInfoCallback to
 * getApplicationInfo. onResult wraps the two strings and onError supplies no payload. Both then
 * run complete, which logs the outcome, writes status, message and data into the shared result,
 * and calls cancel().
 */
package com.draratro.promobile.ctbm.common.logic.managers.mexi;

import app.socket.api.ResultCode;
import app.remote.api.service.webapi.camera.v1_0.applicationinfo.ApplicationInfoCallback;
import com.draratro.promobile.ctbm.common.logic.managers.cameradata.GetApplicationInfoData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppInfoCallback extends ApiRequest<GetApplicationInfoData> implements ApplicationInfoCallback {

    private static final Logger log = LoggerFactory.getLogger(AppInfoCallback.class);

    public AppInfoCallback(final MexiManager mexi) {
        super(mexi);
    }

    @Override
    protected String getApiName() {
        return AppInfoCallback.class.getSimpleName();
    }

    @Override
    public void run() {
        getCameraApi().getApplicationInfo(this);
    }

    @Override
    public void onError(final int status, final String message) {
        complete(status, message, null);
    }

    @Override
    public void onResult(final String appName, final String appVersion) {
        // On success the status and message come from ResultCode.OK, and name and version are
        // wrapped in the order the callback delivers them.
        complete(ResultCode.OK.getCode(), ResultCode.OK.getMessage(), new GetApplicationInfoData(appName, appVersion));
    }

    /**
     * On error the data is null, and string concatenation logs it as "null".
     */
    private void complete(final int status, final String message, final GetApplicationInfoData data) {
        log.info(describe() + " status=" + status + " message=" + message + " appInfo=" + data);
        getResult().setStatus(status);
        getResult().setMessage(message);
        getResult().setResult(data);
        cancel();
    }
}
