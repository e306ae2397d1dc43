/*
 * Holds a snapshot of one connected camera's state as plain mutable records. Identity and
 * connection fields sit at the top level, with nested records for each drive, video stream and
 * battery, and clip and lens records defined alongside. Lombok generates the accessors and strips
 * the leading m, so mAddress becomes getAddress/setAddress and boolean mValid becomes isValid.
 * Each record's constructor calls its reset, except LensInfo, which sets its defaults directly. A
 * freshly built object therefore already carries its "unknown" values, such as empty strings, -1
 * for numbers and "-" for displayed video text.
 */
package app.connector.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * カメラの機器情報を保持し、アクセスメソッドを提供する。
 * <p>
 * 以下の属性を保持する。<br>
 * ・有効(接続完了)かどうか<br>
 * ・アドレス<br>
 * ・ポート<br>
 * ・モデル名<br>
 * ・シリアル番号<br>
 * ・USBイーサネット接続/ワイヤレスのどちらか<br>
 * ・WLMモデル名<br>
 * ・WLMシリアル番号<br>
 * ・バージョン<br>
 * ・ドライブ情報<br>
 * ・映像情報<br>
 * ・バッテリー情報<br>
 * <p>
 */
@Data
@Accessors(prefix = "m")
public class CameraDeviceInfo {

    /**
     * 有効(接続完了)かどうか
     */
    private boolean mValid;

    /**
     * アドレス(ホスト名/IPアドレス)
     */
    private String mAddress;
    /**
     * ポート
     */
    private String mPort;
    /**
     * モデル名
     */
    private String mModelName;
    /**
     * シリアル番号
     */
    private String mSerialNumber;
    /**
     * USBイーサネット接続/ワイヤレスのどちらか
     */
    private boolean mUsbEtherConnection;
    /**
     * WLMモデル名
     */
    private String mUsbEtherDeviceModelName;
    /**
     * WLMシリアル番号
     */
    private String mUsbEtherDeviceSerialNumber;
    /**
     * バージョン
     */
    private String mVersion;
    /**
     * ドライブ情報
     */
    private List<DriveInfo> mDrives;
    /**
     * 映像情報
     */
    private VideoInfo mVideo;
    /**
     * プロキシの映像情報
     */
    private VideoInfo mVideoProxy;
    /**
     * 実際(本物)の映像情報
     */
    private VideoInfo mVideoDevice;
    /**
     * バッテリー情報
     */
    private BatteryInfo mBattery;
    /**
     * プロキシのバッテリー情報
     */
    private BatteryInfo mBatteryProxy;
    /**
     * 実際(本物)のバッテリー情報
     */
    private BatteryInfo mBatteryDevice;

    /**
     * コンストラクタ
     */
    public CameraDeviceInfo() {
        // Delegating to reset keeps construction and reinitialisation identical, so a new instance
        // and a reset one hold the same defaults.
        reset();
    }

    /**
     * usbEtherConnection属性を取得する。
     *
     * @return 接続方法
     */
    public boolean isUsbEtherConnection() {
        // Because a method with this name is written by hand, Lombok does not generate its own
        // getter for the field. The result is still a plain read of the field.
        return mUsbEtherConnection;
    }

    /**
     * ドライブ情報クラス。
     * <p>
     * ドライブIDごとに以下の情報を保持する。<br>
     * ・ドライブID<br>
     * ・ドライブ名<br>
     * ・ステータス<br>
     * ・容量[バイト]<br>
     * ・残容量[バイト]<br>
     * ・残り記録時間[秒]<br>
     * ・クリップタイプ<br>
     * ・再生中かどうか<br>
     * <p>
     */
    @Data
    @Accessors(prefix = "m")
    public static class DriveInfo {

