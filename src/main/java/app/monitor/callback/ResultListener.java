/*
 * Declares one callback that delivers an AssignableButton together with an AssignData value.
 */
package app.monitor.callback;

import app.camera.params.AssignData;
import camera.monitor.status.AssignableButton;

public interface ResultListener {
    void onResult(AssignableButton assignableButton, AssignData camControlData);
}
