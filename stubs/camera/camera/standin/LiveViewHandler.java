/*
 * Camera stand-in (test scope, not part of the app): the stand-in camera's live-view frame stream,
 * as the app's LiveViewThread reads it. A device is not rebuilt: it sends only the framing that
 * code parses, with frames computed from its own small state (a frame counter):
 *   per frame  8-byte common header  FF 01, frame id (2 bytes, big endian), time (4 bytes)
 *              128-byte payload header  24 35 68 79, data length (3 bytes), extra length (1 byte), zeros
 *              data  a small JPEG whose colour follows the frame id; extra  `extraLength` zero bytes
 * GET PATH answers 200 and streams frames (about 10 a second) until the client goes or close().
 * start(port) (0 takes a free port) serves PATH alone and returns the port; routeOn(http) adds
 * PATH to an HttpBasics.
 */
package camera.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class LiveViewHandler implements Closeable {

    public static final String PATH = "/liveview/stream";
    private static final int EXTRA_LENGTH = 16;

    private final AtomicInteger frameId = new AtomicInteger();
    private volatile boolean open = true;
    private HttpServer server;

    /** Serves PATH alone on 127.0.0.1:port; returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(StandInState.HOST, port), 4);
        server.createContext(PATH, this::stream);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-liveview");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server.getAddress().getPort();
    }

    public void routeOn(HttpBasics http) {
        http.route(PATH, this::stream);
    }

    /** Frames sent so far. */
    public int framesSent() {
        return frameId.get();
    }

    @Override
    public void close() {
        open = false;
        if (server != null) {
            server.stop(0);
        }
    }

    private void stream(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = ex.getResponseBody()) {
            while (open) {
                out.write(frame(frameId.incrementAndGet()));
                out.flush();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static byte[] frame(int id) throws IOException {
        byte[] jpeg = jpeg(id);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        long time = System.currentTimeMillis() & 0xffffffffL;
        b.write(0xFF);
        b.write(0x01);
        b.write((id >> 8) & 0xff);
        b.write(id & 0xff);
        for (int i = 3; i >= 0; i--) {
            b.write((int) (time >> (8 * i)) & 0xff);
        }
        byte[] header = new byte[128];
        header[0] = 0x24;
        header[1] = 0x35;
        header[2] = 0x68;
        header[3] = 0x79;
        header[4] = (byte) (jpeg.length >> 16);
        header[5] = (byte) (jpeg.length >> 8);
        header[6] = (byte) jpeg.length;
        header[7] = (byte) EXTRA_LENGTH;
        b.write(header);
        b.write(jpeg);
        b.write(new byte[EXTRA_LENGTH]);
        return b.toByteArray();
    }

    private static byte[] jpeg(int id) throws IOException {
        BufferedImage image = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id % 36) / 36f, 0.8f, 0.9f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
