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
        // The base update runs first and outside the lock. The camera-side recording and battery
        // fields below are then written under it.
        super.onStatusChanged(status);
        synchronized (ConnectorStatus.class) {
            updateSlotStatus(status);
            camera.monitor.status.MonitorStatus monitor = status.getMonitorStatus();
            camera.monitor.status.MonitorStatus.RecStatus cont =
                monitor.getRecStatus(camera.monitor.status.MonitorStatus.RecType.CAMERA,
                    getCategoryComparator());
            cont.setState(status.getCameraStatus().getRecState());
            cont = monitor.getRecStatus(MonitorStatus.RecType.EXT_RAW, getCategoryComparator());
            cont.setState(status.getCameraStatus().getExtRawRecState());
            // Source, level and status are fed in that order before the remaining time.
            // notifyDeviceState follows only once all of them are set.
            MonitorStatus.BatteryStatus battery = monitor.getBatteryStatus();
            battery.update(status.getCameraStatus().getBatteryInfo().getSource());
            battery.update(status.getCameraStatus().getBatteryInfo().getLevel());
            battery.update(status.getCameraStatus().getBatteryInfo().getStatus());
            battery.setRemainingTime(status.getCameraStatus().getBatteryInfo().getRemainingTime());
            notifyDeviceState();
        }
    }
}
