/*
 * Drives the second camera-monitor screen by sitting between the screen's views and four
 * presenters. onActivityCreated builds cameraController, exposureController, assignController and
 * settingsController, then a Monitor2UiController over the content frame. Every field is null
 * until then, so that method must run before any callback. User actions flow from the views into
 * this fragment and on to a presenter, mostly exposureController. Presenter updates flow back
 * through the listener interfaces into uiController. The selected control mode under
 * Key.CONTROL_MODE and the lock flags under Key.MONITOR_LOCK and Key.MONITOR_REC_LOCK live in
 * PreferenceStore and are re-read wherever a decision depends on them. The left and right bar
 * settings from settingsController decide which bars get MIN and MAX button updates.
 */
package app.monitor2.main;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.SingleConnectedDeviceInfo;
import app.connector.model.StreamInfo;
import camera.monitor.status.AssignState;
import camera.monitor.status.AssignableButton;
import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.MonitorStatus;
import c.c.b.a.c.d.PreferenceStore;
import app.ui.function.BaseFunctionFragment;
import app.task3.TaskResult;
import app.monitor.focus.CameraSettingsPresenter;
import app.monitor.focus.FocusAssignController;
import app.monitor.focus.FocusListPresenter;
import app.monitor.focus.MonitorStatusPresenter;
import app.monitor.callback.ResultListener;
import app.monitor.callback.StateListener;
import app.monitor.callback.UpdateListener;
import app.camera.params.AdvancedFocusData;
import app.camera.params.AdvancedIrisData;
import app.camera.params.AdvancedNDFilterData;
import app.camera.params.AssignData;
import app.camera.params.AssignInfo;
import app.camera.params.BaseData;
import app.camera.params.CameraSettingKey;
import app.camera.params.ControlCategory;
import app.camera.params.ControlKind;
import app.camera.params.FocusData;
import app.camera.params.GainData;
import app.camera.params.GammaData;
import app.camera.params.IrisData;
import app.camera.params.Monitor2BarAssignData;
import app.camera.params.Monitor2BarInfo;
import app.camera.params.NdFilterData;
import app.camera.params.OnOffState;
import app.camera.params.ParamKind;
import app.camera.params.ParameterGroup;
import app.camera.params.ShutterData;
import app.camera.params.Side;
import app.camera.params.WhiteBalanceData;
import app.camera.params.ZoomData;
import app.monitor.ui.adapter.Monitor2ListUIAdapter;
import app.evtavia.player.PlayerEventListener;

import com.draratro.promobile.ctbm.common.data.classes.ControlMode;
import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.common.ui.controllers.ContextMenuController;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.DialogBuilder;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.NotifyDialog;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor.ui.parts.RecodeSettingViewGroup;
import com.draratro.promobile.ctbm.monitor.ui.parts.StatusListener;
import com.draratro.promobile.ctbm.monitor2.ui.controllers.AdvancedFocusListController;
import com.draratro.promobile.ctbm.monitor2.ui.controllers.Monitor2BarAssignController;
import com.draratro.promobile.ctbm.monitor2.ui.controllers.Monitor2UiController;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2BaseLookInfoView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * One object serves as the listener for the player, the presenters, the record-settings panel and
 * the base-look panel, so callbacks from all of them arrive here and are dispatched by method.
 */
