/*
 * Holds a snapshot of what a camera monitor screen shows: the set of visible items, lens and
 * white-balance values, audio meters, battery, clip state, and per-type lists of media, video and
 * recording entries. Callers reach list entries through the getOrCreate methods, which return the
 * one entry of a given type, adding it on first use and keeping the list in a fixed order. The
 * copy constructor builds new instances of every nested holder, so later changes to the copy do
 * not reach the source through them. Lombok's equals compares every field, and the list
 * comparisons depend on element order.
 */
package camera.monitor.status;

import app.connector.model.CameraDeviceInfo.RecorderTarget;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@EqualsAndHashCode
public class MonitorStatus {
    /**
     * Items the screen can show. The set of enabled items lives in monitorItems and is changed
     * only through the add, remove and contains methods.
     */
    public enum MonitorItem {
        ESSENCEMARK,
        //タイムコード表示
        TIMECODE,
        //プロキシ記録に関する表示
        PROXY_INFO,
        //カメラに関する表示
        CAMERA_INFO,
        //メディアに関する表示
        MEDIA_INFO,
        //記録制御パネル
        REC_CONTROL,
        //レンズ制御パネル
        LENS_CONTROL,
        //ホワイトバランス制御パネル
        WHITEBALANCE_CONTROL,
        //再生制御
        PLAYBACK_CONTROL,

        ASSIGN_STATUS,

        REC_REVIEW,
        PROXY_CONTROL,
        IRIS_STEPCONTROL,
        TOUCH_FOCUS,
        BATTERY_STATUS,
        AUDIO_LEVEL
    }
    //カメラ制御モード
    public enum ControlType {
        /**
         * ABSOLUTE is the value every new MonitorParamData starts with.
         */
        ABSOLUTE,CONTINUOUS
    }
    //メディア種類
    public enum MediaType {
        /**
         * MediaSize entries are sorted by this type. SLOT_A, SLOT_B, DISC and WIRELESS_MODULE_SD
         * have fixed ranks, and UNKNOWN and LOCAL sort ahead of them.
         */
        UNKNOWN,LOCAL,WIRELESS_MODULE_SD,CAMERA_DEVICE_SLOT_A,CAMERA_DEVICE_SLOT_B,CAMERA_DEVICE_DISC
    }
    //記録種類
    public enum RecType {
        /**
         * The key for VideoStatus and RecStatus entries. Each list holds at most one entry per
         * type when entries are added only through the getOrCreate methods.
         */
        UNKNOWN,CAMERA,PROXY,RECORDER,EXT_RAW
    }



    /**
     * Generic holder for one controllable camera parameter such as iris or zoom. Lombok generates
     * getters and setters for every field, but the constructors are private, so only MonitorStatus
     * creates instances.
     */
    @Data
    @EqualsAndHashCode
    public static final class MonitorParamData {
        private boolean enable;
        //制御値
        private double value;
        private String text;
        private boolean auto,autoEnable;
        private ControlType controlType;

        /**
         * Copies each field. text is a String, so sharing the reference cannot leak later changes.
         */
        private MonitorParamData(MonitorParamData from) {
            enable = from.isEnable();
            value = from.getValue();
            text = from.getText();
            auto = from.isAuto();
            autoEnable = from.isAutoEnable();
            controlType = from.getControlType();
        }
        /**
         * Defaults are disabled, value 0, empty text, no auto and ABSOLUTE control.
         */
        private MonitorParamData() {
            enable = false;
            value = 0;
            text = "";
            auto = false;
            autoEnable = false;
            controlType = ControlType.ABSOLUTE;
        }

        @Override
        public String toString() {
            return "MonitorStatus.MonitorParamData(mEnable=" + isEnable() + ", mValue=" + getValue() + ", mText="
                    + getText() + ", mAuto=" + isAuto() + ", mAutoEnable=" + isAutoEnable() + ", mControlType="
                    + getControlType() + ")";
        }
    }
    //ATW関連
    @Data
    @EqualsAndHashCode
    public static final class AtwData {
        /**
         * Both flags start false.
         */
        private boolean atwOn,atwEnable;