        /**
         * ドライブID
         */
        private String mId;
        /**
         * ドライブ名
         */
        private String mName;
        /**
         * ステータス("Mounted" など)
         */
        private String mStatus;
        /**
         * 容量[バイト]
         */
        private long mCapacity;
        /**
         * 残容量[バイト]
         */
        private long mAvailableSize;
        /**
         * 残り記録時間[秒]
         */
        private long mAvailableTime;
        /**
         * クリップタイプ
         */
        private List<String> mClipTypes;
        /**
         * 再生中かどうか
         */
        private boolean mPlayActive;
        /**
         * 記録中かどうか
         */
        private boolean mRecActive;
        /**
         * 記録中の場合のクリップID
         */
        private String mMediaId;
        /**
         * プロキシメタ対応時の付帯情報
         */
        private ProxyNrtMetaInfo mProxyNrtMetaInfo;

        /**
         * コンストラクタ
         */
        public DriveInfo() {
            // Every new drive starts from the reset defaults, so a partially filled DriveInfo
            // still reads -1 for any size or time it has not been given.
            reset();
        }

        /**
         * 情報を初期化する。
         *
         */
        public void reset() {
            mId = "";
            mName = "";
            mStatus = "";
            // -1 marks an unreported value, so callers can tell it apart from a reported 0 bytes
            // or 0 seconds.
            mCapacity = -1;
            mAvailableSize = -1;
            mAvailableTime = -1;
            // A new empty list is used rather than null, so callers can iterate clip types without
            // a null check. Reset replaces the list instead of clearing it, so a list handed out
            // earlier keeps its contents.
            mClipTypes = new ArrayList<>();
            mPlayActive = false;
            mRecActive = false;
            mMediaId = "";
            // This is the only field of the drive left null after reset, so readers must
            // null-check it before use.
            mProxyNrtMetaInfo = null;
        }

        /**
         * このドライブがマウントされているかを返す。
         *
         * @return true=マウントされている／false=マウントされていない
         */
        public boolean isMounted() {
            // "Mounted" と "mounted" のどちらの表記にも対応
            return "Mounted".equals(mStatus) || "mounted".equals(mStatus);
        }

    }

    /**
     * 無効/有効状態の定数定義を定義する。
     */
    public enum ToggleState {
        /**
         * 状態不明
         */
        UNKNOWN,
        /**
         * 無効状態
         */
        DISABLE,
        /**
         * 有効状態
         */
        ENABLE
    }

    /**
     * 記録先の定数定義を定義する。
     */
    public enum RecorderTarget {
        /**
         * 状態不明
         */
        UNKNOWN,
        /**
         * 本体内蔵記録
         */
        INTERNAL,
        /**
         * 外部記録
         */
        EXTERNALRAW
    }

    /**
     * クリップ情報クラス。
     * <p>
     * クリップIDごとに以下の情報を保持する。<br>
     * ・記録可能かどうか<br>
     * ・クリップ名設定可能かどうか<br>
     * ・クリップ名<br>
     * ・記録先<br>
     * <p>
     */
    @Data
    @Accessors(prefix = "m")
    public static class ClipInfo {
        /**
         * 記録可能かどうか
         */
        private boolean mRecAvailable;
        /**
         * プロキシの記録が可能かどうか
         */
        private boolean mProxyRecAvailable;
        /**
         * クリップ名が取得可能かどうか
         */
        private boolean mNameAvailable;
        /**
         * クリップ名
         */
        private String mName;
        /**
         * 記録先
         */
        private RecorderTarget mRecorderTarget;

        /**
         * コンストラクタ
         */
        public ClipInfo() {
            reset();
        }

        /**
         * 情報を初期化する。
         *
         */
        public void reset() {
            // Until a report says otherwise, a clip is treated as recordable, including proxy
            // recording, with name retrieval unavailable, an empty name and an UNKNOWN target.
            mRecAvailable = true;
            mProxyRecAvailable = true;
            mNameAvailable = false;
            mName = "";
            mRecorderTarget = RecorderTarget.UNKNOWN;
        }
    }

