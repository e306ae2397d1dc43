/*
 * Base for camera session callbacks. It holds the module context and the communication controller,
 * and derives from them the default-module session, the device-module session and the connection
 * info that subclasses use. Subclasses implement the four event callbacks, and createEmpty
 * supplies a do-nothing instance. Shared helpers fill the monitor status: updateSlotStatus writes
 * the remaining recording time or activity for the internal and external slots and the current
 * video format, and notifyDeviceState hands the device info and a copy of the link status to the
 * listener dispatcher. Two comparators order recording and video entries by source type.
 */
package app.device.callback;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.ClipUploadStatus;
import app.connector.model.CommunicationModuleData;
import app.connector.model.CameraDeviceInfo;
import app.menu.GlobalMenuProvider;
import app.monitor.ListenerDispatcher;
import app.servicelog.ClipSet;
import app.thumbnail.ThumbnailProvider;
import camera.monitor.status.CameraControlStatus;
import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.ConnectorStatus.DriveInfo;
import camera.monitor.status.MonitorStatus;
import camera.monitor.status.MonitorStatus.MediaSize;
import camera.monitor.status.MonitorStatus.RecStatus;
import camera.monitor.status.MonitorStatus.RecType;
import camera.monitor.status.MonitorStatus.VideoStatus;

import com.draratro.promobile.ctbm.main.R;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

public abstract class CameraModuleBase {

    /**
     * Supplies connection info, connector configs, the camera service and the resource context
     * used by getString.
     */
    protected final ClipSet context;
    /**
     * Supplies the default and device modules whose sessions back getCameraSession and
     * getCurrentSession, and the link status.
     */
    protected final CommunicationModuleData controller;
    public CameraModuleBase(
            ClipSet context,
            CommunicationModuleData controller) {
        this.context = context;
        this.controller = controller;
    }

    /**
     * 空のオブジェクトを返します。
     */
    public static CameraModuleBase createEmpty() {
        // Context and controller are null here. Only the overridden no-op callbacks may be called;
        // getString, getDevice and the session getters would throw NullPointerException.
        return new CameraModuleBase(null,null) {
            @Override
            public void onStatusChanged(ConnectorStatus status) {
                // 何もしない
            }

            @Override
            public void onCameraClosed(boolean user) {
                // 何もしない
            }

            @Override
            public void onClipUploadStatusChanged(List<ClipUploadStatus> clipUploadStatusPerClipList) {
                // 何もしない
            }

            @Override
            public void onCameraOpened(boolean user) {
                // 何もしない
            }
        };
    }

    /**
     * Looks the id up through the context's resources, so it needs a non-null context.
     */
    protected final String getString(int resid) {
        return context.getContext().getString(resid);
    }

    protected final ClipSet getModuleContext() {
        return context;
    }

    /**
     * 接続先に必要なメニューを返します。
     *
     * @return 接続先に必要なメニュー
     */
    public Set<GlobalMenuProvider.MenuFeature> getRequiredFeatures() {
        // Subclasses can add features on top of this basic set, as the monitoring module does.
        return GlobalMenuProvider.getBasicMenuItems();
    }

    /**
     * カメラ接続情報を取得します。
     *
     * @return カメラ接続情報
     */
    final CameraConnectionInfo getDevice() {
        // The device is looked up by the key and serial number of the default module's session, the same
        // session that getCameraSession returns.
        return context.getConnectionInfo(controller.getDefaultModule().getModule().getKey(), controller.getDefaultModule().getModule().getSerialNumber());
    }