        private AtwData(AtwData from ) {
            atwOn = from.isAtwOn();
            atwEnable = from.isAtwEnable();
        }
        private AtwData() {
            atwOn = false;
            atwEnable = false;
        }

        @Override
        public String toString() {
            return "MonitorStatus.AtwData(mAtwOn=" + isAtwOn() + ", mAtwEnable=" + isAtwEnable() + ")";
        }
}
    /**
     * Setters are written by hand because the class only has Lombok getters. All numeric fields
     * start at -1, which getBatteryLevel treats as "no reading".
     */
    @Getter
    @EqualsAndHashCode
    public static class BatteryStatus {

        //電源が外部電源か内部電源か
        private boolean dc;
        /**
         * Starts at -1 and is not used by getBatteryLevel.
         */
        private long remainMinute;
        //バッテリー残量　100% = 100, 0% = 0
        private double remainPercentage, voltage;

            // バッテリー表示切り替えレベル(段階)
        public enum BatteryLevel {
            BATTERY_0_10, BATTERY_11_30, BATTERY_31_50,
            BATTERY_51_70, BATTERY_71_90, BATTERY_91_100, NON_BATTERY
        }

        /**
         * With remainPercentage at -1, a fresh instance reports NON_BATTERY until a reading is
         * set.
         */
        public BatteryStatus(){
            dc = false;
            remainMinute = -1;
            remainPercentage = -1;
            voltage = -1;
        }
        public BatteryStatus( BatteryStatus from){
            dc = from.isDc();
            remainMinute = from.getRemainMinute();
            remainPercentage = from.getRemainPercentage();
            voltage = from.getVoltage();
        }

        public void setDc(boolean dc) {
            this.dc = dc;
        }

        public void setRemainMinute(long remainMinute) {
            this.remainMinute = remainMinute;
        }

        public void setRemainPercentage(double remainPercentage) {
            this.remainPercentage = remainPercentage;
        }

        public void setVoltage(double voltage) {
            this.voltage = voltage;
        }

        /**
         * Picks the first band whose upper bound is at least remainPercentage. For example, 10
         * gives BATTERY_0_10, 10.5 gives BATTERY_11_30, 30 gives BATTERY_11_30, 90.2 gives
         * BATTERY_91_100, and 150 also gives BATTERY_91_100 because there is no upper check.
         */
        public BatteryLevel getBatteryLevel() {
            //「直流電源」あるいは、残量が0以上でない場合
            if(dc || !(0 <= remainPercentage)) {
                return BatteryLevel.NON_BATTERY;
            }

            //0%～10%
            if(remainPercentage <= 10) {
                return BatteryLevel.BATTERY_0_10;
            }
            //11%～30%
            if(remainPercentage <= 30) {
                return BatteryLevel.BATTERY_11_30;
            }
            //31%～50%
            if(remainPercentage <= 50) {
                return BatteryLevel.BATTERY_31_50;
            }
            //51%～70%
            if(remainPercentage <= 70) {
                return BatteryLevel.BATTERY_51_70;
            }
            //71%～90%
            if(remainPercentage <= 90) {
                return BatteryLevel.BATTERY_71_90;
            }
            //91%～
            return BatteryLevel.BATTERY_91_100;
        }

        @Override
        public String toString() {
            return "MonitorStatus.BatteryStatus(mDc=" + isDc() + ", mRemainMinute=" + getRemainMinute()
                    + ", mRemainPercentage=" + getRemainPercentage() + ", mVoltage=" + getVoltage() + ")";
        }
    }

    @Getter
    @EqualsAndHashCode
    public static final class AudioLevelData {
        /**
         * There are exactly four channels, each always non-null because both constructors create
         * them.
         */
        private AudioLevelChData ch1,ch2,ch3,ch4;

        /**
         * Builds a new channel object for each channel instead of sharing the source's instances.
         */
        private AudioLevelData(AudioLevelData from) {
            ch1 = new AudioLevelChData(from.getCh1());
            ch2 = new AudioLevelChData(from.getCh2());
            ch3 = new AudioLevelChData(from.getCh3());
            ch4 = new AudioLevelChData(from.getCh4());
        }
        private AudioLevelData() {
            ch1 = new AudioLevelChData();
            ch2 = new AudioLevelChData();
            ch3 = new AudioLevelChData();
            ch4 = new AudioLevelChData();
        }

