/*
 * Camera stand-in (test scope, not part of the app): the camera's JSON-RPC web API, over HTTP POST
 * and over WebSocket on one port of 127.0.0.1. A device is not rebuilt: it answers only the methods
 * the app's CameraApi, EnableMethodsCommand and JsonRpcClient send (getVersions,
 * getApplicationInfo, getEvent 1.0 and 1.8, getSupportedFNumber, setFNumber, actZoom,
 * setTouchAFPosition, startLiveview, stopLiveview, stopMovieRec, actEnableMethods), and of their
 * replies it fills only what the app reads. Each reply is computed from the request and the
 * handler's own small state (f-number, zoom position, camera status, frame rate); an unknown method
 * gets an error reply. Usable on its own (start(port)/close()) or through
 * CameraStandIn.startHandler("jsonrpc", ...), so the device description names its port.
 *
 * Requests: {"method":m,"params":[...],"id":n,"version":v}; replies {"result":[...],"id":n} or
 * {"error":[code,text],"id":n}. Any path is served; its last segment names the service
 * ("camera" or "accessControl").
 */
package camera.standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonRpcHandler implements Closeable {

    /** Positions of the getEvent replies that the app reads. */
    static final int EVENT_API_LIST = 0;
    static final int EVENT_CAMERA_STATUS = 1;
    static final int EVENT_ZOOM = 2;
    static final int EVENT_FNUMBER = 27;
    static final int EVENT_DROP_FRAME = 48;
    static final int EVENT_FRAME_RATE = 83;

    private final StandInState standIn;
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    private ServerSocket server;
    private volatile boolean closed;

    // The handler's own state; every change bumps version, which ends a waiting long poll.
    private final Object lock = new Object();
    private long version;
    private String[] apiVersions = {"1.0", "1.8"};
    private String applicationVersion = "2.0.0";
    private String cameraStatus = "IDLE";
    private String fNumber = "4.0";
    private String[] fNumberCandidates = {"2.8", "4.0", "5.6", "8.0", "11"};
    private int zoomPosition = 50;
    private String frameRate = "59.94";
    private String scanningFormat = "progressive";
    private String dropFrame = "Drop Frame";
    private boolean liveview;
    private String issuedGroup;
    private long longPollMillis = 2000;
    private final Map<String, String> rawReplies = new ConcurrentHashMap<>();

    public JsonRpcHandler() {
        this(null);
    }

    /** With a StandInState, the model name in getApplicationInfo is the stand-in's. */
    public JsonRpcHandler(StandInState standIn) {
        this.standIn = standIn;
    }

    /** Listens on 127.0.0.1:port (0 takes a free one); returns the port. */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 16, InetAddress.getByName(StandInState.HOST));
        Thread acceptor = new Thread(this::acceptLoop, "standin-jsonrpc");
        acceptor.setDaemon(true);
        acceptor.start();
        return server.getLocalPort();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    @Override
    public void close() {
        closed = true;
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
        for (Socket s : sockets) {
            try {
                s.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    // ---- state the tests set; each change wakes a waiting long poll ----

    public void setApiVersions(String... versions) {
        change(() -> apiVersions = versions.clone());
    }

    public void setApplicationVersion(String v) {
        change(() -> applicationVersion = v);
    }

    public void setCameraStatus(String status) {
        change(() -> cameraStatus = status);
    }

    public void setFNumber(String current, String... candidates) {
        change(() -> {
            fNumber = current;
            fNumberCandidates = candidates.clone();
        });
    }

    /** A null frame rate leaves the frame-rate and drop-frame entries out of getEvent. */
    public void setFrameRate(String rate, String scanning, String dropFrameText) {
        change(() -> {
            frameRate = rate;
            scanningFormat = scanning;
            dropFrame = dropFrameText;
        });
    }

    public void setLongPollMillis(long millis) {
        longPollMillis = millis;
    }

    /** Replies to that method with this JSON object (e.g. "{}", no known key), the request's id put in. */
    public void setRawReply(String method, String reply) {
        rawReplies.put(method, reply);
    }

    public String getFNumber() {
        synchronized (lock) {
            return fNumber;
        }
    }

    public int getZoomPosition() {
        synchronized (lock) {
            return zoomPosition;
        }
    }

    private void change(Runnable r) {
        synchronized (lock) {
            r.run();
            version++;
            lock.notifyAll();
        }
    }

    // ---- JSON-RPC ----

    /** The reply to one request text, for a service ("camera", "accessControl"). */
    String handle(String service, String requestText) {
        try {
            return dispatch(service, requestText);
        } catch (JSONException e) {
            return "{\"error\":[500,\"Internal Server Error\"],\"id\":0}";
        }
    }

    private String dispatch(String service, String requestText) throws JSONException {
        JSONObject request;
        try {
            request = new JSONObject(requestText);
        } catch (Exception e) {
            return error(0, 400, "Bad Request");
        }
        int id = request.optInt("id");
        String method = request.optString("method");
        String apiVersion = request.optString("version", "1.0");
        JSONArray params = request.optJSONArray("params");
        if (params == null) {
            params = new JSONArray();
        }
        if (rawReplies.containsKey(method)) {
            return new JSONObject(rawReplies.get(method)).put("id", id).toString();
        }
        if ("getVersions".equals(method)) {
            synchronized (lock) {
                return result(id, new JSONArray(Arrays.asList(apiVersions)));
            }
        }
        if ("accessControl".equals(service)) {
            if ("actEnableMethods".equals(method)) {
                return enableMethods(id, params.optJSONObject(0));
            }
            return error(id, 12, "No Such Method");
        }
        switch (method) {
            case "getApplicationInfo":
                // Without a StandInState the model name is the fixed text "StandIn", where a real
                // camera reports its own model; the version is whatever setApplicationVersion last
                // stored.
                return result(id, standIn != null ? standIn.getModelName() : "StandIn", applicationVersion);
            case "getEvent":
                return event(id, params.optBoolean(0), apiVersion);
            case "getSupportedFNumber":
                synchronized (lock) {
                    return result(id, new JSONArray(Arrays.asList(fNumberCandidates)));
                }
            case "setFNumber": {
                String wanted = params.optString(0);
                synchronized (lock) {
                    if (!Arrays.asList(fNumberCandidates).contains(wanted)) {
                        return error(id, 3, "Illegal Argument");
                    }
                }
                change(() -> fNumber = wanted);
                return result(id, 0);
            }
            case "actZoom": {
                String direction = params.optString(0);
                String movement = params.optString(1);
                if (!("in".equals(direction) || "out".equals(direction))
                        || !("start".equals(movement) || "stop".equals(movement) || "1shot".equals(movement))) {
                    return error(id, 3, "Illegal Argument");
                }
                // Each "start" or "1shot" moves the position once by 10 and clamps it to 0..100
                // (95 zoomed in gives 100, 5 zoomed out gives 0), and "stop" changes nothing; a
                // real camera keeps moving after "start" until "stop" arrives.
                if (!"stop".equals(movement)) {
                    int step = "in".equals(direction) ? 10 : -10;
                    change(() -> zoomPosition = Math.max(0, Math.min(100, zoomPosition + step)));
                }
                return result(id, 0);
            }
            case "setTouchAFPosition": {
                double x = params.optDouble(0, Double.NaN);
                double y = params.optDouble(1, Double.NaN);
                if (!(x >= 0 && x <= 100 && y >= 0 && y <= 100)) {
                    return error(id, 3, "Illegal Argument");
                }
                // Focus is always reported as achieved at once, for any point in range; a real
                // camera reports whether it could focus there.
                JSONObject af = new JSONObject();
                af.put("AFResult", true);
                af.put("AFType", "Touch");
                return result(id, 0, af);
            }
            case "startLiveview":
                change(() -> liveview = true);
                return result(id, "http://" + StandInState.HOST + ":" + getPort() + "/liveview/liveviewstream");
            case "stopLiveview":
                change(() -> liveview = false);
                return result(id, 0);
            case "stopMovieRec":
                synchronized (lock) {
                    if (!"MovieRecording".equals(cameraStatus)) {
                        return error(id, 1, "Not Available Now");
                    }
                }
                change(() -> cameraStatus = "IDLE");
                return result(id, 0);
            default:
                return error(id, 12, "No Such Method");
        }
    }

    /**
     * First step: hands out a developer group. Second step: a signature over that group is needed,
     * and without one the request is refused (the stand-in holds no developer keys either).
     */
    private String enableMethods(int id, JSONObject developerInfo) throws JSONException {
        if (developerInfo == null) {
            return error(id, 3, "Illegal Argument");
        }
        synchronized (lock) {
            if (issuedGroup == null) {
                issuedGroup = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                JSONObject dg = new JSONObject();
                dg.put("dg", issuedGroup);
                return result(id, dg);
            }
            issuedGroup = null;
        }
        String signature = developerInfo.optString("sg", "");
        if (signature.isEmpty()) {
            return error(id, 401, "Unauthorized");
        }
        // A non-empty signature is refused as well, so the second step never succeeds here,
        // whereas a real camera accepts a correct signature.
        return error(id, 403, "Forbidden");
    }

    private String event(int id, boolean longPolling, String apiVersion) throws JSONException {
        boolean modern = "1.8".equals(apiVersion);
        synchronized (lock) {
            if (longPolling) {
                long seen = version;
                long end = System.currentTimeMillis() + longPollMillis;
                long left;
                while (!closed && version == seen && (left = end - System.currentTimeMillis()) > 0) {
                    try {
                        lock.wait(left);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
            Object[] entries = new Object[modern ? 84 : 35];
            Arrays.fill(entries, JSONObject.NULL);
            JSONObject apis = new JSONObject();
            apis.put("type", "availableApiList");
            JSONArray names = new JSONArray();
            for (String n : new String[]{"getEvent", "getSupportedFNumber", "setFNumber", "actZoom",
                    "setTouchAFPosition", "startLiveview", "stopLiveview", "stopMovieRec"}) {
                names.put(n);
            }
            apis.put("names", names);
            entries[EVENT_API_LIST] = apis;
            JSONObject status = new JSONObject();
            status.put("type", "cameraStatus");
            status.put("cameraStatus", cameraStatus);
            entries[EVENT_CAMERA_STATUS] = status;
            JSONObject zoom = new JSONObject();
            zoom.put("type", "zoomInformation");
            zoom.put("zoomPosition", zoomPosition);
            entries[EVENT_ZOOM] = zoom;
            JSONObject f = new JSONObject();
            f.put("type", "fNumber");
            f.put("currentFNumber", fNumber);
            f.put("fNumberCandidates", new JSONArray(Arrays.asList(fNumberCandidates)));
            entries[EVENT_FNUMBER] = f;
            if (modern && frameRate != null) {
                JSONObject drop = new JSONObject();
                drop.put("type", "dropFrame");
                drop.put("dropFrame", dropFrame);
                entries[EVENT_DROP_FRAME] = drop;
                JSONObject rate = new JSONObject();
                rate.put("type", "frameRate");
                rate.put("frameRate", frameRate);
                rate.put("scanningFormat", scanningFormat);
                entries[EVENT_FRAME_RATE] = rate;
            }
            return result(id, entries);
        }
    }

    private static String result(int id, Object... values) throws JSONException {
        JSONObject reply = new JSONObject();
        JSONArray result = new JSONArray();
        for (Object v : values) {
            result.put(v);
        }
        reply.put("result", result);
        reply.put("id", id);
        return reply.toString();
    }

    private static String error(int id, int code, String text) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("error", new JSONArray().put(code).put(text));
        reply.put("id", id);
        return reply.toString();
    }

    // ---- HTTP and WebSocket on one port ----

    private void acceptLoop() {
        while (!closed) {
            try {
                Socket s = server.accept();
                sockets.add(s);
                Thread t = new Thread(() -> serve(s), "standin-jsonrpc-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (!closed) {
                String requestLine = readLine(in);
                if (requestLine == null || requestLine.isEmpty()) {
                    return;
                }
                Map<String, String> headers = new LinkedHashMap<>();
                for (String line; (line = readLine(in)) != null && !line.isEmpty(); ) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                    }
                }
                String[] parts = requestLine.split(" ");
                String path = parts.length > 1 ? parts[1] : "/";
                String service = path.substring(path.lastIndexOf('/') + 1);
                if ("websocket".equalsIgnoreCase(headers.get("upgrade"))) {
                    webSocket(in, out, headers.get("sec-websocket-key"), service);
                    return;
                }
                int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
                byte[] body = new byte[length];
                in.readFully(body);
                if (!"POST".equals(parts[0])) {
                    respond(out, 405, "Method Not Allowed", "");
                } else {
                    respond(out, 200, "OK", handle(service, new String(body, StandardCharsets.UTF_8)));
                }
                if ("close".equalsIgnoreCase(headers.get("connection"))) {
                    return;
                }
            }
        } catch (IOException | RuntimeException e) {
            // connection ends
        } finally {
            sockets.remove(socket);
        }
    }

    private static void respond(OutputStream out, int code, String reason, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + code + " " + reason + "\r\nContent-Type: application/json\r\nContent-Length: "
                + bytes.length + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c; (c = in.read()) != -1; ) {
            if (c == '\n') {
                int n = b.length();
                return n > 0 && b.charAt(n - 1) == '\r' ? b.substring(0, n - 1) : b.toString();
            }
            b.append((char) c);
        }
        return b.length() == 0 ? null : b.toString();
    }

    /** RFC 6455: the handshake, then one text frame per request and per reply; each request on its own thread. */
    private void webSocket(DataInputStream in, OutputStream out, String key, String service) throws IOException {
        String accept;
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            accept = Base64.getEncoder().encodeToString(sha1.digest(
                    (key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
        } catch (Exception e) {
            throw new IOException(e);
        }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        while (!closed) {
            int b0 = in.read();
            if (b0 < 0) {
                return;
            }
            int b1 = in.readUnsignedByte();
            int opcode = b0 & 0x0F;
            long length = b1 & 0x7F;
            if (length == 126) {
                length = in.readUnsignedShort();
            } else if (length == 127) {
                length = in.readLong();
            }
            byte[] mask = new byte[4];
            if ((b1 & 0x80) != 0) {
                in.readFully(mask);
            }
            byte[] payload = new byte[(int) length];
            in.readFully(payload);
            for (int i = 0; i < payload.length; i++) {
                payload[i] ^= mask[i % 4];
            }
            if (opcode == 0x8) {
                sendFrame(out, 0x8, payload);
                return;
            }
            if (opcode == 0x9) {
                sendFrame(out, 0xA, payload);
                continue;
            }
            if (opcode == 0x1 || opcode == 0x0) {
                message.write(payload);
                if ((b0 & 0x80) != 0) {
                    String text = new String(message.toByteArray(), StandardCharsets.UTF_8);
                    message.reset();
                    Thread t = new Thread(() -> {
                        try {
                            sendFrame(out, 0x1, handle(service, text).getBytes(StandardCharsets.UTF_8));
                        } catch (IOException e) {
                            // connection ends
                        }
                    }, "standin-jsonrpc-ws");
                    t.setDaemon(true);
                    t.start();
                }
            }
        }
    }

    private static void sendFrame(OutputStream out, int opcode, byte[] payload) throws IOException {
        synchronized (out) {
            out.write(0x80 | opcode);
            if (payload.length < 126) {
                out.write(payload.length);
            } else if (payload.length < 65536) {
                out.write(126);
                out.write(payload.length >> 8);
                out.write(payload.length & 0xFF);
            } else {
                out.write(127);
                for (int i = 7; i >= 0; i--) {
                    out.write((int) (((long) payload.length >> (8 * i)) & 0xFF));
                }
            }
            out.write(payload);
            out.flush();
        }
    }
}
