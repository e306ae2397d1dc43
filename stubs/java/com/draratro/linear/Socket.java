/*
 * Replacement for the maker's linear library (not served by any registry), written from its callers
 * (managers/linear/LinearClient and com.draratro.linear.android.WSSClient): only the members they call.
 * Wire format: MessagePack-RPC arrays ([0,id,method,params], [1,id,error,result], [2,method,params]),
 * streamed back to back over TCP, one per binary message over WebSocket.
 */
package com.draratro.linear;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.msgpack.value.Value;

/**
 * A connection to one peer. Writes go through one writer thread, so a send can be given a time
 * limit; a send that misses it, or fails, reports an ErrorEvent and closes the socket. Received
 * messages that are not MessagePack-RPC arrays are reported as ErrorEvents and skipped.
 */
public abstract class Socket {
    public enum State { DISCONNECTED, CONNECTING, CONNECTED }

    private final Client client;
    private final Addrinfo peerInfo;
    private volatile Addrinfo selfInfo = new Addrinfo("", 0);
    private volatile State state = State.DISCONNECTED;
    private ExecutorService writer;

    Socket(Client client, String host, int port) {
        this.client = client;
        this.peerInfo = new Addrinfo(host, port);
    }

    public State getState() {
        return state;
    }

    public Addrinfo getSelfInfo() {
        return selfInfo;
    }

    public Addrinfo getPeerInfo() {
        return peerInfo;
    }

    /** Opens the connection within timeoutMs; fires ConnectEvent, or ErrorEvent and returns false. */
    public boolean connect(int timeoutMs) {
        synchronized (this) {
            if (state != State.DISCONNECTED) {
                return state == State.CONNECTED;
            }
            state = State.CONNECTING;
        }
        try {
            selfInfo = open(timeoutMs);
        } catch (Exception e) {
            state = State.DISCONNECTED;
            closeTransport();
            client.fire(new ErrorEvent(this, e instanceof IOException ? e : new IOException(e)));
            return false;
        }
        writer = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "linear-writer");
            t.setDaemon(true);
            return t;
        });
        state = State.CONNECTED;
        client.fire(new ConnectEvent(this));
        startReceiving();
        return true;
    }

    /** Closes the connection; fires DisconnectEvent if it was open. */
    public void disconnect() {
        lost(null);
    }

    /** Asks the transport to find out a dead peer: every interval seconds, within timeout seconds. */
    public abstract void keepAlive(int interval, int timeout);

    /** Opens the transport, returns the local end. */
    abstract Addrinfo open(int timeoutMs) throws Exception;

    /** Starts handing received values to received(); the transport calls lost() when it ends. */
    abstract void startReceiving();

    abstract void write(byte[] frame) throws IOException;

    abstract void closeTransport();

    void send(Message message, int timeoutMs) {
        ExecutorService w = writer;
        if (state != State.CONNECTED || w == null) {
            client.fire(new ErrorEvent(this, new IOException("Not connected")));
            return;
        }
        try {
            final byte[] frame = message.encode();
            Future<?> f = w.submit(() -> {
                write(frame);
                return null;
            });
            if (timeoutMs > 0) {
                f.get(timeoutMs, TimeUnit.MILLISECONDS);
            } else {
                f.get();
            }
        } catch (TimeoutException e) {
            lost(new IOException("Send timed out after " + timeoutMs + " ms"));
        } catch (ExecutionException e) {
            Throwable c = e.getCause();
            lost(c instanceof IOException ? (IOException) c : new IOException(c));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            lost(new IOException(e));
        } catch (IOException | java.util.concurrent.RejectedExecutionException e) {
            client.fire(new ErrorEvent(this, e instanceof IOException ? (IOException) e : new IOException(e)));
        }
    }

    /** One value from the peer. */
    void received(Value value) {
        Message message;
        try {
            message = Message.decode(value);
        } catch (IOException e) {
            client.fire(new ErrorEvent(this, e));
            return;
        }
        client.fire(new MessageEvent(this, message));
    }

    void reportError(IOException e) {
        client.fire(new ErrorEvent(this, e));
    }

    /** The connection ended: by us (cause null), the peer, or a failure (cause given). */
    void lost(Exception cause) {
        synchronized (this) {
            if (state != State.CONNECTED) {
                return;
            }
            state = State.DISCONNECTED;
        }
        if (cause != null) {
            client.fire(new ErrorEvent(this, cause));
        }
        closeTransport();
        ExecutorService w = writer;
        if (w != null) {
            w.shutdownNow();
        }
        client.fire(new DisconnectEvent(this));
    }
}
