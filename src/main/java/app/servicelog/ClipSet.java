package app.servicelog;

import android.content.Context;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.CommunicationModuleData;
import app.connector.model.ConnectorManager;
import app.connector.model.DeviceFeatures;
import app.connector.model.DeviceInfo;
import app.connector.model.ConnectedDeviceInfo;
import app.connector.model.DeviceInfoManager;
import app.connector.model.DeviceInfoStore;
import app.connector.model.SelectionMode;
import app.connector.model.WirelessModuleConnectInfo;
import app.device.callback.CameraModuleBase;
import app.device.callback.CameraServiceApi;
import app.device.callback.CameraStateHandler;
import app.device.callback.CameraStatusUpdater;
import app.device.callback.ExtRawStateHandler;
import app.device.callback.MonitoringCameraModule;
import app.device.callback.ProxyStateHandler;
import app.device.callback.WirelessStateHandler;
import app.device.connect.ConnectResult;
import app.device.connect.ConnectResultInfo;
import app.monitor.ListenerDispatcher;
import app.thumbnail.ThumbnailProvider;
import app.util.AppConstants.ConnectionState;
import app.util.CameraType;
import c.c.b.a.c.d.PreferenceStore;

import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.common.logic.managers.CameraManagerBase;
import com.draratro.promobile.ctbm.common.logic.managers.CameraProxyManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The app's connection and session hub: the searched and registered devices (kept by
 * ConnectorManager), their authentication (DeviceInfoStore), the connection state of each, the
 * device the screens work on, and saving all of it to PreferenceStore.
 * Devices are found by the model name and serial number of their primary device, the same pair the
 * sessions report as getKey and getSerialNumber.
 */
public class ClipSet {

    private static final Logger log = LoggerFactory.getLogger(ClipSet.class);

    private static ClipSet instance;

    private final Context context;

    /** Model and serial of the device the screens work on; null before any connection. */
    private String activeModelName;
    private String activeSerialNumber;

    private ClipSet(Context context) {
        this.context = context;
    }

    /**
     * Builds the hub and loads the saved connector list and device authentication.
     */
    public static synchronized void init(Context context) {
        instance = new ClipSet(context);
        Serializable connectors = PreferenceStore.get(Key.CONNECTOR_LIST_DATA, "");
        ConnectorManager.getInstance().setJsonData(connectors instanceof String ? (String) connectors : "");
        Serializable auth = PreferenceStore.get(Key.DEVICE_AUTHENTICATION_LIST_DATA, "");
        DeviceInfoStore.getInstance().loadJsonData(auth instanceof String ? (String) auth : "");
    }

    public static synchronized ClipSet getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /** Writes the connector list and the device authentication to PreferenceStore. */
    public synchronized void save() {
        PreferenceStore.put(Key.CONNECTOR_LIST_DATA, ConnectorManager.getInstance().toJsonString());
        PreferenceStore.put(Key.DEVICE_AUTHENTICATION_LIST_DATA, DeviceInfoStore.getInstance().toJsonString());
    }

    // ------------------------------------------------------------------ selection mode

    public SelectionMode getSelectionMode() {
        return ConnectorManager.getInstance().getConnectMode();
    }

    public void setSelectionMode(SelectionMode mode) {
        ConnectorManager.getInstance().setConnectMode(mode);
    }

    // ------------------------------------------------------------------ device list

    /**
     * Replaces the device list with the given items. A device that is connected or retrying stays,
     * with its state and session, whether or not the new list names it again.
     */
    public synchronized void setEntries(List<ClipItem> items) {
        ConnectorManager manager = ConnectorManager.getInstance();
        Map<String, ConnectorManager.ConnectorEntry> kept = new HashMap<>();
        for (Map.Entry<String, ConnectorManager.ConnectorEntry> e : manager.getConnectors().entrySet()) {
            if (e.getValue().getConnectState() != ConnectionState.DISCONNECTED) {
                kept.put(e.getKey(), e.getValue());
            }
        }
        manager.clearConnectors();
        for (ConnectorManager.ConnectorEntry entry : kept.values()) {
            manager.addConnector(entry.getIpAddress(), entry.getWirelessModule(), entry.getCameraDevice(),
                    entry.isUnifiedDataType(), entry.isQrSetupSupport());
            restore(entry);
        }
        for (ClipItem item : items) {
            if (kept.containsKey(item.getKey())) {
                continue;
            }
            manager.addConnector(item.getHost(), item.getDevice(), item.getCamera(),
                    item.isUnifiedDataType(), item.isQrSetupSupport());
        }
    }

