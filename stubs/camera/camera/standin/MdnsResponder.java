/*
 * Camera stand-in (test scope, not part of the app): answers an mDNS query for "_mdc._tcp.local"
 * sent to 127.0.0.1:<port> (unicast; the stand-in joins no multicast group), as a camera with a
 * wireless module does. The reply echoes the question (the app's NsdClient needs it) and carries
 * a PTR record to the camera's service instance, then its TXT record (model, serial, qr_setup from
 * the state), SRV record (the port the stand-in's "linear" handler registered, 0 if none) and an A
 * record for 127.0.0.1. Names are written without compression. Only a stand-in of the SAVONA kind
 * answers; the other kinds are found over SSDP.
 */
package camera.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

public final class MdnsResponder implements Closeable {

    static final String SERVICE = "_mdc._tcp.local";
    private static final int TYPE_A = 1;
    private static final int TYPE_PTR = 12;
    private static final int TYPE_TXT = 16;
    private static final int TYPE_SRV = 33;
    private static final int TYPE_ANY = 255;
    private static final int TTL = 120;

    private final StandInState state;
    private DatagramSocket socket;
    private Thread thread;

    public MdnsResponder(StandInState state) {
        this.state = state;
    }

    /** Listens on 127.0.0.1:port (0 takes a free port) and returns the port; registers it as "mdns". */
    public int start(int port) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(StandInState.HOST, port));
        thread = new Thread(this::serve, "standin-mdns");
        thread.setDaemon(true);
        thread.start();
        int bound = socket.getLocalPort();
        state.setPort("mdns", bound);
        return bound;
    }

    private void serve() {
        byte[] buf = new byte[1500];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(packet);
                byte[] reply = reply(packet.getData(), packet.getLength());
                if (reply != null) {
                    socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (SocketException e) {
                return;
            } catch (IOException e) {
                // a bad datagram is dropped
            }
        }
    }

    private byte[] reply(byte[] data, int length) throws IOException {
        if (state.getKind() != StandInState.Kind.SAVONA || length < 12) {
            return null;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, 0, length));
        int id = in.readUnsignedShort();
        int flags = in.readUnsignedShort();
        if ((flags & 0x8000) != 0) {
            return null; // a response, not a query
        }
        int questions = in.readUnsignedShort();
        in.skipBytes(6);
        int askedType = -1;
        for (int i = 0; i < questions; i++) {
            String name = readName(in);
            int type = in.readUnsignedShort();
            in.readUnsignedShort();
            if (SERVICE.equalsIgnoreCase(name) && (type == TYPE_ANY || type == TYPE_PTR)) {
                askedType = type;
            }
        }
        if (askedType < 0) {
            return null;
        }

        String instance = state.getFriendlyName().replace('.', '-') + "." + SERVICE;
        String target = state.getSerialNumber() + ".local";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(id);
        out.writeShort(0x8400); // response, authoritative
        out.writeShort(1); // the question, echoed
        out.writeShort(1); // PTR
        out.writeShort(0);
        out.writeShort(3); // TXT, SRV, A
        writeName(out, SERVICE);
        out.writeShort(askedType);
        out.writeShort(1);

        writeName(out, SERVICE);
        record(out, TYPE_PTR, name(instance));

        ByteArrayOutputStream txt = new ByteArrayOutputStream();
        for (String entry : new String[]{"model=" + state.getModelName(), "serial=" + state.getSerialNumber(),
                "qr_setup=" + state.getSetting("qrSetup")}) {
            byte[] e = entry.getBytes(StandardCharsets.UTF_8);
            txt.write(e.length);
            txt.write(e);
        }
        writeName(out, instance);
        record(out, TYPE_TXT, txt.toByteArray());

        ByteArrayOutputStream srv = new ByteArrayOutputStream();
        DataOutputStream s = new DataOutputStream(srv);
        s.writeShort(0);
        s.writeShort(0);
        s.writeShort(Math.max(0, state.getPort("linear")));
        s.write(name(target));
        writeName(out, instance);
        record(out, TYPE_SRV, srv.toByteArray());

        writeName(out, target);
        record(out, TYPE_A, new byte[]{127, 0, 0, 1});
        return bytes.toByteArray();
    }

    private static void record(DataOutputStream out, int type, byte[] rdata) throws IOException {
        out.writeShort(type);
        out.writeShort(1);
        out.writeInt(TTL);
        out.writeShort(rdata.length);
        out.write(rdata);
    }

    private static void writeName(DataOutputStream out, String name) throws IOException {
        out.write(name(name));
    }

    private static byte[] name(String name) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (String label : name.split("\\.")) {
            byte[] l = label.getBytes(StandardCharsets.UTF_8);
            b.write(l.length);
            b.write(l, 0, l.length);
        }
        b.write(0);
        return b.toByteArray();
    }

    /** Reads an uncompressed name; a compression pointer in a query ends the name. */
    private static String readName(DataInputStream in) throws IOException {
        StringBuilder name = new StringBuilder();
        while (true) {
            int len = in.readUnsignedByte();
            if (len == 0) {
                break;
            }
            if ((len & 0xC0) == 0xC0) {
                in.readUnsignedByte();
                break;
            }
            byte[] label = new byte[len];
            in.readFully(label);
            if (name.length() > 0) {
                name.append('.');
            }
            name.append(new String(label, StandardCharsets.UTF_8));
        }
        return name.toString();
    }

    @Override
    public void close() {
        if (socket != null) {
            socket.close();
        }
    }
}