    /**
     * レコーディングカテゴリを CAMERA, PROXY, RECORDER, EXT_RAW, その他 の順に並べるコンパレータです。
     */
    private final Comparator<RecStatus> recStatusComparator = new Comparator<RecStatus>() {
        @Override
        public int compare(RecStatus m1, RecStatus m2) {
            // Subtracting ranks cannot overflow because they lie between 1 and 10. For example,
            // CAMERA against RECORDER gives 1 - 3 = -2, so the camera entry sorts first; two types
            // that both fall to the default rank compare as equal.
            return categoryRank(m1) - categoryRank(m2);
        }

        private int categoryRank(RecStatus m) {
            int r;
            switch (m.getType()) {
                case CAMERA:
                    r = 1;
                    break;
                case RECORDER:
                    r = 3;
                    break;
                case PROXY:
                    r = 2;
                    break;
                case EXT_RAW:
                    r = 4;
                    break;
                default:
                    r = 10;
                    break;
            }
            return r;
        }
    };

    /**
     * レコーディングカテゴリのコンパレータを取得します。
     *
     * @return レコーディングカテゴリのコンパレータ
     */
    final Comparator<RecStatus> getCategoryComparator() {
        return recStatusComparator;
    }

    /**
     * タイプを CAMERA, PROXY, RECORDER, EXT_RAW, その他 の順に並べるコンパレータです。
     */
    private final Comparator<VideoStatus> videoStatusComparator = new Comparator<VideoStatus>() {
        @Override
        public int compare(VideoStatus m1, VideoStatus m2) {
            // Uses the same ranks as the recording comparator: CAMERA 1, PROXY 2, RECORDER 3,
            // EXT_RAW 4 and any other type 10.
            return typeRank(m1) - typeRank(m2);
        }

        private int typeRank(VideoStatus m) {
            int r;
            switch (m.getType()) {
                case CAMERA:
                    r = 1;
                    break;
                case RECORDER:
                    r = 3;
                    break;
                case PROXY:
                    r = 2;
                    break;
                case EXT_RAW:
                    r = 4;
                    break;
                default:
                    r = 10;
                    break;
            }
            return r;
        }
    };

    /**
     * タイプのコンパレータを取得します。
     *
     * @return タイプのコンパレータ
     */
    final Comparator<VideoStatus> getTypeComparator() {
        return videoStatusComparator;
    }

    /**
     * カメラセッション情報を取得します。
     *
     * @return カメラセッション情報
     */
    protected final ThumbnailProvider getCameraSession() {
        // Session of the controller's default module; the callbacks use its key and serial number
        // for connector configs and connection state.
        return controller.getDefaultModule().getModule();
    }

    /**
     * カメラ接続情報とステータスのコピーを通知します。
     */
    final void notifyDeviceState() {
        // Listeners receive the result of link.copy() rather than the link object that the
        // callbacks keep editing.
        ListenerDispatcher.getInstance().onStatusChanged(getDevice(), controller.getLink().copy());
    }

    /**
     * カメラセッション情報を取得します。
     *
     * @return カメラセッション情報
     */
    final ThumbnailProvider getCurrentSession() {
        // Session of the controller's device module, which may differ from getCameraSession; the
        // callbacks use its key, serial number, credentials and device info for logging and
        // storage.
        return controller.getDeviceModule().getModule();
    }