        @Override
        public String toString() {
            return "MonitorStatus.AudioLevelData(mCh1=" + getCh1() + ", mCh2=" + getCh2() + ", mCh3=" + getCh3()
                    + ", mCh4=" + getCh4() + ")";
        }
    }

    @Data
    @EqualsAndHashCode
    public static final class AudioLevelChData {
        /**
         * A channel starts unavailable with level 0.
         */
        private boolean available;
        private long level;
        private AudioLevelChData(AudioLevelChData from) {
            available = from.isAvailable();
            level = from.getLevel();
        }
        private AudioLevelChData() {
            available = false;
            level = 0;
        }

        @Override
        public String toString() {
            return "MonitorStatus.AudioLevelChData(mIsAvailable=" + isAvailable() + ", mLevel=" + getLevel() + ")";
        }
    }

    @EqualsAndHashCode
    public static class ClipInfo {
        /**
         * Getters and setters are written by hand. Equality still covers all five fields through
         * Lombok.
         */
        private boolean recAvailable,proxyRecAvailable,nameAvailable;
        private String name;
        private RecorderTarget recorderTarget;
        public ClipInfo(ClipInfo from) {
            recAvailable = from.isRecAvailable();
            proxyRecAvailable = from.isProxyRecAvailable();
            nameAvailable = from.isNameAvailable();
            name = from.getName();
            recorderTarget = from.getRecorderTarget();
        }
        /**
         * By default recording and proxy recording are allowed, and the name is hidden and empty.
         */
        public ClipInfo() {
            recAvailable = true;
            proxyRecAvailable = true;
            nameAvailable = false;
            name = "";
            // unknown 初期化
            recorderTarget = RecorderTarget.UNKNOWN;
        }
        /**
         * Compares by identity, which is valid for enum constants. A null target yields false. The
         * result is a boxed Boolean.
         */
        public Boolean isExternalRaw(){
            return recorderTarget == RecorderTarget.EXTERNALRAW;
        }

        public void setRecAvailable(boolean recAvailable) {
            this.recAvailable = recAvailable;
        }

        public void setProxyRecAvailable(boolean proxyRecAvailable) {
            this.proxyRecAvailable = proxyRecAvailable;
        }

        public void setNameAvailable(boolean nameAvailable) {
            this.nameAvailable = nameAvailable;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRecorderTarget(RecorderTarget recorderTarget) {
            this.recorderTarget = recorderTarget;
        }

        public boolean isRecAvailable() {
            return recAvailable;
        }

        public boolean isProxyRecAvailable() {
            return proxyRecAvailable;
        }

        public boolean isNameAvailable() {
            return nameAvailable;
        }

        public String getName() {
            return name;
        }

        public RecorderTarget getRecorderTarget() {
            return recorderTarget;
        }

        @Override
        public String toString() {
            return "MonitorStatus.ClipInfo(mRecAvailable=" + isRecAvailable() + ", mProxyRecAvailable="
                    + isProxyRecAvailable() + ", mNameAvailable=" + isNameAvailable() + ", mName=" + getName()
                    + ", mRecorderTarget=" + getRecorderTarget() + ")";
        }
    }
    @EqualsAndHashCode
    public static final class MediaSize{
        /**
         * The type is final because it is the lookup key in getOrCreateMediaSize. Changing it
         * would break the one-entry-per-type lookup and the sort order.
         */
        private final MediaType type;
        private ConnectorStatus.DriveActivity status;
        private String text;

        private MediaSize(MediaSize from) {
            this.type = from.getType();
            this.status = from.getStatus();
            this.text = from.getText();
        }
        /**
         * A new medium starts as UNMOUNT with empty text.
         */
        private MediaSize(MediaType type) {
            this.type = type;
            status = ConnectorStatus.DriveActivity.UNMOUNT;
            text = "";
        }
        public void setStatus(ConnectorStatus.DriveActivity status) {
            this.status = status;
        }

        public void setText(String text) {
            this.text = text;
        }

        public MediaType getType() {
            return type;
        }

        public ConnectorStatus.DriveActivity getStatus() {
            return status;
        }

