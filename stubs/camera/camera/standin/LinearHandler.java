/*
 * Camera stand-in (test scope, not part of the app): the stand-in camera's MessagePack-RPC side
 * ("linear"), as the app's managers/linear/LinearClient and the linear replacement in stubs/java
 * speak it: [0,id,method,params] requests, [1,id,error,result] responses, [2,method,params]
 * notifications. A device is not rebuilt: it answers only the methods this code sends, with
 * replies computed from the request and its own small property map (seeded from StandInState).
 *   start(port)     one listener for both plain TCP (values back to back, as on port 11500) and
 *                   HTTP: GET /linear with "Upgrade: websocket" becomes a WebSocket carrying one
 *                   value per binary message; the "auth" cookie (base64url of user:password) is
 *                   checked when the state holds a password. Any other HTTP request is passed on
 *                   unchanged to the port given to forwardHttpTo (e.g. HttpBasics or SavonaCgi).
 * Methods: Alternate.Authentication.GetNonce/Digest/Basic, Property.GetValue/SetValue/UpdateValue/
 * GetStatus/GetRequestInterval, Capability.GetValue, Notify.Subscribe, Button.SendKeys,
 * Clip.Recorder.Open/Start/Stop/Close, Process.Execute.AutomaticAdjustment, P.Process.Execute,
 * Clip.GetTrimUnit, Clip.UploadFiles, Clip.Delete.
 * A value set is sent back to subscribers as Notify.Property.Value.Changed; so is a recorder's state
 * (P.Clip.Mediabox.Status and, per recorder named in Clip.Recorder.Start/Stop, Clip.Recorder.Status).
 * As a wireless module it names its settings page (Network.Service.WebPage "setting", /sys/setting.html
 * on its own port, served by the HTTP backend) and, after attachCamera, the camera on its USB
 * receptacle (Interface.USB.Receptacle/Name/SerialNumber "usbether") and the camera's slot A as the
 * drive it sees (Storage.Drive.* / Storage.Media.* "media.1", mounted). After keepLog, a camera
 * reports its device log (System.Config Log, System.Logs.*) and serves it over HTTP.
 */
