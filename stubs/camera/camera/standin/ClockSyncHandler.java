/*
 * Camera stand-in (test scope, not part of the app): the camera's timecode-link service, as the
 * app's app.timesync engine (CristianClient, CristianSyncTask, SyncCommandTask, TcReceiver) speaks it.
 * A device is not rebuilt: it answers only what that code sends, from its own small state (the
 * camera's timecode and the camera-clock time at which it had that value, kept in StandInState's
 * settings "timecode" and "timecode.clock"; 00:00:00:00 at start).
 *   UDP  clock port (command port - 1, 63210 for the app): "t1" (the app's send time, ms) is
 *        answered "t1Tt2Tt3" with the camera clock at receive and at send (Cristian's algorithm).
 *   TCP  command port (63211 for the app): one frame per connection, cmd byte, length byte, text:
 *        02 "offset"              read the timecode: the camera connects back to the sender on
 *                                 REPLY_PORT and sends 11, length, "clockTtimecodeT0TnowToffset"
 *                                 (the camera clock when it had that timecode, the timecode, a rate
 *                                 the app does not read, the camera clock now, the offset as sent)
 *        01 "clockTtimecodeTauto" set the timecode to take effect at that camera-clock time; the
 *                                 camera answers on REPLY_PORT 22, result, 0 (result 0, or 1 when
 *                                 it is recording: the camera refuses a timecode change then)
 * start(port) takes the command port and returns it; close() stops both.
 */
package camera.standin;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class ClockSyncHandler implements Closeable {

    /** The port on the app's side that takes the camera's answers. */
    public static final int REPLY_PORT = 12345;

    private final StandInState state;
    private volatile boolean open = true;
    private ServerSocket commands;
    private DatagramSocket clock;

    public ClockSyncHandler(StandInState state) {
        this.state = state;
        if (state.getSetting("timecode") == null) {
            setTimecode(System.currentTimeMillis(), "00:00:00:00");
        }
    }

    public int start(int port) throws IOException {
        InetAddress host = InetAddress.getByName(StandInState.HOST);
        commands = new ServerSocket(port, 8, host);
        clock = new DatagramSocket(new InetSocketAddress(host, commands.getLocalPort() - 1));
        daemon("standin-clocksync-udp", this::serveClock);
        daemon("standin-clocksync-tcp", this::serveCommands);
        return commands.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        open = false;
        if (clock != null) {
            clock.close();
        }
        if (commands != null) {
            commands.close();
        }
    }

    private synchronized void setTimecode(long cameraClock, String timecode) {
        state.setSetting("timecode.clock", Long.toString(cameraClock));
        state.setSetting("timecode", timecode);
    }

    private void serveClock() {
        byte[] buffer = new byte[256];
        while (open) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                clock.receive(request);
                long received = System.currentTimeMillis();
                String t1 = new String(request.getData(), 0, request.getLength(), StandardCharsets.US_ASCII);
                byte[] reply = (t1 + "T" + received + "T" + System.currentTimeMillis()).getBytes(StandardCharsets.US_ASCII);
                clock.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            } catch (IOException e) {
                // closed, or one bad packet: the loop ends when closed
            }
        }
    }

    private void serveCommands() {
        while (open) {
            try (Socket client = commands.accept()) {
                DataInputStream in = new DataInputStream(client.getInputStream());
                int cmd = in.readUnsignedByte();
                byte[] text = new byte[in.readUnsignedByte()];
                in.readFully(text);
                String[] fields = new String(text, StandardCharsets.US_ASCII).split("T");
                byte[] answer;
                if (cmd == 0x02) {
                    String tc;
                    String at;
                    synchronized (this) {
                        tc = state.getSetting("timecode");
                        at = state.getSetting("timecode.clock");
                    }
                    answer = frame(0x11, at + "T" + tc + "T0T" + System.currentTimeMillis() + "T" + fields[0]);
                } else if (cmd == 0x01) {
                    boolean refused = state.isRecording();
                    if (!refused) {
                        setTimecode(Long.parseLong(fields[0]), fields[1]);
                    }
                    answer = new byte[] {0x22, (byte) (refused ? 1 : 0), 0};
                } else {
                    continue;
                }
                try (Socket back = new Socket(client.getInetAddress(), REPLY_PORT)) {
                    OutputStream out = back.getOutputStream();
                    out.write(answer);
                    out.flush();
                }
            } catch (IOException | RuntimeException e) {
                // closed, or one bad request: the loop ends when closed
            }
        }
    }

    private static byte[] frame(int cmd, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        byte[] frame = new byte[bytes.length + 2];
        frame[0] = (byte) cmd;
        frame[1] = (byte) bytes.length;
        System.arraycopy(bytes, 0, frame, 2, bytes.length);
        return frame;
    }

    private static void daemon(String name, Runnable body) {
        Thread t = new Thread(body, name);
        t.setDaemon(true);
        t.start();
    }
}
