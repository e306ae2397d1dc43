/*
 * Camera stand-in (test scope, not part of the app).
 *
 * A stand-in for the camera on the other side of the network, so that the app's own code can run
 * against something on 127.0.0.1. A device is not rebuilt: the stand-in answers only what this app
 * sends and reads, keeps its own small state (StandInState: identity, settings, clips in a temp
 * folder, recording state) and computes each reply from the request and that state; there are no
 * canned replies beyond its own identity.
 *
 * This class is the skeleton: it owns the state and starts the parts, one per protocol, each on
 * 127.0.0.1 and a port of its own (0 takes a free one; each part registers its port in the state,
 * so replies that name another part, e.g. the SSDP LOCATION or a web API URL, point at it):
 *   HttpBasics     UPnP device description, camerainfo/camerastatus CGIs, media profile, clips, thumbnails
 *   SsdpResponder  reply to an SSDP M-SEARCH (PTP/IP and web API kinds)
 *   MdnsResponder  reply to an mDNS "_mdc._tcp" query (SAVONA kind)
 * Handlers of the other protocols (PTP/IP, MessagePack RPC, JSON-RPC, ...) are separate classes
 * with start(port) and close(); add(...) takes a started one, startHandler(...) starts one by class
 * name when that class exists.
 *
 * By hand, beside the app (after `mvn -o -q test-compile`):
 *   java -cp target/test-classes:target/classes camera.standin.CameraStandIn \
 *        [--kind ptpip|mexi|savona] [--model M] [--serial S] [--user U --password P] \
 *        [--http 80] [--ssdp 1900] [--mdns 5353] [--with NAME=CLASS:PORT ...]
 */
package camera.standin;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

public final class CameraStandIn implements Closeable {

    private final StandInState state;
    private final List<Closeable> parts = new ArrayList<>();
    private HttpBasics http;

    public CameraStandIn(StandInState state) {
        this.state = state;
    }

    public StandInState state() {
        return state;
    }

    /** The HTTP part, for other handlers to add paths with route(); null until startHttp. */
    public HttpBasics http() {
        return http;
    }

    public int startHttp(int port) throws IOException {
        http = add(new HttpBasics(state));
        return http.start(port);
    }

    public int startSsdp(int port) throws IOException {
        return add(new SsdpResponder(state)).start(port);
    }

    public int startMdns(int port) throws IOException {
        return add(new MdnsResponder(state)).start(port);
    }

    /**
     * Accepts connections on server until it is closed, serving each on its own daemon thread;
     * the handlers' one accept loop.
     */
    static void acceptLoop(ServerSocket server, String name, Consumer<Socket> serve) {
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread t = new Thread(() -> serve.accept(socket), name + "-conn");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, name);
        accept.setDaemon(true);
        accept.start();
    }

    /** Keeps a part (another protocol's handler) so that close() closes it too. */
    public synchronized <T extends Closeable> T add(T part) {
        parts.add(part);
        return part;
    }

    /**
     * Starts another protocol's handler by class name, if that class is on the class path: it is
     * built with a StandInState argument when it has such a constructor, else with none, then
     * start(port) is called. Its port (start's int result, else the given one) is registered in the
     * state under name. Returns that port, or -1 when the class is not there.
     */
    public int startHandler(String name, String className, int port) throws Exception {
        Class<?> type;
        try {
            type = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return -1;
        }
        Object handler;
        try {
            Constructor<?> withState = type.getConstructor(StandInState.class);
            handler = withState.newInstance(state);
        } catch (NoSuchMethodException e) {
            handler = type.getConstructor().newInstance();
        }
        Method start = type.getMethod("start", int.class);
        Object result = start.invoke(handler, port);
        int bound = result instanceof Integer ? (Integer) result : port;
        state.setPort(name, bound);
        final Object started = handler;
        add(started instanceof Closeable ? (Closeable) started : () -> {
            try {
                type.getMethod("close").invoke(started);
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
        });
        return bound;
    }

    /** Closes every part, last started first, and removes the clips folder. */
    @Override
    public synchronized void close() {
        for (int i = parts.size() - 1; i >= 0; i--) {
            try {
                parts.get(i).close();
            } catch (IOException | RuntimeException e) {
                // keep closing the others
            }
        }
        parts.clear();
        state.deleteFiles();
    }

    public static void main(String[] args) throws Exception {
        StandInState.Kind kind = StandInState.Kind.PTPIP;
        String model = "STANDIN-CAM";
        String serial = "00000001";
        String user = "";
        String password = "";
        int httpPort = 80;
        int ssdpPort = 1900;
        int mdnsPort = 5353;
        List<String> with = new ArrayList<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            String value = args[i + 1];
            switch (args[i]) {
                case "--kind": kind = StandInState.Kind.valueOf(value.toUpperCase(Locale.ROOT)); break;
                case "--model": model = value; break;
                case "--serial": serial = value; break;
                case "--user": user = value; break;
                case "--password": password = value; break;
                case "--http": httpPort = Integer.parseInt(value); break;
                case "--ssdp": ssdpPort = Integer.parseInt(value); break;
                case "--mdns": mdnsPort = Integer.parseInt(value); break;
                case "--with": with.add(value); break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        StandInState state = new StandInState(kind, model, serial);
        state.setCredentials(user, password);
        CameraStandIn standIn = new CameraStandIn(state);
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::close));
        // The other handlers first, so that the description names their ports.
        for (String w : with) {
            int eq = w.indexOf('=');
            int colon = w.lastIndexOf(':');
            int port = standIn.startHandler(w.substring(0, eq), w.substring(eq + 1, colon),
                    Integer.parseInt(w.substring(colon + 1)));
            System.out.println(w.substring(0, eq) + (port < 0 ? ": class not found" : ": 127.0.0.1:" + port));
        }
        System.out.println("http: " + StandInState.HOST + ":" + standIn.startHttp(httpPort)
                + "  description " + state.httpBase() + UpnpDescription.DD_PATH);
        System.out.println("ssdp: " + StandInState.HOST + ":" + standIn.startSsdp(ssdpPort) + " (udp)");
        System.out.println("mdns: " + StandInState.HOST + ":" + standIn.startMdns(mdnsPort) + " (udp)");
        System.out.println(kind + " " + model + " " + serial + ", clips in " + state.slotDir());
        Thread.currentThread().join();
    }
}
