/*
 * Builds a display summary of a connection. fromConnector checks the adapter kind and fills a
 * wireless-module section, plus a camera-device section only for internal adapters with an
 * attached device. The private constructors mean instances only come from fromConnector, and the
 * nested sections only from the private create methods. Callers use hasWirelessModuleInfo and
 * hasCameraDeviceInfo because any section left unfilled stays null.
 */
package app.connector.model;

public final class ConnectorDetailInfo {
    /**
     * Taken from the connection's getModelName(), not from a device serial number.
     */
    private final String deviceId;
    /**
     * Stays null unless one of the four adapter branches in fromConnector runs; cameraDeviceInfo
     * is set only on the internal-adapter path.
     */
    private ConnectorDetailWirelessModuleInfo wirelessModuleInfo;

    private ConnectorDetailCameraDeviceInfo cameraDeviceInfo;

    private ConnectorDetailInfo(final String deviceId) {
        this.deviceId = deviceId;
        this.wirelessModuleInfo = null;
        this.cameraDeviceInfo = null;
    }

    /**
     * Adapter checks run in order: internal, external, PTP-IP, Mexi, and only the first match
     * fills anything. A connection matching none returns an info object whose two sections are
     * both null.
     */
    public static ConnectorDetailInfo fromConnector(final CameraConnectionInfo c) {
        final ConnectorDetailInfo info = new ConnectorDetailInfo(c.getModelName());
        ConnectorDetailWirelessModuleInfo mi;

        // Internal adapter: the module section describes the primary device with its own firmware.
        // The secondary device, when present, gets a separate camera-device section.
        if (c.isInternalWirelessAdapter()) {
            mi = info.createWirelessModuleInfo();

            mi.setModelName(c.getDisplayModelName(true));
            mi.setSerialNumber(c.getPrimaryDevice().getSerialNumber());
            mi.setVersion(c.getFirmwareVersion(true));

            if (c.hasDevice()) {
                final ConnectorDetailCameraDeviceInfo di = info.createCameraDeviceInfo();
                di.setModelName(c.getDisplayModelName(false));
                di.setSerialNumber(c.getSecondaryDevice().getSerialNumber());
                di.setVersion(c.getFirmwareVersion(false));
            }
        } else if (c.isExternalWirelessAdapter()) {
            mi = info.createWirelessModuleInfo();
            mi.setModelName(c.getDisplayModelName(true));
            mi.setSerialNumber(c.getPrimaryDevice().getSerialNumber());
            mi.setWirelessModuleVersion(c.getFirmwareVersion(true));
            mi.setVersion(c.getFirmwareVersion(false));
        } else if (c.isPtpIp()) {
            mi = info.createWirelessModuleInfo();
            mi.setModelName(c.getDisplayModelName(true));
            mi.setSerialNumber(c.getPrimaryDevice().getSerialNumber());
            mi.setVersion(c.getFirmwareVersion(false));
        } else if (c.isMexi()) {
            mi = info.createWirelessModuleInfo();
            mi.setModelName(c.getDisplayModelName(true));
        }

        return info;
    }

    /**
     * Replaces any earlier section each time it is called; fromConnector calls each create method
     * at most once.
     */
    private ConnectorDetailCameraDeviceInfo createCameraDeviceInfo() {
        this.cameraDeviceInfo = new ConnectorDetailCameraDeviceInfo();
        return this.cameraDeviceInfo;
    }

