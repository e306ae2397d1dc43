/*
 * Runs timecode operations for a list of cameras through the TcSyncManager singleton. Callers load
 * the camera list with loadDevices and then issue get, set, sync or measure requests. Each request
 * builds a TcCommandThread, adds it to commandQueue and starts the thread at the queue head. That
 * thread builds a DeviceInfo list from the shared devices, calls TcSyncManager and reports the
 * outcome through ListenerDispatcher. Results flow back into the device list through
 * applyTcResults, updateTcDeviceInfo and updateDeviceStatus, and a Timer can repeat the get
 * request at the interval read in loadDevices.
 */
package app.tclink;

import app.connector.model.CameraConnectionInfo;
import app.monitor.ListenerDispatcher;
import c.c.b.a.c.d.PreferenceStore;
import app.storage.file.AppDirectory;
import app.tclink.TcSyncManager.DeviceInfo;
import app.tclink.TcSyncManager.TcInfo;
import app.util.AppConfig;
import app.util.EpsilonMath;
import app.util.AppConstants;
import app.util.StringUtils;
import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.TclinkStatus;

import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.common.data.classes.NetworkInterfaceStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A single shared object is held in instance. Its devices list is read both by the public methods
 * and by each TcCommandThread while that thread runs on its own.
 */
public class TcLinkManager {

    private static final Logger log = LoggerFactory.getLogger(TcLinkManager.class);

    /**
     * Stays null until createInstance runs, so getInstance returns null before then.
     */
    private static TcLinkManager instance = null;

    /*
     * コマンド
     */
    private enum Command {
        /**
         * Default of every new TcCommandThread; run returns at once while the command is still
         * NON.
         */
        NON,
        GET,
        SET_TC,
        SYNC_TC,
        MEASURE
    }

    /*
     * 接続状態
     */
    public enum ConnectionState {
        /**
         * Each device's getState is compared against these values. getMaxFps skips RETRYING and
         * DISCONNECT, isSyncExecutable also refuses on REC, and getConnectionState answers
         * DISCONNECT for an unknown camera.
         */
        NON,
        NORMAL,
        REC,
        RETRYING,
        DISCONNECT
    }

    /*
     * パラメータ
     */
    private long intervalMillis;
    /**
     * Sync tolerance chosen in loadDevices from the searched network type and handed to
     * TcSyncManager by applyErrorRange; it is 0 until loadDevices runs.
     */
    private int errorRange;
    /**
     * Set by setTcLinkEnabled and read back by isTcLinkEnabled; the command methods do not consult
     * it.
     */
    private boolean tcLinkEnabled;

    // クラス内変数
    private Timer autoTimer = null;
    /**
     * Holds one ConnectorTcState per camera, in loadDevices order. Lookups by model name stop at
     * the first match, so a second entry with the same name is never reached by them.
     */
    private List<ConnectorTcState> devices = new ArrayList<>();
    /**
     * Thread-safe queue of command threads waiting to be started; each request adds one and then
     * starts one from the head.
     */
    private Queue<TcCommandThread> commandQueue = new ConcurrentLinkedQueue<TcCommandThread>();

    public TcLinkManager() {
        // Configures counts on the TcSyncManager singleton as soon as the manager is constructed,
        // so they are in place before any command thread calls into it.
        initTimeout();
    }

    public static TcLinkManager getInstance() {
        return instance;
    }

    /**
     * Replaces any earlier instance. The new one starts with an empty device list and an empty
     * queue, and initTimeout applies its counts again.
     */
    public static void createInstance() {
        instance = new TcLinkManager();
    }

    /**
     * TC Lib初期化
     */
    private void initTimeout() {
        log.debug("setTimeOut");
        // The four counts are written into the shared TcSyncManager singleton before any command
        // uses it; this class does not change them afterwards.
        TcSyncManager manager = TcSyncManager.getInstance();
        // 設定
        manager.setTcCount(7);
        manager.setPresetCount(7);
        manager.setReserved(7);
        manager.setMeasureCount(1);
    }

    /**
     * コマンドキューの実行
     */
    private void startNextCommand() {
        log.debug("tcLinkQueExec");
        // poll returns null on an empty queue, which happens when another caller has already
        // started the thread. Starting does not wait for an earlier command thread to finish, so a
        // command issued while another is running starts right away.
        TcCommandThread thread = commandQueue.poll();
        if (thread != null) {
            thread.start();
        }
    }

    /**
     * 対象カメラの状態を取得
     * @param cameraName カメラ名称
     * @return 対象カメラの状態
     */
    public ConnectionState getConnectionState(String cameraName) {

        // Matches on the connector's model name and returns that device's current state; a name
        // not in the list yields DISCONNECT. cameraName must not be null, since equals is called
        // on it.
        ConnectionState deviceState = ConnectionState.DISCONNECT;
        for (int i = 0; i < devices.size(); i++) {
            ConnectorTcState state = devices.get(i);
            if (cameraName.equals(state.getConnector().getModelName())) {
                deviceState = state.getState();
                break;
            }
        }
        return deviceState;
    }

    /**
     * TC値を取得する
     */
    public void requestTimeCode() {
        log.debug("execGetTimeCode");
        // Without a device name the thread has no cached settings. When it runs, it builds the
        // list from all connected devices, recording ones included.
        TcCommandThread thread = new TcCommandThread();
        // コマンド設定
        thread.setCommand(Command.GET);
        // 登録
        commandQueue.add(thread);
        startNextCommand();
    }

    /**
     * Queues a round-trip measurement over the same device list as a get; its results go to
     * onTaskListChanged.
     */
    public void requestMeasure() {
        log.debug("execMeasure");
        TcCommandThread thread = new TcCommandThread();
        // コマンド設定
        thread.setCommand(Command.MEASURE);
        // 登録
        commandQueue.add(thread);
        startNextCommand();
    }

