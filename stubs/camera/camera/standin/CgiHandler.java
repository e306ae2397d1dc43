/*
 * Camera stand-in (test scope, not part of the app): the CGI paths the Savona, Savona-AR and
 * Andromeda managers and their live-logging storage (LiveLoggingOverHttp) name. A device is not
 * rebuilt: it answers only what this code sends and reads, computed from the request and its own
 * small state (StandInState, and the remote-control values below). Served through HttpBasics, so
 * the same HTTP authentication applies.
 *   /                               200 (the managers' connection check)
 *   /cgi-bin/getsavonacred.cgi      200 (the camera takes Alternate.Authentication.Basic)
 *   /cgi-bin/putfile.cgi            multipart Path, Overwrite, Files: stores the file under
 *   /cgi-bin/putfileln.cgi          state.root()/Path (a Path under /media/ is the media tree that
 *   /cgi-bin/putpmfile.cgi          HttpBasics serves there); answers "0", or "50314" when the file is
 *                                   there and Overwrite is "0" (putpmfile: the slot's Planning/, always)
 *   /cgi-bin/cameraremote.cgi       ?command=N&param1=V&param2=0: applies the command, answers
 *                                   JSON item1..item9 (flags, iris, zoom, focus, R/B gain, rec)
 *   /cgi-bin/essencemark.cgi        ?EM=mark: keeps the mark
 *   /cgi-bin/getpmlist.cgi          XML list (Contents/Material uri="/a/b/f.xml") of the stored
 *                                   files that sit in a Planning folder
 *   /cgi-bin/getfile.cgi            ?Path=/a/b/f.xml: that stored file
 *   /sys/setting.html               a wireless module's settings page: GET is a form holding its one
 *                                   setting (moduleName, the friendly name until set); a POSTed form
 *                                   keeps the value in the state and answers the page again
 * start(port) serves these alone (every other path 404, the camerainfo/camerastatus ones
 * included); routeOn(http) adds them next to HttpBasics' own paths.
 */