    private ConnectorDetailWirelessModuleInfo createWirelessModuleInfo() {
        this.wirelessModuleInfo = new ConnectorDetailWirelessModuleInfo();
        return this.wirelessModuleInfo;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public ConnectorDetailWirelessModuleInfo getWirelessModuleInfo() {
        return this.wirelessModuleInfo;
    }

    public ConnectorDetailCameraDeviceInfo getCameraDeviceInfo() {
        return this.cameraDeviceInfo;
    }

    /**
     * True exactly when a camera-device section was created, which only the internal-adapter
     * branch with hasDevice() does.
     */
    public boolean hasCameraDeviceInfo() {
        return (null != this.cameraDeviceInfo) ? true : false;
    }

    public boolean hasWirelessModuleInfo() {
        return (null != this.wirelessModuleInfo) ? true : false;
    }

    /**
     * Holds three optional strings that start as null and are filled by fromConnector; any of them
     * can remain null when the connection returns null for it.
     */
    public final static class ConnectorDetailCameraDeviceInfo {
        private String modelName = null;
        private String serialNumber = null;
        private String version = null;

        public void setModelName(final String modelName) {
            this.modelName = modelName;
        }

        public void setSerialNumber(final String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public void setVersion(final String version) {
            this.version = version;
        }

        @Override
        public boolean equals(final Object o) {
            // The class is final, so instanceof admits only this type; fields are compared
            // null-safely in the order model, serial, version.
            if (o == this) return true;
            if (!(o instanceof ConnectorDetailCameraDeviceInfo)) return false;
            final ConnectorDetailCameraDeviceInfo other = (ConnectorDetailCameraDeviceInfo) o;
            final Object this$mModelName = this.getModelName();
            final Object other$mModelName = other.getModelName();
            if (this$mModelName == null ? other$mModelName != null : !this$mModelName.equals(other$mModelName))
                return false;
            final Object this$mSerialNumber = this.getSerialNumber();
            final Object other$mSerialNumber = other.getSerialNumber();
            if (this$mSerialNumber == null ? other$mSerialNumber != null : !this$mSerialNumber.equals(other$mSerialNumber))
                return false;
            final Object this$mVersion = this.getVersion();
            final Object other$mVersion = other.getVersion();
            if (this$mVersion == null ? other$mVersion != null : !this$mVersion.equals(other$mVersion)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Same fold as elsewhere: result*59+fieldHash, with 43 for a null field. All three
            // fields null gives ((1*59+43)*59+43)*59+43 = 355,104.
            final int PRIME = 59;
            int result = 1;
            final Object $mModelName = this.getModelName();
            result = result * PRIME + ($mModelName == null ? 43 : $mModelName.hashCode());
            final Object $mSerialNumber = this.getSerialNumber();
            result = result * PRIME + ($mSerialNumber == null ? 43 : $mSerialNumber.hashCode());
            final Object $mVersion = this.getVersion();
            result = result * PRIME + ($mVersion == null ? 43 : $mVersion.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "ConnectorDetailInfo.ConnectorDetailCameraDeviceInfo(" +
                    "mModelName=" + this.getModelName() +
                    ", mSerialNumber=" + this.getSerialNumber() +
                    ", mVersion=" + this.getVersion() +
                    ")";
        }

        /**
         * Private, so only ConnectorDetailInfo, through createCameraDeviceInfo, can create
         * instances.
         */
        private ConnectorDetailCameraDeviceInfo() {
        }

        public String getModelName() {
            return this.modelName;
        }

        public String getSerialNumber() {
            return this.serialNumber;
        }

        public String getVersion() {
            return this.version;
        }
    }

    /**
     * Same shape as the camera-device section plus wirelessModuleVersion, which fromConnector sets
     * only on the external-adapter branch.
     */
    public final static class ConnectorDetailWirelessModuleInfo {
        private String modelName = null;
        private String serialNumber = null;
        private String version = null;
        private String wirelessModuleVersion = null;

        public void setModelName(final String modelName) {
            this.modelName = modelName;
        }

        public void setSerialNumber(final String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public void setVersion(final String version) {
            this.version = version;
        }

        public void setWirelessModuleVersion(final String wirelessModuleVersion) {
            this.wirelessModuleVersion = wirelessModuleVersion;
        }

        @Override
        public boolean equals(final Object o) {
            // Compares all four fields null-safely; two sections that both have
            // wirelessModuleVersion null count as equal on that field.
            if (o == this) return true;
            if (!(o instanceof ConnectorDetailWirelessModuleInfo)) return false;
            final ConnectorDetailWirelessModuleInfo other = (ConnectorDetailWirelessModuleInfo) o;
            final Object this$mModelName = this.getModelName();
            final Object other$mModelName = other.getModelName();
            if (this$mModelName == null ? other$mModelName != null : !this$mModelName.equals(other$mModelName))
                return false;
            final Object this$mSerialNumber = this.getSerialNumber();
            final Object other$mSerialNumber = other.getSerialNumber();
            if (this$mSerialNumber == null ? other$mSerialNumber != null : !this$mSerialNumber.equals(other$mSerialNumber))
                return false;
            final Object this$mVersion = this.getVersion();
            final Object other$mVersion = other.getVersion();
            if (this$mVersion == null ? other$mVersion != null : !this$mVersion.equals(other$mVersion)) return false;
            final Object this$mWirelessModuleVersion = this.getWirelessModuleVersion();
            final Object other$mWirelessModuleVersion = other.getWirelessModuleVersion();
            if (this$mWirelessModuleVersion == null ? other$mWirelessModuleVersion != null : !this$mWirelessModuleVersion.equals(other$mWirelessModuleVersion))
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Folds all four fields as result*59+fieldHash, with 43 standing for null, in the same
            // order equals compares them.
            final int PRIME = 59;
            int result = 1;
            final Object $mModelName = this.getModelName();
            result = result * PRIME + ($mModelName == null ? 43 : $mModelName.hashCode());
            final Object $mSerialNumber = this.getSerialNumber();
            result = result * PRIME + ($mSerialNumber == null ? 43 : $mSerialNumber.hashCode());
            final Object $mVersion = this.getVersion();
            result = result * PRIME + ($mVersion == null ? 43 : $mVersion.hashCode());
            final Object $mWirelessModuleVersion = this.getWirelessModuleVersion();
            result = result * PRIME + ($mWirelessModuleVersion == null ? 43 : $mWirelessModuleVersion.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "ConnectorDetailInfo.ConnectorDetailWirelessModuleInfo(" +
                    "mModelName=" + this.getModelName() +
                    ", mSerialNumber=" + this.getSerialNumber() +
                    ", mVersion=" + this.getVersion() +
                    ", mWirelessModuleVersion=" + this.getWirelessModuleVersion() +
                    ")";
        }

        /**
         * Private, so only ConnectorDetailInfo, through createWirelessModuleInfo, can create
         * instances.
         */
        private ConnectorDetailWirelessModuleInfo() {
        }

        public String getModelName() {
            return this.modelName;
        }

        public String getSerialNumber() {
            return this.serialNumber;
        }

        public String getVersion() {
            return this.version;
        }

        public String getWirelessModuleVersion() {
            return this.wirelessModuleVersion;
        }
    }
}