        public String getText() {
            return text;
        }

        @Override
        public String toString() {
            return "MonitorStatus.MediaSize(mType=" + getType() + ", mStatus=" + getStatus() + ", mText=" + getText()
                    + ")";
        }
    }

    @Getter
    @EqualsAndHashCode
    public static class RecStatus{
        /**
         * The type is final because it identifies the entry in getOrCreateRecStatus.
         */
        private final RecType type;
        @Setter
        private boolean recording;
        @Setter
        private boolean recordingEnabled;

        public RecStatus( RecStatus from){
            this.type = from.getType();
            this.recording = from.isRecording();
            this.recordingEnabled = from.isRecordingEnabled();
        }

        /**
         * A new entry is not recording, but recording is enabled.
         */
        public RecStatus(RecType type){
            this.type = type;
            this.recording = false;
            this.recordingEnabled = true;
        }

        @Override
        public String toString() {
            return "MonitorStatus.RecStatus(mType=" + getType() + ", mRecording=" + isRecording()
                    + ", mRecordingEnabled=" + isRecordingEnabled() + ")";
        }
    }

    @Getter
    @EqualsAndHashCode
    public static final class VideoStatus {
        /**
         * The type is final because it is the lookup key in getOrCreateVideoStatus. resolution has
         * no Lombok setter, so it changes only through setResolution(int, int).
         */
        private final RecType type;
        @Setter
        private String codec;
        @Setter
        private String frameRate;
        private String resolution;
        public VideoStatus(VideoStatus from) {
            this.type = from.getType();
            this.codec = from.getCodec();
            this.frameRate = from.getFrameRate();
            this.resolution = from.getResolution();
        }
        public VideoStatus(RecType type) {
            this.type = type;
            codec = "";
            frameRate = "";
            resolution = "";
        }

        /**
         * For example, 1920 and 1080 give "1920 x 1080", while 0 and 1080 give "-". A negative
         * width also gives "-".
         */
        public void setResolution(int width, int height) {
            // 幅と高さのどちらかが正でなければ無効値をセットする
            final String resolution = (width > 0 && height > 0) ? width + " x " + height : "-";
            // 内部変数に反映
            this.resolution = resolution;
        }

        /**
         * Joins codec, frame rate and resolution on separate lines. Fresh values are all empty, so
         * the result is then just two newline characters.
         */
        public String getSummary() {
            StringBuilder builder = new StringBuilder();
            builder.append(codec);
            builder.append('\n');
            builder.append(frameRate);
            builder.append('\n');
            builder.append(resolution);
            return builder.toString();
        }

        @Override
        public String toString() {
            return "MonitorStatus.VideoStatus(mType=" + getType() + ", mCodec=" + getCodec() + ", mFrameRate="
                    + getFrameRate() + ", mResolution=" + getResolution() + ")";
        }
    }


    //表示セット
    private final Set<MonitorItem> monitorItems;
    @Setter
    private boolean liveStreamingAvailable;
    @Setter
    private boolean advancedFocusAvailable;
    // 複数のメディアソースに対応するリスト
    private final List<MediaSize> mediaSizeList;
    // 複数の映像情報表示部分
    private final List<VideoStatus> videoStatusList;
    // 複数のビデオストリームの記録状態を管理するリスト
    private final List<RecStatus> recStatusList;
    //絞り
    private final MonitorParamData iris;
    //フォーカス
    private final MonitorParamData focus;
    //タッチフォーカス有効
    @Setter
    private boolean touchFocusEnable;

    //ズーム
    private final MonitorParamData zoom;
    //ホワイトバランス赤色
    private final MonitorParamData rGain;
    //ホワイトバランス青色
    private final MonitorParamData bGain;
    //自動ホワイトバランス
    private final MonitorParamData awb;
    //オーディオレベル
    private final AudioLevelData audioLevel;
    //自動トラッキングホワイトバランス
    private AtwData atw;
    //バッテリー情報
    private BatteryStatus battery;
    // Clip info
    private ClipInfo clip;

    /**
     * Created and copied here, but its contents are defined in another class.
     */
    private final CameraControlStatus cameraControlStatus;

    private final AssignStatus assignStatus;

