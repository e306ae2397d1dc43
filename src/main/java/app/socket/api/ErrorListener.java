package app.socket.api;

/**
 * Hears the failure of a camera request: a {@link ResultCode} code or a status code the camera
 * sent, with its description.
 */
public interface ErrorListener {

    void onError(int errorCode, String message);
}
