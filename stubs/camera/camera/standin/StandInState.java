/*
 * Camera stand-in (test scope, not part of the app): the small state the stand-in camera keeps.
 * Every handler of the stand-in computes its replies from this state and from the request; the
 * only fixed values are the camera's own identity (model, serial, names), which the caller may
 * change. Clips live as real files in a temporary folder, one sub-folder per slot ("A").
 */
package camera.standin;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

public final class StandInState {

    /** What the stand-in camera is; decides how it is found (SSDP for PTPIP/MEXI, mDNS for SAVONA). */
    public enum Kind { PTPIP, MEXI, SAVONA }

    /** One recorded clip: its file, its thumbnail, its NRT metadata and what the media profile says of it. */
    public static final class ClipEntry {
        public final String name;
        public final String umid;
        public final long frames;
        public final String fps;
        public final String videoType;

        ClipEntry(String name, String umid, long frames, String fps, String videoType) {
            this.name = name;
            this.umid = umid;
            this.frames = frames;
            this.fps = fps;
            this.videoType = videoType;
        }

        public String clipPath() {
            return "Clip/" + name + ".MP4";
        }

        public String thumbnailPath() {
            return "Thmbnl/" + name + "T01.JPG";
        }

        /** The clip's NRT metadata (what the player reads of it). */
        public String nrtPath() {
            return "Clip/" + name + "M01.XML";
        }
    }

    public static final String HOST = "127.0.0.1";
    public static final String SLOT = "A";
    /** Media capacity the stand-in reports; what is free is this minus the clip files' size. */
    public static final long CAPACITY_BYTES = 64L * 1024 * 1024 * 1024;

    private volatile Kind kind;
    private volatile String modelName;
    private volatile String serialNumber;
    private volatile String friendlyName;
    private volatile String firmwareVersion = "1.00";
    private volatile String userName = "";
    private volatile String password = "";

    private final Map<String, Integer> ports = new ConcurrentHashMap<>();
    private final Map<String, String> settings = new ConcurrentHashMap<>();
    private final Path root;
    private final List<ClipEntry> clips = new ArrayList<>();
    private boolean recording;
    private long recordingStartMillis;
    private int nextClipNumber = 1;

