/*
 * Collects the status of a connector and the devices behind it: wireless module, optional camera
 * device, connection, monitor, TC link and system log, each held in a final field. Nested types
 * hold drive, video and battery data. DriveStatus keeps DriveInfo entries looked up by type
 * string, and each DriveInfo derives a media location and a play/record activity from its fields.
 * The camera device part exists only when the connection info reports a device. copy() runs the
 * private copy constructor, which builds a new instance of every part, so the result can be read
 * while the live status keeps changing.
 */
package camera.monitor.status;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.ProxyNrtMetaInfo;
import lombok.Data;
import lombok.Getter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

/**
 * コネクタの状態を保持するデータ構造。
 * copy()で全体のコピーを取得できる。
 */
@Getter
@ToString
@SuppressWarnings({"unused"})
public class ConnectorStatus {
    // Result of DriveInfo.getActivity: UNMOUNT when the drive is unmounted and that check is not
    // skipped; otherwise one of the other four values, chosen from the play and record flags.
    public enum DriveActivity {
        ALL_ACTIVE,
        REC_ACTIVE,
        PLAY_ACTIVE,
        NON_ACTIVE,
        UNMOUNT
    }

    /**
     * Wireless Module Status
     */
    private final WirelessModuleStatus mWirelessModuleStatus;
    /** Camera Device Status */
    private final CameraDeviceStatus mCameraDeviceStatus;
    /** Connect Status */
    private final ConnectStatus mConnectStatus;
    /** Monitor Status */
    private final MonitorStatus mMonitorStatus;
    /** TCLink Status */
    private final TclinkStatus mTclinkStatus;
    /** System Log Status */
    private final SystemLogStatus mSystemLogStatus;

    /**
     * Drive Info Data
     */
    @Data
    public static class DriveInfo {
        /**
         * Type string fixed at creation; it is the key matched by findOrCreateDriveInfo and the
         * input to getLocation.
         */
        private final String mType;
        private boolean mMounted = false;
        private boolean mPlayActive = false;
        private boolean mRecActive = false;
        private long mCapacity = 0;
        private long mAvailableSize = 0;  // 残容量
        private long mRecordableSec = 0;
        private List<String> mClipTypes = new ArrayList<>();
        private String mMediaProfileUri = "";
        /** Proxy NRT メタ情報 */
        private ProxyNrtMetaInfo mProxyNrtMetaInfo = null;

        // ドライブのTypeをMediaTypeに変換して返す
        public MonitorStatus.MediaType getLocation() {
            // mType must not be null, because switching on a null String throws
            // NullPointerException. For example, "intsd" gives WIRELESS_MODULE_SD, while any type
            // not listed falls through to UNKNOWN.
            MonitorStatus.MediaType rv = MonitorStatus.MediaType.UNKNOWN;
            switch (mType) {
                case "extslota":
                    rv = MonitorStatus.MediaType.CAMERA_DEVICE_SLOT_A;
                    break;
                case "extslotb":
                    rv = MonitorStatus.MediaType.CAMERA_DEVICE_SLOT_B;
                    break;
                case "extdisc":
                    rv = MonitorStatus.MediaType.CAMERA_DEVICE_DISC;
                    break;
                case "intsd":
                    rv = MonitorStatus.MediaType.WIRELESS_MODULE_SD;
                    break;
                default:
                    break;
            }
            return rv;
        }