    /**
     * メディアサイズを取得する場合はこれを利用して指定するメディアタイプごとに処理を
     * 1.メディアが見つからなければ、指定のタイプで新規に作成する
     * 2.リストにソートを適用する
     * 3.作成されたメディア、あるいはすでに存在するメディアを返す
     */
    public MediaSize getOrCreateMediaSize(MediaType requestedType) {
        // もし一致するものがあれば、それを返す
        MediaSize result = null;
        // A linear search that keeps the first match. A null requestedType throws
        // NullPointerException at the equals call.
        for (MediaSize item : mediaSizeList) {
            if (requestedType.equals(item.getType())) {
                result = item;
                break;
            }
        }
        // 一致するものが見つからなかった場合は生成する
        if (result == null) {
            result = new MediaSize(requestedType);
            // The new entry is appended and then moved to its ranked position by sortMediaSizes.
            mediaSizeList.add(result);
        }
        // Runs on every call, even when the entry already existed. For example, with
        // [WIRELESS_MODULE_SD] present, a request for CAMERA_DEVICE_SLOT_A appends and sorts,
        // giving [SLOT_A, WIRELESS_MODULE_SD].
        sortMediaSizes();
        return result;
    }

    /**
     * 引数によって指定された種類のVideoStatusを取得する
     * すでに生成済みであれば、それを返す。無ければ作成し、管理リストに追加する
     * 2つ目の引数は指定種類のVideoStatusが見つからなかった場合にのみ使用され
     * VideoStatusを新規に作ってリストを再ソートする時に使用される
     */
    public VideoStatus getOrCreateVideoStatus(RecType requestedType, Comparator<VideoStatus> comparator) {
        // Unlike the media list, the sort order here comes from the caller, and sorting happens
        // only when an entry is added. Passing different comparators on different calls leaves
        // earlier entries in the order of the last sort.
        VideoStatus result = null;
        // 種類が一致する項目が既にリスト内にあるか検索
        for (VideoStatus item : videoStatusList) {
            if (requestedType.equals(item.getType())) {
                result = item;
                break;
            }
        }
        // VideoStatusが実在しなかった場合
        if (result == null) {
            result = new VideoStatus(requestedType);
            // After this add and the sort below, the returned object keeps its identity but may no
            // longer be last in the list.
            videoStatusList.add(result);
            //ソートの適用
            Collections.sort(videoStatusList, comparator);
        }
        return result;
    }

    /**
     * Same find-or-create pattern as getOrCreateVideoStatus. The caller's comparator is applied
     * only when a new RecStatus is added, and an existing entry is returned without resorting.
     */
    public RecStatus getOrCreateRecStatus(RecType requestedType, Comparator<RecStatus> comparator){
        RecStatus result = null;
        for (RecStatus item : recStatusList) {
            if (requestedType.equals(item.getType())) {
                result = item;
                break;
            }
        }
        if (result == null) {
            result = new RecStatus(requestedType);
            recStatusList.add(result);
            //ソートの適用
            Collections.sort(recStatusList, comparator);
        }
        return result;
    }

    public boolean containsMonitorItem(MonitorItem item) {
        return monitorItems.contains(item);
    }
    /**
     * monitorItems is a HashSet, so adding an item already present has no effect, and removing one
     * that is absent is ignored.
     */
    public void addMonitorItem(MonitorItem item){
        monitorItems.add(item);
    }
    public void removeMonitorItem(MonitorItem item){
        monitorItems.remove(item);
    }

    /**
     * Orders entries by rank, smallest first. Collections.sort is stable, so UNKNOWN and LOCAL
     * (both rank 0) keep their insertion order ahead of SLOT_A (1), SLOT_B (2), DISC (3) and
     * WIRELESS_MODULE_SD (4).
     */
    private void sortMediaSizes() {
        Collections.sort(mediaSizeList, new Comparator<MediaSize>() {
            @Override
            public int compare(MediaSize o1, MediaSize o2) {
                // Subtraction is safe here because ranks are only 0 to 4, so the difference cannot
                // overflow.
                return getRank(o1) - getRank(o2);
            }

            private int getRank(MediaSize item) {
                switch (item.getType()) {
                    case CAMERA_DEVICE_SLOT_A:
                        return 1;
                    case CAMERA_DEVICE_SLOT_B:
                        return 2;
                    case CAMERA_DEVICE_DISC:
                        return 3;
                    case WIRELESS_MODULE_SD:
                        return 4;
                    default:
                        return 0;
                }
            }
        });
    }

