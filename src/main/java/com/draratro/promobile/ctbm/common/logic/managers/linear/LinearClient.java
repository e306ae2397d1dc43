/*
 * Wraps one Linear RPC connection, over WebSocket or plain TCP as chosen at construction, and
 * turns its socket events into calls on a LinearEventHandler. Outgoing calls go through request(),
 * which sends a Request and blocks until onMessage stores the matching Response and releases a
 * latch, or until a timeout, disconnect or error releases it with no reply. Incoming notifications
 * and requests are decoded with LinearValues and handed to the handler, and its LinearResponse for
 * a request is packed and sent back. Callers construct the client, set a listener and connect,
 * then call request or keepAlive while isConnected holds.
 */
package com.draratro.promobile.ctbm.common.logic.managers.linear;

import com.draratro.linear.Addrinfo;
import com.draratro.linear.AuthenticateContext;
import com.draratro.linear.Client;
import com.draratro.linear.ConnectEvent;
import com.draratro.linear.DisconnectEvent;
import com.draratro.linear.ErrorEvent;
import com.draratro.linear.Message;
import com.draratro.linear.MessageEvent;
import com.draratro.linear.Notify;
import com.draratro.linear.Request;
import com.draratro.linear.Response;
import com.draratro.linear.Socket;
import com.draratro.linear.SocketEventListener;
import com.draratro.linear.TCPClient;
import com.draratro.linear.TCPSocket;
import com.draratro.linear.WSClient;
import com.draratro.linear.WSRequestContext;
import com.draratro.linear.WSSocket;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Linear Client
 */
public class LinearClient implements SocketEventListener {
    /**
     * Holds a decoded result and error that do not change. On its failure paths request() puts the
     * same IOException in both fields, so callers can test either one.
     */
    public static final class LinearResponse {
        private final Object result;
        private final Object error;
        public LinearResponse(Object result, Object error) {
            this.result = result;
            this.error = error;
        }

        public Object getError() {
            return error;
        }

        public Object getResult() {
            return result;
        }

        /**
         * Two responses are equal when their results and their errors are each equal or both null,
         * which matches hashCode below, built from the same two fields.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof LinearResponse)) return false;
            final LinearResponse other = (LinearResponse) o;
            final Object this$result = this.getResult();
            final Object other$result = other.getResult();
            if (this$result == null ? other$result != null : !this$result.equals(other$result)) return false;
            final Object this$error = this.getError();
            final Object other$error = other.getError();
            if (this$error == null ? other$error != null : !this$error.equals(other$error)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $result = this.getResult();
            result = result * PRIME + ($result == null ? 43 : $result.hashCode());
            final Object $error = this.getError();
            result = result * PRIME + ($error == null ? 43 : $error.hashCode());
            return result;
        }

        public String toString() {
            return "LinearWrapper.LinearWrapperResponse(result=" + this.getResult() + ", error=" + this.getError() + ")";
        }
    }

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(LinearClient.class);

    /**
     * Set at construction, this picks which client/socket pair below is created and used; the
     * other pair stays null.
     */
    private final boolean useWebSocket;
    private final int timeoutSeconds;

    private TCPClient tcpClient;
    private WSClient wsClient;

    private TCPSocket tcpSocket;
    private WSSocket wsSocket;

    /**
     * Each request() replaces it, and onMessage, onDisconnect or onError count it down; one count
     * wakes the single waiting caller.
     */
    private CountDownLatch responseLatch;
    /**
     * Message id of the request in flight, -1 before the first one. It is volatile because
     * onMessage reads it outside the synchronized request().
     */
    private volatile int pendingId = -1;
    /**
     * onMessage writes it before counting down the latch and request() reads it after await, so
     * the latch orders the write before the read. request() clears it at the end of every call
     * that gets past the connection check.
     */
    private Response lastResponse;

    private LinearEventHandler listener;

    public interface LinearEventHandler {
        void onConnected();
        void onDisconnected();
        void onNotify(String method, Object params);
        /**
         * The returned LinearResponse is sent back to the peer under the incoming request's
         * message id, and it must not be null.
         */
        LinearResponse onRequest(String method, Object params);
    }

    private Client currentClient() {
        return useWebSocket ? wsClient : tcpClient;
    }

    private Socket currentSocket() {
        return useWebSocket ? wsSocket : tcpSocket;
    }

