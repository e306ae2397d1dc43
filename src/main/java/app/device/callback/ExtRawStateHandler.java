/*
 * Handles status updates for an external recorder module. The parent CameraDeviceCallback handles
 * the status first. Then, under the ConnectorStatus.class lock, slot status, the CAMERA and
 * EXT_RAW recording flags and the battery values are written, and listeners are notified.
 */
package app.device.callback;

import app.connector.model.CommunicationModuleData;
import app.servicelog.ClipSet;
import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.MonitorStatus;

/**
 * 外部レコーダーモジュールのコールバック処理
 */
public class ExtRawStateHandler extends CameraDeviceCallback {
    static {
        org.slf4j.LoggerFactory.getLogger(ExtRawStateHandler.class);
    }

    public ExtRawStateHandler(ClipSet clipSet, CommunicationModuleData device) {
        super(clipSet, device);
    }

    @Override
    public void onStatusChanged(ConnectorStatus status) {
        // The parent's handling runs before this synchronized block and outside it.
        super.onStatusChanged(status);
        synchronized (ConnectorStatus.class) {
            updateSlotStatus(status);
            camera.monitor.status.MonitorStatus monitor = status.getMonitorStatus();
            camera.monitor.status.MonitorStatus.RecStatus cont =
                monitor.getOrCreateRecStatus(camera.monitor.status.MonitorStatus.RecType.CAMERA,
                    getCategoryComparator());
            // Only the recording flag is written for CAMERA and EXT_RAW; their recording-enabled
            // flags are not touched here.
            cont.setRecording(status.getCameraDeviceStatus().isRecording());
            cont = monitor.getOrCreateRecStatus(MonitorStatus.RecType.EXT_RAW, getCategoryComparator());
            cont.setRecording(status.getCameraDeviceStatus().isExtRawRecording());
            // Source, voltage and level are fed in that order before the remaining time.
            // notifyDeviceState follows only once all of them are set.
            MonitorStatus.BatteryStatus battery = monitor.getBattery();
            battery.setDc(status.getCameraDeviceStatus().getBatteryStatus().isDc());
            battery.setVoltage(status.getCameraDeviceStatus().getBatteryStatus().getVoltage());
            battery.setRemainPercentage(status.getCameraDeviceStatus().getBatteryStatus().getRemainPercentage());
            battery.setRemainMinute(status.getCameraDeviceStatus().getBatteryStatus().getRemainMinute());
            notifyDeviceState();
        }
    }
}