package camera.standin;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessagePackException;
import org.msgpack.core.MessageUnpacker;
import org.msgpack.value.Value;
import org.msgpack.value.ValueFactory;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LinearHandler implements Closeable {

    private final StandInState state;
    /** Property name -> value as plain Java (String, Long, Double, Boolean, List, Map). */
    private final Map<String, Object> properties = new ConcurrentHashMap<>();
    /** Capability name -> [enabled, default, min, max, step] or [enabled, default, values]. */
    private final Map<String, Object> capabilities = new ConcurrentHashMap<>();
    private final List<Peer> peers = new CopyOnWriteArrayList<>();
    /** Every request received, in order: method and its params as plain Java. */
    private final List<Object[]> received = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private volatile String nonce;
    private volatile boolean mute;
    private volatile int httpBackendPort = -1;
    private ServerSocket server;

    public LinearHandler(StandInState state) {
        this.state = state;
        properties.put("System.ModelName", state.getModelName());
        properties.put("System.SerialNumber", state.getSerialNumber());
        properties.put("System.Software.Version", map("firmware", state.getFirmwareVersion()));
        properties.put("P.Clip.Mediabox.Status", "Standby");
        properties.put("Camera.Iris.SettingMethod", "Manual");
        properties.put("Camera.Iris.Value", 4.0);
        properties.put("Camera.Focus.SettingMethod", "Manual");
        properties.put("Camera.WhiteBalance.SettingMethod", "Manual");
        properties.put("Camera.WhiteBalance.R.Gain", 0L);
        properties.put("Camera.WhiteBalance.B.Gain", 0L);
        capabilities.put("Camera.Zoom.Velocity", list(true, 0L, -100L, 100L, 1L));
        capabilities.put("Camera.Focus.Velocity", list(true, 0L, -100L, 100L, 1L));
        capabilities.put("Camera.WhiteBalance.R.Gain", list(true, 0L, -99L, 99L, 1L));
        capabilities.put("Camera.WhiteBalance.B.Gain", list(true, 0L, -99L, 99L, 1L));
        capabilities.put("Camera.Iris.Value", list(true, 4.0, list(2.8, 4.0, 5.6, 8.0)));
        capabilities.put("Button.Assign", list(true, "", list()));
    }

    /** The property map: tests read what was set and put what the camera should report. */
    public Map<String, Object> properties() {
        return properties;
    }

    public Map<String, Object> capabilities() {
        return capabilities;
    }

    /** The methods received so far, in order. */
    public List<String> methods() {
        List<String> names = new ArrayList<>();
        for (Object[] r : received) {
            names.add((String) r[0]);
        }
        return names;
    }

    /** Params of the last request of that method, or null. */
    public Object lastParams(String method) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i)[0].equals(method)) {
                return received.get(i)[1];
            }
        }
        return null;
    }

    /** While muted, requests are read but not answered. */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /**
     * Writes raw bytes to every connected peer, framed as its transport frames a message; a peer
     * that goes away meanwhile (as bad bytes make it do) is skipped.
     */
    public void pushRaw(byte[] bytes) {
        for (Peer p : peers) {
            try {
                p.send(bytes);
            } catch (IOException e) {
                p.close();
            }
        }
    }

    /** Sends a notification to every connected peer. */
    public void notifyPeers(String method, Object params) throws IOException {
        pushRaw(pack(ValueFactory.newArray(ValueFactory.newInteger(2), ValueFactory.newString(method), toValue(params))));
    }

    /** Drops every connection (the listener stays). */
    public void dropConnections() {
        for (Peer p : peers) {
            p.close();
        }
    }

    /** Reports the camera as attached to the module's USB receptacle: connected, its model and serial. */
    public void attachCamera(StandInState camera) {
        properties.put("Interface.USB.Receptacle", map("usbether", "Connected"));
        properties.put("Interface.USB.Name", map("usbether", camera.getModelName()));
        properties.put("Interface.USB.SerialNumber", map("usbether", camera.getSerialNumber()));
        reportDrivesOf(camera);
    }

    /**
     * Keeps a device log, as a camera that reports one does: System.Config Log enabled and
     * System.Logs.* (its serial ID, fetched by HTTP GET at path), the log served at /path on http
     * (this camera's HTTP part): one line per request received.
     */
    public void keepLog(HttpBasics http, String path) {
        Map<String, Object> config = new LinkedHashMap<>();
        Object held = properties.get("System.Config");
        if (held instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) held).entrySet()) {
                config.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
        config.put("Log", map("enabled", true));
        properties.put("System.Config", config);
        properties.put("System.Logs.GetData.Method", "http");
        properties.put("System.Logs.GetData.Location", path);
        properties.put("System.Logs.SerialID", state.getSerialNumber());
        http.route("/" + path, ex -> {
            StringBuilder log = new StringBuilder();
            for (Object[] r : received) {
                log.append(state.getModelName()).append(" request ").append(r[0]).append('\n');
            }
            HttpBasics.send(ex, 200, "text/plain", log.toString());
        });
    }

    /** The drive a module sees on its camera: the camera's slot A (media.1), mounted, with its space. */
    private void reportDrivesOf(StandInState camera) {
        long remaining = camera.remainingBytes();
        properties.put("Storage.Drive.Type", map("media.1", "SD"));
        properties.put("Storage.Drive.Status", map("media.1", "Mounted"));
        properties.put("Storage.Media.Capacity", map("media.1", StandInState.CAPACITY_BYTES));
        properties.put("Storage.Media.AvailableSize", map("media.1", remaining));
        properties.put("Storage.Media.AvailableTime", map("media.1", remaining / PtpIpHandler.RECORDING_BYTES_PER_SECOND));
    }

    /** Plain HTTP requests on this port go to 127.0.0.1:port. */
    public void forwardHttpTo(int port) {
        this.httpBackendPort = port;
    }

    /** Listens on 127.0.0.1:port (0 takes a free port), returns the port; registers it as "linear". */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 16, InetAddress.getByName(StandInState.HOST));
        CameraStandIn.acceptLoop(server, "standin-linear", this::serve);
        state.setPort("linear", server.getLocalPort());
        properties.put("Network.Service.WebPage", map("setting", "http://" + StandInState.HOST + ":"
                + server.getLocalPort() + CgiHandler.SETTING_PAGE));
        return server.getLocalPort();
    }

    @Override
    public void close() {
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
            // closing anyway
        }
        dropConnections();
    }

    // ---- transports ----

    private void serve(Socket s) {
        try {
            PushbackInputStream in = new PushbackInputStream(s.getInputStream(), 1);
            int first = in.read();
            if (first < 0) {
                s.close();
                return;
            }
            in.unread(first);
            if (first == 'G' || first == 'P' || first == 'H') {
                serveHttp(s, in);
            } else {
                serveTcp(s, in);
            }
        } catch (IOException e) {
            closeQuietly(s);
        }
    }

    private void serveTcp(Socket s, InputStream in) throws IOException {
        Peer peer = new Peer(s, false);
        peers.add(peer);
        try (MessageUnpacker u = MessagePack.newDefaultUnpacker(in)) {
            while (u.hasNext()) {
                handle(peer, u.unpackValue());
            }
        } catch (IOException | MessagePackException e) {
            // the peer went away or sent bytes that are not MessagePack
        } finally {
            peer.close();
        }
    }

    private void serveHttp(Socket s, InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            head.write(c);
            byte[] b = head.toByteArray();
            int n = b.length;
            if (n >= 4 && b[n - 4] == '\r' && b[n - 3] == '\n' && b[n - 2] == '\r' && b[n - 1] == '\n') {
                break;
            }
        }
        String text = new String(head.toByteArray(), StandardCharsets.ISO_8859_1);
        String[] lines = text.split("\r\n");
        String[] request = lines[0].split(" ");
        Map<String, String> headers = new HashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT), lines[i].substring(colon + 1).trim());
            }
        }
        boolean upgrade = "websocket".equalsIgnoreCase(headers.get("upgrade"));
        if (!upgrade) {
            forward(s, in, head.toByteArray());
            return;
        }
        OutputStream out = s.getOutputStream();
        String path = request.length > 1 ? request[1] : "";
        if (!path.equals("/linear")) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            s.close();
            return;
        }
        if (state.requiresAuth() && !credentialsIn(headers.get("cookie"))) {
            out.write("HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            s.close();
            return;
        }
        String accept = Base64.getEncoder().encodeToString(sha1(headers.get("sec-websocket-key")
                + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11"));
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        Peer peer = new Peer(s, true);
        peers.add(peer);
        DataInputStream din = new DataInputStream(in);
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        try {
            while (true) {
                int b0 = din.readUnsignedByte();
                int b1 = din.readUnsignedByte();
                long len = b1 & 0x7f;
                if (len == 126) {
                    len = din.readUnsignedShort();
                } else if (len == 127) {
                    len = din.readLong();
                }
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) {
                    din.readFully(mask);
                }
                byte[] payload = new byte[(int) len];
                din.readFully(payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                int opcode = b0 & 0x0f;
                if (opcode == 0x8) {
                    peer.frame(0x8, new byte[0]);
                    break;
                } else if (opcode == 0x9) {
                    peer.frame(0xA, payload);
                } else if (opcode == 0x2 || opcode == 0x0) {
                    message.write(payload);
                    if ((b0 & 0x80) != 0) {
                        byte[] whole = message.toByteArray();
                        message.reset();
                        try (MessageUnpacker u = MessagePack.newDefaultUnpacker(whole)) {
                            while (u.hasNext()) {
                                handle(peer, u.unpackValue());
                            }
                        } catch (MessagePackException e) {
                            // not MessagePack: the message is dropped
                        }
                    }
                }
            }
        } catch (IOException e) {
            // the peer went away
        } finally {
            peer.close();
        }
    }

    private boolean credentialsIn(String cookie) {
        if (cookie == null) {
            return false;
        }
        for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("auth")) {
                String v = kv[1].replace("\"", "");
                try {
                    String pair = new String(Base64.getUrlDecoder().decode(v), StandardCharsets.UTF_8);
                    return pair.equals(state.getUserName() + ":" + state.getPassword());
                } catch (IllegalArgumentException e) {
                    return false;
                }
            }
        }
        return false;
    }

    /** Passes the request on to the HTTP backend and copies its answer back. */
    private void forward(Socket s, InputStream in, byte[] head) throws IOException {
        if (httpBackendPort < 0) {
            s.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                    .getBytes(StandardCharsets.ISO_8859_1));
            s.close();
            return;
        }
        Socket back = new Socket(StandInState.HOST, httpBackendPort);
        back.getOutputStream().write(head);
        Thread up = new Thread(() -> copy(in, back), "standin-linear-fwd");
        up.setDaemon(true);
        up.start();
        try {
            copy(back.getInputStream(), s);
        } finally {
            closeQuietly(back);
            closeQuietly(s);
        }
    }

    private static void copy(InputStream in, Socket to) {
        byte[] buf = new byte[8192];
        try {
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) >= 0) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
            // one side closed
        }
    }

    private final class Peer {
        private final Socket socket;
        private final boolean webSocket;

        Peer(Socket socket, boolean webSocket) {
            this.socket = socket;
            this.webSocket = webSocket;
        }

        void send(byte[] message) throws IOException {
            if (webSocket) {
                frame(0x2, message);
            } else {
                synchronized (this) {
                    OutputStream out = socket.getOutputStream();
                    out.write(message);
                    out.flush();
                }
            }
        }

        synchronized void frame(int opcode, byte[] payload) throws IOException {
            OutputStream out = socket.getOutputStream();
            ByteArrayOutputStream f = new ByteArrayOutputStream();
            f.write(0x80 | opcode);
            if (payload.length < 126) {
                f.write(payload.length);
            } else if (payload.length < 65536) {
                f.write(126);
                f.write(payload.length >> 8);
                f.write(payload.length);
            } else {
                f.write(127);
                for (int i = 7; i >= 0; i--) {
                    f.write((int) ((long) payload.length >> (8 * i)));
                }
            }
            f.write(payload);
            out.write(f.toByteArray());
            out.flush();
        }

        void close() {
            peers.remove(this);
            closeQuietly(socket);
        }
    }

    // ---- the RPC ----

    private void handle(Peer peer, Value v) throws IOException {
        if (!v.isArrayValue()) {
            return;
        }
        List<Value> a = v.asArrayValue().list();
        if (a.size() != 4 || !a.get(0).isIntegerValue() || a.get(0).asIntegerValue().toInt() != 0) {
            return;
        }
        long id = a.get(1).asIntegerValue().toLong();
        String method = a.get(2).asStringValue().toString();
        Object params = fromValue(a.get(3));
        received.add(new Object[] {method, params});
        if (mute) {
            return;
        }
        Object[] reply = answer(method, params);
        peer.send(pack(ValueFactory.newArray(ValueFactory.newInteger(1), ValueFactory.newInteger(id),
                toValue(reply[1]), toValue(reply[0]))));
        if (reply.length > 2 && reply[2] != null) {
            notifyPeers("Notify.Property.Value.Changed", list(reply[2]));
        }
    }

    /** {result, error[, changed properties to notify]}. */
    private Object[] answer(String method, Object params) {
        Object first = params instanceof List && !((List<?>) params).isEmpty() ? ((List<?>) params).get(0) : null;
        switch (method) {
            case "Alternate.Authentication.GetNonce":
                if (!state.requiresAuth()) {
                    return new Object[] {null, map("NG", "no authentication")};
                }
                nonce = hex(randomBytes());
                return new Object[] {map("nonce", nonce), null};
            case "Alternate.Authentication.Digest": {
                Map<?, ?> p = first instanceof Map ? (Map<?, ?>) first : new HashMap<>();
                String expected = sha256Hex(sha256Hex(state.getUserName() + ":" + state.getPassword()) + ":" + nonce
                        + ":" + p.get("cnonce"));
                return expected.equals(p.get("response")) ? new Object[] {null, null}
                        : new Object[] {null, list("NG")};
            }
            case "Alternate.Authentication.Basic": {
                Map<?, ?> p = first instanceof Map ? (Map<?, ?>) first : new HashMap<>();
                // With no password held, no login is asked (as the HTTP side and the WebSocket do).
                boolean ok = !state.requiresAuth() || sha256Hex(state.getUserName()).equals(p.get("username"))
                        && sha256Hex(state.getPassword()).equals(p.get("password"));
                return ok ? new Object[] {null, null} : new Object[] {null, map("NG", "authentication")};
            }
            case "Property.GetValue":
                return new Object[] {select(properties, first), null};
            case "Property.GetStatus": {
                Map<String, Object> status = new LinkedHashMap<>();
                for (String key : select(properties, first).keySet()) {
                    status.put(key, "Unlocked");
                }
                return new Object[] {status, null};
            }
            case "Property.GetRequestInterval": {
                Map<String, Object> intervals = new LinkedHashMap<>();
                if (first instanceof Map) {
                    for (Object key : ((Map<?, ?>) first).keySet()) {
                        intervals.put(String.valueOf(key), 100L);
                    }
                }
                return new Object[] {intervals, null};
            }
            case "Capability.GetValue": {
                Map<String, Object> out = new LinkedHashMap<>();
                if (first instanceof List) {
                    for (Object key : (List<?>) first) {
                        Object c = capabilities.get(String.valueOf(key));
                        if (c != null) {
                            out.put(String.valueOf(key), c);
                        }
                    }
                }
                return new Object[] {out, null};
            }
            case "Property.SetValue":
            case "Property.UpdateValue": {
                if (!(first instanceof Map)) {
                    return new Object[] {null, "Invalid params"};
                }
                Map<String, Object> changed = new LinkedHashMap<>();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) first).entrySet()) {
                    properties.put(String.valueOf(e.getKey()), e.getValue() == null ? "" : e.getValue());
                    changed.put(String.valueOf(e.getKey()), e.getValue());
                }
                return new Object[] {null, null, changed};
            }
            case "Notify.Subscribe":
                return new Object[] {first instanceof List ? first : list(), null};
            case "Button.SendKeys":
                properties.put("Button.LastKey", String.valueOf(first instanceof List && !((List<?>) first).isEmpty()
                        ? ((List<?>) first).get(0) : first));
                return new Object[] {null, null};
            case "Clip.Recorder.Open":
            case "Clip.Recorder.Close":
            case "Process.Execute.AutomaticAdjustment":
            case "P.Process.Execute":
                return new Object[] {null, null};
            case "Clip.Recorder.Start": {
                state.startRecording();
                properties.put("P.Clip.Mediabox.Status", "Recording");
                return new Object[] {null, null, map("P.Clip.Mediabox.Status", "Recording",
                        "Clip.Recorder.Status", recorderStatus(first, "Recording"))};
            }
            case "Clip.Recorder.Stop": {
                state.stopRecording();
                properties.put("P.Clip.Mediabox.Status", "Standby");
                return new Object[] {null, null, map("P.Clip.Mediabox.Status", "Standby",
                        "Clip.Recorder.Status", recorderStatus(first, "Standby"))};
            }
            case "Clip.GetTrimUnit": {
                // {type, videoType, fps}: the stand-in records long-GOP video with a GOP of half a
                // second, the frames a cut must be aligned to.
                Object fps = first instanceof Map ? ((Map<?, ?>) first).get("fps") : null;
                return fps == null ? new Object[] {null, "Invalid params"}
                        : new Object[] {Math.max(1L, Math.round(StandInState.frameRate(String.valueOf(fps)) / 2)), null};
            }
            case "Clip.UploadFiles":
                // [[service, drive, clip, files(, dirs)], ...]: queued as upload jobs (lastParams).
                return first instanceof List ? new Object[] {null, null} : new Object[] {null, "Invalid params"};
            case "Clip.Delete":
                // [drive, clip]: the clip and its files leave the stand-in's slot.
                return params instanceof List && ((List<?>) params).size() == 2
                        && state.deleteClip(String.valueOf(((List<?>) params).get(1)))
                        ? new Object[] {null, null} : new Object[] {null, "Invalid params"};
            default:
                return new Object[] {null, "Method not found: " + method};
        }
    }

    /** Clip.Recorder.Status with the named recorder (e.g. "proxy") in that state, the others kept. */
    private Map<String, Object> recorderStatus(Object recorder, String status) {
        Map<String, Object> all = new LinkedHashMap<>();
        Object held = properties.get("Clip.Recorder.Status");
        if (held instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) held).entrySet()) {
                all.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
        all.put(String.valueOf(recorder), status);
        properties.put("Clip.Recorder.Status", all);
        return all;
    }

    /** The entries named by {name: [...], ...} (or [name, ...]): each name itself and every "name.*". */
    private static Map<String, Object> select(Map<String, Object> from, Object names) {
        List<String> wanted = new ArrayList<>();
        if (names instanceof Map) {
            for (Object k : ((Map<?, ?>) names).keySet()) {
                wanted.add(String.valueOf(k));
            }
        } else if (names instanceof List) {
            for (Object k : (List<?>) names) {
                wanted.add(String.valueOf(k));
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (String w : wanted) {
            for (Map.Entry<String, Object> e : from.entrySet()) {
                if (e.getKey().equals(w) || e.getKey().startsWith(w + ".")) {
                    out.put(e.getKey(), e.getValue());
                }
            }
        }
        return out;
    }

    // ---- values ----

    static Object fromValue(Value v) {
        if (v == null || v.isNilValue()) {
            return null;
        }
        if (v.isBooleanValue()) {
            return v.asBooleanValue().getBoolean();
        }
        if (v.isIntegerValue()) {
            return v.asIntegerValue().toLong();
        }
        if (v.isFloatValue()) {
            return v.asFloatValue().toDouble();
        }
        if (v.isStringValue()) {
            return v.asStringValue().toString();
        }
        if (v.isArrayValue()) {
            List<Object> l = new ArrayList<>();
            for (Value e : v.asArrayValue()) {
                l.add(fromValue(e));
            }
            return l;
        }
        if (v.isMapValue()) {
            Map<Object, Object> m = new LinkedHashMap<>();
            for (Map.Entry<Value, Value> e : v.asMapValue().entrySet()) {
                m.put(fromValue(e.getKey()), fromValue(e.getValue()));
            }
            return m;
        }
        return null;
    }

    static Value toValue(Object o) {
        if (o == null) {
            return ValueFactory.newNil();
        }
        if (o instanceof Boolean) {
            return ValueFactory.newBoolean((Boolean) o);
        }
        if (o instanceof Integer || o instanceof Long) {
            return ValueFactory.newInteger(((Number) o).longValue());
        }
        if (o instanceof Number) {
            return ValueFactory.newFloat(((Number) o).doubleValue());
        }
        if (o instanceof List) {
            List<Value> l = new ArrayList<>();
            for (Object e : (List<?>) o) {
                l.add(toValue(e));
            }
            return ValueFactory.newArray(l);
        }
        if (o instanceof Map) {
            Map<Value, Value> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                m.put(toValue(e.getKey()), toValue(e.getValue()));
            }
            return ValueFactory.newMap(m);
        }
        return ValueFactory.newString(String.valueOf(o));
    }

    static byte[] pack(Value v) throws IOException {
        MessageBufferPacker p = MessagePack.newDefaultBufferPacker();
        p.packValue(v);
        p.close();
        return p.toByteArray();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return m;
    }

    static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<>();
        for (Object i : items) {
            l.add(i);
        }
        return l;
    }

    private byte[] randomBytes() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return b;
    }

    static String sha256Hex(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha1(String s) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.ISO_8859_1));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.ROOT, "%02x", x));
        }
        return sb.toString();
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }
}
