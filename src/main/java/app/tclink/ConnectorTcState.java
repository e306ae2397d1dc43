/*
 * Holds the timecode-link view of one camera connector. updateState derives a ConnectionState from
 * the connector's connection state and the last TclinkStatus, and on any change statusChanged
 * builds a CameraStateChange and hands it to ListenerDispatcher. Reconnects raise the
 * getTcRequested flag, and entering DISCONNECT or RETRYING clears the failed flag. The setters
 * take device info, link status and connector; a null argument is logged and ignored, so the
 * earlier value stays. setTclinkStatus must have been given a non-null status before updateState
 * runs on a connector that is neither DISCONNECTED nor RETRYING, because tclinkStatus starts null
 * and is then dereferenced.
 */
package app.tclink;

import app.connector.model.CameraConnectionInfo;
import camera.monitor.status.TclinkStatus;
import app.monitor.ListenerDispatcher;
import app.util.AppConstants;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ConnectorTcState {

    private static final Logger LOG = LoggerFactory.getLogger(ConnectorTcState.class);

    private CameraConnectionInfo connector;
    /**
     * Starts at NORMAL while previousState starts at NON, so the first update that finds the
     * camera disconnected or retrying counts as a change; after that, state only ever holds
     * DISCONNECT, RETRYING, REC or NORMAL.
     */
    private TcLinkManager.ConnectionState state = TcLinkManager.ConnectionState.NORMAL;
    private TcLinkManager.ConnectionState previousState = TcLinkManager.ConnectionState.NON;

    private TcSyncManager.TcInfo deviceInfo;
    private TclinkStatus tclinkStatus;
    /**
     * Built once from the model name in the constructor; setConnector does not rebuild it.
     */
    private String logPrefix;
    private boolean failed;
    private boolean getTcRequested;

    public ConnectorTcState(CameraConnectionInfo connectorInfo) {
        connector = connectorInfo;
        deviceInfo = null;
        tclinkStatus = null;
        failed = false;
        getTcRequested = false;
        logPrefix = connector.getModelName() + " : ";
    }

    public TcLinkManager.ConnectionState getState() {
        return state;
    }

    public CameraConnectionInfo getConnector() {
        return connector;
    }

    public TcSyncManager.TcInfo getDeviceInfo() {
        return deviceInfo;
    }

    public TclinkStatus getTclinkStatus() {
        return tclinkStatus;
    }

    public boolean isActive() {
        return state == TcLinkManager.ConnectionState.REC || state == TcLinkManager.ConnectionState.NORMAL;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isRecording() {
        return state == TcLinkManager.ConnectionState.REC;
    }

    public boolean isGetTcRequested() {
        return getTcRequested;
    }

    /**
     * Connection state outranks recording, so a RETRYING connector maps to RETRYING even if the
     * last status reports recording. previousState is only overwritten on a real change, so the
     * "Old" log line shows the state before the last change, not necessarily the state before this
     * call.
     */
    public void updateState() {
        TcLinkManager.ConnectionState lastState = state;

        AppConstants.ConnectionState cameraConnectionState = connector.getConnectionState();
        if (cameraConnectionState == AppConstants.ConnectionState.DISCONNECTED) {
            state = TcLinkManager.ConnectionState.DISCONNECT;
        } else if (cameraConnectionState == AppConstants.ConnectionState.RETRYING) {
            state = TcLinkManager.ConnectionState.RETRYING;
        } else if (tclinkStatus.isRecording()) {
            state = TcLinkManager.ConnectionState.REC;
        } else {
            state = TcLinkManager.ConnectionState.NORMAL;
        }

        if (state != lastState) {
            previousState = lastState;
            statusChanged();
        }

        LOG.debug(logPrefix + "CameraState Old = " + previousState.toString());
        LOG.debug(logPrefix + "CameraState Now = " + state.toString());
    }

    /**
     * Classifies the move from previousState to state. For example, RETRYING to REC is a reconnect
     * and sets getTcRequested, NORMAL to REC is a recording change, and REC to DISCONNECT is a
     * disconnect that also clears failed. Because state only takes the four values above, every
     * change matches one branch and dispatches exactly one event.
     */
    private void statusChanged() {
        String modelName = connector.getModelName();
        if ((previousState == TcLinkManager.ConnectionState.DISCONNECT && state == TcLinkManager.ConnectionState.NORMAL)
                || (previousState == TcLinkManager.ConnectionState.DISCONNECT && state == TcLinkManager.ConnectionState.REC)
                || (previousState == TcLinkManager.ConnectionState.RETRYING && state == TcLinkManager.ConnectionState.NORMAL)
                || (previousState == TcLinkManager.ConnectionState.RETRYING && state == TcLinkManager.ConnectionState.REC)
        ) {
            LOG.debug(logPrefix + "Change CameraStatus.request GetTc from Disconnect");
            CameraStateChange info = new CameraStateChange(modelName, true, false, false);
            ListenerDispatcher.getInstance().onReportEntry(info);
            getTcRequested = true;
        } else if ((previousState == TcLinkManager.ConnectionState.REC && state == TcLinkManager.ConnectionState.NORMAL)
                || (previousState == TcLinkManager.ConnectionState.NORMAL && state == TcLinkManager.ConnectionState.REC)
        ) {
            LOG.debug(logPrefix + "Change CameraStatus.request Change Rec Status");
            CameraStateChange info = new CameraStateChange(modelName, false, true, false);
            ListenerDispatcher.getInstance().onReportEntry(info);
        } else if (state == TcLinkManager.ConnectionState.DISCONNECT
                || state == TcLinkManager.ConnectionState.RETRYING) {
            LOG.debug(logPrefix + "Change CameraStatus.request to DISCONNECT or RETRYING");
            CameraStateChange info = new CameraStateChange(modelName, false, false, true);
            ListenerDispatcher.getInstance().onReportEntry(info);
            setFailed(false);
        }
    }

    public void setDeviceInfo(TcSyncManager.TcInfo info) {
        if (info == null) {
            LOG.debug(logPrefix + "setTcDeviceInfo -> null");
        } else {
            deviceInfo = info;
            LOG.debug("setTcDeviceInfo " + deviceInfo.toString());
        }
    }

    public void setGetTcRequested(boolean requested) {
        getTcRequested = requested;
    }

    public void setTclinkStatus(TclinkStatus status) {
        if (status == null) {
            LOG.debug(logPrefix + "setTclinkStatus -> null");
        } else {
            tclinkStatus = status;
        }
    }

    public void setConnector(CameraConnectionInfo connectorInfo) {
        if (connectorInfo == null) {
            LOG.debug(logPrefix + "setTclinkStatus -> null");
        } else {
            connector = connectorInfo;
        }
    }

    /**
     * A true flag is kept only while the state is REC or NORMAL; for example, setFailed(true)
     * while RETRYING stores false.
     */
    public void setFailed(boolean flag) {
        if (flag) {
            if (!isActive()) {
                flag = false;
            }
        }
        LOG.debug(logPrefix + "setFailed " + (flag ? "true" : "false"));
        failed = flag;
    }

    /**
     * Event sent through ListenerDispatcher. statusChanged sets exactly one of reconnect,
     * recChange and disconnect, and TimeCodeLinkFragment.onReportEntry branches on them.
     */
    public static class CameraStateChange {

        private String connectorName;
        private boolean reconnect;
        private boolean recChange;
        private boolean disconnect;

        public CameraStateChange(String name, boolean isReconnect, boolean isRecChange, boolean isDisconnect) {
            connectorName = name;
            reconnect = isReconnect;
            recChange = isRecChange;
            disconnect = isDisconnect;
        }

        public String getConnectorName() {
            return connectorName;
        }

        public boolean isDisconnect() {
            return disconnect;
        }

        public boolean isRecChange() {
            return recChange;
        }

        public boolean isReconnect() {
            return reconnect;
        }

    }
}