        /**
         * Get Play/Record activity
         * @param  ignoreUnmount   "UNMOUNT" のCheck を無視するかどうか
         * @return                 activity
         */
        public DriveActivity getActivity(boolean ignoreUnmount) {
            // With ignoreUnmount false, an unmounted drive gives UNMOUNT whatever its flags; with
            // true, the mount flag is skipped. Example: a mounted drive with play true and rec
            // false gives PLAY_ACTIVE, and with both true it gives ALL_ACTIVE.
            DriveActivity rv = DriveActivity.UNMOUNT;
            if (isMounted() || ignoreUnmount) {
                if (isPlayActive() && isRecActive()) {
                    rv = DriveActivity.ALL_ACTIVE;
                } else if (isPlayActive()) {
                    rv = DriveActivity.PLAY_ACTIVE;
                } else if (isRecActive()) {
                    rv = DriveActivity.REC_ACTIVE;
                } else {
                    rv = DriveActivity.NON_ACTIVE;
                }
            }
            return rv;
        }
        /**
         * Main とProxy クリップが両方格納されているかを返す。
         * @return 両方格納されていればTrue
         */
        public Boolean hasMainAndProxyClips() {
            // Requires a non-null clip type list, which the copy constructor can leave null. The
            // size check alone is not enough: ["main", "main"] passes it but lacks "proxy", so the
            // result is FALSE.
            if (mClipTypes.size() < 2) {    // 2未満なら、両方存在しない
                return Boolean.FALSE;
            } else if (mClipTypes.contains("main")
                    && mClipTypes.contains("proxy")) {
                return Boolean.TRUE;
            } else {
                return Boolean.FALSE;
            }
        }

        /**
         * コンストラクタ
         * @param type ドライブステータスから取れる Type(intsd, extdisc, extslota, extslotb)
         */
        private DriveInfo(String type) {
            // Private, so new drive entries come only through DriveStatus.findOrCreateDriveInfo;
            // every other field starts at its default.
            this.mType = type;
        }

        /**
         * 全フィールドをコピーするコピーコンストラクタ
         * @param original コピー元データ
         */
        public DriveInfo(DriveInfo original) {
            this.mType = original.getType();
            this.mMounted = original.isMounted();
            this.mPlayActive = original.isPlayActive();
            this.mRecActive = original.isRecActive();
            this.mCapacity = original.getCapacity();
            this.mAvailableSize = original.getAvailableSize();
            this.mRecordableSec = original.getRecordableSec();
            // The clip type list is a new list holding the original's entries, and ProxyNrtMetaInfo
            // below is rebuilt.
            this.mClipTypes = (original.getClipTypes() != null) ? new ArrayList<>(original.getClipTypes()) : null;
            this.mMediaProfileUri = original.getMediaProfileUri();
            this.mProxyNrtMetaInfo = (original.getProxyNrtMetaInfo() != null) ? new ProxyNrtMetaInfo(original.getProxyNrtMetaInfo()) : null;
        }
    }

    /**
     * Drive Status Data
     */
    @Data
    @SuppressWarnings({"unused"})
    public static class DriveStatus {
        // The list object is kept for the life of the status, entries are added to it in place,
        // and its getter returns this same list.
        private final List<DriveInfo> mDriveInfoList = new ArrayList<>();

        /**
         * コンストラクタ
         */
        protected DriveStatus() {
            // Nothing to do.
        }
        /**
         * 全フィールドをコピーするコピーコンストラクタ
         * @param original コピー元データ
         */
        protected DriveStatus(DriveStatus original) {
            // Every entry is rebuilt with the DriveInfo copy constructor, so changing a drive in
            // the copy leaves the original untouched.
            for (DriveInfo info : original.getDriveInfoList()) {
                this.mDriveInfoList.add(new DriveInfo(info));
            }
        }
        public DriveInfo findDriveInfo(String type) {
            return findOrCreateDriveInfo(type, false);
        }
        // Returns the first entry whose type equals the argument, which must not be null. If none
        // matches and create is true, a new entry with default values is appended and returned;
        // with create false the result is null, as findDriveInfo relies on. Entries added only
        // this way stay unique per type.
        public DriveInfo findOrCreateDriveInfo(String type, boolean create) {
            DriveInfo driveInfo = null;
            for (DriveInfo info : mDriveInfoList) {
                if (type.equals(info.getType())) {
                    driveInfo = info;
                    break;
                }
            }
            if (driveInfo == null && create) {
                driveInfo = new DriveInfo(type);
                mDriveInfoList.add(driveInfo);
            }
            return driveInfo;
        }
    }

