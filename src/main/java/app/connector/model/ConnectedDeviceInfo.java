/*
 * Holds the identity of one connected device: brand, model name, firmware version and serial
 * number, plus its DeviceFeatures, its CameraType connection mode and a string-to-string property
 * map. Every constructor hands its arguments or defaults to initialize, so all fields are set in
 * one place. After construction, the setters can change any field except the features, and
 * putProperty writes straight into the shared property map.
 */
package app.connector.model;

import java.util.HashMap;
import java.util.Map;

import app.util.CameraType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Describes a connected device. The no-argument constructor gives empty strings, CameraType.NONE,
 * fresh features and an empty property map, so none of those are null.
 */
public class ConnectedDeviceInfo {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConnectedDeviceInfo.class);

    private String brand;
    private String modelName;
    private String firmwareVersion;
    private String serialNumber;
    private DeviceFeatures deviceFeatures;
    private CameraType connectionMode;
    private Map<String, String> properties;

    /**
     * The only constructor that takes a caller's DeviceFeatures. It is stored without a null
     * check, so a null here comes back as null from getDeviceFeatures.
     */
    public ConnectedDeviceInfo(String brand
            , String modelName
            , String firmwareVersion
            , String serialNumber
            , DeviceFeatures deviceFeatures
            , CameraType connectionMode
            , Map<String, String> properties
    ) {
        initialize(brand, modelName, firmwareVersion, serialNumber, deviceFeatures, connectionMode, properties);
    }

    public ConnectedDeviceInfo(String brand
            , String modelName
            , String firmwareVersion
            , String serialNumber
            , CameraType connectionMode
    ) {
        // Constructors without a features argument create an empty DeviceFeatures, so every
        // capability reads false.
        initialize(brand, modelName, firmwareVersion, serialNumber, new DeviceFeatures(), connectionMode, new HashMap<String, String>());
    }

    /**
     * Keeps the caller's map as the property store but gives an empty DeviceFeatures, as the
     * five-argument form does.
     */
    public ConnectedDeviceInfo(String brand
            , String modelName
            , String firmwareVersion
            , String serialNumber
            , CameraType connectionMode
            , Map<String, String> properties
    ) {
        initialize(brand, modelName, firmwareVersion, serialNumber, new DeviceFeatures(), connectionMode, properties);
    }

    public ConnectedDeviceInfo() {
        initialize("", "", "", "", new DeviceFeatures(), CameraType.NONE, new HashMap<String, String>());
    }

    /**
     * Assigns each field once from its arguments. The constructors differ only in the values they
     * pass in.
     */
    private void initialize(String brand
            , String modelName
            , String firmwareVersion
            , String serialNumber
            , DeviceFeatures deviceFeatures
            , CameraType connectionMode
            , Map<String, String> properties) {
        this.brand = brand;
        this.modelName = modelName;
        this.firmwareVersion = firmwareVersion;
        this.serialNumber = serialNumber;
        this.deviceFeatures = deviceFeatures;
        this.connectionMode = connectionMode;
        // The given map is stored as is, not copied. Later putProperty calls write into the
        // caller's map, and a null map makes them throw.
        this.properties = properties;
    }

    /**
     * None of the setters check their argument, so a null replaces the empty-string defaults.
     */
    public void setModelName(String newModelName) {
        modelName = newModelName;
    }

    public void setBrand(String newBrand) {
        brand = newBrand;
    }

    public String getBrand() {
        return brand;
    }

    public void setSerialNumber(String newSerialNumber) {
        serialNumber = newSerialNumber;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public Map<String, String> getProperties() {
        // Returns the live map, so changes made through it show up here.
        return properties;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setFirmwareVersion(String version) {
        firmwareVersion = version;
    }

    /**
     * Map.put semantics apply: an existing key gets the new value, so each key holds at most one
     * value.
     */
    public void putProperty(String key, String value) {
        properties.put(key, value);
    }

    public CameraType getConnectionMode() {
        return connectionMode;
    }

    public DeviceFeatures getDeviceFeatures() {
        return deviceFeatures;
    }

    public String getModelName() {
        return modelName;
    }

    /**
     * Takes null as well, unlike the no-argument constructor, which starts at CameraType.NONE.
     */
    public void setConnectionMode(CameraType connectionMode) {
        this.connectionMode = connectionMode;
    }

    /**
     * Swaps the map reference. A map taken earlier from getProperties stays detached and no longer
     * follows putProperty calls on this object.
     */
    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }
}
