/*
 * Requests for discovery and connection become tasks, and their outcomes reach the
 * ConnectorCallback given at construction. Connect attempts start from selectDevice, from the NFC
 * branch of runConnectAction, from the network callback, or from the forced-auth retries in
 * handleConnectionStatus. Every one of them reports back through ConnectCallback, which maps the
 * task result to a ConnectResult. Shared fields tie the methods together. connecting is raised by
 * executeConnectDevice and cleared by ConnectCallback, searchTask tracks the newest search, and
 * connectAction picks what runConnectAction does before being reset to AUTO_SEARCH.
 */
package qrcode.scan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import app.connector.callback.ConnectorCallback;
import app.connector.model.CameraConnectionInfo;
import app.connector.model.SelectionMode;
import app.device.connect.ConnectType;
import app.device.connect.DeviceConnectResult;
import app.device.connect.NfcConnectData;
import app.servicelog.ClipSet;
import app.task.ClipTaskManager;
import app.task2.CacheFlushTask;
import app.task2.CameraReleaseCommand;
import app.task2.ClipClearTask;
import app.task2.ClipListTask;
import app.task2.ClipSearchTask;
import app.task2.ClipSetSaveTask;
import app.task2.ConnectTask;
import app.task2.DisconnectTask;
import app.task2.NetworkStateCheckTask;
import app.task2.RequestStatusTask;
import app.task2.SetRecordModeTask;
import app.task2.StorageResetTask;
import app.task3.ResultCallback;
import app.task3.TaskFactory;
import app.task3.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Value;

/**
 * Finds and connects cameras by configuring tasks from the inherited task factory and executing them,
 * each with this object set as its client.
 */
public class DeviceConnector extends ClipTaskManager {
    private static final Logger log = LoggerFactory.getLogger(DeviceConnector.class);
    /**
     * Has no initial value, so setConnectAction must run before runConnectAction; a null value
     * throws NullPointerException at that method's switch.
     */
    private ConnectAction connectAction;
    private SelectionMode connectMode;
    /**
     * True from executeConnectDevice until ConnectCallback handles that attempt's result; while it
     * is set, searchDevice disconnects everything before searching.
     */
    private boolean connecting;
    /**
     * Starts as a fresh NfcConnectData, so an NFC run before setConnectOptions sends those
     * defaults.
     */
    private NfcConnectData connectOptions = new NfcConnectData();
    private ConnectorCallback callback;
    /**
     * Holds the newest discovery task so a search callback can tell whether it is still the
     * current one.
     */
    private ClipSearchTask searchTask = null;
    private boolean jobListActive;

    /**
     * Targets one device; unlike disconnect, disconnect-all is not enabled on the task.
     */
    public void disconnectDevice(CameraConnectionInfo device) {
        DisconnectTask task = taskFactory.disconnect();
        task.setGate(this);
        task.setTarget(device);
        task.execute();
    }


    /**
     * Selects the branch of runConnectAction; AUTO_SEARCH is the value restored after every run.
     */
    public enum ConnectAction {NOTIFY_DISCONNECTED, CONNECT_BY_NFC, AUTO_SEARCH, NETWORK_CHANGED}

    /**
     * TASK_FAIL covers a failed task or missing data, AUTH_FAILED comes with a ConnectInfoData,
     * and FAILED covers any other connect result.
     */
    public enum ConnectResult {TASK_FAIL, AUTH_FAILED, SUCCESS, FAILED}

    public DeviceConnector(TaskFactory factory, Context context, ConnectorCallback callback) {
        super(factory, context);
        setConnecting(false);
        this.callback = callback;
    }


        /**
         * Passes no credentials or fingerprint, so the task gets only the device, SELECT_LIST mode
         * and cancel support.
         */
        public void selectDevice(CameraConnectionInfo device) {

        startConnection(device, ConnectType.SELECT_LIST, null, null, null, null, null);
    }


    /**
     * Always uses forceAuth false; forced-auth retries go through handleConnectionStatus instead.
     */
    private void startConnection(
            CameraConnectionInfo device,
            ConnectType connectType,
            String userName,
            String password,
            String targetUserName,
            String targetPassword,
            String fingerPrint) {
            executeConnectDevice(device, connectType, userName, password, targetUserName, targetPassword, false, fingerPrint);
    }

    /**
     * Unlike the NETWORK_CHANGED action, this path asks for no job abort and restarts discovery
     * only after a network state check confirms it.
     */
    public void handleNetworkChange() {
        log.debug("onNetworkInterfaceChanged");
        NetworkStateCheckTask networkStateCheckTask = taskFactory.networkStateCheck();
        networkStateCheckTask.setGate(this);
        networkStateCheckTask.setCallback(new ResultCallback<TaskResult<Boolean>>() {
            @Override
            public void onResult(TaskResult<Boolean> data) {
                // A false, null or failed check leaves current connections untouched.
                if (data.isSuccess() && Boolean.TRUE.equals(data.getData())) {
                    disconnect();
                    searchDevice();
                }
            }
        });
        networkStateCheckTask.execute();
    }

