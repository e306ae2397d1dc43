/*
 * Sends JSON-RPC requests over a TransportClient and routes replies and server notifications back
 * to listeners. callMethod checks that the transport is open, takes an ID from the ClientContext,
 * builds the request text and hands it to the engine with a ResponseListener. The listener's
 * callbacks drop anything arriving after close, then go through handleJsonResponse, handleError or
 * handleStatus. Those post work to the shared TaskRunner, which calls the handler's onMessage or
 * onError. open passes the notificationSink to the transport, and the sink looks up notification
 * listeners in handlers by method name and version.
 */
package app.socket.transport;

import app.socket.api.ResultCode;
import common.json.JsonParseException;
import common.json.JsonParser;
import java.net.URI;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for JSON-RPC clients talking to a service endpoint over a transport.
 */
public abstract class JsonRpcClient {

    private final static String LOG_TAG = "r";

    private final ClientContext context;
    private final TaskRunner taskRunner;
    private final TransportClient transport;
    /**
     * Read only by the notification sink, which looks up a listener by the (method, version) pair
     * of each notification.
     */
    private final TwoKeyMap<String, String, JsonMessageListener> handlers;
    /**
     * Copied from GlobalConfig at construction (300000 ms by default) and used when a caller
     * passes Integer.MIN_VALUE as the timeout.
     */
    private int defaultTimeout;
    URI serverUri;

    /**
     * Creates a client for the given endpoint.
     *
     * @param serverUri Destination URI
     */
    protected JsonRpcClient(URI serverUri) {
        // The context comes from EmptyCookieHandler.getInstance(), and request IDs are drawn from
        // that context's counter.
        this(EmptyCookieHandler.getInstance(), serverUri);
    }

    URI getServerUri() {
        return this.serverUri;
    }

    private JsonRpcClient(ClientContext context, URI serverUri) {
        // Both are checked before any field is assigned, so a rejected call leaves no partly built
        // client.
        if(serverUri == null || context == null) {
            throw new IllegalArgumentException("Null argument is not allowed");
        }
        this.serverUri = serverUri;

        this.context = context;
        this.taskRunner = GlobalConfig.getDispatcher();
        // The instance initializer that sets notificationSink runs before this constructor body,
        // so the sink already exists when open later passes it on.
        this.transport = new TransportClient(this, serverUri);
        this.handlers = new TwoKeyMap<>();
        defaultTimeout = GlobalConfig.getRequestTimeout();
    }

    /**
     * Gets the {@link ClientContext} of this client.
     *
     * @return {@link ClientContext}.
     */
    ClientContext getContext() {
        return this.context;
    }

    TaskRunner getTaskRunner() {
        return this.taskRunner;
    }

    /**
     * Check the connection status to determine whether it is open for service.
     *
     * @return True if opened, false otherwise.
     */
    public boolean isOpen() {
        return this.transport.isOpened();
    }

    /**
     * Opens the connection to the service endpoint.
     *
     * @param connectionListener Listener for delivering result of this operation.
     * @return {@link ResultCode} returned by the transport.
     */
    public ResultCode open(ConnectionListener connectionListener) {
        // The transport receives the notification sink here, so notifications can only arrive
        // after open.
        return this.transport.open(this.notificationSink, connectionListener);
    }

    /**
     * Close the transport safely.
     */
    public void close() {
        this.transport.close();
    }

    /**
     * Calls a method based on 'multiple Parameters in a Request Body' model.
     *
     * @param methodName Json method.
     * @param params     Json-formatted Request parameters.
     * @param timeout    Timeout in milliseconds for async method calls.
     * @param handler    Listener for delivering result of this operation.
     * @param version    Version of API which defined by service-side.
     */
    protected ResultCode callMethod(String methodName, JSONArray params, String version, ResponseHandler handler, int timeout) {
        return callMethod(methodName, params, version, handler, null, timeout);
    }

