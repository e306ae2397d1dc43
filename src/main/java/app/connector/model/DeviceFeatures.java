/*
 * Holds the capability flags reported for a device, split into a recorder group and a service
 * group, each a set of booleans with getters and setters that start false. The outer object
 * creates one instance of each group up front, so a fresh object's getters return usable groups
 * until a setter replaces them. isEnabled looks a service id up in the service group's upload map,
 * and toString flattens both groups into one line. No check ties one flag to another; each value
 * is whatever was last set.
 */
package app.connector.model;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceFeatures {
    /**
     * Created at construction so getRecorderFeatures works on a fresh object; setRecorderFeatures
     * swaps the whole group rather than copying flags into it.
     */
    private RecorderFeatures recorderFeatures = new RecorderFeatures();
    private ServiceFeatures serviceFeatures = new ServiceFeatures();

    /**
     * Returns the live group, not a copy, so setters called on the result change this object's
     * state directly.
     */
    public ServiceFeatures getServiceFeatures() {
        return this.serviceFeatures;
    }

    public RecorderFeatures getRecorderFeatures() {
        return this.recorderFeatures;
    }

    /**
     * Recorder-side flags; each field starts false and changes only through its own setter, so a
     * flag nobody set reads false.
     */
    public static class RecorderFeatures {
        private boolean addEssenceMarkStatic = false;
        private boolean constantRecControl = false;
        private boolean powerSupplyInformation = false;
        private boolean audioLevelMeter = false;

        public void setAddEssenceMarkStatic(boolean addEssenceMarkStatic) {
            this.addEssenceMarkStatic = addEssenceMarkStatic;
        }

        public void setAudioLevelMeter(boolean audioLevelMeter) {
            this.audioLevelMeter = audioLevelMeter;
        }

        public void setConstantRecControl(boolean constantRecControl) {
            this.constantRecControl = constantRecControl;
        }

        public void setPowerSupplyInformation(boolean powerSupplyInformation) {
            this.powerSupplyInformation = powerSupplyInformation;
        }

        public boolean getAddEssenceMarkStatic() {
            return addEssenceMarkStatic;
        }

        public boolean getAudioLevelMeter() {
            return audioLevelMeter;
        }

        public boolean getConstantRecControl() {
            return constantRecControl;
        }

        public boolean getPowerSupplyInformation() {
            return powerSupplyInformation;
        }
    }

    /**
     * Service-side flags plus two collections: a map from upload service ids to on/off and a list
     * of monitoring function names.
     */
    public static class ServiceFeatures {
        private boolean generalDirectory = false;
        private boolean safeFileUploadDirectory = false;
        private boolean planningMetadataEnable = false;
        /**
         * Keys are service ids in the form isEnabled receives them; a missing key and a false
         * value both make isEnabled return false.
         */
        private Map<String, Boolean> rxUploadServiceMap = new HashMap<String, Boolean>();
        private boolean fileTransfer = false;
        private boolean clipDelete = false;
        private boolean clipRename = false;
        private boolean proxyMediaFormat = false;
        private boolean putNrtData = false;
        private boolean setting = false;
        private boolean addEssenceMarkDynamic = false;
        private boolean monitoring2Available = false;
        /**
         * The default is an empty fixed-size list from Arrays.asList, so adding to it throws
         * UnsupportedOperationException; fill it through setMonitoring2FunctionList instead.
         */
        private List<String> monitoring2FunctionList = Arrays.asList(new String[0]);
        private boolean serviceLogAvailable = false;

        public void setAddEssenceMarkDynamic(boolean addEssenceMarkDynamic) {
            this.addEssenceMarkDynamic = addEssenceMarkDynamic;
        }

        public void setClipDelete(boolean clipDelete) {
            this.clipDelete = clipDelete;
        }

        public void setClipRename(boolean clipRename) {
            this.clipRename = clipRename;
        }

        public void setFileTransfer(boolean fileTransfer) {
            this.fileTransfer = fileTransfer;
        }

        public void setGeneralDirectory(boolean generalDirectory) {
            this.generalDirectory = generalDirectory;
        }

        public void setMonitoring2Available(boolean monitoring2Available) {
            this.monitoring2Available = monitoring2Available;
        }

        public void setPlanningMetadataEnable(boolean planningMetadataEnable) {
            this.planningMetadataEnable = planningMetadataEnable;
        }

        public void setProxyMediaFormat(boolean proxyMediaFormat) {
            this.proxyMediaFormat = proxyMediaFormat;
        }

        public void setPutNrtData(boolean putNrtData) {
            this.putNrtData = putNrtData;
        }

        public void setSafeFileUploadDirectory(boolean safeFileUploadDirectory) {
            this.safeFileUploadDirectory = safeFileUploadDirectory;
        }

        public void setServiceLogAvailable(boolean serviceLogAvailable) {
            this.serviceLogAvailable = serviceLogAvailable;
        }

        public void setSetting(boolean setting) {
            this.setting = setting;
        }


        public boolean getServiceLogAvailable() {
            return serviceLogAvailable;
        }

        public boolean getSetting() {
            return setting;
        }

        /**
         * Stores the caller's list itself, so later changes to that list show through
         * getMonitoring2FunctionList and toString.
         */
        public void setMonitoring2FunctionList(List<String> monitoring2FunctionList) {
            this.monitoring2FunctionList = monitoring2FunctionList;
        }

        /**
         * Returns the backing map, so callers can add or change entries in place and isEnabled
         * sees them at once.
         */
        public Map<String, Boolean> getRxUploadServiceMap() {
            return rxUploadServiceMap;
        }

        public boolean getAddEssenceMarkDynamic() {
            return addEssenceMarkDynamic;
        }

        public boolean getClipDelete() {
            return clipDelete;
        }

        public boolean getClipRename() {
            return clipRename;
        }

        public boolean getFileTransfer() {
            return fileTransfer;
        }

        public boolean getGeneralDirectory() {
            return generalDirectory;
        }

        public boolean getMonitoring2Available() {
            return monitoring2Available;
        }

        public boolean getPlanningMetadataEnable() {
            return planningMetadataEnable;
        }

        public boolean getProxyMediaFormat() {
            return proxyMediaFormat;
        }

        public boolean getPutNrtData() {
            return putNrtData;
        }

        public boolean getSafeFileUploadDirectory() {
            return safeFileUploadDirectory;
        }

        /**
         * Replaces the map by reference; with a null map, isEnabled and toString throw
         * NullPointerException.
         */
        public void setRxUploadServiceMap(Map<String, Boolean> rxUploadServiceMap) {
            this.rxUploadServiceMap = rxUploadServiceMap;
        }

        public List<String> getMonitoring2FunctionList() {
            return monitoring2FunctionList;
        }
    }

    /**
     * containsKey is checked first because get on an unknown id returns null, and unboxing that
     * null would throw; with {"svc1"=true}, isEnabled("svc1") is true and isEnabled("svc2") is
     * false.
     */
    public boolean isEnabled(String serviceId) {
        if (!serviceFeatures.getRxUploadServiceMap().containsKey(serviceId)) {
            return false;
        }

        return serviceFeatures.getRxUploadServiceMap().get(serviceId);
    }

    /**
     * Swaps the whole recorder group by reference; toString reads it without a null check, so it
     * must not be set to null.
     */
    public void setRecorderFeatures(RecorderFeatures recorderFeatures) {
        this.recorderFeatures = recorderFeatures;
    }

    /**
     * Same contract as setRecorderFeatures: isEnabled and toString dereference the group, so null
     * makes both throw.
     */
    public void setServiceFeatures(ServiceFeatures serviceFeatures) {
        this.serviceFeatures = serviceFeatures;
    }

    @Override
    public String toString() {
        // The ternaries and the plain concatenations used for the last flags both produce the text
        // true or false; the map part follows HashMap.toString, whose entry order is not fixed.
        return "addEssenceMark(Static) : "
                +  (recorderFeatures.getAddEssenceMarkStatic() ? "true" : "false")
                +  " ,addEssenceMark(Dynamic) : "
                +  (serviceFeatures.getAddEssenceMarkDynamic() ? "true" : "false")
                +  " ,constantRecControl : "
                +  (recorderFeatures.getConstantRecControl() ? "true" : "false")
                +  " ,PowerSupplyInformation : "
                +  (recorderFeatures.getPowerSupplyInformation() ? "true" : "false")
                +  " ,AudioLevelMeter : "
                +  (recorderFeatures.getAudioLevelMeter() ? "true" : "false")
                +  " ,generalDirectory : "
                +  (serviceFeatures.getGeneralDirectory() ? "true" : "false")
                +  " ,safeFileUploadDirectory : "
                +  (serviceFeatures.getSafeFileUploadDirectory() ? "true" : "false")
                + " ,planningMetadataEnable : "
                +  (serviceFeatures.getPlanningMetadataEnable() ? "true" : "false")
                +  " ,fileTransfer : "
                +  (serviceFeatures.getFileTransfer() ? "true" : "false")
                +  " ,clipDelete : "
                +  (serviceFeatures.getClipDelete() ? "true" : "false")
                +  " ,clipRename : "
                +  (serviceFeatures.getClipRename() ? "true" : "false")
                +  " ,proxyMediaFormat : "
                +  (serviceFeatures.getProxyMediaFormat() ? "true" : "false")
                +  " ,PutNrtData : "
                +  (serviceFeatures.getPutNrtData() ? "true" : "false")
                +  " ,Setting : "
                +  (serviceFeatures.getSetting() ? "true" : "false")
                +  " ,rxUploadServiceMap : "
                +  serviceFeatures.getRxUploadServiceMap().toString()
                +  " ,Monitoring2Available : "
                +  serviceFeatures.getMonitoring2Available()
                +  " ,Monitoring2FunctionList : "
                +  serviceFeatures.getMonitoring2FunctionList().toString()
                +  " ,ServiceLogAvailable : "
                +  serviceFeatures.getServiceLogAvailable()
                ;
    }
}
