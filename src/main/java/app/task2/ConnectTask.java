/*
 * Connects the app to a camera device and returns a DeviceConnectResult for the UI. The device can
 * be one picked from a list, one found by an automatic search, or one described by NFC data.
 * execute sets a shared connecting flag, so a task started while another runs does nothing, and
 * onFinished clears the flag. compute picks a ConnectStep, either through an automatic search or
 * through resolveStep, which checks the network state and may join the NFC Wi-Fi network;
 * buildResult then acts on that step. On EXECUTE_CONNECT it opens a module session, connects the
 * camera through the ClipSet from getManager, updates stored credentials and configuration, and
 * may schedule a service log upload.
 */
package app.task2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.CommunicationModuleData;
import app.connector.model.WirelessModuleConnectInfo;
import app.connector.model.DeviceInfo;
import app.connector.model.SelectionMode;
import app.device.callback.CameraServiceApi;
import app.device.connect.ConnectDetectResult;
import app.device.connect.ConnectResult;
import app.device.connect.ConnectResultInfo;
import app.device.connect.ConnectType;
import app.device.connect.DeviceConnectResult;
import app.device.connect.DeviceSearcher;
import app.device.connect.NfcConnectData;
import app.device.connect.ServiceLogGetResult;
import app.device.connect.WirelessModuleConnector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import c.c.b.a.c.d.PreferenceStore;
import app.servicelog.ClipSet;
import app.servicelog.ServiceLogManager;
import app.task3.BaseTask;
import app.task3.TaskHandle;
import app.ui.function.BaseFunctionFragment;
import app.util.CameraType;
import app.util.NetworkUtil;
import app.util.StringUtils;
import app.wifi.WifiConnector;
import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.common.data.classes.NetworkInterfaceStatus;
import com.draratro.promobile.ctbm.common.logic.managers.BackgroundService;
import com.draratro.promobile.ctbm.common.logic.managers.DeviceDescription;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import net.taldevex.NetworkInterfaceManager;
import net.taldevex.NetworkInterfaceRefreshData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ConnectTask extends BaseTask<ConnectTask, DeviceConnectResult> {

    /**
     * Outcome of the pre-connection phase that picks the branch in buildResult; FAILED has no case
     * there and falls through to the final FAILED result.
     */
    private enum ConnectStep {
        EXECUTE_CONNECT,
        REQUEST_CHANGE_SSID,
        NFC_BROWSER,
        FAILED;
    }

    private static final Logger LOG = LoggerFactory.getLogger(ConnectTask.class);

    /**
     * Handed to ConnectivityManager.requestNetwork on Android Q and later, where the NFC Wi-Fi
     * join completes through this callback rather than inside this task.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Reported back in every result; stays SELECT_LIST unless setMode or setNfcConnectData changes
     * it.
     */
    private ConnectType connectType = ConnectType.SELECT_LIST;
    /**
     * The device to connect; null means the NFC data or an automatic search must supply it, and
     * after a successful session buildResult replaces it with the entry re-read from the ClipSet.
     */
    private CameraConnectionInfo device = null;
    private NfcConnectData nfcConnectData = null;
    /**
     * Passed to updateDeviceAuth when the module rejects the login of a device that is not yet
     * registered.
     */
    private boolean forceAuth = false;
    private boolean autoSelect = false;
    /**
     * Login for the entry keyed by the primary device's brand and firmware version; any of these
     * three left null keeps the stored value when buildResult updates the entry.
     */
    private String userName;
    private String password;
    private String fingerPrint;
    /**
     * Login for the camera entry, or for the module entry when the device is an external wireless
     * adapter; null keeps the stored value.
     */
    private String targetUserName;
    private String targetPassword;

    public ConnectTask(MainActivity activity, BaseFunctionFragment fragment) {
        super(activity, fragment);
    }

    public ConnectTask setMode(ConnectType mode) {
        this.connectType = mode;
        return this;
    }

    public ConnectTask setDevice(CameraConnectionInfo device) {
        this.device = device;
        return this;
    }

    public ConnectTask setNetworkCallback(ConnectivityManager.NetworkCallback networkCallback) {
        this.networkCallback = networkCallback;
        return this;
    }

    /**
     * Also sets the mode: a null or empty browse URL gives NFC, any other URL gives NFC_BROWSER,
     * so a later setMode call overrides this. The argument must not be null, since its URL is read
     * at once.
     */
    public ConnectTask setNfcConnectData(final NfcConnectData nfcConnectData) {
        this.connectType = StringUtils.isNullOrEmpty(nfcConnectData.getBrowseUrl()) ? ConnectType.NFC : ConnectType.NFC_BROWSER;
        this.nfcConnectData = nfcConnectData;
        return this;
    }

    public ConnectTask setTargetPassword(String s) {
        this.targetPassword = s;
        return this;
    }

    public ConnectTask setTargetUserName(String s) {
        this.targetUserName = s;
        return this;
    }

    public ConnectTask setFingerPrint(String s) {
        this.fingerPrint = s;
        return this;
    }

    public ConnectTask setPassword(String s) {
        this.password = s;
        return this;
    }

    public ConnectTask setUserName(String s) {
        this.userName = s;
        return this;
    }

    /**
     * Clears the flag set by execute so the next ConnectTask can start; taking the same class lock
     * keeps this clear from interleaving with execute's check-and-set.
     */
    @Override
    protected void onFinished() {
        synchronized (ConnectTask.class) {
            PreferenceStore.put(Key.DEVICE_CONNECTING, false);
        }
    }

    public ConnectTask enableAutoSelect() {
        this.autoSelect = true;
        return this;
    }

    public ConnectTask enableForceAuth() {
        forceAuth = true;
        return this;
    }

    /**
     * Only one ConnectTask runs at a time: if the connecting flag in PreferenceStore is already
     * true, no work starts. The flag is shared by every instance. This handle is returned either
     * way, so the return value does not show whether the task started.
     */
    @Override
    public TaskHandle execute() {
        synchronized (ConnectTask.class) {
            if (!PreferenceStore.get(Key.DEVICE_CONNECTING, false)) {
                PreferenceStore.put(Key.DEVICE_CONNECTING, true);
                super.execute();
            }
        }
        return this;
    }

    @Override
    protected DeviceConnectResult compute() {
        // An automatic search skips resolveStep and its network checks; the first device found is
        // used, and with none the result is FAILED.
        if (this.autoSelect) {
            // 自動選択の場合
            List<CameraConnectionInfo> devices = findDevices(this.getManager());
            if (devices.size() > 0) {
                this.device = devices.get(0);
                return buildResult(ConnectStep.EXECUTE_CONNECT);
            } else {
                // 通信に失敗しました
                return buildResult(ConnectStep.FAILED);
            }
        }
        ConnectStep connectStep = resolveStep();
        return buildResult(connectStep);
    }

    /**
     * Ties the Wi-Fi connect attempt to this task: shouldStop reports true once the task is
     * cancelled.
     */
    private WifiConnector createConnectionCheck() {
        return new WifiConnector(getContext()) {
            @Override
            protected boolean shouldStop() {
                return ConnectTask.this.isCancelled();
            }
        };
    }

    /**
     * Queues the connected camera's service log and schedules an upload job. It reads the
     * secondary device of the current device, so device must be set; buildResult calls it only
     * after the camera connects.
     */
    private void scheduleLogUpload() {

        ServiceLogManager manager = new ServiceLogManager(this.getContext());

        if (manager.canSend()) {
            // The log is fetched only if this brand and firmware allow it, but the upload job
            // below is still scheduled whenever logs are already queued.
            boolean canAddServiceLog = manager.canAddLog(device.getSecondaryDevice().getBrand(), device.getSecondaryDevice().getFirmwareVersion());
            if (canAddServiceLog) {
                CameraServiceApi serviceApi = this.getManager().getExtraClipProvider();
                if (serviceApi != null) {
                    ServiceLogGetResult serviceLog = serviceApi.getServiceLog();
                    if (serviceLog != null) {
                        manager.addServiceLog(serviceLog, false);
                    }
                }
            }
            if (manager.hasServiceLogs()) {
                BackgroundService scheduler = new BackgroundService(this.getContext());
                // TimeUnit.DAYS.toMillis(1) passes 86,400,000 ms, one day, as the job's time
                // value.
                scheduler.scheduleJob(BackgroundService.JobId.SERVICE_LOG, TimeUnit.DAYS.toMillis(1), true);
            }
        }


    }

    /**
     * Picks the step from three cases: NFC data with no device, a device chosen beforehand, or
     * neither, which always fails. Both flags start true and a branch only clears them; FAILED
     * wins over NFC_BROWSER, which wins over EXECUTE_CONNECT.
     */
    private ConnectStep resolveStep() {

        final ClipSet clipSet = this.getManager();

        boolean deviceHasBeenFound = true;
        boolean requireNetworkSetupAfterConnection = true;

        if (this.device == null && this.nfcConnectData != null) {
            //
            // nfcによる接続
            //
            clipSet.setEntries(new ArrayList<ClipSet.ClipItem>());
            // Entries are emptied and saved before the network reset, so the device can only come
            // from the NFC data or a new search below.
            clipSet.save();
            NetworkUtil.resetNetwork(this.getContext());

            // Status is read after the reset to see which interface is active now.
            NetworkInterfaceRefreshData refreshed = NetworkInterfaceManager.getInstance().refresh();
            WifiManager wifiManager = (WifiManager) this.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            // Goes on only when Wi-Fi is the current interface, or when no interface is active and
            // Wi-Fi is enabled. For example, ETHERNET fails at once, NONE with Wi-Fi disabled
            // fails, and NONE with Wi-Fi enabled goes on.
            if (!NetworkInterfaceStatus.WIFI.equals(refreshed.getCurrentStatus())
                    && (!NetworkInterfaceStatus.NONE.equals(refreshed.getCurrentStatus()) || wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED)) {
                // Wi-Fi cannot be used for the NFC connection
                setMessageRes(R.string.error_failed_to_connect_with_nfc_for_wifi_off);
                deviceHasBeenFound = false;
            } else {
                //
                // wifi off or wifi on
                //
                LOG.debug("NfcConnectData=" + nfcConnectData);

                //
                // デバイスタイプ
                //
                PreferenceStore.put(Key.SEARCHED_NETWORK, NetworkInterfaceStatus.WIFI);

                // From Android Q the join goes through a NetworkRequest whose result arrives
                // asynchronously, so this branch never searches for the device and returns
                // REQUEST_CHANGE_SSID even when the NFC data has no SSID.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    String ssid = nfcConnectData.getSsid();
                    if (ssid != null) {

                        NetworkUtil.bindToWifi(this.getContext());

                        String wifiPrivateKey = nfcConnectData.getNetworkKey();
                        WifiNetworkSpecifier specifier =
                                new WifiNetworkSpecifier.Builder()
                                        .setSsid(ssid)
                                        .setWpa2Passphrase(wifiPrivateKey)
                                        .build();
                        // The INTERNET capability is removed so that a camera access point without
                        // internet access can satisfy the request.
                        NetworkRequest request =
                                new NetworkRequest.Builder()
                                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                                        .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                        .setNetworkSpecifier(specifier)
                                        .build();
                        ConnectivityManager connectivityManager = (ConnectivityManager) this.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                        connectivityManager.requestNetwork(request, this.networkCallback);
                    }
                    return ConnectStep.REQUEST_CHANGE_SSID;

                } else {

                    // Before Q the task joins the network itself and can look for the device right
                    // away.
                    WifiConnector connectionCheck = createConnectionCheck();

                    boolean wifiConnected = connectionCheck.connect(nfcConnectData.getSsid(), nfcConnectData.getNetworkKey()).isSuccess();
                    if (wifiConnected) {
                        // wifiが接続できている場合
                        deviceHasBeenFound = false;

                        // Browser mode needs no device: found stays true and setup is skipped,
                        // which later yields NFC_BROWSER.
                        if (ConnectType.NFC_BROWSER.equals(connectType)) {

                            deviceHasBeenFound = true;
                            requireNetworkSetupAfterConnection = false;

                        } else if (!StringUtils.isNullOrEmpty(nfcConnectData.getDdxmlUrl())) {

                            LOG.debug("ddxml url = " + nfcConnectData.getDdxmlUrl());
                            // The device description at the NFC-given URL supplies host, names and
                            // identifiers for one entry; an empty model name leaves found false,
                            // so the search below runs.
                            DeviceDescription desc = DeviceDescription.load(nfcConnectData.getDdxmlUrl());
                            if (!StringUtils.isNullOrEmpty(desc.getModelName())) {

                                // The camera is accepted only when isWirelessTcLinkInactive equals
                                // whether the selection mode is MULTI: MULTI with the link
                                // inactive, or any other mode with it active.
                                boolean happyToPlanning = SelectionMode.MULTI.equals(clipSet.getSelectionMode());
                                if ((happyToPlanning && desc.isWirelessTcLinkInactive()) || (!happyToPlanning && !desc.isWirelessTcLinkInactive())) {

                                    List<ClipSet.ClipItem> clipItems = new ArrayList<>();

                                    // PTP_IP cameras are keyed by serial number and MEXI ones by
                                    // UDN; the seventh ClipItem argument is true only for PTP_IP.
                                    CameraType cameraType = desc.isProCameraRemote() ? CameraType.PTP_IP : CameraType.MEXI;
                                    String uniqueKey = cameraType == CameraType.PTP_IP ? desc.getSerialNumber() : desc.getUdn();

                                    ClipSet.ClipItem clipItem = new ClipSet.ClipItem(desc.getHost(), desc.getModelName(),
                                            desc.getFriendlyName(), uniqueKey, desc.getFirmwareVersion(), cameraType,
                                            cameraType == CameraType.PTP_IP, desc.isSshQrSetupSupported());
                                    clipItems.add(clipItem);

                                    clipSet.setEntries(clipItems);

                                    // The new entry replaced the whole list, so the first device
                                    // is the one just described.
                                    final List<CameraConnectionInfo> devices = clipSet.getDevices();

                                    if (devices.size() > 0) {
                                        this.device = devices.get(0);
                                        deviceHasBeenFound = true;
                                    }

                                } else {
                                    LOG.debug("this app is unhappy with the camera settings.");
                                    deviceHasBeenFound = false;
                                }
                            }

                        } else {
                            LOG.debug("ddxml url doesn't exist on nfc info.");
                        }

                        // A failed description, a rejected mode or a missing ddxml URL all end
                        // here and fall back to a network search.
                        if (!deviceHasBeenFound) {

                            List<CameraConnectionInfo> devices = findDevices(clipSet);
                            if (devices.size() > 0) {
                                this.device = devices.get(0);
                                deviceHasBeenFound = true;
                            }
                        }
                    } else {
                        deviceHasBeenFound = false;
                    }
                }
            }
        } else if (this.device != null) {
            //
            // device selectionによる接続
            //
            NetworkInterfaceStatus adapterStatus = PreferenceStore.get(Key.SEARCHED_NETWORK, NetworkInterfaceStatus.NONE);
            // Uses the interface saved by the last search; a missing value reads as NONE and fails
            // in the default case.
            LOG.debug("connected interface name=" + adapterStatus);
            switch (adapterStatus) {
                case WIFI:
                    break;

                case USB_TETHERING:

                    NetworkUtil.resetNetwork(this.getContext());
                    break;

                case ETHERNET:

                    // Over Ethernet the step fails only when no registered device is connected and
                    // Wi-Fi is not connected either.
                    final boolean connectedRegisteredDevices = clipSet.getConnectedDevices(true).size() > 0;
                    if (!connectedRegisteredDevices && !NetworkUtil.isWifiConnected(this.getContext())) {
                        deviceHasBeenFound = false;
                    }
                    break;

                case WIFI_TETHERING:

                    // Wi-Fi tethering needs the access point still enabled; the network is then
                    // reset as for USB tethering.
                    if (NetworkUtil.isWifiApEnabled(this.getContext())) {
                        NetworkUtil.resetNetwork(this.getContext());
                    } else {
                        deviceHasBeenFound = false;
                    }
                    break;

                default:
                    deviceHasBeenFound = false;
                    break;
            }

        } else {
            deviceHasBeenFound = false;
        }

        if (!deviceHasBeenFound) {
            return ConnectStep.FAILED;
        } else if (!requireNetworkSetupAfterConnection) {
            return ConnectStep.NFC_BROWSER;
        } else {
            return ConnectStep.EXECUTE_CONNECT;
        }
    }

    /**
     * Turns the step into a DeviceConnectResult. The device list is read first, so every result
     * except the browser one, even a cancelled one, carries it as the nickname list.
     */
    private DeviceConnectResult buildResult(ConnectStep step) {

        final ClipSet clipSet = getManager();
        final List<CameraConnectionInfo> usedNickNameList = clipSet.getDevices();

        // Cancellation overrides any step, including one that found a device.
        if (isCancelled()) {

            return new DeviceConnectResult(ConnectResult.FAILED, this.connectType, this.device, null, null, null, null, usedNickNameList, false, null);
        }

        switch (step) {

            case NFC_BROWSER:

                LOG.debug("Browser Kick Device is connected.");

                // Binds to Wi-Fi before returning the NFC browse URL, the only data this result
                // carries.
                NetworkUtil.bindToWifi(this.getContext());

                return new DeviceConnectResult(ConnectResult.SUCCESS, this.connectType, this.nfcConnectData.getBrowseUrl());

            case REQUEST_CHANGE_SSID:

                // On the NFC path device may still be null here, since the join finishes in
                // networkCallback.
                return new DeviceConnectResult(ConnectResult.REQUEST_CHANGE_SSID, this.connectType, this.device, null, null, null, null, usedNickNameList, false, null);

            case EXECUTE_CONNECT:

                boolean isFirstTime = true;
                DeviceConnectResult result;
                String clientFinger = null;

                final String deviceModelName = this.device.getPrimaryDevice().getBrand();
                final String deviceSerialNumber = this.device.getPrimaryDevice().getFirmwareVersion();
                // The primary device's brand and firmware version key this lookup and every
                // module-entry ClipSet call below.
                CameraConnectionInfo loadedDevice = clipSet.findDevice(deviceModelName, deviceSerialNumber);

                // Only a found entry that is not yet connected gets a new session; in the else
                // branch an already connected one returns SUCCESS and a missing one FAILED.
                if (loadedDevice != null && !loadedDevice.isConnected()) {

                    //if have nick name so add
                    if (this.userName != null || this.password != null || this.fingerPrint != null) {

                        // Each given value overrides the stored one; for example, with only
                        // password set, the stored user name and fingerprint are kept.
                        DeviceInfo regMap = clipSet.getDeviceInfo(deviceModelName, deviceSerialNumber);
                        String regUserName = this.userName == null ? regMap.getUserName() : this.userName;
                        String regPassword = this.password == null ? regMap.getPassword() : this.password;
                        String fingerPrint = (this.fingerPrint != null) ? this.fingerPrint : regMap.getFingerPrint();
                        clipSet.updateDeviceInfo(deviceModelName, deviceSerialNumber, regUserName, regPassword, fingerPrint);
                    }

                    //if have WA nick name so add
                    if (this.targetUserName != null || this.targetPassword != null) {

                        // Kept where the camera's session reads its login: an external adapter's under the module.
                        String cameraModelName = this.device.isExternalWirelessAdapter() ? deviceModelName : this.device.getSecondaryDevice().getBrand();
                        String cameraSerialNumber = this.device.isExternalWirelessAdapter() ? deviceSerialNumber : this.device.getSecondaryDevice().getFirmwareVersion();

                        DeviceInfo regMap = clipSet.getDeviceInfo(cameraModelName, cameraSerialNumber);
                        String tUserName = this.targetUserName == null ? regMap.getUserName() : this.targetUserName;
                        String tPassword = this.targetPassword == null ? regMap.getPassword() : this.targetPassword;
                        // The camera entry is updated with a null fingerprint.
                        clipSet.updateDeviceInfo(cameraModelName, cameraSerialNumber, tUserName, tPassword, null);
                    }

                    //接続
                    DeviceInfo regMap = clipSet.getDeviceInfo(deviceModelName, deviceSerialNumber);
                    // The session uses the stored credentials just updated, not the setter fields
                    // directly.
                    WirelessModuleConnector connector = new WirelessModuleConnector();
                    ConnectDetectResult openResult = connector.connectSession(regMap.getUserName(), regMap.getPassword(), this.device);

                    // Camera credentials are read now, before the session result is handled, for
                    // the registered-device AUTH_FAILED result.
                    DeviceInfo connectedDevice = clipSet.getDeviceInfo(this.device.getSecondaryDevice().getBrand(),
                            this.device.getSecondaryDevice().getFirmwareVersion());

                    LOG.info("connect:" + openResult.getOpenResult());

                    switch (openResult.getOpenResult()) {

                        case AUTH_FAILED:
                            // An unregistered device gets its auth reset to empty strings with
                            // forceAuth and is reported as first time; a registered one returns
                            // both stored logins with isFirstTime false.
                            if (!clipSet.isRegistered(deviceModelName, deviceSerialNumber)) {
                                // 新規デバイスが接続モジュール認証エラー

                                clipSet.updateDeviceAuth(deviceModelName, deviceSerialNumber, "", "", this.forceAuth, "");
                                result = new DeviceConnectResult(ConnectResult.WIRELESS_MODULE_AUTH_FAILED, this.connectType, this.device, "", "", "", "", usedNickNameList, isFirstTime, clientFinger);

                            } else {
                                // 登録済のデバイスが接続モジュール認証エラー

                                DeviceInfo devMap = clipSet.getDeviceInfo(deviceModelName, deviceSerialNumber);
                                result = new DeviceConnectResult(
                                        ConnectResult.WIRELESS_MODULE_AUTH_FAILED, this.connectType, this.device, devMap.getUserName(), devMap.getPassword(), connectedDevice.getUserName(), connectedDevice.getPassword(), usedNickNameList, false, clientFinger);
                            }
                            break;

                        case SUCCESS:
                            // 接続成功

                            // save connection metadata.
                            final WirelessModuleConnectInfo connectInfo = openResult.getConnectInfo();
                            ClipSet.ConnectorConfig config = clipSet.getConnectorConfig(deviceModelName, deviceSerialNumber);
                            // The module version is stored only for these two device kinds and
                            // only when the session returned connect info.
                            if ((device.isSavona(true) || device.isSavonaAr(true)) && connectInfo != null) {
                                config.getWirelessModuleConfig().getVersion().setVersion(connectInfo.getWirelessModuleVersion());
                            }

                            //サービスログ向け端末種別情報保存
                            if (openResult.hasConnectInfo()) {
                                // Camera model and serial are filled only into a config that is
                                // not yet configured; without connect info the config is cleared
                                // instead.
                                if (!config.isConfigured()) {
                                    config.getCameraConfig().setDeviceModelName(connectInfo.getCameraDeviceModelName());
                                    config.getCameraConfig().getSettings().setSerialNumber(connectInfo.getCameraDeviceSerialNumber());
                                }
                            } else {

                                config.clearConfig();
                            }

                            clipSet.updateConfig(config);

                            // isFirstTime reflects registration before connectDevice runs; for
                            // example, an unregistered device stays first time even when the
                            // camera connects.
                            if (!clipSet.isRegistered(deviceModelName, deviceSerialNumber)) {
                                // 新規デバイスが接続モジュール接続成功
                                isFirstTime = true;

                            } else {
                                // 登録済のデバイスが接続モジュール接続成功
                                isFirstTime = false;
                            }

                            // Except for a first-time PTP_IP device, the module entry is removed
                            // before this.device is re-read by the same key.
                            if (!this.device.isPtpIp() || !isFirstTime) {
                                clipSet.removeDevice(deviceModelName, deviceSerialNumber);
                            }
                            this.device = clipSet.findDevice(deviceModelName, deviceSerialNumber);
                            CommunicationModuleData.DeviceCommunicationModule dummy = null;

                            // With no module data, connectDevice receives a null default module.
                            CommunicationModuleData moduleData = openResult.getCommunicationModuleData();
                            if (moduleData != null) {
                                dummy = moduleData.getDefaultModule();
                            }
                            ConnectResultInfo info = clipSet.connectDevice(this.device, false, dummy);
                            ConnectResult code = info.getResult();
                            clientFinger = info.getFingerPrint();

                            // Both logins are read before the camera entry may be removed below,
                            // so the result still carries them.
                            DeviceInfo newMap = clipSet.getDeviceInfo(deviceModelName, deviceSerialNumber);
                            DeviceInfo appMap = clipSet.getDeviceInfo(this.device.getSecondaryDevice().getBrand(), this.device.getSecondaryDevice().getFirmwareVersion());

                            if (!this.device.isWirelessModuleVersionOk()) {
                                setMessageRes(R.string.waring_wa_old_version);
                            }

                            String appUserName = appMap.getUserName();
                            String appPassword = appMap.getPassword();
                            // The fingerprint from connectDevice survives only a
                            // WIRELESS_MODULE_AUTH_FAILED result on a PTP_IP device; every other
                            // code clears it.
                            if (code == ConnectResult.CAMERA_DEVICE_AUTH_FAILED) {
                                // カメラ機器認証エラー
                                String cameraModelName = this.device.getSecondaryDevice().getBrand();
                                String cameraSerialNumber = this.device.getSecondaryDevice().getFirmwareVersion();
                                // An unregistered camera gets blank credentials and is reported as
                                // first time even when the module was registered.
                                if (!clipSet.isRegistered(cameraModelName, cameraSerialNumber)) {
                                    appUserName = "";
                                    appPassword = "";
                                    isFirstTime = true;
                                }
                                clientFinger = null;
                            } else if (code == ConnectResult.SUCCESS) {
                                // カメラ接続成功
                                this.scheduleLogUpload();
                                clientFinger = null;

                            } else if (code == ConnectResult.WIRELESS_MODULE_AUTH_FAILED) {
                                // 接続モジュール認証エラー
                                if (!this.device.isPtpIp()) {
                                    clientFinger = null;
                                }

                            } else {
                                // カメラ接続失敗
                                if (code == ConnectResult.CONNECTION_LIMIT) {
                                    setMessageRes(R.string.error_failed_to_connect_for_already_access);
                                }
                                clientFinger = null;
                            }

                            // The same rule as for the module entry, applied to the camera entry.
                            if (!this.device.isPtpIp() || !isFirstTime) {
                                clipSet.removeDevice(this.device.getSecondaryDevice().getBrand(), this.device.getSecondaryDevice().getFirmwareVersion());
                            }
                            result = new DeviceConnectResult(code, this.connectType, this.device, newMap.getUserName(), newMap.getPassword(), appUserName, appPassword, usedNickNameList, isFirstTime, clientFinger);

                            break;

                        // Any other session result gives FAILED with no credentials.
                        default:
                            result = new DeviceConnectResult(
                                    ConnectResult.FAILED, this.connectType, this.device, null, null, null, null, usedNickNameList, false, clientFinger);
                            break;
                    }
                } else {
                    //既に接続済み、または見つからない場合
                    result = new DeviceConnectResult(
                            (loadedDevice != null) ? ConnectResult.SUCCESS : ConnectResult.FAILED, this.connectType, loadedDevice, null, null, null, null, usedNickNameList, false, clientFinger);
                }
                return result;
        }
        // Reached only for the FAILED step, which has no case above.
        return new DeviceConnectResult(ConnectResult.FAILED, this.connectType, this.device, null, null, null, null, usedNickNameList, false, null);
    }

    /**
     * Runs a network search and replaces the ClipSet entries with what it finds, so callers take
     * the first of getDevices. createConnector reads stored info through getManager, not through
     * the argument.
     */
    private List<CameraConnectionInfo> findDevices(ClipSet clipSet) {

        DeviceSearcher deviceSearcher = new DeviceSearcher() {
            @Override
            protected DeviceInfo createConnector(String sessionField, String deviceField) {
                return ConnectTask.this.getManager().getDeviceInfo(sessionField, deviceField);
            }
        };

        final List<ClipSet.ClipItem> found = deviceSearcher.searchDevices(this.getContext(),
                clipSet.getSelectionMode(),
                new DeviceSearcher.SearchRequestSetting(1, 3000, 1, 3000));

        clipSet.setEntries(found);
        return clipSet.getDevices();
    }
}