    private void restore(ConnectorManager.ConnectorEntry entry) {
        ConnectedDeviceInfo wm = entry.getWirelessModule();
        ConnectorManager.getInstance().setConnectState(wm.getBrand(), wm.getFirmwareVersion(), entry.getConnectState());
        ConnectorManager.ConnectorEntry added = ConnectorManager.getInstance().getConnector(wm.getBrand(), wm.getFirmwareVersion());
        added.setHandle(entry.getHandle());
    }

    /** The device list as items, in the order of getDevices. */
    public synchronized List<ClipItem> getClipItems() {
        List<ClipItem> items = new ArrayList<>();
        for (ConnectorManager.ConnectorEntry entry : sortedEntries()) {
            items.add(new ClipItem(entry.getIpAddress(), entry.getWirelessModule(), entry.getCameraDevice(),
                    entry.isUnifiedDataType(), entry.isQrSetupSupport()));
        }
        return items;
    }

    public void setClipItems(List<ClipItem> items) {
        setEntries(items);
        notifyConnectionChanged();
    }

    private List<ConnectorManager.ConnectorEntry> sortedEntries() {
        return new ArrayList<>(new TreeMap<>(ConnectorManager.getInstance().getConnectors()).values());
    }

    private static CameraConnectionInfo toInfo(ConnectorManager.ConnectorEntry entry) {
        return new CameraConnectionInfo(entry.getIpAddress(), entry.getConnectState(),
                entry.getWirelessModule(), entry.getCameraDevice(), true, entry.isQrSetupSupport());
    }

    /**
     * Every listed device, sorted by model and serial. Each call builds new objects, so a caller
     * sees a state change by asking again.
     */
    public synchronized List<CameraConnectionInfo> getDevices() {
        List<CameraConnectionInfo> list = new ArrayList<>();
        for (ConnectorManager.ConnectorEntry entry : sortedEntries()) {
            list.add(toInfo(entry));
        }
        return list;
    }

    /**
     * @param includeDisabled false leaves out devices that are not enabled
     */
    public List<CameraConnectionInfo> getConnectionInfos(boolean includeDisabled) {
        List<CameraConnectionInfo> list = new ArrayList<>();
        for (CameraConnectionInfo info : getDevices()) {
            if (includeDisabled || info.isEnabled()) {
                list.add(info);
            }
        }
        return list;
    }

    public List<CameraConnectionInfo> getConnectionInfoList(boolean includeDisabled) {
        return getConnectionInfos(includeDisabled);
    }

    /** The connected devices among getConnectionInfos(includeDisabled). */
    public List<CameraConnectionInfo> getConnectedDevices(boolean includeDisabled) {
        List<CameraConnectionInfo> list = new ArrayList<>();
        for (CameraConnectionInfo info : getConnectionInfos(includeDisabled)) {
            if (info.isConnected()) {
                list.add(info);
            }
        }
        return list;
    }

    /** The listed device with this model name and serial number, or null. */
    public synchronized CameraConnectionInfo findDevice(String modelName, String serialNumber) {
        ConnectorManager.ConnectorEntry entry = ConnectorManager.getInstance().getConnector(modelName, serialNumber);
        return entry == null ? null : toInfo(entry);
    }

    /** The device a session reports by its model name and serial number. */
    public CameraConnectionInfo getConnectionInfo(String modelName, String serialNumber) {
        return findDevice(modelName, serialNumber);
    }