    /**
     * 対象カメラのTC値取得失敗したかどうかを返す
     * @param cameraName カメラ名称
     * @return 対象カメラのTC値取得失敗(true)
     */
    public boolean isDeviceFailed(String cameraName) {
        // Returns the failed flag of the first device with this model name, or false when no
        // device matches. The flag is set by applyTcResults and cleared by resetDeviceFlags.
        boolean flag = false;
        for (int j = 0; j < devices.size(); j++) {
            ConnectorTcState state = devices.get(j);
            if (cameraName.equals(state.getConnector().getModelName())) {
                flag = state.isFailed();
                break;
            }
        }
        return flag;
    }

    /**
     * Tclinkで制御しているカメラ情報リストを取得する
     */
    public List<ConnectorTcState> getDevices() {
        // Returns the live list, not a copy, so changes made by the caller change what every
        // command thread sees.
        return devices;
    }

    public boolean hasDevices() {
        if (devices.size() == 0) {
            log.debug("non Device");
            return false;
        }
        return true;
    }

    /**
     * Sync実行可能か
     */
    public boolean isSyncExecutable() {

        log.debug("isExecutableSyncTcExec");

        // Starts true, so an empty device list counts as executable; any device in DISCONNECT,
        // RETRYING or REC turns it false.
        boolean exeFlag = true;
        for (int i = 0; i < devices.size(); i++) {
            ConnectorTcState state = devices.get(i);
            if (state.getState() == ConnectionState.DISCONNECT || state.getState() == ConnectionState.RETRYING || state.getState() == ConnectionState.REC) {
                exeFlag = false;
                log.debug(state.getState().toString());
                break;
            }
        }
        return exeFlag;
    }

    public boolean isTcLinkEnabled() {
        return tcLinkEnabled;
    }

    public void resetDeviceFlags() {
        for (int i = 0; i < devices.size(); i++) {
            ConnectorTcState state = devices.get(i);
            // Clears only the failed flag; the getTc-requested flag set by setDeviceFlag is left
            // as it is.
            state.setFailed(false);
        }
    }

    public void applyErrorRange() {
        // Call this after loadDevices so that the network-specific range is passed rather than the
        // initial 0.
        TcSyncManager.getInstance().setSyncCount(errorRange);
    }

    public int getDeviceCount() {
        return devices.size();
    }

    /**
     * TCLink 開始
     */
    public void startTcLink() {
        log.debug("startTcLink");

        // TCLink開始
        TcSyncManager manager = TcSyncManager.getInstance();

        // ログを出力する場合。
        AppDirectory directory = AppDirectory.getFilesRoot();
        String logFile;
        // Each start gets a folder under tc_sync named by formatNow with the pattern
        // yyyyMMddHHmmss, so two starts within the same second share one folder.
        String tcLinkDir = "tc_sync" + File.separator + StringUtils.formatNow("yyyyMMddHHmmss");
        if (directory.ensureSubdirectory(tcLinkDir)) {
            logFile = directory.resolve(tcLinkDir).getAbsolutePath() + File.separator + "tc_sync_log.txt";
        } else {
            // If the folder cannot be created, init receives the empty path instead of a file
            // path.
            log.error("failed to create " + tcLinkDir);
            // ログファイルは空白とする
            logFile = "";
        }
        // Logged at error level so the path is printed even when the app log level filters out
        // debug output.
        log.error("tclink log path=" + logFile);
        TcSyncManager.LogLevel logLevel;
        String logLevelDeb = AppConfig.getLogLevel();
        // Maps the app log level to the library's. debug gives Verbose, info gives Info, and any
        // other value, such as warn, gives Error.
        switch (logLevelDeb) {
            case "debug":
                logLevel = TcSyncManager.LogLevel.Verbose;
                break;
            case "info":
                logLevel = TcSyncManager.LogLevel.Info;
                break;
            default:
                logLevel = TcSyncManager.LogLevel.Error;
                break;
        }
        // stopTcLink is the matching call that stops this same singleton.
        manager.init(logLevel, logFile);
    }

    /**
     * TC値定期取得処理を終了
     */
    public void stopGetTcAuto() {
        log.debug("stopGetTcAuto");
        // cancel stops future runs, purge drops cancelled tasks, and clearing the field lets
        // startGetTcAuto create a fresh Timer. A run already in progress is not interrupted.
        if (autoTimer != null) {
            autoTimer.cancel();
            autoTimer.purge();
            autoTimer = null;
        }
    }


    /**
     * TCLink 連携停止
     */
    public void stopTcLink() {
        log.debug("stopTcLink");
        // Does not stop the auto-get timer; stopGetTcAuto handles that separately.
        TcSyncManager.getInstance().stop();
    }

    /**
     * 機器を特定する
     *
     * @param modelName 機器名
     * @return 一致した機器（空文字列または該当なしの場合はnull）
     */
    private ConnectorTcState findDevice(String modelName) {
        // An empty name returns null before the loop, so a device whose model name is empty is
        // never matched here. updateTcDeviceInfo passes each TcInfo's getIp value as the name.
        if (modelName.isEmpty()) {
            return null;
        }

        ConnectorTcState device = null;
        for (int i = 0; i < devices.size(); i++) {
            String deviceName = devices.get(i).getConnector().getModelName();
            if (deviceName.equals(modelName)) {
                // 一致する場合には、機器を取得する。
                device = devices.get(i);
                break;
            }
        }

        return device;
    }