    /**
     * headers may be null, which the other overload passes; the handler is called later through
     * the ResponseListener, not before this method returns.
     */
    protected ResultCode callMethod(final String methodName, final JSONArray params, final String version, final ResponseHandler handler, Map<String, String> headers, int timeout) {
        // All parameters must not be null.
        if(methodName == null || params == null || version == null || handler == null) {
            throw new IllegalArgumentException("Illegal argument. Is generated code used?");
        }
        // A closed transport returns ILLEGAL_STATE before any request ID is taken.
        if(!this.isOpen()) {
            TransportLog.warn(LOG_TAG, this.serverUri, "Transport is closed", methodName + " " + version);
            return ResultCode.ILLEGAL_STATE;
        }

        // Call method asynchronously.
        final int requestId = this.context.nextRequestId();
        int reqTimeout = defaultTimeout;
        // Integer.MIN_VALUE means use the default: MIN_VALUE gives 300000 with default settings, 0
        // stays 0, and -5 throws below.
        if(timeout != Integer.MIN_VALUE) {
            reqTimeout = timeout;
        }
        if(reqTimeout < 0) {
            throw new IllegalArgumentException("timeout value is less than zero.");
        }

        // For example, getVersions with ID 50001 yields
        // {"method":"getVersions","params":[],"id":50001,"version":"1.0"}; params is inserted as
        // its already-serialised JSON text.
        String reqMsg = buildRequestJson(methodName, requestId, params.toString(), version);
        TransportLog.debug(LOG_TAG, this.serverUri, "Request transport to send data: "+reqMsg);
        // Each callback first checks isOpen, so no handler is called once the transport is closed;
        // onStatus passes an empty description.
        ResultCode engineResult = this.transport.getEngine().sendRequest(new ResponseListener() {
            public void onResult(final JSONObject jsonResult) {
                if(!isOpen()) {
                    TransportLog.verbose(LOG_TAG, serverUri, "Suppress callback for closed transport");
                    return;
                }
                handleJsonResponse(handler, requestId, jsonResult);
            }

            public void onError(ResultCode error) {
                if(!isOpen()) {
                    TransportLog.verbose(LOG_TAG, serverUri, "Suppress callback for closed transport");
                    return;
                }
                handleError(handler, requestId, error);
            }

            public void onStatus(int status) {
                if(!isOpen()) {
                    TransportLog.verbose(LOG_TAG, serverUri, "Suppress callback for closed transport");
                    return;
                }
                handleStatus(handler, requestId, status, "");
            }
        }, requestId, reqMsg, reqTimeout, this.context, headers);
        // This is the engine's result for submitting the request; the reply itself reaches the
        // handler later through the listener.
        return engineResult;
    }

    /**
     * The keys are tested in the order error, status, result, results, so a reply with both error
     * and result is treated as an error. For example, {"error":[404,"Not Found"]} leads to
     * onError(404, "Not Found").
     */
    private void handleJsonResponse(ResponseHandler handler, int requestId, JSONObject jResult) {
        try {
            TransportLog.verbose(LOG_TAG, this.serverUri, "handleJsonResponse for request ID "+requestId);
            if(jResult.has("error")) {

                // error = [ code, description ]
                JSONArray errorObj = JsonParser.getArray(jResult, "error");

                // Both error and status must be exactly [code, description]; any other length is
                // handled as a parse failure below.
                if(errorObj.length() != 2) {
                    throw new JsonParseException("Array length mismatch");
                }

                handleStatus(handler, requestId, JsonParser.getInt(errorObj, 0), JsonParser.getString(errorObj, 1));

            } else if(jResult.has("status")) {

                JSONArray statusObj = JsonParser.getArray(jResult, "status");

                if(statusObj.length() != 2) {
                    throw new JsonParseException("Array length mismatch");
                }

                handleStatus(handler, requestId, JsonParser.getInt(statusObj, 0), JsonParser.getString(statusObj, 1));

            } else if(jResult.has("result")) {

                // result and results are both passed to the handler's onMessage as an array.
                dispatchResult(handler, JsonParser.getArray(jResult, "result"));

            } else if(jResult.has("results")) {

                dispatchResult(handler, JsonParser.getArray(jResult, "results"));

            } else {

                TransportLog.warn(LOG_TAG, this.serverUri, "response does NOT have any of following keys. \"result\"/\"results\"/\"error\"/\"status\" "+requestId);

                // The engine is told (a WebSocket engine closes the connection, and its request is
                // no longer pending there), and the handler gets ILLEGAL_RESPONSE in every case.
                this.transport.isEngineOpen();
                handleError(handler, requestId, ResultCode.ILLEGAL_RESPONSE);
            }
        } catch (JsonParseException e) {
            TransportLog.warn(LOG_TAG, this.serverUri, "Caught JSON parsing exception for request ID "+requestId);
            // Same as for unrecognised responses: the engine is told and the handler gets
            // ILLEGAL_RESPONSE.
            this.transport.isEngineOpen();
            handleError(handler, requestId, ResultCode.ILLEGAL_RESPONSE);
        }
    }