    /**
     * スロットステータスを更新します。
     * <p>
     * VideoStatusの更新もここで行います。
     * </p>
     */
    final void updateSlotStatus(ConnectorStatus link) {
        String[] keys = {"extslota", "extslotb"};
        MonitorStatus monitorStatus = link.getMonitorStatus();
        // The internal slot gets an entry only when the wireless module reports it. The camera's
        // own intsd drive is preferred when the camera device status lists one, and in both cases
        // the mounted flag passed is false.
        DriveInfo driveWfo = link.getWirelessModuleStatus().getDriveStatus().findDriveInfo("intsd");
        DriveInfo driveCamera = null;
        if (link.getCameraDeviceStatus() != null)
            driveCamera = link.getCameraDeviceStatus().getDriveStatus().findDriveInfo("intsd");

        if(null != driveWfo){
            if(null != driveCamera) {
                addRemainingMinutes(monitorStatus, driveCamera, false);
            } else {
                addRemainingMinutes(monitorStatus, driveWfo, false);
            }
        }

        // An external slot is shown only when the camera device reports it. Its mounted flag comes
        // from the wireless module's drive with the same key and is false when that drive is
        // missing.
        for (final String key : keys) {
            DriveInfo driveInfo = link.getWirelessModuleStatus().getDriveStatus().findDriveInfo(key);
            DriveInfo driveCameraExtslot = null;
            if (link.getCameraDeviceStatus() != null)
                driveCameraExtslot = link.getCameraDeviceStatus().getDriveStatus().findDriveInfo(key);
            if(null != driveCameraExtslot){
                boolean mounted = ((driveInfo != null) && driveInfo.isMounted());

                CameraConnectionInfo info = getDevice();
                // These device families show remaining minutes; all others show only the slot's
                // activity, with no time text.
                if (info.isSavona(false) || info.isSavonaAr(false) || info.isPtpIp())
                    addRemainingMinutes(monitorStatus, driveCameraExtslot, mounted);
                else {
                    MediaSize mediaSize = monitorStatus.getOrCreateMediaSize(driveCameraExtslot.getLocation());
                    mediaSize.setStatus(driveCameraExtslot.getActivity(mounted));
                }
            }
        }
        // Without a camera service the video status is left as it was. Otherwise its codec, frame
        // rate and resolution are copied into the RECORDER entry for decks or the CAMERA entry for
        // other devices.
        if(context.getCameraService() != null) {
            CameraDeviceInfo.VideoInfo videoFeature = context.getCameraService().getDeviceInfo().getVideo();
            VideoStatus videoStatus = monitorStatus.getOrCreateVideoStatus(getDevice().isDeck() ? RecType.RECORDER : RecType.CAMERA, getTypeComparator());
            videoStatus.setCodec(videoFeature.getCodec());
            videoStatus.setFrameRate(videoFeature.getFps());
            videoStatus.setResolution(videoFeature.getWidth(), videoFeature.getHeight());
        }
    }

    /**
     * アップロードステータスの変更を通知します。
     *
     * @param clipUploadStatusPerClipList アップロードステータスリスト
     */
    final void notifyUploadStatus(List<ClipUploadStatus> clipUploadStatusPerClipList) {

        ListenerDispatcher.getInstance().onMetricsLoaded(clipUploadStatusPerClipList);
    }

    public void notifyEvent(CameraControlStatus.ProcessState state){
        ListenerDispatcher.getInstance().onResult(state);
    }

    /**
     * 対象スロットに対する録画残可能時間を更新します。
     *
     * @param status    ステータス
     * @param target    更新するドライブ
     * @param isMounted マウント状態
     */
    private void addRemainingMinutes(MonitorStatus status, DriveInfo target, boolean isMounted) {
        MediaSize mediaSize = status.getOrCreateMediaSize(target.getLocation());
        mediaSize.setStatus(target.getActivity(isMounted));
        // Holds whole minutes: recordable seconds divided by 60, truncated and capped at 999. For
        // example, 150 seconds gives 2, and 90000 seconds gives 1500, which is shown as 999.
        long sec = target.getRecordableSec() / 60;
        if (999 < sec) {
            sec = 999;
        }
        mediaSize.setText(sec + getString(R.string.minute));
    }

    /**
     * @param status コネクターステータス情報
     */
    public abstract void onStatusChanged(ConnectorStatus status);

    /**
     * 接続先カメラクローズ時の通知を処理します。
     *
     * @param user ユーザ操作による停止の場合true
     */
    public abstract void onCameraClosed(boolean user);

    /**
     * アップロードステータスが変更される毎に通知されます。
     *
     * @param uploadStatusList アップロードステータスリスト
     */
    public abstract void onClipUploadStatusChanged(List<ClipUploadStatus> uploadStatusList);

    /**
     * 接続先カメラオープン完了時の通知を処理します。
     *
     * @param user ユーザ操作の場合true
     */
    public abstract void onCameraOpened(boolean user);
}
