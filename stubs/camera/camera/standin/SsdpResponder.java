/*
 * Camera stand-in (test scope, not part of the app): answers an SSDP M-SEARCH sent to
 * 127.0.0.1:<port> (unicast; the stand-in joins no multicast group) the way a camera on the
 * network would: a unicast "HTTP/1.1 200 OK" to the sender whose LOCATION header is the URL of the
 * stand-in's UPnP device description. It answers only a search with MAN "ssdp:discover" whose ST
 * is ssdp:all, upnp:rootdevice or a service the description lists, and only while the stand-in is
 * a camera found over SSDP (PTP/IP or web API kind).
 */
package camera.standin;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class SsdpResponder implements Closeable {

    private final StandInState state;
    private DatagramSocket socket;
    private Thread thread;

    public SsdpResponder(StandInState state) {
        this.state = state;
    }

    /** Listens on 127.0.0.1:port (0 takes a free port) and returns the port; registers it as "ssdp". */
    public int start(int port) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(StandInState.HOST, port));
        thread = new Thread(this::serve, "standin-ssdp");
        thread.setDaemon(true);
        thread.start();
        int bound = socket.getLocalPort();
        state.setPort("ssdp", bound);
        return bound;
    }

    private void serve() {
        byte[] buf = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(packet);
                String request = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                String reply = reply(request);
                if (reply != null) {
                    byte[] out = reply.getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
                }
            } catch (SocketException e) {
                return;
            } catch (IOException e) {
                // a bad datagram is dropped
            }
        }
    }

    private String reply(String request) {
        if (!request.startsWith("M-SEARCH * HTTP/1.1")) {
            return null;
        }
        String man = header(request, "MAN");
        String st = header(request, "ST");
        if (man == null || !man.replace("\"", "").equalsIgnoreCase("ssdp:discover") || st == null) {
            return null;
        }
        StandInState.Kind kind = state.getKind();
        if (kind == StandInState.Kind.SAVONA) {
            return null;
        }
        boolean matches = st.equals("ssdp:all") || st.equals("upnp:rootdevice")
                || st.equals(UpnpDescription.DIGITAL_IMAGING)
                || (kind == StandInState.Kind.MEXI && st.equals(UpnpDescription.SCALAR_WEB_API));
        if (!matches) {
            return null;
        }
        return "HTTP/1.1 200 OK\r\n"
                + "CACHE-CONTROL: max-age=1800\r\n"
                + "EXT:\r\n"
                + "LOCATION: " + state.httpBase() + UpnpDescription.DD_PATH + "\r\n"
                + "SERVER: standin/1.0 UPnP/1.0\r\n"
                + "ST: " + st + "\r\n"
                + "USN: " + state.getUdn() + "::" + st + "\r\n"
                + "\r\n";
    }

    private static String header(String message, String name) {
        for (String line : message.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().toUpperCase(Locale.ROOT).equals(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    @Override
    public void close() {
        if (socket != null) {
            socket.close();
        }
    }
}
