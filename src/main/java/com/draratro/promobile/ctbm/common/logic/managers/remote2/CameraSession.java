/*
 * Wraps a CameraConnection as a session with one SessionState and acts as that connection's
 * listener. Synchronized callbacks move the state and call notifyListeners. That method snapshots
 * the state and the listener list and hands delivery to ThreadHelper, and notifyListener turns
 * each state into one SessionListener call. Initialized is reached when capabilities arrive, or in
 * remote-control mode when the property cache updates; delivering it expects onConnectionReady to
 * have stored a capability set. Most requests and callbacks do nothing while the inherited active
 * flag is true; the requests that get past it forward to the connection.
 */
package com.draratro.promobile.ctbm.common.logic.managers.remote2;

import android.content.Context;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ThreadHelper;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;
import com.draratro.promobile.ctbm.common.logic.managers.transaction.CapabilitySet;
import com.draratro.promobile.ctbm.common.logic.managers.deviceinfo.DeviceInfoManager;
import com.draratro.promobile.ctbm.common.logic.managers.deviceinfo.dataset.DeviceInfoDataset;
import com.draratro.promobile.ctbm.common.logic.managers.camera.control.property.DevicePropCache;
import com.draratro.promobile.ctbm.common.logic.managers.camera.control.property.DevicePropWriter;
import com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop.DevicePropInfo;
import com.draratro.promobile.ctbm.common.logic.managers.remote.sdio.displaylist.DisplayListManager;
import com.draratro.promobile.ctbm.common.logic.managers.remote.sdio.displaylist.data.DisplayListParser;
import com.draratro.promobile.ctbm.common.logic.managers.camera.remote.ftpjob.FtpJobListManager;
import com.draratro.promobile.ctbm.common.logic.managers.session.ptp.ftp.FtpJobSender;
import com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message.FtpJobList;
import com.draratro.promobile.ctbm.common.logic.managers.lens.LensInformationManager;
import com.draratro.promobile.ctbm.common.logic.managers.focusinfo.FocusTable;
import com.draratro.promobile.ctbm.common.logic.managers.deviceprop.DevicePropDesc;
import com.draratro.promobile.ctbm.common.logic.managers.operations.ButtonOperation;
import com.draratro.promobile.ctbm.common.logic.managers.operations.RemoteButtonType;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.channel.ChannelError;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DataType;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DeviceIdType;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DevicePropCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DisplayListCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.FollowFocusUnit;
import com.draratro.promobile.ctbm.common.logic.managers.session.ptp.codes.vendor.FtpJobOperation;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.FunctionMode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.JobScope;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.ObjectPropCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.ValueHolder;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.InitFailReason;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.InitAckData;
import com.draratro.promobile.ctbm.common.logic.managers.remote.sdio.devicelog.DataReceiver;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class CameraSession extends ToggleComponent implements CameraConnection.Listener {
    /**
     * The construction arguments are kept so onSessionClosed can build a replacement
     * CameraConnection with the same parameters.
     */
    private final Context context;
    private final UUID uuid;
    private final String address;
    private final int port;
    private final String name;
    private final boolean sessionAlreadyOpen;
    /**
     * Changed only under this object's lock; a listener added twice is stored twice and notified
     * twice.
     */
    private final List<SessionListener> listeners = new LinkedList<SessionListener>();
    /**
     * Assigned only inside synchronized methods. addListener reads it so a new listener learns the
     * current state at once.
     */
    private SessionState state = SessionState.Uninitialized;
    /**
     * Not final because onSessionClosed replaces it with a fresh instance when a session switch
     * completes.
     */
    private CameraConnection connection;
    /**
     * Set by connect and reused by onSessionClosed to reconnect. In notifyListener it decides
     * whether Initialized becomes onSessionOpened or onSessionInfo.
     */
    private FunctionMode mode = FunctionMode.UNDEFINED;
    /**
     * Stored by onConnectionReady; the Initialized case of notifyListener asserts it is non-null.
     */
    private CapabilitySet capabilitySet;
    /**
     * Filled by onCapabilitiesReceived and passed on only in CONTENTS_TRANSFER_MODE.
     */
    private EnumMap<DataType, EnumSet<ObjectPropCode>> objectProps;
    private EnumMap<ObjectPropCode, DevicePropDesc> objectPropDescs;
    /**
     * Stored by onSessionEstablished without the lock and passed to both Initialized callbacks; it
     * is null until that callback has run.
     */
    private InitAckData initAckData;

    public CameraSession(final Context context, final UUID uuid, final String address,
            final String name, final int port, final boolean sessionAlreadyOpen) {
        PtpLogger.logMethod();

        this.context = context;
        this.uuid = uuid;
        this.address = address;
        this.name = name;
        this.port = port;
        this.sessionAlreadyOpen = sessionAlreadyOpen;

        connection = new CameraConnection(
                context, uuid, address, name, port,
                sessionAlreadyOpen, this);
    }

    private void notifyListeners() {
        // Only the state and the list are captured here, under the caller's lock. Mode,
        // capabilitySet, initAckData and the property maps are read later, when the task runs.
        final SessionState state = this.state;
        // Iterating a copy lets addListener and removeListener change the real list while a
        // delivery round is under way.
        final List<SessionListener> copy = new LinkedList<SessionListener>(listeners);

        // Delivery is handed to ThreadHelper instead of running inline while this object's lock is
        // held.
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                for (SessionListener listener : copy) {
                    // If active becomes true partway through a round, the remaining listeners miss
                    // this state.
                    if (active) {
                        break;
                    }

                    notifyListener(state, listener);
                }
            }
        });
    }

    @Override
    public synchronized void onInitEventFailed() {
        // The failure callbacks share this guard: while active is true the event is dropped and
        // the state stays as it was.
        if (active) {
            return;
        }

        // Listeners get onInitFailed(FailBusy) for this state.
        state = SessionState.InitializationFailed;
        notifyListeners();
    }

    @Override
    public synchronized void onSessionClosed() {
        PtpLogger.logValues(state);

        if (state == SessionState.SwitchingSession) {
            // Reconnect through a fresh connection in the requested mode.
            state = SessionState.Uninitialized;
            connection = new CameraConnection(
                    context, uuid, address, name, port,
                    sessionAlreadyOpen, this);
            connection.deactivate();
            // connect returns at once while active is true, and then no reconnect is queued.
            // Otherwise its task reads the connection field when it runs, so it uses the new
            // instance.
            connect(mode);
        } else {
            // Any other close result ends the session as Terminated.
            state = SessionState.Terminated;
            notifyListeners();
        }
    }

    @Override
    public void deactivate() {
        PtpLogger.logMethod();

        super.deactivate();
        connection.deactivate();
    }

    @Override
    public void activate() {
        PtpLogger.logMethod();

        super.activate();
        connection.resetSession();
    }

    @Override
    public void onInitEventAcked() {

    }

    @Override
    public synchronized void onCapabilitiesReceived(
            EnumMap<DataType, EnumSet<ObjectPropCode>> connectedObjectProps,
            EnumMap<ObjectPropCode, DevicePropDesc> connectedObjectPropDescs) {
        PtpLogger.logValues(connectedObjectProps, connectedObjectPropDescs);

        // Logging only. The maps are stored by reference, so later changes the connection makes to
        // them show through.
        for (final DataType type : connectedObjectProps.keySet()) {
            PtpLogger.debug("onObjectPropsInitialized: " + type + ": "
                    + connectedObjectProps.get(type));
        }

        for (final ObjectPropCode code : connectedObjectPropDescs.keySet()) {
            PtpLogger.debug("onObjectPropsInitialized: "
                    + connectedObjectPropDescs.get(code));
        }

        objectProps = connectedObjectProps;
        objectPropDescs = connectedObjectPropDescs;

        // Unlike most callbacks this has no active guard: capabilities always move the session to
        // Initialized and notify, in any mode.
        state = SessionState.Initialized;
        notifyListeners();
    }

    @Override
    public synchronized void onConnectionReady(
            CapabilitySet newCapabilitySet) {
        if (active) {
            return;
        }

        PtpLogger.logValues(state);
        // Kept for the Initialized delivery; the state is not changed and nobody is notified here.
        capabilitySet = newCapabilitySet;
    }

    @Override
    public synchronized void onInitFailed(final ResponseCode responseCode) {
        if (active) {
            return;
        }

        // The response code is not kept. Listeners see onInitFailed(FailBusy), as for every
        // InitializationFailed.
        state = SessionState.InitializationFailed;
        notifyListeners();
    }

    @Override
    public synchronized void onConnectionLost() {
        if (active) {
            return;
        }

        // Delivered as listener.onConnectionFailed().
        state = SessionState.ConnectionFailed;
        notifyListeners();
    }

    @Override
    public synchronized void onError(ChannelError error) {
        if (active) {
            return;
        }

        // Only SocketClosed keeps its identity. Any other error reaches listeners as
        // ChannelError.Unknown; for example Timeout arriving here becomes Unknown, whereas
        // onTimeout reports Timeout.
        if (error == ChannelError.SocketClosed) {
            state = SessionState.TransportErrorOccurredBySocketClosed;
        } else {
            state = SessionState.TransportErrorOccurred;
        }

        notifyListeners();
    }

    @Override
    public synchronized void onTimeout() {
        if (active) {
            return;
        }

        // Delivered as onChannelError(ChannelError.Timeout).
        state = SessionState.TransactionTimedOut;
        notifyListeners();
    }

    @Override
    public void onConnected() {

    }

    @Override
    public synchronized void onSessionCloseFailed(final ResponseCode responseCode) {
        // Unlike the other callbacks there is no active check: a failed close always becomes
        // Terminated.
        state = SessionState.Terminated;
        notifyListeners();
    }

    @Override
    public synchronized void onInitFailReceived(final InitFailReason reason) {
        if (active) {
            return;
        }

        // FailRejectedInitiator comes back to listeners as the same reason. Any other reason, or
        // null, is reported as FailBusy.
        if (InitFailReason.FailRejectedInitiator.equals(reason)) {
            state = SessionState.InitializationRejected;
        } else {
            state = SessionState.InitializationFailed;
        }

        notifyListeners();
    }

    @Override
    public void onSessionEstablished(final InitAckData initAckData) {
        // Not synchronized; a ThreadHelper task in notifyListener reads the value later.
        this.initAckData = initAckData;
    }

    public synchronized void addListener(SessionListener listener) {
        PtpLogger.logMethod();
        listeners.add(listener);

        // The new listener is told the current state at once, so one added after initialization
        // still gets onSessionInfo or onSessionOpened. Uninitialized and SwitchingSession produce
        // no call.
        final SessionState state = this.state;
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                notifyListener(state, listener);
            }
        });
    }

    private void notifyListener(SessionState state, SessionListener listener) {

        // One callback per state. Uninitialized and SwitchingSession notify nothing, and a
        // constant with no case here reaches Assertions.fail.
        switch (state) {
            case Uninitialized:
            case SwitchingSession:
                break;

            case ConnectionFailed:
                listener.onConnectionFailed();
                break;

            case InitializationRejected:
                listener.onInitFailed(InitFailReason.FailRejectedInitiator);
                break;

            case TransportErrorOccurred:
                listener.onChannelError(ChannelError.Unknown);
                break;

            case TransportErrorOccurredBySocketClosed:
                listener.onChannelError(ChannelError.SocketClosed);
                break;

            case TransactionTimedOut:
                listener.onChannelError(ChannelError.Timeout);
                break;

            case InitializationFailed:
                listener.onInitFailed(InitFailReason.FailBusy);
                break;

            case Terminated:
                listener.onTerminated();
                break;

            case Initialized:
                // Requires onConnectionReady to have stored a capability set before this state is
                // delivered.
                Assertions.assertNotNull(capabilitySet, "mDeviceInfoDataset");

                // Contents-transfer mode gets the object-property maps from
                // onCapabilitiesReceived. Every other mode, UNDEFINED included, gets the
                // connection's property values, property descriptors, focus info, shooting info
                // and focus conversion table as they are at delivery time.
                if (mode == FunctionMode.CONTENTS_TRANSFER_MODE) {
                    listener.onSessionOpened(
                            initAckData,
                            capabilitySet,
                            objectProps,
                            objectPropDescs);
                } else {
                    listener.onSessionInfo(
                            initAckData,
                            capabilitySet,
                            connection.getPropertyValues(),
                            connection.getPropertyDescs(),
                            connection.getFocusInfo(),
                            connection.getShootingInfo(),
                            connection.getFocusConversionTable());
                }

                break;

            default:
                Assertions.fail(state + " is unknown.");
                break;
        }
    }

    public synchronized void removeListener(SessionListener listener) {
        PtpLogger.logMethod();
        // An unknown listener is reported through Assertions and ignored; otherwise the first
        // matching entry is removed.
        if (!Assertions.assertTrue(
                listeners.contains(listener),
                "mListener.contains(" + listener + ")")) {
            return;
        }

        listeners.remove(listener);
    }

    public void connect(FunctionMode newMode) {
        PtpLogger.logValues(newMode, active);
        if (active) {
            return;
        }

        // The mode is stored before the task is queued, and the task reads the mode and connection
        // fields when it runs. A second connect call made before then changes what the first task
        // uses.
        mode = newMode;
        ThreadHelper.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        connection.connect(mode);
                    }
                });
    }

    /**
     * Each constant maps to at most one SessionListener call in notifyListener.
     */
    public enum SessionState {
        //==============================================================================================
        // 初期化前・初期化中断・切替中
        //==============================================================================================
        Uninitialized,

        //==============================================================================================
        // 初期化失敗
        //==============================================================================================
        ConnectionFailed,
        TransportErrorOccurred,
        TransportErrorOccurredBySocketClosed,
        InitializationFailed,

        //==============================================================================================
        // 初期化済み
        //==============================================================================================
        Initialized,

        //==============================================================================================
        // 要求失敗
        //==============================================================================================
        TransactionTimedOut,

        /**
         * Terminated comes from onSessionClosed and onSessionCloseFailed; InitializationRejected
         * comes only from onInitFailReceived.
         */
        Terminated,
        InitializationRejected,
        /**
         * onSessionClosed checks for it to reconnect instead of terminating; notifyListener
         * ignores it.
         */
        SwitchingSession,
    }


    @Override
    public synchronized void onCacheError(final ResponseCode responseCode) {
        if (active) {
            return;
        }

        // Cache, device-event, focus, property, shooting and init errors all become
        // InitializationFailed and drop the response code, so listeners cannot tell them apart.
        state = SessionState.InitializationFailed;
        notifyListeners();
    }

    @Override
    public synchronized void onDeviceEvent(final ResponseCode responseCode) {
        if (active) {
            return;
        }

        state = SessionState.InitializationFailed;
        notifyListeners();
    }

    @Override
    public synchronized void onFocusError(final ResponseCode responseCode) {
        if (active) {
            return;
        }

        state = SessionState.InitializationFailed;
        notifyListeners();
    }

    @Override
    public synchronized void onPropertyError(final ResponseCode responseCode) {
        if (active) {
            return;
        }

        state = SessionState.InitializationFailed;
        notifyListeners();
    }

    @Override
    public synchronized void onShootingError(final ResponseCode responseCode) {
        if (active) {
            return;
        }

        state = SessionState.InitializationFailed;
        notifyListeners();
    }

    @Override
    public synchronized void onInitError(final ResponseCode responseCode) {
        if (active) {
            return;
        }

        state = SessionState.InitializationFailed;
        notifyListeners();
    }

    public void pause() {
        if (active) {
            return;
        }

        // Counterpart of stopMonitoring: this disables shooting events and stopMonitoring enables
        // them again.
        connection.disableShootingEvents();
    }

    public void startMonitoring() {
        if (active) {
            return;
        }

        connection.requestFocusConversionTables();
    }

    public void stopMonitoring() {
        if (active) {
            return;
        }

        connection.enableShootingEvents();
    }

    @Override
    public synchronized void onCacheUpdated(final LinkedHashMap<DevicePropCode, DevicePropInfo> connectedDevicePropMap) {
        if (active) {
            return;
        }

        PtpLogger.logValues(state);
        // Only remote-control mode treats a cache update as the session being ready. Each later
        // update in that mode sends Initialized again, so listeners can get onSessionInfo more
        // than once.
        if (mode.equals(FunctionMode.REMOTE_CONTROL_MODE)) {
            state = SessionState.Initialized;
            notifyListeners();
        }
    }

    @Override
    public void onPropertyDescsReceived(final LinkedHashMap<DisplayListCode, DisplayListParser> dataSet) {


    }

    @Override
    public void onDeviceInfoReceived(final DeviceInfoDataset dataSet) {

    }

    @Override
    public void onFtpJobListReceived(final FtpJobList dataSet) {

    }

    @Override
    public void onFocusConversionTable(final LinkedHashMap<FollowFocusUnit, FocusTable> table) {

    }

    /**
     * notifyListener calls at most one of these per notification, chosen by the state.
     */
    public interface SessionListener {
        void onSessionOpened(InitAckData initAckData,
                CapabilitySet capabilitySet,
                EnumMap<DataType, EnumSet<ObjectPropCode>> connectedObjectProps,
                EnumMap<ObjectPropCode, DevicePropDesc> connectedObjectPropDescs);

        void onSessionInfo(InitAckData initAckData,
                CapabilitySet capabilitySet,
                LinkedHashMap<DevicePropCode, DevicePropInfo> connectedDevicePropMap,
                LinkedHashMap<DisplayListCode, DisplayListParser> displayMap,
                DeviceInfoDataset deviceInfoDataset,
                FtpJobList ftpJobList,
                LinkedHashMap<FollowFocusUnit, FocusTable> focusTables);

        void onInitFailed(InitFailReason reason);

        void onChannelError(ChannelError error);

        void onConnectionFailed();

        void onTerminated();
    }

    public void requestData(final DeviceIdType deviceIdType, final DataReceiver.Listener listener) {
        if (active) {
            return;
        }

        PtpLogger.logMethod();
        // Session state is not touched; the given DataReceiver listener is handed to the
        // connection as is.
        connection.requestData(deviceIdType, listener);
    }

    /** FTP JOB. */

    public void setFtpJobListener(final FtpJobListManager.Listener listener) {
        // This and each listener setter and remover below do nothing while active is true, so a
        // listener passed in then is never registered with the connection.
        if (active) {
            return;
        }

        connection.addFtpJobListener(listener);
    }

    public void removeFtpJobListener(final FtpJobListManager.Listener listener) {
        if (active) {
            return;
        }

        connection.removeFtpJobListener(listener);
    }

    /** DISPLAY. */

    public void setDisplayListListener(final DisplayListManager.Listener listener) {
        if (active) {
            return;
        }

        connection.addDisplayListListener(listener);
    }

    public void removeDisplayListListener(final DisplayListManager.Listener listener) {
        if (active) {
            return;
        }

        connection.removeDisplayListListener(listener);
    }

    /** LENS INFORMATION. */

    public void setLensInformationListener(final LensInformationManager.LensInformationListener listener) {
        if (active) {
            return;
        }

        connection.addLensInformationListener(listener);
    }

    public void removeLensInformationListener(final LensInformationManager.LensInformationListener listener) {
        if (active) {
            return;
        }

        connection.removeLensInformationListener(listener);
    }

    /** DEVICE PROPERTY. */

    public void setDevicePropListener(final DevicePropCache.CacheListener listener) {
        if (active) {
            return;
        }

        connection.addPropertyCacheListener(listener);
    }

    public void removeDevicePropListener(final DevicePropCache.CacheListener listener) {
        if (active) {
            return;
        }

        connection.removePropertyCacheListener(listener);
    }

    public void setDeviceInfoListener(final DeviceInfoManager.Listener listener) {
        if (active) {
            return;
        }

        connection.addDeviceInfoListener(listener);
    }

    public void removeDeviceInfoListener(final DeviceInfoManager.Listener listener) {
        if (active) {
            return;
        }

        connection.removeDeviceInfoListener(listener);
    }

    public void releaseOperation(final RemoteButtonType remoteButtonType, final ButtonOperation.Callback callback) {
        if (active) {
            return;
        }

        connection.releaseRemoteCommand(remoteButtonType, callback);
    }

    public void sendOperation(final RemoteButtonType touchMode,
            final ValueHolder touchPosition, final ButtonOperation.Callback callback) {
        if (active) {
            return;
        }

        connection.sendTouchOperation(
                touchMode,
                touchPosition,
                callback);
    }

    public void controlFtpJobList(final FtpJobOperation ftpJobAction, final JobScope scope, final byte[] payload, final FtpJobSender.Listener callback) {
        if (active) {
            return;
        }

        connection.sendFtpJob(
                ftpJobAction,
                scope,
                payload,
                callback);
    }

    public void setDevicePropValue(final DevicePropCode devicePropCode, final byte[] compressedData, final DevicePropWriter.WriteListener callback) {
        if (active) {
            return;
        }

        // The data is forwarded unchanged; this class neither checks nor decompresses it.
        connection.setDevicePropValue(
                devicePropCode,
                compressedData,
                callback);
    }

    public void pressOperation(final RemoteButtonType button, final ButtonOperation.Callback callback) {
        if (active) {
            return;
        }
        PtpLogger.logValues(button, callback);
        connection.sendRemoteCommand(button, callback);
    }
}