    public void release() {
        ClipClearTask clipClearTask = taskFactory.clipClear();
        clipClearTask.setGate(this);
        clipClearTask.execute();
    }

    /**
     * Stored clips are saved first, then a cancellable search runs, and its findings are saved
     * when it returns.
     */
    public void searchDevice() {
        log.debug("searchDevice");
        if (isConnecting()) {
            log.debug("Disconnect device before searchDevice because isConnecting");
            disconnect();
        }

        // This first save task gets no clips set; the one in the search callback gets the found
        // list.
        ClipSetSaveTask clipSetSaveTask = taskFactory.clipSetSave();
        clipSetSaveTask.setGate(this);
        clipSetSaveTask.execute();

        ClipSearchTask clipSearchTask = taskFactory.clipSearch();
        clipSearchTask.setGate(this);
        clipSearchTask.withCancel();
        clipSearchTask.setCallback(new ResultCallback<TaskResult<List<ClipSet.ClipItem>>>() {
            @Override
            public void onResult(TaskResult<List<ClipSet.ClipItem>> data) {
                List<ClipSet.ClipItem> items = new ArrayList<>();
                // Clears searchTask only while it still holds this search, so a newer search
                // started meanwhile stays tracked and hasSearchTask keeps reporting it.
                if (searchTask != null && searchTask.getCallback().equals(this)) {
                    searchTask = null;
                }
                // A failed search or null data saves an empty list.
                if (data.isSuccess() && data.getData() != null) {
                    items = data.getData();
                }

                ClipSetSaveTask c = taskFactory.clipSetSave();
                c.setGate(DeviceConnector.this);
                c.setClips(items);
                c.execute();
            }
        });
        searchTask = clipSearchTask;
        searchTask.execute();

    }

    public boolean isConnecting() {
        return connecting;
    }

    /**
     * Runs a camera release command; runConnectAction calls this after every action branch.
     */
    public void fetchDeviceInfo() {
        CameraReleaseCommand cameraReleaseCommand = taskFactory.cameraRelease();
        cameraReleaseCommand.setGate(this);
        cameraReleaseCommand.execute();
    }


    public void setJobListActive(boolean jobListActive) {
        this.jobListActive = jobListActive;
    }

    public boolean isJobListActive() {
        return jobListActive;
    }

    /**
     * True from a searchDevice call until the result of the most recent search arrives.
     */
    public boolean hasSearchTask() {
        return searchTask != null;
    }

    /**
     * Within this class, raised on the NFC path of runConnectAction and cleared by every
     * ConnectCallback result.
     */
    @Getter
    private boolean autoConnect = false;

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    /**
     * Sends a status request, performs the step chosen by connectAction, runs a camera release
     * command, then resets connectAction to AUTO_SEARCH. withStop matters only for AUTO_SEARCH.
     */
    public void runConnectAction(boolean withStop) {

        RequestStatusTask requestStatusTask = taskFactory.requestStatus();
        requestStatusTask.setGate(this);
        requestStatusTask.execute();

        switch (connectAction) {
            case NETWORK_CHANGED:
                callback.onAbortJobsRequested();
                disconnect();
                searchDevice();
                break;
            case AUTO_SEARCH: {
                // withStop skips only the stored-list lookup; the cache flush below still runs.
                if (!withStop) {
                    autoSearch();
                }
                CacheFlushTask cacheFlushTask = taskFactory.cacheFlush();
                cacheFlushTask.setGate(this);
                cacheFlushTask.execute();
                break;
            }
            case CONNECT_BY_NFC:
                // Unlike NETWORK_CHANGED, this branch disconnects before asking for jobs to be
                // aborted, and it fixes single record mode before connecting.
                setAutoConnect(true);
                disconnect();
                callback.onAbortJobsRequested();
                SetRecordModeTask setRecordModeTask = taskFactory.setRecordMode();
                setRecordModeTask.setSingle();
                setRecordModeTask.setGate(this);
                setRecordModeTask.execute();
                ConnectTask connectTask = taskFactory.connect();
                connectTask.setGate(this);
                // connectOptions is the last value given to setConnectOptions; networkCallback
                // lets a later network becoming available start an auto-select connect.
                connectTask.setNfcConnectData(connectOptions);
                connectTask.setNetworkCallback(networkCallback);
                connectTask.simple();
                connectTask.setCallback(new ConnectCallback());
                connectTask.execute();
                break;
            case NOTIFY_DISCONNECTED:
                disconnect();
                callback.onStartActionNotifyDisconnect();
                break;
        }

        fetchDeviceInfo();
        connectAction = ConnectAction.AUTO_SEARCH;
    }