package camera.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CgiHandler implements Closeable {

    /** The module's settings page, as LinearHandler names it in Network.Service.WebPage. */
    static final String SETTING_PAGE = "/sys/setting.html";
    private static final String[] PATHS = {"/cgi-bin/getsavonacred.cgi", "/cgi-bin/putfile.cgi",
        "/cgi-bin/putfileln.cgi", "/cgi-bin/putpmfile.cgi", "/cgi-bin/cameraremote.cgi", "/cgi-bin/essencemark.cgi",
        "/cgi-bin/getpmlist.cgi", "/cgi-bin/getfile.cgi", SETTING_PAGE};

    private final StandInState state;
    private final List<String> essenceMarks = new CopyOnWriteArrayList<>();
    private final List<Path> stored = new CopyOnWriteArrayList<>();
    private final List<String> commands = new CopyOnWriteArrayList<>();
    private HttpBasics own;
    // remote-control values (cameraremote.cgi)
    private int iris = 16384;
    private int zoom;
    private int focus;
    private int rGain;
    private int bGain;

    public CgiHandler(StandInState state) {
        this.state = state;
    }

    /** Serves the CGI paths alone on 127.0.0.1:port (0 takes a free port); returns the port. */
    public int start(int port) throws IOException {
        own = new HttpBasics(state);
        int bound = own.start(port);
        own.route("/", ex -> {
            if (!serve(ex)) {
                HttpBasics.send(ex, 404, "text/plain", "Not Found");
            }
        });
        return bound;
    }

    /** Adds the CGI paths to an HttpBasics that serves the rest. */
    public void routeOn(HttpBasics http) {
        for (String p : PATHS) {
            http.route(p, this::serve);
        }
    }

    @Override
    public void close() {
        if (own != null) {
            own.close();
        }
    }

    /** The files stored by the put*.cgi paths, in order. */
    public List<Path> storedFiles() {
        return stored;
    }

    public List<String> essenceMarks() {
        return essenceMarks;
    }

    /** The cameraremote.cgi commands received, as "command:param1". */
    public List<String> commands() {
        return commands;
    }

    private boolean serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        switch (path) {
            case "/":
            case "/cgi-bin/getsavonacred.cgi":
                HttpBasics.send(ex, 200, "text/plain", "OK");
                return true;
            case "/cgi-bin/putfile.cgi":
            case "/cgi-bin/putfileln.cgi":
            case "/cgi-bin/putpmfile.cgi":
                put(ex, path);
                return true;
            case "/cgi-bin/cameraremote.cgi":
                remote(ex, query);
                return true;
            case "/cgi-bin/essencemark.cgi":
                essenceMarks.add(query.getOrDefault("EM", ""));
                HttpBasics.send(ex, 200, "text/plain", "0");
                return true;
            case "/cgi-bin/getpmlist.cgi":
                planningList(ex);
                return true;
            case "/cgi-bin/getfile.cgi":
                getFile(ex, query.getOrDefault("Path", ""));
                return true;
            case SETTING_PAGE:
                settingPage(ex);
                return true;
            default:
                return false;
        }
    }

    private void put(HttpExchange ex, String path) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (!"POST".equals(ex.getRequestMethod()) || b < 0) {
            HttpBasics.send(ex, 400, "text/plain", "400");
            return;
        }
        byte[] body = readAll(ex.getRequestBody());
        Map<String, byte[]> parts = new HashMap<>();
        String fileName = multipart(body, ("--" + type.substring(b + 9).trim()).getBytes(StandardCharsets.ISO_8859_1), parts);
        if (fileName == null || !parts.containsKey("Files")) {
            HttpBasics.send(ex, 400, "text/plain", "400");
            return;
        }
        boolean pm = path.endsWith("putpmfile.cgi");
        String dir = pm ? StandInState.SLOT + "/Planning" : text(parts.get("Path"));
        boolean overwrite = pm || path.endsWith("putfileln.cgi") || "1".equals(text(parts.get("Overwrite")));
        Path base = state.root().toAbsolutePath().normalize();
        Path target = base.resolve(dir.replaceFirst("^/+", "").replaceFirst("^media/", "")).resolve(fileName).normalize();
        if (!target.startsWith(base)) {
            HttpBasics.send(ex, 400, "text/plain", "400");
            return;
        }
        if (Files.exists(target) && !overwrite) {
            HttpBasics.send(ex, 200, "text/plain", "50314");
            return;
        }
        Files.createDirectories(target.getParent());
        Files.write(target, parts.get("Files"));
        stored.add(target);
        HttpBasics.send(ex, 200, "text/plain", "0");
    }

    private void settingPage(HttpExchange ex) throws IOException {
        if ("POST".equals(ex.getRequestMethod())) {
            String value = query(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).get("moduleName");
            if (value != null) {
                state.setSetting("moduleName", value);
            }
        }
        String name = state.settings().getOrDefault("moduleName", state.getFriendlyName());
        HttpBasics.send(ex, 200, "text/html; charset=utf-8", "<html><body><form method=\"post\" action=\""
                + SETTING_PAGE + "\">Name <input name=\"moduleName\" value=\"" + UpnpDescription.esc(name)
                + "\"><input type=\"submit\" value=\"Set\"></form></body></html>\n");
    }

    private void planningList(HttpExchange ex) throws IOException {
        Path base = state.root().toAbsolutePath().normalize();
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PlanningMetadataList>\n <Contents>\n");
        try (java.util.stream.Stream<Path> files = Files.walk(base)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String uri = "/" + base.relativize(f).toString().replace('\\', '/');
                if (uri.contains("/Planning/")) {
                    b.append("  <Material type=\"XML\" uri=\"").append(UpnpDescription.esc(uri)).append("\" filesize=\"")
                            .append(Files.size(f)).append("\"/>\n");
                }
            }
        }
        HttpBasics.send(ex, 200, "text/xml; charset=utf-8", b.append(" </Contents>\n</PlanningMetadataList>\n").toString());
    }

    private void getFile(HttpExchange ex, String path) throws IOException {
        Path base = state.root().toAbsolutePath().normalize();
        Path file = base.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!file.startsWith(base) || !Files.isRegularFile(file)) {
            HttpBasics.send(ex, 404, "text/plain", "404");
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.length);
        try (java.io.OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized void remote(HttpExchange ex, Map<String, String> query) throws IOException {
        int command;
        int param;
        try {
            command = Integer.parseInt(query.getOrDefault("command", "0"));
            param = Integer.parseInt(query.getOrDefault("param1", "0"));
        } catch (NumberFormatException e) {
            HttpBasics.send(ex, 400, "text/plain", "400");
            return;
        }
        if (command != 0) {
            commands.add(command + ":" + param);
        }
        switch (command) {
            case 2:
                if (param == 1) {
                    state.startRecording();
                } else if (param == 2) {
                    state.stopRecording();
                }
                break;
            case 18:
                iris = param;
                break;
            case 19:
                focus = clamp(focus + param / 16);
                break;
            case 20:
                zoom = clamp(zoom + param / 16);
                break;
            case 21:
                rGain = param;
                break;
            case 22:
                bGain = param;
                break;
            default:
                break;
        }
        int flags = 1 | (state.isRecording() ? 2 : 0);
        HttpBasics.send(ex, 200, "application/json", "{\"item1\":" + flags + ",\"item2\":0,\"item3\":0,\"item4\":" + iris
                + ",\"item5\":" + zoom + ",\"item6\":" + focus + ",\"item7\":" + rGain + ",\"item8\":" + bGain
                + ",\"item9\":" + (state.isRecording() ? 1 : 0) + "}");
    }

    private static int clamp(int v) {
        return Math.max(-32768, Math.min(32767, v));
    }

    /** Splits a multipart body into named parts; returns the file name of the part that has one. */
    private static String multipart(byte[] body, byte[] delimiter, Map<String, byte[]> parts) {
        String fileName = null;
        List<Integer> marks = new ArrayList<>();
        for (int i = 0; i + delimiter.length <= body.length; i++) {
            if (startsWith(body, i, delimiter)) {
                marks.add(i);
                i += delimiter.length - 1;
            }
        }
        for (int k = 0; k + 1 < marks.size(); k++) {
            int start = marks.get(k) + delimiter.length + 2;
            int end = marks.get(k + 1) - 2;
            if (start > end) {
                continue;
            }
            String part = new String(body, start, end - start, StandardCharsets.ISO_8859_1);
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                fileName = new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
            byte[] value = new byte[end - (start + split + 4)];
            System.arraycopy(body, start + split + 4, value, 0, value.length);
            parts.put(name.group(1), value);
        }
        return fileName;
    }

    private static boolean startsWith(byte[] a, int at, byte[] prefix) {
        for (int i = 0; i < prefix.length; i++) {
            if (a[at + i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    private static String text(byte[] b) {
        return b == null ? "" : new String(b, StandardCharsets.UTF_8).trim();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) >= 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq);
            String v = eq < 0 ? "" : kv.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }
}
