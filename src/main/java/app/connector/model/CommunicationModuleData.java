/*
 * Builds one ConnectorStatus from a connection, plus communication modules that report into it: a
 * default module made at construction and a device module. The device module is null until
 * updateDeviceModule rebuilds it from the connection or useDefaultModule points it at the default.
 * Each DeviceCommunicationModule looks up credentials in DeviceInfoStore, falls back to
 * DeviceInfoManager when no entry exists, and then lets createModule pick a ThumbnailProvider by
 * asking the connection which device family applies. Every provider made or rebound here receives
 * the same link.
 */
package app.connector.model;

import camera.monitor.status.ConnectorStatus;
import app.thumbnail.ThumbnailProvider;
import app.util.CameraType;
import com.draratro.promobile.ctbm.common.logic.managers.AndromedaCameraDevice;
import com.draratro.promobile.ctbm.common.logic.managers.CameraManagerBase;
import com.draratro.promobile.ctbm.common.logic.managers.CameraProxyManager;
import com.draratro.promobile.ctbm.common.logic.managers.CameraRemoteManager;
import com.draratro.promobile.ctbm.common.logic.managers.MexiCameraManager;
import com.draratro.promobile.ctbm.common.logic.managers.RemoteCameraManager;
import com.draratro.promobile.ctbm.common.logic.managers.RemoteDeviceManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommunicationModuleData {
    /**
     * Created once and shared: every module this object builds is given this same status object,
     * and a reused default module is rebound to it through setModel.
     */
    private final ConnectorStatus link;
    private DeviceCommunicationModule deviceModule;
    private DeviceCommunicationModule defaultModule;

    private static final Logger log = LoggerFactory.getLogger(CommunicationModuleData.class);

    public CommunicationModuleData(final CameraConnectionInfo connector, final DeviceCommunicationModule defaultModule) {
        this.link = new ConnectorStatus(connector);
        // getDeviceModule returns null until updateDeviceModule or useDefaultModule has been
        // called.
        this.deviceModule = null;
        final CameraType cameratype = connector.getPrimaryDevice().getConnectionMode();
        // A supplied default module is reused only for SAVONA and SAVONA_AR connections. For every
        // other type, and whenever defaultModule is null, a fresh target module is built from the
        // primary device.
        if (null != defaultModule && (CameraType.SAVONA == cameratype || CameraType.SAVONA_AR == cameratype)) {
            // Requires defaultModule to wrap a non-null provider, because setModel is called on
            // it. This rebinds the caller's provider object to this link, so its earlier owner now
            // shares that provider with this instance.
            defaultModule.getModule().setModel(this.link);
            // The copy wrapper keeps the same provider reference, so the rebinding above carries
            // over into this.defaultModule.
            this.defaultModule = new DeviceCommunicationModule(defaultModule);
        } else {
            this.defaultModule = new DeviceCommunicationModule(connector, this.link, true);
        }
    }

    /**
     * Each call builds a new non-target module and replaces the previous device module, including
     * one that useDefaultModule had aliased.
     */
    public void updateDeviceModule(final CameraConnectionInfo connector) {
        this.deviceModule = new DeviceCommunicationModule(connector, this.link, false);
    }

    public DeviceCommunicationModule getDeviceModule() {
        return this.deviceModule;
    }

    public ConnectorStatus getLink() {
        return this.link;
    }

    /**
     * Afterwards deviceModule and defaultModule are the same object, so anything done through one
     * is seen through the other.
     */
    public void useDefaultModule() {
        this.deviceModule = this.defaultModule;
    }

    public DeviceCommunicationModule getDefaultModule() {
        return this.defaultModule;
    }

    /**
     * Wraps one ThumbnailProvider, which is null when createModule finds no matching device
     * family.
     */
    public final static class DeviceCommunicationModule {
        private final ThumbnailProvider module;

        /**
         * bTarget chooses whose credentials are looked up: true uses the primary device, false
         * uses the secondary device (or the primary one for an external wireless adapter). Both
         * lookups key on brand plus firmware version. Only the target path reads a fingerprint, so
         * it stays an empty string on the other path and whenever no store entry exists.
         */
        public DeviceCommunicationModule(CameraConnectionInfo c, ConnectorStatus link, boolean bTarget) {
            String username = "";
            String password = "";
            String fingerprint = "";
            final DeviceInfoManager devInfoManager = DeviceInfoManager.getInstance();
            final DeviceInfoStore oDeviceStore = DeviceInfoStore.getInstance();

            if (bTarget) {
                final String modelName = c.getPrimaryDevice().getBrand();
                final DeviceInfo oDeviceInfo = oDeviceStore.getDevice(modelName, c.getPrimaryDevice().getFirmwareVersion());
                if (oDeviceInfo != null) {
                    username = oDeviceInfo.getUserName();
                    password = oDeviceInfo.getPassword();
                    fingerprint = oDeviceInfo.getFingerPrint();
                } else {
                    // With no stored entry, the user name falls back to the model's default
                    // authentication and the password to the lower-case model name from
                    // DeviceInfoManager.
                    username = devInfoManager.getDefaultAuthentication(modelName);
                    password = devInfoManager.getLowerCaseModelName(modelName);
                }
            } else {
                String modelName;
                String serialNumber;
                // With an external wireless adapter the primary device also serves as the device
                // side, so its brand and firmware are looked up.
                if (c.isExternalWirelessAdapter()) {
                    modelName = c.getPrimaryDevice().getBrand();
                    serialNumber = c.getPrimaryDevice().getFirmwareVersion();
                } else {
                    modelName = c.getSecondaryDevice().getBrand();
                    serialNumber = c.getSecondaryDevice().getFirmwareVersion();
                }
                final DeviceInfo oDeviceInfo = oDeviceStore.getDevice(modelName, serialNumber);
                if (oDeviceInfo != null) {
                    username = oDeviceInfo.getUserName();
                    password = oDeviceInfo.getPassword();
                } else {
                    username = devInfoManager.getDefaultAuthentication(modelName);
                    password = devInfoManager.getLowerCaseModelName(modelName);
                }
            }

            // module may be null here, and nothing in this constructor checks it.
            this.module = createModule(c, bTarget, username, password, link, fingerprint);
        }

        /**
         * Shares the other wrapper's provider rather than creating one, so both wrappers point at
         * the same provider object.
         */
        public DeviceCommunicationModule(final DeviceCommunicationModule other) {
            this.module = other.getModule();
        }

        public ThumbnailProvider getModule() {
            return this.module;
        }

        /**
         * Two wrappers are equal when their providers are equal by the provider's own equals, or
         * when both are null.
         */
        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof DeviceCommunicationModule)) return false;
            final DeviceCommunicationModule other = (DeviceCommunicationModule) o;
            final Object this$mModule = this.getModule();
            final Object other$mModule = other.getModule();
            if (this$mModule == null ? other$mModule != null : !this$mModule.equals(other$mModule)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $mModule = this.getModule();
            result = result * PRIME + ($mModule == null ? 43 : $mModule.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "CommunicationModuleData.DeviceCommunicationModule(" +
                    "mCommunicationModule=" + this.getModule() +
                    ")";
        }

        /**
         * Checks device families in a fixed order, and the first match wins. Target: isSavona,
         * isPtpIpDevice, isMexiModel, isSavonaAr. Non-target, only when hasDevice(): isSavona,
         * isPtpIpDevice, isMexiModel, isAndromeda, isSavonaAr. Only the target PTP-IP branch
         * passes the fingerprint; every other branch passes null. The port argument is 8080 for
         * target Savona, PTP-IP and SavonaAr, and 80 for target Mexi and for every non-target
         * branch.
         */
        private static ThumbnailProvider createModule(final CameraConnectionInfo c,
                                              boolean bTarget, String username, String password,
                                              ConnectorStatus link, String fingerprint) {
            if (bTarget) {
                if (c.isSavona(true)) {
                    CommunicationModuleSettingData s = new CommunicationModuleSettingData(
                            username, password, c.getPrimaryDevice().getBrand(), c.getPrimaryDevice().getFirmwareVersion(),
                            c.getPrimaryDevice().getSerialNumber(), c.getModelName(), 8080, "", null);
                    return new CameraProxyManager(s, link);
                } else if (c.isPtpIpDevice(true)) {
                    CommunicationModuleSettingData s = new CommunicationModuleSettingData(
                            username, password, c.getPrimaryDevice().getBrand(), c.getPrimaryDevice().getFirmwareVersion(),
                            c.getPrimaryDevice().getSerialNumber(), c.getModelName(), 8080, "", fingerprint);
                    // The PTP-IP and Mexi managers also get the connection's target custom value
                    // stored under "key dd xml url".
                    return new CameraRemoteManager(s, link, c.getCustomValue(true, "key dd xml url"));
                } else if (c.isMexiModel(true)) {
                    CommunicationModuleSettingData s = new CommunicationModuleSettingData(
                            username, password, c.getPrimaryDevice().getBrand(), c.getPrimaryDevice().getFirmwareVersion(),
                            c.getPrimaryDevice().getSerialNumber(), c.getModelName(), 80, "", null);
                    return new MexiCameraManager(s, link, c.getCustomValue(true, "key dd xml url"));
                } else if (c.isSavonaAr(true)) {
                    CommunicationModuleSettingData s = new CommunicationModuleSettingData(
                            username, password, c.getPrimaryDevice().getBrand(), c.getPrimaryDevice().getFirmwareVersion(),
                            c.getPrimaryDevice().getSerialNumber(), c.getModelName(), 8080, "", null);
                    return new RemoteDeviceManager(s, link);
                }
            } else if (c.hasDevice()) {
                if (c.isSavona(false)) {
                    CommunicationModuleSettingData s = new CommunicationModuleSettingData(
                            username, password, c.getSecondaryDevice().getBrand(), c.getSecondaryDevice().getFirmwareVersion(),
                            c.getSecondaryDevice().getSerialNumber(), c.getModelName(), 80, "", null);
                    return new CameraManagerBase(s, link);
                } else if (c.isPtpIpDevice(false)) {
                    // Secondary PTP-IP and Mexi devices only log a debug line and then fall
                    // through to return null, so they get no provider.
                    log.debug("CameraDevice -> PtpDevice");
                } else if (c.isMexiModel(false)) {
                    log.debug("CameraDevice -> MexiDevice");
                } else if (c.isAndromeda()) {
                    CommunicationModuleSettingData s = new CommunicationModuleSettingData(
                            username, password, c.getSecondaryDevice().getBrand(), c.getSecondaryDevice().getFirmwareVersion(),
                            c.getSecondaryDevice().getSerialNumber(), c.getModelName(), 80, "", null);
                    return new AndromedaCameraDevice(s, link);
                } else if (c.isSavonaAr(false)) {
                    CommunicationModuleSettingData s = new CommunicationModuleSettingData(
                            username, password, c.getSecondaryDevice().getBrand(), c.getSecondaryDevice().getFirmwareVersion(),
                            c.getSecondaryDevice().getSerialNumber(), c.getModelName(), 80, "", null);
                    return new RemoteCameraManager(s, link);
                }
            }
            // Reached when no branch matched; getModule() then returns null, so callers must
            // handle a null provider.
            return null;
        }
    }
}