    public ConnectAction getConnectAction() {
        return connectAction;
    }

    public SelectionMode getConnectMode() {
        return connectMode;
    }

    public void setConnectAction(ConnectAction connectAction) {
        this.connectAction = connectAction;

    }

    public void setConnectMode(SelectionMode connectMode) {
        this.connectMode = connectMode;
    }

    /**
     * Disconnects before switching. An unexpected mode still leaves everything disconnected, with
     * no record mode set and no search; a null mode throws at the switch.
     */
    public void startConnectMode(SelectionMode mode) {
        disconnect();

        switch (mode) {
            case SINGLE: {
                SetRecordModeTask setRecordModeTask = taskFactory.setRecordMode();
                setRecordModeTask.setGate(this);
                setRecordModeTask.setSingle();
                setRecordModeTask.execute();
                searchDevice();
                break;
            }
            case MULTI: {
                SetRecordModeTask setRecordModeTask = taskFactory.setRecordMode();
                setRecordModeTask.setGate(this);
                setRecordModeTask.setMulti();
                setRecordModeTask.execute();
                searchDevice();
                break;
            }
            default:
                log.warn("unexpected mode.");
                break;
        }
    }

    /**
     * Disconnects all without a target; searchDevice, handleNetworkChange, runConnectAction and
     * startConnectMode call this.
     */
    public void disconnect() {
        DisconnectTask disconnectTask = taskFactory.disconnect();
        disconnectTask.setGate(this);
        disconnectTask.enableDisconnectAll();
        disconnectTask.execute();
    }

    public void clearCredentials() {
        StorageResetTask storageResetTask = taskFactory.storageReset();
        storageResetTask.setGate(this);
        storageResetTask.execute();
    }

    /**
     * Only the CONNECT_BY_NFC branch of runConnectAction reads these options, so set them before
     * that run.
     */
    public void setConnectOptions(NfcConnectData connectOptions) {
        this.connectOptions = connectOptions;
    }

    /**
     * Falls back to searchDevice only when the listing succeeds with zero entries; a non-empty
     * stored list is shown as it stands.
     */
    public void autoSearch() {
        ClipListTask clipListTask = taskFactory.clipList();
        clipListTask.setGate(this);
        clipListTask.withCancel();
        clipListTask.setCallback(new ResultCallback<TaskResult<List<CameraConnectionInfo>>>() {
            @Override
            public void onResult(TaskResult<List<CameraConnectionInfo>> data) {
                // A failed listing triggers neither a search nor a change notification.
                if (data.isSuccess() && data.getData().size() <= 0) {
                    log.debug("auto search result size 0");
                    searchDevice();
                } else if (data.isSuccess()) {
                    ClipSet.getInstance().notifyConnectionChanged();
                }
            }
        });
        clipListTask.execute();
    }

