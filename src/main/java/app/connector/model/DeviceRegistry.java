/*
 * Parses two comma-separated model tables, one for wireless modules and one for camera devices,
 * into lookup maps once at construction, and answers capability questions about a model name
 * against them. Each table entry becomes a DeviceModelInfo that can be found under both its model
 * name and its prototype name, and each one carries lists of functions grouped by minimum version.
 * Public queries choose a table, either through an isWireless flag or a fixed choice, and resolve
 * the name through findModel. When the model is absent they fall back to false, an empty string or
 * the input name. The maps are assigned only during construction and are not modified afterwards.
 */
package app.connector.model;

import app.connector.model.DeviceFeatures.RecorderFeatures;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceRegistry {
    private static final Logger LOG = LoggerFactory.getLogger(DeviceRegistry.class);

    /**
     * Keyed by both model name and prototype name, so two keys can point to the same
     * DeviceModelInfo instance.
     */
    private Map<String, DeviceModelInfo> cameraModels;
    /**
     * The raw table text is kept as given; parsing reads it once, through loadTables.
     */
    private final String cameraData;
    /**
     * Filled by the same parseTable rules as cameraModels but from the wireless table text; a name
     * can appear in both maps.
     */
    private Map<String, DeviceModelInfo> wirelessModels;
    private final String wirelessData;

    /**
     * All of its state is fixed at construction except versionFunctions, which parseTable fills
     * through addVersionFunction before the object is put into a map.
     */
    private static class DeviceModelInfo {
        private final String deviceType;
        private final boolean defaultAuthentication;
        private final String modelName;
        private final String planningMetadataType;
        private final String protocol;

        /**
         * Maps a minimum-version key such as "2" to the functions available from that version.
         * LinkedHashMap keeps table order, so supportsFunction and getFeatureFlags scan entries in
         * the order they were listed.
         */
        private final Map<String, List<String>> versionFunctions;

        DeviceModelInfo(DeviceModelRecord deviceModelRecord) {
            modelName = deviceModelRecord.getModelName();
            String modelNamePrototype = deviceModelRecord.getModelNamePrototype();
            protocol = deviceModelRecord.getProtocol();
            deviceType = deviceModelRecord.getDeviceType();
            planningMetadataType = deviceModelRecord.getPlanningMetadataType();
            defaultAuthentication = deviceModelRecord.isDefaultAuthentication();
            versionFunctions = new LinkedHashMap();
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getModelName() {
            return modelName;
        }

        public String getPlanningMetadataType() {
            return planningMetadataType;
        }

        public String getProtocol() {
            return protocol;
        }

        public boolean isDefaultAuthentication() {
            return defaultAuthentication;
        }

        // Compares only the first digit found in the version string.
        private boolean matchesVersion(String currentVersion, String requiredVersion) {
            // Example: a current version of "V3.01" with a required "2" takes first digit 3, and 3
            // >= 2 gives true, while "1.9" gives 1 < 2 and so false. "10.0" compares as 1. A
            // version with no digit gives false without parsing requiredVersion; otherwise a
            // required value that is not an integer throws NumberFormatException.
            Matcher matcher = Pattern.compile("\\d").matcher(currentVersion);
            return matcher.find() && Integer.parseInt(matcher.group()) >= Integer.parseInt(requiredVersion);
        }

        /**
         * Returns true as soon as any entry whose version matches lists the function. A matching
         * entry that lacks the function leaves supported false and the scan continues. Example:
         * with entries 1:[A] and 2:[B], version "2.0" and function B, entry 1 matches but lacks B,
         * then entry 2 matches and holds B, giving true.
         */
        public boolean supportsFunction(String currentVersion, String function) {
            LOG.debug("version = " + currentVersion + " function = " + function);
            boolean supported = false;
            for (Map.Entry<String, List<String>> entry : versionFunctions.entrySet()) {
                String minVersion = entry.getKey();
                List<String> availableFunctions = entry.getValue();
                LOG.debug("optionVersion=" + minVersion);
                if (matchesVersion(currentVersion, minVersion)) {
                    supported = availableFunctions.contains(function);
                }
                if (supported) {
                    break;
                }
            }
            LOG.debug(supported ? "true" : "false");
            return supported;
        }

        /**
         * A repeated key appends to the existing list, so "2:A" followed by "2:B" yields 2 -> [A,
         * B], and a duplicate function is stored twice. The put is needed only when the key is
         * new, because an existing list is updated in place.
         */
        public void addVersionFunction(String minVersion, String function) {
            LOG.debug("version = " + minVersion + " function = " + function);
            List<String> functions;
            if (versionFunctions.containsKey(minVersion)) {
                LOG.debug("add");
                functions = versionFunctions.get(minVersion);
            } else {
                LOG.debug("new");
                functions = new ArrayList();
            }
            functions.add(function);
            versionFunctions.put(minVersion, functions);
        }

        /**
         * Unlike supportsFunction, every matching entry contributes here. Example: entries
         * 1:[AUDIO_LEVEL_METER] and 2:[CONSTANT_REC_CONTROL] both set their flags for version
         * "2.x". Flags are only switched on, never off, and function names other than the four
         * checked are ignored.
         */
        public RecorderFeatures getFeatureFlags(String currentVersion) {
            RecorderFeatures recorderFeatures = new RecorderFeatures();
            for (Map.Entry<String, List<String>> entry : versionFunctions.entrySet()) {
                String minVersion = entry.getKey();
                List<String> functions = entry.getValue();
                if (matchesVersion(currentVersion, minVersion)) {
                    if (functions.contains("ADD_ESSENCE_MARK")) {
                        recorderFeatures.setAddEssenceMarkStatic(true);
                    }
                    if (functions.contains("CONSTANT_REC_CONTROL")) {
                        recorderFeatures.setConstantRecControl(true);
                    }
                    if (functions.contains("POWER_SUPPLY_INFORMATION")) {
                        recorderFeatures.setPowerSupplyInformation(true);
                    }
                    if (functions.contains("AUDIO_LEVEL_METER")) {
                        recorderFeatures.setAudioLevelMeter(true);
                    }
                }
            }
            return recorderFeatures;
        }
    }

    /**
     * A mutable holder for the six scalar fields of one parsed entry, which parseTable fills and
     * passes to DeviceModelInfo. Strings start empty and the flag starts false. Because it is a
     * non-static inner class, each instance is tied to a DeviceRegistry.
     */
    private class DeviceModelRecord {
        private boolean defaultAuthentication;
        private String deviceType = "";
        private String modelName = "";
        private String modelNamePrototype = "";
        private String planningMetadataType = "";
        private String protocol = "";

        /**
         * Keeps equals symmetric, because the other object must also accept this type before
         * fields are compared.
         */
        protected boolean canEqual(Object other) {
            return other instanceof DeviceModelRecord;
        }

        /**
         * Two records are equal when defaultAuthentication and all five strings match, with a null
         * string equal only to null; each mismatch falls through to a false return.
         */
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (!(other instanceof DeviceModelRecord)) {
                return false;
            }
            DeviceModelRecord deviceModelRecord = (DeviceModelRecord) other;
            if (deviceModelRecord.canEqual(this) && isDefaultAuthentication() == deviceModelRecord.isDefaultAuthentication()) {
                String ownModelName = modelName;
                String otherModelName = deviceModelRecord.modelName;
                if (ownModelName != null ? ownModelName.equals(otherModelName) : otherModelName == null) {
                    String ownModelNamePrototype = modelNamePrototype;
                    String otherModelNamePrototype = deviceModelRecord.modelNamePrototype;
                    if (ownModelNamePrototype != null ? ownModelNamePrototype.equals(otherModelNamePrototype) : otherModelNamePrototype == null) {
                        String ownProtocol = protocol;
                        String otherProtocol = deviceModelRecord.protocol;
                        if (ownProtocol != null ? ownProtocol.equals(otherProtocol) : otherProtocol == null) {
                            String ownDeviceType = deviceType;
                            String otherDeviceType = deviceModelRecord.deviceType;
                            if (ownDeviceType != null ? ownDeviceType.equals(otherDeviceType) : otherDeviceType == null) {
                                String ownPlanningMetadataType = planningMetadataType;
                                String otherPlanningMetadataType = deviceModelRecord.planningMetadataType;
                                if (ownPlanningMetadataType == null) {
                                    if (otherPlanningMetadataType == null) {
                                        return true;
                                    }
                                } else if (ownPlanningMetadataType.equals(otherPlanningMetadataType)) {
                                    return true;
                                }
                                return false;
                            }
                        }
                    }
                }
                return false;
            }
            return false;
        }

        public int hashCode() {
            // Mixes the fields in the same order that equals checks them, using 79 or 97 for the
            // flag, 43 for a null string and 59 as the multiplier, so equal records always produce
            // equal hashes.
            int result = isDefaultAuthentication() ? 79 : 97;
            String ownModelName = modelName;
            int planningMetadataTypeHash = 43;
            int hashWithModelName = ((result + 59) * 59) + (ownModelName == null ? 43 : ownModelName.hashCode());
            String ownModelNamePrototype = modelNamePrototype;
            int hashWithModelNamePrototype = (hashWithModelName * 59) + (ownModelNamePrototype == null ? 43 : ownModelNamePrototype.hashCode());
            String ownProtocol = protocol;
            int hashWithProtocol = (hashWithModelNamePrototype * 59) + (ownProtocol == null ? 43 : ownProtocol.hashCode());
            String ownDeviceType = deviceType;
            int hashWithDeviceType = (hashWithProtocol * 59) + (ownDeviceType == null ? 43 : ownDeviceType.hashCode());
            String ownPlanningMetadataType = planningMetadataType;
            int hashBeforePlanningMetadataType = hashWithDeviceType * 59;
            if (ownPlanningMetadataType != null) {
                planningMetadataTypeHash = ownPlanningMetadataType.hashCode();
            }
            return hashBeforePlanningMetadataType + planningMetadataTypeHash;
        }

        public String toString() {
            return "modelName = " + modelName + " ,modelNamePrototype = " + modelNamePrototype + " ,protocol = " + protocol + " ,deviceType = " + deviceType + " ,planningMetadataType = " + planningMetadataType + " ,defaultAuthentication = " + defaultAuthentication;
        }

        public void setDefaultAuthentication(boolean defaultAuthentication) {
            this.defaultAuthentication = defaultAuthentication;
        }

        public boolean isDefaultAuthentication() {
            return defaultAuthentication;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getModelName() {
            return modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public void setModelNamePrototype(String modelNamePrototype) {
            this.modelNamePrototype = modelNamePrototype;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getModelNamePrototype() {
            return modelNamePrototype;
        }

        public void setPlanningMetadataType(String planningMetadataType) {
            this.planningMetadataType = planningMetadataType;
        }

        public String getPlanningMetadataType() {
            return planningMetadataType;
        }

        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }

        public String getProtocol() {
            return protocol;
        }
    }

    /**
     * Both tables are parsed right away, so malformed table text makes the constructor throw, and
     * a null table string throws NullPointerException from replaceAll.
     */
    public DeviceRegistry(String wirelessData, String cameraData) {
        this.wirelessData = wirelessData;
        this.cameraData = cameraData;
        loadTables();
    }

    private void loadTables() {
        wirelessModels = parseTable(wirelessData);
        cameraModels = parseTable(cameraData);
    }

    // Entries look like "[modelName,prototype,protocol,deviceType,planningMetadataType,defaultAuth,version:function,...]".
    private Map<String, DeviceModelInfo> parseTable(String data) {
        // All Unicode separator characters are stripped first, so names and functions cannot
        // contain spaces. Entries are split on "]," and the leading '[' is cut off, as is the last
        // entry's closing ']'. An entry with fewer than six fields throws
        // ArrayIndexOutOfBoundsException.
        HashMap models = new HashMap();
        // Example: "[M1,P1,proto,cam,PMW,true,2:X],[M2,P2,proto,cam,,false]" gives
        // "[M1,P1,proto,cam,PMW,true,2:X" and "[M2,P2,proto,cam,,false]", which the next line
        // turns into field arrays.
        for (String entry : data.replaceAll("\\p{Z}", "").split("],")) {
            // String.split drops trailing empty strings, so an entry that ends in empty fields
            // loses them; an entry whose last scalar fields are empty can therefore come out
            // shorter than six fields.
            String[] fields = entry.substring(1).replaceFirst("]$", "").split(",");
            DeviceModelRecord modelRecord = new DeviceModelRecord();
            modelRecord.setModelName(fields[0]);
            modelRecord.setModelNamePrototype(fields[1]);
            modelRecord.setProtocol(fields[2]);
            modelRecord.setDeviceType(fields[3]);
            modelRecord.setPlanningMetadataType(fields[4]);
            // Only the exact lowercase text "true" enables default authentication; "True" or any
            // other value gives false.
            modelRecord.setDefaultAuthentication(fields[5].equals("true"));
            DeviceModelInfo modelInfo = new DeviceModelInfo(modelRecord);
            // Fields from the seventh onward are version:function pairs. "2:X" adds X under key
            // "2", and a field with no colon adds an empty function name under the whole field.
            for (int i = 6; i < fields.length; i++) {
                String[] versionFunction = fields[i].split(":");
                modelInfo.addVersionFunction(versionFunction[0], versionFunction.length > 1 ? versionFunction[1] : "");
            }
            // The first entry to claim a name keeps it, and a later entry with the same model or
            // prototype name is not stored under that name. Empty names never become keys, so
            // "M1,,..." is reachable only as M1, and an entry with both names empty is dropped.
            if (!models.containsKey(modelRecord.getModelName()) && !modelRecord.getModelName().isEmpty()) {
                models.put(modelRecord.getModelName(), modelInfo);
            }
            if (!models.containsKey(modelRecord.getModelNamePrototype()) && !modelRecord.getModelNamePrototype().isEmpty()) {
                models.put(modelRecord.getModelNamePrototype(), modelInfo);
            }
        }
        return models;
    }

    /**
     * An unknown model logs a warning that names the chosen table, and returns false without any
     * version check.
     */
    public boolean supportsFunction(boolean isWireless, String deviceModel, String version, String function) {
        DeviceModelInfo modelInfo = findModel(deviceModel, isWireless);
        if (modelInfo != null) {
            return modelInfo.supportsFunction(version, function);
        }
        LOG.warn("not " + (isWireless ? "WirelessModule" : "CameraDevice") + " -> " + deviceModel);
        return false;
    }

    /**
     * Searches only the camera table, while getWirelessDeviceType is the wireless counterpart;
     * both return "" for an unknown model and do not log.
     */
    public String getDeviceType(String deviceModel) {
        DeviceModelInfo modelInfo = findModel(deviceModel, false);
        return modelInfo != null ? modelInfo.getDeviceType() : "";
    }

    public String getWirelessDeviceType(String deviceModel) {
        DeviceModelInfo modelInfo = findModel(deviceModel, true);
        return modelInfo != null ? modelInfo.getDeviceType() : "";
    }

    /**
     * Unlike the device-type lookups, a missing model is logged before "" is returned.
     */
    public String getWirelessProtocol(String deviceModel) {
        DeviceModelInfo modelInfo = findModel(deviceModel, true);
        if (modelInfo != null) {
            return modelInfo.getProtocol();
        }
        LOG.warn("not WirelessModule -> " + deviceModel);
        return "";
    }

    /**
     * The result depends only on four fixed, case-sensitive name prefixes and ignores both tables.
     * A model can therefore count as a planning model without being listed, or be listed without
     * counting as one.
     */
    public boolean isPlanningModel(String deviceModel) {
        if (deviceModel == null || deviceModel.isEmpty()) {
            return false;
        }
        return deviceModel.startsWith("PMW") || deviceModel.startsWith("PXW") || deviceModel.startsWith("PDW") || deviceModel.startsWith("CBK");
    }

    public boolean isCameraModel(String deviceModel) {
        return findModel(deviceModel, false) != null;
    }

    public boolean isWirelessModel(String deviceModel) {
        return findModel(deviceModel, true) != null;
    }

    public String getCameraProtocol(String deviceModel) {
        DeviceModelInfo modelInfo = findModel(deviceModel, false);
        if (modelInfo != null) {
            return modelInfo.getProtocol();
        }
        LOG.warn("not CameraDevice -> " + deviceModel);
        return "";
    }

    /**
     * Compares the entry's planningMetadataType field with "PMW" exactly. That field is never null
     * after parsing, so the equals call is safe to make, and an unknown model gives false.
     */
    public boolean isPmwMetadata(String deviceModel, boolean isWireless) {
        DeviceModelInfo modelInfo = findModel(deviceModel, isWireless);
        return modelInfo != null && modelInfo.getPlanningMetadataType().equals("PMW");
    }

    /**
     * Reads from the camera table only; an unknown model gives "" without a warning.
     */
    public String getPlanningMetadataType(String deviceModel) {
        String planningMetadataType = "";
        DeviceModelInfo modelInfo = findModel(deviceModel, false);
        if (modelInfo != null) {
            String modelType = modelInfo.getPlanningMetadataType();
            LOG.debug("planningMetadataType = " + modelType);
            planningMetadataType = modelType;
        }
        return planningMetadataType;
    }

    /**
     * An unknown model gets a freshly constructed RecorderFeatures on which no setter has been
     * called.
     */
    public RecorderFeatures getFeatureFlags(String deviceModel, String version, boolean isWireless) {
        RecorderFeatures recorderFeatures = new RecorderFeatures();
        DeviceModelInfo modelInfo = findModel(deviceModel, isWireless);
        return modelInfo == null ? recorderFeatures : modelInfo.getFeatureFlags(version);
    }

    /**
     * Returns null both for unknown names and for a null name, because parseTable never stores a
     * null key.
     */
    private DeviceModelInfo findModel(String deviceModel, boolean isWireless) {
        Map<String, DeviceModelInfo> lookupTable = isWireless ? wirelessModels : cameraModels;
        if (lookupTable.containsKey(deviceModel)) {
            return lookupTable.get(deviceModel);
        }
        return null;
    }

    private boolean hasDefaultAuthentication(String deviceModel, boolean isWireless) {
        DeviceModelInfo modelInfo = findModel(deviceModel, isWireless);
        if (modelInfo == null) {
            return false;
        }
        return modelInfo.isDefaultAuthentication();
    }

    /**
     * Maps a prototype name to its entry's model name, and returns an unknown name unchanged,
     * including null.
     */
    public String getModelName(String deviceModel, boolean isWireless) {
        DeviceModelInfo modelInfo = findModel(deviceModel, isWireless);
        return modelInfo != null ? modelInfo.getModelName() : deviceModel;
    }

    /**
     * The wireless table is checked first, so a name present with default authentication in both
     * tables takes the wireless entry's model name. Example: looking up prototype P1 of an entry
     * M1 flagged true gives "m1". A model without the flag in either table gives "".
     */
    public String getLowerCaseModelName(String deviceModel) {
        String defaultName = "";
        if (deviceModel == null) {
            return "";
        }
        if (isWirelessModel(deviceModel) && hasDefaultAuthentication(deviceModel, true)) {
            defaultName = getModelName(deviceModel, true);
        } else if (isCameraModel(deviceModel) && hasDefaultAuthentication(deviceModel, false)) {
            defaultName = getModelName(deviceModel, false);
        }
        return defaultName.toLowerCase();
    }

    /**
     * Returns the same fixed value for a model found with default authentication in either table,
     * checking the wireless table first, and returns "" for null, unknown or unflagged models.
     */
    public String getDefaultAuthentication(String deviceModel) {
        if (deviceModel == null) {
            return "";
        }
        if (isWirelessModel(deviceModel) && hasDefaultAuthentication(deviceModel, true)) {
            return "admin";
        }
        if (!isCameraModel(deviceModel) || !hasDefaultAuthentication(deviceModel, false)) {
            return "";
        }
        return "admin";
    }
}