    /*
     * 録画中か
     */
    private boolean isDeviceBusy(String modelName) {

        // Reads the recording flag of the first device with this model name; an unknown name reads
        // as not recording. executeSyncTc uses this to decide whether recording devices join the
        // sync list.
        boolean flag = false;
        for (int j = 0; j < devices.size(); j++) {
            ConnectorTcState state = devices.get(j);
            if (modelName.equals(state.getConnector().getModelName())) {
                flag = state.isRecording();
                break;
            }
        }

        return flag;
    }

    /**
     * Tclinkで制御するかどうか
     * @param isTcLink Tclinkで制御するかどうか
     */
    public void setTcLinkEnabled(boolean isTcLink) {
        tcLinkEnabled = isTcLink;
    }

    /**
     * Tclinkで制御するカメラリストを読み込む
     *
     * @param cameraList Tclinkで制御対象のカメラリスト
     */
    public void loadDevices(Map<CameraConnectionInfo, ConnectorStatus> cameraList) {

        // カメラリストの読み込み
        for (Map.Entry<CameraConnectionInfo, ConnectorStatus> entry : cameraList.entrySet()) {
            // Each entry becomes a new ConnectorTcState appended to devices. The list is not
            // cleared first, so reloading without calling clearDevices adds a second entry per
            // camera.
            CameraConnectionInfo connector = entry.getKey();
            ConnectorStatus status = entry.getValue();
            ConnectorTcState cameraTcState = new ConnectorTcState(connector);
            // updateState is called after the status is attached, the same order that
            // updateDeviceStatus uses.
            cameraTcState.setTclinkStatus(status.getTclinkStatus());
            cameraTcState.updateState();
            devices.add(cameraTcState);
        }
        // 設定値を読み込む
        NetworkInterfaceStatus networkInterfaceStatus = (NetworkInterfaceStatus) PreferenceStore.getValue(Key.SEARCHED_NETWORK, NetworkInterfaceStatus.NONE);
        // The searched network picks the range, defaulting to NONE when the preference is unset.
        // ETHERNET and WIFI_TETHERING each have their own range, and every other value, NONE
        // included, uses the WiFi range.
        switch (networkInterfaceStatus) {
            case ETHERNET:
                log.debug("EtherErrorRange");
                errorRange = AppConfig.getEtherErrorRange();
                break;
            case WIFI_TETHERING:
                log.debug("Wifi Tethering");
                errorRange = AppConfig.getWifiTetheringErrorRange();
                break;
            default:
                log.debug("Wifi or Default");
                errorRange = AppConfig.getWifiErrorRange();
                break;
        }
        // Seconds from config become milliseconds in a long, so 5 becomes 5000. startGetTcAuto
        // uses this as both delay and period, and Timer rejects a period of 0, so loadDevices has
        // to run before the timer is started.
        intervalMillis = AppConfig.getIntervalSecond() * 1000L;
        log.debug("IntervalMillis = " + intervalMillis + " ErrorRange = " + errorRange);
    }

    /**
     * 機器名から機器の通信情報を取得する
     *
     * @param modelName 機器名
     * @return({@link CameraConnectionInfo}) 機器の通信情報
     */
    public CameraConnectionInfo getConnectorInfo(String modelName) {
        // Returns the connector of the first device whose model name equals modelName, or null
        // when none does.
        CameraConnectionInfo trackDevice = null;
        log.debug("getConnectorInfo " + modelName);
        for (int j = 0; j < devices.size(); j++) {
            ConnectorTcState state = devices.get(j);
            // 機器名が一致するか確認する
            String deviceName = state.getConnector().getModelName();
            if (modelName.equals(deviceName)) {
                trackDevice = state.getConnector();
                break;
            }
        }
        return trackDevice;
    }

    /**
     * 機器名から表示用の文字列を返す
     *
     * @param modelName 機器名
     * @return 表示用の機器名
     */
    public String getDeviceStatusText(String modelName) {
        // Returns the connector's display name from getDisplayName(true), or an empty string when
        // the name is not in the list.
        String statusText = "";
        for (int j = 0; j < devices.size(); j++) {
            ConnectorTcState state = devices.get(j);
            // 機器名が一致するか確認する
            String deviceName = state.getConnector().getModelName();
            if (modelName.equals(deviceName)) {
                statusText = state.getConnector().getDisplayName(true);
                break;
            }
        }
        return statusText;
    }

