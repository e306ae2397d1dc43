/*
 * Supplies CristianClient's default UDP sockets, each bound to an ephemeral local port on the
 * wildcard address.
 */
package app.clocksync;

import java.net.DatagramSocket;
import java.net.SocketException;

public class DefaultSocketFactory implements SocketFactory {
    /**
     * Creates a socket using "new DatagramSocket()".
     */
    @Override
    public DatagramSocket createSocket() throws SocketException {
        return new DatagramSocket();
    }
}
