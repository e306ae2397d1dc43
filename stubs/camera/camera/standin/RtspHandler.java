/*
 * Camera stand-in (test scope, not part of the app): the stand-in camera's RTSP monitoring stream,
 * as the wfd_player stand-in (stubs/jni/wfd_player) reads it for the app's AvSinkPlayer. A device
 * is not rebuilt: it sends no video, only what that reader parses, computed from its own small
 * state (the camera's current timecode):
 *   DESCRIBE, SETUP, PLAY, OPTIONS, TEARDOWN  answer 200 with the request's CSeq (DESCRIBE with a
 *              one-line SDP, SETUP with the Transport asked for and a Session); anything else 405
 *   after PLAY  about 10 RTP packets a second, interleaved on channel 0 of the RTSP connection:
 *              RTP header (version 2, extension bit, payload type 96, sequence, timestamp, SSRC),
 *              then a header extension of two words: the timecode in BCD (hh mm ss ff) and the
 *              picture size (width, height, 16 bits each, big endian); no payload
 * url() is the stream URL as the camera reports it (Network Service Rtsp Server Url, "localhost"
 * for the camera's own address).
 */
package camera.standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class RtspHandler implements Closeable {

    public static final String PATH = "/stream";
    static final int WIDTH = 1920, HEIGHT = 1080;

    private final List<Socket> sockets = new ArrayList<>();
    private volatile int[] timecode = {0, 0, 0, 0};
    private ServerSocket server;

    /** The camera's current timecode (hours, minutes, seconds, frames), sent in every packet. */
    public void setTimecode(int hours, int minutes, int seconds, int frames) {
        timecode = new int[] {hours, minutes, seconds, frames};
    }

    public String url() {
        return "rtsp://localhost:" + server.getLocalPort() + PATH;
    }

    public int start(int port) throws IOException {
        server = new ServerSocket(port, 4, InetAddress.getByName(StandInState.HOST));
        CameraStandIn.acceptLoop(server, "rtsp-standin", socket -> {
            synchronized (sockets) {
                sockets.add(socket);
            }
            serve(socket);
        });
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        if (server != null) {
            server.close();
        }
        synchronized (sockets) {
            for (Socket s : sockets) {
                s.close();
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String request;
            while ((request = readHead(in)) != null) {
                String[] lines = request.split("\r\n");
                String method = lines[0].split(" ")[0];
                String cseq = header(lines, "CSeq");
                String extra = "";
                String body = "";
                switch (method) {
                    case "DESCRIBE":
                        body = "v=0\r\nm=video 0 RTP/AVP 96\r\n";
                        extra = "Content-Type: application/sdp\r\nContent-Length: " + body.length() + "\r\n";
                        break;
                    case "SETUP":
                        extra = "Transport: " + header(lines, "Transport") + "\r\nSession: 1\r\n";
                        break;
                    case "PLAY":
                    case "OPTIONS":
                    case "TEARDOWN":
                        break;
                    default:
                        out.write(("RTSP/1.0 405 Method Not Allowed\r\nCSeq: " + cseq + "\r\n\r\n")
                                .getBytes(StandardCharsets.US_ASCII));
                        continue;
                }
                out.write(("RTSP/1.0 200 OK\r\nCSeq: " + cseq + "\r\n" + extra + "\r\n" + body)
                        .getBytes(StandardCharsets.US_ASCII));
                out.flush();
                if (method.equals("PLAY")) {
                    stream(out);
                    return;
                }
            }
        } catch (IOException | InterruptedException e) {
            // the player went or the stand-in closed
        }
    }

    private void stream(OutputStream out) throws IOException, InterruptedException {
        for (int seq = 0; !server.isClosed(); seq++) {
            int[] tc = timecode;
            ByteBuffer rtp = ByteBuffer.allocate(4 + 12 + 12);
            rtp.put((byte) '$').put((byte) 0).putShort((short) 24);
            rtp.put((byte) 0x90).put((byte) 96).putShort((short) seq).putInt(seq * 9000).putInt(1);
            rtp.putShort((short) 0).putShort((short) 2);
            for (int v : tc) {
                rtp.put((byte) ((v / 10) << 4 | v % 10));
            }
            rtp.putShort((short) WIDTH).putShort((short) HEIGHT);
            out.write(rtp.array());
            out.flush();
            Thread.sleep(100);
        }
    }

    private static String header(String[] lines, String name) {
        for (String line : lines) {
            if (line.regionMatches(true, 0, name + ":", 0, name.length() + 1)) {
                return line.substring(name.length() + 1).trim();
            }
        }
        return "";
    }

    /** One request head (up to the blank line); null when the connection ends. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            b.write(c);
            byte[] a = b.toByteArray();
            int n = a.length;
            if (n >= 4 && a[n - 4] == '\r' && a[n - 3] == '\n' && a[n - 2] == '\r' && a[n - 1] == '\n') {
                return new String(a, StandardCharsets.US_ASCII);
            }
        }
        return null;
    }
}