    @Data
    @SuppressWarnings({"unused"})
    public static class VideoStatus {
        private String mCodec = "";
        private String mFrameRate = "";
        private double mMonitoringFps = 0;
        private int mWidth = 0;
        private int mHeight = 0;

        /**
         * コンストラクタ
         */
        protected VideoStatus() {
            // Nothing to do.
        }
        /**
         * 全フィールドをコピーするコピーコンストラクタ
         * @param original コピー元データ
         */
        protected VideoStatus(VideoStatus original) {
            // All five fields are copied; the two strings are shared, which is enough because
            // Strings are immutable.
            this.mCodec = original.getCodec();
            this.mFrameRate = original.getFrameRate();
            this.mWidth = original.getWidth();
            this.mHeight = original.getHeight();
            this.mMonitoringFps = original.getMonitoringFps();
        }
    }

    @Data
    @SuppressWarnings({"unused"})
    public static class BatteryStatus {
        private boolean mAvailable = false;
        private boolean mDc = false;
        private long mRemainMinute = -1;
        private double mRemainPercentage = -1;
        private double mVoltage = -1;

        protected BatteryStatus() {
            // Nothing to do.
        }
        /**
         * 全フィールドをコピーするコピーコンストラクタ
         * @param original コピー元データ
         */
        protected BatteryStatus(BatteryStatus original) {
            this.mAvailable = original.isAvailable();
            this.mDc = original.isDc();
            this.mRemainMinute = original.getRemainMinute();
            this.mRemainPercentage = original.getRemainPercentage();
            this.mVoltage = original.getVoltage();
        }
    }

    /**
     * 全フィールドをコピーした新規データを返す
     */
    public ConnectorStatus copy() {
        // Returns a new instance through the private copy constructor, the only way code outside
        // this class can reach it.
        return new ConnectorStatus(
                this
        );
    }

    /**
     * 引数なしコンストラクタ
     */
    public ConnectorStatus() {
        this.mWirelessModuleStatus = new WirelessModuleStatus();
        // Built without connection info, so there is no camera device part and
        // getCameraDeviceStatus returns null.
        this.mCameraDeviceStatus = null;
        this.mConnectStatus = new ConnectStatus();
        this.mMonitorStatus = new MonitorStatus();
        this.mTclinkStatus = new TclinkStatus();
        this.mSystemLogStatus = new SystemLogStatus();
    }
    /**
     * コンストラクタ
     */
    public ConnectorStatus(CameraConnectionInfo info) {
        this.mWirelessModuleStatus = new WirelessModuleStatus();
        // info must not be null; the camera device part is created only when the connection
        // reports a device, so callers must check getCameraDeviceStatus for null.
        this.mCameraDeviceStatus = (info.hasDevice()) ? new CameraDeviceStatus() : null;
        this.mConnectStatus = new ConnectStatus();
        this.mMonitorStatus = new MonitorStatus();
        this.mTclinkStatus = new TclinkStatus();
        this.mSystemLogStatus = new SystemLogStatus();
    }
    /**
     * 指定データをもとに新規データを生成するコンストラクタ
     * @param original 元データ
     */
    private ConnectorStatus(ConnectorStatus original) {
        // Only the wireless module and camera device parts keep a null original as null; the other
        // four parts are always copied through their own copy constructors.
        this.mWirelessModuleStatus = (original.getWirelessModuleStatus() != null)
                ?new WirelessModuleStatus(original.getWirelessModuleStatus()): null;
        this.mCameraDeviceStatus = (original.getCameraDeviceStatus() != null)
                ?new CameraDeviceStatus(original.getCameraDeviceStatus()): null;
        this.mConnectStatus = new ConnectStatus(original.getConnectStatus());
        this.mMonitorStatus = new MonitorStatus(original.getMonitorStatus());
        this.mTclinkStatus = new TclinkStatus(original.getTclinkStatus());
        this.mSystemLogStatus = new SystemLogStatus(original.getSystemLogStatus());
    }
}