    /**
     * Handed only to the NFC connect task; on network availability it starts a new auto-select
     * connect with no device, credentials or connectOptions set, reported through ConnectCallback.
     */
    private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            ConnectTask connectTask =
                    taskFactory.connect();
            connectTask.setGate(DeviceConnector.this);
            connectTask.enableAutoSelect();
            connectTask.simple();
            connectTask.setCallback(new ConnectCallback());
            connectTask.execute();
        }
    };


    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    /**
     * Null string arguments leave the matching task field unset; fingerPrint is passed as the
     * task's fingerprint. connecting stays true until ConnectCallback receives a result.
     */
    private void executeConnectDevice(CameraConnectionInfo device,
                                      ConnectType connectType,
                                      String userName,
                                      String password,
                                      String targetUserName,
                                      String targetPassword,
                                      boolean forceAuth,
                                      String fingerPrint) {
        log.debug("executeConnectDevice");
        setConnecting(true);
        // Pending jobs are aborted through the callback before every attempt made here,
        // forced-auth retries included.
        callback.onAbortJobsRequested();
        ConnectTask connectTask = taskFactory.connect();
        connectTask.setGate(DeviceConnector.this);
        connectTask.setDevice(device);
        connectTask.setMode(connectType);
        connectTask.withCancel();
        if (forceAuth) {
            connectTask.enableForceAuth();
        }
        if (userName != null) {
            connectTask.setUserName(userName);
        }
        if (password != null) {
            connectTask.setPassword(password);
        }
        if (targetUserName != null) {
            connectTask.setTargetUserName(targetUserName);
        }
        if (targetPassword != null) {
            connectTask.setTargetPassword(targetPassword);
        }
        if (fingerPrint != null) {
            connectTask.setFingerPrint(fingerPrint);
        }
        connectTask.setDevice(device);
        connectTask.setCallback(new ConnectCallback());
        connectTask.execute();
    }

    @Value
    public class ConnectInfoData {
        private final String userName;
        private final String password;
        private final String modelName;
        private final String serialNumber;
        private final String fingerPrint;

        @Override
        public String toString() {
            return "ConnectorModel.ConnectInfoData(mUserName=" + getUserName() + ", mPassword=" + getPassword()
                    + ", mModelName=" + getModelName() + ", mSerialNumber=" + getSerialNumber()
                    + ", mFingerPrint=" + getFingerPrint() + ")";
        }
    }

    /**
     * Retries with forced auth. After a camera-device failure the given user name and password become
     * the target fields; after a wireless-module failure they become the plain fields. Other
     * results are only logged.
     */
    public void handleConnectionStatus(DeviceConnectResult data, String userName, String password, String fingerPrint) {
        // Example: after CAMERA_DEVICE_AUTH_FAILED, a call with user and pass retries the same
        // connector and connect type with targetUserName user, targetPassword pass and forceAuth
        // true.
        switch (data.getResult()) {
            case CAMERA_DEVICE_AUTH_FAILED: {

                executeConnectDevice(data.getConnector(), data.getConnectType(), null, null, userName, password, true, fingerPrint);
                break;
            }
            case WIRELESS_MODULE_AUTH_FAILED: {
                executeConnectDevice(data.getConnector(), data.getConnectType(), userName, password, null, null, true, fingerPrint);
                break;
            }
            default: {
                log.error("Invalid ConnectionInfo Status:" + data.getResult());
                break;
            }

        }
    }


    /**
     * Shared by every connect path; turns each task result into at most one onConnectResult call.
     */
    private class ConnectCallback implements ResultCallback<TaskResult<DeviceConnectResult>> {
        @Override
        public void onResult(final TaskResult<DeviceConnectResult> data) {
            // Cleared before any check, so both flags are false after every result, including
            // failures and cancellations.
            setAutoConnect(false);
            setConnecting(false);

            // Example: a failed task reports TASK_FAIL even if cancelled; success with null data
            // reports TASK_FAIL unless cancelled, and then nothing is reported.
            if (!data.isSuccess() || (data.getData() == null && !data.isCancelled())) {
                log.error("Device Connect failed !");
                callback.onConnectResult(ConnectResult.TASK_FAIL, null, data);
                return;
            }

            if (data.getData() == null && data.isCancelled()) {
                log.warn("Device Connect data null nad Cancel !");
                return;
            }

            CameraConnectionInfo connectData = data.getData().getConnector();
            switch (data.getData().getResult()) {
                // Wireless-module failures pass true to getDisplayName and getSerialNumber and
                // keep the fingerprint; camera failures below pass false and leave fingerprint
                // null.
                case WIRELESS_MODULE_AUTH_FAILED: {
                    // 無線モジュールの認証に失敗した時
                    ConnectInfoData connectInfo = new ConnectInfoData(
                            data.getData().getWirelessModuleUserName()
                            , data.getData().getWirelessModulePassword()
                            , connectData.getDisplayName(true)
                            , connectData.getSerialNumber(true)
                            , data.getData().getFingerPrint());

                    callback.onConnectResult(ConnectResult.AUTH_FAILED, connectInfo,data);
                    break;
                }
                case CAMERA_DEVICE_AUTH_FAILED: {
                    //カメラ本体へのアクセス時に、パスワードが間違えた時
                    ConnectInfoData connectInfo = new ConnectInfoData(
                            data.getData().getCameraDeviceUserName()
                            , data.getData().getCameraDevicePassword()
                            , connectData.getDisplayName(false)
                            , connectData.getSerialNumber(false)
                            , null);
                    callback.onConnectResult(ConnectResult.AUTH_FAILED, connectInfo,data);
                    break;
                }
                case SUCCESS: {
                    // 接続成功
                    callback.onConnectResult(ConnectResult.SUCCESS, null,data);
                    break;
                }
                // Unlike other unlisted results, this one is not reported as FAILED.
                case REQUEST_CHANGE_SSID: {
                    // SSID変更要求は何もしない
                    break;
                }
                // Any other result reaches the callback as FAILED with no ConnectInfoData.
                default: {
                    callback.onConnectResult(ConnectResult.FAILED, null,data);
                    break;
                }
            }
        }
    }


    /**
     * Only connectMode changes.
     */
    public void updateConnectMode(SelectionMode selectionMode, List<CameraConnectionInfo> connectData) {
        connectMode = selectionMode;
    }

}
