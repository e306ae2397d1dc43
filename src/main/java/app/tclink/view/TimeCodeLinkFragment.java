/*
 * Screen that runs timecode reads, set, sync and measurement for the connected cameras through the
 * shared TcLinkManager, and shows the results in a TimecodeLinkPanel. onActivityCreated must run
 * first, because it builds the panel and fetches the manager and settings that the other methods
 * use. User actions start requests behind a progress dialog. Manager callbacks then dismiss it and
 * update the panel: onTasksFinished for reads, onTaskBatchChanged and onTaskSelectionChanged for
 * sync and set, and onTaskListChanged for measurements. The TC link enabled flag chooses between a
 * measurement loop and automatic reads.
 */
package app.tclink.view;

import android.os.Bundle;

import app.connector.model.CameraConnectionInfo;
import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.TclinkStatus;
import app.ui.function.BaseFunctionFragment;
import app.util.AppConfig;
import app.task2.DisconnectSingleTask;
import app.task3.TaskResult;
import app.tclink.ConnectorTcState;
import app.tclink.TcLinkManager;
import app.tclink.TcSyncManager;
import app.tclink.TimeCodeSettings;
import app.ui.timecode.TimecodeLinkPanel;
import com.draratro.promobile.ctbm.common.ui.controllers.ContextMenuController;
import com.draratro.promobile.ctbm.common.ui.parts.TimeCodeSettingDialogController;
import com.draratro.promobile.ctbm.common.ui.parts.ToastView;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.BaseDialog;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.NotifyDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;
import java.util.Map;

/**
 * Fragment for the TimeCode Link functions.
 */
public class TimeCodeLinkFragment extends BaseFunctionFragment {

    private static final Logger LOG = LoggerFactory.getLogger(TimeCodeLinkFragment.class);

    /**
     * Key of the single context-menu item; isVisible and onTextClicked match against it.
     */
    private static final String REFRESH = "refresh";

    private TimecodeLinkPanel contentView;
    private TimeCodeSettingDialogController timeCodeDialog;
    private TcLinkManager tcLinkController;

    private TimeCodeSettings timeCodeSettings;

    /**
     * Set only by requestTimeCode and cleared by the next onTasksFinished, so only that result
     * dismisses the progress dialog and can raise the get-timecode error.
     */
    private boolean waitingForGetTc;

    /**
     * Filled from the connector's model name when a device is tapped, then read by the
     * confirmation dialog's positive button.
     */
    private String selectedIpAddress;

    private ToastView tcLinkToastView;

    /**
     * While true, each measurement result in onTaskListChanged requests the next one, so clearing
     * it ends the loop.
     */
    private boolean measuring = false;

    /**
     * Zeroes the shared settings at the highest frame rate the manager reports: 00:00:00:00 at
     * that rate, with current time off.
     */
    private void resetTimeCodeSettings() {
        String maxFps = tcLinkController.getMaxFps();
        timeCodeSettings.resetToZero(maxFps);
    }

    private void startTcLink() {
        tcLinkController.startTcLink();
    }

    private void stopAllUpdates() {
        tcLinkController.stopTcLink();
        tcLinkController.stopGetTcAuto();
    }

    private void showTcLinkToast() {
        LOG.debug("tcLinkToastOn");
        tcLinkToastView.showMessage(getString(com.draratro.promobile.ctbm.main.R.string.info_tc_sync));
    }

    /**
     * The progress dialog stays up until a result callback dismisses it. Device flags are reset
     * and the panel paused before the request goes out.
     */
    private void execSyncTc(String ipAddress) {
        LOG.debug("execSetTc : " + ipAddress);

        getPartsView().buildProgress().show();
        clearConnectorState();
        tcLinkController.requestSyncTc(ipAddress);
    }

