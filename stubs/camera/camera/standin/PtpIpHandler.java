/*
 * Camera stand-in (test scope, not part of the app): the stand-in camera's PTP/IP side, as the
 * app's managers/ptpip, transaction and remote2 code speak it over TCP. A device is not rebuilt: it
 * answers only what this code sends and reads, computing each reply from the request and its own
 * small state (a connection number, a property table, the controls it was sent).
 *   start(port)  one listener on 127.0.0.1 (0 takes a free port; 15740 is only the camera's usual
 *                one). A connection that opens with InitCommandRequest becomes a command channel
 *                and gets InitCommandAck with its connection number; one that opens with
 *                InitEventRequest for a known number becomes that session's event channel
 *                (InitEventAck), an unknown number gets InitFail. ProbeRequest gets ProbeResponse.
 *   Operations   OpenSession, CloseSession, SDIO_Connect (phases 1-3) answer OK; GetDeviceInfo (which
 *                lists the operations answered here),
 *                SDIO_GetExtDeviceInfo, SDIO_GetAllExtDevicePropInfo, SDIO_GetDisplayStringList and
 *                SDIO_GetFtpJobList answer StartData/EndData with a dataset built from the state
 *                (empty lists where the state holds none; the FTP jobs added with addFtpJob, in the
 *                list version set with setFtpJobListVersion: 1, or 101 whose jobs carry in, out and
 *                duration); SDIO_ControlFtpJobList Resume (4) sets the listed jobs Waiting, Suspend (3)
 *                Aborted, Add (1) adds the sent jobs (a new id each, waiting, their server, slot, clip
 *                name, files and duration) when each job's clip file is on its slot (slot 1: the
 *                state's slot A), else answers InvalidParameter and adds none; a changed or added
 *                job bumps the list's sync id, held as Sync ID for FTP Job
 *                List (0xD02A) and reported as changed; SDIO_SetExtDevicePropValue stores the
 *                value and sends SDIE_ObjectPropChanged on the event channel; SDIO_GetDeviceLog answers
 *                the device number (the serial number) or the device file (its log: one line per
 *                operation received); SDIO_ControlDevice is
 *                kept as sent; the record button (MovieRecButtonToggle) pressed down toggles the
 *                state's recording and reports RecorderMainStatus (0xE010) as changed. Anything else answers OperationNotSupported.
 *   Media        with a state, Media SLOT1 Status (0xD248, OK) and Remaining shooting time (0xD24A, the
 *                state's free bytes in seconds at RECORDING_BYTES_PER_SECOND) are held and recomputed for each read;
 *                Media SLOT1 ProfileUrl (0xD031) is a PTP string record: the state's media profile URL.
 *   Strings      setStringProperty adds get-only PTP string records (e.g. the RTSP server URL, 0xE003).
 *   Offered      setOffered gives a UINT16 property the values the camera offers (an enumeration form,
 *                e.g. its F-numbers), setRange the range it may take (a range form); a value set is
 *                stored as sent. changeProperty changes a value on the camera's side and reports it.
 *                setOffered64 gives a get-only UINT64 property by the values offered (e.g. the packed
 *                movie trimming transfer support information, 0xE082).
 *   Lists        setDisplayList adds a display string list (its values' texts, e.g. the movie transfer
 *                extensions, 16, and video codecs, 17) to what SDIO_GetDisplayStringList answers.
 *   FTP servers  addFtpServer adds a server: Select FTP ServerID (0xD02E) enumerates the servers' ids
 *                (the current one the first added), and SDIO_GetDisplayStringList lists their names
 *                (FTP server name list, 12) and upload directories (FTP upload directory list, 13).
 *   Job texts    SDIO_GetDisplayStringList always lists the camera's own texts for the FTP job statuses
 *                it uses (FTP job status list, 14), keyed by status code; UINT32, as the codes are.
 * All fields are little-endian, as PTP/IP has them. received() lists the operations as they came.
 */