    public synchronized void setConnectionState(ConnectionState state, String modelName, String serialNumber) {
        log.debug("connection state " + modelName + "/" + serialNumber + " -> " + state);
        ConnectorManager.getInstance().setConnectState(modelName, serialNumber, state);
    }

    // ------------------------------------------------------------------ active device

    public synchronized void setActiveDevice(CameraConnectionInfo info) {
        activeModelName = info == null ? null : info.getPrimaryDevice().getBrand();
        activeSerialNumber = info == null ? null : info.getPrimaryDevice().getFirmwareVersion();
    }

    /**
     * The device the screens work on: the one set active if still listed, else the first connected
     * one, else null.
     */
    public synchronized CameraConnectionInfo getConnectionInfo() {
        if (activeModelName != null) {
            CameraConnectionInfo info = findDevice(activeModelName, activeSerialNumber);
            if (info != null) {
                return info;
            }
        }
        List<CameraConnectionInfo> connected = getConnectedDevices(true);
        return connected.isEmpty() ? null : connected.get(0);
    }

    public CameraConnectionInfo getCameraConnectionInfo() {
        return getConnectionInfo();
    }

    /** The session data of a device, set when it was connected; null otherwise. */
    public synchronized CommunicationModuleData getModuleData(CameraConnectionInfo info) {
        return info == null ? null : ConnectorManager.getInstance().getConnectorHandle(info);
    }

    public CommunicationModuleData getCommModule(CameraConnectionInfo info) {
        return getModuleData(info);
    }

    /** The session that talks to a device's primary module. */
    public ThumbnailProvider getController(CameraConnectionInfo info) {
        CommunicationModuleData data = getModuleData(info);
        return data == null ? null : data.getDefaultModule().getModule();
    }

    /** The session of the active device's primary module (the wireless module or network camera). */
    public ThumbnailProvider getThumbnailProvider() {
        return getController(getConnectionInfo());
    }

    public ThumbnailProvider getWirelessModule() {
        return getThumbnailProvider();
    }

    public CameraServiceApi getCameraService() {
        return getThumbnailProvider();
    }

    public CameraServiceApi getCameraApi() {
        return getThumbnailProvider();
    }

    /** Reads files on the camera's own drives. */
    public ThumbnailProvider getInternalSource() {
        return getThumbnailProvider();
    }

    /** Reads files on the attached recorder; the primary session when none is attached. */
    public ThumbnailProvider getExternalSource() {
        ThumbnailProvider device = getExtraClipProvider();
        return device != null ? device : getThumbnailProvider();
    }

    /**
     * True when the active device lists proxies of an attached camera's slots, so the clip tabs
     * take the proxy slots as their reference.
     */
    public boolean isProxyTransfer() {
        return getExtraClipProvider() != null;
    }

    /** The session of the active device's attached camera or recorder, or null. */
    public ThumbnailProvider getExtraClipProvider() {
        CommunicationModuleData data = getModuleData(getConnectionInfo());
        if (data == null || data.getDeviceModule() == null) {
            return null;
        }
        return data.getDeviceModule().getModule();
    }

    /** True when clips are keyed by drive: a network camera, which lists its own drives. */
    public boolean hasDriveKey() {
        CameraConnectionInfo info = getConnectionInfo();
        return info != null && (info.isPtpIp() || info.isMexi());
    }

    // ------------------------------------------------------------------ connecting

