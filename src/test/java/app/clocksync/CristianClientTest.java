/*
 * Tests CristianClient against a loopback UDP server that answers a single datagram. The server
 * treats the request text as the client's send time, takes a receive time 5000 ms ahead of its own
 * clock and a send time 1 ms later, and joins the three with "T". A well formed reply must give an
 * offset near 5000 ms and a small delay. A reply with only two fields must make requestTime return
 * null.
 */
package app.clocksync;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CristianClientTest {

    /** A time server on 127.0.0.1 whose clock runs 5000 ms ahead, or that answers with the given text. */
    private static DatagramSocket serve(final String fixedReply) throws Exception {
        // Port 0 picks a free port; the tests pass it to the client through getLocalPort.
        final DatagramSocket server = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        // The thread serves exactly one request and then ends. Errors are swallowed, so closing
        // the socket at the end of a test stops a pending receive without noise.
        new Thread(() -> {
            try {
                DatagramPacket request = new DatagramPacket(new byte[256], 256);
                server.receive(request);
                String t1 = new String(request.getData(), 0, request.getLength(), StandardCharsets.US_ASCII);
                // t2 stands for a server clock 5000 ms ahead of the local one; the reply's third
                // field, t2 + 1, is its send time.
                long t2 = System.currentTimeMillis() + 5000;
                // A fixed reply replaces the built one, so malformed answers can be tested with
                // the same server.
                byte[] reply = (fixedReply != null ? fixedReply : t1 + "T" + t2 + "T" + (t2 + 1)).getBytes(StandardCharsets.US_ASCII);
                server.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            } catch (Exception ignored) {
            }
        }).start();
        return server;
    }

    @Test
    public void offsetComesFromTheServerReply() throws Exception {
        try (DatagramSocket server = serve(null)) {
            CristianClient client = new CristianClient();
            client.setTimeout(3000);
            TimeSyncResult result = client.requestTime(InetAddress.getByName("127.0.0.1"), server.getLocalPort());
            client.close();
            long offset = result.getOffset();
            // The range allows 100 ms either side of 5000 for thread scheduling on loopback.
            assertTrue("offset " + offset, offset > 4900 && offset < 5100);
            assertTrue("delay " + result.getDelay(), result.getDelay() >= 0 && result.getDelay() < 1000);
        }
    }

    @Test
    public void replyWithoutThreeTimesIsRejected() throws Exception {
        // "12T34" carries only two times, so requestTime returns null rather than throwing.
        try (DatagramSocket server = serve("12T34")) {
            CristianClient client = new CristianClient();
            client.setTimeout(3000);
            assertNull(client.requestTime(InetAddress.getByName("127.0.0.1"), server.getLocalPort()));
            client.close();
        }
    }
}