    public StandInState(Kind kind, String modelName, String serialNumber) {
        this.kind = kind;
        this.modelName = modelName;
        this.serialNumber = serialNumber;
        this.friendlyName = modelName;
        try {
            this.root = Files.createTempDirectory("camera-standin");
            Files.createDirectories(slotDir().resolve("Clip"));
            Files.createDirectories(slotDir().resolve("Thmbnl"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        settings.put("fps", "59.94p");
        settings.put("videoType", "AVC_1920_1080_HP");
        settings.put("audioType", "LPCM16");
        settings.put("audioChannels", "2");
        settings.put("planningMetadata", "");
        settings.put("qrSetup", "disabled");
    }

    // ---- identity ----

    public Kind getKind() { return kind; }
    public void setKind(Kind kind) { this.kind = kind; }
    public String getModelName() { return modelName; }
    public void setModelName(String modelName) { this.modelName = modelName; }
    public String getSerialNumber() { return serialNumber; }
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
    public String getFriendlyName() { return friendlyName; }
    public void setFriendlyName(String friendlyName) { this.friendlyName = friendlyName; }
    public String getFirmwareVersion() { return firmwareVersion; }
    public void setFirmwareVersion(String firmwareVersion) { this.firmwareVersion = firmwareVersion; }

    /** UPnP UDN, derived from the serial number so that the same camera keeps the same UDN. */
    public String getUdn() {
        return "uuid:" + java.util.UUID.nameUUIDFromBytes(serialNumber.getBytes(StandardCharsets.UTF_8));
    }

    // ---- credentials: empty password means no authentication is asked ----

    public String getUserName() { return userName; }
    public String getPassword() { return password; }

    public void setCredentials(String userName, String password) {
        this.userName = userName == null ? "" : userName;
        this.password = password == null ? "" : password;
    }

    public boolean requiresAuth() {
        return !password.isEmpty();
    }

    // ---- ports the stand-in's handlers listen on (name -> port), e.g. "http", "jsonrpc" ----

    public void setPort(String name, int port) { ports.put(name, port); }

    /** Port a handler registered under that name, or -1 when none did. */
    public int getPort(String name) { return ports.getOrDefault(name, -1); }

    public String httpBase() {
        return "http://" + HOST + ":" + getPort("http");
    }

    // ---- settings (free-form; handlers read and write them) ----

    public String getSetting(String key) { return settings.get(key); }
    public void setSetting(String key, String value) { settings.put(key, value); }
    public Map<String, String> settings() { return settings; }

    // ---- media ----

    public Path root() { return root; }

    public Path slotDir() { return root.resolve(SLOT); }

    /** URL of the slot's media profile on the stand-in's HTTP handler. */
    public String mediaProfileUrl() {
        return httpBase() + "/media/" + SLOT + "/MEDIAPRO.XML";
    }

    public synchronized List<ClipEntry> getClips() {
        return new ArrayList<>(clips);
    }

    public synchronized ClipEntry findClip(String name) {
        for (ClipEntry c : clips) {
            if (c.name.equals(name)) {
                return c;
            }
        }
        return null;
    }

    public synchronized boolean isRecording() { return recording; }

    /** Starts recording; false when it already records. */
    public synchronized boolean startRecording() {
        if (recording) {
            return false;
        }
        recording = true;
        recordingStartMillis = System.currentTimeMillis();
        return true;
    }

    /** Stops recording and writes the new clip (file and thumbnail); null when it did not record. */
    public synchronized ClipEntry stopRecording() {
        if (!recording) {
            return null;
        }
        recording = false;
        long millis = Math.max(1, System.currentTimeMillis() - recordingStartMillis);
        return addClip(millis);
    }

    /** Writes a clip of the given length as if it had been recorded with the current settings. */
    public synchronized ClipEntry addClip(long durationMillis) {
        String name = String.format(Locale.ROOT, "C%04d", nextClipNumber++);
        String fps = settings.get("fps");
        long frames = Math.max(1, Math.round(durationMillis / 1000.0 * frameRate(fps)));
        String umid = String.format(Locale.ROOT, "060A2B340101010501010D4313000000%016X%016X",
                (long) serialNumber.hashCode() & 0xffffffffL, (long) nextClipNumber);
        ClipEntry entry = new ClipEntry(name, umid, frames, fps, settings.get("videoType"));
        try {
            Files.write(slotDir().resolve(entry.clipPath()), clipBytes(entry));
            Files.write(slotDir().resolve(entry.thumbnailPath()), thumbnail(nextClipNumber));
            Files.write(slotDir().resolve(entry.nrtPath()), nrt(entry).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        clips.add(entry);
        return entry;
    }

    /** Deletes a clip and its files; false when no clip has that name. */
    public synchronized boolean deleteClip(String name) {
        ClipEntry entry = findClip(name);
        if (entry == null) {
            return false;
        }
        clips.remove(entry);
        try {
            Files.deleteIfExists(slotDir().resolve(entry.clipPath()));
            Files.deleteIfExists(slotDir().resolve(entry.thumbnailPath()));
            Files.deleteIfExists(slotDir().resolve(entry.nrtPath()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return true;
    }

    /** Bytes in use on the slot (all files under it). */
    public long usedBytes() {
        try (Stream<Path> files = Files.walk(slotDir())) {
            return files.filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public long remainingBytes() {
        return Math.max(0, CAPACITY_BYTES - usedBytes());
    }

    /** Removes the temporary folder. */
    public void deleteFiles() {
        try (Stream<Path> files = Files.walk(root)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            // already gone
        }
    }

    static double frameRate(String fps) {
        try {
            return Double.parseDouble(fps.replaceAll("[^0-9.]", ""));
        } catch (RuntimeException e) {
            return 30;
        }
    }

    /** Clip content: a short header naming the clip, padded to one byte per frame. */
    private byte[] clipBytes(ClipEntry entry) {
        byte[] head = ("standin clip " + entry.name + " " + entry.umid + "\n").getBytes(StandardCharsets.US_ASCII);
        byte[] bytes = new byte[(int) Math.max(head.length, Math.min(entry.frames, 1 << 20))];
        System.arraycopy(head, 0, bytes, 0, head.length);
        return bytes;
    }

    /** NRT metadata of a clip: its length, timecode from 00:00:00:00 (ending at its last frame) and video format. */
    private static String nrt(ClipEntry entry) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<NonRealTimeMeta xmlns=\"urn:schemas-professionalDisc:nonRealTimeMeta:ver.2.00\""
                + " xmlns:lib=\"urn:schemas-professionalDisc:lib:ver.2.00\" lastUpdate=\"2026-01-01T10:00:00Z\">\n"
                + " <TargetMaterial umidRef=\"" + entry.umid + "\" status=\"OK\"/>\n"
                + " <Duration value=\"" + entry.frames + "\"/>\n"
                + " <LtcChangeTable tcFps=\"" + Math.round(frameRate(entry.fps)) + "\" halfStep=\"false\">\n"
                + "  <LtcChange frameCount=\"0\" value=\"00000000\" status=\"increment\"/>\n"
                + "  <LtcChange frameCount=\"" + (entry.frames - 1) + "\" value=\"00000000\" status=\"end\"/>\n"
                + " </LtcChangeTable>\n"
                + " <CreationDate value=\"2026-01-01T10:00:00Z\"/>\n"
                + " <VideoFormat><VideoFrame videoCodec=\"" + entry.videoType + "\" formatFps=\"" + entry.fps + "\"/>"
                + "<VideoLayout pixel=\"1920\" numOfVerticalLine=\"1080\"/></VideoFormat>\n"
                + " <AudioFormat><AudioRecPort port=\"CH1\" audioCodec=\"LPCM16\" samplingRate=\"48000\"/></AudioFormat>\n"
                + "</NonRealTimeMeta>\n";
    }

    /** A small real JPEG, its colour set by the clip number so thumbnails tell clips apart. */
    private static byte[] thumbnail(int number) throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((number * 0.17f) % 1f, 0.6f, 0.9f));
        g.fillRect(0, 0, 160, 90);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