    /**
     * Builds a JSON-RPC request message.
     *
     * @param procedure rpc procedure
     * @param id request ID
     * @param params request parameters
     * @param version API version
     * @return encoded JSON-RPC request message
     */
    private static String buildRequestJson(String procedure, Integer id, String params, String version) {
        // Plain string concatenation; the values are inserted without escaping.
        return "{" +
        "\"method\":\"" + procedure +
        "\",\"params\":" + params +
        ",\"id\":" + id +
        ",\"version\":\"" + version +
        "\"}";
    }
    /**
     * Gets a list of services of this server.
     *
     * @param listener Pass methods to handle result of this call.
     */
    public ResultCode getVersions(ArrayMessageListener listener) {
        // Integer.MIN_VALUE selects the default request timeout in callMethod.
        return getVersions(listener, Integer.MIN_VALUE);
    }

    /**
     * Gets a list of services of this server.
     *
     * @param listener Used for handling result of this call.
     * @param timeoutInMillisecond Timeout in milliseconds.
     */
    public ResultCode getVersions(ArrayMessageListener listener, int timeoutInMillisecond) {
        if(listener == null) {
            throw new IllegalArgumentException("required parameter is not set.");
        }
        // No parameters and API version "1.0"; the reply is decoded in the handler below.
        return callMethod("getVersions",
                new JSONArray(),
                "1.0",
                new ResponseHandler(listener) {
                    @Override
                    public void onMessage(JSONArray result) {
                        TransportLog.debug(LOG_TAG, serverUri, "getVersions: handleResult");
                        // Expects a one-element result whose element is an array of strings. For
                        // example, [["1.0","1.1"]] gives {"1.0","1.1"}, while any other shape, or
                        // a non-string element, ends in ILLEGAL_RESPONSE.
                        if (result != null && result.length() == 1) {
                            try {
                                JSONArray resultObj = result.getJSONArray(0);
                                String[] versions = new String[resultObj.length()];
                                for (int i = 0; i < resultObj.length(); i++) {
                                    versions[i] = resultObj.getString(i);
                                }
                                listener.onMessages(versions);
                                return;
                            } catch (JSONException e) {
                                TransportLog.warn(LOG_TAG, serverUri, "Caught JSON parcing error: " + result.toString());
                            }
                        }
                        listener.onError(ResultCode.ILLEGAL_RESPONSE.getCode(), ResultCode.ILLEGAL_RESPONSE.getMessage());
                    }
                },
                timeoutInMillisecond);
    }

