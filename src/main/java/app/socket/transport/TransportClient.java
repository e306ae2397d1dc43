/*
 * Runs one connection to a server URI through the ConnectionState machine, picking an HTTP or a
 * WebSocket engine from the URI scheme. open moves CLOSED to OPENING and starts the engine, which
 * reports back through the TransportListener methods onOpen and onClose. Those set OPENED or
 * CLOSED and post the ConnectionListener callbacks on the client's task runner. A close that
 * arrives while OPENING only marks CLOSING, and the later onOpen closes the engine instead of
 * opening. State changes and engine calls happen under lock.
 */
package app.socket.transport;

import java.net.URI;

import app.socket.api.ResultCode;
import app.socket.api.TransportType;

class TransportClient implements TransportListener {

    private static final String logTag = "c0";

    private final URI uri;
    private final TransportType transportType;
    private final JsonRpcClient context;

    private final ConnectionEngine engine;

    private final Object lock = new Object();

    private ConnectionState state = ConnectionState.CLOSED;
    private int transportId;
    private ConnectionListener listener;

    TransportClient(JsonRpcClient context, URI serverUri) {
        this.uri = serverUri;
        this.transportType = TransportType.fromScheme(serverUri.getScheme());
        this.context = context;
        // transportId receives GlobalConfig.getConnectTimeout(), and that value is what each
        // engine gets. WebSocketTransport uses it as its connect timeout in milliseconds.
        this.transportId = GlobalConfig.getConnectTimeout();

        switch (transportType) {
        case HTTP_POST:
            this.engine = new HttpTransport(context, transportId, this);
            break;
        case WEBSOCKET:
            this.engine = new WebSocketTransport(context, this, transportId);
            break;
        // Types other than HTTP_POST and WEBSOCKET fail at construction, so a client never holds a
        // null engine.
        default:
            throw new UnsupportedOperationException(transportType
                + " is not supported.");
        }
        TransportLog.debug(logTag, uri, "Created transport client: " + transportType);
    }

    void close() {
        synchronized (lock) {
            switch (state) {
            case OPENED: {
                TransportLog.debug(logTag, uri, "close");
                // State becomes CLOSING before the engine closes; the engine's later onClose moves
                // it to CLOSED.
                state = ConnectionState.CLOSING;
                engine.close();
                break;
            }
            case OPENING: {
                TransportLog.warn(logTag, uri, "close is requested while opening connection.");
                // The engine is not closed yet. onOpen sees CLOSING when the connection completes
                // and closes it then.
                state = ConnectionState.CLOSING;
                break;
            }
            default:
                TransportLog.warn(logTag, uri, "close does nothing in CLOSED or CLOSING state.");
                break;
            }
        }
    }

    ConnectionEngine getEngine() {
        return engine;
    }

    boolean isOpened() {
        return state.isOpen();
    }

    boolean isEngineOpen() {
        return engine.isOpen();
    }

    @Override
    public void onOpen() {

        synchronized (lock) {
            // State stays CLOSING here, so no OPENED is published and the ConnectionListener gets
            // no onOpen. The engine's onClose later sets CLOSED.
            if (state == ConnectionState.CLOSING) { // close was requested while opening
                TransportLog.warn(logTag, uri, "force close opened connection according to the last request.");
                engine.close();
            }
            else {
                TransportLog.verbose(logTag, uri, "onOpen");
                state = ConnectionState.OPENED;

                // The listener field is read when the task runs, not when it is posted.
                context.getTaskRunner().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onOpen(context);
                        }
                    }
                });
            }
        }
    }

    ResultCode open(NotificationSink delegate, ConnectionListener listener) {
        synchronized (lock) {
            switch (state) {
            case CLOSED: {
                TransportLog.debug(logTag, uri, "open transport");

                state = ConnectionState.OPENING;
                // The listener is stored before the engine starts, so callbacks arriving from the
                // engine's threads find it.
                this.listener = listener;

                switch (transportType) {
                case HTTP_POST: {
                    return ((HttpTransport)engine).sendClose();
                }
                case WEBSOCKET: {
                    return ((AbstractTransport)engine).connect(
                            context.getContext().getCookies(), delegate);
                }
                default:
                    throw new UnsupportedOperationException(transportType
                        + " is not supported.");
                }
            }
            // In OPENING, OPENED or CLOSING, open returns ILLEGAL_STATE and leaves both the engine
            // and the listener untouched.
            default: {
                TransportLog.error(logTag, uri, "open fails except CLOSED state.");
                return ResultCode.ILLEGAL_STATE;
            }
            }
        }
    }

    @Override
    public void onClose() {
        synchronized (lock) {
            TransportLog.verbose(logTag, uri, "onClose");
            // State becomes CLOSED from any state, so open can be called again afterwards.
            state = ConnectionState.CLOSED;

            context.getTaskRunner().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // The field is cleared before the call, so each stored listener gets
                        // onClose at most once. A second posted onClose finds null.
                        ConnectionListener l = listener;
                        listener = null;
                        l.onClose(context);
                    }
                }
            });
        }
    }
}
