/*
 * Callback for notification objects; JsonRpcClient validates them and routes each by method and
 * version.
 */
package app.socket.transport;

import org.json.JSONObject;

interface NotificationSink {
    void onNotification(JSONObject jMsg);
}
