/*
 * Drives one PTP/IP camera connection from opening its channels to tearing them down, and forwards
 * each stage's result to a single Listener. connect() opens a command channel on a new
 * SelectorThread and runs an InitTransaction. onSessionEstablished then builds an event channel,
 * an OperationQueue and the managers that use them, and starts an InitEventHandler. Its ack starts
 * a TransactionManager, whose success lands in onConnectionReady; that starts every manager and
 * sets initialized, which gates the public accessors and command senders. Failures either retry
 * (connect retries, delayed re-init) or report to the listener and call activate(), after which
 * every callback guarded by the inherited active flag does nothing.
 */
package com.draratro.promobile.ctbm.common.logic.managers.remote2;

import android.content.Context;

import com.draratro.promobile.ctbm.common.logic.managers.cautions.CautionEventListener;
import com.draratro.promobile.ctbm.common.logic.managers.remote.sdio.devicelog.DataReceiver;
import com.draratro.promobile.ctbm.common.logic.managers.deviceinfo.DeviceInfoManager;
import com.draratro.promobile.ctbm.common.logic.managers.deviceinfo.dataset.DeviceInfoDataset;
import com.draratro.promobile.ctbm.common.logic.managers.camera.control.property.DevicePropCache;
import com.draratro.promobile.ctbm.common.logic.managers.camera.control.property.DevicePropWriter;
import com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop.DevicePropInfo;
import com.draratro.promobile.ctbm.common.logic.managers.remote.sdio.displaylist.DisplayListManager;
import com.draratro.promobile.ctbm.common.logic.managers.remote.sdio.displaylist.data.DisplayListParser;
import com.draratro.promobile.ctbm.common.logic.managers.camera.remote.battery.BatteryMonitor;
import com.draratro.promobile.ctbm.common.logic.managers.camera.remote.ftpjob.FtpJobListManager;
import com.draratro.promobile.ctbm.common.logic.managers.session.ptp.ftp.FtpJobSender;
import com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message.FtpJobList;
import com.draratro.promobile.ctbm.common.logic.managers.lens.LensInformationManager;
import com.draratro.promobile.ctbm.common.logic.managers.focusinfo.FocusTable;
import com.draratro.promobile.ctbm.common.logic.managers.liveview2.LiveViewController;
import com.draratro.promobile.ctbm.common.logic.managers.liveview.control.LiveViewControl;
import com.draratro.promobile.ctbm.common.logic.managers.operations.AELButton;
import com.draratro.promobile.ctbm.common.logic.managers.operations.AFAreaPositionButton;
import com.draratro.promobile.ctbm.common.logic.managers.operations.AFLButton;
import com.draratro.promobile.ctbm.common.logic.managers.operations.AFMFHoldButton;
import com.draratro.promobile.ctbm.common.logic.managers.operations.AWBLButton;
import com.draratro.promobile.ctbm.common.logic.managers.operations.ButtonOperation;
import com.draratro.promobile.ctbm.common.logic.managers.operations.CancelPixelShiftShootingButton;
import com.draratro.promobile.ctbm.common.logic.managers.operations.CancelRemoteTouchOperationButton;
import com.draratro.promobile.ctbm.common.logic.managers.operations.ColorTemperatureStepButton;
import com.draratro.promobile.ctbm.common.logic.managers.operations.FELButton;
import com.draratro.promobile.ctbm.common.logic.managers.operations.FocusOperationButton;
import com.draratro.promobile.ctbm.common.logic.managers.operations.FocusStepFarButton;
import com.draratro.promobile.ctbm.common.logic.managers.operations.FocusStepNearButton;
import com.draratro.promobile.ctbm.common.logic.managers.operations.HFRRecordingCancelButton;
import com.draratro.promobile.ctbm.common.logic.managers.operations.HFRStandbyButton;
import com.draratro.promobile.ctbm.common.logic.managers.operations.HighResolutionSSAdjustMinusButton;
import com.draratro.promobile.ctbm.common.logic.managers.operations.HighResolutionSSAdjustPlusButton;
import com.draratro.promobile.ctbm.common.logic.managers.operations.IrisPositionOperation;
import com.draratro.promobile.ctbm.common.logic.managers.operations.MenuControlInformationOperation;
import com.draratro.promobile.ctbm.common.logic.managers.operations.MovieRecButtonOperation;
import com.draratro.promobile.ctbm.common.logic.managers.operations.MovieRecToggleOperation;
import com.draratro.promobile.ctbm.common.logic.managers.operations.NearFarMinusOperation;
import com.draratro.promobile.ctbm.common.logic.managers.operations.NearFarPlusOperation;
import com.draratro.promobile.ctbm.common.logic.managers.operations.PixelShiftShootingModeOperation;
import com.draratro.promobile.ctbm.common.logic.managers.operations.ProgramShiftMinusOperation;
import com.draratro.promobile.ctbm.common.logic.managers.operations.ProgramShiftPlusButton;
import com.draratro.promobile.ctbm.common.logic.managers.operations.RemoteButtonType;
import com.draratro.promobile.ctbm.common.logic.managers.operations.RemoteKeyDownButton;
import com.draratro.promobile.ctbm.common.logic.managers.operations.RemoteKeyLeftButton;
import com.draratro.promobile.ctbm.common.logic.managers.operations.RemoteKeyRightButton;
import com.draratro.promobile.ctbm.common.logic.managers.operations.RemoteKeyUpButton;
import com.draratro.promobile.ctbm.common.logic.managers.operations.RemoteTouchOperationButton;
import com.draratro.promobile.ctbm.common.logic.managers.operations.RequestOneShootingButton;
import com.draratro.promobile.ctbm.common.logic.managers.operations.S1Button;
import com.draratro.promobile.ctbm.common.logic.managers.operations.S2Button;
import com.draratro.promobile.ctbm.common.logic.managers.operations.ShutterECSNumberStepButton;
import com.draratro.promobile.ctbm.common.logic.managers.operations.WhiteBalanceButton;
import com.draratro.promobile.ctbm.common.logic.managers.operations.WhiteBalanceTintStepButton;
import com.draratro.promobile.ctbm.common.logic.managers.operations.WiFiPowerOffButton;
import com.draratro.promobile.ctbm.common.logic.managers.operations.ZoomOperationButton;
import com.draratro.promobile.ctbm.common.logic.managers.operations.ZoomOperationMinusButton;
import com.draratro.promobile.ctbm.common.logic.managers.operations.ZoomPlusOperation;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.channel.ChannelError;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.channel.PtpIpSession;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.channel.SelectorThread;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DataType;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DeviceIdType;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DevicePropCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DisplayListCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.FollowFocusUnit;
import com.draratro.promobile.ctbm.common.logic.managers.session.ptp.codes.vendor.FtpJobOperation;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.FunctionMode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.JobScope;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.ObjectPropCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.ValueHolder;
import com.draratro.promobile.ctbm.common.logic.managers.session.handlers.EventDispatcher;
import com.draratro.promobile.ctbm.common.logic.managers.session.handlers.InitEventHandler;
import com.draratro.promobile.ctbm.common.logic.managers.session.handlers.ProbeRequestHandler;
import com.draratro.promobile.ctbm.common.logic.managers.session.handlers.ProbeRequester;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.InitAckData;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.InitTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.InitFailReason;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpobject.ObjectDataReceiver;
import com.draratro.promobile.ctbm.common.logic.managers.ptpobject.ObjectInfoLoader;
import com.draratro.promobile.ctbm.common.logic.managers.ptpobject.StorageEventWatcher;
import com.draratro.promobile.ctbm.common.logic.managers.deviceprop.DevicePropDesc;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.terminator.SessionTerminator;
import com.draratro.promobile.ctbm.common.logic.managers.transaction.CapabilitySet;
import com.draratro.promobile.ctbm.common.logic.managers.transaction.TransactionManager;
import com.draratro.promobile.ctbm.common.logic.managers.transfer.still.StillTransferManager;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ThreadHelper;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;

