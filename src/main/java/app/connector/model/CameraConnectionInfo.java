package app.connector.model;

import java.util.List;
import java.util.Map;

import app.util.AppConstants.ConnectionState;
import app.util.CameraType;
import app.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Defines a camera's connection properties.
 *
 */

public class CameraConnectionInfo {
    /**
     * Class-wide logger shared by all instances.
     */
    private static final Logger logger = LoggerFactory.getLogger(CameraConnectionInfo.class);
    private String modelName;
    private ConnectionState connectionState;
    private ConnectedDeviceInfo primaryDevice;
    private ConnectedDeviceInfo secondaryDevice;
    private boolean enabled;
    private boolean autoReconnect;
    /**
     * Resolved once at construction; later changes to the singleton reference are not picked up.
     */
    private DeviceInfoManager deviceNameResolver;


    /**
     * Methods that read only the primary or only the secondary device need that device to be
     * non-null.
     */
    public CameraConnectionInfo(String modelName,
                                ConnectionState connectionState,
                                ConnectedDeviceInfo primaryDevice,
                                ConnectedDeviceInfo secondaryDevice,
                                boolean enabled,
                                boolean autoReconnect
    ) {
        this.modelName = modelName;
        this.connectionState = connectionState;
        this.primaryDevice = primaryDevice;
        this.secondaryDevice = secondaryDevice;
        this.enabled = enabled;
        this.autoReconnect = autoReconnect;
        this.deviceNameResolver = DeviceInfoManager.getInstance();
    }

