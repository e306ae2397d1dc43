/*
 * Groups a wireless module's status: network client mode state and its detail text, recording and
 * live-streaming flags, and drive and video status from ConnectorStatus. The default constructor
 * creates fresh nested objects. The copy constructor builds new nested objects from the source's,
 * so the copy holds separate instances of them.
 */
package camera.monitor.status;

import camera.monitor.status.ConnectorStatus.DriveStatus;
import camera.monitor.status.ConnectorStatus.VideoStatus;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
public class WirelessModuleStatus {
    private NetworkClientModeStatus mNcmStatus;

    {
        // This instance initializer runs before either constructor body, so the copy constructor
        // then replaces this default with a copy of the target's client mode status.
        mNcmStatus = new NetworkClientModeStatus();
    }

    private boolean mRecording = false;

    private boolean mRecordingEnabled = false;

    private final DriveStatus mDriveStatus;

    private final VideoStatus mVideoStatus;

    private boolean mLiveStreaming = false;

    public WirelessModuleStatus() {
        mDriveStatus = new DriveStatus();
        mVideoStatus = new VideoStatus();
    }

    public WirelessModuleStatus(WirelessModuleStatus target) {
        mNcmStatus = new NetworkClientModeStatus(target.getNcmStatus());
        mRecording = target.isRecording();
        mRecordingEnabled = target.isRecordingEnabled();
        mDriveStatus = new DriveStatus(target.getDriveStatus());
        mVideoStatus = new VideoStatus(target.getVideoStatus());
        mLiveStreaming = target.isLiveStreaming();
    }

    /**
     * Class of network client mode status
     */
    @Data
    @NoArgsConstructor
    public static class NetworkClientModeStatus {
        /**
         * The connection state.
         */
        private ClientConnectionState mStatus = ClientConnectionState.Disable;

        /**
         * Detailed information of connection state.
         */
        private String mDetailInfo = "";

        public NetworkClientModeStatus(NetworkClientModeStatus target) {
            mStatus = target.getStatus();
            mDetailInfo = target.getDetailInfo();
        }
    }
}
