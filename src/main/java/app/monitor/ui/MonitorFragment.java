/*
 * Hosts the camera monitor screen. It wires header buttons, context-menu items and content-control
 * events to a MonitorState, which holds screen flags and runs stream tasks, and to a
 * MonitorPresenter, which sends camera commands. onActivityCreated builds both of them plus the
 * content controller, and the other callbacks use fields that stay null until it has run. After
 * the error dialog is checked, onErrorDialogChecked reads the device status until a connected
 * camera is found, then applies the stored lock and restarts the stream. Results come back through
 * the StatusListener and ToggleListener methods implemented here, which update the content
 * controller.
 */
package app.monitor.ui;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.SingleConnectedDeviceInfo;
import app.connector.model.StreamInfo;
import app.monitor.logic.MonitorPresenter;
import app.monitor.logic.MonitorState;
import app.stream.event.StatusListener;
import app.stream.event.ToggleListener;
import app.task3.TaskResult;
import app.ui.function.BaseFunctionFragment;

import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.MonitorStatus;

import com.draratro.promobile.ctbm.common.ui.controllers.ContextMenuController.ItemType;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.NotifyDialog;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor.ui.controllers.MonitorContentUiController;
import com.draratro.promobile.ctbm.monitor.ui.parts.RecodeSettingViewGroup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorFragment extends BaseFunctionFragment implements StatusListener, 
        ToggleListener
{

    private static final Logger LOG = LoggerFactory.getLogger(MonitorFragment.class);

    private MonitorState monitorState;
    private MonitorPresenter presenter;
    private MonitorContentUiController contentController;
    private View lockOverlay;

    /**
     * Set only after a status read finds a connected camera; while it is false, every
     * onErrorDialogChecked call reads the status again.
     */
    private boolean contentLoaded = false;

    private void applyLock(final boolean flag) {
        // The lock is persisted first; then the header icon, the touch-blocking overlay and the
        // content controller follow the same flag, and the stream is refreshed last.
        monitorState.setLocked(flag);
        getHeaderViewController().setButtonIcon("lock", flag ? R.drawable.ic_icon_lock_on : 
                R.drawable.ic_icon_lock_off);
        lockOverlay.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
        contentController.setScreenLocked(flag);
        monitorState.refreshStream();
    }

    private boolean handleNetworkChanged() {
        try {
            // Returns the connected flag that onErrorDialogChecked derives from the monitor
            // status; any exception is logged and read as not connected.
            return monitorState.isConnectedState();
        }
        catch (final Exception e) {
            LOG.info(e.getMessage(), e);
        }
        return false;
    }

    /**
     * Undoes the "full screen" branch of onButtonClick: leaves immersive mode, clears the overlay
     * flag and shows the back button again. It then chooses the portrait or landscape layout from
     * isPortrait().
     */
    private void clearAdditionalSubmenu() {
        exitImmersiveMode();

        monitorState.setOverlayShown(false);
        getHeaderViewController().setGlobalMenuShown(false);
        if (isPortrait()) {
            contentController.applyPortraitLayout();
        } else{
            contentController.applyLandscapeLayout();
        }
    }

    @Override
    public boolean isVisible(final String categoryId) {
        // The category id is ignored, so every category is visible exactly when the connected flag
        // is set.
        return monitorState.isConnectedState();
    }

    @Override
    public boolean handleBackPressed() {
        // Full screen is left before the base back handling runs, whatever that handling returns.
        clearAdditionalSubmenu();
        return super.handleBackPressed();
    }

    @Override
    public void onTouchFocusResult(boolean success) {
        if (success) {
            contentController.hideTouchFocus();
        }
        else {
            contentController.resetTouchFocus();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration config) {
        LOG.debug("onConfigurationChanged.");
        super.onConfigurationChanged(config);
        // Full screen is offered only in landscape, and any configuration change also leaves full
        // screen through clearAdditionalSubmenu.
        getHeaderViewController().setButtonEnabled("full screen", !isPortrait());
        clearAdditionalSubmenu();
    }

    @Override
    public void onEssenceMarkResult(boolean added) {
        if (added) {
            contentController.showMarkAddedToast();
        }
    }

    @Override
    public void onPause() {
        // The GL surface is paused before the base onPause and resumed after the base onResume, so
        // the two steps mirror each other.
        contentController.pauseGlSurface();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        contentController.resumeGlSurface();
    }

    @Override
    public void onStop() {
        contentController.pausePlayer();
        super.onStop();
    }

    @Override
    protected void onErrorDialogChecked(final boolean ok) {
        super.onErrorDialogChecked(ok);
        // The status read repeats on each dialog check until contentLoaded becomes true, and is
        // skipped after that.
        if (!contentLoaded) {
            // getStatus runs the selected-product task synchronously; an unsuccessful result skips
            // this block but still reaches applyLock and restartStream below.
            final TaskResult<SingleConnectedDeviceInfo> tr = monitorState.getStatus();
            if (tr.isSuccess()) {
                final SingleConnectedDeviceInfo info = tr.getData();
                final ConnectorStatus status = info.getConnectorStatus();

                if (status != null) {
                    final MonitorStatus monitorStatus = status.getMonitorStatus();
                    // Connected means the monitor status lists the ESSENCEMARK item; isVisible,
                    // the context-menu button and the mode check below all read this flag.
                    monitorState.setConnected(
                            monitorStatus.containsMonitorItem(MonitorStatus.MonitorItem.ESSENCEMARK));
                    contentController.applyDisplayFlags(status);
                    // The status read on opening is drawn as each later progress report is.
                    onStatus(info.getConnectorInfo(), status);
                    getHeaderViewController().setButtonEnabled("context menu",
                            handleNetworkChanged());
                    // A stored live-logging mode without that item is switched back to remote
                    // control, both in PreferenceStore and on screen; for example, LIVE_LOGGING
                    // with no ESSENCEMARK ends with the remote_control title and the
                    // remote-control tab.
                    if (monitorState.isLiveLogging() && !handleNetworkChanged()) {
                        monitorState.switchToRemoteControl();
                        getHeaderViewController().setTitle(getString(R.string.remote_control));
                        contentController.showRemoteControlTab();
                    }
                    final CameraConnectionInfo connection = info.getConnectorInfo();
                    // A null or disconnected connection info leaves contentLoaded false, so the
                    // next dialog check repeats the read.
                    if (connection != null && connection.isConnected()) {
                        contentLoaded = true;
                    }

                }else{
                    LOG.error("onStart status is null");
                    // Returning here skips both applyLock and restartStream for this call.
                    return;
                }

            }
        }
        // Reached on every call not cut short above, so the stored lock and a new stream are
        // applied after each dialog check.
        final boolean isLocked = monitorState.isLocked();
        applyLock(isLocked);
        monitorState.restartStream();
    }

    @Override
    public void onButtonClick(final String buttonId) {
        // The base class sees every button first; only two ids are handled here.
        super.onButtonClick(buttonId);

        switch (buttonId) {
            case "full screen":
                // Sets the immersive mode, overlay flag and global menu that
                // clearAdditionalSubmenu later undoes.
                enterImmersiveMode();

                monitorState.setOverlayShown(true);
                getHeaderViewController().setGlobalMenuShown(true);
                contentController.applyFullScreenLayout();
                break;
            case "lock":
                // Toggles from the stored value, and applyLock persists the new state.
                applyLock(!monitorState.isLocked());
                break;
            default:
                // NOP
                break;
        }
    }

    @Override
    public void onActivityCreated(final Bundle instance) {
        super.onActivityCreated(instance);

        LOG.debug("Monitor Fragment Created.");

        // Each object gets its own factory from createTaskFactory and is registered for callbacks;
        // monitorState must exist before the content controller, which is given it.
        this.monitorState = new MonitorState(this.createTaskFactory(), this, this.getContext());
        this.registerCallbacks(monitorState);
        this.presenter = new MonitorPresenter(this.createTaskFactory(), this, this.getContext());
        this.registerCallbacks(presenter);
        this.contentController = new MonitorContentUiController(this.getActivity(),
                this.contentFrame, R.layout.layout_monitor_content, this.monitorState, this);
        contentController.setControlListener(this.contentListener);
        this.getHeaderViewController().setListener(this);
        this.getHeaderViewController()
        .setTitle(getString(monitorState.isRemoteControl() ? R.string.remote_control :
            R.string.live_logging));
        // The context-menu button starts enabled only when connected and full screen only in
        // landscape; lock is always enabled, with an icon that matches the stored lock.
        this.getHeaderViewController().addButton("context menu", 
                R.drawable.ic_icon_context, handleNetworkChanged());
        this.getHeaderViewController().addButton("full screen", 
                R.drawable.ic_icon_fit, !isPortrait());
        this.getHeaderViewController().addButton("lock", 
                this.monitorState.isLocked() ? R.drawable.ic_icon_lock_on : 
                    R.drawable.ic_icon_lock_off, true);
        this.getContextMenuController().setListener(this);
        this.getContextMenuController().addItem("switch mode", ItemType.TITLE, 
                getString(R.string.switch_mode),
                false);
        // These item ids are the ones matched in onTextClicked.
        this.getContextMenuController().addItem("remote control", ItemType.TEXT,
                getString(R.string.remote_control), true);
        this.getContextMenuController().addItem("live logging", ItemType.TEXT, 
                getString(R.string.live_logging),
                true);
        this.lockOverlay = this.findViewInHost(R.id.monitor_lock_overlap);
        // Returning true consumes every touch, so while the overlay is visible the views below it
        // get no input.
        this.lockOverlay.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View view, final MotionEvent event) {
                return true;
            }

        });
        // Visibility follows the stored lock right away, before onErrorDialogChecked later calls
        // applyLock.
        this.lockOverlay.setVisibility(this.monitorState.isLocked() ? View.VISIBLE
                : View.INVISIBLE);
    }

    @Override
    public void onEvent(final StreamInfo streamInfo) {
        // A null stream info, as forwarded by MonitorState.restartStream, means connecting failed;
        // it shows an error dialog with one close button instead of starting the player.
        if (streamInfo != null) {
            this.contentController.startPlayer(streamInfo);
        }else{
            final NotifyDialog notifyDialog = this.getPartsView().buildNotify();
            notifyDialog.setErrorIcon();
            notifyDialog.setMessageResource(R.string.error_failed_to_connect);
            notifyDialog.addPositiveCloseButton();
            notifyDialog.show();
        }
    }

    @Override
    public void onTextClicked(final String itemId) {
        LOG.debug("onContextMenuItemClick tag=" + itemId);
        // Only the title and the visible tab change here; the ids match the items added in
        // onActivityCreated.
        switch (itemId) {
            case "remote control":
                getHeaderViewController().setTitle(getString(R.string.remote_control));
                contentController.showRemoteControlTab();
                break;
            case "live logging":
                getHeaderViewController().setTitle(getString(R.string.live_logging));
                contentController.showShotMarkButtons();
                break;
            default:
                // NOP
                break;
        }
    }

    /**
     * Relayed from MonitorState.onConnectorStatusChanged.
     */
    @Override
    public void onStatus(final CameraConnectionInfo cameraConnectionInfo, 
            final ConnectorStatus connectorStatus) {
        contentController.onStreamStatus(cameraConnectionInfo, connectorStatus);
    }

    /**
     * Forwards each content-control event to one presenter call, except onInfoRequested, which
     * opens the device-info submenu, and onSmallScreenRequested, which leaves full screen.
     */
    private final MonitorContentUiController.ContentControlListener contentListener 
    = new MonitorContentUiController.ContentControlListener() {

        @Override
        public void onIrisStepped(final int value) {
            presenter.setIrisRelative(value);
        }

        @Override
        public void onZoomChanged(final double value) {
            presenter.setZoom(value);
        }

        @Override
        public void onRGainChanged(final double value) {
            presenter.setRGain(value);
        }
    
        @Override
        public void onFocusChanged(final double value) {
            presenter.setFocus(value);
        }

        @Override
        public void onIrisChanged(final double value) {
            presenter.setIris(value);
        }

        @Override
        public void onLensOptionRequested() {
            // Lens option maps to startLiveView, and camera switch maps to stopLiveView further
            // down; both use the project-commit task.
            presenter.startLiveView();
        }

        @Override
        public void onRecordStopRequested() {
            presenter.stopRecording();
        }

        @Override
        public void onPlaybackPreviousRequested() {
            presenter.sendPlaybackPrevious();
        }

        @Override
        public void onAtwRequested() {
            presenter.sendAtw();
        }

        @Override
        public void onAwbRequested() {
            presenter.sendAwb();
        }

        @Override
        public void onAutoIrisRequested() {
            presenter.sendIrisAuto();
        }

        @Override
        public void onCameraSwitchRequested() {
            presenter.stopLiveView();
        }

        @Override
        public void onPlaybackStopRequested() {
            presenter.sendPlaybackStop();
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public void onInfoRequested() {
            // Inflates the device-info layout into the submenu and looks up the view group by id;
            // the cast assumes that id names a RecodeSettingViewGroup.
            final RecodeSettingViewGroup recodeSettingViewGroup
            = (RecodeSettingViewGroup) MonitorFragment.this
                    .inflateSubmenuContent(R.layout.layout_monitor_device_info)
                    .findViewById(R.id.device_clipInfo);

            // The shared callback below adds the view group to the content controller's listeners
            // on attach and removes it on detach.
            recodeSettingViewGroup.setCallBack(MonitorFragment.this.recodeSettingCallback);

            // Swallow touches so they do not reach the views underneath.
            recodeSettingViewGroup.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(final View view, final MotionEvent motionEvent) {
                    return true;
                }
            });

        }

        @Override
        public void onPlaybackRewindRequested() {
            presenter.sendPlaybackRewind();
        }

        @Override
        public void onAutoFocusRequested() {
            presenter.sendFocusAuto();
        }

        @Override
        public void onRecordStartRequested() {
            presenter.startRecording();
        }

        @Override
        public void onBGainChanged(final double value) {
            presenter.setBGain(value);
        }

        @Override
        public void onPlaybackRecReviewRequested() {
            presenter.sendPlaybackRecReview();
        }

        @Override
        public void onPlaybackForwardRequested() {
            presenter.sendPlaybackForward();
        }

        @Override
        public void onPlaybackNextRequested() {
            presenter.sendPlaybackNext();
        }

        @Override
        public void onPlaybackPlayRequested() {
            presenter.sendPlaybackPlay();
        }

        // The selected value is passed on as the product id. The result comes back through
        // onEssenceMarkResult.
        @Override
        public void onSliderParamSelected(final String param) {
            LOG.debug("MonitorFragment EssenceMark " + param);
            presenter.addEssenceMark(param);
        }

        @Override
        public void onTouchFocusAt(final double left, final double top) {
            LOG.debug("MonitorFragment Touch Focus " + left + "," + top);
            presenter.setTouchFocus(left, top);
        }

        @Override
        public void onSmallScreenRequested() {
            // Takes the same exit path as a back press, without the base back handling.
            clearAdditionalSubmenu();
        }
    };


    /**
     * Keeps the content controller's listener set in step with the view group's attachment;
     * attaching also refreshes the stream.
     */
    private final RecodeSettingViewGroup.RecodeSettingCallback recodeSettingCallback
    = new RecodeSettingViewGroup.RecodeSettingCallback() {

        @Override
        public void onDetached(RecodeSettingViewGroup viewGroup) {
            contentController.removeListener(viewGroup);
        }

        @Override
        public void onAttached(RecodeSettingViewGroup viewGroup) {
            contentController.addListener(viewGroup);
            monitorState.refreshStream();
        }

        @Override
        public void onDataReady() {
            // Once the submenu data is ready, the submenu gets its default background.
            MonitorFragment.this.setDefaultSubmenuBackground();
        }
    };



}