    /**
     * Also hides the panel; onTasksFinished shows it again only after a later awaited read in
     * which every device is valid.
     */
    private void showGetTcFailedError() {
        LOG.debug("displayErrorFailedGetTimeCode");

        contentView.setVisible(false);

        NotifyDialog dialog = getPartsView().buildNotify();
        dialog.setErrorIcon();
        dialog.setMessageResource(com.draratro.promobile.ctbm.main.R.string.error_failed_to_get_tc);
        dialog.addPositiveCloseButton();
        dialog.show();
    }

    private void showSyncFailedError() {
        LOG.debug("displayErrorFailedToSync");

        NotifyDialog dialog = getPartsView().buildNotify();
        dialog.setErrorIcon();
        dialog.setMessageResource(com.draratro.promobile.ctbm.main.R.string.error_failed_to_sync);
        dialog.addPositiveCloseButton();
        dialog.show();
    }

    private void showUnableToSyncError() {
        LOG.debug("displayErrorUnableToSync");

        NotifyDialog dialog = getPartsView().buildNotify();
        dialog.setErrorIcon();
        dialog.setMessageResource(com.draratro.promobile.ctbm.main.R.string.error_unable_to_sync);
        dialog.addPositiveCloseButton();
        dialog.show();
    }

    private void startGetTcAuto() {
        tcLinkController.startGetTcAuto();
    }

    /**
     * The current-time flag is sent alongside the manual fields rather than in place of them.
     */
    private void execSetTcWithSettings() {
        LOG.debug("execSetTc : ");

        getPartsView().buildProgress().show();
        clearConnectorState();
        tcLinkController.requestSetTc(
                timeCodeSettings.isUseCurrentTime(),
                timeCodeSettings.getFps(),
                timeCodeSettings.getHours(),
                timeCodeSettings.getMinutes(),
                timeCodeSettings.getSeconds(),
                timeCodeSettings.getFrames()
        );
    }

    /**
     * With no devices it returns before showing progress or setting waitingForGetTc, so no later
     * result is treated as the awaited read.
     */
    private void requestTimeCode() {
        LOG.debug("getTimeCode");
        if (tcLinkController.getDeviceCount() == 0) {
            LOG.debug("non Device");
            return;
        }
        getPartsView().buildProgress().show();

        waitingForGetTc = true;
        tcLinkController.requestTimeCode();
    }

    /**
     * If the connector map task fails, the manager is not loaded, but the panel's link info is
     * still refreshed.
     */
    private void initConnectorList() {
        LOG.debug("initConnectorList");
        TaskResult<Map<CameraConnectionInfo, ConnectorStatus>> result = createTaskFactory().clipMap().executeSync();
        if (result.isSuccess()) {
            LOG.debug("Success");
            Map<CameraConnectionInfo, ConnectorStatus> connectors = result.getData();
            tcLinkController.loadDevices(connectors);
        }
        contentView.updateTcLinkInfo();
    }

    /**
     * Each call asks for one measurement, and onTaskListChanged calls it again for the next one;
     * with no devices it returns without a request.
     */
    private void startMeasure() {
        LOG.debug("measure");
        if (tcLinkController.getDeviceCount() == 0) {
            LOG.debug("non Device");
            return;
        }
        tcLinkController.requestMeasure();
    }

    private void clearConnectorState() {
        tcLinkController.resetDeviceFlags();
        contentView.pause();
    }

    /**
     * Restarts the link in a fixed order: stop all updates, apply the error range, clear device
     * flags, start the link, then read timecode. When the link is enabled, measuring is cleared
     * and the panel resumed first, so the loop only restarts after the next successful read in
     * onTasksFinished. When it is disabled, automatic reads are started instead.
     */
    private void resetTcLink() {
        LOG.debug("resetTcLink");

        if (tcLinkController.isTcLinkEnabled()) {
            measuring = false;
            contentView.resume();
        }
        stopAllUpdates();
        tcLinkController.applyErrorRange();
        clearConnectorState();
        startTcLink();

        requestTimeCode();

        if (!tcLinkController.isTcLinkEnabled()) {
            startGetTcAuto();
        }
    }

