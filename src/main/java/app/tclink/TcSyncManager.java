/*
 * Wraps a shared timecode sync engine in blocking calls that read, sync, preset and measure the
 * timecode of a list of networked devices. Each public operation cancels engine work, polls until
 * the engine is idle, records the devices by IP, sends one engine request per device, then blocks
 * on a one-shot latch. The latch is released by the PacketListener callback, which converts engine
 * replies into TcInfo values, or by stop(). Callers get fresh copies of the results, or null when
 * input is empty, the engine refuses the request, or no reply was stored.
 */
package app.tclink;

import app.clocksync.listener.PacketListener;
import app.timesync.DeviceCommand;
import app.timesync.TcSync;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import timecode.TimecodeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TcSyncManager {
    private static final TcSyncManager INSTANCE = new TcSyncManager();
    private static final Logger LOG = LoggerFactory.getLogger(TcSyncManager.class);
    /**
     * Read only in init(), where it goes to the engine's measure count, so it must be set before
     * init() to take effect.
     */
    private int syncCount = 10;
    /**
     * Repeat count handed to the engine by getTc().
     */
    private int tcCount = 7;
    /**
     * Repeat count shared by syncTc() and presetTc().
     */
    private int presetCount = 7;
    private int measureCount = 1;
    /**
     * Keyed by IP and only added to or overwritten, never cleared. It is guarded by this object's
     * monitor because the callback thread reads it through findDevice().
     */
    private final Map<String, DeviceInfo> devices = new HashMap<>();
    /**
     * A new one-count latch is made per operation; volatile so the callback and stop() thread see
     * the latch the caller is waiting on.
     */
    private volatile CountDownLatch syncLatch;
    /**
     * Written by the callback thread and read by the caller after await(); the latch's
     * countDown/await pair makes the write visible to the caller.
     */
    private List<TcInfo> results;

    private final TcSync engine = TcSync.getInstance();

    public static TcSyncManager getInstance() {
        return INSTANCE;
    }

    public void setReserved(int preset) {
    }

    /**
     * Converted to the engine's integer levels by toEngineLevel().
     */
    public enum LogLevel {
        Verbose,
        Debug,
        Info,
        Warn,
        Error
    }

    /**
     * One device's timecode reading, stored as "<millis>T<HH:MM:SS:FF>", where the separator
     * before the frames may also be '.'.
     */
    public static final class TcInfo {
        /**
         * Group 1 is the leading digits, group 2 the whole clock, groups 3-5 hour, minute and
         * second, group 6 the separator and group 7 the frames.
         */
        private static final Pattern TC_PATTERN = Pattern.compile("(\\d+)T(([0-1][0-9]|2[0-3]):([0-5][0-9]):([0-5][0-9])(:|\\.)([0-2][0-9]))");
        /**
         * Matches a minute start whose minute does not end in 0 and whose frames are 00 or 01, the
         * frames that drop-frame counting skips.
         */
        private static final Pattern TIME_PATTERN = Pattern.compile("([0-1][0-9]|2[0-3]):([0-5][1-9]):(00)(:|\\.)(0[0-1])");
        /**
         * Splits the 9-digit "HHmmssSSS" string into hour, minute, second and milliseconds.
         */
        private static final Pattern HMS_PATTERN = Pattern.compile("(\\d{2})(\\d{2})(\\d{2})(\\d{3})");
        private String ip;
        private double frameRate;
        private boolean dropFrame;
        private boolean valid;
        private String timecode;
        private String error;
        private long timestamp;
        private long offset;
        private long delay;
        private boolean hasTimestamp;

        public boolean hasFractionalRate() {
            return isFractionalRate(frameRate);
        }

        /**
         * For a positive rate this is true only when the fractional part rounds up: 29.97 gives 29
         * against 30, so true; 25.0 and 23.4 give false.
         */
        public static boolean isFractionalRate(double frameRate) {
            return (int) frameRate != (int) Math.round(frameRate);
        }

        public void setTimecode(String timecode) {
            this.timecode = timecode;
        }

        public String getIp() {
            return ip;
        }

        public double getFrameRate() {
            return frameRate;
        }

        public boolean isDropFrame() {
            return dropFrame;
        }

        public boolean isValid() {
            return valid;
        }

        public String getTimecode() {
            return timecode;
        }

        public String getError() {
            return error;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public long getOffset() {
            return offset;
        }

        public long getDelay() {
            return delay;
        }

        public boolean hasTimestamp() {
            return hasTimestamp;
        }

        /**
         * Returns the "HH:MM:SS:FF" part after the 'T', or "" when the reading is invalid or does
         * not match.
         */
        public String getClockPart() {
            if (!valid) {
                return "";
            }
            String result = "";
            final Matcher matcher = TC_PATTERN.matcher(timecode);
            if (matcher.find()) {
                result = matcher.group(2);
            }
            return result;
        }

        /**
         * Returns the digits before the 'T', which the constructors fill with epoch milliseconds.
         * Returns 0 when invalid or unmatched, and also when the digits overflow a long, because
         * the parse failure is logged and swallowed.
         */
        public long getFrameNumber() {
            if (!valid) {
                return 0;
            }
            long result = 0;
            final Matcher matcher = TC_PATTERN.matcher(timecode);
            if (matcher.find()) {
                try {
                    result = Long.parseLong(matcher.group(1));
                } catch (Exception e) {
                    LOG.warn(e.getMessage(), e);
                }
            }
            return result;
        }

        public String nowTimecode() {
            return formatTimecode(System.currentTimeMillis());
        }

        /**
         * Projects the stored clock to nowMillis by passing both the leading millisecond value and
         * nowMillis, converted to seconds, to TimecodeUtils.offsetTimecode. Invalid readings give
         * "".
         */
        public String formatTimecode(long nowMillis) {
            if (!valid) {
                return "";
            }
            return TimecodeUtils.offsetTimecode(getClockPart(), getFrameRate(), hasFractionalRate(),
                    isDropFrame(), getFrameNumber() / 1000.0, nowMillis / 1000.0);
        }

        /**
         * Formats the time of day in the JVM's default time zone and turns milliseconds into a
         * truncated frame count: 12:34:56.500 at 30 fps gives frames 500*30/1000 = 15, so
         * "12:34:56:15". Returns "" if the formatted string does not split into 2+2+2+3 digits.
         */
        private static String formatWallClock(double fps, long millis) {
            final String hmsf = new SimpleDateFormat("HHmmssSSS", Locale.US).format(new Date(millis));
            final Matcher matcher = HMS_PATTERN.matcher(hmsf);
            return matcher.matches() ? String.format(Locale.US, "%s:%s:%s:%02d",
                    matcher.group(1), matcher.group(2), matcher.group(3),
                    (int) (Integer.parseInt(matcher.group(4)) * fps / 1000)
            ) : "";
        }

        /**
         * With drop frame on, a skipped label such as "00:01:00:00" becomes "00:01:00.02", the
         * first frame that exists; every tenth minute, a non-matching time or dropFrame off
         * returns the input unchanged.
         */
        private static String formatDropFrame(String timecode, boolean dropFrame) {
            final Matcher matcher = TIME_PATTERN.matcher(timecode);
            return dropFrame && matcher.find() ? String.format(Locale.US, "%s:%s:%s.%s",
                    matcher.group(1), matcher.group(2), matcher.group(3), "02") : timecode;
        }

        /**
         * Rewrites a whole-string match of fromTimecode, taken at fps, into this reading's frame
         * rate. Example: frame 15 at 30 fps into a 60 fps device gives 15*60/30 = 30, so
         * "…T10:00:00:30". The separator always becomes ':' and valid is not changed; a
         * non-matching input leaves the timecode as it is.
         */
        protected void setScaledTimecode(String fromTimecode, double fps) {
            final Matcher matcher = TC_PATTERN.matcher(fromTimecode);
            if (matcher.matches()) {
                final String clock = matcher.group(1);
                final String hour = matcher.group(3);
                final String minute = matcher.group(4);
                final String second = matcher.group(5);
                final int frame = Integer.parseInt(matcher.group(7));
                final double scaledFps = frame * getFrameRate() / fps;
                final String scaledFrame = String.format(Locale.US, "%02.0f", scaledFps);
                setTimecode(String.format(Locale.US, "%sT%s:%s:%s:%s", clock, hour, minute, second, scaledFrame));
            }
        }

        /**
         * Builds a reading from an engine reply. The frame rate comes from the tcOffset that
         * toRequests() filled with the device rate, and drop frame from the registered DeviceInfo.
         * A timestamp counts only when it is neither 0 nor Long.MAX_VALUE and the index is
         * nonzero; otherwise it is stored as -1.
         */
        private TcInfo(DeviceCommand request, DeviceInfo deviceInfo) {
            ip = request.getAddress();
            frameRate = request.getTcOffset();
            dropFrame = deviceInfo.isDropFrame();
            valid = request.isDone();
            timecode = request.getResultText();
            error = request.getErrorMessage();
            hasTimestamp = Long.MAX_VALUE != request.getTimestamp()
                    && request.getTimestamp() != 0
                    && request.getIndex() != 0;
            timestamp = hasTimestamp ? request.getTimestamp() : -1;
            offset = request.getIndex();
            delay = request.getStatus();
        }

        /**
         * Wraps a user-entered clock string with the current epoch millis as its leading part,
         * after moving any skipped drop-frame label to frame 02. A string TimecodeUtils rejects
         * gives an invalid reading with an empty timecode and an error text.
         */
        public TcInfo(double fps, boolean dropFrame, String timecode) {
            ip = "";
            frameRate = fps;
            this.dropFrame = dropFrame;
            final long epoch = System.currentTimeMillis();
            final boolean valid = TimecodeUtils.isTimecode(timecode);
            final String clockTimestamp = formatDropFrame(timecode, dropFrame);
            this.valid = TimecodeUtils.isTimecode(timecode);
            this.timecode = valid ? Long.toString(epoch) + "T" + clockTimestamp : "";
            this.error = valid ? "" : "TimeCode Format Error";
            hasTimestamp = false;
            timestamp = -1;
            offset = -1;
            delay = -1;
        }

        /**
         * Reads the local wall clock at the given rate. Passing the same epoch as both reference
         * and target asks offsetTimecode for the clock at that instant; the reading is always
         * marked valid.
         */
        public TcInfo(double fps, boolean dropFrame) {
            final long epoch = System.currentTimeMillis();
            final String timecode = formatWallClock(fps, epoch);
            ip = "";
            frameRate = fps;
            this.dropFrame = dropFrame;
            valid = true;
            this.timecode = Long.toString(epoch) + "T" +
                    TimecodeUtils.offsetTimecode(timecode, fps, isFractionalRate(fps), dropFrame,
                            epoch / 1000.0, epoch / 1000.0
                    );

            error = "";
            timestamp = -1;
            offset = -1;
            delay = -1;
            hasTimestamp = false;
        }

        /**
         * Re-expresses src at syncEpochMillis, with both the leading part and the clock taken from
         * that instant. An invalid src yields "<millis>T" because formatTimecode returns "".
         * Timestamp, offset and delay are reset to -1.
         */
        public TcInfo(TcInfo src, long syncEpochMillis) { // TCを取得
            ip = src.getIp();
            frameRate = src.getFrameRate();
            dropFrame = src.isDropFrame();
            valid = src.isValid();
            timecode = Long.toString(syncEpochMillis) + "T" +
                    src.formatTimecode(syncEpochMillis);
            error = src.getError();
            hasTimestamp = false;
            timestamp = -1;
            offset = -1;
            delay = -1;
        }

        public TcInfo(TcInfo src) { // copy
            ip = src.getIp();
            frameRate = src.getFrameRate();
            dropFrame = src.isDropFrame();
            valid = src.isValid();
            timecode = src.getTimecode();
            error = src.getError();
            hasTimestamp = src.hasTimestamp();
            timestamp = src.getTimestamp();
            offset = src.getOffset();
            delay = src.getDelay();
        }

        @Override
        public String toString() {
            return "IP:" + ip +
                    " FrameRate:" + String.format(Locale.US, "%.2f", frameRate) +
                    (dropFrame ? "D" : "N") +
                    (valid ? " TC:" + timecode : " ER:" + error);
        }

        /**
         * Compares every field, using Double.compare for the rate and null-safe equality for the
         * strings, so it matches hashCode().
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof TcInfo)) return false;
            final TcInfo other = (TcInfo) o;
            if (Double.compare(this.getFrameRate(), other.getFrameRate()) != 0) return false;
            if (this.isValid() != other.isValid()) return false;
            if (this.isDropFrame() != other.isDropFrame()) return false;
            if (this.hasTimestamp() != other.hasTimestamp()) return false;
            if (this.getTimestamp() != other.getTimestamp()) return false;
            if (this.getOffset() != other.getOffset()) return false;
            if (this.getDelay() != other.getDelay()) return false;
            {
                final String this$ip = this.getIp();
                final String other$ip = other.getIp();
                if (this$ip == null ? other$ip != null : !this$ip.equals(other$ip)) return false;
            }
            {
                final String this$timecode = this.getTimecode();
                final String other$timecode = other.getTimecode();
                if (this$timecode == null ? other$timecode != null : !this$timecode.equals(other$timecode))
                    return false;
            }
            {
                final String this$error = this.getError();
                final String other$error = other.getError();
                if (this$error == null ? other$error != null : !this$error.equals(other$error))
                    return false;
            }
            return true;
        }

        /**
         * Mixes the same fields as equals(): doubles and longs fold their high and low 32 bits,
         * booleans add 79 or 97, and null strings add 43.
         */
        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final long $frameRate = Double.doubleToLongBits(this.getFrameRate());
            result = result * PRIME + (int) ($frameRate >>> 32 ^ $frameRate);
            result = result * PRIME + (this.isValid() ? 79 : 97);
            result = result * PRIME + (this.isDropFrame() ? 79 : 97);
            result = result * PRIME + (this.hasTimestamp() ? 79 : 97);
            final long $timestamp = this.getTimestamp();
            result = result * PRIME + (int) ($timestamp >>> 32 ^ $timestamp);
            final long $offset = this.getOffset();
            result = result * PRIME + (int) ($offset >>> 32 ^ $offset);
            final long $delay = this.getDelay();
            result = result * PRIME + (int) ($delay >>> 32 ^ $delay);
            final Object $ip = this.getIp();
            result = result * PRIME + ($ip == null ? 43 : $ip.hashCode());
            final Object $timecode = this.getTimecode();
            result = result * PRIME + ($timecode == null ? 43 : $timecode.hashCode());
            final Object $error = this.getError();
            result = result * PRIME + ($error == null ? 43 : $error.hashCode());
            return result;
        }
    }

    /**
     * Frame rate and drop-frame setting for the device at an IP; manager requests are built from
     * it and replies are matched to it by IP.
     */
    public static final class DeviceInfo {
        private String ip;
        private double frameRate;
        private boolean dropFrame;

        public DeviceInfo(String address, double frame, boolean isDropFrame) {
            ip = address;
            frameRate = frame;
            dropFrame = isDropFrame;
        }

        /**
         * Used by putDevices() so that later changes to the caller's objects do not reach the
         * stored map.
         */
        private DeviceInfo(DeviceInfo src) {
            ip = src.getIp();
            frameRate = src.getFrameRate();
            dropFrame = src.isDropFrame();
        }

        public String getIp() {
            return ip;
        }

        public double getFrameRate() {
            return frameRate;
        }

        public boolean isDropFrame() {
            return dropFrame;
        }

        @Override
        public String toString() {
            return "IP:" + ip + " FrameRate:" + String.format(Locale.US, "%.2f", frameRate) +
                    (dropFrame ? "D" : "N");
        }

        /**
         * Equal when IP, frame rate (compared with Double.compare) and drop-frame flag all agree;
         * hashCode() hashes the same three fields.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof DeviceInfo)) return false;
            final DeviceInfo other = (DeviceInfo) o;
            if (Double.compare(this.getFrameRate(), other.getFrameRate()) != 0) return false;
            if (this.isDropFrame() != other.isDropFrame()) return false;
            final Object this$ip = this.getIp();
            final Object other$ip = other.getIp();
            if (this$ip == null ? other$ip != null : !this$ip.equals(other$ip)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final long $frameRate = Double.doubleToLongBits(this.getFrameRate());
            result = result * PRIME + (int) ($frameRate >>> 32 ^ $frameRate);
            result = result * PRIME + (this.isDropFrame() ? 79 : 97);
            final Object $ip = this.getIp();
            result = result * PRIME + ($ip == null ? 43 : $ip.hashCode());
            return result;
        }
    }

    public TcSyncManager() {
    }

    public void setSyncCount(int count) {
        syncCount = count;
    }

    public void setTcCount(int count) {
        tcCount = count;
    }

    public void setPresetCount(int count) {
        presetCount = count;
    }

    public void setMeasureCount(int count) {
        measureCount = count;
    }

    /**
     * Must run before any operation: it sets engine logging and the measure count, then registers
     * the callback that releases waiting callers.
     */
    public void init(LogLevel level, String path) {
        engine.setLogPath(toEngineLevel(level), path);
        engine.setMeasureCount(syncCount);
        engine.startReceiver(callback);
    }

    /**
     * Counting the latch down wakes any thread blocked in an operation, which then returns
     * whatever results holds, usually null. Level 0 with a null path is the value toEngineLevel()
     * gives for no level.
     */
    public void stop() {
        engine.cancel();
        engine.stopReceiver();
        if (syncLatch != null) {
            syncLatch.countDown();
        }
        engine.setLogPath(0, null);
    }

    /**
     * Returns one reading per reply whose IP was registered, so the list can be shorter than the
     * input. The caller's thread blocks until the callback or stop() releases the latch.
     */
    public List<TcInfo> getTc(List<DeviceInfo> devices) {
        LOG.debug("getTc:list:" + devices);
        if (devices == null || devices.isEmpty()) {
            LOG.debug("param error");
            return null;
        }
        // Cancel, then poll until idle, so a reply from an earlier request is not taken for this
        // one; clearing results keeps stale data from being returned.
        engine.cancel();
        waitForEngine();
        results = null;
        putDevices(devices);
        final ArrayList<DeviceCommand> args = toRequests(devices);
        syncLatch = new CountDownLatch(1);
        final boolean exec = engine.getTcList(args, tcCount);
        LOG.debug("getTcList:" + exec);
        if (!exec) {
            return null;
        }
        try {
            // An interrupt is logged and the method continues, returning whatever results holds at
            // that moment.
            syncLatch.await();
        } catch (InterruptedException e) {
            LOG.warn(e.getMessage(), e);
        }
        return copyResults(this.results);
    }

    /**
     * The parent reading supplies the reference IP and frame rate. Replies with an empty timecode
     * are filled from the parent's timecode, rescaled to each device's rate.
     */
    public List<TcInfo> syncTc(TcInfo parentDeviceInfo, List<DeviceInfo> devices) {
        LOG.debug("syncTc:parentDeviceInfo:" + parentDeviceInfo + " list:" + devices);
        if (parentDeviceInfo == null || devices == null || devices.isEmpty()) {
            LOG.debug("param error");
            return null;
        }
        engine.cancel();
        waitForEngine();
        results = null;
        putDevices(devices);
        DeviceCommand args = new DeviceCommand();
        args.setAddress(parentDeviceInfo.getIp());
        args.setTcOffset(parentDeviceInfo.getFrameRate());
        final ArrayList<DeviceCommand> requests = toRequests(devices);
        syncLatch = new CountDownLatch(1);
        final boolean exec = engine.syncTc(args, requests, presetCount);
        LOG.debug("syncTc:" + exec);
        if (!exec) {
            return null;
        }
        try {
            syncLatch.await();
        } catch (InterruptedException e) {
            LOG.warn(e.getMessage(), e);
        }
        return applyDefaults(this.results, parentDeviceInfo);
    }

    /**
     * Presets every device to the given reading. Its clock part has '.' turned into ':', so a
     * drop-frame "10:01:00.02" is sent as "10:01:00:02", together with the leading millisecond
     * value from getFrameNumber().
     */
    public List<TcInfo> presetTc(TcInfo deviceInfo, List<DeviceInfo> devices) {
        LOG.debug("setTc:deviceInfo:" + deviceInfo + " list:" + devices);
        if (deviceInfo == null || devices == null || devices.isEmpty()) {
            LOG.debug("param error");
            return null;
        }
        engine.cancel();
        waitForEngine();
        results = null;
        putDevices(devices);
        final ArrayList<DeviceCommand> requests = toRequests(devices);
        final String clockPart = deviceInfo.getClockPart();
        final long frame = deviceInfo.getFrameNumber();
        syncLatch = new CountDownLatch(1);
        final boolean exec = engine.presetAllTc(requests, normalizeIp(clockPart), frame, presetCount);
        LOG.debug("presetAllTc:" + exec);
        if (!exec) {
            return null;
        }
        try {
            syncLatch.await();
        } catch (InterruptedException e) {
            LOG.warn(e.getMessage(), e);
        }
        return applyDefaults(this.results, deviceInfo);
    }

    /**
     * Asks the engine for the minimum round-trip time to each device; the returned readings carry
     * the reply's index as offset and status as delay.
     */
    public List<TcInfo> measureMinRtt(List<DeviceInfo> list) {
        LOG.debug("measure:list:" + list);
        if (list == null || list.isEmpty()) {
            LOG.debug("param error");
            return null;
        }
        engine.cancel();
        waitForEngine();
        results = null;
        putDevices(list);
        final ArrayList<DeviceCommand> requests = toRequests(list);
        syncLatch = new CountDownLatch(1);
        final boolean exec = engine.measureMinRtt(requests, measureCount);
        LOG.debug("measureMinRTT:" + exec);
        if (!exec) {
            return null;
        }
        try {
            syncLatch.await();
        } catch (InterruptedException e) {
            LOG.warn(e.getMessage(), e);
        }
        return copyResults(results);
    }

    /**
     * Copies each reading and fills any empty timecode from the parent's via setScaledTimecode();
     * the parent's timecode must fully match TC_PATTERN, otherwise the copy stays empty.
     */
    private List<TcInfo> applyDefaults(List<TcInfo> list, TcInfo parentInfo) {
        if (list == null) {
            return null;
        }
        final ArrayList<TcInfo> results = new ArrayList<>();
        for (TcInfo tcinfo : list) {
            final TcInfo tc = new TcInfo(tcinfo);
            if (tc.getTimecode().isEmpty()) {
                tc.setScaledTimecode(parentInfo.getTimecode(), parentInfo.getFrameRate());
            }
            results.add(tc);
        }
        return results;
    }

    private static String normalizeIp(String ip) {
        return ip.replace(".", ":");
    }

    /**
     * Maps Verbose to Error onto 5 down to 1; anything else gives 0.
     */
    private int toEngineLevel(LogLevel level) {
        int result;
        switch (level) {
            case Verbose:
                result = 5;
                break;
            case Debug:
                result = 4;
                break;
            case Info:
                result = 3;
                break;
            case Warn:
                result = 2;
                break;
            case Error:
                result = 1;
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    /**
     * Builds one engine request per device with the IP as address and the frame rate as tcOffset;
     * a null list gives null.
     */
    private ArrayList<DeviceCommand> toRequests(List<DeviceInfo> devices) {
        if (devices == null) {
            return null;
        }
        ArrayList<DeviceCommand> result = new ArrayList<>();
        for (DeviceInfo device : devices) {
            DeviceCommand request = new DeviceCommand();
            request.setAddress(device.getIp());
            request.setTcOffset(device.getFrameRate());
            result.add(request);
        }
        return result;
    }

    /**
     * Returns copies, so later callback writes to results do not affect lists already handed out.
     */
    private List<TcInfo> copyResults(List<TcInfo> src) {
        if (src == null) {
            return null;
        }
        final ArrayList<TcInfo> results = new ArrayList<>();
        for (TcInfo result : src) {
            results.add(new TcInfo(result));
        }
        return results;
    }

    /**
     * Polls every 100 ms until the engine reports state 0. An interrupt is logged and the polling
     * continues, so it cannot end the wait.
     */
    private void waitForEngine() {
        while (engine.getState() != 0) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                LOG.warn(e.getMessage(), e);
            }
        }
    }

    /**
     * A later entry with the same IP replaces the earlier one; entries from earlier calls stay in
     * the map.
     */
    private void putDevices(List<DeviceInfo> devices) {
        synchronized (this) {
            for (DeviceInfo device : devices) {
                this.devices.put(device.getIp(), new DeviceInfo(device));
            }
        }
    }

    private synchronized DeviceInfo findDevice(DeviceCommand request) {
        return devices.get(request.getAddress());
    }

    /**
     * Runs on the engine's thread. Each handler stores converted results before counting down, so
     * the waiting caller sees them once await() returns.
     */
    private final PacketListener callback = new PacketListener() {
        @Override
        public void onSyncTcResult(ArrayList<DeviceCommand> requests) { // syncTc Response
            results = toTcInfos(requests);
            LOG.debug("onSyncTcResult:" + results);
            if (syncLatch != null) {
                syncLatch.countDown();
            }
        }

        @Override
        public void onMeasureMinRttResult(ArrayList<DeviceCommand> requests) { // measureMinRtt Response
            LOG.debug("onMeasureMinRttResult:" + results);
            results = toTcInfos(requests);
            if (syncLatch != null) {
                syncLatch.countDown();
            }
        }

        @Override
        public void onGetTcListResult(ArrayList<DeviceCommand> requests) { // getTc Response
            results = toTcInfos(requests);
            LOG.debug("onGetTcListResult:" + results);
            if (syncLatch != null) {
                syncLatch.countDown();
            }
        }

        @Override
        public void onPresetTcResult(ArrayList<DeviceCommand> requests) { // preset Response
            results = toTcInfos(requests);
            LOG.debug("onPresetTcResult:" + results);
            if (syncLatch != null) {
                syncLatch.countDown();
            }
        }

        // Replies whose address was never registered through putDevices() are dropped instead of
        // producing a reading.
        private List<TcInfo> toTcInfos(List<DeviceCommand> requests) {
            final ArrayList<TcInfo> results = new ArrayList<>();
            for (DeviceCommand request : requests) {
                final DeviceInfo deviceInfo = findDevice(request);
                if (deviceInfo != null) {
                    results.add(new TcInfo(request, deviceInfo));
                }
            }
            return results;
        }
    };
}
