package app.remote.api.service.webapi.camera.v1_0.touchaf;

import app.socket.api.ErrorListener;
import camera.api.state.AfResultInfo;

/**
 * Receives a setTouchAFPosition reply: the coordinates the camera took and its AF result.
 */
public interface TouchAfCallback extends ErrorListener {
    void onResult(String touchCoordinates, AfResultInfo afResultInfo);
}
