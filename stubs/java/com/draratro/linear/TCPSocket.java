/*
 * Replacement for the maker's linear library (not served by any registry), written from its callers
 * (managers/linear/LinearClient and com.draratro.linear.android.WSSClient): only the members they call.
 * Wire format: MessagePack-RPC arrays ([0,id,method,params], [1,id,error,result], [2,method,params]),
 * streamed back to back over TCP, one per binary message over WebSocket.
 */
package com.draratro.linear;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessagePackException;
import org.msgpack.core.MessageUnpacker;

/** MessagePack-RPC over plain TCP: values back to back, read by one daemon thread. */
public final class TCPSocket extends Socket {
    private volatile java.net.Socket socket;

    TCPSocket(Client client, String host, int port) {
        super(client, host, port);
    }

    @Override
    Addrinfo open(int timeoutMs) throws IOException {
        java.net.Socket s = new java.net.Socket();
        s.setTcpNoDelay(true);
        socket = s;
        s.connect(new InetSocketAddress(getPeerInfo().getHost(), getPeerInfo().getPort()), timeoutMs);
        return new Addrinfo(s.getLocalAddress().getHostAddress(), s.getLocalPort());
    }

    @Override
    void startReceiving() {
        final java.net.Socket s = socket;
        Thread reader = new Thread(() -> {
            Exception cause = null;
            try (MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(s.getInputStream())) {
                while (unpacker.hasNext()) {
                    received(unpacker.unpackValue());
                }
            } catch (IOException | MessagePackException e) {
                // Bytes that are not MessagePack leave the stream with no next value to find.
                cause = e;
            }
            lost(cause);
        }, "linear-tcp-reader");
        reader.setDaemon(true);
        reader.start();
    }

    @Override
    void write(byte[] frame) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write(frame);
        out.flush();
    }

    @Override
    void closeTransport() {
        java.net.Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    /** TCP keep-alive probes; their timing is the system's. */
    @Override
    public void keepAlive(int interval, int timeout) {
        try {
            socket.setKeepAlive(true);
        } catch (IOException e) {
            lost(e);
        }
    }
}
