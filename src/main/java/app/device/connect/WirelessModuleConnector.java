/*
 * Probes a camera's wireless module for its connect info. connectDevice starts from a discovered
 * device entry and connectSession from an existing session; both pass their arguments by position
 * into connectModule, which chooses a path by camera type. The two manager-based types open a
 * manager, either the session's own module or a fresh one on port 8080, and take its connect info
 * only when the open succeeds. A fresh manager is disconnected before returning, while a session's
 * module is left open for its owner. PTP_IP builds its info without contacting the device, and
 * other types get the default result.
 */
package app.device.connect;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.CommunicationModuleData;
import app.connector.model.WirelessModuleConnectInfo;
import app.device.callback.CameraModuleBase;
import app.device.callback.CameraServiceApi.OpenResult;
import app.servicelog.ClipSet;
import app.util.CameraType;
import camera.monitor.status.ConnectorStatus;
import com.draratro.promobile.ctbm.common.logic.managers.CameraProxyManager;
import com.draratro.promobile.ctbm.common.logic.managers.RemoteDeviceManager;

public class WirelessModuleConnector {

    public ConnectDetectResult connectDevice(String macAddress,
                                             String versionHeader,
                                             ClipSet.ClipItem remoteDeviceClipItem) {
        // Arguments bind by position: macAddress and versionHeader fill the socketTimeout and
        // readTimeout slots, the host fills ipAddress and the serial number fills uuid. With null
        // data, the manager types open and then disconnect a fresh manager.
        return connectModule(remoteDeviceClipItem.getModelName(),
                             macAddress,
                             versionHeader,
                             remoteDeviceClipItem.getHost(),
                             remoteDeviceClipItem.getSerialNumber(),
                             remoteDeviceClipItem.getDevice().getConnectionMode(),
                             null);
    }

    public ConnectDetectResult connectSession(String macAddress,
                                              String versionHeader,
                                              CameraConnectionInfo connectionData) {
        // The model name fills the ipAddress slot and the firmware version fills uuid. Because
        // data is non-null, the manager types reuse the session's default module, so those two
        // values reach only PTP_IP's info.
        return connectModule(connectionData.getModelName(),
                             macAddress,
                             versionHeader,
                             connectionData.getModelName(),
                             connectionData.getPrimaryDevice().getFirmwareVersion(),
                             connectionData.getPrimaryDevice().getConnectionMode(),
                             new CommunicationModuleData(connectionData, null));
    }

    private ConnectDetectResult connectModule(String modelNameText,
                                              final String socketTimeout,
                                              final String readTimeout,
                                              final String ipAddress,
                                              final String uuid,
                                              final CameraType cameraType,
                                              final CommunicationModuleData data) {
        ConnectDetectResult result;

        // A null cameraType makes this switch throw a NullPointerException.
        switch (cameraType) {
            case SAVONA:
                CameraProxyManager cpm;
                if (data != null) {
                    // Casts the session's default module, which must be a CameraProxyManager or a
                    // ClassCastException follows.
                    cpm = (CameraProxyManager) data.getDefaultModule().getModule();
                } else {
                    cpm = new CameraProxyManager(ipAddress,
                                                 8080,
                                                 socketTimeout,
                                                 readTimeout,
                                                 modelNameText,
                                                 uuid,
                                                 new ConnectorStatus());
                }
                // Only the OpenResult of the open call is kept.
                OpenResult openResult = cpm.openCamera(CameraModuleBase.createEmpty(), false).getOpenResult();

                if (OpenResult.SUCCESS.equals(openResult)) {
                    result = new ConnectDetectResult(openResult, cpm.getWirelessModuleConnectInfo(), data);
                } else {
                    // Failure results carry neither connect info nor module data.
                    result = new ConnectDetectResult(openResult, null, null);
                }

                // Disconnects only a manager created here; a session-owned module stays connected.
                if (data == null) {
                    cpm.disconnect();
                }
                break;
            // Same sequence as SAVONA, with RemoteDeviceManager in place of CameraProxyManager.
            case SAVONA_AR:
                RemoteDeviceManager rdm;
                if (data != null) {
                    rdm = (RemoteDeviceManager) data.getDefaultModule().getModule();
                } else {
                    rdm = new RemoteDeviceManager(ipAddress,
                                                  8080,
                                                  socketTimeout,
                                                  readTimeout,
                                                  modelNameText,
                                                  uuid,
                                                  new ConnectorStatus());
                }
                OpenResult remoteOpenResult = rdm.openCamera(CameraModuleBase.createEmpty(), false).getOpenResult();

                if (OpenResult.SUCCESS.equals(remoteOpenResult)) {
                    result = new ConnectDetectResult(remoteOpenResult, rdm.getWirelessModuleConnectInfo(), data);
                } else {
                    result = new ConnectDetectResult(remoteOpenResult, null, null);
                }

                if (data == null) {
                    rdm.disconnect();
                }
                break;
            case PTP_IP:
                // No network contact: the info holds an empty first field, the ipAddress argument
                // and uuid, and the result is always SUCCESS.
                WirelessModuleConnectInfo wirelessConnectInfo = new WirelessModuleConnectInfo("", ipAddress, uuid);
                result = new ConnectDetectResult(OpenResult.SUCCESS, wirelessConnectInfo, data);
                break;
            default:
                // Any other type, such as MEXI, gets createDefault's SUCCESS result.
                result = ConnectDetectResult.createDefault();
                break;
        }
        return result;
    }
}
