/*
 * Sends each JSON-RPC request as its own HTTP POST on the context's executor, so sendRequest
 * returns OK before any reply arrives. Each request has its id in pendingIds and its own OnceFlag.
 * The POST result, the error paths and the optional timer all pass through removePending, and only
 * the first to pass reaches the callback. close clears pendingIds on a new thread, so results for
 * requests still in flight are then dropped.
 */
package app.socket.transport;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.socket.api.ResultCode;
import common.json.JsonParser;
import org.json.JSONException;
import org.json.JSONObject;

class HttpTransport implements ConnectionEngine {
    private static final String TAG = "b";
    private static final List<String> JSON_CONTENT_TYPE =
            Collections.unmodifiableList(new ArrayList<String>() {{
                add("application/json");
            }});
    private static final List<String> CLOSE_CONNECTION =
            Collections.unmodifiableList(new ArrayList<String>() {{
                add("close");
            }});

    private final TransportListener handler;
    private final URI uri;
    /**
     * Passed to every HttpRequester; the per-call timeoutMillis goes separately to post and to the
     * timer.
     */
    private int requestTimeout;
    private final ClientContext executor;
    private final URL url;
    private final List<Integer> pendingIds = new ArrayList<>();
    private final Object lock = new Object();

    HttpTransport(JsonRpcClient endpoint, int timeoutMillis, TransportListener handler) {
        this.uri = endpoint.getServerUri();
        try {
            this.url = endpoint.getServerUri().toURL();
        } catch (MalformedURLException e) {
            // A server URI that cannot become a URL makes construction fail.
            throw new IllegalArgumentException("Malformed URL exception");
        }
        this.requestTimeout = timeoutMillis;
        this.handler = handler;
        this.executor = endpoint.getContext();
    }

    @Override
    public void close() {
        AsyncTasks.runInThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    pendingIds.clear();
                }
                HttpTransport.this.handler.onClose();
            }
        });
    }

    @Override
    public boolean isOpen() {
        return false;
    }

    ResultCode sendClose() {
        AsyncTasks.runOnExecutor(executor, new Runnable() {
            @Override
            public void run() {
                HttpTransport.this.handler.onOpen();
            }
        });
        return ResultCode.OK;
    }

    @Override
    public ResultCode sendRequest(
            final JsonRpcClient.ResponseListener callback, final int requestId, final String request,
            final int timeoutMillis, final ClientContext storeReference, Map<String, String> headers) {
        synchronized (lock) {
            pendingIds.add(requestId);
        }

        final HttpRequester requester = new HttpRequester(storeReference, requestTimeout);
        requester.setHeaders("Content-Type", JSON_CONTENT_TYPE);
        // When the context is not enabled, the request asks the server to close the connection
        // after replying.
        if (!storeReference.isEnabled()) {
            requester.setHeaders("Connection", CLOSE_CONNECTION);
        }
        requester.setCookies(storeReference.getCookies());
        if (headers != null) {
            for (Map.Entry<String, String> item : headers.entrySet()) {
                requester.setHeader(item.getKey(), item.getValue());
            }
        }

        // One flag per request, shared by the worker and the timer.
        final OnceFlag flag = new OnceFlag();
        startTimeout(requestId, callback, timeoutMillis, flag);

        AsyncTasks.runOnExecutor(executor, new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    body = requester.post(url, request, timeoutMillis);

                    Map<String, List<String>> responseHeaders =
                            requester.getResponseHeaders();
                    // Headers go to the context before the body is parsed, so they are handled
                    // even when the body turns out not to be JSON.
                    if (responseHeaders != null && responseHeaders.size() != 0) {
                        storeReference.handleResponseHeaders(responseHeaders);
                    }

                    // Parsing comes before removePending, so a bad body takes the JSONException
                    // branch and yields ILLEGAL_RESPONSE.
                    JSONObject bundle = JsonParser.parse(body);
                    int responseId = bundle.optInt("id");
                    if (!removePending(requestId, flag)) {
                        return;
                    }
                    // A reply with a different id, or with no id (optInt gives 0), is reported as
                    // ILLEGAL_RESPONSE.
                    if (responseId == requestId) {
                        callback.onResult(bundle);
                    } else {
                        TransportLog.warn(TAG, uri, "Request ID mismatch");
                        callback.onError(ResultCode.ILLEGAL_RESPONSE);
                    }
                } catch (TransportException e) {
                    if (!removePending(requestId, flag)) {
                        return;
                    }
                    TransportLog.warn(TAG, uri, "HTTP error: " + e.getErrorCode());
                    // Codes whose category is ANY reach onStatus unchanged; the others go to
                    // onError as their category.
                    if (ResultCode.toCategory(e.getErrorCode()) == ResultCode.ANY) {
                        callback.onStatus(e.getErrorCode());
                    } else {
                        callback.onError(ResultCode.toCategory(e.getErrorCode()));
                    }
                } catch (JSONException e) {
                    if (!removePending(requestId, flag)) {
                        return;
                    }
                    TransportLog.warn(TAG, uri, "JSON parsing error: " + body);
                    callback.onError(ResultCode.ILLEGAL_RESPONSE);
                }
            }
        });

        return ResultCode.OK;
    }

    private void startTimeout(
            final int id, final JsonRpcClient.ResponseListener callback, int timeoutMillis,
            final OnceFlag monitor) {
        // No timer for zero or negative values, which AsyncTasks.schedule rejects.
        if (timeoutMillis <= 0) {
            return;
        }

        // The timer holds the callback weakly, so the timer alone does not keep it reachable; if
        // the callback is collected first, the timeout passes silently.
        final WeakReference<JsonRpcClient.ResponseListener> callbackRef =
                new WeakReference<>(callback);

        AsyncTasks.schedule(new Runnable() {
            @Override
            public void run() {
                if (!removePending(id, monitor)) {
                    return;
                }

                JsonRpcClient.ResponseListener listener = callbackRef.get();
                if (listener != null) {
                    TransportLog.warn(TAG, uri, "Timeout");
                    listener.onError(ResultCode.RESPONSE_TIMEOUT);
                }
            }
        }, timeoutMillis);
    }

    // Only the first caller for a request ID gets true
    private boolean removePending(int id, OnceFlag monitor) {
        synchronized (lock) {
            // Integer.valueOf selects List.remove(Object), which removes one matching element;
            // remove(int) would treat id as an index. tryAcquire runs only when the id was still
            // listed.
            boolean removed = pendingIds.remove(Integer.valueOf(id));
            return removed && monitor.tryAcquire();
        }
    }
}