    /**
     * username and password are used only on the WebSocket path, where they go into the
     * handshake's authenticate context along with the path /linear; the TCP path ignores them. The
     * socket is created here but is not opened until connect().
     */
    public LinearClient(String host, int port, int timeoutSeconds,
                        boolean useWebSocket,
                        String username, String password) {
        this.timeoutSeconds = timeoutSeconds;
        this.useWebSocket = useWebSocket;

        if (useWebSocket) {
            wsClient = new WSClient();
            wsSocket = wsClient.createSocket(host, port);

            WSRequestContext wsce = new WSRequestContext();
            wsce.setPath("/linear");

            AuthenticateContext ace = wsce.getAuthenticate();
            ace.setUsername(username);
            ace.setPassword(password);
            wsce.setAuthenticate(ace);

            wsSocket.setWSRequestContext(wsce);
        } else {
            tcpClient = new TCPClient();
            tcpSocket = tcpClient.createSocket(host, port);
        }

        // Registers for events on the chosen client only.
        currentClient().addSocketEventListener(this);
    }

    public void disconnect() {
        currentSocket().disconnect();
    }

    public boolean isConnected() {
        Socket socket = currentSocket();
        if (null == socket) {
            return false;
        }
        Socket.State state = socket.getState();
        if (null == state) {
            return false;
        }
        // CONNECTING counts as connected, so request and keepAlive go ahead while the connection
        // is still being set up.
        return (Socket.State.CONNECTING == state || Socket.State.CONNECTED == state);
    }

    @Override
    public void onConnect(ConnectEvent event) {
        Addrinfo self = event.getSocket().getSelfInfo();
        Addrinfo peer = event.getSocket().getPeerInfo();
        final String logText = "linear:onConnect: " + self.getHost() + ":" + self.getPort() + " <- " + peer.getHost() + ":" + peer.getPort();
        LOG.info(logText);
        // The connected callback runs on a new thread, so a handler that blocks, for instance by
        // calling request(), does not hold up this event callback. onDisconnected below runs
        // inline instead.
        new Thread() { public void run() {
            if (null != listener) listener.onConnected();
        }}.start();
    }

    @Override
    public void onDisconnect(DisconnectEvent event) {
        Addrinfo self = event.getSocket().getSelfInfo();
        Addrinfo peer = event.getSocket().getPeerInfo();
        final String logText = "linear:onDisconnect: " + self.getHost() + ":" + self.getPort() + " <- " + peer.getHost() + ":" + peer.getPort();
        LOG.info(logText);
        // Wakes a waiting request(), which then finds no matching reply and returns the Not
        // response error right away instead of waiting out its timeout.
        if (null != responseLatch) responseLatch.countDown();
        if (null != listener) listener.onDisconnected();
    }