import java.nio.channels.CancelledKeyException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Manages a PTP/IP connection to a camera and the components that run on it.<br>
 * {@link #connect(FunctionMode)} opens the channels and starts the init transaction;
 * the results are reported to the {@link Listener}.
 */
public class CameraConnection extends ToggleComponent implements TransactionManager.TransactionManagerCallback
        , SessionTerminator.TerminatorCallback
        , InitTransaction.InitCallback
        , InitEventHandler.InitEventCallback
        , SelectorThread.ChannelListener
        , ProbeRequester.ProbeTimeoutCallback
        , DevicePropCache.CacheListener
        , OperationQueue.CompletionListener
        , ObjectInfoLoader.Callback
        , DisplayListManager.Listener
        , DeviceInfoManager.Listener
        , FtpJobListManager.Listener
        , LensInformationManager.LensInformationListener{

    /**
     * The callback of the connection.
     */
    public interface Listener extends TransactionManager.TransactionManagerCallback
            , SessionTerminator.TerminatorCallback
            , InitTransaction.InitCallback
            , InitEventHandler.InitEventCallback
            , SelectorThread.ChannelListener
            , ProbeRequester.ProbeTimeoutCallback
            , DevicePropCache.CacheListener
            , ObjectInfoLoader.Callback
            , DisplayListManager.Listener
            , DeviceInfoManager.Listener
            , FtpJobListManager.Listener
            , LensInformationManager.LensInformationListener{

    }

    /**
     * Handed to every PtpIpSession this class creates.
     */
    private final Context context;
    /**
     * sessionId and address are sent by the InitTransaction in connect(); name and port are given
     * to both PtpIpSession channels.
     */
    private final UUID sessionId;
    private final String address;
    private final String name;
    private final int port;
    /**
     * Passed unchanged to every TransactionManager.start call, in onInitEventAcked and in
     * scheduleReinit.
     */
    private final boolean autoRetry;

    /**
     * Receives every result this class forwards; the class implements the same callbacks and
     * relays them after its own bookkeeping.
     */
    private final Listener listener;

    /**
     * Set only as the last step of onConnectionReady and cleared in activate(); while false the
     * getters return empty or null and the command and listener methods return without doing
     * anything.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Set when init failed because a session was already open. It tells onSessionClosed to
     * re-initialize instead of reporting success.
     */
    private AtomicBoolean sessionAlreadyOpen = new AtomicBoolean(false);
    /**
     * Counts init failures from onInitFailed and onInitError together. It scales the
     * scheduleReinit delay and is reset only in onConnectionReady, not in activate().
     */
    private AtomicInteger initFailureCount = new AtomicInteger();
    /**
     * False until onSessionEstablished; onConnectionLost uses it to choose between retrying the
     * connect and reporting the loss.
     */
    private AtomicBoolean sessionEstablished = new AtomicBoolean(false);
    /**
     * Connect retries made by resetAndRetry; cleared on session establishment and in activate().
     */
    private AtomicInteger retryCount = new AtomicInteger();
    /**
     * Stored by connect() so that retries and every TransactionManager start use the same mode.
     */
    private FunctionMode connectionMode = FunctionMode.UNDEFINED;

    /**
     * The command channel and the event channel both run on this one selector thread.
     */
    private SelectorThread selectorThread;
    private PtpIpSession commandChannel;
    private PtpIpSession eventChannel;

    /**
     * Null until onSessionEstablished. Every operation, button, writer and manager created
     * afterwards sends through this queue.
     */
    private OperationQueue commandSender;
    private ProbeRequestHandler probeRequestHandler;
    /**
     * Shared event source for the caches and managers built in onSessionEstablished.
     */
    private EventDispatcher eventDispatcher;
    private DevicePropCache devicePropCache;
    private CautionEventListener cautionEventListener;
    private BatteryMonitor batteryMonitor;
    private StillTransferManager stillTransferManager;
    private LiveViewControl pendingTask;
    private ObjectDataReceiver objectDataReceiver;
    private StorageEventWatcher storageEventWatcher;
    private LiveViewController liveView;

    /**
     * These four are created in onSessionEstablished and only started in onConnectionReady. This
     * class registers itself on each one so it can forward the first result to the listener.
     */
    private DisplayListManager displayListManager;
    private DeviceInfoManager deviceInfoManager;
    private FtpJobListManager ftpJobListManager;
    private LensInformationManager lensInformationManager;

    /**
     * The constructor of this.
     * @param context The context
     * @param sessionId UUID sent in the init transaction
     * @param address Sent in the init transaction
     * @param name Passed to the channels with the port
     * @param port The port to connect.
     * @param autoRetry Passed to the transaction manager.
     * @param listener The callback
     */
    public CameraConnection(Context context, UUID sessionId, String address, String name, int port, boolean autoRetry, Listener listener) {
        // The constructor opens nothing; connect() must be called to start the handshake.
        PtpLogger.logValues(name, address);
        this.context = context;
        this.sessionId = sessionId;
        this.address = address;
        this.name = name;
        this.port = port;
        this.autoRetry = autoRetry;

        this.listener = listener;
        initFailureCount.set(0);
    }

    /**
     * Releases the current channels, after that retries the connection after a second.
     * Gives up after 3 retries.
     */
    private synchronized void resetAndRetry() {
        PtpLogger.logValues(retryCount.get());

        // The give-up check runs before the counter is raised. With retryCount at 0, 1 and 2 a
        // retry is posted, so there are at most three reconnects after the first attempt; the
        // fourth call reports the loss.
        if (retryCount.get() >= 3) {
            listener.onConnectionLost();
            return;
        }

        // Detached from children before release, so that a later cascade over children no longer
        // reaches them; connect() adds new ones.
        children.remove(selectorThread);
        children.remove(commandChannel);

        // Either reference may still be null, so each is released only if present, then dropped.
        if (commandChannel != null) {
            commandChannel.activate();
            commandChannel = null;
        }

        if (selectorThread != null) {
            selectorThread.activate();
            selectorThread = null;
        }

        // The reconnect runs on a one-second delay rather than synchronously inside this
        // synchronized method.
        ThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A connection released during the delay is not reopened.
                if (CameraConnection.this.active) {
                    return;
                }

                // The counter is raised before connect(), so a failure inside that attempt already
                // sees the new count.
                retryCount.incrementAndGet();
                connect(connectionMode);
            }
        }, 1000);
    }

    /**
     * Releases the components and clears the connection state.
     */
    @Override
    public void activate() {
        // Error, timeout and close paths all end here after reporting to the listener.
        super.activate();
        PtpLogger.logMethod();

        if (pendingTask != null) {
            pendingTask.stop();
            throw null;
        }

        // Clearing these lets a later connect() start with zero retries and no pending
        // session-close handling; initFailureCount is left unchanged.
        initialized.set(false);
        sessionAlreadyOpen.set(false);
        sessionEstablished.set(false);
        retryCount.set(0);
    }

    /**
     * Restarts the transaction after a delay that grows with the number of init failures.
     */
    private void scheduleReinit() {
        // A new TransactionManager is built on the existing commandSender each time. The delay is
        // read from initFailureCount when scheduling: after the first failure 1000 ms, after the
        // seventh 7000 ms.
        ThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A connection released before the delay ends is not re-initialized.
                if (CameraConnection.this.active) {
                    return;
                }

                TransactionManager transactionManager = new TransactionManager(commandSender);
                transactionManager.start(connectionMode, autoRetry, CameraConnection.this);
            }
        }, initFailureCount.get() * 1000);
    }

    @Override
    public void onInitFailed(ResponseCode responseCode) {
        // Ignored once the connection has been released.
        if (active) {
            return;
        }

        PtpLogger.logValues(name, address, responseCode);
        // The count is raised before the check. Failures 1 to 7 are handled by the switch, and the
        // eighth is reported to the listener with no further retry.
        initFailureCount.incrementAndGet();
        PtpLogger.logValues("Init Failed[" + address + "]: responseCode: " + responseCode + ", count: " + initFailureCount.get());

        if (initFailureCount.get() > 7) {
            listener.onInitError(responseCode);
            return;
        }

        switch (responseCode) {
            // The session is closed first. onSessionClosed sees the flag and schedules a fresh
            // init instead of reporting success.
            case SessionAlreadyOpen:
                sessionAlreadyOpen.set(true);
                SessionTerminator terminator = new SessionTerminator(commandSender);
                terminator.start(this);
                break;
            // Retried after the growing delay, without closing the session first.
            case AuthenticationFailed:
                scheduleReinit();
                break;
            // Any other code is reported at once without a retry; the counter still keeps its
            // raised value.
            default:
                listener.onInitError(responseCode);
                break;
        }
    }

    @Override
    public void onInitError(ResponseCode responseCode) {
        // Handles codes exactly as onInitFailed does and raises the same shared counter, so
        // failures from both paths add up toward the limit of 7.
        if (active) {
            return;
        }

        PtpLogger.logValues(name, address, responseCode);
        initFailureCount.incrementAndGet();
        PtpLogger.logValues("Init Failed[" + address + "]: responseCode: " + responseCode + ", count: " + initFailureCount.get());

        if (initFailureCount.get() > 7) {
            listener.onInitError(responseCode);
            return;
        }

        switch (responseCode) {
            case SessionAlreadyOpen:
                sessionAlreadyOpen.set(true);
                SessionTerminator terminator = new SessionTerminator(commandSender);
                terminator.start(this);
                break;
            case AuthenticationFailed:
                scheduleReinit();
                break;
            default:
                listener.onInitError(responseCode);
                break;
        }
    }

    @Override
    public void onDeviceEvent(ResponseCode responseCode) {
        // The listener gets only the first such event, because this class unregisters itself from
        // deviceInfoManager right after forwarding.
        if (active) {
            return;
        }

        PtpLogger.logValues(name, address, responseCode);
        listener.onDeviceEvent(responseCode);
        deviceInfoManager.removeListener(this);
    }

    @Override
    public void onSessionCloseFailed(ResponseCode responseCode) {
        // Not guarded by active; the failure is reported and the connection released whether or
        // not it was already released.
        PtpLogger.logValues(name, address, responseCode);
        listener.onSessionCloseFailed(responseCode);
        activate();
    }

    @Override
    public void onInitEventFailed() {
        // Forwarded only; nothing is retried or released here.
        if (active) {
            return;
        }

        PtpLogger.logValues(name, address);
        listener.onInitEventFailed();
    }

    @Override
    public synchronized void onInitEventAcked() {
        // Runs after the event channel's init handshake. The probe handler subscribes first, then
        // a TransactionManager starts, and its outcome arrives in onConnectionReady, onInitFailed
        // or onInitError.
        if (active) {
            return;
        }

        PtpLogger.logValues(name, address);
        listener.onInitEventAcked();
        // probeRequestHandler was created in onSessionEstablished, which always runs before the
        // InitEventHandler that leads here.
        probeRequestHandler.subscribe();

        TransactionManager transactionManager = new TransactionManager(commandSender);
        transactionManager.start(connectionMode, autoRetry, this);
    }

    @Override
    public void onSessionClosed() {
        // Not guarded by active, so a close always runs one of the two branches below.
        PtpLogger.logValues(name, address);
        // The flag is cleared right after scheduling, so only the one close started by
        // onInitFailed or onInitError leads to a re-init.
        if (sessionAlreadyOpen.get()) {
            scheduleReinit();
            sessionAlreadyOpen.set(false);
        } else {
            // Any other close is final: it is reported and the connection released.
            listener.onSessionClosed();
            activate();
        }
    }

    @Override
    public void onConnectionLost() {
        // Ignored once released.
        if (active) {
            return;
        }

        PtpLogger.logValues(name, address);

        // Before the session is established, a lost connection goes through up to three silent
        // reconnects; after that, the loss goes straight to the listener.
        if (!sessionEstablished.get()) {
            resetAndRetry();
            return;
        }

        listener.onConnectionLost();
    }

    public LinkedHashMap<DisplayListCode, DisplayListParser> getPropertyDescs() {
        // An empty new map stands for "not ready", so callers can't tell it apart from an empty
        // display list.
        if (active || !initialized.get()) {
            return new LinkedHashMap<>();
        }

        PtpLogger.logValues(name, address);
        return displayListManager.getDisplayList();
    }

    @Override
    public void onCacheUpdated(LinkedHashMap<DevicePropCode, DevicePropInfo> devicePropInfoMap) {
        // Only the first cache update reaches the listener; later updates go only to listeners
        // added with addPropertyCacheListener.
        if (active) {
            return;
        }

        PtpLogger.logValues(name, address);
        listener.onCacheUpdated(devicePropInfoMap);
        devicePropCache.removeListener(this);
    }

    @Override
    public void onCompleted(OperationCode code) {
        // Not guarded by active.
        PtpLogger.logValues(name, address, code);
        // Anything but the connection operations also resets the session.
        switch (code) {
            case SDIO_Connect:
            case OpenSession:
            case CloseSession:
                break;
            default:
                resetSession();
                break;
        }

        // Every code, including the three connection operations, ends in onTimeout, which reports
        // a timeout and releases the connection.
        onTimeout();
    }

    @Override
    public void onShootingError(ResponseCode responseCode) {
        // The error is forwarded, and then this class stops receiving FTP job list results.
        if (active) {
            return;
        }

        PtpLogger.logValues(name, address, responseCode);
        listener.onShootingError(responseCode);
        ftpJobListManager.removeListener(this);
    }

    @Override
    public void onPropertyError(ResponseCode responseCode) {
        // The error is forwarded, and then this class stops receiving display list results.
        if (active) {
            return;
        }

        PtpLogger.logValues(name, address, responseCode);
        listener.onPropertyError(responseCode);
        displayListManager.removeListener(this);
    }

    @Override
    public void onFocusError(ResponseCode responseCode) {
        // The error is forwarded, and then this class stops receiving lens information.
        if (active) {
            return;
        }

        PtpLogger.logValues(name, address, responseCode);
        listener.onFocusError(responseCode);
        lensInformationManager.removeListener(this);
    }

    public void addDisplayListListener(DisplayListManager.Listener listener) {
        // Calls made before onConnectionReady are dropped silently, so listeners have to be
        // registered after the ready callback.
        if (active || !initialized.get()) {
            return;
        }

        PtpLogger.logValues(name, address);
        if (displayListManager != null) {
            displayListManager.addListener(listener);
        }
    }

    public void removeDisplayListListener(DisplayListManager.Listener listener) {
        // Removal is gated the same way; after release the listener can no longer be removed
        // through this method.
        if (active || !initialized.get()) {
            return;
        }

        PtpLogger.logValues(name, address);
        if (displayListManager != null) {
            displayListManager.removeListener(listener);
        }
    }

    public void requestFocusConversionTables() {
        // Asks for both unit tables, feet and meter, one after the other; the stored results are
        // read with getFocusConversionTable.
        if (active || !initialized.get()) {
            return;
        }

        PtpLogger.logValues(name, address);

        if (lensInformationManager != null) {
            lensInformationManager.requestLensInfo(FollowFocusUnit.FollowFocusPositionConversionTableFeet);
            lensInformationManager.requestLensInfo(FollowFocusUnit.FollowFocusPositionConversionTableMeter);
        }
    }

    public LinkedHashMap<FollowFocusUnit, FocusTable> getFocusConversionTable() {
        // Returns null when not ready, while getPropertyDescs and getPropertyValues return an
        // empty map.
        if (active || !initialized.get()) {
            return null;
        }

        PtpLogger.logValues(name, address);
        return lensInformationManager.getLensInfoMap();
    }

    @Override
    public void onFocusConversionTable(LinkedHashMap<FollowFocusUnit, FocusTable> conversionMap) {
        // Only the first conversion table result reaches the listener.
        if (active) {
            return;
        }

        PtpLogger.logValues(name, address);
        listener.onFocusConversionTable(conversionMap);
        lensInformationManager.removeListener(this);
    }

    public void addLensInformationListener(LensInformationManager.LensInformationListener listener) {
        // Dropped before onConnectionReady, as with the other add methods.
        if (active || !initialized.get()) {
            return;
        }

        PtpLogger.logValues(name, address);
        if (lensInformationManager != null) {
            lensInformationManager.addListener(listener);
        }
    }

    public void removeLensInformationListener(LensInformationManager.LensInformationListener listener) {
        // Ignored while not initialized or after release.
        if (active || !initialized.get()) {
            return;
        }

        PtpLogger.logValues(name, address);
        if (lensInformationManager != null) {
            lensInformationManager.removeListener(listener);
        }
    }

    public void addDeviceInfoListener(DeviceInfoManager.Listener listener) {
        // Dropped before onConnectionReady.
        if (active || !initialized.get()) {
            return;
        }

        PtpLogger.logValues(name, address);
        if (deviceInfoManager != null) {
            deviceInfoManager.addListener(listener);
        }
    }

    public void removeDeviceInfoListener(DeviceInfoManager.Listener listener) {
        // Ignored while not initialized or after release.
        if (active || !initialized.get()) {
            return;
        }

        PtpLogger.logValues(name, address);
        if (deviceInfoManager != null) {
            deviceInfoManager.removeListener(listener);
        }
    }

    public LinkedHashMap<DevicePropCode, DevicePropInfo> getPropertyValues() {
        // Returns an empty new map when not ready, otherwise whatever devicePropCache currently
        // holds.
        if (active || !initialized.get()) {
            return new LinkedHashMap<>();
        }

        PtpLogger.logValues(name, address);
        return devicePropCache.getCache();
    }

    public DeviceInfoDataset getFocusInfo() {
        // Returns the dataset held by deviceInfoManager, or null when not ready.
        if (active || !initialized.get()) {
            return null;
        }

        PtpLogger.logValues(name, address);
        return deviceInfoManager.getDeviceInfo();
    }

    @Override
    public void onInitFailReceived(InitFailReason reason) {
        // Forwarded only; the connection is neither retried nor released here.
        if (active) {
            return;
        }

        PtpLogger.logValues(name, address, reason);
        listener.onInitFailReceived(reason);
    }

    @Override
    public void onError(ChannelError err) {
        // Unlike onInitFailReceived, a channel error also releases the connection after the
        // listener is told.
        if (active) {
            return;
        }

        PtpLogger.logValues(name, address);
        listener.onError(err);
        activate();
    }

    public void addFtpJobListener(FtpJobListManager.Listener listener) {
        // Dropped before onConnectionReady.
        if (active || !initialized.get()) {
            return;
        }

        PtpLogger.logValues(name, address);
        if (ftpJobListManager != null) {
            ftpJobListManager.addListener(listener);
        }
    }

    public void removeFtpJobListener(FtpJobListManager.Listener listener) {
        // Ignored while not initialized or after release.
        if (active || !initialized.get()) {
            return;
        }

        PtpLogger.logValues(name, address);
        if (ftpJobListManager != null) {
            ftpJobListManager.removeListener(listener);
        }
    }

    public FtpJobList getShootingInfo() {
        // Returns the job list cached by ftpJobListManager, or null when not ready.
        if (active || !initialized.get()) {
            return null;
        }

        PtpLogger.logValues(name, address);
        return ftpJobListManager.getCachedJobList();
    }

    public void enableShootingEvents() {
        // Starts the manager with true; onConnectionReady starts it with false.
        if (active || !initialized.get()) {
            return;
        }

        PtpLogger.logValues(name, address);
        if (ftpJobListManager != null) {
            ftpJobListManager.start(true);
        }
    }

    public void disableShootingEvents() {
        // Stops the FTP job list manager; it is only available after onConnectionReady.
        if (active || !initialized.get()) {
            return;
        }

        PtpLogger.logValues(name, address);
        if (ftpJobListManager != null) {
            ftpJobListManager.stop();
        }
    }

    /**
     * Reset current session.
     */
    public synchronized void resetSession() {
        // Ignored once released.
        if (active) {
            return;
        }

        PtpLogger.logValues(name, address);

        // Live view is stopped before the session is closed.
        if (liveView != null) {
            liveView.activate();
        }

        // The flag is cleared before terminating, so a following onSessionClosed reports to the
        // listener instead of re-initializing.
        sessionAlreadyOpen.set(false);

        // commandSender is null before onSessionEstablished. Then no terminator runs, and no
        // onSessionClosed or onSessionCloseFailed follows.
        if (commandSender != null) {
            SessionTerminator terminator = new SessionTerminator(commandSender);
            terminator.start(this);
        }
    }

    /**
     * Opens the channels and starts the init transaction.
     * @param connectionMode The mode to connect to the camera in.
     */
    public synchronized void connect(FunctionMode connectionMode) {
        // Does nothing once released; retries from resetAndRetry check the same flag before
        // calling in.
        if (active) {
            return;
        }

        PtpLogger.logValues(name, address);

        // Each call builds a new selector thread and command channel and adds them to children;
        // resetAndRetry releases and detaches the previous pair first.
        selectorThread = new SelectorThread(this);
        children.add(selectorThread);
        commandChannel = new PtpIpSession(context, selectorThread, name, port);
        children.add(commandChannel);

        // deactivate() is called on both before the init transaction is started on the command
        // channel.
        selectorThread.deactivate();
        commandChannel.deactivate();
        this.connectionMode = connectionMode;
        // The handshake reports back through onSessionEstablished, onInitFailReceived, onError or
        // onConnectionLost.
        try {
            new InitTransaction(commandChannel, sessionId, address).start(this);
        } catch (CancelledKeyException e) {
            PtpLogger.warn(e.toString());
            resetAndRetry();
        }
    }

    @Override
    public synchronized void onConnectionReady(CapabilitySet capabilitySet) {
        // Ignored once released.
        if (active) {
            return;
        }

        PtpLogger.logValues(name, address);
        // Resetting the counter lets a later re-init start again from a one-second delay and a
        // fresh allowance of seven failures.
        initFailureCount.set(0);

        // The event-side components are started before the managers that report results.
        eventDispatcher.subscribe();
        stillTransferManager.attach();
        cautionEventListener.start();
        batteryMonitor.start();

        // This class registers on each manager before starting it, so each first result passes
        // through here to the listener.
        displayListManager.addListener(this);
        displayListManager.start();

        deviceInfoManager.addListener(this);
        deviceInfoManager.startListening();

        ftpJobListManager.addListener(this);
        ftpJobListManager.start(false);

        lensInformationManager.addListener(this);
        lensInformationManager.startListening();

        devicePropCache.addListener(this);
        devicePropCache.initialize();

        // Storage events are watched only in content transfer mode.
        if (connectionMode == FunctionMode.CONTENTS_TRANSFER_MODE) {
            storageEventWatcher.start();
            ObjectInfoLoader loader = new ObjectInfoLoader(commandSender);
            loader.setCallback(this);
        }

        // Set last, after every manager has started, so the public methods only reach started
        // components. The listener is told afterwards, so calls it makes from onConnectionReady
        // are accepted.
        initialized.set(true);
        listener.onConnectionReady(capabilitySet);
    }

    @Override
    public void onCacheError(ResponseCode responseCode) {
        // The error is forwarded, and then this class stops receiving cache callbacks.
        if (active) {
            return;
        }

        PtpLogger.logValues(name, address, responseCode);
        listener.onCacheError(responseCode);
        devicePropCache.removeListener(this);
    }

    public void addPropertyCacheListener(DevicePropCache.CacheListener listener) {
        // Dropped before onConnectionReady.
        if (active || !initialized.get()) {
            return;
        }

        PtpLogger.logValues(name, address);

        if (devicePropCache != null) {
            devicePropCache.addListener(listener);
        }
    }

    public void removePropertyCacheListener(DevicePropCache.CacheListener listener) {
        // Ignored while not initialized or after release.
        if (active || !initialized.get()) {
            return;
        }

        PtpLogger.logValues(name, address);

        if (devicePropCache != null) {
            devicePropCache.removeListener(listener);
        }
    }

    @Override
    public synchronized void onSessionEstablished(InitAckData ack) {
        // Ignored once released.
        if (active) {
            return;
        }

        PtpLogger.logValues(name, address, ack);
        // From here on, a lost connection is reported instead of retried, and the retry budget is
        // restored to three.
        sessionEstablished.set(true);
        retryCount.set(0);
        listener.onSessionEstablished(ack);

        // The event channel shares the selector thread and port with the command channel. The
        // probe, poll and event dispatching children read from it.
        eventChannel = new PtpIpSession(context, selectorThread, name, port);
        children.add(eventChannel);

        // Construction follows dependencies: commandSender needs probeRequester, and the cache
        // needs both commandSender and eventDispatcher.
        ProbeRequester probeRequester = new ProbeRequester(eventChannel);
        children.add(probeRequester);

        probeRequestHandler = new ProbeRequestHandler(eventChannel);
        children.add(probeRequestHandler);

        // this is passed twice; the class implements both OperationQueue.CompletionListener and
        // ProbeRequester.ProbeTimeoutCallback.
        commandSender = new OperationQueue(commandChannel, probeRequester, this, this);
        children.add(commandSender);

        eventDispatcher = new EventDispatcher(eventChannel);
        children.add(eventDispatcher);

        // liveView, stillTransferManager and ftpJobListManager take this cache, so they must be
        // created after it.
        devicePropCache = new DevicePropCache(commandSender, eventDispatcher);
        children.add(devicePropCache);

        liveView = new LiveViewController(commandSender, devicePropCache);
        children.add(liveView);

        stillTransferManager = new StillTransferManager(commandSender, devicePropCache);
        children.add(stillTransferManager);

        cautionEventListener = new CautionEventListener(commandSender, eventDispatcher);
        children.add(cautionEventListener);

        batteryMonitor = new BatteryMonitor(commandSender, eventDispatcher);
        children.add(batteryMonitor);

        storageEventWatcher = new StorageEventWatcher(commandSender, eventDispatcher);
        children.add(storageEventWatcher);

        objectDataReceiver = new ObjectDataReceiver(commandSender);
        children.add(objectDataReceiver);

        displayListManager = new DisplayListManager(commandSender, eventDispatcher);
        children.add(displayListManager);

        deviceInfoManager = new DeviceInfoManager(commandSender, eventDispatcher);
        children.add(deviceInfoManager);

        ftpJobListManager = new FtpJobListManager(commandSender, devicePropCache);
        children.add(ftpJobListManager);

        lensInformationManager = new LensInformationManager(commandSender, eventDispatcher);
        children.add(lensInformationManager);

        // Called on the inherited implementation once children holds the new components.
        super.deactivate();

        // The handler is not added to children. It uses the connection number from the init ack,
        // and its result arrives in onInitEventAcked or onInitEventFailed.
        InitEventHandler handler = new InitEventHandler(eventChannel);
        handler.start(ack.getConnectionNumber(), this);
    }

    @Override
    public void onCapabilitiesReceived(EnumMap<DataType, EnumSet<ObjectPropCode>> capMap, EnumMap<ObjectPropCode, DevicePropDesc> capDescMap) {
        // Forwarded without logging.
        if (active) {
            return;
        }

        listener.onCapabilitiesReceived(capMap, capDescMap);
    }

    /**
     * Empty: this notification is not passed on to the listener.
     */
    @Override
    public void onConnected() {
    }

    @Override
    public void onPropertyDescsReceived(LinkedHashMap<DisplayListCode, DisplayListParser> resultMap) {
        // Only the first display list reaches the listener through this path.
        if (active) {
            return;
        }

        PtpLogger.logValues(name, address);
        listener.onPropertyDescsReceived(resultMap);
        displayListManager.removeListener(this);
    }

    @Override
    public void onDeviceInfoReceived(DeviceInfoDataset dataset) {
        // Only the first device info dataset reaches the listener through this path.
        if (active) {
            return;
        }

        PtpLogger.logValues(name, address);
        listener.onDeviceInfoReceived(dataset);
        deviceInfoManager.removeListener(this);
    }

    @Override
    public void onFtpJobListReceived(FtpJobList jobList) {
        // Only the first FTP job list reaches the listener through this path.
        if (active) {
            return;
        }

        PtpLogger.logValues(name, address);
        listener.onFtpJobListReceived(jobList);
        ftpJobListManager.removeListener(this);
    }

    @Override
    public void onTimeout() {
        // Not guarded by active. It is also the last step of onCompleted for every operation code,
        // so each completion ends by releasing the connection.
        PtpLogger.logValues(name, address);
        listener.onTimeout();
        activate();
    }

    public void requestData(DeviceIdType code, DataReceiver.Listener callback) {
        // A new DataReceiver is made for each request; the result goes to the given callback, not
        // to the listener.
        if (active || !initialized.get()) {
            return;
        }

        new DataReceiver(commandSender).startRequest(code, callback);
    }

    public void sendFtpJob(FtpJobOperation action, JobScope scope, byte[] data, FtpJobSender.Listener callback) {
        // A new FtpJobSender is made for each send; data is passed as given and the result goes to
        // the callback.
        if (active || !initialized.get()) {
            return;
        }

        PtpLogger.logValues(name, address, action, scope);
        new FtpJobSender(commandSender).send(action, scope, data, callback);
    }

    public void setDevicePropValue(DevicePropCode code, byte[] value, DevicePropWriter.WriteListener callback) {
        // A new DevicePropWriter is made for each write; cache listeners learn of the change only
        // through the cache itself.
        if (active || !initialized.get()) {
            return;
        }

        PtpLogger.logValues(name, address, code);
        new DevicePropWriter(commandSender).writeValue(code, value, callback);
    }

    public void sendRemoteCommand(RemoteButtonType button, ButtonOperation.Callback listener) {
        // Each call builds a new operation object bound to commandSender and the callback, then
        // presses it. No button state is kept here between press and release.
        if (active || !initialized.get()) {
            return;
        }

        PtpLogger.logValues(name, address, button);
        switch (button) {
            case AEL:
                new AELButton(commandSender, listener).press();
                break;
            case AFL:
                new AFLButton(commandSender, listener).press();
                break;
            case RequestOneShooting:
                new RequestOneShootingButton(commandSender, listener).press();
                break;
            case FEL:
                new FELButton(commandSender, listener).press();
                break;
            case RemoteKeyUp:
                new RemoteKeyUpButton(commandSender, listener).press();
                break;
            case RemoteKeyDown:
                new RemoteKeyDownButton(commandSender, listener).press();
                break;
            case RemoteKeyLeft:
                new RemoteKeyLeftButton(commandSender, listener).press();
                break;
            case RemoteKeyRight:
                new RemoteKeyRightButton(commandSender, listener).press();
                break;
            case MovieRec:
                new MovieRecButtonOperation(commandSender, listener).press();
                break;
            case MovieRecToggle:
                new MovieRecToggleOperation(commandSender, listener).press();
                break;
            case S1:
                new S1Button(commandSender, listener).press();
                break;
            case S2:
                new S2Button(commandSender, listener).press();
                break;
            case NearFarPlus:
                new NearFarPlusOperation(commandSender, listener).press();
                break;
            case NearFarMinus:
                new NearFarMinusOperation(commandSender, listener).press();
                break;
            case AFMFHold:
                new AFMFHoldButton(commandSender, listener).press();
                break;
            case CancelPixelShiftShooting:
                new CancelPixelShiftShootingButton(commandSender, listener).press();
                break;
            case PixelShiftShootingMode:
                new PixelShiftShootingModeOperation(commandSender, listener).press();
                break;
            case HFRStandby:
                new HFRStandbyButton(commandSender, listener).press();
                break;
            case HFRRecordingCancel:
                new HFRRecordingCancelButton(commandSender, listener).press();
                break;
            case FocusStepNear:
                new FocusStepNearButton(commandSender, listener).press();
                break;
            case FocusStepFar:
                new FocusStepFarButton(commandSender, listener).press();
                break;
            case AWBL:
                new AWBLButton(commandSender, listener).press();
                break;
            case ProgramShiftPlus:
                new ProgramShiftPlusButton(commandSender, listener).press();
                break;
            case ProgramShiftMinus:
                new ProgramShiftMinusOperation(commandSender, listener).press();
                break;
            case WhiteBalance:
                new WhiteBalanceButton(commandSender, listener).press();
                break;
            case ZoomOperationPlus:
                new ZoomPlusOperation(commandSender, listener).press();
                break;
            case ZoomOperationMinus:
                new ZoomOperationMinusButton(commandSender, listener).press();
                break;
            case CancelRemoteTouchOperation:
                new CancelRemoteTouchOperationButton(commandSender, listener).press();
                break;
            case HighResolutionSSAdjustPlus:
                new HighResolutionSSAdjustPlusButton(commandSender, listener).press();
                break;
            case HighResolutionSSAdjustMinus:
                new HighResolutionSSAdjustMinusButton(commandSender, listener).press();
                break;
            case WiFiPowerOff:
                new WiFiPowerOffButton(commandSender, listener).press();
                break;
            default:
                // Types handled only by sendTouchOperation, such as AFAreaPosition, also end here.
                Assertions.fail(button + " is unknown.");
                break;
        }
    }

    public void releaseRemoteCommand(RemoteButtonType button, ButtonOperation.Callback listener) {
        // Covers fewer types than sendRemoteCommand: NearFarPlus, NearFarMinus, ProgramShiftPlus,
        // ProgramShiftMinus and both HighResolutionSSAdjust types reach Assertions.fail here.
        if (active || !initialized.get()) {
            return;
        }

        PtpLogger.logValues(name, address, button);
        switch (button) {
            case AEL:
                new AELButton(commandSender, listener).release();
                break;
            case AFL:
                new AFLButton(commandSender, listener).release();
                break;
            case RequestOneShooting:
                new RequestOneShootingButton(commandSender, listener).release();
                break;
            case FEL:
                new FELButton(commandSender, listener).release();
                break;
            case RemoteKeyUp:
                new RemoteKeyUpButton(commandSender, listener).release();
                break;
            case RemoteKeyDown:
                new RemoteKeyDownButton(commandSender, listener).release();
                break;
            case RemoteKeyLeft:
                new RemoteKeyLeftButton(commandSender, listener).release();
                break;
            case RemoteKeyRight:
                new RemoteKeyRightButton(commandSender, listener).release();
                break;
            case MovieRec:
                new MovieRecButtonOperation(commandSender, listener).release();
                break;
            case MovieRecToggle:
                new MovieRecToggleOperation(commandSender, listener).release();
                break;
            case S1:
                new S1Button(commandSender, listener).release();
                break;
            case S2:
                new S2Button(commandSender, listener).release();
                break;
            case AFMFHold:
                new AFMFHoldButton(commandSender, listener).release();
                break;
            case CancelPixelShiftShooting:
                new CancelPixelShiftShootingButton(commandSender, listener).release();
                break;
            case PixelShiftShootingMode:
                new PixelShiftShootingModeOperation(commandSender, listener).release();
                break;
            case HFRStandby:
                new HFRStandbyButton(commandSender, listener).release();
                break;
            case HFRRecordingCancel:
                new HFRRecordingCancelButton(commandSender, listener).release();
                break;
            case FocusStepNear:
                new FocusStepNearButton(commandSender, listener).release();
                break;
            case FocusStepFar:
                new FocusStepFarButton(commandSender, listener).release();
                break;
            case AWBL:
                new AWBLButton(commandSender, listener).release();
                break;
            case WhiteBalance:
                new WhiteBalanceButton(commandSender, listener).release();
                break;
            case ZoomOperationPlus:
                new ZoomPlusOperation(commandSender, listener).release();
                break;
            case ZoomOperationMinus:
                new ZoomOperationMinusButton(commandSender, listener).release();
                break;
            case CancelRemoteTouchOperation:
                new CancelRemoteTouchOperationButton(commandSender, listener).release();
                break;
            case WiFiPowerOff:
                new WiFiPowerOffButton(commandSender, listener).release();
                break;
            default:
                Assertions.fail(button + " is unknown.");
                break;
        }
    }

    public void sendTouchOperation(RemoteButtonType button, ValueHolder holder, ButtonOperation.Callback listener) {
        // These types carry a value in the holder, which the operation object receives along with
        // commandSender and the callback.
        if (active || !initialized.get()) {
            return;
        }

        // The holder is read for logging before dispatch, so it must be non-null whenever the
        // guard passes.
        PtpLogger.logValues(name, address, button, holder.getValue());

        switch (button) {
            case AFAreaPosition:
                new AFAreaPositionButton(holder, commandSender, listener).press();
                break;
            case RemoteTouchOperation:
                new RemoteTouchOperationButton(holder, commandSender, listener).press();
                break;
            case ShutterECSNumberStep:
                new ShutterECSNumberStepButton(holder, commandSender, listener).press();
                break;
            case FocusOperation:
                new FocusOperationButton(holder, commandSender, listener).press();
                break;
            case ColorTemperatureStep:
                new ColorTemperatureStepButton(holder, commandSender, listener).press();
                break;
            case WhiteBalanceTintStep:
                new WhiteBalanceTintStepButton(holder, commandSender, listener).press();
                break;
            case ZoomOperation:
                new ZoomOperationButton(holder, commandSender, listener).press();
                break;
            case IrisPosition:
                new IrisPositionOperation(holder, commandSender, listener).press();
                break;
            case MenuControlInformation:
                new MenuControlInformationOperation(holder, commandSender, listener).press();
                break;
            // Plain button types, handled by sendRemoteCommand, reach this assertion.
            default:
                Assertions.fail(button + " is unknown.");
                break;
        }
    }
}
