package app.remote.api.service.webapi.camera.v1_0.applicationinfo;

import app.socket.api.ErrorListener;

/**
 * Receives the application name and its version text ("major.minor.revision").
 */
public interface ApplicationInfoCallback extends ErrorListener {
    void onResult(String applicationName, String version);
}