package camera.standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class PtpIpHandler implements Closeable {

    // packet types
    static final int INIT_COMMAND_REQUEST = 1, INIT_COMMAND_ACK = 2, INIT_EVENT_REQUEST = 3,
            INIT_EVENT_ACK = 4, INIT_FAIL = 5, OPERATION_REQUEST = 6, OPERATION_RESPONSE = 7,
            EVENT = 8, START_DATA = 9, DATA = 10, END_DATA = 12, PROBE_REQUEST = 13,
            PROBE_RESPONSE = 14;
    // operation, response and event codes this code uses
    static final int GET_DEVICE_INFO = 0x1001, OPEN_SESSION = 0x1002, CLOSE_SESSION = 0x1003,
            SDIO_CONNECT = 0x9201, SDIO_GET_EXT_DEVICE_INFO = 0x9202,
            SDIO_SET_EXT_DEVICE_PROP_VALUE = 0x9205, SDIO_CONTROL_DEVICE = 0x9207,
            SDIO_GET_ALL_EXT_DEVICE_PROP_INFO = 0x9209, SDIO_GET_DISPLAY_STRING_LIST = 0x9215,
            SDIO_GET_FTP_JOB_LIST = 0x9217, SDIO_CONTROL_FTP_JOB_LIST = 0x9218, SDIO_GET_DEVICE_LOG = 0x9213;
    /** SDIO_GetDeviceLog's kinds: the device number, the device file. */
    static final int DEVICE_NUMBER = 1;
    /** FTP job statuses (as the camera reports them) and the job list controls this stand-in applies. */
    public static final int JOB_WAITING = 0x100, JOB_ABORTED = 0x800, JOB_ERROR = 0x10000,
            JOB_SUSPEND = 3, JOB_RESUME = 4, JOB_ADD = 1;
    static final int OK = 0x2001, SESSION_ALREADY_OPEN = 0x201E, OPERATION_NOT_SUPPORTED = 0x2005, INVALID_PARAMETER = 0x201D;
    static final int SDIE_OBJECT_PROP_CHANGED = 0xC203;
    static final int UINT16 = 0x0004, UINT32 = 0x0006, UINT64 = 0x0008, STR = 0xFFFF;
    static final int MOVIE_REC_BUTTON_TOGGLE = 0xF001, BUTTON_DOWN = 0x0002, RECORDER_MAIN_STATUS = 0xE010;
    static final int SYNC_ID_FOR_FTP_JOB_LIST = 0xD02A, SELECT_FTP_SERVER_ID = 0xD02E;
    static final int FTP_SERVER_NAME_LIST = 12, FTP_UPLOAD_DIRECTORY_LIST = 13, FTP_JOB_STATUS_LIST = 14;
    /** The camera's texts for its FTP job statuses (the FTP job status list), by status code. */
    public static final Map<Integer, String> JOB_STATUS_TEXTS = Map.of(JOB_WAITING, "Queued for upload",
            JOB_ABORTED, "Upload stopped", JOB_ERROR, "Upload failed");
    static final int MEDIA_SLOT1_STATUS = 0xD248, MEDIA_SLOT1_REMAINING_SHOOTING_TIME = 0xD24A,
            MEDIA_SLOT1_PROFILE_URL = 0xD031;
    /** The recording rate the slot's remaining shooting time is computed at (50 Mbps). */
    public static final long RECORDING_BYTES_PER_SECOND = 50_000_000L / 8;

    /** One operation as the stand-in received it. */
    public static final class Operation {
        public final int channel;
        public final int dataPhase;
        public final int code;
        public final int transactionId;
        public final int[] params;
        public final byte[] data;

        Operation(int channel, int dataPhase, int code, int transactionId, int[] params, byte[] data) {
            this.channel = channel;
            this.dataPhase = dataPhase;
            this.code = code;
            this.transactionId = transactionId;
            this.params = params;
            this.data = data;
        }
    }

    private final String friendlyName;
    private final StandInState state;
    private final AtomicInteger nextConnection = new AtomicInteger(1);
    private final Map<Integer, Socket> eventChannels = new LinkedHashMap<>();
    private final Map<Integer, Long> properties = new LinkedHashMap<>();
    private final Map<Integer, String> stringProperties = new LinkedHashMap<>();
    /** The values the camera offers for a property (its enumeration form), by property code. */
    private final Map<Integer, long[]> offered = new LinkedHashMap<>();
    /** The range a property's value may take ({min, max, step}: its range form), by property code. */
    private final Map<Integer, long[]> ranges = new LinkedHashMap<>();
    /** UINT64 properties, by code: the values the camera offers (the first its current one). */
    private final Map<Integer, long[]> offered64 = new LinkedHashMap<>();
    /** Display string lists besides the FTP servers' ones: list code to its values' texts. */
    private final Map<Integer, Map<Integer, String>> displayLists = new LinkedHashMap<>();
    private final List<Operation> received = new ArrayList<>();
    private final List<Socket> sockets = new ArrayList<>();
    /** FTP jobs: id to {status, server, slot, chunk number (0: a whole clip), duration}, with their clip names (sizes 0). */
    private final Map<Integer, int[]> ftpJobs = new LinkedHashMap<>();
    private final Map<Integer, String> ftpJobClips = new LinkedHashMap<>();
    /** The files of the jobs added by Add, as sent: id to {clip file, meta file}. */
    private final Map<Integer, String[]> ftpJobFiles = new LinkedHashMap<>();
    /** The FTP job list's version: 1, or 101 (records with their size, Add jobs with in, out and duration). */
    private int ftpJobListVersion = 1;
    /** FTP servers: id to {name, upload directory}. */
    private final Map<Integer, String[]> ftpServers = new LinkedHashMap<>();
    /** The job list's sync id: bumped whenever a job changes. */
    private int ftpJobListSyncId;
    private boolean sessionOpen;
    private ServerSocket server;

    public PtpIpHandler() {
        this("StandIn", null);
    }

    public PtpIpHandler(StandInState state) {
        this(state.getModelName(), state);
    }

    private PtpIpHandler(String friendlyName, StandInState state) {
        this.friendlyName = friendlyName;
        this.state = state;
    }

    /** Sets a UINT16 device property the camera reports (and lets SetExtDevicePropValue change). */
    public synchronized void setProperty(int code, long value) {
        properties.put(code, value);
    }

    /** Sets the values the camera offers for a UINT16 property (e.g. its F-numbers, 0x5007), reported as an enumeration. */
    public synchronized void setOffered(int code, long... values) {
        offered.put(code, values);
    }

    /** Sets the range of a UINT16 property (e.g. its focus speed range, 0xD008), reported as a range form. */
    public synchronized void setRange(int code, long min, long max, long step) {
        ranges.put(code, new long[] {min, max, step});
    }

    /** Sets a UINT64 property (get only) by the values the camera offers, the first its current one, reported as an enumeration. */
    public synchronized void setOffered64(int code, long... values) {
        offered64.put(code, values);
    }

    /** Sets a display string list the camera reports (SDIO_GetDisplayStringList): its values' texts. */
    public synchronized void setDisplayList(int list, Map<Integer, String> texts) {
        displayLists.put(list, texts);
    }

    /** Changes a UINT16 property on the camera's side (as its own dial does) and reports it on every event channel. */
    public void changeProperty(int code, long value) throws IOException {
        synchronized (this) {
            setProperty(code, value);
        }
        reportChanged(code);
    }

    /** Removes an FTP server, as the camera's menu does, and reports its server ids (Select FTP ServerID) changed. */
    public void removeFtpServer(int id) throws IOException {
        synchronized (this) {
            ftpServers.remove(id);
        }
        reportChanged(SELECT_FTP_SERVER_ID);
    }

    private void reportChanged(int code) throws IOException {
        List<Integer> connections;
        synchronized (this) {
            connections = new ArrayList<>(eventChannels.keySet());
        }
        for (int connection : connections) {
            sendEvent(connection, SDIE_OBJECT_PROP_CHANGED, code);
        }
    }

    /** Sets a string device property the camera reports (get only), e.g. its RTSP server URL (0xE003). */
    public synchronized void setStringProperty(int code, String value) {
        stringProperties.put(code, value);
    }

    /** Adds an FTP upload job the camera lists. */
    public synchronized void addFtpJob(int id, String clipName, int status) {
        ftpJobs.put(id, new int[]{status, 1, 1, 1, 0});
        ftpJobClips.put(id, clipName);
        properties.put(SYNC_ID_FOR_FTP_JOB_LIST, (long) ftpJobListSyncId);
    }

    /** Adds an FTP server the camera uploads to, with its name and upload directory (removeFtpServer drops it). */
    public synchronized void addFtpServer(int id, String name, String directory) {
        ftpServers.put(id, new String[]{name, directory});
    }

    public synchronized int ftpJobStatus(int id) {
        return ftpJobs.get(id)[0];
    }

    /** The FTP jobs' clip names by job id, and their servers (ftpJobServer). */
    public synchronized Map<Integer, String> ftpJobClips() {
        return new LinkedHashMap<>(ftpJobClips);
    }

    public synchronized int ftpJobServer(int id) {
        return ftpJobs.get(id)[1];
    }

    /** An added job's duration (frames) and clip file as sent. */
    public synchronized int ftpJobDuration(int id) {
        return ftpJobs.get(id)[4];
    }

    public synchronized String ftpJobFile(int id) {
        return ftpJobFiles.get(id)[0];
    }

    /** Sets the FTP job list version the camera speaks (1 or 101). */
    public synchronized void setFtpJobListVersion(int version) {
        ftpJobListVersion = version;
    }

    public synchronized Long property(int code) {
        return properties.get(code);
    }

    public synchronized List<Operation> received() {
        return new ArrayList<>(received);
    }

    /** Waits until an operation with the code has arrived; returns it, or null after the wait. */
    public Operation await(int code, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        synchronized (this) {
            while (true) {
                for (Operation op : received) {
                    if (op.code == code) {
                        return op;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                wait(left);
            }
        }
    }

    public int start(int port) throws IOException {
        server = new ServerSocket(port, 8, InetAddress.getByName("127.0.0.1"));
        CameraStandIn.acceptLoop(server, "ptpip-standin", socket -> {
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
        try {
            socket.setTcpNoDelay(true);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            int connection = 0;
            Pending pending = null;
            while (true) {
                ByteBuffer header = ByteBuffer.wrap(readFully(in, 8)).order(ByteOrder.LITTLE_ENDIAN);
                int length = header.getInt();
                int type = header.getInt();
                ByteBuffer p = ByteBuffer.wrap(readFully(in, length - 8)).order(ByteOrder.LITTLE_ENDIAN);
                switch (type) {
                    case INIT_COMMAND_REQUEST:
                        connection = nextConnection.getAndIncrement();
                        send(out, INIT_COMMAND_ACK, initCommandAck(connection));
                        break;
                    case INIT_EVENT_REQUEST: {
                        int number = p.getInt();
                        boolean known = number > 0 && number < nextConnection.get();
                        if (known) {
                            synchronized (this) {
                                eventChannels.put(number, socket);
                            }
                            send(out, INIT_EVENT_ACK, new byte[0]);
                        } else {
                            send(out, INIT_FAIL, le(4).putInt(1).array());
                        }
                        break;
                    }
                    case PROBE_REQUEST:
                        send(out, PROBE_RESPONSE, new byte[0]);
                        break;
                    case OPERATION_REQUEST: {
                        int phase = p.getInt();
                        int code = p.getShort() & 0xFFFF;
                        int tid = p.getInt();
                        int[] params = new int[p.remaining() / 4];
                        for (int i = 0; i < params.length; i++) {
                            params[i] = p.getInt();
                        }
                        if (phase == 2) {
                            pending = new Pending(phase, code, tid, params);
                        } else {
                            answer(out, connection, new Operation(connection, phase, code, tid, params, new byte[0]));
                        }
                        break;
                    }
                    case START_DATA:
                        break;
                    case DATA:
                    case END_DATA:
                        p.getInt();
                        byte[] chunk = new byte[p.remaining()];
                        p.get(chunk);
                        if (pending != null) {
                            pending.data.write(chunk);
                            if (type == END_DATA) {
                                answer(out, connection, new Operation(connection, pending.phase, pending.code,
                                        pending.tid, pending.params, pending.data.toByteArray()));
                                pending = null;
                            }
                        }
                        break;
                    default:
                        // a packet type this code never sends: the camera drops the connection
                        socket.close();
                        return;
                }
            }
        } catch (IOException e) {
            // connection closed
        }
    }

    private static final class Pending {
        final int phase, code, tid;
        final int[] params;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        Pending(int phase, int code, int tid, int[] params) {
            this.phase = phase;
            this.code = code;
            this.tid = tid;
            this.params = params;
        }
    }

    private void answer(OutputStream out, int connection, Operation op) throws IOException {
        synchronized (this) {
            received.add(op);
            notifyAll();
        }
        byte[] data = null;
        int response = OK;
        switch (op.code) {
            case OPEN_SESSION:
                synchronized (this) {
                    response = sessionOpen ? SESSION_ALREADY_OPEN : OK;
                    sessionOpen = true;
                }
                break;
            case CLOSE_SESSION:
                synchronized (this) {
                    sessionOpen = false;
                }
                break;
            case SDIO_CONNECT:
                break;
            case SDIO_CONTROL_DEVICE:
                // The record button (MovieRecButtonToggle) pressed down toggles recording; the
                // recorder status (Recording 4 / Standby 3) is reported as a property change.
                if (op.params[0] == MOVIE_REC_BUTTON_TOGGLE && op.data != null && op.data.length >= 2
                        && (ByteBuffer.wrap(op.data).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF) == BUTTON_DOWN) {
                    boolean recording = !Long.valueOf(4).equals(property(RECORDER_MAIN_STATUS));
                    if (state != null) {
                        if (recording) {
                            state.startRecording();
                        } else {
                            state.stopRecording();
                        }
                    }
                    setProperty(RECORDER_MAIN_STATUS, recording ? 4 : 3);
                    sendEvent(connection, SDIE_OBJECT_PROP_CHANGED, RECORDER_MAIN_STATUS);
                }
                break;
            case GET_DEVICE_INFO:
                data = deviceInfo();
                break;
            case SDIO_GET_EXT_DEVICE_INFO:
                data = extDeviceInfo();
                break;
            case SDIO_GET_ALL_EXT_DEVICE_PROP_INFO:
                data = propertyDataset();
                break;
            case SDIO_GET_DISPLAY_STRING_LIST:
                data = displayStringList();
                break;
            case SDIO_GET_FTP_JOB_LIST:
                data = ftpJobList();
                break;
            case SDIO_GET_DEVICE_LOG:
                data = deviceLog(op.params[0]);
                break;
            case SDIO_CONTROL_FTP_JOB_LIST: {
                // offset to the list, list length; there: operation (Add: the list version), 2 reserved, count, the job ids (Add: the jobs)
                ByteBuffer list = ByteBuffer.wrap(op.data).order(ByteOrder.LITTLE_ENDIAN);
                list.position(list.getInt() + 4);
                int count = list.getInt();
                boolean changed = false;
                synchronized (this) {
                    if (op.params[0] == JOB_ADD) {
                        response = addFtpJobs(list, count) ? OK : INVALID_PARAMETER;
                        changed = response == OK && count > 0;
                        count = 0;
                    }
                    for (int i = 0; i < count; i++) {
                        if (ftpJobListVersion >= 101) {
                            list.getInt(); // the record's size
                        }
                        int[] job = ftpJobs.get(list.getInt());
                        if (job != null && (op.params[0] == JOB_RESUME || op.params[0] == JOB_SUSPEND)) {
                            int status = op.params[0] == JOB_RESUME ? JOB_WAITING : JOB_ABORTED;
                            changed |= job[0] != status;
                            job[0] = status;
                        }
                    }
                    if (changed) {
                        properties.put(SYNC_ID_FOR_FTP_JOB_LIST, (long) ++ftpJobListSyncId);
                    }
                }
                if (changed) {
                    sendEvent(connection, SDIE_OBJECT_PROP_CHANGED, SYNC_ID_FOR_FTP_JOB_LIST);
                }
                break;
            }
            case SDIO_SET_EXT_DEVICE_PROP_VALUE: {
                ByteBuffer value = ByteBuffer.wrap(op.data).order(ByteOrder.LITTLE_ENDIAN);
                long v = op.data.length >= 4 ? value.getInt() & 0xFFFFFFFFL
                        : op.data.length >= 2 ? value.getShort() & 0xFFFF : op.data.length == 1 ? value.get() & 0xFF : 0;
                setProperty(op.params[0], v);
                sendEvent(connection, SDIE_OBJECT_PROP_CHANGED, op.params[0]);
                break;
            }
            default:
                response = OPERATION_NOT_SUPPORTED;
                break;
        }
        synchronized (out) {
            if (data != null) {
                send(out, START_DATA, le(12).putInt(op.transactionId).putLong(data.length).array());
                send(out, END_DATA, le(4 + data.length).putInt(op.transactionId).put(data).array());
            }
            send(out, OPERATION_RESPONSE, le(6).putShort((short) response).putInt(op.transactionId).array());
        }
    }

    private void sendEvent(int connection, int code, int param) throws IOException {
        Socket socket;
        synchronized (this) {
            socket = eventChannels.get(connection);
        }
        if (socket != null) {
            send(socket.getOutputStream(), EVENT, le(10).putShort((short) code).putInt(0).putInt(param).array());
        }
    }

    /** SDIO_GetDisplayStringList: offset 8 to the lists, their length, then the list count, 2 padding
     *  bytes and per list its code, its data type, the entry count and per entry the value (UINT16, or
     *  UINT32 for the job statuses) and its text (a length with the terminator, then the bytes). Lists
     *  the FTP servers' names and directories and the FTP job statuses' texts. */
    private synchronized byte[] displayStringList() {
        Map<Integer, Map<Integer, String>> all = new LinkedHashMap<>(displayLists);
        for (int list : ftpServers.isEmpty() ? new int[0] : new int[]{FTP_SERVER_NAME_LIST, FTP_UPLOAD_DIRECTORY_LIST}) {
            Map<Integer, String> texts = new LinkedHashMap<>();
            for (Map.Entry<Integer, String[]> e : ftpServers.entrySet()) {
                texts.put(e.getKey(), e.getValue()[list == FTP_SERVER_NAME_LIST ? 0 : 1]);
            }
            all.put(list, texts);
        }
        all.put(FTP_JOB_STATUS_LIST, JOB_STATUS_TEXTS);
        ByteArrayOutputStream lists = new ByteArrayOutputStream();
        for (Map.Entry<Integer, Map<Integer, String>> list : all.entrySet()) {
            boolean wide = list.getKey() == FTP_JOB_STATUS_LIST;
            lists.writeBytes(le(8).putInt(list.getKey()).putShort((short) (wide ? UINT32 : UINT16)).putShort((short) list.getValue().size()).array());
            for (Map.Entry<Integer, String> e : list.getValue().entrySet()) {
                byte[] text = (e.getValue() + "\0").getBytes(StandardCharsets.UTF_8);
                ByteBuffer entry = le((wide ? 6 : 4) + text.length);
                (wide ? entry.putInt(e.getKey()) : entry.putShort(e.getKey().shortValue())).putShort((short) text.length).put(text);
                lists.writeBytes(entry.array());
            }
        }
        return le(12 + lists.size()).putInt(8).putInt(4 + lists.size()).putShort((short) all.size()).putShort((short) 0)
                .put(lists.toByteArray()).array();
    }

    /** The FTP job list, version 1: offset 8 to the list, list length, then version, 2 reserved, sync id,
     *  count and per job id, server, slot, status, chunks, file and transferred size, clip name. */
    private synchronized byte[] ftpJobList() {
        ByteArrayOutputStream jobs = new ByteArrayOutputStream();
        for (Map.Entry<Integer, int[]> e : ftpJobs.entrySet()) {
            byte[] name = (ftpJobClips.get(e.getKey()) + "\0").getBytes(StandardCharsets.US_ASCII);
            byte[] record = le(37 + name.length).putInt(e.getKey()).putInt(e.getValue()[1]).putInt(e.getValue()[2]).putInt(e.getValue()[0])
                    .putInt(e.getValue()[3]).putLong(0).putLong(0).put((byte) name.length).put(name).array();
            if (ftpJobListVersion >= 101) {
                // the record's size first; after the clip name its main and meta file
                ByteArrayOutputStream files = new ByteArrayOutputStream();
                for (String file : ftpJobFiles.getOrDefault(e.getKey(), new String[]{"", ""})) {
                    byte[] bytes = file.isEmpty() ? new byte[0] : (file + "\0").getBytes(StandardCharsets.UTF_8);
                    files.write(bytes.length);
                    files.writeBytes(bytes);
                }
                record = le(4 + record.length + files.size()).putInt(4 + record.length + files.size()).put(record).put(files.toByteArray()).array();
            }
            jobs.writeBytes(record);
        }
        return le(20 + jobs.size()).putInt(8).putInt(12 + jobs.size()).putShort((short) ftpJobListVersion).putShort((short) 0)
                .putInt(ftpJobListSyncId).putInt(ftpJobs.size()).put(jobs.toByteArray()).array();
    }

    /** SDIO_ControlFtpJobList Add, in the list version this camera reports: per job (101: its size first)
     *  server, slot, clip, meta and SMI path (a length with the terminator, then the bytes) and transfer
     *  directory (a 16-bit length); 101 then in, out and duration, and more the stand-in skips. Each job
     *  (a whole clip) gets a new id, status waiting, and is named after its clip file. False, adding
     *  none, when a job's clip file is not on its slot (slot 1: the state's slot A). */
    private boolean addFtpJobs(ByteBuffer list, int count) {
        Map<int[], String[]> added = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int start = list.position();
            int size = ftpJobListVersion >= 101 ? list.getInt() : 0;
            int server = list.getInt();
            int slot = list.getInt();
            String clip = cString(list, list.get() & 0xFF);
            String meta = cString(list, list.get() & 0xFF);
            cString(list, list.get() & 0xFF);
            cString(list, list.getShort() & 0xFFFF);
            int duration = 0;
            if (ftpJobListVersion >= 101) {
                list.position(list.position() + 8); // in and out
                duration = list.getInt();
                list.position(start + size);
            }
            if (state == null || slot != 1 || clip.isEmpty()
                    || !Files.isRegularFile(state.slotDir().resolve(clip.replaceFirst("^/", "")))) {
                return false;
            }
            added.put(new int[]{JOB_WAITING, server, slot, 0, duration}, new String[]{clip, meta});
        }
        for (Map.Entry<int[], String[]> job : added.entrySet()) {
            int id = ftpJobs.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
            ftpJobs.put(id, job.getKey());
            ftpJobClips.put(id, job.getValue()[0].replaceAll(".*/", "").replaceAll("\\.[^.]*$", ""));
            ftpJobFiles.put(id, job.getValue());
        }
        return true;
    }

    /** A string of the given length with its terminator ("" for 0). */
    private static String cString(ByteBuffer buffer, int length) {
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return new String(bytes, 0, Math.max(0, length - 1), StandardCharsets.UTF_8);
    }

    /** The device number (the serial number), or the device file: the camera's log, one line per operation received. */
    private synchronized byte[] deviceLog(int kind) {
        if (kind == DEVICE_NUMBER) {
            return (state != null ? state.getSerialNumber() : friendlyName).getBytes(StandardCharsets.UTF_8);
        }
        StringBuilder log = new StringBuilder();
        for (Operation op : received) {
            log.append(friendlyName).append(" connection ").append(op.channel).append(" operation 0x")
                    .append(Integer.toHexString(op.code)).append(" transaction ").append(op.transactionId).append('\n');
        }
        return log.toString().getBytes(StandardCharsets.UTF_8);
    }

    private byte[] initCommandAck(int connection) {
        byte[] name = ptpName(friendlyName);
        return le(4 + 16 + name.length + 4).putInt(connection).put(new byte[16]).put(name).putInt(0x00010000).array();
    }

    /** GetDeviceInfo: the PTP DeviceInfo dataset with the operations this stand-in answers. */
    private byte[] deviceInfo() {
        int[] ops = {GET_DEVICE_INFO, OPEN_SESSION, CLOSE_SESSION, SDIO_CONNECT, SDIO_GET_EXT_DEVICE_INFO,
                SDIO_SET_EXT_DEVICE_PROP_VALUE, SDIO_CONTROL_DEVICE, SDIO_GET_ALL_EXT_DEVICE_PROP_INFO,
                SDIO_GET_DISPLAY_STRING_LIST, SDIO_GET_FTP_JOB_LIST, SDIO_CONTROL_FTP_JOB_LIST, SDIO_GET_DEVICE_LOG};
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.writeBytes(le(8).putShort((short) 100).putInt(0x11).putShort((short) 100).array());
        b.writeBytes(ptpString(""));
        ByteBuffer list = le(2 + 4 + 2 * ops.length).putShort((short) 0).putInt(ops.length);
        for (int op : ops) {
            list.putShort((short) op);
        }
        b.writeBytes(list.array());
        for (int i = 0; i < 4; i++) {
            b.writeBytes(le(4).putInt(0).array()); // events, properties, capture and image formats
        }
        b.writeBytes(ptpString("StandIn"));
        b.writeBytes(ptpString(friendlyName));
        b.writeBytes(ptpString("1.00"));
        b.writeBytes(ptpString("0000"));
        return b.toByteArray();
    }

    /** Slot 1 as the state holds it: OK (1) with its remaining seconds at the recording rate. */
    private void putMediaProperties() {
        if (state != null) {
            properties.put(MEDIA_SLOT1_STATUS, 1L);
            properties.put(MEDIA_SLOT1_REMAINING_SHOOTING_TIME, remainingSeconds());
        }
    }

    /** The slot's remaining shooting time in seconds (what is free at the recording rate). */
    public long remainingSeconds() {
        return state.remainingBytes() / RECORDING_BYTES_PER_SECOND;
    }

    /** SDIO_GetExtDeviceInfo: a version, the property codes held and the controls answered. */
    private synchronized byte[] extDeviceInfo() {
        putMediaProperties();
        int[] controls = {0xD2C1, 0xD2C2, 0xD2C3};
        int n = Math.max(1, properties.size() + stringProperties.size() + (state != null ? 1 : 0)
                + (ftpServers.isEmpty() ? 0 : 1) + offered64.size());
        ByteBuffer b = le(2 + 4 + 2 * n + 4 + 2 * controls.length).putShort((short) 300).putInt(n);
        if (properties.isEmpty()) {
            b.putShort((short) 0x5007);
        }
        for (int code : properties.keySet()) {
            b.putShort((short) code);
        }
        if (state != null) {
            b.putShort((short) MEDIA_SLOT1_PROFILE_URL);
        }
        for (int code : stringProperties.keySet()) {
            b.putShort((short) code);
        }
        if (!ftpServers.isEmpty()) {
            b.putShort((short) SELECT_FTP_SERVER_ID);
        }
        for (int code : offered64.keySet()) {
            b.putShort((short) code);
        }
        b.putInt(controls.length);
        for (int c : controls) {
            b.putShort((short) c);
        }
        return b.array();
    }

    /** SDIO_GetAllExtDevicePropInfo: a count, then UINT16 records (no form, their range or the values offered) and the strings. */
    private synchronized byte[] propertyDataset() {
        putMediaProperties();
        byte[] url = state != null ? ptpString(state.mediaProfileUrl()) : new byte[0];
        int strings = state != null ? 1 : 0;
        ByteArrayOutputStream more = new ByteArrayOutputStream();
        for (Map.Entry<Integer, String> e : stringProperties.entrySet()) {
            byte[] v = ptpString(e.getValue());
            more.writeBytes(le(6).putShort(e.getKey().shortValue()).putShort((short) STR).put((byte) 0).put((byte) 1).array());
            more.writeBytes(v);
            more.writeBytes(v);
            more.write(0);
        }
        if (!ftpServers.isEmpty()) {
            // code, UINT16, get/set, enabled, default and current value (the first server), then
            // form Enumeration: the server ids as the values and as the list
            long[] ids = ftpServers.keySet().stream().mapToLong(Integer::longValue).toArray();
            ByteBuffer select = le(15 + 4 * ids.length).putShort((short) SELECT_FTP_SERVER_ID)
                    .putShort((short) UINT16).put((byte) 1).put((byte) 1).putShort((short) ids[0]).putShort((short) ids[0]);
            putForm(select, ids, null);
            more.writeBytes(select.array());
        }
        for (Map.Entry<Integer, long[]> e : offered64.entrySet()) {
            // code, UINT64, get only, enabled, default and current value (the first offered), form
            // Enumeration: the values twice
            long[] values = e.getValue();
            ByteBuffer record = le(23 + 2 * (2 + 8 * values.length)).putShort(e.getKey().shortValue())
                    .putShort((short) UINT64).put((byte) 0).put((byte) 1).putLong(values[0]).putLong(values[0]).put((byte) 2);
            for (int i = 0; i < 2; i++) {
                record.putShort((short) values.length);
                for (long v : values) {
                    record.putLong(v);
                }
            }
            more.writeBytes(record.array());
        }
        int forms = 0;
        for (int code : properties.keySet()) {
            forms += offered.containsKey(code) ? 4 + 4 * offered.get(code).length : ranges.containsKey(code) ? 6 : 0;
        }
        ByteBuffer b = le(8 + properties.size() * 11 + forms + strings * (7 + 2 * url.length) + more.size())
                .putLong(properties.size() + strings + stringProperties.size() + (ftpServers.isEmpty() ? 0 : 1)
                        + offered64.size());
        for (Map.Entry<Integer, Long> e : properties.entrySet()) {
            b.putShort(e.getKey().shortValue()).putShort((short) UINT16).put((byte) 1).put((byte) 1)
                    .putShort(e.getValue().shortValue()).putShort(e.getValue().shortValue());
            putForm(b, offered.get(e.getKey()), ranges.get(e.getKey()));
        }
        if (state != null) {
            // code, STR, get only, enabled, default and current value, form None
            b.putShort((short) MEDIA_SLOT1_PROFILE_URL).putShort((short) STR).put((byte) 0).put((byte) 1)
                    .put(url).put(url).put((byte) 0);
        }
        b.put(more.toByteArray());
        return b.array();
    }

    /** A record's form: None, a range (1: min, max, step), or an enumeration (2) listing the offered values twice (those allowed now, then all). */
    private static void putForm(ByteBuffer b, long[] values, long[] range) {
        if (values == null) {
            b.put((byte) (range == null ? 0 : 1));
            for (int i = 0; range != null && i < 3; i++) {
                b.putShort((short) range[i]);
            }
            return;
        }
        b.put((byte) 2);
        for (int list = 0; list < 2; list++) {
            b.putShort((short) values.length);
            for (long v : values) {
                b.putShort((short) v);
            }
        }
    }

    private static byte[] ptpName(String s) {
        byte[] chars = s.getBytes(StandardCharsets.UTF_16LE);
        return le(chars.length + 2).put(chars).putShort((short) 0).array();
    }

    private static byte[] ptpString(String s) {
        if (s.isEmpty()) {
            return new byte[]{0};
        }
        byte[] chars = s.getBytes(StandardCharsets.UTF_16LE);
        return le(1 + chars.length + 2).put((byte) (s.length() + 1)).put(chars).putShort((short) 0).array();
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void send(OutputStream out, int type, byte[] payload) throws IOException {
        synchronized (out) {
            out.write(le(8).putInt(8 + payload.length).putInt(type).array());
            out.write(payload);
            out.flush();
        }
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(b, off, n - off);
            if (r < 0) {
                throw new EOFException();
            }
            off += r;
        }
        return b;
    }
}