public class Monitor2MainFragment extends BaseFunctionFragment implements PlayerEventListener,
        StateListener,
        RecodeSettingViewGroup.RecodeSettingCallback,
        UpdateListener, ResultListener,
        Monitor2BaseLookInfoView.LookInfoCallBack {

    private static final Logger LOG = LoggerFactory.getLogger(Monitor2MainFragment.class);

    /**
     * Receives the playback transport commands, the status stream read in onErrorDialogChecked,
     * startMonitoring, and the status refreshes requested after lock or mode changes.
     */
    private MonitorStatusPresenter cameraController;
    /**
     * Takes almost every camera setting write, and is also the source of current setting state
     * through getFocusState, getIrisState, getNdFilter and the other getters.
     */
    private CameraSettingsPresenter exposureController;
    /**
     * Holds the assignable-button data; its isFocusActive result decides whether the assign mode
     * may stay selected or be shown.
     */
    private FocusListPresenter assignController;
    /**
     * Owns the Monitor2BarAssignData for the left and right bars, read through getSettings(); its
     * isEnabled flag decides whether the advanced focus mode is available.
     */
    private FocusAssignController settingsController;
    /**
     * Owns the inflated layout; its getData(ControlKind) returns the cached setting objects that
     * the option lists patch and that updateBarLimits reads.
     */
    private Monitor2UiController uiController;
    /**
     * Set on the first onErrorDialogChecked so that clearing the focus assignment for a stored
     * ADVANCED_FOCUS mode happens only once per fragment instance.
     */
    private boolean initialized;
    /**
     * AdvancedFocus custom list interface
     */
    AdvancedFocusListController advancedFocusListController;
    /**
     * AdvancedFocus custom list adapter
     */
    Monitor2ListUIAdapter activeListDialog;

    /**
     * Raw option objects behind the rows of the open option list; onItemClick turns a clicked row
     * position into a value through this list, except in the ND case, where rows are offset by
     * one.
     */
    private List currentItems;

    /**
     * Gives the visibility of a context-menu tag: "assign" follows assignController.isFocusActive,
     * "advanced focus" follows settingsController.isEnabled, and every other tag, including
     * "camera control" and "playback", is always visible.
     */
    @Override
    public boolean isVisible(String mode) {
        if ("assign".equals(mode)) {
            return assignController.isFocusActive();
        } else if ("advanced focus".equals(mode)) {
            return settingsController.isEnabled();
        }

        return true;
    }

    /**
     * Falls back to camera control when the current mode is no longer available.
     */
    private void handleNetworkChanged() {
        // The stored mode is read with CAMERA_CONTROL as the default. For example, a stored ASSIGN
        // with isFocusActive false, or a stored ADVANCED_FOCUS with isEnabled false, counts as
        // unavailable.
        boolean modeUnavailable =
                (!assignController.isFocusActive() && PreferenceStore
                        .get(Key.CONTROL_MODE, ControlMode.CAMERA_CONTROL)
                        .equals(ControlMode.ASSIGN))
                        || (!settingsController.isEnabled() && PreferenceStore
                        .get(Key.CONTROL_MODE, ControlMode.CAMERA_CONTROL)
                        .equals(ControlMode.ADVANCED_FOCUS));
        if (modeUnavailable) {
            // The fallback mode is persisted first, so every later PreferenceStore read sees
            // CAMERA_CONTROL; the layout and then the header title are switched after that.
            PreferenceStore.put(Key.CONTROL_MODE, ControlMode.CAMERA_CONTROL);
            uiController.setCameraControlMode();

            String title = getString(R.string.camera_control);
            getHeaderViewController().setTitle(title);
        }
    }

    /**
     * The playback transport callbacks forward straight to cameraController and keep no state in
     * the fragment.
     */
    @Override
    public void onPlaybackRecReview() {
        cameraController.sendPlaybackRecReview();
    }

    @Override
    public void onPlaybackPrevious() {
        cameraController.sendPlaybackPrevious();
    }

    @Override
    public void onPlaybackPlay() {
        cameraController.sendPlaybackPlay();
    }

    @Override
    public void onPlaybackNext() {
        cameraController.sendPlaybackNext();
    }

    @Override
    public void onPlaybackRewind() {
        cameraController.sendPlaybackRewind();
    }

    /**
     * Recording toggles go to exposureController, not to cameraController like the other transport
     * commands.
     */
    @Override
    public void toggleRecording() {
        exposureController.toggleRecording();
    }

    @Override
    public void onPlaybackStop() {
        cameraController.sendPlaybackStop();
    }

    @Override
    public void onPlaybackForward() {
        cameraController.sendPlaybackForward();
    }

    /**
     * シーンファイルを変更する.
     *
     * @param index シーンファイル番号
     */
    @Override
    public void selectSceneFile(int index) {
        exposureController.selectSceneFile(index);
    }

    /**
     * ユーザーLUTのインデックスを変更する.
     *
     * @param index Index
     */
    @Override
    public void selectUser3dLut(int index) {
        exposureController.selectUser3dLut(index);
    }

    /**
     * Lutインデックスを変更する.
     *
     * @param index Index
     */
    @Override
    public void selectPresetLook(int index) {
        exposureController.selectPresetLook(index);
    }

    /**
     * LUTのインデックスを変更する.
     *
     * @param index Index
     */
    @Override
    public void selectPresetLut(int index) {
        // The preset LUT index is sent through selectLutName.
        exposureController.selectLutName(index);
    }

    @Override
    public void setProxyRecording(boolean isRecording) {
        uiController.setProxyRecording(isRecording);
    }

    @Override
    public void setExtRawRecording(boolean isEnabled) {
        uiController.setExtRawRecording(isEnabled);
    }

    @Override
    public void setTimeCodeAvailable(boolean hasTimecode) {
        uiController.setTimeCodeAvailability(hasTimecode);
    }

    @Override
    public void selectGammaType(int index) {
        // The gamma type index is passed on as a gamma category selection.
        exposureController.selectGammaCategory(index);
    }

    @Override
    public void stepIrisValue(boolean up, int index) {
        exposureController.applyIrisValue(up, index);
    }

    @Override
    public void setRecLock(boolean type) {
        exposureController.setExposureLocked(type);
    }

    @Override
    public void onGainValueChange(
            GainData.ExposureType type, CameraSettingKey value, int index) {
        exposureController.gainControl(type, value, index);
    }

    @Override
    public void applyUpdate(ControlCategory category) {
        exposureController.functionUpdate(category);
    }

    @Override
    public void handleParam(ParameterGroup group, BaseData data) {
        showParameterOptions(group, data);
    }

    /**
     * Returns whether uiController reports focus adjustment, but only when the base class handles
     * the back press; if the base class returns false, the result is false.
     */
    @Override
    public boolean handleBackPressed() {
        if (super.handleBackPressed()) {
            return uiController.isFocusAdjusting();
        }
        return false;
    }

    @Override
    public void onDataReady() {
        setDefaultSubmenuBackground();
    }

    @Override
    public void onReset() {
        hideSubmenu();
    }

    /**
     * Re-measures the display and re-applies the screen mode on every rotation, because the layout
     * depends on both the size and the orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        uiController.setDisplaySize(size);

        // Landscape or Portrait
        boolean isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        // The header's base layout is shown only in portrait.
        getHeaderViewController().setBaseLayoutVisible(isPortrait);
        ControlMode controlMode =
                PreferenceStore
                        .get(Key.CONTROL_MODE, ControlMode.CAMERA_CONTROL);
        // The layout is rebuilt from the current white-balance state, the stored control mode and
        // the bar assign type, so it matches the state that existed before rotation.
        uiController.applyScreenMode(
                isPortrait, exposureController.getWhiteBalanceState(), controlMode,
                settingsController.getSettings().getAssignType());
        // Context menu
        getContextMenuController().setLandscapeTopMargin(!isPortrait);
    }

    /**
     * Create fragment.
     *
     * @param savedInstanceState saved state
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Construction order matters here: the presenters come first because uiController is built
        // from settingsController.getSettings(). The context-menu tags added below must match the
        // cases in onTextClicked and isVisible.
        super.onActivityCreated(savedInstanceState);

        /*
         * Create controllers.
         */
        cameraController = new MonitorStatusPresenter(createTaskFactory(), getContext(), this);
        exposureController = new CameraSettingsPresenter(createTaskFactory(), getContext(), this);
        assignController = new FocusListPresenter(createTaskFactory(), getContext(), this);
        // Unlike the other three, settingsController is not given this fragment as a listener in
        // its constructor.
        settingsController = new FocusAssignController(createTaskFactory(), getContext());

        // Each presenter is registered with the base fragment through registerCallbacks.
        registerCallbacks(cameraController);
        registerCallbacks(exposureController);
        registerCallbacks(assignController);
        registerCallbacks(settingsController);

        // The fragment is passed twice, as the two listener arguments, and the current bar
        // assignment settings are handed over at construction.
        uiController =
                new Monitor2UiController(
                        getContext(), contentFrame,
                        R.layout.layout_monitor2_main,
                        this, this, settingsController.getSettings());

        /*
         * Get the device dimension.
         */
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        uiController.setDisplaySize(size);

        /*
         * Prepare Context menu.
         */
        getContextMenuController().setListener(this);
        // The "switch mode" entry is added as a TITLE item; the four TEXT entries after it carry
        // the tags that onTextClicked switches on.
        getContextMenuController()
                .addItem("switch mode", ContextMenuController.ItemType.TITLE,
                        getString(R.string.switch_mode), false);
        getContextMenuController()
                .addItem("camera control", ContextMenuController.ItemType.TEXT,
                        getString(R.string.camera_control), true);
        getContextMenuController()
                .addItem("advanced focus", ContextMenuController.ItemType.TEXT,
                        getString(R.string.camera_control_2), true);
        getContextMenuController()
                .addItem("assign", ContextMenuController.ItemType.TEXT,
                        getString(R.string.assign), true);
        getContextMenuController()
                .addItem("playback", ContextMenuController.ItemType.TEXT,
                        getString(R.string.playback), true);

        /*
         * Prepare header.
         */
        getHeaderViewController().setListener(this);
        String title;
        // The header title follows the stored mode. The default branch shows the playback title
        // for any ControlMode value not listed.
        switch (PreferenceStore
                .get(Key.CONTROL_MODE, ControlMode.CAMERA_CONTROL)) {
            case CAMERA_CONTROL:
                title = getString(R.string.camera_control);
                break;
            case ADVANCED_FOCUS:
                title = getString(R.string.camera_control_2);
                break;
            case ASSIGN:
                title = getString(R.string.assign);
                break;
            case PLAYBACK:
                title = getString(R.string.playback);
                break;
            default:
                title = getString(R.string.playback);
                break;
        }
        getHeaderViewController().setTitle(title);
        getHeaderViewController().addButton("context menu", R.drawable.ic_icon_context, true);
        // The lock button's icon and the layout's lock state both start from the persisted
        // MONITOR_LOCK flag, which defaults to false.
        boolean enable = PreferenceStore.getBoolean(Key.MONITOR_LOCK, false);
        getHeaderViewController()
                .addButton(
                        "lock",
                        enable
                                ? R.drawable.ic_icon_lock_on
                                : R.drawable.ic_icon_lock_off,
                        true);
        // The header's ready state is taken from isPortrait() at creation time.
        getHeaderViewController().setDisabled(!isPortrait());
        // The layout is put into the same lock state that the header icon shows.
        uiController.setMonitorLock(enable);
    }

    /**
     * STDガンマを選択する.
     *
     * @param index Index
     */
    @Override
    public void selectStdGamma(int index) {
        exposureController.selectStdGamma(index);
    }

    /**
     * Runs after the base class handles an error dialog, and re-syncs the presenters with a fresh
     * status before monitoring restarts.
     */
    @Override
    protected void onErrorDialogChecked(boolean isPositive) {
        super.onErrorDialogChecked(isPositive);

        /*
         * Get current status.
         */
        TaskResult<SingleConnectedDeviceInfo> result = cameraController.getStatusStream();
        // If the status read fails, the presenter updates are skipped, but the mode fallback and
        // startMonitoring below still run.
        if (result.isSuccess()) {
            ConnectorStatus status = result.getData().getConnectorStatus();
            // A successful read whose connector status is null returns early, which also skips
            // handleNetworkChanged and startMonitoring.
            if (status == null) {
                LOG.error("onStart status is null");
                return;
            }
            /*
             * Update controllers with status.
             */
            exposureController.applyCameraState(status.getMonitorStatus().getCameraControlStatus());
            assignController.setFocusSettings(status.getMonitorStatus().getAssignStatus());
            // The advanced-focus control flag from the camera status sets
            // settingsController.isEnabled, which handleNetworkChanged checks next.
            settingsController.setEnabled(status.getMonitorStatus().getCameraControlStatus().getAdvFocus().isControl());

        }

        /*
         * Exit assign and advanced focus mode when they are unavailable
         */
        handleNetworkChanged();

        // Monitoring starts only after the mode fallback, so updates are applied to the layout for
        // the final mode.
        cameraController.startMonitoring();
        // On the first run only, a stored ADVANCED_FOCUS mode clears the focus assignment, just as
        // entering that mode from the context menu does.
        if (!initialized) {
            ControlMode controlMode =
                    PreferenceStore
                            .get(Key.CONTROL_MODE, ControlMode.CAMERA_CONTROL);
            initialized = true;
            if (controlMode.equals(ControlMode.ADVANCED_FOCUS)) {
                settingsController.clearFocusAssign();
            }
        }
    }

    @Override
    public void setPositionValue(double value) {
        exposureController.setFocusLevel(value);
    }

    @Override
    public void stopFunction() {
        exposureController.cancelTracking();
    }

    @Override
    public void stopMagnify() {
        exposureController.refreshAll();
    }

    @Override
    public void executeAwb() {
        exposureController.executeAwb();
    }

    @Override
    public void setZoomValue(double position) {
        exposureController.setZoomLevel(position);
    }

    @Override
    public void setWbTemperature(double speed) {
        exposureController.setWbTemperature(speed);
    }

    /**
     * This overload pushes the connection info and connector status into the layout; the
     * no-argument onDataReady only resets the submenu background.
     */
    @Override
    public void onDataReady(CameraConnectionInfo cameraConnectionInfo, ConnectorStatus status) {
        uiController.updateStatus(cameraConnectionInfo, status);
    }

    /**
     * AssignableButtonの選択状態を変更する.
     *
     * @param button   A button
     * @param selected 選択状態
     */
    @Override
    public void onAssignChange(AssignableButton button, boolean selected) {
        // Marks only the given button as selected. clearSelection runs first, so at most one
        // assign entry stays selected. If the button has no entry, the layout is still refreshed
        // with the unchanged data. Nothing happens when getMenuItems returns null.
        AssignData param = assignController.getMenuItems();
        if (param != null) {
            AssignInfo assignInfo = param.findInfoByKind(button);
            if (assignInfo != null) {
                param.clearSelection();
                assignInfo.setSelected(selected);
            }
            uiController.updateAssign(button, param);
        }

    }

    @Override
    public void setTouchEnabled(boolean isLocked) {
        // A status refresh is requested only when touch is being released and the persisted
        // monitor lock is also off.
        if (!isLocked) {
            // Current value of monitor locked.
            boolean isEnabled = PreferenceStore.getBoolean(Key.MONITOR_LOCK, false);
            if (!isEnabled) {
                cameraController.requestStatus();
            }
        }
    }

    @Override
    public void onTitleChanged(String title, boolean isLock) {
        uiController.setBatteryStatus(title, isLock);
    }

    @Override
    public void onHistoryUpdated(List<MonitorStatus.MediaSize> históricos) {
        uiController.setMediaStatus(históricos);
    }

    @Override
    public void selectHyperGamma(int index) {
        exposureController.selectHyperGamma(index);
    }

    @Override
    public void selectUserLook(int index) {
        exposureController.selectUserLook(index);
    }

    @Override
    public void setIrisIndex(int index) {
        exposureController.selectIrisValue(index);
    }

    @Override
    public void setAfTransitionSpeed(long speed) {
        exposureController.setAfTransitionSpeed(speed);
    }

    @Override
    public void setWbTint(double index) {
        exposureController.setWbTint(index);
    }

    /**
     * The recording state goes to the presenter, and the four flags go directly to the layout.
     */
    @Override
    public void onModeChanged(CameraSettingsPresenter.RecState section, boolean firstEnabled,
            boolean secondEnabled, boolean thirdEnabled, boolean fourthEnabled) {
        exposureController.updateRecStatus(section);
        uiController.setRecordingFlags(firstEnabled, secondEnabled, thirdEnabled, fourthEnabled);
    }

    /**
     * After the layout redraws focus, each bar whose assigned type is Focus has its MIN and MAX
     * buttons recomputed; both sides are checked, since both bars can hold Focus.
     */
    @Override
    public void onFocusUpdate(FocusData params) {
        uiController.updateFocus(params);
        Monitor2BarInfo leftInfo = settingsController.getSettings().getLeftBarAssignInfo();
        if (leftInfo != null && leftInfo.getAdvancedControlType() == Monitor2BarInfo.AdvancedControlType.Focus) {
            updateBarLimits(Side.LEFT, Monitor2BarInfo.AdvancedControlType.Focus);
        }
        Monitor2BarInfo rightInfo = settingsController.getSettings().getRightBarAssignInfo();
        if (rightInfo != null && rightInfo.getAdvancedControlType() == Monitor2BarInfo.AdvancedControlType.Focus) {
            updateBarLimits(Side.RIGHT, Monitor2BarInfo.AdvancedControlType.Focus);
        }
    }

    /**
     * This works like onFocusUpdate, but for bars assigned Iris.
     */
    @Override
    public void onIrisUpdate(IrisData params, CameraSettingKey cameraSettingKey) {
        uiController.updateSetting(params, cameraSettingKey);
        Monitor2BarInfo leftInfo = settingsController.getSettings().getLeftBarAssignInfo();
        if (leftInfo != null && leftInfo.getAdvancedControlType() == Monitor2BarInfo.AdvancedControlType.Iris) {
            updateBarLimits(Side.LEFT, Monitor2BarInfo.AdvancedControlType.Iris);
        }
        Monitor2BarInfo rightInfo = settingsController.getSettings().getRightBarAssignInfo();
        if (rightInfo != null && rightInfo.getAdvancedControlType() == Monitor2BarInfo.AdvancedControlType.Iris) {
            updateBarLimits(Side.RIGHT, Monitor2BarInfo.AdvancedControlType.Iris);
        }
    }

    @Override
    public void onZoomUpdate(ZoomData params) {
        uiController.updateZoom(params);
    }

    @Override
    public void onNdFilterUpdate(NdFilterData params) {
        LOG.debug("%%%% onUpdateNDFilter "
                + (params != null ? Boolean.valueOf(params.isEnabled()) : "null"));
        uiController.updateNdFilter(params);
    }

    @Override
    public void onWhiteBalanceUpdate(WhiteBalanceData params) {
        uiController.updateWhiteBalance(params);
    }

    @Override
    public void onShutterUpdate(ShutterData params) {
        uiController.updateShutter(params);
    }

    @Override
    public void onGainUpdate(GainData params) {
        uiController.updateGain(params);
    }

    @Override
    public void onGammaUpdate(GammaData params) {
        uiController.updateGamma(params);
    }

    /**
     * Sends the new iris position to the camera, then recomputes the bar limits using the value
     * passed in as the position, not the cached current absolute value that the two-argument
     * updateBarLimits reads. The range and visibility come from the cached iris data.
     */
    @Override
    public void setIrisPosition(long value) {
        exposureController.setIrisPosition(value);
        long absMax = ((AdvancedIrisData) uiController.getData(ControlKind.Iris)).getMaxAbsoluteValue();
        long absMin = ((AdvancedIrisData) uiController.getData(ControlKind.Iris)).getMinAbsoluteValue();
        boolean isVisible = ((AdvancedIrisData) uiController.getData(ControlKind.Iris)).isEnableAbsoluteValue();
        Monitor2BarInfo leftInfo = settingsController.getSettings().getLeftBarAssignInfo();
        if (leftInfo != null && leftInfo.getAdvancedControlType() == Monitor2BarInfo.AdvancedControlType.Iris) {
            updateBarLimits(Side.LEFT, Monitor2BarInfo.AdvancedControlType.Iris,
                    value, absMax, absMin, isVisible);
        }
        Monitor2BarInfo rightInfo = settingsController.getSettings().getRightBarAssignInfo();
        if (rightInfo != null && rightInfo.getAdvancedControlType() == Monitor2BarInfo.AdvancedControlType.Iris) {
            updateBarLimits(Side.RIGHT, Monitor2BarInfo.AdvancedControlType.Iris,
                    value, absMax, absMin, isVisible);
        }
    }

    /**
     * This is the focus counterpart of setIrisPosition: the passed value is the position, and the
     * cached advanced-focus data supplies the range and visibility.
     */
    @Override
    public void setFocusPosition(long value) {
        exposureController.setFocusDistanceValue(value);
        long absMax = ((AdvancedFocusData) uiController.getData(ControlKind.Focus)).getMaxAdvFocusValue();
        long absMin = ((AdvancedFocusData) uiController.getData(ControlKind.Focus)).getMinAdvFocusValue();
        boolean isVisible = ((AdvancedFocusData) uiController.getData(ControlKind.Focus)).isEnableAdvFocusValueControl();
        Monitor2BarInfo leftInfo = settingsController.getSettings().getLeftBarAssignInfo();
        if (leftInfo != null && leftInfo.getAdvancedControlType() == Monitor2BarInfo.AdvancedControlType.Focus) {
            updateBarLimits(Side.LEFT, Monitor2BarInfo.AdvancedControlType.Focus,
                    value, absMax, absMin, isVisible);
        }
        Monitor2BarInfo rightInfo = settingsController.getSettings().getRightBarAssignInfo();
        if (rightInfo != null && rightInfo.getAdvancedControlType() == Monitor2BarInfo.AdvancedControlType.Focus) {
            updateBarLimits(Side.RIGHT, Monitor2BarInfo.AdvancedControlType.Focus,
                    value, absMax, absMin, isVisible);
        }
    }

    @Override
    public void setMagnifyPosition(long x, int y) {
        // The long x is narrowed to int before it is sent.
        exposureController.setIrisDial((int) x, y);
    }

    @Override
    public void moveTo(double focusValue, double focusSpeed) {
        exposureController.touchFocus(focusValue, focusSpeed);
    }

    @Override
    public void setAfSubjShiftSens(long value) {
        exposureController.setAfSubjShiftSens(value);
    }

    @Override
    public void onNdModeValue(NdFilterData.NdMode mode) {
        exposureController.ndFilterModeControl(mode);
    }

    @Override
    public void onFocusModeValue(FocusData.FocusMode mode) {
        exposureController.setFocusMode(mode);
    }

    @Override
    public void onShutterModeChange(ShutterData.ShutterMode mode) {
        exposureController.setShutterMode(mode);
    }

    @Override
    public void onShutterValueChange(ShutterData.ShutterMode mode, int value) {
        exposureController.controlShutterValue(mode, value);
    }

    @Override
    public void onShutterAngleChange(ShutterData.ShutterMode mode, double speed) {
        exposureController.controlEcsValue(mode, speed);
    }

    @Override
    public void setShutterEcsStep(boolean up) {
        exposureController.setShutterEcsStep(up);
    }

    @Override
    public void onIrisModeChange(IrisData.IrisMode irisMode) {
        exposureController.setIrisMode(irisMode);
    }

    @Override
    public void onGainModeChange(GainData.GainMode gainMode) {
        exposureController.setGainMode(gainMode);
    }

    @Override
    public void onWbChange(WhiteBalanceData.WhiteBalanceMode whiteBalanceMode) {
        exposureController.setWhiteBalanceMode(whiteBalanceMode);
    }

    /**
     * The min and max stored on whichever bar is assigned Iris go to advIrisStepControl. -1 is
     * passed for both when no bar holds Iris, the same "no limit" sentinel that updateBarLimits
     * tests.
     */
    @Override
    public void onIrisSwitch(boolean isEnabled, IrisData irisData) {
        Monitor2BarInfo info = settingsController.getSettings()
                .getInfoByType(Monitor2BarInfo.AdvancedControlType.Iris);
        long max = -1;
        long min = -1;
        if (info != null) {
            max = info.getMax();
            min = info.getMin();
        }
        exposureController.advIrisStepControl(isEnabled, max, min, irisData);
    }

    @Override
    public void setNdClear(boolean clear) {
        exposureController.setNdClear(clear);
    }

    /**
     * Registers the record-settings panel as the status listener, then asks for the record
     * settings so that the panel receives data.
     */
    @Override
    public void onAttached(RecodeSettingViewGroup panel) {
        uiController.setStatusListener(panel);
        cameraController.requestRecordSettings();
    }

    @Override
    public void onDetached(RecodeSettingViewGroup panel) {
        // The cast picks the StatusListener overload of setStatusListener, since a bare null would
        // be ambiguous between the overloads.
        uiController.setStatusListener((StatusListener) null);
    }

    @Override
    public void onRequestResult(StreamInfo info) {
        // A null StreamInfo means the stream request failed, and an error dialog with a single
        // close button is shown instead.
        if (info == null) {
            // fail
            NotifyDialog dialog = getPartsView().buildNotify();
            dialog.setErrorIcon();
            dialog.setMessageResource(R.string.error_failed_to_connect);
            dialog.addPositiveCloseButton();
            dialog.show();
        } else {
            uiController.setStream(info);
        }
    }

    @Override
    public void onAttached(Monitor2BaseLookInfoView view) {
        uiController.setStatusListener(view);
    }

    @Override
    public void onDetached(Monitor2BaseLookInfoView view) {
        uiController.setStatusListener((StatusListener) null);
    }

    @Override
    public void onAssignButtonStateChange(AssignableButton assignButton, boolean isRecording) {
        assignController.putBooleanValue(assignButton, isRecording);
    }

    /**
     * The open and close pattern shared by the ND, iris, gain, WB, shutter and focus handlers:
     * nothing happens while the category is disabled, and the layout is refreshed with current
     * data only when the category opens.
     */
    @Override
    public void setNdUpdate(boolean isSwitched) {
        NdFilterData data = exposureController.getNdFilterState();
        if (data.isEnabled()) {
            uiController.setCategoryOpen(ControlCategory.ND, isSwitched);
            if (isSwitched) {
                uiController.updateNdFilter(data);
            }
        }
    }

    @Override
    public void setNdIndex(int index) {
        exposureController.selectNdValue(index);
    }

    @Override
    public void setIrisUpdate(boolean isSwitched) {
        IrisData data = exposureController.getIrisState();
        if (data.isEnabled()) {
            uiController.setCategoryOpen(ControlCategory.IRIS, isSwitched);
            if (isSwitched) {
                uiController.updateIris(data);
            }
        }
    }

    @Override
    public void setGainUpdate(boolean isSwitched) {
        GainData data = exposureController.getGainState();
        if (data.isEnabled()) {
            uiController.setCategoryOpen(ControlCategory.GAIN, isSwitched);
            if (isSwitched) {
                uiController.updateGain(data);
            }
        }
    }

    @Override
    public void setWbUpdate(boolean isSwitched) {
        WhiteBalanceData data = exposureController.getWhiteBalanceState();
        if (data.isEnabled()) {
            uiController.setCategoryOpen(ControlCategory.WB, isSwitched);
            if (isSwitched) {
                uiController.updateWhiteBalance(data);
            }
        }
    }

    @Override
    public void setShutterUpdate(boolean isSwitched) {
        ShutterData data = exposureController.getShutterState();
        if (data.isEnabled()) {
            uiController.setCategoryOpen(ControlCategory.SHUTTER, isSwitched);
            if (isSwitched) {
                uiController.updateShutter(data);
            }
        }
    }

    /**
     * Unlike the other category handlers, gamut gamma opens and closes without checking an enabled
     * flag.
     */
    @Override
    public void setGamutGammaUpdate(boolean isSwitched) {
        GammaData data = exposureController.getGamutGammaState();
        uiController.setCategoryOpen(ControlCategory.GAMUT_GAMMA, isSwitched);
        if (isSwitched) {
            uiController.updateGamma(data);
        }
    }

    @Override
    public void setWbTemperatureStep(boolean isSwitched) {
        exposureController.setWbTemperatureStep(isSwitched);
    }

    @Override
    public void setWbTintStep(boolean up) {
        exposureController.setWbTintStep(up);
    }

    @Override
    public void setFocusUpdate(boolean isSwitched) {
        FocusData data = exposureController.getFocusState();
        if (data.isEnabled()) {
            uiController.setCategoryOpen(ControlCategory.FOCUS, isSwitched);
            if (isSwitched) {
                uiController.updateFocus(data);
            }
        }
    }

    /**
     * Back Click.
     */
    @Override
    public void onBackClick() {
        // Only an open option list, tracked through activeListDialog, is closed by the back click;
        // otherwise the click is ignored here.
        if (activeListDialog != null) {
            hideSubmenu();
        }
    }

    @Override
    public void onTextClicked(String tag) {
        super.onTextClicked(tag);
        LOG.debug("onContextMenuItemClick tag=" + tag);
        // The old mode is read before the switch so that the checks after it can compare the
        // previous and new modes.
        Serializable oldMode =
                PreferenceStore
                        .get(Key.CONTROL_MODE, ControlMode.CAMERA_CONTROL);
        // For a tag that matches no case, mode stays CAMERA_CONTROL while the stored mode is left
        // unchanged, and the checks below use that value.
        ControlMode mode = ControlMode.CAMERA_CONTROL;
        switch (tag) {
            case "camera control":
                mode = ControlMode.CAMERA_CONTROL;
                PreferenceStore.put(Key.CONTROL_MODE, mode);
                getHeaderViewController().setTitle(getString(R.string.camera_control));
                uiController.setCameraControlMode();
                break;
            case "advanced focus":
                mode = ControlMode.ADVANCED_FOCUS;
                getHeaderViewController().setTitle(getString(R.string.camera_control_2));
                PreferenceStore.put(Key.CONTROL_MODE, mode);
                uiController.setAdvancedFocusMode(settingsController.getSettings());
                // After entering advanced focus, the focus category is refreshed so the new layout
                // shows current values.
                exposureController.functionUpdate(ControlCategory.FOCUS);
                break;
            case "assign":
                mode = ControlMode.ASSIGN;
                getHeaderViewController().setTitle(getString(R.string.assign));
                PreferenceStore.put(Key.CONTROL_MODE, mode);
                uiController.setAssignMode();
                break;
            case "playback":
                mode = ControlMode.PLAYBACK;
                getHeaderViewController().setTitle(getString(R.string.playback));
                PreferenceStore.put(Key.CONTROL_MODE, mode);
                uiController.setPlaybackMode();
                // Entering playback cancels every pending camera-control operation through
                // cancelAll.
                exposureController.cancelAll();
                break;
            default:
                //NOP
        }

        // Requests a status when advanced focus is being entered or left while the record lock is
        // on and the monitor lock is off. For example, going from CAMERA_CONTROL to ADVANCED_FOCUS
        // with MONITOR_REC_LOCK true and MONITOR_LOCK false sends a request.
        if ((oldMode.equals(ControlMode.ADVANCED_FOCUS)
                || mode.equals(ControlMode.ADVANCED_FOCUS))
                && PreferenceStore.getBoolean(Key.MONITOR_REC_LOCK, false) &&
                !PreferenceStore.getBoolean(Key.MONITOR_LOCK, false)) {
            cameraController.requestStatus();
        }
        // The focus assignment is cleared only on a real transition into advanced focus; choosing
        // advanced focus again while already in it keeps the assignment.
        if (mode.equals(ControlMode.ADVANCED_FOCUS)
                && !oldMode.equals(ControlMode.ADVANCED_FOCUS)) {
            settingsController.clearFocusAssign();
        }
    }

    @Override
    public void onResult(AssignableButton button, AssignData param) {
        uiController.updateAssign(button, param);
    }

    @Override
    public void setAssignValue(
            AssignableButton button, String name, AssignState state) {
        assignController.putStringValue(button, name, state);
    }

    @Override
    public void setAssignIndex(
            AssignableButton button, int value, AssignState assignState) {
        assignController.putIntValue(button, value, assignState);
    }

    @Override
    public void onAssignSelect(AssignableButton button) {
        assignController.resetValue(button);
    }

    @Override
    public void onMapUpdate(Map foward) {
        uiController.setAvailableFunctions(foward);
    }

    /**
     * It is called when the menu item is selected.
     *
     * @param tag An action tag
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onButtonClick(String tag) {
        // While the context menu is showing, any header button only closes it, and the tag is
        // ignored.
        if (getContextMenuController().isShowing()) {
            hideContextMenu();
            return;
        }
        /*
         * Process action based on action tag.
         */
        switch (tag) {
            case "context menu":
                uiController.resetUpdateState();
                setContextMenuShown(isLandscape());
                break;
            case "lock":
                // The new lock state is the inverse of the persisted flag; the header icon and the
                // layout are both set from it.
                boolean isLock = !PreferenceStore.getBoolean(Key.MONITOR_LOCK, false);
                getHeaderViewController().setButtonIcon("lock",
                        isLock ? R.drawable.ic_icon_lock_on
                                : R.drawable.ic_icon_lock_off);
                uiController.setMonitorLock(isLock);

                // Unlocking cancels pending camera operations and requests a fresh status, so the
                // layout resyncs with the camera.
                if (!isLock) {
                    exposureController.cancelAll();
                    cameraController.requestStatus();
                }
                break;
            case "info":
                RecodeSettingViewGroup recGroup =
                        (RecodeSettingViewGroup) inflateSubmenuContent(R.layout.layout_monitor_device_info)
                                .findViewById(R.id.device_clipInfo);
                recGroup.setCallBack(this);
                // Returning true consumes every touch on the info panel, so touches do not pass to
                // the views beneath it.
                recGroup.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return true;
                    }
                });
                break;
            case "global menu":
                onGlobalMenuClick();
                break;
            case "switch display":
                // Toggling the display needs the stored mode and the bar assign type so the layout
                // can choose the right screen.
                ControlMode controlMode =
                        PreferenceStore
                                .get(Key.CONTROL_MODE, ControlMode.CAMERA_CONTROL);
                uiController.toggleScreenSelection(controlMode, settingsController.getSettings().getAssignType());
                break;
            default:
                break;
        }
    }

    @Override
    public void onFlagUpdate(ControlCategory controlCategory, boolean active) {
        uiController.clearUpdateValue(controlCategory, active);
    }

    /**
     * requestId is stored as the offset value (widened to long) and index as the offset step for
     * that side. Only the bar drawing is refreshed; unlike onPickerValue, the MIN and MAX buttons
     * are not recomputed.
     */
    @Override
    public void setMagnify(int requestId, int index, Side side) {
        settingsController.setFocusOffset(side, (long) requestId);
        settingsController.setFocusOffsetStep(side, index);
        uiController.updateBarAssign(settingsController.getSettings());
    }

    /**
     * Stores the picked offset, redraws both bars, and then recomputes the MIN and MAX buttons for
     * the side that changed.
     */
    @Override
    public void onPickerValue(Side side, long offsetValue) {
        settingsController.setFocusOffset(side, offsetValue);
        uiController.updateBarAssign(settingsController.getSettings());
        refreshAssignSide(side);
    }

    /**
     * Looks up the bar info for the side and recomputes its limits. The info must be non-null,
     * because its control type is read without a check.
     */
    private void refreshAssignSide(Side side) {
        Monitor2BarInfo info = side == Side.LEFT
                ? settingsController.getSettings().getLeftBarAssignInfo()
                : settingsController.getSettings().getRightBarAssignInfo();
        updateBarLimits(side, info.getAdvancedControlType());
    }

    @Override
    public void onPickerValueEnd(Side side, long offsetStep) {
        settingsController.setFocusOffsetStep(side, offsetStep);
        uiController.updateBarAssign(settingsController.getSettings());
        refreshAssignSide(side);
    }

    /**
     * Selecting a bar picker opens the magnification list for that side; deselecting it opens the
     * speed list.
     */
    @Override
    public void onPickerSelect(Side side) {
        showBarParameterOptions(side, ParamKind.MAGNIFICATION);
    }

    @Override
    public void onPickerDeselect(Side side) {
        showBarParameterOptions(side, ParamKind.SPEED);
    }

    @Override
    public void showBarAssignDialog() {
        try {
            // The dialog is given the object returned by copy() of the current bar settings;
            // settingsController receives the edited data only through applyFocusAssign in
            // applySettings.
            Monitor2BarAssignData param = settingsController.getSettings().copy();

            Monitor2BarAssignController dialog
                    = new Monitor2BarAssignController(getContext(), param) {
                @Override
                public void onDismiss() {

                }

                @Override
                public DialogBuilder getPartsView() {
                    return Monitor2MainFragment.this.getPartsView();
                }

                // Cancelling only closes the submenu and writes nothing.
                @Override
                protected void onCancelled() {
                    Monitor2MainFragment.this.hideSubmenu();
                }

                // Order of steps: close the panel, store the new assignment, redraw the bars, then
                // refresh focus and iris data and recompute limits for each side now holding that
                // type. The per-side iris checks match exactly Iris, while the outer check uses
                // isIris().
                @Override
                protected void applySettings(Monitor2BarAssignData param) {
                    Monitor2MainFragment.this.hideSubmenu();
                    Monitor2MainFragment.this.settingsController.applyFocusAssign(param);
                    Monitor2MainFragment.this.uiController.updateBarAssign(param);
                    // Both bar infos are dereferenced here, so the applied data must hold a
                    // non-null info on each side.
                    if (param.getRightBarAssignInfo().getAdvancedControlType() == Monitor2BarInfo.AdvancedControlType.Focus
                            || param.getLeftBarAssignInfo().getAdvancedControlType() == Monitor2BarInfo.AdvancedControlType.Focus) {

                        Monitor2MainFragment.this.uiController.updateFocus(Monitor2MainFragment.this
                                .exposureController.getFocusState());

                        if (param.getLeftBarAssignInfo().getAdvancedControlType() == Monitor2BarInfo.AdvancedControlType.Focus) {
                            Monitor2MainFragment.this.updateBarLimits(Side.LEFT, Monitor2BarInfo
                                    .AdvancedControlType.Focus);
                        }
                        if (param.getRightBarAssignInfo().getAdvancedControlType() == Monitor2BarInfo.AdvancedControlType.Focus) {
                            Monitor2MainFragment.this.updateBarLimits(Side.RIGHT, Monitor2BarInfo
                                    .AdvancedControlType.Focus);
                        }
                    }
                    if (param.getRightBarAssignInfo().getAdvancedControlType().isIris()
                            || param.getLeftBarAssignInfo().getAdvancedControlType().isIris()) {

                        Monitor2MainFragment.this.uiController.updateIris(
                                Monitor2MainFragment.this.exposureController.getIrisState());

                        if (param.getLeftBarAssignInfo().getAdvancedControlType() == Monitor2BarInfo.AdvancedControlType.Iris) {
                            Monitor2MainFragment.this.updateBarLimits(Side.LEFT, Monitor2BarInfo
                                    .AdvancedControlType.Iris);
                        }
                        if (param.getRightBarAssignInfo().getAdvancedControlType() == Monitor2BarInfo.AdvancedControlType.Iris) {
                            Monitor2MainFragment.this.updateBarLimits(Side.RIGHT, Monitor2BarInfo
                                    .AdvancedControlType.Iris);
                        }
                    }
                }
            };

            showSubmenuWithWidth(R.layout.layout_monitor2_bar_assign, dialog, getResources()
                    .getDimensionPixelSize(R.dimen.monitor2_bar_assign_dialog_width));
        } catch (Exception e) {
            // Any exception while building or showing the dialog is logged at debug level, and no
            // dialog appears.
            LOG.debug(e.getMessage(), e);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onMlutIndexChange(GammaData.BaseLookCategory type, int lutIndex) {
        // Inflates the base-look info panel into the submenu and configures it from the chosen
        // category, LUT index and current gamut/gamma state.
        Monitor2BaseLookInfoView monitor2BaseLookInfoView =
                (Monitor2BaseLookInfoView) inflateSubmenuContent(R.layout.layout_monitor2_gamma_baselookinfo)
                        .findViewById(R.id.monitor2_gamma_baselookinfo);
        monitor2BaseLookInfoView.setIndex(lutIndex);
        monitor2BaseLookInfoView.setCategory(type);
        monitor2BaseLookInfoView.setCallBack(this);
        monitor2BaseLookInfoView.setInfo(exposureController.getGamutGammaState());
        // Returning true consumes all touches on the panel so they do not reach views beneath it.
        monitor2BaseLookInfoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        setDefaultSubmenuBackground();
    }

    /**
     * Opens a menu to perform operations on optional parameters.
     *
     * @param item parameter data group
     * @param payload the current data
     */
    private void showParameterOptions(ParameterGroup item, BaseData payload) {
        // Each case fills items with the raw option objects, itemValues with their labels in the
        // same order, and itemIndex with the current value's position, which is -1 when it is not
        // in the list. A null payload falls back to the presenter's current data. A group with no
        // case leaves itemValues null, so no list opens.
        List items = null;
        List<String> itemValues = null;
        int itemIndex = -1;
        Map<Integer, Integer> iconMap = null;
        List<String> infoValues = null;
        switch (item) {
            case TOUCH_FUNCTION: {
                AdvancedFocusData params;
                if (payload != null) {
                    params = (AdvancedFocusData) payload;
                } else {
                    params = exposureController.getFocus();
                }
                // The presenter's list is copied into a new ArrayList, so the list held in
                // currentItems is separate from it.
                items = new ArrayList<>(params.getTouchFunctionList());

                itemValues = new ArrayList<>();
                for (AdvancedFocusData.TouchFunction value : (List<AdvancedFocusData.TouchFunction>) items) {
                    itemValues.add(value.getLabel(getContext()));
                }

                // indexOf uses equals, so the checked row is the first entry equal to the current
                // touch function.
                itemIndex = items.indexOf(params.getTouchFunction());
                break;
            }

            case FACE_EYE_AF: {
                AdvancedFocusData param;
                if (payload != null) {
                    param = (AdvancedFocusData) payload;
                } else {
                    param = exposureController.getFocus();
                }
                items = new ArrayList<>(param.getFaceEyeAfList());

                itemValues = new ArrayList<>();
                for (AdvancedFocusData.FaceEyeAfMode value : (List<AdvancedFocusData.FaceEyeAfMode>) items) {
                    itemValues.add(value.getLabel(getContext()));
                }

                itemIndex = items.indexOf(param.getFaceEyeAf());
                break;
            }

            case AF_ASSIST: {
                AdvancedFocusData param;
                if (payload != null) {
                    param = (AdvancedFocusData) payload;
                } else {
                    param = exposureController.getFocus();
                }
                // The shared on/off value list is used as returned; only its labels are built
                // here.
                items = OnOffState.getOnOffValues();

                itemValues = new ArrayList<>();
                for (OnOffState value : (List<OnOffState>) items) {
                    itemValues.add(value.getLabel(getContext()));
                }

                itemIndex = items.indexOf(param.getAfAssist());
                break;
            }

            case FOCUS_AREA: {
                AdvancedFocusData params;
                if (payload != null) {
                    params = (AdvancedFocusData) payload;
                } else {
                    params = exposureController.getFocus();
                }
                items = new ArrayList<>(params.getFocusAreaList());

                itemValues = new ArrayList<>();
                // Icons are keyed by row index, matching the rows of itemValues.
                iconMap = new HashMap<>();
                for (int i = 0; i < items.size(); i++) {
                    AdvancedFocusData.FocusArea value = (AdvancedFocusData.FocusArea) items.get(i);
                    itemValues.add(value.getLabel(getContext()));
                    iconMap.put(i, value.getIconRes(true));
                }

                itemIndex = items.indexOf(params.getFocusArea());

                // Create List.
                List<AdvancedFocusData.FocusArea> infoItems =
                        new ArrayList<>(Arrays.asList(
                                AdvancedFocusData.FocusArea.Wide,
                                AdvancedFocusData.FocusArea.Zone, AdvancedFocusData.FocusArea.FlexibleSpot));

                // The info rows always describe the same three areas, Wide, Zone and FlexibleSpot,
                // whatever the camera's area list contains.
                infoValues = new ArrayList<>();

                for (AdvancedFocusData.FocusArea infoValue : infoItems) {
                    infoValues.add(infoValue.getLabel(getContext()));
                }
                break;
            }

            case AUTO_ND: {
                AdvancedNDFilterData param;
                if (payload != null) {
                    param = (AdvancedNDFilterData) payload;
                } else {
                    param = exposureController.getNdFilter();
                }
                items = OnOffState.getOnOffValues();

                itemValues = new ArrayList<>();
                for (OnOffState value : (List<OnOffState>) items) {
                    itemValues.add(value.getLabel(getContext()));
                }

                itemIndex = items.indexOf(param.getAutoNd());
                break;
            }

            case AUTO_IRIS: {
                AdvancedIrisData param;
                if (payload != null) {
                    param = (AdvancedIrisData) payload;
                } else {
                    param = exposureController.getIris();
                }
                items = OnOffState.getOnOffValues();

                itemValues = new ArrayList<>();
                for (OnOffState value : (List<OnOffState>) items) {
                    itemValues.add(value.getLabel(getContext()));
                }

                itemIndex = items.indexOf(param.getAdvAutoIris());
                break;
            }

            case FOCUS_MODE: {
                FocusData param;
                if (payload != null) {
                    param = (FocusData) payload;
                } else {
                    param = exposureController.getFocusState();
                }
                items = new ArrayList<>(param.getFocusModeList());

                itemValues = new ArrayList<>();
                for (FocusData.FocusMode value : (List<FocusData.FocusMode>) items) {
                    itemValues.add(value.getLabel(getContext()));
                }

                itemIndex = items.indexOf(param.getMode());
                break;
            }

            case ND: {
                NdFilterData param;
                if (payload != null) {
                    // The payload is cast to AdvancedNDFilterData even though param is declared as
                    // NdFilterData.
                    param = (AdvancedNDFilterData) payload;
                } else {
                    param = exposureController.getNdFilter();
                }
                items = new ArrayList<>(param.getValueList());

                itemValues = new ArrayList<>();
                // A clear row is put before the ND values, so itemValues is one longer than items,
                // and row n shows items[n - 1].
                itemValues.add(getContext().getString(R.string.clear));
                for (String value : (List<String>) items) {
                    itemValues.add(value);
                }

                // The "clear" entry is at index 0.
                itemIndex = 0;
                // When ND is not clear, the checked row is found by matching the value's label.
                // For example, items [A, B] with getValueListIndex 1 gives rows [clear, A, B] and
                // a checked index of 2. An index outside items gives -1, so no row is checked.
                if (!param.isNDClear()) {
                    int parse = param.getValueListIndex();
                    itemIndex = parse >= 0 && parse < items.size()
                            ? itemValues.indexOf(items.get(parse)) : -1;
                }
                break;
            }

            case ND_MODE: {
                AdvancedNDFilterData param;
                if (payload != null) {
                    param = (AdvancedNDFilterData) payload;
                } else {
                    param = exposureController.getNdFilter();
                }
                items = new ArrayList<>(param.getAdvModeList());

                itemValues = new ArrayList<>();
                for (AdvancedNDFilterData.NdMode value : (List<AdvancedNDFilterData.NdMode>) items) {
                    itemValues.add(value.getLabel(getContext()));
                }

                itemIndex = items.indexOf(param.getAdvMode());
                break;
            }
        }

        // The list is shown, or refreshed if one is already open; a null or empty itemValues means
        // nothing is shown.
        showOptionDialog(item, items, itemValues, itemIndex, iconMap, infoValues);
    }

    /**
     * Show options dialog.
     *
     * @param group parameter group.
     * @param items the item list
     * @param itemValues the ItemValues list
     * @param checkedIndex The index of checked item.
     * @param iconMap icon index and resource id.
     * @param infoValues information list.
     */
    private void showOptionDialog(final ParameterGroup group, List items, List<String> itemValues, int checkedIndex, Map<Integer, Integer> iconMap, List<String> infoValues) {

        // A null or empty label list opens nothing.
        if (itemValues == null || itemValues.size() <= 0) {
            return;
        }
        // Only one option list exists at a time. With none open, a panel is built; with one open,
        // its rows are swapped in place below.
        if (activeListDialog == null) {
            // Create Dialog.
            uiController.setParameterOpen(group, true);

            // currentItems must match the rows just built, because onItemClick maps a clicked
            // position back through it.
            currentItems = items;

            Monitor2ListUIAdapter adapter =
                    Monitor2ListUIAdapter.create(getContext(), itemValues, checkedIndex, iconMap, infoValues);

            // Listener
            adapter.setListener(new Monitor2ListUIAdapter.ItemActionListener() {
                @Override
                public void onHeaderClick() {
                }

                @Override
                public void onHeaderLongClick() {
                }

                @Override
                public void onItemLongClick(int position) {
                }

                @Override
                public void onItemClick(int position) {
                    // The panel is closed before the choice is applied. Each case then sends the
                    // value to the camera and patches the cached layout data, so the layout shows
                    // the choice without waiting for a camera update.
                    hideSubmenu();
                    switch (group) {
                        case FACE_EYE_AF: {
                            AdvancedFocusData.FaceEyeAfMode faceEyeAfMode =
                                    (AdvancedFocusData.FaceEyeAfMode) currentItems.get(position);
                            exposureController.setFocusAfMode(faceEyeAfMode);
                            AdvancedFocusData data =
                                    (AdvancedFocusData) uiController.getData(ControlKind.Focus);
                            data.setFaceEyeAf(faceEyeAfMode);
                            uiController.updateSetting(data, CameraSettingKey.FaceEyeAf);
                            break;
                        }

                        case TOUCH_FUNCTION: {
                            AdvancedFocusData.TouchFunction touchFunction =
                                    (AdvancedFocusData.TouchFunction) currentItems.get(position);
                            exposureController.setTouchFunctionStatus(touchFunction);
                            AdvancedFocusData data =
                                    (AdvancedFocusData) uiController.getData(ControlKind.Focus);
                            data.setTouchFunction(touchFunction);
                            uiController.updateSetting(data, CameraSettingKey.TouchFunction);
                            break;
                        }

                        case AF_ASSIST: {
                            OnOffState assist =
                                    (OnOffState) currentItems.get(position);
                            // Only OnOffState.On enables AF assist; any other value disables it.
                            boolean onOffState = assist == OnOffState.On;
                            exposureController.setAfAssistEnabled(onOffState);
                            AdvancedFocusData data =
                                    (AdvancedFocusData) uiController.getData(ControlKind.Focus);
                            data.setAfAssist(assist);
                            uiController.updateSetting(data, CameraSettingKey.AfAssist);
                            break;
                        }

                        case FOCUS_AREA: {
                            AdvancedFocusData.FocusArea area =
                                    (AdvancedFocusData.FocusArea) currentItems.get(position);
                            exposureController.setFocusArea(area);

                            AdvancedFocusData focusData =
                                    (AdvancedFocusData) uiController.getData(ControlKind.Focus);
                            focusData.setFocusArea(area);
                            uiController.updateSetting(focusData, CameraSettingKey.FocusArea);
                            break;
                        }

                        case AUTO_ND: {
                            OnOffState autoNd = (OnOffState) currentItems.get(position);
                            boolean isAutoNd = autoNd == OnOffState.On;
                            // On maps to the Auto ND mode and Off to Variable.
                            exposureController.ndFilterModeControl(isAutoNd ? NdFilterData.NdMode.Auto : NdFilterData.NdMode.Variable);

                            AdvancedNDFilterData data =
                                    (AdvancedNDFilterData) uiController.getData(ControlKind.NdFilter);
                            data.setAutoNd(autoNd);
                            uiController.updateSetting(data, CameraSettingKey.AdvNdAuto);
                            break;
                        }

                        case AUTO_IRIS: {
                            OnOffState autoIris = (OnOffState) currentItems.get(position);
                            // On maps to the Auto iris mode; any other value maps to Manual.
                            boolean isAutoIris = currentItems.get(position) == OnOffState.On;
                            exposureController.setIrisMode(isAutoIris ? IrisData.IrisMode.Auto : IrisData.IrisMode.Manual);

                            AdvancedIrisData data =
                                    (AdvancedIrisData) uiController.getData(ControlKind.Iris);
                            data.setAdvAutoIris(autoIris);
                            uiController.updateSetting(data, CameraSettingKey.AdvIrisAuto);
                            break;
                        }
                        case FOCUS_MODE: {
                            FocusData.FocusMode mode =
                                    (FocusData.FocusMode) currentItems.get(position);
                            exposureController.setFocusMode(mode);

                            FocusData data =
                                    (FocusData) uiController.getData(ControlKind.Focus);
                            data.setMode(mode);
                            uiController.updateSetting(data, CameraSettingKey.FocusMode);
                            break;
                        }

                        case ND: {
                            // Indexの設定
                            boolean isEnabled = false;
                            // Row 0 (clear) calls setNdClear(true). Any other row maps back
                            // to value index position - 1; for example, row 3 gives index 2.
                            // currentItems is not indexed here because of that offset.
                            if (position == 0) {
                                isEnabled = true;
                            }
                            // parse is -1 for the clear row, but it is used only when a value row
                            // was picked.
                            int parse = position - 1;
                            if (isEnabled) {
                                exposureController.setNdClear(true);
                            } else {
                                exposureController.selectNdValue(parse);
                            }
                            AdvancedNDFilterData data =
                                    (AdvancedNDFilterData) uiController.getData(ControlKind.NdFilter);
                            data.setNDClear(isEnabled);
                            if (!isEnabled) {
                                // The cached data gets both the list index and the matching value
                                // from getAdvValueAt, so the layout shows the new value.
                                data.setValueListIndex(parse);
                                data.setAdvValue(data.getAdvValueAt(parse));
                            }
                            uiController.updateSetting(
                                    data, CameraSettingKey.Nd);
                            break;
                        }

                        case ND_MODE: {
                            AdvancedNDFilterData.NdMode mode =
                                    (AdvancedNDFilterData.NdMode) currentItems.get(position);
                            exposureController.setNdPresetMode(mode);

                            AdvancedNDFilterData data =
                                    (AdvancedNDFilterData) uiController.getData(ControlKind.NdFilter);
                            data.setMode(mode);
                            uiController.updateSetting(data, CameraSettingKey.AdvNdMode);
                            break;
                        }

                        default:
                            break;
                    }
                }

                @Override
                public void onInfoIconClick(int position) {
                }
            });

            // Dismissal nulls both tracking fields, so the next showOptionDialog builds a fresh
            // panel, and marks the parameter closed in the layout.
            AdvancedFocusListController dialog = new AdvancedFocusListController() {
                @Override
                public void onDismiss() {
                    advancedFocusListController = null;
                    activeListDialog = null;
                    uiController.setParameterOpen(group, false);
                }
            };
            // The fields are assigned after the panel is shown; any non-null activeListDialog then
            // routes later calls to the refresh branch.
            showListPanel(dialog, adapter, checkedIndex);
            advancedFocusListController = dialog;
            activeListDialog = adapter;
        } else {
            // The refresh is skipped while the user is touching the list, so the rows do not
            // change under their finger.
            if (advancedFocusListController != null
                    && advancedFocusListController.getListUiLayout().isTouching()) {
                return;
            }
            // The click listener keeps the group it was created with; this branch swaps only the
            // items and the rows.
            currentItems = items;
            activeListDialog.setItemsWithIcons(itemValues, false, null, checkedIndex, -1, iconMap);
        }
    }

    private void showBarParameterOptions(final Side side, final ParamKind paramKind) {
        List items = null;
        List<String> itemValues = null;
        int checkedIndex = -1;
        // The settings are read fresh on each call, so the checked row reflects the latest bar
        // values.
        Monitor2BarAssignData assignData = settingsController.getSettings();
        //Determine the LR Bar Data
        Monitor2BarInfo info;
        if (side == Side.RIGHT) {
            info = assignData.getRightBarAssignInfo();
        } else {
            info = assignData.getLeftBarAssignInfo();
        }

        switch (paramKind) {
            case SPEED: {
                // Speed options are Double values with formatted labels. indexOf compares by
                // equals, so a speed not in the list leaves no row checked (-1).
                items = Monitor2BarInfo.getSpeedValues();
                itemValues = (List<String>) items.stream()
                        .map(v -> Monitor2BarInfo.formatSpeed((Double) v))
                        .collect(Collectors.toList());
                checkedIndex = items.indexOf(info.getSpeed());
                break;
            }
            case MAGNIFICATION: {
                // Magnification options are Integer values; as with speed, a value missing from
                // the list gives -1.
                items = Monitor2BarInfo.getMagnificationValues();
                itemValues = (List<String>) items.stream()
                        .map(v -> Monitor2BarInfo.formatMagnification((Integer) v))
                        .collect(Collectors.toList());
                checkedIndex = items.indexOf(info.getMagnification());
                break;
            }
            // MIN and MAX build no list, so itemValues stays null and showValuePicker returns
            // without opening anything.
            case MIN:
                break;
            case MAX:
                break;
            default:
                break;
        }
        showValuePicker(side, paramKind, items, itemValues, checkedIndex);
    }

    /**
     * Show options dialog.
     *
     * @param side lr side
     * @param paramKind list data
     * @param items list data
     * @param itemValues list data
     * @param checkedIndex checked index
     */
    private void showValuePicker(
            final Side side,
            final ParamKind paramKind,
            final List items,
            List<String> itemValues,
            int checkedIndex) {

        // Unlike showOptionDialog, the picker does not track an open panel, so each call builds a
        // new adapter and panel.
        if (itemValues == null || itemValues.size() <= 0) {
            return;
        }

        // Create Dialog.
        uiController.setBarParameterOpen(side, paramKind, true);

        // Listener
        Monitor2ListUIAdapter adapter =
                Monitor2ListUIAdapter.create(getContext(), itemValues, checkedIndex, null, null);
        // The chosen value itself, not the row position, is stored on the side's bar: a Double
        // speed through setFocusValue, or an Integer magnification through setFocusIndex.
        adapter.setListener(new Monitor2ListUIAdapter.ItemActionListener() {
            @Override
            public void onHeaderClick() {
            }

            @Override
            public void onHeaderLongClick() {
            }

            @Override
            public void onItemLongClick(int position) {
            }

            @Override
            public void onItemClick(int position) {
                hideSubmenu();
                switch (paramKind) {
                    case SPEED: {
                        settingsController.setFocusValue(
                                side, ((Double) items.get(position)).doubleValue());
                        break;
                    }
                    case MAGNIFICATION: {
                        settingsController.setFocusIndex(side, ((Integer) items.get(position)).intValue());
                        break;
                    }
                    case MIN:
                        break;
                    case MAX:
                        break;
                    default:
                        break;
                }
                // The bars are redrawn after every click, including the MIN and MAX cases that
                // store nothing.
                uiController.updateBarAssign(settingsController.getSettings());
                LOG.debug(String.valueOf(items.get(position)));
            }

            @Override
            public void onInfoIconClick(int position) {
            }
        });
        // Dismissal only marks the bar parameter closed; there is no field to reset here.
        AdvancedFocusListController dialog = new AdvancedFocusListController() {
            @Override
            public void onDismiss() {
                uiController.setBarParameterOpen(side, paramKind, false);
            }
        };
        showListPanel(dialog, adapter, checkedIndex);
    }

    private void showListPanel(
            AdvancedFocusListController dialog,
            Monitor2ListUIAdapter activeListDialog,
            int checkedIndex) {

        // The list panel is shown in the submenu at a fixed width from resources; it is then given
        // the adapter and centred on the checked row.
        showSubmenuWithWidth(R.layout.layout_monitor2_list_ui, dialog, getContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.monitor2_advanced_focus_list_ui_width));
        // Inside this method the parameter named activeListDialog hides the field of the same
        // name, so the adapter passed in is the one used.
        dialog.getListUiLayout().setFirstListAdapterAndCenter(activeListDialog, checkedIndex, true);
    }

    private void updateBarLimits(final Side side, Monitor2BarInfo.AdvancedControlType aft) {
        // For a control type other than Iris or Focus, these stay 0, 0, 0 and false, and since
        // isVisible is false, both buttons end up disabled.
        long val = 0;
        long absMax = 0;
        long absMin = 0;
        boolean isvisible = false;
        // The current value, range and visibility come from the layout's cached data for the
        // control type, not from the presenter.
        if (aft == Monitor2BarInfo.AdvancedControlType.Iris) {
            val = ((AdvancedIrisData) uiController.getData(ControlKind.Iris)).getCurrentAbsoluteValue();
            absMax = ((AdvancedIrisData) uiController.getData(ControlKind.Iris)).getMaxAbsoluteValue();
            absMin = ((AdvancedIrisData) uiController.getData(ControlKind.Iris)).getMinAbsoluteValue();
            isvisible = ((AdvancedIrisData) uiController.getData(ControlKind.Iris)).isEnableAbsoluteValue();
        } else if (aft == Monitor2BarInfo.AdvancedControlType.Focus) {
            val = ((AdvancedFocusData) uiController.getData(ControlKind.Focus)).getCurrentAdvFocusValue();
            absMax = ((AdvancedFocusData) uiController.getData(ControlKind.Focus)).getMaxAdvFocusValue();
            absMin = ((AdvancedFocusData) uiController.getData(ControlKind.Focus)).getMinAdvFocusValue();
            isvisible = ((AdvancedFocusData) uiController.getData(ControlKind.Focus)).isEnableAdvFocusValueControl();
        }
        // Uses the cached current value as the position, whereas setIrisPosition and
        // setFocusPosition pass their new value directly.
        updateBarLimits(side, aft, val, absMax, absMin, isvisible);
    }

    /**
     * Enables the MIN and MAX buttons of a bar depending on the current position,
     * the absolute range and the limits stored for the bar.
     */
    private void updateBarLimits(
            final Side side,
            Monitor2BarInfo.AdvancedControlType aft,
            long position,
            long absMax,
            long absMIn,
            boolean isVisible) {

        // The bar info is found by control type, not by side; the side only decides which bar's
        // buttons are set. If no bar holds the type, nothing changes.
        Monitor2BarInfo info = settingsController.getSettings().getInfoByType(aft);
        if (info != null) {
            boolean max = false;
            boolean min = false;
            // The position is out of range when it lies outside the absolute range [absMIn,
            // absMax], with both ends counting as inside.
            boolean isOutOfRange = position > absMax || position < absMIn;
            // -1 in a bar's min or max means that limit is not set. For Iris with only min set to
            // 100 and a range of 0..200, position 150 enables both buttons, while position 50
            // leaves only MIN enabled. With only max set, the test is position <= max, and failing
            // it leaves only MAX enabled.
            if (aft == Monitor2BarInfo.AdvancedControlType.Iris) {
                // Only min set: both buttons are enabled when the position is at or above min and
                // in range; otherwise MAX is disabled.
                if (info.getMin() != -1 && info.getMax() == -1) {
                    if (position >= info.getMin() && !isOutOfRange) {
                        max = true;
                        min = true;
                    } else {
                        max = false;
                        min = true;
                    }
                } else if (info.getMin() == -1 && info.getMax() != -1) {
                    if (position <= info.getMax() && !isOutOfRange) {
                        max = true;
                        min = true;
                    } else {
                        max = true;
                        min = false;
                    }
                } else if (info.getMin() == -1 && info.getMax() == -1) {
                    if (isOutOfRange) {
                        max = false;
                        min = false;
                    } else {
                        max = true;
                        min = true;
                    }
                } else {
                    // When both limits are set, both buttons are enabled whatever the position.
                    max = true;
                    min = true;
                }
            } else if (aft == Monitor2BarInfo.AdvancedControlType.Focus) {
                // Focus mirrors Iris. With only min set, the test is position <= min; with only
                // max set, it is position >= max. For example, with only min set to 100, position
                // 150 disables MAX. With neither set, both buttons follow the range check alone.
                if (info.getMin() != -1 && info.getMax() == -1) {
                    if (position <= info.getMin() && !isOutOfRange) {
                        max = true;
                        min = true;
                    } else {
                        max = false;
                        min = true;
                    }
                } else if (info.getMin() == -1 && info.getMax() != -1) {
                    if (position >= info.getMax() && !isOutOfRange) {
                        max = true;
                        min = true;
                    } else {
                        max = true;
                        min = false;
                    }
                } else if (info.getMin() == -1 && info.getMax() == -1) {
                    if (isOutOfRange) {
                        max = false;
                        min = false;
                    } else {
                        max = true;
                        min = true;
                    }
                } else {
                    max = true;
                    min = true;
                }
            } else {
                // Any other control type enables both buttons before the visibility gate below.
                max = true;
                min = true;
            }

            // Both results are combined with isVisible, so hidden absolute-value control disables
            // MIN and MAX in every case.
            uiController.setBarParameterEnabled(side, ParamKind.MIN, min && isVisible);
            uiController.setBarParameterEnabled(side, ParamKind.MAX, max && isVisible);
        }
    }
}
