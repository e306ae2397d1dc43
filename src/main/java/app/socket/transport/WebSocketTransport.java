/*
 * Carries JSON-RPC messages over a Jetty WebSocket connection. connect takes a client from a
 * factory shared by all instances, copies cookies into it, and opens it on an executor through
 * ConnectTask. Jetty then drives MessageHandler, which keeps the connection, reports the open,
 * hands text to handleMessage, and on close releases the client and cancels pending requests. The
 * static activeClients count, guarded by the static lock, has the factory started when a client is
 * needed and destroyed when the count reaches zero. sendData and close act on the connection
 * asynchronously.
 */
package app.socket.transport;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.jetty.util.log.Log;
import org.eclipse.jetty.util.log.Logger;
import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClient;

import app.socket.api.ResultCode;

/**
 * Communication with WebSocket.
 */
class WebSocketTransport extends AbstractTransport {

    private static final String logTag = "m";
    private static final ClientFactory clientFactory = new ClientFactory();

    /**
     * Number of clients handed out and not yet released, across all instances. Read and changed
     * only under lock.
     */
    private static int activeClients = 0;
    private static final Object lock = new Object();

    static {
        // route Jetty logging through LogAdapter
        System.setProperty("org.eclipse.jetty.util.log.class", LogAdapter.class.getName());
        // Runs once when the class loads, so Jetty's logging goes through LogAdapter before any
        // client is created.
        Log.setLog(new LogAdapter());
    }

    private final ClientContext config;
    private final URI uri;
    private int connectTimeout;

    /**
     * Set by MessageHandler.onOpen and cleared by onClose. isConnected, sendData and close all
     * test it for null.
     */
    private WebSocket.Connection connection = null;
    private final MessageHandler messageHandler = new MessageHandler();

    private class ConnectTask implements Runnable {
        private final WebSocketClient client;

        public ConnectTask(WebSocketClient client) {
            this.client = client;
        }

        @Override
        public void run() {
            TransportLog.verbose(logTag, uri, "ConnectionTimeout", connectTimeout + "[msec]");
            try {
                // Blocks for up to connectTimeout milliseconds. Interruption, timeout and I/O
                // failure all end in cancelAll, failing every pending request.
                client.open(uri, messageHandler, connectTimeout, TimeUnit.MILLISECONDS);
            }
            catch (InterruptedException e) {
                TransportLog.warn(logTag, uri, "Open: InterruptedException");
                cancelAll();
            }
            catch (TimeoutException e) {
                TransportLog.warn(logTag, uri, "Open: TimeoutException");
                cancelAll();
            }
            catch (IOException e) {
                TransportLog.warn(logTag, uri, "Open: IOException");
                cancelAll();
            }
        }
    }

    WebSocketTransport(
            JsonRpcClient rpcClient,
            TransportListener listener,
            int connectionTimeoutMillis) {

        super(rpcClient, listener);

        this.config = rpcClient.getContext();
        this.uri = rpcClient.getServerUri();
        this.connectTimeout = connectionTimeoutMillis;
    }

    private WebSocketClient acquireClient() {
        if (!clientFactory.isStarted()) {
            try {
                TransportLog.debug(logTag, uri, "WebSocketClientFactory.start()");
                // The factory starts lazily when a client is needed and it is not running, for
                // example after releaseClient destroyed it.
                clientFactory.start();
            }
            catch (Exception e) {
                // The failed start is undone through releaseClient, and pending requests are
                // cancelled before null is returned.
                releaseClient();
                cancelAll();
                return null;
            }
        }
        WebSocketClient client = clientFactory.createClient(config.getConnectionFactory());
        activeClients++;
        return client;
    }

    private void releaseClient() {
        activeClients--;
        // Counts below zero are reset to zero, so a release without a matching acquire cannot
        // leave it negative. For example, 0 becomes -1, then 0, and the factory is destroyed.
        if (activeClients <= 0) {
            activeClients = 0;
            TransportLog.debug(logTag, uri, "WebSocketClientFactory.destroy()");
            clientFactory.destroy();
        }
    }

