/*
 * Sends one UDP time request and turns the reply into a TimeSyncResult carrying round-trip delay
 * and clock offset. requestTime opens the socket on first use through the SocketFactory, applying
 * the current timeout, and the socket is reused until close releases it; a later setTimeout
 * therefore only affects sockets opened after the next close.
 */
package app.clocksync;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.Charset;

public class CristianClient {
    private static final SocketFactory DEFAULT_FACTORY = new DefaultSocketFactory();

    protected int timeout;
    protected DatagramSocket socket;
    protected boolean connected;
    protected SocketFactory socketFactory;


    public CristianClient() {
        Charset.defaultCharset();
        timeout = 0;
        socket = null;
        connected = false;
        socketFactory = DEFAULT_FACTORY;
    }

    /**
     * 释放资源
     */
    public void close() {
        if (socket != null) {
            socket.close();
        }
        socket = null;
        connected = false;
    }

    /**
     * Is connected socket created.
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * Opens the socket.
     */
    public void connect() throws SocketException {
        socket = socketFactory.createSocket();
        // A timeout of 0 makes receive block with no limit.
        socket.setSoTimeout(timeout);
        connected = true;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }



    public TimeSyncResult requestTime(final InetAddress serverAddress, final int serverPort) throws IOException {

        if(!isConnected()){
            connect();
        }

        // Build time request packet
        final PacketBuffer timeRequestBuffer = new PacketBuffer();
        final DatagramPacket timeSendPacket = timeRequestBuffer.getPacket();
        timeSendPacket.setAddress(serverAddress);
        timeSendPacket.setPort(serverPort);

        byte[] data;
        // Local send time in epoch milliseconds as decimal text; TimeSyncResult reads the reply's
        // first field as this t1.
        data = String.format("%d", System.currentTimeMillis()).getBytes();

        timeSendPacket.setData(data);
        timeSendPacket.setLength(data.length);

        // Send the time request to remote
        socket.send(timeSendPacket);

        final PacketBuffer timeReceiveBuffer = new PacketBuffer();
        final DatagramPacket timeReceivePacket = timeReceiveBuffer.getPacket();

        // Wait for reply with remote time
        socket.receive(timeReceivePacket);
        // Read right after receive so it acts as t4.
        long receiveTime = System.currentTimeMillis();

        final TimeSyncResult timeSyncResult = new TimeSyncResult(timeReceivePacket, receiveTime);
        if (timeSyncResult.isValid()) {
            return timeSyncResult;
        }

        // Null means the reply did not hold three numeric fields; a timeout surfaces as
        // SocketTimeoutException from receive instead.
        return null;
    }
}
