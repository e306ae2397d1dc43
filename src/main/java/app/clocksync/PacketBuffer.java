/*
 * Wraps a 256-byte buffer and lazily builds one DatagramPacket over it, synchronized so concurrent
 * callers share the same instance; longer replies are truncated by receive.
 */
package app.clocksync;

import app.timesync.SocketUtility;

import java.net.DatagramPacket;

public class PacketBuffer {
    private final byte[] buffer;
    private volatile DatagramPacket availablePacket;

    public PacketBuffer() {
        buffer = new byte[256];
    }

    public synchronized DatagramPacket getPacket() {
        if (availablePacket == null) {
            availablePacket = new DatagramPacket(buffer, buffer.length);
            availablePacket.setPort(SocketUtility.port);
        }
        return availablePacket;
    }
}