    /**
     * 最も多く使われているTCレートを取得する（同数の場合は優先度の高いもの）
     *
     * @return TCレート
     */
    public String getMaxFps() {
        // Starts at 23.98, so an empty or all-disconnected list returns 23.98. The first counted
        // rate always replaces it, because every count is at least 1.
        String max_fps = "23.98";
        String fpsTemp;
        Map<String, Integer> countMap = new HashMap<>();
        Map<String, Integer> priorityMap = new HashMap<>();

        // The lower number wins a tie. Every label the loop can produce has an entry here, so the
        // tie-break lookups never miss.
        priorityMap.put("23.98", 1);
        priorityMap.put("24", 2);
        priorityMap.put("25", 3);
        priorityMap.put("29.97 DF", 4);
        priorityMap.put("29.97 NDF", 5);

        double fps;
        boolean isDrop;

        for (int i = 0; i < devices.size(); i++) {
            ConnectorTcState state = devices.get(i);
            // Devices that are retrying or disconnected do not vote.
            if (state.getState() == ConnectionState.RETRYING || state.getState() == ConnectionState.DISCONNECT) {
                log.debug("not Connect");
                continue;
            }
            TclinkStatus status = state.getTclinkStatus();
            // TCレートを取得する
            fps = adjustFps(status.getFrameRate());
            // DropFlag
            isDrop = status.getDropFrame() != null ? status.getDropFrame() : true;

            log.debug("fps :" + fps + " drop:" + (isDrop ? "true" : "false"));

            // Any rate not matching 24, 25 or 29.97, including 23.98 and unknown values, is
            // counted as 23.98.
            if (EpsilonMath.diffDouble(fps, 24.0) == 0) {
                // 24
                fpsTemp = "24";
            } else if (EpsilonMath.diffDouble(fps, 25.0) == 0) {
                // 25
                fpsTemp = "25";
            } else if (EpsilonMath.diffDouble(fps, 29.97) == 0) {
                // 29.97
                if (isDrop) {
                    fpsTemp = "29.97 DF";
                } else {
                    fpsTemp = "29.97 NDF";
                }
            } else {
                // Default
                fpsTemp = "23.98";
            }

            log.debug("fpsTemp = " + fpsTemp);
            if (countMap.containsKey(fpsTemp)) {
                countMap.put(fpsTemp, countMap.get(fpsTemp) + 1);
            } else {
                countMap.put(fpsTemp, 1);
            }
        }

        // Example: two 29.97 NDF devices and two 25 devices tie at 2. 25 has priority 3 against 5,
        // so 25 wins in whatever order the HashMap yields its entries.
        int countTemp = 0;
        Set<Entry<String, Integer>> entrySetTemp = countMap.entrySet();
        for (Entry<String, Integer> entry : entrySetTemp) {
            if (countTemp < entry.getValue()) {
                countTemp = entry.getValue();
                max_fps = entry.getKey();
            } else if (countTemp == entry.getValue()) {
                if (priorityMap.get(max_fps) > priorityMap.get(entry.getKey())) {
                    max_fps = entry.getKey();
                }
            }
        }
        log.debug("max Fps = " + max_fps);
        return max_fps;
    }

