/*
 * Base for engines that match JSON-RPC replies to requests by id. sendRequest records a
 * PendingRequest under the id and passes the text to the subclass's sendData. Incoming text
 * reaches handleMessage: a positive id completes the matching request, and a method field goes to
 * the notification sink. Reply and timeout each take the entry out under the pendingRequests lock
 * before calling back, so a request hears from at most one of them. cancelAll fails every entry,
 * while close and setListener drop entries without notice.
 */
package app.socket.transport;

import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

import app.socket.api.ResultCode;
import common.json.JsonParser;
import org.json.JSONException;
import org.json.JSONObject;

abstract class AbstractTransport implements ConnectionEngine {
    static final class PendingRequest {
        private final int timeoutMillis;
        private final JsonRpcClient.ResponseListener callback;
        /**
         * Counts scheduled timers that have not yet expired; the timeout fires only when the last
         * timer runs and still finds the entry.
         */
        private int timeoutCount = 0;

        private PendingRequest(JsonRpcClient.ResponseListener callback, int timeoutMillis) {
            this.callback = callback;
            this.timeoutMillis = timeoutMillis;
        }
    }

    private static final String TAG = "a";

    private final TransportListener handler;
    private NotificationSink listener;
    private final SparseArray<PendingRequest> pendingRequests;
    private final URI endpoint;

    AbstractTransport(JsonRpcClient parent, TransportListener handler) {
        this.endpoint = parent.getServerUri();
        this.handler = handler;
        this.pendingRequests = parent.getTaskRunner().createStore(PendingRequest.class);
    }

    abstract ResultCode connect(List<HttpCookie> cookies, NotificationSink listener);
    abstract ResultCode sendData(int id, String request);

    abstract boolean isConnected();

    void notifyOpen() {
        handler.onOpen();
    }

    /**
     * Fails every pending request while holding the lock, so no reply or timeout can claim one
     * during the loop; the handler is told afterwards.
     */
    void cancelAll() {
        synchronized (pendingRequests) {
            for (PendingRequest pending : pendingRequests.values()) {
                pending.callback.onError(ResultCode.TRANSPORT_DISCONNECTED);
            }
            pendingRequests.clear();
        }

        handler.onClose();
    }

    @Override
    public void close() {
        // Drops pending requests without calling them back and detaches the listener, so later
        // notifications are discarded.
        synchronized (pendingRequests) {
            pendingRequests.clear();
        }
        listener = null;
    }

    @Override
    public ResultCode sendRequest(
            JsonRpcClient.ResponseListener callback, final int id, String request,
            final int timeoutMillis, ClientContext cookieStore, Map<String, String> headers) {
        final PendingRequest pending = new PendingRequest(callback, timeoutMillis);
        synchronized (pendingRequests) {
            // The connection check and the registration share the lock; the entry exists before
            // sendData, so an immediate reply still finds it.
            if (!isConnected()) {
                return ResultCode.ILLEGAL_STATE;
            }
            pendingRequests.putValue(id, pending);
        }
        // The timer starts before sending, so a sendData that blocks still times out.
        startTimeout(pending, id);
        TransportLog.verbose(TAG, endpoint, "ResponseTimeout", timeoutMillis + "[msec]");
        ResultCode result = sendData(id, request);
        if (result != ResultCode.OK) {
            synchronized (pendingRequests) {
                // Removes only this request's own entry, leaving any entry that a later request
                // registered under the same id.
                if (pendingRequests.get(id) == pending) {
                    pendingRequests.removeKey(id);
                }
            }
        }
        return result;
    }

    private void startTimeout(final PendingRequest pending, final int id) {
        // Zero or negative means no timer, a value AsyncTasks.schedule would reject.
        if (pending.timeoutMillis <= 0) {
            return;
        }

        TransportLog.debug(TAG, endpoint, "start timeout timer for request ID " + id);
        ++pending.timeoutCount;

        AsyncTasks.schedule(new Runnable() {
            @Override
            public void run() {
                PendingRequest target;
                synchronized (pendingRequests) {
                    target = pendingRequests.get(id);
                    if (target == null) {
                        // cancelAll() is already called by another thread or
                        // pendingRequests is closed
                        return;
                    }

                    --target.timeoutCount;
                    if (target.timeoutCount > 0) {
                        return;
                    }
                    pendingRequests.removeKey(id);
                }

                TransportLog.warn(TAG, endpoint, "Response timeout has come for request ID " + id);
                target.callback.onError(ResultCode.RESPONSE_TIMEOUT);
            }
        }, pending.timeoutMillis);
    }

    void handleMessage(String data) {
        try {
            JSONObject response = JsonParser.parse(data);
            // optInt gives 0 for a missing or non-numeric id, so only positive ids count as
            // replies.
            if (response.has("id") && response.optInt("id") > 0) {
                handleResponse(response);
            } else if (response.has("method")) {
                dispatchEvent(response);
            } else {
                TransportLog.debug(TAG, endpoint, "Unknown type of message", data);
                // After unrecognized or unparsable text, isOpen() closes this transport unless a
                // policy violation is flagged.
                isOpen();
            }
        } catch (JSONException e) {
            TransportLog.warn(TAG, endpoint, "Failed to get request ID");
            isOpen();
        }
    }

    private void dispatchEvent(JSONObject event) {
        // Read once into a local, so a concurrent close cannot null it between the check and the
        // call.
        NotificationSink current = listener;
        if (current != null) {
            current.onNotification(event);
        }
    }

    private void handleResponse(JSONObject response) throws JSONException {
        PendingRequest pending;
        // getInt throws for a non-numeric id, and handleMessage catches it.
        int id = response.getInt("id");
        synchronized (pendingRequests) {
            pending = pendingRequests.get(id);
            if (pending == null) {
                // Timeout or other error may have occurred at the timing
                // when response arrived
                return;
            }
            pendingRequests.removeKey(id);
        }

        pending.callback.onResult(response);
    }

    /**
     * Clears pending requests without notifying them, then installs the new sink; always returns
     * OK.
     */
    ResultCode setListener(NotificationSink listener) {
        synchronized (pendingRequests) {
            pendingRequests.clear();
        }

        this.listener = listener;
        return ResultCode.OK;
    }

    @Override
    public boolean isOpen() {
        if (!GlobalConfig.ErrorFlags.hasPolicyViolation()) {
            this.close();
        }
        return true;
    }
}
