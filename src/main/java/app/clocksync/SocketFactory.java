package app.clocksync;

import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * Swap point for how CristianClient obtains its UDP socket in connect().
 */
public interface SocketFactory {
    /**
     * Invoked by CristianClient to create a new socket on connect.
     */
    DatagramSocket createSocket() throws SocketException;
}
