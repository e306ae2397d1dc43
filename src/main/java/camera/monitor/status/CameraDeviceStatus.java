/*
 * Tracks one camera device's recording flags and groups its drive, video and battery status
 * objects. Those objects are created once and held in final fields, so callers change them in
 * place through their getters. The copy constructor copies the four flags and builds new drive,
 * video and battery objects from the original's, giving a snapshot that later updates to the
 * original do not reach.
 */
package camera.monitor.status;

import camera.monitor.status.ConnectorStatus.BatteryStatus;
import camera.monitor.status.ConnectorStatus.DriveStatus;
import camera.monitor.status.ConnectorStatus.VideoStatus;
import lombok.Data;
import lombok.Setter;

/**
 * カメラデバイスの状態管理用クラス
 */
@Data
@SuppressWarnings({"unused"})
public class CameraDeviceStatus {
    @Setter
    private boolean mRecording = false;
    @Setter
    private boolean mExtRawRecording = false;
    @Setter
    private boolean mRecordingEnabled = false;
    @Setter
    private boolean mExtRawRecordingEnabled = false;
    private final DriveStatus mDriveStatus;
    private final VideoStatus mVideoStatus;
    private final BatteryStatus mBatteryStatus;

    /**
     * コンストラクタ
     */
    public CameraDeviceStatus() {
        this.mDriveStatus = new DriveStatus();
        this.mVideoStatus = new VideoStatus();
        this.mBatteryStatus = new BatteryStatus();
    }

    /**
     * 全フィールドをコピーするコピーコンストラクタ
     * @param original コピー元データ
     */
    public CameraDeviceStatus(CameraDeviceStatus original) {
        this.mRecording = original.isRecording();
        this.mExtRawRecording = original.isExtRawRecording();
        this.mRecordingEnabled = original.isRecordingEnabled();
        this.mExtRawRecordingEnabled = original.isExtRawRecordingEnabled();
        // Each DriveInfo in the list is copied, not just the list itself.
        this.mDriveStatus = new DriveStatus(original.getDriveStatus());
        this.mVideoStatus = new VideoStatus(original.getVideoStatus());
        this.mBatteryStatus = new BatteryStatus(original.getBatteryStatus());
    }
}
