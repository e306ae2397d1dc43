/*
 * Replacement for the maker's linear library (not served by any registry), written from its callers
 * (managers/linear/LinearClient and com.draratro.linear.android.WSSClient): only the members they call.
 * Wire format: MessagePack-RPC arrays ([0,id,method,params], [1,id,error,result], [2,method,params]),
 * streamed back to back over TCP, one per binary message over WebSocket.
 */
package com.draratro.linear;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClient;
import org.eclipse.jetty.websocket.WebSocketClientFactory;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessagePackException;
import org.msgpack.core.MessageUnpacker;

/**
 * MessagePack-RPC over a WebSocket (Jetty 8 client): each binary message holds whole values.
 * The opening request goes to the context's path; Jetty 8's client sends no Authorization header,
 * so the credentials go as the cookie "auth" = base64url("username:password").
 */
public class WSSocket extends Socket {
    private static final byte PING = 0x9;

    private WSRequestContext context = new WSRequestContext();
    private WebSocketClientFactory factory;
    private volatile WebSocket.FrameConnection connection;
    private volatile long lastReceived;
    private ScheduledExecutorService pinger;

    WSSocket(Client client, String host, int port) {
        super(client, host, port);
    }

    public void setWSRequestContext(WSRequestContext context) {
        this.context = context;
    }

    String scheme() {
        return "ws";
    }

    void configure(WebSocketClientFactory factory) {
    }

    @Override
    Addrinfo open(int timeoutMs) throws Exception {
        QueuedThreadPool pool = new QueuedThreadPool();
        pool.setDaemon(true);
        pool.setName("linear-ws");
        factory = new WebSocketClientFactory(pool);
        configure(factory);
        factory.start();
        WebSocketClient client = factory.newWebSocketClient();
        AuthenticateContext auth = context.getAuthenticate();
        if (auth != null && auth.getUsername() != null) {
            String pair = auth.getUsername() + ":" + (auth.getPassword() == null ? "" : auth.getPassword());
            client.getCookies().put("auth",
                    Base64.getUrlEncoder().withoutPadding().encodeToString(pair.getBytes(StandardCharsets.UTF_8)));
        }
        URI uri = new URI(scheme(), null, getPeerInfo().getHost(), getPeerInfo().getPort(), context.getPath(), null, null);
        client.open(uri, new Handler(), timeoutMs, TimeUnit.MILLISECONDS);
        lastReceived = System.currentTimeMillis();
        return new Addrinfo("", 0);
    }

    @Override
    void startReceiving() {
        // Jetty's threads deliver the messages (Handler.onMessage).
    }

    @Override
    void write(byte[] frame) throws IOException {
        WebSocket.FrameConnection c = connection;
        if (c == null || !c.isOpen()) {
            throw new IOException("Not connected");
        }
        c.sendMessage(frame, 0, frame.length);
    }

    @Override
    void closeTransport() {
        ScheduledExecutorService p = pinger;
        if (p != null) {
            p.shutdownNow();
        }
        WebSocket.FrameConnection c = connection;
        if (c != null) {
            c.close();
        }
        final WebSocketClientFactory f = factory;
        if (f != null) {
            // Stopping waits for Jetty's threads, one of which may be the caller.
            Thread stopper = new Thread(() -> {
                try {
                    f.stop();
                } catch (Exception ignored) {
                    // stopping anyway
                }
            }, "linear-ws-stop");
            stopper.setDaemon(true);
            stopper.start();
        }
    }

    /** A ping every interval seconds; no frame from the peer for timeout seconds closes the socket. */
    @Override
    public synchronized void keepAlive(int interval, int timeout) {
        if (pinger != null || interval <= 0) {
            return;
        }
        final long limit = timeout * 1000L;
        pinger = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "linear-ws-ping");
            t.setDaemon(true);
            return t;
        });
        pinger.scheduleAtFixedRate(() -> {
            if (limit > 0 && System.currentTimeMillis() - lastReceived > limit) {
                lost(new IOException("No answer from the peer for " + timeout + " s"));
                return;
            }
            WebSocket.FrameConnection c = connection;
            try {
                if (c != null) {
                    c.sendControl(PING, new byte[0], 0, 0);
                }
            } catch (IOException e) {
                lost(e);
            }
        }, interval, interval, TimeUnit.SECONDS);
    }

    private final class Handler implements WebSocket.OnBinaryMessage, WebSocket.OnFrame {
        @Override
        public void onHandshake(WebSocket.FrameConnection c) {
            connection = c;
        }

        @Override
        public void onOpen(WebSocket.Connection c) {
        }

        @Override
        public boolean onFrame(byte flags, byte opcode, byte[] data, int offset, int length) {
            lastReceived = System.currentTimeMillis();
            return false;
        }

        @Override
        public void onMessage(byte[] data, int offset, int length) {
            try (MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(data, offset, length)) {
                while (unpacker.hasNext()) {
                    received(unpacker.unpackValue());
                }
            } catch (IOException | MessagePackException e) {
                // The rest of this message is not MessagePack; the next message starts afresh.
                reportError(e instanceof IOException ? (IOException) e : new IOException(e));
            }
        }

        @Override
        public void onClose(int code, String message) {
            lost(null);
        }
    }
}
