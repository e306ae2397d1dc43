/*
 * Camera stand-in (test scope, not part of the app): part of the camera stand-in, the live-view
 * frame stream over HTTP that the app's LiveViewThread (MJPEG path: FrameReceiver, MotionJpegPlayer)
 * reads. Added to HttpBasics with route(PATH, ...). One GET gets an endless body (until the client
 * goes away or close()) of frames, each:
 *   common header 8 bytes   0xFF, 0x01, frame id (2 bytes, big endian, counting from 1), time (4 bytes)
 *   payload header 128      start code 0x24 0x35 0x68 0x79, data length (3 bytes), extra length (1 byte), zeros
 *   data                    a small JPEG (its grey level follows the frame id), then the extra bytes (zeros)
 */
package camera.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

public final class LiveViewStream implements HttpHandler, Closeable {

    public static final String PATH = "/liveview/";
    private static final int EXTRA = 16;

    private final long frameMillis;
    private volatile boolean closed;

    /** fps frames a second. */
    public LiveViewStream(int fps) {
        this.frameMillis = 1000L / Math.max(1, fps);
    }

    /** Serves the stream on the stand-in's HTTP part; the URL is http's base + PATH + "liveviewstream". */
    public static LiveViewStream addTo(HttpBasics http, int fps) {
        LiveViewStream stream = new LiveViewStream(fps);
        http.route(PATH, stream);
        return stream;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (!"GET".equals(ex.getRequestMethod())) {
            HttpBasics.send(ex, 405, "text/plain", "Method Not Allowed");
            return;
        }
        ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        try {
            for (int id = 1; !closed; id = (id % 0xFFFF) + 1) {
                out.write(frame(id));
                out.flush();
                Thread.sleep(frameMillis);
            }
        } catch (IOException | InterruptedException e) {
            // the client went away
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                // already gone
            }
        }
    }

    static byte[] frame(int id) throws IOException {
        byte[] jpeg = jpeg(id);
        ByteArrayOutputStream b = new ByteArrayOutputStream(8 + 128 + jpeg.length + EXTRA);
        int time = (int) System.currentTimeMillis();
        b.write(new byte[] {(byte) 0xFF, 0x01, (byte) (id >> 8), (byte) id,
                (byte) (time >> 24), (byte) (time >> 16), (byte) (time >> 8), (byte) time});
        byte[] header = new byte[128];
        header[0] = 0x24;
        header[1] = 0x35;
        header[2] = 0x68;
        header[3] = 0x79;
        header[4] = (byte) (jpeg.length >> 16);
        header[5] = (byte) (jpeg.length >> 8);
        header[6] = (byte) jpeg.length;
        header[7] = (byte) EXTRA;
        b.write(header);
        b.write(jpeg);
        b.write(new byte[EXTRA]);
        return b.toByteArray();
    }

    private static byte[] jpeg(int id) throws IOException {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        int grey = (id * 8) & 0xFF;
        g.setColor(new Color(grey, grey, grey));
        g.fillRect(0, 0, 64, 36);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    @Override
    public void close() {
        closed = true;
    }
}
