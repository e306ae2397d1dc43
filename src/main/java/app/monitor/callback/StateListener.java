/*
 * Declares callbacks that report monitor state: timecode availability, proxy and external raw
 * recording flags, mode changes, connection data, the title, the media size history and stream
 * request results. Each method only receives values, and no order between the calls is set here.
 */
package app.monitor.callback;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.StreamInfo;
import app.monitor.focus.CameraSettingsPresenter;
import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.MonitorStatus;

import java.util.List;

public interface StateListener {
    void setTimeCodeAvailable(boolean hasTimecode);
    void setProxyRecording(boolean isRecording);
    void setExtRawRecording(boolean enable);
    /**
     * The four enable flags are plain booleans that follow the RecState, so a caller must keep the
     * declared order or a flag lands on the wrong control.
     */
    void onModeChanged(CameraSettingsPresenter.RecState recState, boolean isRecordingSettinsEnable,
                       boolean is4KButtonEnable, boolean isShootingSettingsDefaultEnable, boolean isLensAdapterEnable);
    void onDataReady(CameraConnectionInfo cameraConnectionInfo, ConnectorStatus status);
    void onTitleChanged(String modelName, boolean isConnected);
    void onHistoryUpdated(List<MonitorStatus.MediaSize> list);
    void onRequestResult(StreamInfo streamInfo);
}
