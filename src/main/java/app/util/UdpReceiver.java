package app.util;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A UDP socket on an ephemeral port of one local address that sends datagrams and hands each
 * datagram it receives to a listener, on its own thread, until closed.
 */
public class UdpReceiver implements Closeable {
    private static final Logger LOG = LoggerFactory.getLogger(UdpReceiver.class);
    private static final int MAX_DATAGRAM = 65507;

    /** Hears each datagram received: sender address and port, the bytes, and them as UTF-8. */
    public interface DatagramListener {
        void onDatagram(String ip, int port, byte[] data, int length, String text);
    }

    private final DatagramSocket socket;
    private Thread thread;

    /** sourceIp empty or null binds to all local addresses. */
    public UdpReceiver(String sourceIp) throws IOException {
        InetAddress local = sourceIp == null || sourceIp.isEmpty() ? null : InetAddress.getByName(sourceIp);
        socket = new DatagramSocket(new InetSocketAddress(local, 0));
    }

    /** Starts the receiving thread (a daemon thread when daemon is set). */
    public synchronized void startReceiving(final DatagramListener listener, boolean daemon) {
        if (thread != null) {
            throw new IllegalStateException("already receiving");
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[MAX_DATAGRAM];
                while (!socket.isClosed()) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    try {
                        socket.receive(packet);
                    } catch (IOException e) {
                        if (!socket.isClosed()) {
                            LOG.debug("receive failed", e);
                        }
                        break;
                    }
                    byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
                    listener.onDatagram(packet.getAddress().getHostAddress(), packet.getPort(), data,
                            data.length, new String(data, StandardCharsets.UTF_8));
                }
            }
        }, "UdpReceiver");
        thread.setDaemon(daemon);
        thread.start();
    }

    public void send(DatagramPacket packet) throws IOException {
        socket.send(packet);
    }

    @Override
    public void close() {
        socket.close();
    }
}