    /**
     * Opens a session to the device. The session data is kept on the device's entry, so later
     * lookups find it. The result carries the module's finger print.
     */
    public ConnectResultInfo connectDevice(CameraConnectionInfo info, boolean user,
                                           CommunicationModuleData.DeviceCommunicationModule defaultModule) {
        if (info == null) {
            return new ConnectResultInfo(ConnectResult.FAILED, null);
        }
        CommunicationModuleData data = new CommunicationModuleData(info, defaultModule);
        ThumbnailProvider module = data.getDefaultModule().getModule();
        if (module == null) {
            return new ConnectResultInfo(ConnectResult.FAILED, null);
        }
        if (info.isPtpIp() || info.isMexi()) {
            // A network camera is its own module: its session is also the device module.
            data.useDefaultModule();
        }
        ConnectorManager.getInstance().setConnectorHandle(info, data);
        CameraModuleBase handler = info.isPtpIp()
                ? new CameraStateHandler(this, data) : info.isMexi()
                ? new MonitoringCameraModule(this, data) : module instanceof CameraProxyManager
                ? new ProxyStateHandler(this, data) : new WirelessStateHandler(this, data);
        CameraServiceApi.OpenResultInfo opened = module.openCamera(handler, user);
        ConnectResult result;
        switch (opened.getOpenResult()) {
            case SUCCESS:
                result = ConnectResult.SUCCESS;
                break;
            case AUTH_FAILED:
                result = ConnectResult.WIRELESS_MODULE_AUTH_FAILED;
                break;
            case CONNECTION_LIMIT:
                result = ConnectResult.CONNECTION_LIMIT;
                break;
            default:
                result = ConnectResult.FAILED;
                break;
        }
        if (result == ConnectResult.SUCCESS && info.hasDevice() && !info.isPtpIp() && !info.isMexi()) {
            // The camera attached behind the wireless module gets its own session; its callback
            // marks the device connected and keeps that session as the device module.
            data.updateDeviceModule(info);
            ThumbnailProvider camera = data.getDeviceModule().getModule();
            if (camera != null && camera.openCamera(camera instanceof CameraManagerBase ? new ExtRawStateHandler(this, data)
                    : new CameraStatusUpdater(this, data), user).getOpenResult()
                    == CameraServiceApi.OpenResult.AUTH_FAILED) {
                result = ConnectResult.CAMERA_DEVICE_AUTH_FAILED;
            }
        }
        return new ConnectResultInfo(result, opened.getFingerPrint());
    }

    /**
     * Called from the session callbacks after a device went CONNECTED: it becomes the active
     * device, its session data is kept, and the device list is saved.
     */
    public void onDeviceConnected(CameraConnectionInfo info, CommunicationModuleData data) {
        ConnectorManager.getInstance().setConnectorHandle(info, data);
        // Each session's answers on its device's services (e.g. a module's System.Config) become that device's features.
        setServiceFeatures(info.getPrimaryDevice(), data.getDefaultModule().getModule());
        if (data.getDeviceModule() != null && data.getDeviceModule().getModule() != null) {
            setServiceFeatures(info.getSecondaryDevice(), data.getDeviceModule().getModule());
        }
        setActiveDevice(info);
        save();
    }

    private static void setServiceFeatures(ConnectedDeviceInfo device, ThumbnailProvider module) {
        DeviceFeatures.ServiceFeatures features = device.getDeviceFeatures().getServiceFeatures();
        features.setFileTransfer(module.supportsFileTransfer());
        features.setClipDelete(module.supportsClipDelete());
        features.setClipRename(module.supportsClipRename());
        features.setPutNrtData(module.supportsPutNrtData());
        features.setSetting(module.supportsRemoteSetting());
        features.setPlanningMetadataEnable(module.supportsPlanningMetadata());
        features.setSafeFileUploadDirectory(module instanceof CameraProxyManager
                && ((CameraProxyManager) module).isSafeFileUploadSupported());
        features.setGeneralDirectory(module instanceof CameraProxyManager
                ? ((CameraProxyManager) module).isSdFileUploadSupported() : module.supportsStoryboard());
        // The camera's control categories are the MONITOR2 functions; a camera that reports some offers MONITOR2.
        List<String> functions = module.getRemoteControlFunctions();
        if (functions == null) {
            // A camera that reports no function list (a Savona-AR camera without RemoteControl) has none.
            functions = Collections.emptyList();
        }
        features.setMonitoring2FunctionList(functions);
        features.setMonitoring2Available(!functions.isEmpty());
    }

    /** The attached camera's session opened: its module becomes the session's device module. */
    public void openCamera(CameraConnectionInfo info, CommunicationModuleData data) {
        CameraConnectionInfo current = findDevice(info.getPrimaryDevice().getBrand(), info.getPrimaryDevice().getFirmwareVersion());
        if (data.getDeviceModule() == null) {
            data.updateDeviceModule(current != null ? current : info);
        }
        onDeviceConnected(info, data);
        notifyConnectionChanged();
    }

