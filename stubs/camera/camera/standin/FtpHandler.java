/*
 * Camera stand-in (test scope, not part of the app): the stand-in camera's FTP side, as the app's
 * FtpStorage drives it through app/ftp (commons-net FTPClient: login, passive mode, binary type,
 * STOR, RETR, LIST). A device is not rebuilt: it answers only these commands, with replies computed
 * from the request and its own files (the folder state.root(); "/" is that folder).
 *   USER/PASS  checked against the state's credentials when it holds a password
 *   PASV       one data connection per transfer on 127.0.0.1
 *   STOR/RETR  write/read a file under the root; LIST  "ls -l" lines of a folder
 *   SYST, FEAT, TYPE, PWD, CWD, MKD, NOOP, QUIT; anything else 502
 * start(port) (0 takes a free port) returns the port and registers it as "ftp"; close() stops.
 */
package camera.standin;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs a small FTP server on the state's root folder. start hands each accepted connection to
 * session through CameraStandIn.acceptLoop and registers the port as "ftp". A session refuses most
 * verbs with 530 until a login succeeds, keeps its own working folder, and records each command
 * line in commands. Paths are joined to the working folder and rejected when they resolve outside
 * the root. Each transfer needs its own PASV, whose socket takes one data connection and is then
 * closed.
 */
public final class FtpHandler implements Closeable {

    private final StandInState state;
    private final List<String> commands = new CopyOnWriteArrayList<>();
    private ServerSocket server;

    public FtpHandler(StandInState state) {
        this.state = state;
    }

    /** The commands received, verbs with their argument (PASS hidden). */
    public List<String> commands() {
        return commands;
    }

    public int start(int port) throws IOException {
        server = new ServerSocket(port, 16, InetAddress.getByName(StandInState.HOST));
        CameraStandIn.acceptLoop(server, "standin-ftp", this::session);
        state.setPort("ftp", server.getLocalPort());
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
    }