    @Override public void onError(ErrorEvent event) {
        LOG.info(event.getError().getMessage());
        // An error likewise ends any pending wait early, with the Not response result.
        if (null != responseLatch) responseLatch.countDown();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onMessage(MessageEvent event) {
        Message message = event.getMessage();
        Addrinfo self = event.getSocket().getSelfInfo();
        Addrinfo peer = event.getSocket().getPeerInfo();
        switch (message.getType()) {
            case NOTIFY:
                Object p = LinearValues.fromMsgpack(((Notify) message).getParams());
                // The do-while(false) gives the logging a block to break out of. Each break below
                // skips only the log line, and the listener call after the loop still receives
                // every notification, filtered ones included.
                do if (null != p) {
                    List<Object> params = LinearValues.asList(p);
                    if (null == params || params.isEmpty()) break;

                    // Only the first parameter is checked for the filter keys.
                    Map<Object, Object> map = LinearValues.asMap(params.get(0));
                    if (null == map) break;

                    // Audio level and timecode notifications are not logged
                    if (   null != LinearValues.getMap(map, "Output.Audio.Level")
                        || null != LinearValues.getMap(map, "P.Clip.Mediabox.TimeCode.Value")) {
                        break;
                    }

                    final String logText = "linear:onMessage:NOTIFY: " + self.getHost() + ":" + self.getPort() + " <- "
                                        + peer.getHost() + ":" + peer.getPort() + ":"
                                        + ((Notify) message).getMethod() + ":" + p;
                    LOG.info(logText);

                } while(false);
                if (null != listener) listener.onNotify(((Notify) message).getMethod(), p);
                break;
            case REQUEST:
                String method = ((Request) message).getMethod();

                Object params = LinearValues.fromMsgpack(((Request) message).getParams());

                // Without a listener an incoming request gets no response at all.
                if (null == listener) break;

                LinearResponse result = listener.onRequest(method, params);

                final String logText = "linear:onMessage:REQUEST: " + self.getHost() + ":" + self.getPort() + " <- "
                                    + peer.getHost() + ":" + peer.getPort() + ":"
                                    + method + ":" + params + ":" + result;
                LOG.info(logText);


                // The reply reuses the request's message id so the peer can match it. Result and
                // error are packed separately, and a null one becomes nil.
                Response response = new Response(((Request) message).getMessageId(),
                                                 LinearValues.toMsgpack(result.getResult()),
                                                 LinearValues.toMsgpack(result.getError()));
                response.send(currentSocket());

                break;
            case RESPONSE:
                // Only the reply to the pending request is taken; a late reply to an earlier one is
                // dropped. It is stored before the latch is released so the waiting request() sees
                // it once it wakes.
                if (((Response) message).getMessageId() != pendingId) break;
                lastResponse = (Response) message;
                if (null != responseLatch) responseLatch.countDown();
                break;
        }
    }

    public void setListener(LinearEventHandler handler) {
        listener = handler;
    }

    /**
     * The timeout is given in milliseconds, so with timeoutSeconds 10 the connect waits up to
     * 10000 ms. Returns the socket's success flag.
     */
    public boolean connect() {
        return currentSocket().connect(timeoutSeconds * 1000);
    }

    public void keepAlive(int ms, int timeout) {
        // Skipped while disconnected. Since isConnected also counts CONNECTING, the call is passed
        // on while a connect is still in progress.
        if (!isConnected()) return;

        currentSocket().keepAlive(ms, timeout);
    }

    /**
     * synchronized so that concurrent callers take turns, because responseLatch, pendingId and
     * lastResponse hold the state of only one request at a time.
     */
    public synchronized LinearResponse request(String method, Object params) {

        // Fails at once without touching the latch or the pending id.
        if (!isConnected()) {
            IOException exception = new IOException("Not Connected");
            return new LinearResponse(exception, exception);
        }

        // The latch and the awaited message id are set before sending, so a reply that comes back
        // at once still releases it. One request is in flight at a time.
        responseLatch = new CountDownLatch(1);
        Request request = new Request(method,
                    LinearValues.toMsgpack(params));
        pendingId = request.getMessageId();
        request.send(currentSocket(), timeoutSeconds * 1000);

        // The wait is one second longer than the send timeout: timeoutSeconds 5 sends with 5000 ms
        // and waits 6000 ms. An interrupt is logged and the flag restored, and the method goes on,
        // reporting Not response unless the reply had already arrived.
        try { responseLatch.await((timeoutSeconds+1) * 1000L, TimeUnit.MILLISECONDS); }
        catch(InterruptedException e) { LOG.warn(e.getMessage(), e); Thread.currentThread().interrupt(); }

        LinearResponse response;
        // A null lastResponse, or one left by an earlier request whose reply came after its
        // timeout, means the wait timed out or was cut short by a disconnect, an error or an
        // interrupt.
        if (null != lastResponse && lastResponse.getMessageId() == request.getMessageId()) {
            // Both fields are decoded back to plain Java values, with maps as JSON objects and
            // arrays as JSON arrays.
            response = new LinearResponse(LinearValues.fromMsgpack(lastResponse.getResult()), LinearValues.fromMsgpack(lastResponse.getError()));
        } else {
            IOException notResponse = new IOException("Not response");
            response = new LinearResponse(notResponse, notResponse);
        }

        LOG.info("linear:response:method:" + method + ":" + LinearValues.toMsgpack(params));
        try {
            // Pretty-prints the result with a four-space indent, one log line per output line. A
            // result that is not JSON object text, such as a list, the IOException or null,
            // throws, and the catch logs it raw.
            JSONObject jsonObject = new JSONObject(response.getResult().toString());
            String[] lines = jsonObject.toString(4).split("\\n");
            for (String line : lines) LOG.info("linear:response:getResult:" + line);
        } catch(Exception e) {
            LOG.info("linear:response:getResult:" + e.getMessage());
            LOG.info("linear:response:getResult:" + response.getResult());
        }

        // Cleared so that the next request cannot pick up this reply.
        lastResponse = null;
        return response;
    }
}