    private void dispatchResult(final ResponseHandler handler, final JSONArray result) {
        // With the plain TaskRunner from GlobalConfig, this runs right away on the thread that
        // delivered the reply.
        this.taskRunner.post(new Runnable() {
            public void run() {
                try {
                    handler.onMessage(result);
                } catch (JsonParseException e) {
                    TransportLog.warn(LOG_TAG, serverUri, "Caught JSON parcing error: ", result.toString());
                    handler.onError(ResultCode.ILLEGAL_RESPONSE.getCode(), ResultCode.ILLEGAL_RESPONSE.getMessage());
                }
            }
        });
    }

    private void handleError(ResponseHandler handler, int requestId, ResultCode error) {
        // A ResultCode is reduced to its code and message, so engine errors and server statuses
        // reach the handler the same way.
        handleStatus(handler, requestId, error.getCode(), error.getMessage());
    }

    /**
     * Both server error or status arrays and local failures arrive as onError, and each is logged
     * as a warning first.
     */
    private void handleStatus(final ResponseHandler handler, int requestId, final int errorId, final String description) {
        TransportLog.warn(LOG_TAG, this.serverUri, "handleStatus for request ID "+requestId, description);
        this.taskRunner.post(new Runnable() {
            public void run() {
                handler.onError(errorId, description);
            }
        });
    }

    private final NotificationSink notificationSink;
    {
        this.notificationSink = new NotificationSink() {
            public void onNotification(JSONObject notification) {
                try {
                    // isNull is true for both a missing key and a JSON null, so the get calls that
                    // follow cannot fail on a missing method or version.
                    if(notification.isNull("method")
                            || notification.isNull("version")
                            || notification.isNull("params")
                            || !(notification.get("method") instanceof String)
                            || !(notification.get("version") instanceof String)) {
                        TransportLog.warn(LOG_TAG, serverUri, "ignore illegal params notification");
                        transport.isEngineOpen();
                        return;
                    }

                    final String method = notification.getString("method");
                    final String version = notification.getString("version");
                    // A params value that is not an array throws JSONException, which the outer
                    // catch handles.
                    final JSONArray params = notification.getJSONArray("params");

                    // Exactly one params element is accepted, for example
                    // {"method":"m","version":"1.0","params":[{...}]}.
                    if(method == null || version == null
                            || params == null || params.length() != 1) {
                        TransportLog.warn(LOG_TAG, serverUri, "ignore illegal params notification");
                        transport.isEngineOpen();
                        return;
                    }

                    final JsonMessageListener handler = handlers.get(method, version);
                    // An unregistered pair is only logged; unlike malformed notifications, it does
                    // not call isEngineOpen.
                    if(handler == null) {
                        TransportLog.warn(LOG_TAG, serverUri,
                                "Notification handler is not registered", (method+" - "+version));
                        return;
                    }
                    taskRunner.post(new Runnable() {
                        @Override
                        public void run() {
                            // Notifications are dropped once the transport is closed.
                            if(!isOpen()) {
                                TransportLog.verbose(LOG_TAG, serverUri, "Suppress notification for closed transport");
                                return;
                            }
                            TransportLog.debug(LOG_TAG, serverUri, "OnNotify", (method+" - "+version));
                            try {
                                JSONObject paramsObj = JsonParser.getObject(params, 0);
                                // A null first element is treated as a parse failure, so it is
                                // only logged and the listener is not called.
                                if(paramsObj == null) {
                                    throw new JsonParseException("empty notification");
                                }
                                handler.onMessage(paramsObj);
                            } catch (JsonParseException e) {
                                TransportLog.warn(LOG_TAG, serverUri, "Failed to parse notification", notification.toString());
                            }
                        }
                    });
                } catch (JSONException e) {
                    TransportLog.warn(LOG_TAG, serverUri, "Failed to parse notification", notification.toString());
                    transport.isEngineOpen();
                }
            }
        };
    }

    /**
     * The engine calls exactly one of these per request: onResult with the parsed reply, onError
     * with a local ResultCode, or onStatus with a numeric status.
     */
    interface ResponseListener {
        void onResult(JSONObject jsonResult);
        void onError(ResultCode resultCode);
        void onStatus(int statusCode);
    }
}