    /**
     * TC値を定期的に取得する
     */
    public void startGetTcAuto() {
        log.debug("execGetTcAuto :" + intervalMillis + "msec");

        // 既存のタイマーをストップ
        if (autoTimer != null) {
            autoTimer.cancel();
            autoTimer.purge();
            autoTimer = null;
        }

        // タイマー設定
        autoTimer = new Timer();
        // The first run comes after one full interval and then repeats every intervalMillis. Each
        // run queues a new GET through requestTimeCode on the Timer thread, which starts its own
        // command thread, so a slow get does not hold up the next tick.
        autoTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                log.debug("GetTcAuto");

                requestTimeCode();
            }
        }, intervalMillis, intervalMillis);
    }

    /**
     * 機器リストをクリアする
     */
    public void clearDevices() {
        // Only empties the list. A running timer keeps queuing gets, which then find no devices
        // and report null results.
        devices.clear();
    }

    /**
     * TcLinkStatus更新処理を行う。
     * @param connection 機器接続情報。
     * @param tclinkStatus TCLinkステータス情報。
     */
    public void updateDeviceStatus(CameraConnectionInfo connection, TclinkStatus tclinkStatus) {

        log.debug("updateTclinkStatus 1");

        // A null status is ignored, leaving the device's previous status in place.
        if (tclinkStatus == null) {
            log.debug("tclinkStatus -> null");
            return;
        }

        // Devices are matched on both the model name and the serial number of the primary device,
        // which is stricter than the name-only lookups elsewhere.
        String modelName = connection.getPrimaryDevice().getModelName();
        String serialNumber = connection.getPrimaryDevice().getSerialNumber();
        for (int i = 0; i < devices.size(); i++) {
            ConnectorTcState state = devices.get(i);
            CameraConnectionInfo listConnection = state.getConnector();
            String deviceModelName = listConnection.getPrimaryDevice().getModelName();
            String deviceSerialNumber = listConnection.getPrimaryDevice().getSerialNumber();
            if (modelName.equals(deviceModelName) && serialNumber.equals(deviceSerialNumber)) {
                log.debug("modelName = " + modelName + " ,serialNumber = " + serialNumber);
                log.debug("FrameRate = " + tclinkStatus.getFrameRate() + " ,drop = " + tclinkStatus.getDropFrame());
                // Connector, status and derived state are replaced together for the matched
                // device; an unmatched connection changes nothing.
                state.setConnector(connection);
                state.setTclinkStatus(tclinkStatus);
                state.updateState();
                break;
            }
        }
    }

    /**
     * TCLinkライブラリから受け取ったtcInfo情報で更新する
     *
     * @param deviceList TCLinkライブラリから受け取ったtcInfo情報のリスト
     */
    public void updateTcDeviceInfo(List<TcSyncManager.TcInfo> deviceList) {
        log.debug("updateTcDeviceInfo");
        if (null == deviceList) {
            log.debug("deviceList null.");
            return;
        }

        for (int i = 0; i < deviceList.size(); i++) {
            TcInfo info = deviceList.get(i);
            // Each TcInfo's getIp value is looked up against model names through findDevice. Infos
            // with no match, or with an empty value, are dropped.
            ConnectorTcState state = findDevice(info.getIp());

            if (null != state) {
                state.setDeviceInfo(info);
            }
        }
    }

    /**
     * Set/GetTCの結果を受け取り、各機器のタイムコード情報を更新します。
     * Set/Get両方成功した場合はGet情報、Setのみ成功した場合はSet情報、Getのみ成功した場合はGet情報で更新します。
     *
     * @param setList SetTCの結果
     * @param getList GetTCの結果
     */
    public void applyTcResults(List<TcSyncManager.TcInfo> setList, List<TcSyncManager.TcInfo> getList) {

        // Returns early only when both lists are null; a single null list is treated as empty.
        if (null == setList && null == getList) {
            log.debug("deviceList null.");
            return;
        }

        // IPアドレスを確認し、カメラの設定を上書きする。
        // Set Listをマップ化
        Map<String, TcInfo> setMap = new HashMap<>();

        if (setList != null) {
            for (int i = 0; i < setList.size(); i++) {
                TcInfo tcInfo = setList.get(i);
                // Later entries with the same key overwrite earlier ones in the map.
                setMap.put(tcInfo.getIp(), tcInfo);
            }
        }

        // Get Listをマップ化
        Map<String, TcInfo> getMap = new HashMap<>();
        if (getList != null) {
            for (int i = 0; i < getList.size(); i++) {
                TcInfo tcInfo = getList.get(i);
                getMap.put(tcInfo.getIp(), tcInfo);
            }
        }

        for (ConnectorTcState state : devices) {
            // Each device is keyed by the getIp of the TcInfo it currently holds, so the device
            // must already carry device info from an earlier update.
            String ipAddress = state.getDeviceInfo().getIp();

            boolean isExistSet = false;
            boolean isSetTcSuccess = false;
            TcInfo setInfo = null;

            boolean isExistGet = false;
            boolean isGetTcSuccess = false;
            TcInfo getInfo = null;
            if (setMap.containsKey(ipAddress)) {
                isExistSet = true;
                setInfo = setMap.get(ipAddress);
                isSetTcSuccess = setInfo.isValid();
            }

            if (getMap.containsKey(ipAddress)) {
                isExistGet = true;
                getInfo = getMap.get(ipAddress);
                isGetTcSuccess = getInfo.isValid();
            }

            // A device found in neither list keeps both its info and its failed flag.
            if (!isExistSet && !isExistGet) {
                log.debug("not ipAddress " + ipAddress);
            } else {
                // ログ出力
                log.debug(ipAddress + " setTcSuccess : " + (isSetTcSuccess ? "true" : "false") + " getTcSuccess : " + (isGetTcSuccess ? "true" : "false"));

                // If set and get both succeed, the device keeps the get info and is not failed. If
                // only set succeeds, it keeps the set info and is not failed. If only get
                // succeeds, it keeps the get info and is failed. If neither succeeds, the info is
                // kept and it is failed. So once a device appears in either list, its failed flag
                // follows the set result alone.
                if (isSetTcSuccess && isGetTcSuccess) {
                    // SetとGet両方に成功時にはTCLinkライブラリからGetされたTC情報を上書きする。
                    state.setDeviceInfo(getInfo);
                    state.setFailed(false);
                } else if (isSetTcSuccess && !isGetTcSuccess) {
                    // Setのみ成功時には適用結果としてSetされたTC情報を上書きする。
                    state.setDeviceInfo(setInfo);
                    state.setFailed(false);
                } else if (!isSetTcSuccess && isGetTcSuccess) {
                    state.setDeviceInfo(getInfo);
                    state.setFailed(true);
                } else {
                    state.setFailed(true);
                }
            }
        }
    }

    /**
     * TCのセット
     *
     * @param isCurrent 現在時刻を使用するかどうか
     * @param fps TCレート
     * @param hour 時
     * @param min 分
     * @param sec 秒
     * @param frame フレーム
     */
    public void requestSetTc(boolean isCurrent, String fps, String hour, String min, String sec, String frame) {
        log.debug("execSetTc");

        TcCommandThread thread = new TcCommandThread();
        // コマンド設定
        thread.setCommand(Command.SET_TC);
        // TCの設定値
        String timeCode = buildTimeCode(hour, min, sec, frame, fps, isCurrent);
        log.debug("UseCurrentTime = " + (isCurrent ? "true" : "false"));
        if (!isCurrent) {
            log.debug("timeCode = " + timeCode);
        }

        // configureSetTc accepts only a SET_TC thread, which the command set above guarantees; on
        // false nothing is queued.
        boolean cfgRet = thread.configureSetTc(isCurrent, fps, timeCode);
        if (cfgRet) {
            commandQueue.add(thread);
            startNextCommand();
        }
    }

    /*
     * TC文字列を作成する
     */
    public String buildTimeCode(String hour, String min, String sec, String frame, String fps, boolean isCurrent) {
        String timeCode;
        log.debug("fps = " + fps);
        if (isCurrent) {
            // 現在時刻からTC作成
            timeCode = "00:00:00:00";
        } else {
            // タイムコードから作成
            timeCode = formatTimeCode(hour, min, sec, frame, fps);
        }
        return timeCode;
    }

    private String formatTimeCode(String hour, String min, String sec, String frame, String fps) {
        // タイムコード値を設定
        boolean isDropFrame = fps.equals("29.97 DF");
        String timeCode = "";
        // 時
        if (Integer.parseInt(hour) < 10) {
            timeCode += "0" + hour;
        } else {
            timeCode += "" + hour;
        }
        timeCode += ":";
        // 分
        if (Integer.parseInt(min) < 10) {
            timeCode += "0" + min;
        } else {
            timeCode += min;
        }
        timeCode += ":";
        // 秒
        if (Integer.parseInt(sec) < 10) {
            timeCode += "0" + sec;
        } else {
            timeCode += sec;
        }
        if (isDropFrame) {
            timeCode += ".";    //drop frame
        } else {
            timeCode += ":";    //non-drop frame
        }
        // フレーム
        if (Integer.parseInt(frame) < 10) {
            timeCode += "0" + frame;
        } else {
            timeCode += frame;
        }
        log.debug("set timeCode String = " + timeCode);
        return timeCode;
    }

    /**
     * 特定の機器に対してSyncTCを実行
     *
     * @param modelName 基準となる機器
     */
    public void requestSyncTc(String modelName) {
        log.debug("execSyncTc");

        TcCommandThread thread = new TcCommandThread();
        // コマンド設定
        thread.setCommand(Command.SYNC_TC);
        // 機器
        boolean cfgRet = thread.configureSyncTc(modelName);
        if (cfgRet) {
            commandQueue.add(thread);
            startNextCommand();
        }
    }

    /**
     * TCを単発でGetする。
     *
     * @param modelName 対象の機器名
     * @param flg 取得結果の通知に付与するフラグ
     */
    public void requestSingleGetTc(String modelName, boolean flg) {
        log.debug("execGetTcAutoSingle :" + modelName);

        // The device-name constructor builds the cached single-device list now, from the device's
        // status at request time. That list is used instead of the full list when the thread runs.
        TcCommandThread thread = new TcCommandThread(modelName);
        // コマンド設定
        thread.setCommand(Command.GET);
        // The flag is passed unchanged to onTasksFinished, together with the device name.
        thread.setAutoFlag(flg);
        // 登録
        commandQueue.add(thread);
        startNextCommand();
    }

    /**
     * 50/59.94は1/2、100/119.88は1/4にしたTCレートを返す
     *
     * @param fps 機器のフレームレート
     * @return TCレート
     */
    private double adjustFps(double fps) {
        log.debug("getTimeCodeFps before: " + fps);

        // Double rates are halved and quadruple rates quartered, so 59.94 gives 29.97, 119.88
        // gives 29.97 and 100 gives 25. A match is taken when EpsilonMath.diffDouble returns 0,
        // and any other rate passes through unchanged.
        if (EpsilonMath.diffDouble(fps, 50.0) == 0 || EpsilonMath.diffDouble(fps, 59.94) == 0) {
            fps = fps / 2.0;
        } else if (EpsilonMath.diffDouble(fps, 100.0) == 0 || EpsilonMath.diffDouble(fps, 119.88) == 0) {
            fps = fps / 4.0;
        }

        log.debug("after : " + fps);
        return fps;
    }

    /**
     * 対象カメラのTC取得要求フラグを設定する
     * @param flag フラグ
     * @param modelName 機器名
     */
    public void setDeviceFlag(boolean flag, String modelName) {
        // Sets the getTc-requested flag on the first device with this model name only; an unknown
        // name is ignored.
        for (int j = 0; j < devices.size(); j++) {
            ConnectorTcState state = devices.get(j);
            if (modelName.equals(state.getConnector().getModelName())) {
                state.setGetTcRequested(flag);
                break;
            }
        }
    }

    //ここからスレッドクラス
    private class TcCommandThread extends Thread {

        /*
         * パラメータ
         */
        private Command command = Command.NON;

        // SetTC
        private boolean useCurrentTime = false;
        /**
         * Holds a rate label such as 29.97 DF. fps and timeCode stay null until configureSetTc
         * runs, and executeSetTc calls equals on fps.
         */
        private String fps = null;
        private String timeCode = null;

        // SyncTC
        private String targetDevice;

        // 単体GetTc用
        private List<DeviceInfo> cachedSettings;
        /**
         * Passed through to onTasksFinished; it stays false unless setAutoFlag sets it.
         */
        private boolean autoFlag;

        TcCommandThread() {
            targetDevice = null;
            // Null cached settings make getTcDeviceSettingList build the list from all devices on
            // each call.
            cachedSettings = null;
            autoFlag = false;
        }

        TcCommandThread(String deviceName) {
            targetDevice = deviceName;
            cachedSettings = createDeviceSettingSingleList(deviceName);
            autoFlag = false;
        }

        /**
         * Builds at most one DeviceInfo, because the loop stops at the first name match; a match
         * with no tclink status gives an empty list. Unlike the full list builder, it does not
         * check the connection state or the recording flag.
         */
        private List<DeviceInfo> createDeviceSettingSingleList(String modelName) {

            log.debug("createTcDeviceSettingSingleList");
            List<DeviceInfo> deviceList = new ArrayList<>();
            // 対象の機器分のみ作成する。
            ConnectorTcState state;
            TclinkStatus remotePlayer;
            for (int j = 0; j < devices.size(); j++) {
                state = devices.get(j);
                String deviceName = state.getConnector().getModelName();
                if (modelName.equals(deviceName)) {
                    remotePlayer = state.getTclinkStatus();
                    if (null != remotePlayer) {
                        // TCレートを取得する
                        double fps = adjustFps(remotePlayer.getFrameRate());
                        // DropFlag
                        boolean isDrop = remotePlayer.getDropFrame() != null ? remotePlayer.getDropFrame() : true;

                        DeviceInfo setting = new DeviceInfo(deviceName, fps, isDrop);
                        log.debug(setting.toString());
                        deviceList.add(setting);
                    }
                    break;
                }
            }

            return deviceList;
        }

        private void executeSetTc() {
            log.debug("execSetTc");
            // Instance取得
            TcSyncManager manager = TcSyncManager.getInstance();
            TcInfo setTc;
            List<TcInfo> setTcList = null;
            List<TcInfo> getTcList = null;

            // DropFrame
            boolean isDropFrame = fps.equals("29.97 DF");
            // The two 29.97 labels map to 29.97, and any other label is parsed as a number, so 25
            // gives 25.0. A label that is not a number throws NumberFormatException.
            double frameRate = isDropFrame || fps.equals("29.97 NDF") ? 29.97 : Double.valueOf(fps);

            // timeCode
            if (useCurrentTime) {
                setTc = new TcInfo(frameRate, isDropFrame);
            } else {
                setTc = new TcInfo(frameRate, isDropFrame, timeCode);
            }

            //Logに出力
            log.debug(setTc.toString());

            // カメラ一覧リストの取得
            List<DeviceInfo> deviceSettingList = getTcDeviceSettingList(false);
            if (deviceSettingList != null && deviceSettingList.size() != 0) {
                log.debug("setTc : " + deviceSettingList.toString());
                // SetTimeCode
                int DeviceNumReq = deviceSettingList.size();
                setTcList = manager.presetTc(setTc, deviceSettingList);
                boolean isSetTcSuccess = isAllTcSuccess(setTcList);


                // 設定後のTC値を取得する
                deviceSettingList = getTcDeviceSettingList(true);
                if (deviceSettingList != null && deviceSettingList.size() != 0) {
                    log.debug("getTc : " + deviceSettingList.toString());
                    // GetTimeCode
                    getTcList = manager.getTc(deviceSettingList);
                    boolean isGetTcSuccess = isAllTcSuccess(getTcList);
                    // If the preset list skipped any device, because it was not connected, had no
                    // status or was recording, the get side is counted as failed.
                    if (DeviceNumReq != devices.size()) {
                        isGetTcSuccess = false;
                    }

                    log.debug("isSetTcSuccess : " + (isSetTcSuccess ? "true" : "false")
                            + " isGetTcSuccess : " + (isGetTcSuccess ? "true" : "false"));

                    // 結果
                    boolean exeResult = false;
                    // The four branches reduce to exeResult being equal to isSetTcSuccess. The get
                    // result only affects the log line and the lists the listener receives.
                    if (isSetTcSuccess && isGetTcSuccess) {
                        exeResult = true;
                    } else if (isSetTcSuccess && !isGetTcSuccess) {
                        exeResult = true;
                    } else if (!isSetTcSuccess && isGetTcSuccess) {
                        exeResult = false;
                    } else {
                        exeResult = false;
                    }

                    // The two result lists have the same form that applyTcResults takes.
                    ListenerDispatcher.getInstance().onTaskSelectionChanged(setTcList, getTcList, setTc, exeResult);
                } else {
                    log.debug("List NG");
                    // An empty device list at either step reports nulls and false.
                    ListenerDispatcher.getInstance().onTaskSelectionChanged(null, null, null, false);
                }
            } else {
                log.debug("List NG");
                ListenerDispatcher.getInstance().onTaskSelectionChanged(null, null, null, false);
            }
        }

        private void executeSyncTc() {
            log.debug("execSyncTc : " + targetDevice);
            // Instance取得
            TcSyncManager manager = TcSyncManager.getInstance();
            // 設定値のセット
            TcInfo setTc = new TcInfo(getTcDeviceInfo(targetDevice), System.currentTimeMillis());

            // If the leader is recording, recording devices are included in the sync; otherwise
            // they are left out.
            boolean isRec = isDeviceBusy(targetDevice);
            // カメラ一覧リストの取得
            List<DeviceInfo> deviceSettingList = getTcDeviceSettingList(isRec);
            List<TcInfo> setTcList = null;
            List<TcInfo> getTcList = null;

            if (deviceSettingList != null && deviceSettingList.size() != 0) {
                log.debug("syncTc : " + setTc.toString());

                //Logに出力
                log.debug(deviceSettingList.toString());
                // Number of devices actually sent the sync, compared below against the full device
                // count.
                int DeviceNumReq = deviceSettingList.size();
                setTcList = manager.syncTc(setTc, deviceSettingList);
                // 結果一式
                boolean isSyncTcSuccess = isAllTcSuccess(setTcList);


                // 同期後のTC値を取得する
                deviceSettingList = getTcDeviceSettingList(true);
                if (deviceSettingList != null && deviceSettingList.size() != 0) {
                    log.debug("getTc : " + deviceSettingList.toString());
                    // GetTimeCode
                    getTcList = manager.getTc(deviceSettingList);
                    boolean isGetTcSuccess = isAllTcSuccess(getTcList);
                    // As with set, skipping any device makes the get side count as failed.
                    if (DeviceNumReq != devices.size()) {
                        isGetTcSuccess = false;
                    }

                    log.debug("isSyncTcSuccess : " + (isSyncTcSuccess ? "true" : "false")
                            + " isGetTcSuccess : " + (isGetTcSuccess ? "true" : "false"));

                    boolean exeResult = false;
                    // 結果
                    if (isSyncTcSuccess && isGetTcSuccess) {
                        exeResult = true;
                    } else if (isSyncTcSuccess && !isGetTcSuccess) {
                        exeResult = true;
                    } else if (!isSyncTcSuccess && isGetTcSuccess) {
                        exeResult = false;
                    } else {
                        exeResult = false;
                    }

                    // Sync reports through onTaskBatchChanged, while set reports through
                    // onTaskSelectionChanged.
                    ListenerDispatcher.getInstance().onTaskBatchChanged(setTcList, getTcList, setTc, exeResult);
                } else {
                    log.debug("List NG");
                    ListenerDispatcher.getInstance().onTaskBatchChanged(null, null, null, false);
                }
            } else {
                log.debug("List NG");
                ListenerDispatcher.getInstance().onTaskBatchChanged(null, null, null, false);
            }
        }

        public void setCommand(Command cmd) {
            command = cmd;
        }

        @Override
        public void run() {
            log.debug("run");
            // A thread started before setCommand does nothing.
            if (command == Command.NON) {
                log.debug("NON");
                return;
            }

            log.debug(command.toString());

            // 処理
            if (command == Command.GET) {
                // TC値を取得する
                executeGetTimeCode();
            } else if (command == Command.SET_TC) {
                // TC値を設定する
                executeSetTc();
            } else if (command == Command.SYNC_TC) {
                // 複数機器で値を合わせる1台をTCリーダーにして、同じTC値を設定する
                executeSyncTc();
            } else if (command == Command.MEASURE) {
                executeMeasure();
            }
        }

        public void setAutoFlag(boolean flag) {
            autoFlag = flag;
        }

        /**
         * TCLink TC値設定
         */
        public boolean configureSetTc(boolean isModeCurrent, String fps, String timeCode) {

            // setCommand(SET_TC) has to come first; with any other command the values are not
            // stored and false is returned.
            log.debug("settingSetTc");

            // コマンド確認
            if (command != Command.SET_TC) {
                log.debug("Command NG");
                return false;
            }

            this.useCurrentTime = isModeCurrent;
            this.fps = fps;
            this.timeCode = timeCode;
            return true;
        }

        /**
         * The same rule applies to SYNC_TC: with any other command, targetDevice is left unchanged
         * and false is returned.
         */
        public boolean configureSyncTc(String deviceName) {
            log.debug("settingSyncTc");

            // コマンド確認
            if (command != Command.SYNC_TC) {
                log.debug("Command NG");
                return false;
            }
            targetDevice = deviceName;
            return true;
        }

        /**
         * TCLink TC値取得処理
         */
        private void executeGetTimeCode() {
            log.debug("execGetTimeCode");
            // Instance取得
            TcSyncManager manager = TcSyncManager.getInstance();

            // カメラ一覧リストの取得
            List<DeviceInfo> deviceList = getTcDeviceSettingList(true);
            // TCLinkに情報を渡す。
            List<TcInfo> DeviceInfoList;
            // With a cached single-device list, the request covers only that device. An empty list
            // reports null results with the same flag and name.
            if (deviceList != null && deviceList.size() != 0) {
                DeviceInfoList = manager.getTc(deviceList);
                ListenerDispatcher.getInstance().onTasksFinished(DeviceInfoList, autoFlag, targetDevice);
            } else {
                log.debug("List NG");
                ListenerDispatcher.getInstance().onTasksFinished(null, autoFlag, targetDevice);
            }
        }

        private void executeMeasure() {
            log.debug("execMeasure");
            // Instance取得
            TcSyncManager manager = TcSyncManager.getInstance();

            // カメラ一覧リストの取得
            List<DeviceInfo> deviceList = getTcDeviceSettingList(true);
            // TCLinkに情報を渡す。
            List<TcInfo> DeviceInfoList;
            // Success goes to onTaskListChanged, while an empty device list goes to
            // onTasksFinished with null, false and null.
            if (deviceList != null && deviceList.size() != 0) {
                DeviceInfoList = manager.measureMinRtt(deviceList);
                ListenerDispatcher.getInstance().onTaskListChanged(DeviceInfoList);
            } else {
                log.debug("List NG");
                ListenerDispatcher.getInstance().onTasksFinished(null, false, null);
            }
        }

        /*
         * 内部処理
         */
        private boolean isAllTcSuccess(List<TcInfo> tcInfoList) {
            log.debug("isSyncPeriodicExecution");
            // Null counts as failure, while an empty list counts as success because the loop never
            // runs; the first invalid entry ends the check.
            if (null == tcInfoList) {
                log.debug("deviceList null");
                return false;
            }
            boolean resultTcSuccess = true;
            for (int i = 0; i < tcInfoList.size(); i++) {
                TcInfo result = tcInfoList.get(i);
                if (!result.isValid()) {
                    resultTcSuccess = false;
                    log.debug("not TcSuccess , " + i);
                    break;
                }
            }
            return resultTcSuccess;
        }

        /**
         * Built fresh on each call from the live devices unless a single-device list was cached,
         * in which case isRecordingAllowed has no effect.
         */
        private List<DeviceInfo> getTcDeviceSettingList(boolean isRecordingAllowed) {
            log.debug("getTcDeviceSettingList");

            // 単体取得用に作成済みの場合はそれを使用する
            if (cachedSettings != null) {
                log.debug("use mTcDeviceSettingList.");
                return cachedSettings;
            }

            List<DeviceInfo> TcDeviceSettingList = new ArrayList<>();

            // カメラの個体数リスト分作成する。
            AppConstants.ConnectionState state;
            TclinkStatus remotePlayer;
            for (int i = 0; i < devices.size(); i++) {
                ConnectorTcState device = devices.get(i);
                CameraConnectionInfo connector = device.getConnector();
                state = connector.getConnectionState();
                remotePlayer = device.getTclinkStatus();
                // A device is listed only if its connector reports CONNECTED and it has a tclink
                // status. When recording is not allowed, it must also not be recording.
                if (state != AppConstants.ConnectionState.CONNECTED) {
                    log.debug("Not CONNECTED");
                    continue;
                }
                if (null == remotePlayer) {
                    log.debug("tclinkStatus -> null");
                    continue;
                }
                boolean isRecording = remotePlayer.isRecording();
                if (!isRecordingAllowed && isRecording) {
                    log.debug("Now REC and not allow Rec Status");
                    continue;
                }

                String modelName = connector.getModelName();
                // TCレートを取得する
                double fps = adjustFps(remotePlayer.getFrameRate());
                // DropFlag
                boolean isDrop = remotePlayer.getDropFrame() != null ? remotePlayer.getDropFrame() : true;

                DeviceInfo setting = new DeviceInfo(modelName, fps, isDrop);
                log.debug(setting.toString());
                TcDeviceSettingList.add(setting);
            }

            return TcDeviceSettingList;
        }

        private TcInfo getTcDeviceInfo(String deviceName) {
            log.debug("getTcDeviceInfo : " + deviceName);

            TcInfo setting = null;
            ConnectorTcState state;
            for (int i = 0; i < devices.size(); i++) {
                state = devices.get(i);

                // Returns the stored TcInfo of the first device whose getIp equals deviceName, or
                // null when none matches.
                if (deviceName.equals(state.getDeviceInfo().getIp())) {
                    setting = state.getDeviceInfo();
                    log.debug(setting.toString());
                    break;
                }
            }

            return setting;
        }
    }
}
