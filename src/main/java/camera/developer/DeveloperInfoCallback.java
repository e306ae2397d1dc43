/*
 * Callback that receives a parsed DgInfo and inherits the error callbacks of ErrorListener.
 */
package camera.developer;

import camera.developer.model.DgInfo;

import app.socket.api.ErrorListener;

public interface DeveloperInfoCallback extends ErrorListener {
    void onDgInfo(DgInfo info);
}
