/*
 * Camera stand-in (test scope, not part of the app): the stand-in camera's plain HTTP side, on
 * 127.0.0.1. It serves what the app's HTTP code fetches, computed from StandInState:
 *   /upnp/dd.xml, /upnp/DigitalImagingDesc.xml   UPnP device description (no authentication)
 *   /                                             the top page: 200 (the app checks its login there)
 *   /cgi-bin/camerainfo.cgi                       JSON {"ModelName","SerialNo"}
 *   /cgi-bin/camerastatus.cgi                     XML status: System, DeckStatus, MediaInformation
 *                                                 (SlotInformation, ActiveSlot), CurrentPlanningMetadata
 *   /media/A/MEDIAPRO.XML                         media profile listing the slot's clips (thumbnail, NRT XML)
 *   /media/A/...                                  the clip files and thumbnails (Range requests),
 *                                                 a folder as an HTML list of <a href> links
 * When the state holds a password, every path but the description asks for HTTP authentication
 * (Digest, MD5, qop=auth; Basic is accepted too), as the app's HttpAuthClient answers it.
 * Other handlers of the stand-in can add their own paths to the same server with route().
 */
package camera.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Serves every request through one context, dispatch. The two UPnP description paths are answered
 * first, without any check. Otherwise authorized decides whether the request gets a 401 with a
 * fresh Digest challenge. After that, paths added through route, tried longest prefix first, take
 * precedence over the built-in paths. The status, info and MEDIAPRO.XML replies are rebuilt from
 * StandInState on each request. Other /media/ paths are files under the state's root, served with
 * single byte ranges. Each exchange is closed in dispatch's finally, so routed handlers need not
 * close it.
 */
public final class HttpBasics implements Closeable {

    private static final String REALM = "standin";
    private static final Pattern PARAM = Pattern.compile("(\\w+)\\s*=\\s*(\"([^\"]*)\"|[^,\\s]*)");

    private final StandInState state;
    /** Paths other handlers added, longest prefix first. */
    private final Map<String, HttpHandler> routes = new TreeMap<>((a, b) ->
            a.length() != b.length() ? b.length() - a.length() : a.compareTo(b));
    /**
     * Every nonce issued stays here for the server's life and is accepted again; no nonce count or
     * expiry is checked.
     */
    private final Set<String> nonces = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public HttpBasics(StandInState state) {
        this.state = state;
    }