    /**
     * Tries again, on a worker thread, to open a device that closed unexpectedly while several
     * devices were selected. The device stays RETRYING until its session reports open.
     */
    public void reconnect(final String modelName, final String serialNumber) {
        final CameraConnectionInfo info = findDevice(modelName, serialNumber);
        if (info == null) {
            return;
        }
        final CommunicationModuleData data = getModuleData(info);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ConnectResultInfo result = connectDevice(info, true, data == null ? null : data.getDefaultModule());
                log.info("reconnect " + modelName + "/" + serialNumber + " -> " + result.getResult());
            }
        }, "ClipSet-reconnect").start();
    }

    /**
     * Marks a device that is not connected DISCONNECTED, after calling its session's disconnect() if
     * it has one; a connected device is left as it is.
     */
    public void disconnect(CameraConnectionInfo info) {
        if (info.isConnected()) {
            // Run by ClipClearTask on each monitor lock change and stream restart: a connected
            // device keeps its session (the module's disconnect() is a camera control, not a close).
            return;
        }
        ThumbnailProvider module = getController(info);
        if (module != null) {
            module.disconnect();
        }
        setConnectionState(ConnectionState.DISCONNECTED, info.getPrimaryDevice().getBrand(),
                info.getPrimaryDevice().getFirmwareVersion());
    }

    /** Releases what the sessions of the connected devices hold. */
    public void release() {
        for (CameraConnectionInfo info : getConnectedDevices(true)) {
            ThumbnailProvider module = getController(info);
            if (module != null) {
                module.release();
            }
        }
    }

    /** Forgets every device and its authentication; save() makes it last. */
    public synchronized void clear() {
        ConnectorManager.getInstance().clearConnectors();
        DeviceInfoStore.getInstance().clearDevices();
        setActiveDevice(null);
    }

    /** Tells the screens that the device list or a connection state changed. */
    public void notifyConnectionChanged() {
        ListenerDispatcher.getInstance().onDeviceInfo(getSelectionMode(), getDevices());
    }

    /** Asks the screens to redraw from the current state. */
    public void updateDisplay() {
        ListenerDispatcher.getInstance().onRefresh();
    }

    // ------------------------------------------------------------------ authentication

    public boolean isRegistered(String modelName, String serialNumber) {
        return DeviceInfoStore.getInstance().getDevice(modelName, serialNumber) != null;
    }

    /**
     * The stored authentication of a device, or, for a device not registered yet, the model's
     * default user name and password with no finger print.
     */
    public DeviceInfo getDeviceInfo(String modelName, String serialNumber) {
        DeviceInfo stored = DeviceInfoStore.getInstance().getDevice(modelName, serialNumber);
        if (stored != null) {
            return stored;
        }
        DeviceInfoManager defaults = DeviceInfoManager.getInstance();
        return new DeviceInfo(modelName, serialNumber, defaults.getDefaultAuthentication(modelName),
                defaults.getLowerCaseModelName(modelName), false, "");
    }

    /** Stores user name, password and finger print, keeping the user-connected flag. */
    public void updateDeviceInfo(String modelName, String serialNumber, String userName, String password, String fingerPrint) {
        DeviceInfo stored = DeviceInfoStore.getInstance().getDevice(modelName, serialNumber);
        boolean userConnected = stored != null && stored.isUserConnected();
        DeviceInfoStore.getInstance().addDevice(modelName, serialNumber, userName, password, userConnected, fingerPrint);
    }

    public void updateDeviceAuth(String modelName, String serialNumber, String userName, String password,
                                 boolean userConnected, String fingerPrint) {
        DeviceInfoStore.getInstance().addDevice(modelName, serialNumber, userName, password, userConnected, fingerPrint);
    }

    /**
     * Forgets the placeholder login (empty user name and password) that a failed first attempt
     * stores for a device; a login the user entered stays, as the connect after this reads it.
     */
    public void removeDevice(String modelName, String serialNumber) {
        DeviceInfo stored = DeviceInfoStore.getInstance().getDevice(modelName, serialNumber);
        if (stored != null && stored.getUserName().isEmpty() && stored.getPassword().isEmpty()) {
            DeviceInfoStore.getInstance().removeDevice(modelName, serialNumber);
        }
    }

    // ------------------------------------------------------------------ connector config

    /** The device's saved module and camera details, or null when it is not listed. */
    public ConnectorConfig getConnectorConfig(String modelName, String serialNumber) {
        return ConnectorManager.getInstance().getConfig(modelName, serialNumber);
    }

    /** Writes a config got from getConnectorConfig back to the device's entry. */
    public void setConnectorConfig(ConnectorConfig config) {
        ConnectorManager manager = ConnectorManager.getInstance();
        ConnectedDeviceInfo wm = config.getWirelessModuleConfig().getDeviceInfo();
        manager.updateConfig(config.getWirelessModuleConfig());
        manager.setConfig(wm.getBrand(), wm.getFirmwareVersion(), config.cameraConfig);
    }

    /** setConnectorConfig, then save. */
    public void updateConfig(ConnectorConfig config) {
        setConnectorConfig(config);
        save();
    }

    // ------------------------------------------------------------------ nested types

    /**
     * One searched device: its address, the primary device (wireless module or network camera)
     * and the camera behind it.
     */
    public static class ClipItem {
        private final String host;
        private final ConnectedDeviceInfo device;
        private final ConnectedDeviceInfo camera;
        private final boolean unifiedDataType;
        private final boolean qrSetupSupport;

        ClipItem(String host, ConnectedDeviceInfo device, ConnectedDeviceInfo camera, boolean unifiedDataType, boolean qrSetupSupport) {
            this.host = host;
            this.device = device;
            this.camera = camera;
            this.unifiedDataType = unifiedDataType;
            this.qrSetupSupport = qrSetupSupport;
        }

        /**
         * A device found by its description (SSDP, NFC): a network camera, which is its own module.
         * The camera's recorder features come from the model table by model and firmware version.
         */
        public ClipItem(String host, String modelName, String friendlyName, String uniqueKey, String firmwareVersion,
                        CameraType type, boolean unifiedDataType, boolean qrSetupSupport) {
            this(host, new ConnectedDeviceInfo(modelName, friendlyName, uniqueKey, firmwareVersion, type),
                    new ConnectedDeviceInfo(modelName, friendlyName, uniqueKey, firmwareVersion, type), unifiedDataType, qrSetupSupport);
            camera.getDeviceFeatures().setRecorderFeatures(
                    DeviceInfoManager.getInstance().getConnectionInfo(modelName, firmwareVersion, false));
        }

        /** A wireless module found by mDNS; its type comes from the model table. */
        public ClipItem(String host, String modelName, String serialNumber, String version, boolean qrSetupSupport) {
            this(host, new ConnectedDeviceInfo(modelName, "", serialNumber, version,
                    DeviceInfoManager.getInstance().getDeviceModel(modelName)), new ConnectedDeviceInfo(), false, qrSetupSupport);
        }

        public String getHost() {
            return host;
        }

        public String getModelName() {
            return device.getBrand();
        }

        public String getSerialNumber() {
            return device.getFirmwareVersion();
        }

        String getKey() {
            return getModelName() + "_" + getSerialNumber();
        }

        /** The primary device. */
        public ConnectedDeviceInfo getDevice() {
            return device;
        }

        /** The camera behind the primary device; of type NONE when there is none. */
        public ConnectedDeviceInfo getCamera() {
            return camera;
        }

        public boolean isUnifiedDataType() {
            return unifiedDataType;
        }

        public boolean isQrSetupSupport() {
            return qrSetupSupport;
        }

        /** Sets a property of the primary device (true) or of the camera (false). */
        public void putAttribute(boolean primary, String key, String value) {
            (primary ? device : camera).putProperty(key, value);
        }

        /** A module built into the camera: the camera is the same model and serial as the module. */
        public void setUniqueKey(String modelName, String serialNumber) {
            camera.setBrand(modelName);
            camera.setFirmwareVersion(serialNumber);
            camera.setConnectionMode(DeviceInfoManager.getInstance().getCameraModel(modelName));
        }

        /** What a test connection to the module told: its version and the camera behind it. */
        public void setConnectResult(WirelessModuleConnectInfo info) {
            device.setSerialNumber(info.getWirelessModuleVersion());
            camera.setBrand(info.getCameraDeviceModelName());
            camera.setFirmwareVersion(info.getCameraDeviceSerialNumber());
            camera.setConnectionMode(DeviceInfoManager.getInstance().getCameraModel(info.getCameraDeviceModelName()));
        }
    }

    /**
     * The saved details of one connector: its wireless module and, when known, the camera behind
     * it. Edits are written back with setConnectorConfig.
     */
    public static class ConnectorConfig {
        private final ConnectorConfigEntry wirelessModuleConfig;
        private ConnectorConfigEntry cameraConfig;
        private final boolean unifiedDataType;

        public ConnectorConfig(ConnectorConfigEntry wirelessModuleConfig, ConnectorConfigEntry cameraConfig,
                               boolean unifiedDataType) {
            this.wirelessModuleConfig = wirelessModuleConfig;
            this.cameraConfig = cameraConfig;
            this.unifiedDataType = unifiedDataType;
        }

        public ConnectorConfigEntry getWirelessModuleConfig() {
            return wirelessModuleConfig;
        }

        /** The camera's entry, created empty when none is saved yet. */
        public ConnectorConfigEntry getCameraConfig() {
            if (cameraConfig == null) {
                cameraConfig = new ConnectorConfigEntry("", "", "", new HashMap<String, String>(), "", CameraType.NONE, false);
            }
            return cameraConfig;
        }

        /** The entry of the camera the session runs on. */
        public ConnectorConfigEntry getSource() {
            return getCameraConfig();
        }

        public ConnectorConfigEntry.Settings getSettings() {
            return getCameraConfig().getSettings();
        }

        /** True when the camera's model name is known. */
        public boolean isConfigured() {
            return cameraConfig != null && !cameraConfig.getDeviceInfo().getBrand().isEmpty();
        }

        /** Forgets the camera, so the next save resets it. */
        public void clearConfig() {
            cameraConfig = null;
        }

        public boolean isUnifiedDataType() {
            return unifiedDataType;
        }

        public static class ConnectorConfigEntry {
            private final ConnectedDeviceInfo deviceInfo;
            private final boolean wirelessModule;

            public ConnectorConfigEntry(String modelName, String serialNumber, String version,
                                        Map<String, String> properties, String friendlyName,
                                        CameraType connectionMode, boolean wirelessModule) {
                this.deviceInfo = new ConnectedDeviceInfo(modelName, friendlyName, serialNumber, version,
                        connectionMode, new HashMap<>(properties));
                this.wirelessModule = wirelessModule;
            }

            public ConnectedDeviceInfo getDeviceInfo() {
                return deviceInfo;
            }

            public boolean isWirelessModule() {
                return wirelessModule;
            }

            /** The model name, and the protocol the app talks to that model in (as setConnectResult keeps a found camera). */
            public void setDeviceModelName(String modelName) {
                deviceInfo.setBrand(modelName);
                deviceInfo.setConnectionMode(DeviceInfoManager.getInstance().getCameraModel(modelName));
            }

            public Settings getSettings() {
                return new Settings();
            }

            public Settings getVersion() {
                return new Settings();
            }

            /** Setters of the entry's version, serial number and thumbnail. */
            public class Settings {
                public void setVersion(String version) {
                    deviceInfo.setSerialNumber(version);
                }

                public void setSerialNumber(String serialNumber) {
                    deviceInfo.setFirmwareVersion(serialNumber);
                }

                public void setThumbnail(String thumbnail) {
                    deviceInfo.putProperty("thumbnail", thumbnail);
                }
            }
        }
    }
}