    @Override
    public void close() {
        TransportLog.debug(logTag, uri, "close");
        // The connection is closed on a separate thread. If it never opened, connection is null
        // and nothing more happens.
        super.close();
        AsyncTasks.runInThread(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {
                    connection.close();
                }
            }
        });
    }

    @Override
    public ResultCode connect(List<HttpCookie> cookies, NotificationSink delegate) {
        // The delegate is set before the client is acquired, so messages and cancellations after
        // opening reach it.
        super.setListener(delegate);

        WebSocketClient client;
        synchronized (lock) {
            client = acquireClient();

            if (client == null) {
                // null means the factory failed to start, and acquireClient has already cancelled
                // pending requests.
                return ResultCode.ILLEGAL_STATE;
            }
        }

        // Sets the WebSocket sub-protocol requested in the opening handshake.
        client.setProtocol("v10.webapi.scalar.draratro.com");

        if (cookies != null && (cookies.size() != 0)) {
            TransportLog.verbose(logTag, uri,
                    "open with cookie " + cookies.toString(), uri.getHost());

            // Cookies go into the client's own cookie map. When two share a name, the later value
            // replaces the earlier one.
            Map<String, String> clientCookie = client.getCookies();
            for (HttpCookie cookie : cookies) {
                clientCookie.put(cookie.getName(), cookie.getValue());
            }
        }
        else {
            TransportLog.verbose(logTag, uri, "open without cookie", uri.getHost());
        }

        // connect returns OK before the socket opens. Success arrives through
        // MessageHandler.onOpen, and failure through ConnectTask's cancelAll.
        AsyncTasks.runOnExecutor(config, new ConnectTask(client));

        return ResultCode.OK;
    }

    @Override
    boolean isConnected() {
        return connection != null;
    }

    @Override
    ResultCode sendData(final int id, final String message) {
        TransportLog.verbose(logTag, uri, "sendMessage: " + id);

        // OK only means the send was queued. The send itself, and any failure, happen on the
        // executor.
        AsyncTasks.runOnExecutor(config, new Runnable() {

            @Override
            public void run() {
                if (connection != null) {
                    try {
                        connection.sendMessage(message);
                    }
                    catch (IOException e) {
                        // A failed send is turned into an error response for the same id and fed
                        // through handleMessage, so the waiting request completes. For id 7 the
                        // text is {"id":7,"error":[6,"Illegal State"]}.
                        handleMessage(
                                "{\"id\":" + id + ",\"error\":[6,\"Illegal State\"]}");
                    }
                }
                else {
                    TransportLog.warn(logTag, uri, "Connection is closed: " + id);
                    // With no connection, this call cancels every pending request, not only the
                    // one for this id.
                    WebSocketTransport.super.cancelAll();
                }
            }

        });

        return ResultCode.OK;
    }

    /**
     * Jetty's side of one connection: keeps the connection while it is open, hands text messages
     * to handleMessage, and on close cancels every pending request.
     */
    private final class MessageHandler implements WebSocket.OnTextMessage, WebSocket.OnBinaryMessage {
        @Override
        public void onOpen(WebSocket.Connection c) {
            TransportLog.debug(logTag, uri, "onOpen");
            // The same GlobalConfig limit that HttpRequester applies when reading HTTP bodies.
            c.setMaxTextMessageSize(GlobalConfig.getMaxPayloadSize());
            // The connection is stored before notifyOpen, so sends triggered by the open
            // notification find it.
            connection = c;
            notifyOpen();
        }

        @Override
        public void onClose(int closeCode, String message) {
            TransportLog.debug(logTag, uri, "onClose", closeCode + " " + message);
            // The connection is cleared first, so sends queued during shutdown take the cancelAll
            // path instead of using a closed connection.
            connection = null;
            synchronized (lock) {
                releaseClient();
            }
            cancelAll();
        }

        @Override
        public void onMessage(String data) {
            handleMessage(data);
        }

        @Override
        public void onMessage(byte[] data, int offset, int length) {
            // Binary frames are only logged and never reach handleMessage.
            TransportLog.warn(logTag, uri, "binary message ignored", length + " bytes");
        }
    }

    /**
     * Hands Jetty's warnings to TransportLog; its info and debug output and ignored exceptions are dropped.
     */
    private static class LogAdapter implements Logger {
        @Override
        public String getName() {
            return logTag;
        }

        @Override
        public void warn(String msg, Object... args) {
            // Arguments are joined with Arrays.toString, so ("a", 1) is logged as "[a, 1]", and
            // with no arguments null is passed.
            TransportLog.warn(logTag, null, msg, args.length == 0 ? null : java.util.Arrays.toString(args));
        }

        @Override
        public void warn(Throwable thrown) {
            TransportLog.logException(logTag, thrown);
        }

        @Override
        public void warn(String msg, Throwable thrown) {
            TransportLog.warn(logTag, null, msg);
            TransportLog.logException(logTag, thrown);
        }

        @Override
        public void info(String msg, Object... args) {
        }

        @Override
        public void info(Throwable thrown) {
        }

        @Override
        public void info(String msg, Throwable thrown) {
        }

        @Override
        public boolean isDebugEnabled() {
            // Always false, so Jetty never builds debug text, and setDebugEnabled has no effect.
            return false;
        }

        @Override
        public void setDebugEnabled(boolean enabled) {
        }

        @Override
        public void debug(String msg, Object... args) {
        }

        @Override
        public void debug(Throwable thrown) {
        }

        @Override
        public void debug(String msg, Throwable thrown) {
        }

        @Override
        public Logger getLogger(String name) {
            // Every named Jetty logger resolves to this one adapter, so all Jetty warnings share
            // the same log tag.
            return this;
        }

        @Override
        public void ignore(Throwable ignored) {
        }
    }
}
