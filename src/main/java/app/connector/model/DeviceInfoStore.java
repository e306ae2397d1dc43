/*
 * Keeps one process-wide set of DeviceInfo records keyed by model name and serial number, and
 * saves them as a JSON document holding a version and a deviceList array. The map is the working
 * copy: addDevice, removeDevice, clearDevices and getDevice touch only the map. toJsonString
 * rebuilds deviceList from the map before it serializes. loadJsonData goes the other way,
 * replacing the document and rebuilding the map from its deviceList.
 */
package app.connector.model;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceInfoStore extends JsonHelper {
    private static final Logger log = LoggerFactory.getLogger(DeviceInfoStore.class);
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static DeviceInfoStore instance = null;
    /**
     * Serialized form; its deviceList is stale until updateDeviceListJson runs.
     */
    private JSONObject json;
    private Map<String, DeviceInfo> devices;

    private DeviceInfoStore() {
        log.debug("Constructor");
        this.json = new JSONObject();
        putValue(this.json, "version", "1.10");
        putValue(this.json, "deviceList", new JSONArray());
        this.devices = new HashMap<String, DeviceInfo>();
    }

    private boolean containsDevice(String modelName, String serialNumber) {
        String key = makeKey(modelName, serialNumber);
        if (this.devices.containsKey(key)) {
            return true;
        }
        return false;
    }

    /**
     * Replaces deviceList from the map. Entries follow HashMap iteration order, not insertion
     * order, and an empty map writes an empty array.
     */
    private void updateDeviceListJson() {
        JSONObject jobj;
        JSONArray jarray = new JSONArray();
        if (!this.devices.isEmpty()) {
            for (Map.Entry<String, DeviceInfo> entry : this.devices.entrySet()) {
                DeviceInfo deviceInfo = entry.getValue();
                jobj = new JSONObject();
                putValue(jobj, "modelName", deviceInfo.getModelName());
                putValue(jobj, "serialNumber", deviceInfo.getSerialNumber());
                putValue(jobj, "userName", deviceInfo.getUserName());
                putValue(jobj, "password", deviceInfo.getPassword());
                putValue(jobj, "userConnected", deviceInfo.isUserConnected());
                putValue(jobj, "fingerPrint", deviceInfo.getFingerPrint());
                addToArray(jarray, jobj);
            }
        } else {
            log.debug("Empty");
        }
        log.debug("connectDeviceInfoToJson count=" + jarray.length());
        putValue(this.json, "deviceList", jarray);
    }

    public static DeviceInfoStore getInstance() {
        if (instance == null) {
            instance = new DeviceInfoStore();
        }
        return instance;
    }

    /**
     * Builds a new map and swaps it in, discarding devices added earlier; loaded entries with the
     * same model and serial collapse to the last one.
     */
    private void loadDevicesFromJson() {
        Map<String, DeviceInfo> map = new HashMap<String, DeviceInfo>();
        JSONArray jsonArray = getArraySafe(this.json, "deviceList");

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = getObjectAt(jsonArray, i);

            String modelName = getStringSafe(jsonObject, "modelName");
            String serialNumber = getStringSafe(jsonObject, "serialNumber");
            String userName = getStringSafe(jsonObject, "userName");
            String password = getStringSafe(jsonObject, "password");
            boolean userConnected = getBooleanSafe(jsonObject, "userConnected");
            String fingerPrint = getStringSafe(jsonObject, "fingerPrint");

            DeviceInfo deviceInfo = new DeviceInfo(modelName, serialNumber, userName, password, userConnected, fingerPrint);
            String key = makeKey(modelName, serialNumber);
            map.put(key, deviceInfo);
        }
        this.devices = map;
        if (map.isEmpty()) {
            log.debug("ConnectDeviceInfoMap Empty!!");
        }
    }

    /**
     * A device with the same model and serial replaces the earlier one; the result is always true.
     */
    public boolean addDevice(String modelName, String serialNumber, String userName, String password, boolean userConnected, String fingerPrint) {
        DeviceInfo device = new DeviceInfo(modelName, serialNumber, userName, password, userConnected, fingerPrint);
        String key = makeKey(modelName, serialNumber);
        this.devices.put(key, device);
        return true;
    }

    /**
     * def is passed to parseObjectOr as the fallback document when jsonData yields no object.
     */
    public void loadJsonData(String jsonData) {
        log.debug("setJsonData");
        JSONObject def = new JSONObject();
        putValue(def, "version", "1.10");
        putValue(def, "deviceList", new JSONArray());
        this.json = parseObjectOr(jsonData, def);
        loadDevicesFromJson();
    }

    /**
     * Clears only the map; the JSON keeps its old list until the next toJsonString.
     */
    public void clearDevices() {
        this.devices = new HashMap<>();
    }

    public String toJsonString() {
        updateDeviceListJson();
        return this.json.toString();
    }

    public DeviceInfo getDevice(String modelName, String serialNumber) {
        if (!containsDevice(modelName, serialNumber)) {
            log.debug("not found");
            return null;
        }
        String key = makeKey(modelName, serialNumber);
        return this.devices.get(key);
    }

    public void removeDevice(String modelName, String serialNumber) {
        this.devices.remove(makeKey(modelName, serialNumber));
    }

    /**
     * Key is the model, an underscore, then the serial: ("X", "123") gives "X_123", and a null
     * part appears as "null" through string concatenation.
     */
    private String makeKey(String modelName, String serialNumber) {
        return modelName + "_" + serialNumber;
    }
}
