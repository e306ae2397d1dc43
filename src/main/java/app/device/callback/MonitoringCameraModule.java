/*
 * Callbacks for a monitoring connection. On open, the session's friendly name goes into the
 * connector config, and rec, lens, iris-step and touch-focus control are registered before the
 * shared open handling runs. On close and on each status report, the device state is dispatched
 * under the ConnectorStatus lock. Status reports take the recording flag from the wireless module
 * alone, and the module asks for the MONITORING menu on top of the basic set.
 */
package app.device.callback;

import app.connector.model.CommunicationModuleData;
import app.menu.GlobalMenuProvider;
import app.servicelog.ClipSet;
import app.thumbnail.ThumbnailProvider;
import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.MonitorStatus;
import camera.monitor.status.MonitorStatus.RecStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Set;

public class MonitoringCameraModule extends CameraDeviceCallback {

    @SuppressWarnings("unused")
    private static final Logger log = LoggerFactory.getLogger(MonitoringCameraModule.class);


    public MonitoringCameraModule(ClipSet context, CommunicationModuleData controller) {
        super(context, controller);
    }

    @Override
    public void onCameraClosed(boolean user) {
        super.onCameraClosed(user);
        synchronized (ConnectorStatus.class) {
            notifyDeviceState();
        }
    }

    /**
     * 接続先カメラオープン完了時の通知を処理します。
     *
     * @param alreadyOrRetry ユーザ操作の場合true
     */
    @Override
    public void onCameraOpened(boolean alreadyOrRetry) {
        ConnectorStatus connectorStatus = controller.getLink();

        ClipSet callback = getModuleContext();
        ThumbnailProvider source = getCameraSession();
        // The camera session's friendly name is stored in the connector config before any monitor
        // items are added.
        ClipSet.ConnectorConfig config = callback.getConnectorConfig(source.getKey(),source.getSerialNumber());
        config.getSettings().setThumbnail(source.getFriendlyName());
        callback.setConnectorConfig(config);

        synchronized (ConnectorStatus.class) {
            connectorStatus.getMonitorStatus().addMonitorItem(MonitorStatus.MonitorItem.REC_CONTROL);
            // Added before the parent's open handling, so decks, which get no lens control from
            // the parent, still get it here.
            connectorStatus.getMonitorStatus().addMonitorItem(MonitorStatus.MonitorItem.LENS_CONTROL);
            connectorStatus.getMonitorStatus().addMonitorItem(MonitorStatus.MonitorItem.IRIS_STEPCONTROL);
            connectorStatus.getMonitorStatus().addMonitorItem(MonitorStatus.MonitorItem.TOUCH_FOCUS);
        }

        // The parent then runs its duplicate check, adds its own items, chooses storage and
        // refreshes the display, all after the items above are in place.
        super.onCameraOpened(alreadyOrRetry);
    }

    /**
     * 接続先に必要なメニューを返します。
     *
     * @return 接続先に必要なメニュー
     */
    @Override
    public Set<GlobalMenuProvider.MenuFeature> getRequiredFeatures() {
        Set<GlobalMenuProvider.MenuFeature> features = GlobalMenuProvider.getBasicMenuItems();
        features.add(GlobalMenuProvider.MenuFeature.MONITORING);
        return features;
    }

    @Override
    public void onStatusChanged(ConnectorStatus link) {
        synchronized (ConnectorStatus.class) {
            MonitorStatus monitorStatus = link.getMonitorStatus();
            // Always uses the CAMERA entry, even for decks, and both this entry and the link
            // status follow the wireless module's recording flag.
            RecStatus reccondt = monitorStatus.getOrCreateRecStatus(MonitorStatus.RecType.CAMERA, getCategoryComparator());
            reccondt.setRecording(link.getWirelessModuleStatus().isRecording());

            link.getTclinkStatus().setRecording(link.getWirelessModuleStatus().isRecording());

            notifyDeviceState();
        }
        super.onStatusChanged(link);
    }
}