    /** Listens on 127.0.0.1:port (0 takes a free port) and returns the port; registers it as "http". */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(StandInState.HOST, port), 16);
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        int bound = server.getAddress().getPort();
        state.setPort("http", bound);
        return bound;
    }

    /** Adds a path (prefix) served by another handler of the stand-in, with the same authentication. */
    public synchronized void route(String pathPrefix, HttpHandler handler) {
        routes.put(pathPrefix, handler);
    }

    @Override
    public void close() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals(UpnpDescription.DD_PATH)) {
                send(ex, 200, "text/xml; charset=utf-8", UpnpDescription.root(state));
                return;
            }
            if (path.equals(UpnpDescription.SCPD_PATH)) {
                send(ex, 200, "text/xml; charset=utf-8", UpnpDescription.scpd(state));
                return;
            }
            if (!authorized(ex)) {
                String nonce = newNonce();
                ex.getResponseHeaders().add("WWW-Authenticate", "Digest realm=\"" + REALM + "\", nonce=\""
                        + nonce + "\", algorithm=MD5, qop=\"auth\"");
                send(ex, 401, "text/plain", "Unauthorized");
                return;
            }
            HttpHandler routed = null;
            synchronized (this) {
                for (Map.Entry<String, HttpHandler> e : routes.entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        routed = e.getValue();
                        break;
                    }
                }
            }
            if (routed != null) {
                routed.handle(ex);
            } else if (path.equals("/")) {
                send(ex, 200, "text/plain", "OK");
            } else if (path.equals("/cgi-bin/camerainfo.cgi")) {
                send(ex, 200, "application/json", "{\"ModelName\":\"" + json(state.getModelName())
                        + "\",\"SerialNo\":\"" + json(state.getSerialNumber()) + "\"}");
            } else if (path.equals("/cgi-bin/camerastatus.cgi")) {
                send(ex, 200, "text/xml; charset=utf-8", cameraStatus());
            } else if (path.equals("/media/" + StandInState.SLOT + "/MEDIAPRO.XML")) {
                send(ex, 200, "text/xml; charset=utf-8", mediaProfile());
            } else if (path.startsWith("/media/")) {
                serveFile(ex, path.substring("/media/".length()));
            } else {
                send(ex, 404, "text/plain", "Not Found");
            }
        } finally {
            ex.close();
        }
    }

    // ---- replies computed from the state ----

    private String cameraStatus() {
        String slot = StandInState.SLOT;
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<CameraStatus>\n"
                + " <System systemId=\"" + UpnpDescription.esc(state.getSerialNumber()) + "\" systemKind=\""
                + UpnpDescription.esc(state.getModelName()) + "\"/>\n"
                + " <DeckStatus status=\"" + (state.isRecording() ? "rec" : "stop") + "\" type=\"camera\" fps=\""
                + UpnpDescription.esc(state.getSetting("fps")) + "\" videoType=\""
                + UpnpDescription.esc(state.getSetting("videoType")) + "\" ch=\""
                + UpnpDescription.esc(state.getSetting("audioChannels")) + "\" audioType=\""
                + UpnpDescription.esc(state.getSetting("audioType")) + "\"/>\n"
                + " <MediaInformation>\n"
                + "  <SlotInformation slot=\"" + slot + "\" status=\"mounted\" total=\"" + StandInState.CAPACITY_BYTES
                + "\" remain=\"" + state.remainingBytes() + "\" protect=\"off\" mediaId=\"" + mediaId() + "\"/>\n"
                + "  <ActiveSlot slot=\"" + slot + "\"/>\n"
                + " </MediaInformation>\n"
                + " <CurrentPlanningMetadata status=\""
                + (state.getSetting("planningMetadata").isEmpty() ? "none" : "loaded") + "\" fileName=\""
                + UpnpDescription.esc(state.getSetting("planningMetadata")) + "\"/>\n"
                + "</CameraStatus>\n";
    }

    private String mediaId() {
        return state.getUdn().substring("uuid:".length()).replace("-", "").toUpperCase(Locale.ROOT);
    }

    /** MEDIAPRO.XML: one Material per clip, with its thumbnail as a JPG RelevantInfo. */
    private String mediaProfile() {
        StringBuilder b = new StringBuilder();
        b.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<MediaProfile>\n")
                .append(" <Properties>\n")
                .append("  <Attached mediaId=\"").append(mediaId()).append("\" mediaKind=\"ProfessionalMemoryCard\"/>\n")
                .append(" </Properties>\n")
                .append(" <Contents>\n");
        for (StandInState.ClipEntry c : state.getClips()) {
            b.append("  <Material uri=\"./").append(c.clipPath()).append("\" type=\"MP4\" videoType=\"")
                    .append(UpnpDescription.esc(c.videoType)).append("\" audioType=\"")
                    .append(UpnpDescription.esc(state.getSetting("audioType"))).append("\" ch=\"")
                    .append(UpnpDescription.esc(state.getSetting("audioChannels"))).append("\" dur=\"")
                    .append(c.frames).append("\" fps=\"").append(UpnpDescription.esc(c.fps))
                    .append("\" umid=\"").append(c.umid).append("\" status=\"none\">\n")
                    .append("   <RelevantInfo uri=\"./").append(c.thumbnailPath()).append("\" type=\"JPG\"/>\n")
                    .append("   <RelevantInfo uri=\"./").append(c.nrtPath()).append("\" type=\"XML\"/>\n")
                    .append("  </Material>\n");
        }
        b.append(" </Contents>\n</MediaProfile>\n");
        return b.toString();
    }

    private void serveFile(HttpExchange ex, String relative) throws IOException {
        Path base = state.root().toAbsolutePath().normalize();
        Path file = base.resolve(relative).normalize();
        if (!file.startsWith(base) || !Files.exists(file)) {
            send(ex, 404, "text/plain", "Not Found");
            return;
        }
        if (Files.isDirectory(file)) {
            StringBuilder b = new StringBuilder("<html><body>\n");
            try (Stream<Path> list = Files.list(file)) {
                for (Path p : (Iterable<Path>) list.sorted()::iterator) {
                    String name = p.getFileName().toString() + (Files.isDirectory(p) ? "/" : "");
                    b.append("<a href=\"").append(name).append("\">").append(name).append("</a><br>\n");
                }
            }
            send(ex, 200, "text/html; charset=utf-8", b.append("</body></html>\n").toString());
            return;
        }
        long length = Files.size(file);
        long from = 0;
        long to = length - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        // Only one range is read. On a 1000-byte file, "bytes=-300" gives 700-999 and "bytes=200-"
        // gives 200-999, and an end past the file is cut to 999. A start of 1000 or more gives
        // 416.
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            if (m.group(1).isEmpty()) {
                from = Math.max(0, length - Long.parseLong(m.group(2)));
            } else {
                from = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) {
                    to = Math.min(to, Long.parseLong(m.group(2)));
                }
            }
            if (from > to) {
                ex.getResponseHeaders().add("Content-Range", "bytes */" + length);
                send(ex, 416, "text/plain", "Range Not Satisfiable");
                return;
            }
            code = 206;
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        String name = file.getFileName().toString().toUpperCase(Locale.ROOT);
        ex.getResponseHeaders().add("Content-Type", name.endsWith(".JPG") ? "image/jpeg"
                : name.endsWith(".MP4") ? "video/mp4" : name.endsWith(".XML") ? "text/xml" : "application/octet-stream");
        ex.getResponseHeaders().add("Accept-Ranges", "bytes");
        long count = to - from + 1;
        boolean head = "HEAD".equals(ex.getRequestMethod());
        // A HEAD request gets the headers with length -1 and no body.
        ex.sendResponseHeaders(code, head ? -1 : count);
        if (!head) {
            try (RandomAccessFile in = new RandomAccessFile(file.toFile(), "r"); OutputStream out = ex.getResponseBody()) {
                in.seek(from);
                byte[] buf = new byte[8192];
                while (count > 0) {
                    int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                    if (n < 0) {
                        break;
                    }
                    out.write(buf, 0, n);
                    count -= n;
                }
            }
        }
    }

    // ---- authentication ----

    private String newNonce() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        String nonce = hex(b);
        nonces.add(nonce);
        return nonce;
    }

    private boolean authorized(HttpExchange ex) {
        if (!state.requiresAuth()) {
            return true;
        }
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null) {
            return false;
        }
        header = header.trim();
        if (header.regionMatches(true, 0, "Basic ", 0, 6)) {
            // URL-safe Base64 letters are mapped to the standard alphabet before decoding.
            String token = header.substring(6).trim().replace('-', '+').replace('_', '/');
            String pair;
            try {
                pair = new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return false;
            }
            return pair.equals(state.getUserName() + ":" + state.getPassword());
        }
        if (!header.regionMatches(true, 0, "Digest ", 0, 7)) {
            return false;
        }
        Map<String, String> p = new HashMap<>();
        Matcher m = PARAM.matcher(header.substring(7));
        while (m.find()) {
            p.put(m.group(1).toLowerCase(Locale.ROOT), m.group(3) != null ? m.group(3) : m.group(2));
        }
        if (!state.getUserName().equals(p.get("username")) || !nonces.contains(p.get("nonce"))) {
            return false;
        }
        String ha1 = md5(state.getUserName() + ":" + REALM + ":" + state.getPassword());
        String ha2 = md5(ex.getRequestMethod() + ":" + p.get("uri"));
        String expected = p.get("qop") == null || p.get("qop").isEmpty()
                ? md5(ha1 + ":" + p.get("nonce") + ":" + ha2)
                : md5(ha1 + ":" + p.get("nonce") + ":" + p.get("nc") + ":" + p.get("cnonce") + ":" + p.get("qop") + ":" + ha2);
        // Besides the hash, the uri parameter must equal the request URI as received, query
        // included.
        return expected.equalsIgnoreCase(p.get("response"))
                && ex.getRequestURI().toString().equals(p.get("uri"));
    }

    private static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder b = new StringBuilder();
        for (byte x : bytes) {
            b.append(String.format(Locale.ROOT, "%02x", x));
        }
        return b.toString();
    }

    // ---- plumbing ----

    private static String json(String v) {
        return v == null ? "" : v.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