    @Override
    public String toString() {
        return "MonitorStatus(mMonitorAvailability=" + getMonitorItems() + ", mLiveStreamingAvailable="
                + isLiveStreamingAvailable() + ", mAdvancedFocusAvailable=" + isAdvancedFocusAvailable()
                + ", mMediaSizeList=" + getMediaSizeList() + ", mVideoStatusList=" + getVideoStatusList()
                + ", mRecStatusList=" + getRecStatusList() + ", mIris=" + getIris() + ", mFocus=" + getFocus()
                + ", mTouchFocusEnable=" + isTouchFocusEnable() + ", mZoom=" + getZoom() + ", mRGain=" + getRGain()
                + ", mBGain=" + getBGain() + ", mAwb=" + getAwb() + ", mAudioLevel=" + getAudioLevel() + ", mAtw="
                + getAtw() + ", mBattery=" + getBattery() + ", mClip=" + getClip() + ", mCameraStatus2="
                + getCameraControlStatus() + ", mAssignStatus=" + getAssignStatus() + ")";
    }

    /**
     * Every holder is created here, so getters never return null for them. The lists start empty
     * and fill through the getOrCreate methods.
     */
    public MonitorStatus() {
        this.monitorItems = new HashSet<>();
        this.liveStreamingAvailable = false;
        this.advancedFocusAvailable = false;

        mediaSizeList = new ArrayList<>();
        recStatusList = new ArrayList<>();
        videoStatusList = new ArrayList<VideoStatus>();

        iris = new MonitorParamData();
        focus = new MonitorParamData();
        this.touchFocusEnable = false;
        zoom = new MonitorParamData();
        rGain = new MonitorParamData();
        bGain = new MonitorParamData();
        awb = new MonitorParamData();
        atw =new AtwData();

        audioLevel = new AudioLevelData();
        battery = new BatteryStatus();
        clip = new ClipInfo();

        cameraControlStatus = new CameraControlStatus();
        assignStatus = new AssignStatus();
    }

    //コピーコンストラクタ
    public MonitorStatus(MonitorStatus from){
        // Uses a new HashSet so adding or removing items on the copy does not change the source's
        // set. MonitorItem values are enum constants and can be shared.
        this.monitorItems = new HashSet<>(from.getMonitorItems());
        this.liveStreamingAvailable = from.isLiveStreamingAvailable();
        this.advancedFocusAvailable = from.isAdvancedFocusAvailable();

        this.mediaSizeList = new ArrayList<MediaSize>();
        // Keeps the source's element order, which matters because list equality compares position
        // by position.
        for(MediaSize item : from.mediaSizeList){
            mediaSizeList.add(new MediaSize(item));
        }
        this.recStatusList = new ArrayList<RecStatus>();
        for(RecStatus item : from.recStatusList){
            recStatusList.add(new RecStatus(item));
        }
        this.videoStatusList = new ArrayList<VideoStatus>();
        for(VideoStatus item : from.videoStatusList){
            videoStatusList.add(new VideoStatus(item));
        }

        this.iris = new MonitorParamData(from.getIris());
        this.focus = new MonitorParamData(from.getFocus());
        touchFocusEnable = from.isTouchFocusEnable();
        this.zoom = new MonitorParamData(from.getZoom());
        this.rGain = new MonitorParamData(from.getRGain());
        this.bGain = new MonitorParamData(from.getBGain());
        this.awb = new MonitorParamData(from.getAwb());
        atw = new AtwData(from.getAtw());
        this.audioLevel = new AudioLevelData(from.getAudioLevel());
        this.battery = new BatteryStatus(from.getBattery());
        this.clip = new ClipInfo(from.getClip());
        // Copying relies on the copy constructors of CameraControlStatus and AssignStatus.
        cameraControlStatus = new CameraControlStatus(from.getCameraControlStatus());
        assignStatus = new AssignStatus(from.getAssignStatus());
    }

}