    private void session(Socket s) {
        String user = null;
        boolean loggedIn = !state.requiresAuth();
        Path root = state.root().toAbsolutePath().normalize();
        String cwd = "/";
        ServerSocket passive = null;
        try (Socket control = s;
             BufferedReader in = new BufferedReader(new InputStreamReader(control.getInputStream(), StandardCharsets.UTF_8));
             Writer out = new OutputStreamWriter(control.getOutputStream(), StandardCharsets.UTF_8)) {
            reply(out, "220 stand-in FTP ready");
            String line;
            while ((line = in.readLine()) != null) {
                int sp = line.indexOf(' ');
                String verb = (sp < 0 ? line : line.substring(0, sp)).toUpperCase(Locale.ROOT);
                String arg = sp < 0 ? "" : line.substring(sp + 1);
                commands.add(verb.equals("PASS") ? "PASS" : (arg.isEmpty() ? verb : verb + " " + arg));
                if (!loggedIn && !verb.equals("USER") && !verb.equals("PASS") && !verb.equals("QUIT")
                        && !verb.equals("SYST") && !verb.equals("FEAT") && !verb.equals("OPTS")) {
                    reply(out, "530 Not logged in");
                    continue;
                }
                switch (verb) {
                    case "USER":
                        user = arg;
                        reply(out, "331 Password required");
                        break;
                    case "PASS":
                        // A PASS with no USER before it leaves user null, so when a password is
                        // required the login fails with 530.
                        loggedIn = !state.requiresAuth()
                                || (state.getUserName().equals(user) && state.getPassword().equals(arg));
                        reply(out, loggedIn ? "230 Logged in" : "530 Login incorrect");
                        break;
                    case "SYST":
                        reply(out, "215 UNIX Type: L8");
                        break;
                    case "TYPE":
                    case "NOOP":
                    case "OPTS":
                        reply(out, "200 OK");
                        break;
                    case "PWD":
                        reply(out, "257 \"" + cwd + "\"");
                        break;
                    case "CWD": {
                        String next = join(cwd, arg);
                        Path dir = resolve(root, next);
                        if (dir != null && Files.isDirectory(dir)) {
                            cwd = next;
                            reply(out, "250 OK");
                        } else {
                            reply(out, "550 No such directory");
                        }
                        break;
                    }
                    case "MKD": {
                        Path dir = resolve(root, join(cwd, arg));
                        if (dir != null) {
                            Files.createDirectories(dir);
                        }
                        reply(out, dir != null ? "257 Created" : "550 Not allowed");
                        break;
                    }
                    case "PASV": {
                        if (passive != null) {
                            passive.close();
                        }
                        passive = new ServerSocket(0, 1, InetAddress.getByName(StandInState.HOST));
                        int p = passive.getLocalPort();
                        // The address is always sent as 127,0,0,1, and the port as two bytes: port
                        // 50000 gives 195,80 (195*256+80).
                        reply(out, "227 Entering Passive Mode (127,0,0,1," + (p >> 8) + "," + (p & 0xff) + ")");
                        break;
                    }
                    case "STOR":
                    case "RETR":
                    case "LIST": {
                        if (passive == null) {
                            reply(out, "425 Use PASV first");
                            break;
                        }
                        Path target = resolve(root, join(cwd, verb.equals("LIST") && arg.startsWith("-") ? "" : arg));
                        if (target == null || (verb.equals("RETR") && !Files.isRegularFile(target))) {
                            reply(out, "550 No such file");
                            break;
                        }
                        reply(out, "150 Opening data connection");
                        try (ServerSocket ps = passive; Socket data = ps.accept()) {
                            if (verb.equals("STOR")) {
                                Files.createDirectories(target.getParent());
                                // Written aside and moved in, so the file appears whole.
                                Path part = target.resolveSibling(target.getFileName() + ".part");
                                try (InputStream din = data.getInputStream()) {
                                    Files.write(part, din.readAllBytes());
                                }
                                Files.move(part, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING,
                                        java.nio.file.StandardCopyOption.ATOMIC_MOVE);
                            } else if (verb.equals("RETR")) {
                                try (OutputStream dout = data.getOutputStream()) {
                                    dout.write(Files.readAllBytes(target));
                                }
                            } else {
                                try (OutputStream dout = data.getOutputStream()) {
                                    dout.write(listing(target).getBytes(StandardCharsets.UTF_8));
                                }
                            }
                        }
                        passive = null;
                        reply(out, "226 Transfer complete");
                        break;
                    }
                    case "QUIT":
                        reply(out, "221 Bye");
                        return;
                    default:
                        reply(out, "502 Not implemented");
                        break;
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            if (passive != null) {
                try {
                    passive.close();
                } catch (IOException ignored) {
                    // closing anyway
                }
            }
        }
    }

    private static String listing(Path dir) throws IOException {
        StringBuilder b = new StringBuilder();
        // A file instead of a folder gives an empty listing, and every line has a fixed date and
        // owner.
        if (!Files.isDirectory(dir)) {
            return "";
        }
        try (DirectoryStream<Path> list = Files.newDirectoryStream(dir)) {
            for (Path p : list) {
                boolean folder = Files.isDirectory(p);
                b.append(folder ? "drwxr-xr-x" : "-rw-r--r--").append(" 1 camera camera ")
                        .append(folder ? 0 : Files.size(p)).append(" Jan 01 00:00 ")
                        .append(p.getFileName()).append("\r\n");
            }
        }
        return b.toString();
    }

    private static String join(String cwd, String path) {
        if (path.isEmpty()) {
            return cwd;
        }
        return path.startsWith("/") ? path : (cwd.endsWith("/") ? cwd : cwd + "/") + path;
    }

    /** The file for a path under the root, or null when it would leave the root. */
    private static Path resolve(Path root, String path) {
        Path p = root.resolve(path.replaceFirst("^/+", "")).normalize();
        return p.startsWith(root) ? p : null;
    }

    private static void reply(Writer out, String line) throws IOException {
        out.write(line + "\r\n");
        out.flush();
    }
}