    /**
     * Only the refresh menu item is shown; every other key is hidden.
     */
    @Override
    public boolean isVisible(String key) {
        switch (key) {
            case REFRESH:
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onErrorDismissed() {
        resetTcLink();
    }

    /**
     * Stops the panel timer and all manager updates, ends the measurement loop and closes any open
     * submenu.
     */
    @Override
    public void onStop() {
        super.onStop();

        LOG.debug("onStop");

        contentView.stopTimer();
        stopAllUpdates();
        measuring = false;
        hideSubmenu();
        clearConnectorState();
    }

    /**
     * Clears the manager's devices and reloads them, then restarts the panel timer. resetTcLink
     * runs only when autoConnect is false, while the settings are zeroed in both cases.
     */
    @Override
    protected void onErrorDialogChecked(boolean autoConnect) {
        super.onErrorDialogChecked(autoConnect);

        tcLinkController.clearDevices();
        initConnectorList();

        contentView.startTimer();
        if (!autoConnect) {
            resetTcLink();
        }
        resetTimeCodeSettings();
    }

    /**
     * Stores the entered values before checking whether a sync can run, so a refused request still
     * leaves them to prefill the dialog next time; the submenu closes either way.
     */
    private class TimeCodeSettingListener
            implements TimeCodeSettingDialogController.SettingListener {

        public TimeCodeSettingListener() {
        }

        @Override
        public void onSettingDone(String fps,
                                  boolean isCurrentTime,
                                  String hours,
                                  String minutes,
                                  String seconds,
                                  String frames) {
            LOG.debug("fps = " + fps + "timCode = " + hours + " : " + minutes + " : " + seconds + " . " + frames);
            LOG.debug("useCurrentTime = " + (isCurrentTime ? "true" : "false"));

            timeCodeSettings.set(fps, isCurrentTime, hours, minutes, seconds, frames);

            if (!tcLinkController.isSyncExecutable()) {
                LOG.debug("Not executable SetTc");
                showUnableToSyncError();
            } else {
                execSetTcWithSettings();
            }

            hideSubmenu();
        }

        @Override
        public void onCancel() {
            hideSubmenu();
        }

    }

    private TimecodeLinkPanel.Listener contentListener = new TimecodeLinkPanel.Listener() {

        @Override
        public void onSettingClick() {
            LOG.debug("onTimeCodeSetting");

            // With no devices the dialog is not opened.
            if (!tcLinkController.hasDevices()) {
                LOG.debug("Not executable SetTc");
                return;
            }

            showTimeCodeDialog(
                    timeCodeSettings.getFps(),
                    timeCodeSettings.getHours(),
                    timeCodeSettings.getMinutes(),
                    timeCodeSettings.getSeconds(),
                    timeCodeSettings.getFrames(),
                    timeCodeSettings.isUseCurrentTime()
            );
        }

        @Override
        public void onDeviceSelected(CameraConnectionInfo connector) {
            LOG.debug("onSelectConnector : " + connector);

            selectedIpAddress = connector.getModelName();

            NotifyDialog dialog = getPartsView().buildNotify();
            dialog.setConfirmationIcon();
            dialog.setMessageResource(com.draratro.promobile.ctbm.main.R.string.question_sync_tc);
            dialog.addNegativeCloseButton();
            // Executability is checked when the button is pressed, not when the dialog opens.
            dialog.setPositiveButton(new BaseDialog.Condition() {
                @Override
                public boolean onButtonClick() {
                    if (!tcLinkController.isSyncExecutable()) {
                        LOG.debug("Not executable SyncTc");
                        showUnableToSyncError();
                    } else {
                        execSyncTc(selectedIpAddress);
                    }
                    return true;
                }
            });
            dialog.show();
        }
    };

    /**
     * Sets up the panel, header and menu, and fetches the shared manager and settings; those
     * fields are null until this has run.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        contentView = new TimecodeLinkPanel(
                getContext(),
                contentFrame,
                com.draratro.promobile.ctbm.main.R.layout.layout_tc_link_content,
                this,
                getHandler()
        );
        contentView.setListener(contentListener);

        getHeaderViewController().setListener(this);
        getHeaderViewController().setTitle(getString(com.draratro.promobile.ctbm.main.R.string.tc_link));
        getHeaderViewController().addButton("context menu", com.draratro.promobile.ctbm.main.R.drawable.ic_icon_context, true);

        getContextMenuController().setListener(this);
        getContextMenuController().addItem(REFRESH, ContextMenuController.ItemType.TEXT, getString(com.draratro.promobile.ctbm.main.R.string.refresh), false);

        tcLinkController = TcLinkManager.getInstance();
        timeCodeSettings = TimeCodeSettings.getInstance();

        waitingForGetTc = false;

        tcLinkToastView = (ToastView) findViewInHost(com.draratro.promobile.ctbm.main.R.id.tc_link_toast_view);

        // The measure-mode setting fixes this screen's mode: enabled starts measuring after each
        // good read, disabled relies on automatic timecode reads.
        tcLinkController.setTcLinkEnabled(AppConfig.isMeasureMode());
    }

    @Override
    public void onStatusChanged(CameraConnectionInfo connector, ConnectorStatus status) {
        super.onStatusChanged(connector, status);
        LOG.debug("onConnectorStatusChanged");

        // The status's TclinkStatus is dereferenced for logging, so it must not be null.
        TclinkStatus tclinkStatus = status.getTclinkStatus();
        LOG.debug("fps=" + tclinkStatus.getFrameRate());

        tcLinkController.updateDeviceStatus(connector, tclinkStatus);
    }

    private void showTimeCodeDialog(String fps, String hours, String minutes, String seconds, String frames, boolean isCurrentTime) {
        TimeCodeSettingDialogController.SettingListener l = new TimeCodeSettingListener();
        // The dialog clears the timeCodeDialog field itself on dismiss; entered values come back
        // through TimeCodeSettingListener.
        timeCodeDialog = new TimeCodeSettingDialogController(fps, hours, minutes, seconds, frames, isCurrentTime, l, getPartsView(), getHandler()) {
            @Override
            public void onDismiss() {
                timeCodeDialog = null;
            }
        };
        showSubmenuSized(com.draratro.promobile.ctbm.main.R.layout.layout_dialog_time_code_setting, timeCodeDialog, true);
    }

    /**
     * Returns false for a null list or at the first invalid entry, and true otherwise, including
     * for an empty list; for example, [valid, invalid] stops at the second entry and returns
     * false.
     */
    private boolean checkGetTcResult(List<TcSyncManager.TcInfo> deviceList) {
        LOG.debug("checkGetTcResult");
        if (deviceList == null) {
            LOG.debug("deviceList null");
            return false;
        }

        for (int i = 0; i < deviceList.size(); i++) {
            TcSyncManager.TcInfo device = deviceList.get(i);
            LOG.debug((device.isValid() ? "true" : "false"));
            if (!device.isValid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Handles a read in stages. If the awaited read arrives, its progress is dismissed; a failed
     * check shows the error and returns, skipping everything below. For a reconnect read, a failed
     * check flags the device under ipAddress and disconnects that connector, while success clears
     * the flag. On every path that continues, the device info is applied, and with the link
     * enabled the measurement loop starts.
     */
    @Override
    public void onTasksFinished(List<TcSyncManager.TcInfo> deviceList, boolean isReconnect, String ipAddress) {
        LOG.debug("onTcLinkTcLinkGetTcResult:" + deviceList + " isReconnect= " + (isReconnect ? "true" : "false"));

        if (waitingForGetTc) {
            waitingForGetTc = false;
            dismissProgressDialog();

            if (!checkGetTcResult(deviceList)) {
                showGetTcFailedError();
                return;
            } else {
                contentView.setVisible(true);
            }
        }

        if (isReconnect) {
            LOG.debug("ipAddress=" + ipAddress);

            if (!checkGetTcResult(deviceList)) {
                LOG.debug("isReconnect GetTc NG");

                tcLinkController.setDeviceFlag(true, ipAddress);
                CameraConnectionInfo conn = tcLinkController.getConnectorInfo(ipAddress);
                // Without a connector for that key, the flag stays set but no disconnect is
                // started.
                if (conn == null) {
                    LOG.debug("connectorInfo null");
                    return;
                }

                DisconnectSingleTask task = createTaskFactory().disconnectSingle();
                task.setTarget(conn);
                task.execute();

                return;
            }
            tcLinkController.setDeviceFlag(false, ipAddress);
        }

        tcLinkController.updateTcDeviceInfo(deviceList);
        contentView.updateDisplayDeviceInfo();

        if (tcLinkController.isTcLinkEnabled()) {
            LOG.debug("MeasureMode ON");
            measuring = true;
            startMeasure();
        }
    }

    @Override
    public void onTextClicked(String itemKey) {
        if (REFRESH.equals(itemKey)) {
            LOG.debug("CONTEXT MENU REFRESH");
            resetTcLink();
        }
    }

    /**
     * Results are ignored once measuring is false; otherwise the devices are updated and the next
     * measurement is requested.
     */
    @Override
    public void onTaskListChanged(List<TcSyncManager.TcInfo> deviceList) {
        LOG.debug("onTcLinkMeasureResult:" + deviceList);
        if (measuring) {
            tcLinkController.updateTcDeviceInfo(deviceList);
            contentView.refreshDevices();

            startMeasure();
        }
    }

    /**
     * Closes the progress dialog and applies per-device results, then shows either the failure
     * dialog or the sync toast, depending on completed.
     */
    @Override
    public void onTaskBatchChanged(List<TcSyncManager.TcInfo> selected, List<TcSyncManager.TcInfo> failures, TcSyncManager.TcInfo refTcInfo, boolean completed) {
        LOG.debug("onTcLinkSyncTcResult:" + selected);
        dismissProgressDialog();
        updateTcResults(selected, failures);
        if (!completed) {
            showSyncFailedError();
        } else {
            showTcLinkToast();
        }
    }

    /**
     * Sync and set results both pass through here, so the manager and panel are updated the same
     * way.
     */
    private void updateTcResults(List<TcSyncManager.TcInfo> selected, List<TcSyncManager.TcInfo> failures) {
        LOG.debug("tcLinkTcResult:" + selected + " , " + failures);

        tcLinkController.applyTcResults(selected, failures);
        contentView.updateDisplayDeviceInfo();
    }

    @Override
    public void onTaskSelectionChanged(List<TcSyncManager.TcInfo> selected, List<TcSyncManager.TcInfo> failures, TcSyncManager.TcInfo refTcInfo, boolean completed) {
        LOG.debug("onTcLinkSetTcResult:" + selected);
        dismissProgressDialog();
        updateTcResults(selected, failures);
        if (!completed) {
            showSyncFailedError();
        } else {
            showTcLinkToast();
        }
    }

    @Override
    public void onReportEntry(ConnectorTcState.CameraStateChange info) {
        LOG.debug("onTcLinkChangeCamState:"
                + info.getConnectorName()
                + " isReconnect=" + (info.isReconnect() ? "true" : "false")
                + " isRecChange=" + (info.isRecChange() ? "true" : "false")
                + " isDisconnect=" + (info.isDisconnect() ? "true" : "false"));

        if (info.isDisconnect()) {
            contentView.updateDisplayDeviceInfo();
        } else if (info.isReconnect()) {
            tcLinkController.requestSingleGetTc(info.getConnectorName(), true);
        } else if (info.isRecChange()) {
            contentView.updateDisplayDeviceInfo();
        } else {
            contentView.updateDisplayDeviceInfo();
            tcLinkController.requestSingleGetTc(info.getConnectorName(), false);
        }
    }
}