    /**
     * Returns the camera connection method
     *
     * @return true if PTP/IP , false if other connection method
     */
    public boolean isPtpIp() {
        // Looks only at the primary device, unlike isPtpIpDevice, which can check either one.
        return primaryDevice.getConnectionMode() == CameraType.PTP_IP;
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public boolean isRetrying() {
        return ConnectionState.RETRYING.equals(connectionState);
    }

    /**
     * returns the support for the safe file upload directory
     *
     * @return true, if the safe file upload directory is supported
     */
    public boolean supportsSafeFileUploadDirectory() {
        return primaryDevice.getDeviceFeatures().getServiceFeatures().getSafeFileUploadDirectory();
    }

    /**
     * returns the support for remote device settings
     *
     * @return true, if remote device settings are supported
     */
    public boolean supportsRemoteSetting() {
        return primaryDevice.getDeviceFeatures().getServiceFeatures().getSetting();
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Checks the wireless adapter of the primary device.
     *
     * @return false, if the adapter is CBK-WA100 or CBK-WA101 with version 1.05 or 1.06
     */
    public boolean isWirelessModuleVersionOk() {

        String deviceName = primaryDevice.getBrand();
        // Trimmed so trailing whitespace does not defeat the exact match against "1.05" or "1.06".
        String version = primaryDevice.getSerialNumber().trim();
        logger.debug("isWirelessModuleVersionCheck modelName=" + deviceName + " version=" + version);
        return !(("CBK-WA100".equals(deviceName) || "CBK-WA101".equals(deviceName)) &&
                ("1.05".equals(version) || "1.06".equals(version)));
    }

    public ConnectedDeviceInfo getSecondaryDevice() {
        return secondaryDevice;
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public String getModelName() {
        return modelName;
    }

    /**
     * Retrieves the serial number of the requested device.
     *
     * @param isPrimary true, if the requested device is primary.
     * @return serial number of the requested device, or "-" for a MeXi model
     */
    public String getSerialNumber(boolean isPrimary) {
        // MeXi devices show "-" instead of a value.
        if (isMexiModel(isPrimary)) {
            return "-";
        }
        return isPrimary ? primaryDevice.getFirmwareVersion() : secondaryDevice.getFirmwareVersion();
    }

    public ConnectedDeviceInfo getPrimaryDevice() {
        return primaryDevice;
    }

    /**
     * Checks whether the device is MeXi device or not
     *
     * @param isPrimary - true, to check the primary device
     * @return - true, if there is a Mexi device
     */
    boolean isMexiModel(boolean isPrimary) {
        return isPrimary ?
                primaryDevice.getConnectionMode() == CameraType.MEXI :
                secondaryDevice.getConnectionMode() == CameraType.MEXI;
    }

    /**
     * Check whether the connection is established through ANDROMEDA
     *
     * @return true, if connected through ANDROMEDA
     */
    boolean isAndromeda() {
        return secondaryDevice.getConnectionMode() == CameraType.ANDROMEDA;
    }

    /**
     * it checks whether the device supports the audio level meter or not
     *
     * @return - true, if the device supports the audio level meter
     */
    public boolean supportsAudioLevelMeter() {
        boolean isAudioLevelMeterSupported = secondaryDevice.getDeviceFeatures()
                .getRecorderFeatures()
                .getAudioLevelMeter();
        return isAudioLevelMeterSupported;
    }

    /**
     * Checks whether the device takes edited NRT metadata of its clips (put NRT data)
     *
     * @param isPrimary - true, to check the primary device
     * @return True, if the device takes NRT metadata
     */
    public boolean supportsPutNrtData(boolean isPrimary) {
        return isPrimary ?
                primaryDevice.getDeviceFeatures().getServiceFeatures().getPutNrtData() :
                secondaryDevice.getDeviceFeatures().getServiceFeatures().getPutNrtData();
    }

    /**
     * Checks whether model is SavonaAr or not
     *
     * @param isPrimary - true, to check the primary device
     * @return True, if model is SavonaAr
     */
    public boolean isSavonaAr(boolean isPrimary) {
        return isPrimary ?
                primaryDevice.getConnectionMode() == CameraType.SAVONA_AR :
                secondaryDevice.getConnectionMode() == CameraType.SAVONA_AR;
    }

    /**
     * Checks whether model is Savona or not
     *
     * @param isPrimary - true, to check the primary device
     * @return True, if model is Savona
     */
    public boolean isSavona(boolean isPrimary) {
        return isPrimary ?
                primaryDevice.getConnectionMode() == CameraType.SAVONA :
                secondaryDevice.getConnectionMode() == CameraType.SAVONA;
    }

    /**
     * checks whether the primary device supports clip delete
     *
     * @return - True, if clip delete is supported
     */
    public boolean supportsClipDelete() {
        boolean isClipDeleteSupported = primaryDevice.getDeviceFeatures()
                .getServiceFeatures()
                .getClipDelete();
        return isClipDeleteSupported;
    }

    /**
     * Checks whether the primary device supports clip rename.
     *
     * @return isClipRenameSupported - true, if the primary device supports clip rename.
     */
    public boolean supportsClipRename() {
        boolean isClipRenameSupported = primaryDevice.getDeviceFeatures().getServiceFeatures().getClipRename();
        return isClipRenameSupported;
    }

    /**
     * @return True, if the connection status is set to connected.
     */
    public boolean isConnected() {
        return ConnectionState.CONNECTED.equals(connectionState);
    }


    public boolean isDeck() {
        // The resolver must return a non-null category for the secondary brand, since equals is
        // called on its result.
        return deviceNameResolver.getDeviceProperty(secondaryDevice.getBrand()).equals("Deck");
    }

    public boolean isDisconnected() {
        return ConnectionState.DISCONNECTED.equals(connectionState);
    }

    /**
     * it checks model is internal wireless only or not
     *
     * @return True, if primary device is internal wireless only
     */
    public boolean isInternalWirelessOnly() {
        // The primary device must use the internal adapter and be neither SavonaAr nor PTP/IP.
        return isInternalWirelessAdapter() && !isSavonaAr(true) && !isPtpIpDevice(true);
    }

    public boolean supportsEssenceMark() {
        // DPRO devices report essence mark support under camera features. All others report it under
        // connectivity features.
        if (isDpro()) {
            return secondaryDevice.getDeviceFeatures().getServiceFeatures().getAddEssenceMarkDynamic();
        } else
            return secondaryDevice.getDeviceFeatures().getRecorderFeatures().getAddEssenceMarkStatic();
    }

    public boolean isExternalWirelessAdapter() {
        return
                deviceNameResolver.getWirelessAdapterType(primaryDevice.getBrand())
                        .equals("ExternalWirelessAdapter");
    }

    /**
     * Checks whether the primary device supports file transfer or not
     *
     * @return True, if file transfer is supported
     */
    public boolean supportsFileTransfer() {
        boolean isFileTransferSupported = primaryDevice.getDeviceFeatures()
                .getServiceFeatures()
                .getFileTransfer();
        return isFileTransferSupported;
    }

    /**
     * Checks whether the primary device supports the general directory.
     *
     * @return True, if the general directory is supported
     */
    public boolean supportsGeneralDirectory() {
        boolean isNfcSupported = primaryDevice.getDeviceFeatures()
                .getServiceFeatures()
                .getGeneralDirectory();
        return isNfcSupported;
    }

    public boolean isInternalWirelessAdapter() {
        return deviceNameResolver.getWirelessAdapterType(primaryDevice.getBrand())
                .equals("InternalWirelessAdapter");

    }

    public boolean isMexi() {
        return primaryDevice.getConnectionMode() == CameraType.MEXI;
    }

    /**
     * Check the support for Monitoring2 on the secondary device.
     *
     * @return - True, if the Monitoring2 feature is supported.
     */

    public boolean supportsMonitoring2() {
        return secondaryDevice.getDeviceFeatures().getServiceFeatures().getMonitoring2Available();
    }

    /**
     * Check the support for planning metadata on the secondary device.
     *
     * @return True, if the planning metadata feature is supported.
     */
    public boolean supportsPlanningMetadata() {
        return secondaryDevice.getDeviceFeatures().getServiceFeatures().getPlanningMetadataEnable();
    }

    /**
     * check if the secondary device supports power supply information.
     *
     * @return True if power supply information is supported.
     */
    public boolean supportsPowerSupplyInformation() {
        boolean isPowerSupplyInformationSupported = secondaryDevice.getDeviceFeatures().getRecorderFeatures().getPowerSupplyInformation();
        return isPowerSupplyInformationSupported;
    }

    /**
     * @return True, if the primary device takes NRT metadata (put NRT data).
     */
    public boolean supportsPutNrtData() {
        return primaryDevice.getDeviceFeatures().getServiceFeatures().getPutNrtData();
    }

    public String getSerialNumberLabel(boolean isPrimary) {
        if (isMexiModel(isPrimary)) {
            return "SN:-";
        }
        // Reads the same field as getSerialNumber, so the label and the plain value stay
        // consistent.
        return isPrimary ? "SN:" + primaryDevice.getFirmwareVersion() : "SN:" + secondaryDevice.getFirmwareVersion();
    }


    /**
     * Get the user visible name.
     *
     * @param isPrimary true, for the primary device
     * @return the friendly name of the camera.
     */
    public String getDisplayName(boolean isPrimary) {
        String retname = "";

        // An empty model name falls back to the brand. A null model name throws.
        if (isPrimary) {
            retname = primaryDevice.getModelName();
            if (retname.equals("")) {
                retname = primaryDevice.getBrand();
            }
        } else {
            retname = secondaryDevice.getModelName();
            if (retname.equals("")) {
                retname = secondaryDevice.getBrand();
            }
        }

        return retname;
    }


    public String getDisplayModelName(boolean isPrimary) {
        String modelName;
        String brand;
        String modelNameResult;

        modelName = "";
        modelNameResult = "";

        // For MeXi or PTP/IP primaries the primary brand is returned even when isPrimary is false.
        if (this.isMexi() || this.isPtpIp()) {
            modelNameResult = this.primaryDevice.getBrand();
        } else {


            if (isPrimary) {
                modelName = primaryDevice.getModelName();
                brand = primaryDevice.getBrand();
            } else {
                modelName = secondaryDevice.getModelName();
                brand = secondaryDevice.getBrand();
            }

            // Only an empty model name triggers the lookup. Registered brands are shown as they
            // are. Otherwise a differing property is appended, e.g. brand "ABC-1" with property
            // "XYZ" gives "ABC-1 (XYZ)".
            if (modelName.equals("")) {
                if (deviceNameResolver.isDeviceRegistered(brand)) {
                    modelName = brand;
                } else {
                    String resultName = deviceNameResolver.getDeviceProperty(brand, isPrimary);
                    modelName = resultName;
                    if (!StringUtils.equalsNullSafe(modelName, brand)) {
                        modelName = brand + " (" + modelName + ")";
                    }
                }
            }

            modelNameResult = modelName;
        }

        return (modelNameResult);
    }


    String getFirmwareVersion(boolean isPrimary) {
        String modelName;
        String serialNumber;

        modelName = "";
        serialNumber = "";

        if (isPrimary) {
            modelName = primaryDevice.getBrand();
            serialNumber = primaryDevice.getSerialNumber();
        } else {
            modelName = secondaryDevice.getBrand();
            serialNumber = secondaryDevice.getSerialNumber();
        }

        // Returns "-" whenever the resolver reports the brand as connectable for this slot.
        // Otherwise the stored value is returned.
        if (deviceNameResolver.isDeviceConnectable(modelName, isPrimary)) {
            return ("-");
        }

        return (serialNumber);
    }


    boolean isPtpIpDevice(boolean isPrimary) {
        return isPrimary ?
                primaryDevice.getConnectionMode() == CameraType.PTP_IP :
                secondaryDevice.getConnectionMode() == CameraType.PTP_IP;
    }

    public boolean hasDevice() {
        // A secondary device with connection mode NONE counts as no device attached.
        return secondaryDevice.getConnectionMode() != CameraType.NONE;
    }


    public boolean isDpro() {
        return deviceNameResolver.getPlanningMetadataType(secondaryDevice.getBrand()).equals("DPRO");
    }

    public boolean isPdw () {

       String deviceName = deviceNameResolver.getPlanningMetadataType(secondaryDevice.getBrand());
       String pdwName = "PDW";

       return deviceName.equals(pdwName);
    }

    /**
     * Features are listed from the secondary device, while supportsFeature checks the primary one.
     */
    public List<String> getFeatureList() {
        return secondaryDevice.getDeviceFeatures().getServiceFeatures().getMonitoring2FunctionList();
    }

    public boolean supportsFeature(String featureName) {
        return primaryDevice.getDeviceFeatures().isEnabled(featureName);
    }

    String getCustomValue(boolean isPrimary, String key) {
        Map<String, String> properties = (isPrimary ? primaryDevice : secondaryDevice).getProperties();
        // An empty map gives "". A non-empty map without the key gives null from Map.get.
        if (properties.isEmpty()) {
            logger.debug("isEmpty");
            return "";
        }
        return properties.get(key);
    }

    public boolean matchesModelAndSerial(boolean isPrimary, String aModelName, String serialNumber) {
        String currentModelName;
        String currentSerialNumber;

        if (isPrimary) {
            currentModelName = primaryDevice.getBrand();
            currentSerialNumber = primaryDevice.getFirmwareVersion();
        } else {
            currentModelName = secondaryDevice.getBrand();
            currentSerialNumber = secondaryDevice.getFirmwareVersion();
        }

        // Both brand and serial value must match exactly, and the stored values must be non-null.
        return (currentModelName.equals(aModelName) && currentSerialNumber.equals(serialNumber));
    }
}
