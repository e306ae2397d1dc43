/*
 * A process-wide lookup facade that answers questions about camera and wireless adapter models
 * from a version string. initialize must run before any query. It builds a DeviceRegistry from the
 * DeviceCatalog's wireless adapter and camera tables, and a WebUrlFinder from the
 * webBrowserDeviceInfoList.json asset. Most methods forward directly to one of these two objects.
 * The classification helpers compare the strings the registry returns against fixed names such as
 * "Savona" or "InternalWirelessAdapter" to produce a CameraType or a boolean.
 */
package app.connector.model;

import android.content.Context;

import app.util.CameraType;

import java.io.IOException;
import java.io.InputStream;

public final class DeviceInfoManager {

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(DeviceInfoManager.class);

    private static DeviceInfoManager instance = null;

    private DeviceRegistry proxy;
    private WebUrlFinder deviceInfoList;

    private DeviceInfoManager() {
        LOG.debug("Constructor");
        this.proxy = null;
        this.deviceInfoList = null;
    }

    /**
     * Creates the single instance on the first call and returns the same one afterwards. Both
     * lookups stay null until initialize is called.
     */
    public static DeviceInfoManager getInstance() {
        if (instance == null) {
            instance = new DeviceInfoManager();
        }
        return instance;
    }

    /* ===== 初期化 ===== */

    public void initialize(Context context) {
        LOG.debug("initial");
        // Each lookup is built only while still null, so a repeated initialize call keeps the
        // existing objects and their tables.
        if (proxy == null) {
            DeviceCatalog catalog = new DeviceCatalog();
            proxy = new DeviceRegistry(catalog.getWirelessAdapterTable(),
                    catalog.getCameraTable());
        }

        if (deviceInfoList == null) {
            // If the asset cannot be opened, the exception is only logged and deviceInfoList stays
            // null, so the next initialize call tries the asset again.
            try {
                InputStream inputStream
                        = context.getAssets().open("webBrowserDeviceInfoList.json");
                deviceInfoList = new WebUrlFinder(inputStream);
            } catch (IOException e) {
                LOG.debug(e.getMessage(), e);
            }
        }
    }

    public boolean isDeviceRegistered(String version) {
        return proxy.isPlanningModel(version);
    }

    public boolean isDeviceConnectable(String version, boolean isWlm) {
        return proxy.isPmwMetadata(version, isWlm);
    }

    public String getDeviceProperty(String version, boolean isWlm) {
        return proxy.getModelName(version, isWlm);
    }

    public DeviceFeatures.RecorderFeatures getConnectionInfo(String version, String serial, boolean isWlm) {
        return proxy.getFeatureFlags(version, serial, isWlm);
    }

    public boolean isConstantRecControlEnabled(String version, String serial, boolean isWlm) {
        // Asks the registry whether the model identified by version and serial supports the
        // function key "CONSTANT_REC_CONTROL". The registry takes isWlm as its first argument.
        return proxy.supportsFunction(isWlm, version, serial, "CONSTANT_REC_CONTROL");
    }

    public boolean isConstantRecControlEnabled(String version, String serial) {
        return isConstantRecControlEnabled(version, serial, false);
    }

    /* ===== webBrowserDeviceInfoList.jsonを使用 ===== */

    public String getWebBrowserDeviceInfo(String model, String functionName) {
        // This depends on the JSON asset having loaded; deviceInfoList is still null if initialize
        // never ran or the asset failed to open.
        return deviceInfoList.findWebUrl(model, functionName);
    }

    /* ===== モデル・タイプ判定 ===== */

    public CameraType getCameraModel(String version) {
        // NONE is the fallback when the name matches none of the five strings. The comparison is
        // case-sensitive, so for example "savona" yields NONE.
        CameraType type = CameraType.NONE;

        // Resolves the name through getDeviceModelName, which is the registry's camera protocol.
        // getDeviceModel below uses getCameraModelName, the wireless protocol, with an otherwise
        // identical string-to-type mapping.
        String model = getDeviceModelName(version);

        if (model.equals("Andromeda")) {
            type = CameraType.ANDROMEDA;
        } else if (model.equals("Savona")) {
            type = CameraType.SAVONA;
        } else if (model.equals("Mexi")) {
            type = CameraType.MEXI;
        } else if (model.equals("SavonaAr")) {
            type = CameraType.SAVONA_AR;
        } else if (model.equals("PTP-IP")) {
            type = CameraType.PTP_IP;
        }

        return type;
    }

    public CameraType getDeviceModel(String version) {
        CameraType type = CameraType.NONE;

        String model = getCameraModelName(version);

        if (model.equals("Andromeda")) {
            type = CameraType.ANDROMEDA;
        } else if (model.equals("Savona")) {
            type = CameraType.SAVONA;
        } else if (model.equals("Mexi")) {
            type = CameraType.MEXI;
        } else if (model.equals("SavonaAr")) {
            type = CameraType.SAVONA_AR;
        } else if (model.equals("PTP-IP")) {
            type = CameraType.PTP_IP;
        }

        return type;
    }

    public String getCameraModelName(String version) {
        return proxy.getWirelessProtocol(version);
    }

    public String getDeviceModelName(String version) {
        return proxy.getCameraProtocol(version);
    }

    public String getWirelessAdapterType(String version) {
        return proxy.getWirelessDeviceType(version);
    }

    public String getDeviceProperty(String version) {
        return proxy.getDeviceType(version);
    }

    public String getPlanningMetadataType(String version) {
        return proxy.getPlanningMetadataType(version);
    }

    public String getDefaultAuthentication(String version) {
        return proxy.getDefaultAuthentication(version);
    }

    public String getLowerCaseModelName(String version) {
        return proxy.getLowerCaseModelName(version);
    }

    /**
     * This is true only for an exact "InternalWirelessAdapter" match, and the external check tests
     * its own string, so an unrecognised type makes both false.
     */
    public boolean isInternalWirelessAdapter(String version) {
        String modelType = getWirelessAdapterType(version);
        return modelType.equals("InternalWirelessAdapter");
    }

    public boolean isExternalWirelessAdapter(String version) {
        String modelType = getWirelessAdapterType(version);
        return modelType.equals("ExternalWirelessAdapter");
    }

    /**
     * The flag chooses the lookup: true reads getCameraModelName and false reads
     * getDeviceModelName. The result must equal "Savona" exactly, so "SavonaAr" does not count.
     */
    public boolean isSavonaModel(String version, boolean isCameraVersion) {
        if (isCameraVersion) {
            return getCameraModelName(version).equals("Savona");
        } else {
            return getDeviceModelName(version).equals("Savona");
        }
    }

    /**
     * Follows the same pattern for "SavonaAr": when isWlmVersion is true it reads
     * getCameraModelName.
     */
    public boolean isSavonaArModel(String version, boolean isWlmVersion) {
        if (isWlmVersion) {
            return getCameraModelName(version).equals("SavonaAr");
        } else {
            return getDeviceModelName(version).equals("SavonaAr");
        }
    }

}