    /**
     * バッテリー情報クラス。
     * <p>
     * 以下の情報を保持する。<br>
     * ・DC電源動作中かどうか<br>
     * ・残り時間[分]<br>
     * ・残り容量[%]<br>
     * <p>
     */
    @Data
    @Accessors(prefix = "m")
    public static class BatteryInfo {

        /**
         * DC電源動作中かどうか
         */
        private boolean mDc;
        /**
         * 残り時間[分]
         */
        private long mRemainMinute;
        /**
         * 残り容量[%]
         */
        private double mRemainPercentage;
        /**
         * 残り電圧[V]
         */
        private double mRemainVoltage;

        /**
         * コンストラクタ
         */
        public BatteryInfo() {
            reset();
        }

        /**
         * 情報を初期化する。
         *
         */
        public void reset() {
            // DC power is assumed on by default while remaining minutes, percentage and voltage
            // stay at -1, so a fresh record reads as DC powered with no battery figures.
            mDc = true;
            mRemainMinute = -1;
            mRemainPercentage = -1;
            mRemainVoltage = -1;
        }
    }

    /**
     * 映像情報クラス。
     * <p>
     * 以下の情報を保持する。<br>
     * ・コーデック<br>
     * ・フレームレート<br>
     * ・モニタリングフレームレート<br>
     * ・幅<br>
     * ・高さ<br>
     * <p>
     */
    @Data
    @Accessors(prefix = "m")
    public static class VideoInfo {
        /**
         * コーデック
         */
        private String mCodec;
        /**
         * フレームレート
         */
        private String mFps;
        /**
         * モニタリングフレームレート
         */
        private double mMonitoringFps;
        /**
         * 幅(解像度)
         */
        private int mWidth;
        /**
         * 高さ(解像度)
         */
        private int mHeight;

        /**
         * コンストラクタ
         */
        public VideoInfo() {
            reset();
        }

        /**
         * 情報を初期化する。
         *
         */
        public void reset() {
            // Codec and frame rate are text shown as "-" until reported, whereas width and height
            // use -1. Monitoring frame rate starts at 0, not -1, so a check for an unknown value
            // must test 0 on that field.
            mCodec = "-";
            mFps = "-";
            mWidth = -1;
            mHeight = -1;
            mMonitoringFps = 0;
        }
    }

    /**
     * Lens information: name, mode and value, as the camera reports them for display. "-" marks
     * a value not reported.
     */
    @Data
    @Accessors(prefix = "m")
    public static class LensInfo {
        private String mName;
        private String mMode;
        private String mValue;

        /**
         * LensInfo has no reset method; its "-" defaults are set only here, so reusing an instance
         * means setting each field again.
         */
        public LensInfo() {
            mName = "-";
            mMode = "-";
            mValue = "-";
        }
    }

    /**
     * 情報を初期化する。
     */
    public void reset() {
        // Returns the top level to its unconnected state, with mValid false and every identity
        // string empty.
        mValid = false;
        mAddress = "";
        mPort = "";
        mModelName = "";
        mSerialNumber = "";
        mUsbEtherConnection = false;
        mUsbEtherDeviceModelName = "";
        mUsbEtherDeviceSerialNumber = "";
        mVersion = "";
        // A new list and new nested records are assigned rather than resetting the old ones. Any
        // drive list, VideoInfo or BatteryInfo fetched before this call keeps its old values and
        // is no longer linked to this object.
        mDrives = new ArrayList<>();
        // The plain, proxy and device video slots each get their own instance, as do the three
        // battery slots, so filling one never changes another.
        mVideo = new VideoInfo();
        mVideoProxy = new VideoInfo();
        mVideoDevice = new VideoInfo();
        mBattery = new BatteryInfo();
        mBatteryProxy = new BatteryInfo();
        mBatteryDevice = new BatteryInfo();
    }
}
