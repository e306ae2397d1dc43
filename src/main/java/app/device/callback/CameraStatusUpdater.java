/*
 * Fills the monitor status from a combined camera and wireless-module report. Each camera drive
 * gets an activity state and a free-space percentage. The camera's recording flag goes into the
 * RECORDER or CAMERA entry, and the wireless module's recording flag goes into the link status.
 * The work runs under the ConnectorStatus class lock shared with the other callbacks and ends by
 * dispatching a copy of the status.
 */
package app.device.callback;

import app.connector.model.CommunicationModuleData;
import app.servicelog.ClipSet;
import camera.monitor.status.CameraDeviceStatus;
import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.ConnectorStatus.DriveInfo;
import camera.monitor.status.MonitorStatus;
import camera.monitor.status.MonitorStatus.MediaSize;
import camera.monitor.status.MonitorStatus.RecStatus;
import camera.monitor.status.MonitorStatus.RecType;
import camera.monitor.status.WirelessModuleStatus;

import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CameraStatusUpdater extends CameraDeviceCallback {

    @SuppressWarnings("unused")
    private static final Logger log = LoggerFactory.getLogger(CameraStatusUpdater.class);

    public CameraStatusUpdater(ClipSet context, CommunicationModuleData controller) {
        super(context, controller);
    }

    @Override
    public void onCameraClosed(boolean user) {
        super.onCameraClosed(user);
    }

    @Override
    public void onCameraOpened(boolean user) {
        super.onCameraOpened(user);
    }

    @Override
    public void onStatusChanged(ConnectorStatus status) {
        // The parent's handler is empty, so this call adds nothing.
        super.onStatusChanged(status);
        synchronized (ConnectorStatus.class) {
            MonitorStatus monitorStatus = status.getMonitorStatus();
            CameraDeviceStatus cameraDeviceStatus = status.getCameraDeviceStatus();
            WirelessModuleStatus wirelessModuleStatus = status.getWirelessModuleStatus();


            // Requires a camera device status, unlike updateSlotStatus, which checks for null. The
            // mounted flag comes from the wireless module's drive of the same type.
            for (DriveInfo drive : cameraDeviceStatus.getDriveStatus().getDriveInfoList()) {
                DriveInfo driveInfo = wirelessModuleStatus.getDriveStatus().findDriveInfo(drive.getType());
                MediaSize mediaSize = monitorStatus.getOrCreateMediaSize(drive.getLocation());
                mediaSize.setStatus(drive.getActivity((driveInfo != null) && driveInfo.isMounted()));
                // Shows the free share as a whole percentage: for example, 30 available of 120
                // gives 3000 / 120 = 25. A zero capacity gives empty text instead of dividing by
                // zero.
                mediaSize.setText((drive.getCapacity() != 0L) ? (drive.getAvailableSize() * 100L / drive.getCapacity()) + getString(R.string.percent) : "");
            }


            RecStatus reccondt = monitorStatus.getOrCreateRecStatus(getDevice().isDeck() ? RecType.RECORDER : RecType.CAMERA, getCategoryComparator());
            boolean recording = status.getCameraDeviceStatus().isRecording();
            reccondt.setRecording(recording);
            status.getTclinkStatus().setRecording(status.getWirelessModuleStatus().isRecording());
            notifyDeviceState();
        }
    }
}
