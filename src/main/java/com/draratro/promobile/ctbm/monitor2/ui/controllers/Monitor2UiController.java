/*
 * Connects a two-orientation camera monitor screen to a PlayerEventListener. Taps, picker moves
 * and menu choices from the header, the portrait and landscape layouts, and the screen overlay are
 * passed on to the listener. Camera data coming back through the update methods is pushed into
 * both layouts, so the hidden orientation is current when the device rotates. Shared fields decide
 * how each update is shown: the category being edited, the open parameter group, the magnified
 * control, the picker assignments and the per-mode screen selection. The screen and lock view are
 * placed by rebuilding ConstraintSets for the current orientation and control mode. A one-second
 * timer per control item holds back refreshes after a local change.
 */
package com.draratro.promobile.ctbm.monitor2.ui.controllers;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;

import app.util.AppConfig;
import app.connector.model.CameraConnectionInfo;
import app.connector.model.StreamInfo;
import camera.monitor.status.AssignState;
import camera.monitor.status.AssignableButton;
import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.MonitorStatus;
import app.ui.menu.ClipMenu;
import c.c.b.a.c.d.PreferenceStore;
import app.camera.params.AdvancedFocusData;
import app.camera.params.AdvancedIrisData;
import app.camera.params.AdvancedNDFilterData;
import app.camera.params.BaseData;
import app.camera.params.AssignData;
import app.camera.params.CameraSettingKey;
import app.camera.params.ControlCategory;
import app.camera.params.ControlItem;
import app.camera.params.ControlKind;
import app.camera.params.FocusData;
import app.camera.params.FocusKind;
import app.camera.params.GainData;
import app.camera.params.GammaData;
import app.camera.params.IrisData;
import app.camera.params.Monitor2BarAssignData;
import app.camera.params.Monitor2BarInfo;
import app.camera.params.NdFilterData;
import app.camera.params.ParamKind;
import app.camera.params.ParameterGroup;
import app.camera.params.ShutterData;
import app.camera.params.Side;
import app.camera.params.WhiteBalanceData;
import app.camera.params.ZoomData;
import app.evtavia.player.PlayerEventListener;

import com.draratro.promobile.ctbm.common.data.classes.AdvancedFocusAssignType;
import com.draratro.promobile.ctbm.common.data.classes.ControlMode;
import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.common.ui.controllers.BaseUiController;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor.ui.parts.StatusListener;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2HeaderLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2Layout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2RootLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2ScreenLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks.LayoutController;
import com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks.MapListener;
import com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks.MessageListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Monitor2画面のコントローラー
 */
public class Monitor2UiController extends BaseUiController implements MessageListener,
        LayoutController, MapListener {
    private static final Logger LOG = LoggerFactory.getLogger(Monitor2UiController.class);
    @BindView(R.id.monitor2_main_screen)
    Monitor2ScreenLayout mScreen;
    @BindView(R.id.monitor2_main_header)
    Monitor2HeaderLayout mHeaderLayout;
    /**
     * Almost every update is sent to both this layout and mLandscapeLayout, which keeps each one
     * current while the other is on screen. Reads such as getData and getSettingsFor go only to
     * the landscape layout.
     */
    @BindView(R.id.monitor2_main_portrait)
    Monitor2Layout mPortraitLayout;
    @BindView(R.id.monitor2_main_landscape)
    Monitor2Layout mLandscapeLayout;
    /**
     * Root constraint container: applyModeConstraints changes where the lock view starts here.
     * updateTimer also posts its UI-thread work through this view.
     */
    @BindView(R.id.monitor2_main_layout)
    Monitor2RootLayout mRootView;
    @BindView(R.id.monitor2_main_lock_view)
    View mLockView;
    /**
     * Holds the screen and the debug text. Their constraints are rebuilt for each orientation,
     * mode and enlarged state.
     */
    @BindView(R.id.monitor2_main_under_header)
    ConstraintLayout mUnderHeaderView;
    @BindView(R.id.monitor2_title_and_content_divider)
    View mDividerView;
    @BindView(R.id.monitor2_main_debug_info)
    TextView mDebugInfoDisplay;
    /**
     * Category whose edit panel is open, or NONE. The set*Update methods set it. It is cleared
     * when that category's data arrives disabled, when popups close, or when the mode or lock
     * changes. The update* methods use it to choose between refreshing the full panel and
     * refreshing only the summary.
     */
    private ControlCategory activeUpdate;
    /**
     * In every mode except ADVANCED_FOCUS the screen is selected when this is false, and an
     * unselected screen is shown enlarged. So true means enlarged. Portrait always resets it to
     * true.
     */
    private boolean screenSelectedFlag;
    /**
     * Same meaning as screenSelectedFlag, but for ADVANCED_FOCUS in landscape. Keeping it separate
     * lets each mode keep its own enlarged state across mode switches.
     */
    private boolean advancedSelectedFlag;
    /**
     * Passed to both layouts on each applyScreenMode call. setTextSink replaces it.
     */
    private FocusKind focusType;
    /**
     * Parameter group whose options are open, as set by setParameterOpen. While it is a focus,
     * iris or ND group, each incoming value for that control either sends the group again through
     * handleParam or calls stopFunction.
     */
    private ParameterGroup functionType;
    /**
     * Off when nothing is magnified. Otherwise it holds the control assigned to the picker side
     * whose magnify or speed button is on. updateFocus and updateIris stop magnify when that
     * control becomes unavailable.
     */
    private Monitor2BarInfo.AdvancedControlType magnifyTarget;    //拡大鏡の状態
    /**
     * Both targets start as Off and are replaced on every updateBarAssign call. getSideFor
     * compares against them to work out which side a control lives on.
     */
    private Monitor2BarInfo.AdvancedControlType leftTarget = Monitor2BarInfo.AdvancedControlType.Off;    //左ピッカーのアサイン
    private Monitor2BarInfo.AdvancedControlType rightTarget = Monitor2BarInfo.AdvancedControlType.Off;    //右ピッカーのアサイン
    /**
     * Receives every forwarded action. It is dereferenced without null checks, so the listener
     * given to the constructor has to be non-null.
     */
    private PlayerEventListener callback;
    /**
     * Per-item state for updateTimer: the pending flag, its Timer and its task. updateFlags is
     * only read and written on the UI thread.
     */
    private Map<ControlItem, Boolean> updateFlags = new HashMap<>();
    /**
     * A null entry means no timer is pending for that item. onStop cancels every timer that is not
     * null.
     */
    private Map<ControlItem, Timer> updateTimers = new HashMap<>();
    /**
     * Holds the most recently scheduled task per item. The posted runnable compares itself against
     * this entry so that a stale task does not clear a newer pending flag.
     */
    private Map<ControlItem, TimerTask> updateTasks = new HashMap<>();
    /**
     * Optional. updateStatus skips it while null.
     */
    private StatusListener partsListener;
    /**
     * Starts false and is set to false again by onPause. Only onDestroy sets it from AppConfig,
     * and it also drives the debug view's visibility.
     */
    private boolean debugInfoEnabled;
    private Handler handler = new Handler();

    /**
     * コンストラクタ
     *
     * @param context  コンテキスト
     * @param in       対象となるViewGroup(FrameLayout)
     * @param id       ID
     * @param clipMenu メニュー
     * @param listener コールバック
     * @param param    ピッカーバーのアサイン設定
     */
    public Monitor2UiController(Context context, FrameLayout in, int id,
                                ClipMenu clipMenu, PlayerEventListener listener,
                                Monitor2BarAssignData param) {
        // The base class is built first, and ButterKnife then resolves the views inside the given
        // FrameLayout.
        super(context, in, id, clipMenu);
        ButterKnife.bind(this, in);
        // These defaults mean no category is being edited, no parameter group is open and nothing
        // is magnified. They must be set before the mode setup below, which reads them.
        activeUpdate = ControlCategory.NONE;
        functionType = ParameterGroup.NONE;
        magnifyTarget = Monitor2BarInfo.AdvancedControlType.Off;
        callback = listener;
        // Registers this controller as the callback target for the header, both layouts and the
        // screen overlay. All the listener methods further down are reached through these
        // registrations.
        mHeaderLayout.setListener(this);
        mLandscapeLayout.setListener(this);
        mPortraitLayout.setListener(this);
        mScreen.setOverlayListener(this);
        // screenSelectedFlag true gives an unselected, enlarged screen in the non-advanced modes.
        // advancedSelectedFlag false gives a selected, non-enlarged screen in landscape
        // ADVANCED_FOCUS.
        focusType = FocusKind.FOCUS_TYPE;
        screenSelectedFlag = true;
        advancedSelectedFlag = false;
        // The control mode is read from stored preferences and defaults to CAMERA_CONTROL.
        ControlMode mode = PreferenceStore.get(Key.CONTROL_MODE, ControlMode.CAMERA_CONTROL);
        // Each branch first sets up that mode's menus and then calls applyScreenMode with no white
        // balance data, which recomputes screen selection for the current orientation. Any stored
        // mode other than the three named cases is treated as playback.
        switch (mode) {
            case CAMERA_CONTROL:
                setCameraControlMode();
                mLandscapeLayout.refreshControls();
                applyScreenMode(isPortrait(), null, mode, param.getAssignType());
                break;
            case ADVANCED_FOCUS:
                setAdvancedFocusMode(param);
                applyScreenMode(isPortrait(), null, mode, param.getAssignType());
                break;
            case ASSIGN:
                setAssignMode();
                applyScreenMode(isPortrait(), null, mode, param.getAssignType());
                break;
            default:
                setPlaybackMode();
                applyScreenMode(isPortrait(), null, mode, param.getAssignType());
                break;
        }
        // Runs after the mode setup, so the picker targets and, in landscape ADVANCED_FOCUS, the
        // advanced constraints reflect the given assignment.
        updateBarAssign(param);
        // Gives every ControlItem a false flag and empty timer and task slots. addPanel and the
        // update methods unbox updateFlags.get, which would throw a NullPointerException for an
        // item with no entry. None of the setup calls above read these maps.
        for (ControlItem controlItem : ControlItem.values()) {
            updateFlags.put(controlItem, false);
            updateTimers.put(controlItem, null);
            updateTasks.put(controlItem, null);
        }
    }

    @Override
    public void clearAll() {
        // Refreshes both layouts without changing activeUpdate.
        mLandscapeLayout.refreshLayout();
        mPortraitLayout.refreshLayout();
    }

    @Override
    public void goHome() {
        // Tells both layouts their popups are closed. activeUpdate is left as it is.
        mLandscapeLayout.onPopupsClosed();
        mPortraitLayout.onPopupsClosed();
    }

    @Override
    public void onPause() {
        LOG.debug("Monitor2 Controller onPause");
        // Clearing the flag first makes setTitle drop text before the GL surface pauses.
        debugInfoEnabled = false;
        mScreen.pauseGlSurface();
        super.onPause();
    }

    @Override
    public void onStop() {
        LOG.debug("Monitor2 Controller onDestroy");
        // Stops the stream, then cancels every pending per-item timer, so a scheduled task that
        // has not started will not call applyUpdate. A runnable already posted to mRootView is not
        // removed by Timer.cancel.
        mScreen.stopStreaming();
        for (Timer timer : updateTimers.values()) {
            if (timer != null) {
                timer.cancel();
            }
        }
        super.onStop();
    }

    /**
     * 表示のリセット
     */
    public void resetUpdateState() {
        // Clears the edit state before closing popups in both layouts.
        activeUpdate = ControlCategory.NONE;
        mLandscapeLayout.closeAllPopups();
        mPortraitLayout.closeAllPopups();
    }

    /**
     * ポップアップを閉じ、その結果を返す
     *
     * @return 両レイアウトの結果
     */
    public boolean isFocusAdjusting() {
        // With &= both layouts' closeAndCheckPopups calls always run. The result is true only if
        // both return true.
        boolean flag = mLandscapeLayout.closeAndCheckPopups();
        flag &= mPortraitLayout.closeAndCheckPopups();
        // The non-short-circuit & checks both layouts. activeUpdate is cleared only when neither
        // layout still has a popup open.
        if (!mLandscapeLayout.isPopupOpen() & !mPortraitLayout.isPopupOpen()) {
            activeUpdate = ControlCategory.NONE;
        }
        return flag;
    }

    /**
     * Assignメニューを設定する
     */
    public void setAssignMode() {
        // Shares its steps with the camera control and playback setups, except that it refreshes
        // status rather than controls. Selection is set first because the enlarge, icon and
        // constraint steps below all read mScreen.isSelected(). No assign type is passed, since
        // the ASSIGN branch of applyModeConstraints does not use one.
        mRootView.setAdvancedFocus(false);
        mLandscapeLayout.refreshStatus();
        mPortraitLayout.refreshStatus();
        mScreen.setSelected(!screenSelectedFlag);
        mScreen.setEnableTouchFocus(false);
        mScreen.setEnableFocusFrame(false);
        mRootView.setEnlarge(!mScreen.isSelected());
        mHeaderLayout.setSelectedDisplayIcon(mScreen.isSelected());
        applyModeConstraints(isPortrait(), ControlMode.ASSIGN, null, !mScreen.isSelected());
        mLandscapeLayout.onAdvancedFocusAssignChanged(!mScreen.isSelected(), null);
    }

    @Override
    public void selectSceneFile(int number) {
        callback.selectSceneFile(number);
    }

    /**
     * CameraControlメニューを設定する
     */
    public void setCameraControlMode() {
        // Example: with screenSelectedFlag true, the screen is unselected, so setEnlarge gets true
        // and, in landscape, the screen spans the full width down to the bottom dummy view.
        mRootView.setAdvancedFocus(false);
        mLandscapeLayout.refreshControls();
        mPortraitLayout.refreshControls();
        mScreen.setSelected(!screenSelectedFlag);
        mScreen.setEnableTouchFocus(false);
        mScreen.setEnableFocusFrame(false);
        mRootView.setEnlarge(!mScreen.isSelected());
        mHeaderLayout.setSelectedDisplayIcon(mScreen.isSelected());
        applyModeConstraints(isPortrait(), ControlMode.CAMERA_CONTROL, null, !mScreen.isSelected());
        mLandscapeLayout.onAdvancedFocusAssignChanged(!mScreen.isSelected(), null);
    }

    @Override
    public void setShutterUpdate(boolean flag) {
        // activeUpdate is set before setComponentUpdate because that method reads it to decide
        // whether to hide the gamut/gamma menu. For example, opening shutter gives SHUTTER, which
        // is not GAMUT_GAMMA, so the gamut menu is hidden. The focus, WB, ND, gain and iris
        // setters below follow the same order.
        activeUpdate = flag ? ControlCategory.SHUTTER : ControlCategory.NONE;
        setComponentUpdate(ControlCategory.SHUTTER, flag);
        callback.setShutterUpdate(flag);
    }

    /**
     * Playbackメニューを設定する
     */
    public void setPlaybackMode() {
        // Playback also ends any edit in progress and resets both layouts' popups.
        activeUpdate = ControlCategory.NONE;
        mRootView.setAdvancedFocus(false);
        mLandscapeLayout.resetPopups();
        mPortraitLayout.resetPopups();
        mScreen.setSelected(!screenSelectedFlag);
        mScreen.setEnableTouchFocus(false);
        mScreen.setEnableFocusFrame(false);
        mRootView.setEnlarge(!mScreen.isSelected());
        mHeaderLayout.setSelectedDisplayIcon(mScreen.isSelected());
        applyModeConstraints(isPortrait(), ControlMode.PLAYBACK, null, !mScreen.isSelected());
        mLandscapeLayout.onAdvancedFocusAssignChanged(!mScreen.isSelected(), null);
    }

    @Override
    public void setSelectable(boolean flag) {
        // The stored rec-lock value is the one applyScreenMode reads back later.
        PreferenceStore.put(Key.MONITOR_REC_LOCK, flag);
        mLandscapeLayout.updateIrisStatus(flag);
        mPortraitLayout.updateIrisStatus(flag);
        callback.setRecLock(flag);
    }

    @Override
    public void selectUser3dLut(int index) {
        callback.selectUser3dLut(index);
    }

    @Override
    public void setFocusUpdate(boolean flag) {
        activeUpdate = flag ? ControlCategory.FOCUS : ControlCategory.NONE;
        setComponentUpdate(ControlCategory.FOCUS, flag);
        callback.setFocusUpdate(flag);
    }

    @Override
    public void setOpen(boolean b) {
        callback.setTouchEnabled(b);
    }

    @Override
    public void setWbUpdate(boolean flag) {
        activeUpdate = flag ? ControlCategory.WB : ControlCategory.NONE;
        setComponentUpdate(ControlCategory.WB, flag);
        callback.setWbUpdate(flag);
    }

    @Override
    public void setNdUpdate(boolean flag) {
        activeUpdate = flag ? ControlCategory.ND : ControlCategory.NONE;
        setComponentUpdate(ControlCategory.ND, flag);
        callback.setNdUpdate(flag);
    }

    @Override
    public void setNdClear(boolean clear) {
        callback.setNdClear(clear);
    }

    @Override
    public void setGamutGammaUpdate(boolean flag) {
        // Unlike the other update setters, this one refreshes both layouts and skips
        // setComponentUpdate, so the gamut/gamma menu is not hidden here.
        mLandscapeLayout.refreshLayout();
        mPortraitLayout.refreshLayout();
        activeUpdate = flag ? ControlCategory.GAMUT_GAMMA : ControlCategory.NONE;
        callback.setGamutGammaUpdate(flag);
    }

    @Override
    public void setZoomUpdate(boolean flag) {
        // Zoom does not notify the listener. It only shows or hides the zoom controls locally
        // through setCategoryOpen.
        activeUpdate = flag ? ControlCategory.ZOOM : ControlCategory.NONE;
        setComponentUpdate(ControlCategory.ZOOM, flag);
        setCategoryOpen(ControlCategory.ZOOM, flag);
    }

    /**
     * AWBボタンがタッチされた時に呼び出される
     */
    @Override
    public void executeAwb() {
        callback.executeAwb();
    }

    /**
     * モニタロックの状態を変更する
     *
     * @param flag true .. モニタロック enabled
     */
    public void setMonitorLock(boolean flag) {
        // Locking or unlocking ends any edit, stores the state, updates the header and focus
        // status, and turns touch focus off in both cases.
        activeUpdate = ControlCategory.NONE;
        PreferenceStore.put(Key.MONITOR_LOCK, flag);
        mHeaderLayout.setLockState(flag);
        mPortraitLayout.updateFocusStatus(flag);
        mLandscapeLayout.updateFocusStatus(flag);
        mScreen.setEnableTouchFocus(false);
    }

    /**
     * プロキシ録画の状態を変更する
     *
     * @param flag true .. proxy enabled
     */
    public void setProxyRecording(boolean flag) {
        mLandscapeLayout.setProxyRecStatus(flag);
        mPortraitLayout.setProxyRecStatus(flag);
    }

    /**
     * 時間コード取得可否
     *
     * @param flag true .. 取得可能
     */
    public void setTimeCodeAvailability(boolean flag) {
        mHeaderLayout.setTimeCodeAvailable(flag);
    }

    /**
     * すべてクローズする
     */
    @Override
    public void closeAll() {
        mLandscapeLayout.onBackPressedClosePopups();
        mPortraitLayout.onBackPressedClosePopups();
    }

    @Override
    public void setGainUpdate(boolean flag) {
        activeUpdate = flag ? ControlCategory.GAIN : ControlCategory.NONE;
        setComponentUpdate(ControlCategory.GAIN, flag);
        callback.setGainUpdate(flag);
    }

    @Override
    public void setIrisUpdate(boolean flag) {
        activeUpdate = flag ? ControlCategory.IRIS : ControlCategory.NONE;
        setComponentUpdate(ControlCategory.IRIS, flag);
        callback.setIrisUpdate(flag);
    }

    @Override
    public void setWbTemperatureStep(boolean flag) {
        callback.setWbTemperatureStep(flag);
    }

    @Override
    public void setWbTintStep(boolean up) {
        callback.setWbTintStep(up);
    }

    @Override
    public void selectHyperGamma(int index) {
        callback.selectHyperGamma(index);
    }

    @Override
    public void selectUserLook(int index) {
        callback.selectUserLook(index);
    }

    /**
     * 外部 Raw 録画の状態を変更する
     *
     * @param flag true .. ext raw enabled
     */
    public void setExtRawRecording(boolean flag) {
        mLandscapeLayout.setExtRawRecStatus(flag);
        mPortraitLayout.setExtRawRecStatus(flag);
    }

    /**
     * ステータス表示部品を設定する
     *
     * @param partsListener .. 設定する部品
     */
    public void setStatusListener(StatusListener partsListener) {
        this.partsListener = partsListener;
    }


    @Override
    public void requestPlaybackPlay() {
        callback.onPlaybackPlay();
    }

    @Override
    public void requestPlaybackRewind() {
        callback.onPlaybackRewind();
    }

    @Override
    public void showBarAssignDialog() {
        callback.showBarAssignDialog();
    }

    /**
     * スクリーンレイアウトを適用する
     *
     * @param isPortrait   .. ポートレイトならtrueにする
     * @param whiteBalance .. ホワイトバランス値
     * @param mode         .. 画面モード
     * @param type         .. Advanced画面のレイアウトに影響する値 Advance以外ではnull
     */
    public void applyScreenMode(boolean isPortrait, WhiteBalanceData whiteBalance,
                                ControlMode mode, AdvancedFocusAssignType type) {
        // Reads the rec-lock value stored by setSelectable, false if it has never been set.
        boolean recLock = (boolean) PreferenceStore.get(Key.MONITOR_REC_LOCK, false);
        mLandscapeLayout.onWhiteBalanceUpdated(isPortrait, whiteBalance, focusType, recLock);
        mPortraitLayout.onWhiteBalanceUpdated(isPortrait, whiteBalance, focusType, recLock);
        mHeaderLayout.setPortraitMode(isPortrait);
        // The header height comes from a dimension resource chosen by orientation.
        mHeaderLayout.getLayoutParams().height = isPortrait ?
                getContext().getResources().getDimensionPixelSize(R.dimen.monitor2_header_portrait_height) :
                getContext().getResources().getDimensionPixelSize(R.dimen.monitor2_header_landscape_height);
        // Portrait resets both flags and selects the screen only in ADVANCED_FOCUS. So in
        // portrait, advanced focus is never enlarged and every other mode always is.
        if (isPortrait) {
            screenSelectedFlag = true;
            advancedSelectedFlag = false;
            mScreen.setSelected(mode == ControlMode.ADVANCED_FOCUS);
        } else {
            // Landscape restores the selection saved for the current mode. Example: if
            // toggleScreenSelection set advancedSelectedFlag to true, ADVANCED_FOCUS comes back
            // unselected and enlarged, while CAMERA_CONTROL still follows screenSelectedFlag.
            if (mode == ControlMode.ADVANCED_FOCUS) {
                mScreen.setSelected(!advancedSelectedFlag);
            } else {
                mScreen.setSelected(!screenSelectedFlag);
            }
        }
        // Every step from here on is derived from the selection just set, with enlarged equal to
        // not selected.
        applyModeConstraints(isPortrait, mode, type, !mScreen.isSelected());
        // The title/content divider is shown only in portrait.
        mDividerView.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        mHeaderLayout.setSelectedDisplayIcon(mScreen.isSelected());
        mRootView.setEnlarge(!mScreen.isSelected());
        mRootView.setAssignType(type);
        mLandscapeLayout.onAdvancedFocusAssignChanged(!mScreen.isSelected(), type);
    }

    @Override
    public void showAfAssistOptions(FocusData data) {
        callback.handleParam(ParameterGroup.AF_ASSIST, data);
    }

    /**
     * Focusの値が変化した時に呼ばれる
     *
     * @param data Focusの値
     */
    public void updateFocus(FocusData data) {
        // The pending flag from updateTimer tells the layouts a local change is still waiting for
        // its delayed refresh.
        mLandscapeLayout.onFocusChanged(data, updateFlags.get(ControlItem.FOCUS));
        mPortraitLayout.onFocusChanged(data, updateFlags.get(ControlItem.FOCUS));
        boolean flag = activeUpdate == ControlCategory.FOCUS;
        // null when focus is not assigned to either picker bar.
        Side side = getSideFor(Monitor2BarInfo.AdvancedControlType.Focus);
        mLandscapeLayout.onFocusSettingChanged(data, updateFlags.get(ControlItem.FOCUS), flag, side);
        mPortraitLayout.onFocusSettingChanged(data, updateFlags.get(ControlItem.FOCUS), flag, side);
        // If the focus panel is open but focus data arrives disabled, the edit ends.
        if (flag && !data.isEnabled()) {
            activeUpdate = ControlCategory.NONE;
        }
        ControlMode mode = PreferenceStore.get(Key.CONTROL_MODE, ControlMode.CAMERA_CONTROL);
        // In ADVANCED_FOCUS the incoming data must be an AdvancedFocusData. Otherwise the cast
        // throws ClassCastException.
        if (mode == ControlMode.ADVANCED_FOCUS) {
            mScreen.setEnableTouchFocus(((AdvancedFocusData) data).isTouchFocusAvailable());
            mScreen.setFocusFrameListener(((AdvancedFocusData) data).getTouchFunction());
        }
        // The focus settings are read back from the landscape layout and cast without a check.
        // Magnify takes priority: while focus is magnified, the function branch is skipped even if
        // a focus group is open.
        AdvancedFocusData focusData = (AdvancedFocusData) mLandscapeLayout.getSettingsFor(ControlKind.Focus);
        if (magnifyTarget == Monitor2BarInfo.AdvancedControlType.Focus) {
            if (!focusData.isEnableAdvFocusValueControl()) {
                callback.stopMagnify();
            }
        } else if (functionType.isFocusGroup()) {
            if (isFocusFunctionActive(focusData)) {
                callback.handleParam(functionType, focusData);
            } else {
                callback.stopFunction();
            }
        }
    }

    /**
     * gamut/gammaのリスト変更通知
     *
     * @param index
     */
    @Override
    public void selectGammaType(int index) {
        callback.selectGammaType(index);
    }

    /**
     * モニタ情報通知(テキスト情報)
     *
     * @param text
     */
    @Override
    public void setTitle(String text) {
        // Text is dropped while paused; onDestroy re-enables it only when the app config allows.
        // The Handler belongs to the thread that built this controller, so setText runs there.
        if (debugInfoEnabled) {
            handler.post(() -> mDebugInfoDisplay.setText(text));
        }
    }

    /**
     * 新しい絞り値
     *
     * @param value
     */
    @Override
    public void setIrisIndex(int value) {
        callback.setIrisIndex(value);
    }

    /**
     * 新しいND値
     *
     * @param value
     */
    @Override
    public void setNdIndex(int value) {
        callback.setNdIndex(value);
    }

    /**
     * メディアのストップ通知
     */
    @Override
    public void requestPlaybackStop() {
        callback.onPlaybackStop();
    }

    /**
     * AFサブジェクトシフト感度
     *
     * @param value
     */
    @Override
    public void setAfSubjShiftSens(long value) {
        callback.setAfSubjShiftSens(value);
    }

    @Override
    public void showFocusAreaOptions(FocusData data) {
        callback.handleParam(ParameterGroup.FOCUS_AREA, data);
    }

    /**
     * zoom値通知
     *
     * @param value
     */
    @Override
    public void setZoomValue(double value) {
        callback.setZoomValue(value);
    }

    /**
     * 顔パーツAF切り替え
     *
     * @param data
     */
    @Override
    public void showFaceEyeAfOptions(FocusData data) {
        callback.handleParam(ParameterGroup.FACE_EYE_AF, data);
    }

    @Override
    public void requestPlaybackRecReview() {
        callback.onPlaybackRecReview();
    }

    @Override
    public void requestPlaybackPrevious() {
        callback.onPlaybackPrevious();
    }

    @Override
    public void requestPlaybackNext() {
        callback.onPlaybackNext();
    }

    /**
     * フォーカスモードに関する変更
     *
     * @param data
     */
    @Override
    public void showFocusModeOptions(FocusData data) {
        callback.handleParam(ParameterGroup.FOCUS_MODE, data);
    }

    /**
     * NDに関する変更
     *
     * @param data
     */
    @Override
    public void showNdOptions(NdFilterData data) {
        callback.handleParam(ParameterGroup.ND, data);
    }

    /**
     * プリセットルックを選択する
     *
     * @param value
     */
    @Override
    public void selectPresetLook(int value) {
        callback.selectPresetLook(value);
    }

    /**
     * プリセットLUTを選択する
     *
     * @param value
     */
    @Override
    public void selectPresetLut(int value) {
        callback.selectPresetLut(value);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the base call this turns debug text on or off from AppConfig, shows or hides the
        // debug view to match, and resumes the GL surface.
        LOG.debug("Monitor2 Controller onResume");
        debugInfoEnabled = AppConfig.isMonitorDebugInfoDisplay();
        mDebugInfoDisplay.setVisibility(debugInfoEnabled ? View.VISIBLE : View.GONE);
        mScreen.resumeGlSurface();
    }

    /**
     * ND Auto
     *
     * @param data ND data
     */
    @Override
    public void showAutoNdOptions(NdFilterData data) {
        callback.handleParam(ParameterGroup.AUTO_ND, data);
    }

    /**
     * 録画の開始/停止の切り替え
     */
    @Override
    public void toggleRecording() {
        callback.toggleRecording();
    }

    @Override
    public void requestPlaybackForward() {
        callback.onPlaybackForward();
    }

    @Override
    public void onResume() {
        LOG.debug("Monitor2 Controller onStop");
        // Pauses the stream and resets the focus viewer before the base class handles the event.
        mScreen.pauseStreaming();
        mScreen.resetFocusViewer();
        super.onResume();
    }

    /**
     * layout閉じる通知
     */
    @Override
    public void hideAll() {
        callback.onReset();
    }

    /**
     * WB tint slider value
     *
     * @param value
     */
    @Override
    public void setWbTint(double value) {
        callback.setWbTint(value);
    }

    /**
     * WB colour temperature slider value
     *
     * @param value
     */
    @Override
    public void setWbTemperature(double value) {
        callback.setWbTemperature(value);
    }

    /**
     * ND値の変更
     *
     * @param data
     */
    public void updateNdFilter(NdFilterData data) {
        // Follows the same pattern as updateFocus but has no picker side and no magnify check.
        // Only the parameter-group branch at the end depends on shared state.
        mLandscapeLayout.onNdFilterChanged(data, updateFlags.get(ControlItem.ND));
        mPortraitLayout.onNdFilterChanged(data, updateFlags.get(ControlItem.ND));
        boolean flag = activeUpdate == ControlCategory.ND;
        mLandscapeLayout.onNdFilterSettingChanged(data, updateFlags.get(ControlItem.ND), flag);
        mPortraitLayout.onNdFilterSettingChanged(data, updateFlags.get(ControlItem.ND), flag);
        if (flag && !data.isEnabled()) {
            activeUpdate = ControlCategory.NONE;
        }
        if (functionType.isNdGroup()) {
            // The settings are read from the landscape layout and cast to AdvancedNDFilterData
            // without a check.
            BaseData ndData = mLandscapeLayout.getSettingsFor(ControlKind.NdFilter);
            if (isNdFunctionActive((AdvancedNDFilterData) ndData)) {
                callback.handleParam(functionType, ndData);
            } else {
                callback.stopFunction();
            }
        }
    }

    @Override
    public void setTileState(AssignableButton button, boolean flag) {
        callback.onAssignButtonStateChange(button, flag);
    }

    /**
     * Magnifyが選択されたらカメラに通知する
     *
     * @param first
     * @param second
     * @param type   .. 対象の項目
     */
    @Override
    public void updateRange(int first, int second, Monitor2BarInfo.AdvancedControlType type) {
        // The side is null when the given control is assigned to neither picker bar.
        callback.setMagnify(first, second, getSideFor(type));
    }

    /**
     * コンポーネントの更新状態を両レイアウトに反映する
     *
     * @param type
     * @param flag
     */
    private void setComponentUpdate(ControlCategory type, boolean flag) {
        // The category change goes to both layouts. The gamut/gamma menu is hidden unless
        // gamut/gamma is the active edit, which is why callers set activeUpdate before calling
        // this.
        mLandscapeLayout.onCategoryChanged(type, flag);
        mPortraitLayout.onCategoryChanged(type, flag);
        if (activeUpdate != ControlCategory.GAMUT_GAMMA) {
            mLandscapeLayout.setGamutGammaMenuVisible(false);
            mPortraitLayout.setGamutGammaMenuVisible(false);
        }
    }

    @Override
    public void selectStdGamma(int value) {
        callback.selectStdGamma(value);
    }

    @Override
    public void removePanel(ControlItem item) {
        // Each removal starts or restarts the item's one-second hold; see updateTimer.
        updateTimer(item);
    }

    @Override
    public void removeRowDelayed(Side side, long value) {
        // Picker release with its final value, forwarded unchanged.
        callback.onPickerValueEnd(side, value);
    }

    @Override
    public void removeRow(Side side) {
        callback.onPickerDeselect(side);
    }

    /**
     * コンポーネントの表示
     *
     * @param type
     * @param flag
     */
    public void setCategoryOpen(ControlCategory type, boolean flag) {
        // Shows or hides one category's controls in both layouts. NONE and any category not listed
        // are ignored.
        switch (type) {
            case WB:
                mLandscapeLayout.setWhiteBalanceVisibility(flag);
                mPortraitLayout.setWhiteBalanceVisibility(flag);
                break;
            case SHUTTER:
                mLandscapeLayout.setShutterVisibility(flag);
                mPortraitLayout.setShutterVisibility(flag);
                break;
            case GAIN:
                mLandscapeLayout.setGainVisibility(flag);
                mPortraitLayout.setGainVisibility(flag);
                break;
            case IRIS:
                mLandscapeLayout.setIrisVisibility(flag);
                mPortraitLayout.setIrisVisibility(flag);
                break;
            case ND:
                mLandscapeLayout.setNDFilterVisibility(flag);
                mPortraitLayout.setNDFilterVisibility(flag);
                break;
            case GAMUT_GAMMA:
                mLandscapeLayout.setGamutGammaMenuVisible(flag);
                mPortraitLayout.setGamutGammaMenuVisible(flag);
                break;
            case FOCUS:
                mLandscapeLayout.setFocusVisibility(flag);
                mPortraitLayout.setFocusVisibility(flag);
                break;
            case ZOOM:
                mLandscapeLayout.setZoomVisibility(flag);
                mPortraitLayout.setZoomVisibility(flag);
                break;
            default:
                break;
        }
    }


    private ControlCategory toControlUpdate(ControlItem item) {
        // Both white balance sub-items map to WB. Any item not listed logs a warning and returns
        // NONE.
        ControlCategory category = ControlCategory.NONE;
        switch (item) {
            case WB_TINT:
            case WB_TEMP:
                category = ControlCategory.WB;
                break;
            case ND:
                category = ControlCategory.ND;
                break;
            case IRIS:
                category = ControlCategory.IRIS;
                break;
            case GAIN:
                category = ControlCategory.GAIN;
                break;
            case SHUTTER:
                category = ControlCategory.SHUTTER;
                break;
            case GAMUT_GAMMA:
                category = ControlCategory.GAMUT_GAMMA;
                break;
            case FOCUS:
                category = ControlCategory.FOCUS;
                break;
            case ZOOM:
                category = ControlCategory.ZOOM;
                break;
            default:
                LOG.warn(" update Type none");
                break;
        }
        return category;
    }

    // 項目の更新中フラグを立て、1秒後に解除して更新を通知する
    private void updateTimer(ControlItem item) {
        // Restarting replaces the pending hold. Example: removePanel(IRIS) at 0 ms and again at
        // 600 ms cancels the first timer, so the flag stays true until the second task runs at
        // 1600 ms and calls applyUpdate(IRIS) only once.
        Timer timer = updateTimers.get(item);
        TimerTask task = updateTasks.get(item);
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
        // run() executes on the Timer's own thread and ends that Timer. Clearing the flag and
        // applyUpdate are posted through mRootView so both run on the UI thread.
        Timer newTimer = new Timer();
        task = new TimerTask() {
            // The category is worked out inside run and captured by the posted runnable.
            ControlCategory category = ControlCategory.NONE;

            @Override
            public void run() {
                newTimer.cancel();
                category = toControlUpdate(item);
                mRootView.post(() -> {
                    // A task replaced after it ran leaves the newer task's flag alone.
                    if (updateTasks.get(item) == this) {
                        updateFlags.put(item, false);
                    }
                    callback.applyUpdate(category);
                });
            }
        };
        updateTasks.put(item, task);
        // The flag is set after the new task is stored and stays true until the posted runnable
        // clears it. onUpdateType and the apply methods read it in the meantime.
        updateFlags.put(item, true);
        // Single-shot one-second delay. Only one task is ever scheduled on each Timer.
        newTimer.schedule(task, 1000);
        // Stored so that the next call for this item, or onStop, can cancel it.
        updateTimers.put(item, newTimer);
    }


    /**
     * スクリーンの選択状態を切り替える
     *
     * @param mode .. 画面モード
     * @param type .. Advanced画面のレイアウトに影響する値
     */
    public void toggleScreenSelection(ControlMode mode, AdvancedFocusAssignType type) {
        // Flips selection and stores the opposite in the current mode's flag, true meaning
        // enlarged. Example: in CAMERA_CONTROL with the screen unselected, screenSelectedFlag
        // becomes false and the screen is selected, so the landscape screen shrinks to fit between
        // the side dummy views.
        if (!mScreen.isSelected()) {
            if (mode.equals(ControlMode.ADVANCED_FOCUS)) {
                advancedSelectedFlag = false;
            } else {
                screenSelectedFlag = false;
            }
            mScreen.setSelected(true);
            mHeaderLayout.setSelectedDisplayIcon(true);
        } else {
            if (mode.equals(ControlMode.ADVANCED_FOCUS)) {
                advancedSelectedFlag = true;
            } else {
                screenSelectedFlag = true;
            }
            mScreen.setSelected(false);
            mHeaderLayout.setSelectedDisplayIcon(false);
        }
        // Orientation is taken from the current resource configuration. The enlarged argument is
        // again the inverse of the new selection.
        applyModeConstraints(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT,
                mode, type, !mScreen.isSelected());
        mLandscapeLayout.onAdvancedFocusAssignChanged(!mScreen.isSelected(), type);
        mRootView.setEnlarge(!mScreen.isSelected());
    }

    /**
     * Irisが変更された時に呼ばれる
     *
     * @param data Irisの値
     */
    public void updateIris(IrisData data) {
        // Pending-flag and active-edit handling match updateFocus.
        mLandscapeLayout.onIrisChanged(data, updateFlags.get(ControlItem.IRIS));
        mPortraitLayout.onIrisChanged(data, updateFlags.get(ControlItem.IRIS));
        boolean flag = activeUpdate == ControlCategory.IRIS;
        Side abs = getSideFor(Monitor2BarInfo.AdvancedControlType.Iris);
        // Absolute and relative iris can be assigned to different picker sides, so each side is
        // looked up on its own, and either may be null.
        Side rel = getSideFor(Monitor2BarInfo.AdvancedControlType.Iris_Relative);
        // The last argument is true here and false in attachPanel, which also calls
        // onIrisSettingChanged.
        mLandscapeLayout.onIrisSettingChanged(data, updateFlags.get(ControlItem.IRIS), flag, abs, rel, true);
        mPortraitLayout.onIrisSettingChanged(data, updateFlags.get(ControlItem.IRIS), flag, abs, rel, true);
        if (flag && !data.isEnabled()) {
            activeUpdate = ControlCategory.NONE;
        }
        AdvancedIrisData avdIris = (AdvancedIrisData) mLandscapeLayout.getSettingsFor(ControlKind.Iris);
        // Magnify stops when the magnified iris control, absolute or relative, is no longer
        // enabled. Otherwise an open iris parameter group is sent again or stopped, as for focus.
        if ((magnifyTarget == Monitor2BarInfo.AdvancedControlType.Iris && !avdIris.isEnableAbsoluteValue())
                || (magnifyTarget == Monitor2BarInfo.AdvancedControlType.Iris_Relative && !avdIris.isEnableRelativeValue())) {
            callback.stopMagnify();
        } else {
            if (functionType.isIrisGroup()) {
                if (isIrisFunctionActive(avdIris)) {
                    callback.handleParam(functionType, avdIris);
                } else {
                    callback.stopFunction();
                }
            }
        }
    }

    /**
     * モード変更時の制約変更
     *
     * @param isPortrait .. 画面がポートレイトの時に true
     * @param mode       .. 現在の画面モード
     * @param type       .. Advanceモードの場合のタイプ
     * @param enlarged   .. スクリーンを拡大表示する場合に true
     */
    private void applyModeConstraints(boolean isPortrait, ControlMode mode,
                                      AdvancedFocusAssignType type,
                                      boolean enlarged) {
        // cc edits the root container, which holds the lock view, and cx edits the under-header
        // container, which holds the screen and debug text. Both start from clones of the current
        // constraints, so any connection not touched here stays as an earlier call left it.
        ConstraintSet cc = new ConstraintSet();
        cc.clone(mRootView);
        ConstraintSet cx = new ConstraintSet();
        cx.clone(mUnderHeaderView);
        if (isPortrait) {
            // Clearing the screen's bottom lets its height come from the remaining constraints,
            // and the screen spans the full width.
            cx.clear(R.id.monitor2_main_screen, ConstraintSet.BOTTOM);
            cx.connect(R.id.monitor2_main_screen, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            cx.connect(R.id.monitor2_main_screen, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            // In portrait the lock view starts at the top of the root, so it also covers the
            // header.
            cc.connect(R.id.monitor2_main_lock_view, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            // Debug info
            cx.connect(mDebugInfoDisplay.getId(), ConstraintSet.BOTTOM, mScreen.getId(), ConstraintSet.BOTTOM);
            cx.connect(mDebugInfoDisplay.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        } else {
            // In landscape the lock view starts below the header, which keeps the header
            // reachable.
            cc.connect(R.id.monitor2_main_lock_view, ConstraintSet.TOP, R.id.monitor2_main_header, ConstraintSet.BOTTOM);
            if (mode != ControlMode.ADVANCED_FOCUS) {
                // Debug info
                cx.connect(mDebugInfoDisplay.getId(), ConstraintSet.BOTTOM, R.id.monitor2_main_bottom_dummy, ConstraintSet.TOP);
                cx.connect(mDebugInfoDisplay.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
                // Enlarged: the screen fills the width and reaches the bottom of the bottom dummy
                // view. Otherwise it sits between the left and right dummy views and above the
                // bottom dummy view.
                if (enlarged) {
                    cx.connect(R.id.monitor2_main_screen, ConstraintSet.BOTTOM, R.id.monitor2_main_bottom_dummy, ConstraintSet.BOTTOM);
                    cx.connect(R.id.monitor2_main_screen, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
                    cx.connect(R.id.monitor2_main_screen, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
                } else {
                    cx.connect(R.id.monitor2_main_screen, ConstraintSet.BOTTOM, R.id.monitor2_main_bottom_dummy, ConstraintSet.TOP);
                    cx.connect(R.id.monitor2_main_screen, ConstraintSet.START, R.id.monitor2_main_left_dummy, ConstraintSet.END);
                    cx.connect(R.id.monitor2_main_screen, ConstraintSet.END, R.id.monitor2_main_right_dummy, ConstraintSet.START);
                }
            } else {
                // Debug info
                cx.connect(mDebugInfoDisplay.getId(), ConstraintSet.BOTTOM, mScreen.getId(), ConstraintSet.BOTTOM);
                cx.connect(mDebugInfoDisplay.getId(), ConstraintSet.END, mScreen.getId(), ConstraintSet.END);
                // The horizontal placement comes from the assign type. If type is null the switch
                // there throws a NullPointerException, so ADVANCED_FOCUS in landscape needs a
                // non-null type.
                applyAdvancedConstraints(cx, type, enlarged);
                if (enlarged) {
                    cx.connect(R.id.monitor2_main_screen, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                } else {
                    cx.connect(R.id.monitor2_main_screen, ConstraintSet.BOTTOM, R.id.monitor2_main_horizontal_guideline, ConstraintSet.TOP);
                }
            }
        }
        // The sets take effect only here. The root set is applied before the under-header set.
        cc.applyTo(mRootView);
        cx.applyTo(mUnderHeaderView);
    }

    /**
     * ピッカーバーのアサイン設定を適用する
     *
     * @param param .. picker barの設定値
     */
    public void updateBarAssign(Monitor2BarAssignData param) {
        // Both bar infos are dereferenced without null checks. getSideFor uses the new targets
        // from the next update onward.
        leftTarget = param.getLeftBarAssignInfo().getAdvancedControlType();
        rightTarget = param.getRightBarAssignInfo().getAdvancedControlType();
        mLandscapeLayout.setBarAssign(param, advancedSelectedFlag);
        mPortraitLayout.setBarAssign(param, advancedSelectedFlag);
        mRootView.setAssignType(param.getAssignType());
        mScreen.setTrackingFocusColor(param.getFocusColor());
        ControlMode mode = PreferenceStore.get(Key.CONTROL_MODE, ControlMode.CAMERA_CONTROL);
        // Only landscape ADVANCED_FOCUS needs its horizontal constraints rebuilt.
        // advancedSelectedFlag is passed as enlarged because in that state the screen is selected
        // exactly when the flag is false.
        if (mode == ControlMode.ADVANCED_FOCUS) {
            if (!isPortrait()) {
                ConstraintSet cc = new ConstraintSet();
                cc.clone(mUnderHeaderView);
                applyAdvancedConstraints(cc, param.getAssignType(), advancedSelectedFlag);
                cc.applyTo(mUnderHeaderView);
            }
        }
    }

    /**
     * Magnify ボタンの押下
     *
     * @param side .. LEFT, RIGHT のいずれか
     * @param type .. 項目の種類
     * @param set  .. true ... ON, false ... OFF
     */
    public void setBarParameterOpen(Side side, ParamKind type, boolean set) {
        switch (type) {
            case MAGNIFICATION:
            case SPEED:
                // Only the magnification and speed kinds change magnifyTarget. Example: set true
                // on RIGHT with rightTarget Iris gives Iris, and any set false gives Off.
                magnifyTarget = set ? side == Side.LEFT ? leftTarget : rightTarget : Monitor2BarInfo.AdvancedControlType.Off;
                break;
            default:
                break;
        }
        // The layouts are told for every kind, including those that leave magnifyTarget unchanged.
        mLandscapeLayout.onSideChanged(side, type, set);
        mPortraitLayout.onSideChanged(side, type, set);
    }

    /**
     * Advanceモード時の制約変更
     *
     * @param cc       .. ConstraintSet
     * @param type     .. Advance Mode のときの変更対象
     * @param enlarged .. スクリーンを拡大表示する場合に true
     */
    private void applyAdvancedConstraints(ConstraintSet cc, AdvancedFocusAssignType type, boolean enlarged) {
        // Guideline positions are fractions read from float resources. The single-bar cases use
        // the large values and the two-bar case uses the small ones.
        switch (type) {
            case LEFT_VISIBLE:
                cc.setGuidelinePercent(R.id.monitor2_main_left_picker_bar_vertical_guideline,
                        getContext().getResources()
                                .getFloat(R.dimen.monitor2_advanced_focus_large_left_picker_bar_end_vertical_guideline_landscape));
                // Left bar only: the screen ends at the parent's end.
                cc.connect(R.id.monitor2_main_screen, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
                if (enlarged) {
                    cc.connect(R.id.monitor2_main_screen, ConstraintSet.START, R.id.monitor2_main_left_picker_bar_vertical_guideline, ConstraintSet.END);
                } else {
                    // When not enlarged, the rec-status dummy view sits after the left bar's
                    // settings dummy view, and the screen starts after the rec-status dummy view.
                    cc.connect(R.id.monitor2_main_screen, ConstraintSet.START, R.id.monitor2_main_advanced_focus_rec_status_dummy, ConstraintSet.END);
                    cc.connect(R.id.monitor2_main_advanced_focus_rec_status_dummy, ConstraintSet.START, R.id.monitor2_main_left_picker_bar_setting_dummy, ConstraintSet.END);
                }
                break;
            case RIGHT_VISIBLE:
                cc.setGuidelinePercent(R.id.monitor2_main_right_picker_bar_vertical_guideline,
                        getContext().getResources()
                                .getFloat(R.dimen.monitor2_advanced_focus_large_right_picker_bar_start_vertical_guideline_landscape));
                if (enlarged) {
                    // Right bar only, mirrored: the screen starts at the parent's start, and when
                    // not enlarged the rec-status dummy view is anchored to the parent's start.
                    cc.connect(R.id.monitor2_main_screen, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
                    cc.connect(R.id.monitor2_main_screen, ConstraintSet.END, R.id.monitor2_main_right_picker_bar_vertical_guideline, ConstraintSet.START);
                } else {
                    cc.connect(R.id.monitor2_main_screen, ConstraintSet.START, R.id.monitor2_main_advanced_focus_rec_status_dummy, ConstraintSet.END);
                    cc.connect(R.id.monitor2_main_screen, ConstraintSet.END, R.id.monitor2_main_right_picker_bar_setting_dummy, ConstraintSet.START);
                    cc.connect(R.id.monitor2_main_advanced_focus_rec_status_dummy, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
                }
                break;
            case BOTH_VISIBLE:
                cc.setGuidelinePercent(R.id.monitor2_main_left_picker_bar_vertical_guideline,
                        getContext().getResources()
                                .getFloat(R.dimen.monitor2_advanced_focus_small_left_picker_bar_end_vertical_guideline_landscape));
                cc.setGuidelinePercent(R.id.monitor2_main_right_picker_bar_vertical_guideline,
                        getContext().getResources()
                                .getFloat(R.dimen.monitor2_advanced_focus_small_right_picker_bar_start_vertical_guideline_landscape));
                // Both bars: when enlarged the screen fits between the two guidelines, and
                // otherwise between the rec-status dummy view and the right settings dummy view.
                if (enlarged) {
                    cc.connect(R.id.monitor2_main_screen, ConstraintSet.START, R.id.monitor2_main_left_picker_bar_vertical_guideline, ConstraintSet.END);
                    cc.connect(R.id.monitor2_main_screen, ConstraintSet.END, R.id.monitor2_main_right_picker_bar_vertical_guideline, ConstraintSet.START);
                } else {
                    cc.connect(R.id.monitor2_main_screen, ConstraintSet.START, R.id.monitor2_main_advanced_focus_rec_status_dummy, ConstraintSet.END);
                    cc.connect(R.id.monitor2_main_screen, ConstraintSet.END, R.id.monitor2_main_right_picker_bar_setting_dummy, ConstraintSet.START);
                    cc.connect(R.id.monitor2_main_advanced_focus_rec_status_dummy, ConstraintSet.START, R.id.monitor2_main_left_picker_bar_setting_dummy, ConstraintSet.END);
                }
                break;
            // Any other assign type leaves the cloned constraints unchanged.
            default:
                break;
        }
    }

    /**
     * ND Mode値のセット
     *
     * @param mode
     */
    @Override
    public void setNdMode(NdFilterData.NdMode mode) {
        callback.onNdModeValue(mode);
    }

    /**
     * ECS step (true: up)
     *
     * @param up
     */
    @Override
    public void setShutterEcsStep(boolean up) {
        callback.setShutterEcsStep(up);
    }

    /**
     * アップデート通知
     *
     * @param item
     */
    @Override
    public void addPanel(ControlItem item) {
        // While the item's one-second hold is pending, the request is dropped, because the timer's
        // runnable will call applyUpdate for that category when it fires.
        if (!updateFlags.get(item)) {
            ControlCategory cat = toControlUpdate(item);
            callback.applyUpdate(cat);
        }
    }

    /**
     * アサイン変更通知
     */
    @Override
    public void setEntryState(AssignableButton button, boolean flag) {
        callback.onAssignChange(button, flag);
    }

    /**
     * MLUTのインデックス変更
     *
     * @param category 種類
     * @param index    インデックス
     */
    @Override
    public void setBaseLookCategory(GammaData.BaseLookCategory category, int index) {
        callback.onMlutIndexChange(category, index);
    }

    /**
     * フォーカスタイプの更新通知
     *
     * @param type
     */
    @Override
    public void setTextSink(FocusKind type) {
        // Only stored here. It reaches the layouts on the next applyScreenMode call.
        this.focusType = type;
    }

    /**
     * AFトランジションスピードを設定する
     *
     * @param speed
     */
    @Override
    public void setAfTransitionSpeed(long speed) {
        callback.setAfTransitionSpeed(speed);
    }

    /**
     * touch functionの値が変更された時に呼び出される
     *
     * @param status touch function
     */
    @Override
    public void showTouchFunctionOptions(FocusData status) {
        callback.handleParam(ParameterGroup.TOUCH_FUNCTION, status);
    }

    /**
     * Auto Irisの値が変更された時に呼び出される
     *
     * @param status Iris
     */
    @Override
    public void showAutoIrisOptions(IrisData status) {
        callback.handleParam(ParameterGroup.AUTO_IRIS, status);
    }

    @Override
    public void attachCard(boolean flag, IrisData data) {
        callback.onIrisSwitch(flag, data);
    }

    /**
     * NDモードの変更
     *
     * @param data
     */
    @Override
    public void showNdModeOptions(NdFilterData data) {
        callback.handleParam(ParameterGroup.ND_MODE, data);
    }

    @Override
    public void stepIrisValue(boolean up, int index) {
        callback.stepIrisValue(up, index);
    }

    /**
     * IRISモードの変更
     *
     * @param mode
     */
    @Override
    public void setIrisMode(IrisData.IrisMode mode) {
        callback.onIrisModeChange(mode);
    }

    @Override
    public void addTileItem(AssignableButton button, String value, AssignState state) {
        callback.setAssignValue(button, value, state);
    }

    @Override
    public void setTileAt(AssignableButton button, int index, AssignState state) {
        callback.setAssignIndex(button, index, state);
    }

    @Override
    public void attachBadge(AssignableButton button) {
        callback.onAssignSelect(button);
    }

    @Override
    public void setFocusValue(double value) {
        callback.setPositionValue(value);
    }

    @Override
    public void bindItem(GainData.ExposureType type, CameraSettingKey key, int index) {
        callback.onGainValueChange(type, key, index);
    }

    @Override
    public void setGainMode(GainData.GainMode mode) {
        callback.onGainModeChange(mode);
    }

    @Override
    public void bindModel(GainData data, CameraSettingKey key) {
        // Gain mode changes are shown in both layouts only and are not sent to the listener.
        mLandscapeLayout.onGainModeChanged(data, key);
        mPortraitLayout.onGainModeChanged(data, key);
    }

    /**
     * ガンマ設定値(GammaType)変更
     */
    @Override
    public void bindSlot(GammaData data, GammaData.GammaType gammaType) {
        // This and the other bindSlot overloads only refresh both layouts.
        mLandscapeLayout.onGammaTypeChanged(data, gammaType);
        mPortraitLayout.onGammaTypeChanged(data, gammaType);
    }

    /**
     * BaseLook変更
     */
    @Override
    public void bindSlot(GammaData data, GammaData.MlutCategory base) {
        mLandscapeLayout.onGammaMlutChanged(data, base);
        mPortraitLayout.onGammaMlutChanged(data, base);
    }

    @Override
    public void setFocusMode(FocusData.FocusMode mode) {
        callback.onFocusModeValue(mode);
    }

    /**
     * WBモードの変更
     *
     * @param mode
     */
    @Override
    public void setWhiteBalanceMode(WhiteBalanceData.WhiteBalanceMode mode) {
        callback.onWbChange(mode);
    }

    /**
     * シャッタモードの変更
     *
     * @param mode
     */
    @Override
    public void setShutterMode(ShutterData.ShutterMode mode) {
        callback.onShutterModeChange(mode);
    }

    /**
     * シャッタインデックス値の変更
     *
     * @param mode  シャッタモード
     * @param index インデックス
     */
    @Override
    public void setSection(ShutterData.ShutterMode mode, int index) {
        callback.onShutterValueChange(mode, index);
    }

    /**
     * angle/sec システムのシャッタ値変更
     *
     * @param mode
     * @param angle
     */
    @Override
    public void setSectionWeight(ShutterData.ShutterMode mode, double angle) {
        callback.onShutterAngleChange(mode, angle);
    }

    /**
     * ガンマ設定値変更
     */
    @Override
    public void bindSlot(GammaData data, GammaData.ShootingMode shooting, GammaData.GammaType gammaType,
                                   GammaData.MlutCategory lut, GammaData.BaseLookCategory base) {
        mLandscapeLayout.onGammaChanged(data, shooting, gammaType, lut, base);
        mPortraitLayout.onGammaChanged(data, shooting, gammaType, lut, base);
    }

    /**
     * 項目の値を両レイアウトに反映する
     *
     * @param item 項目
     * @param data 値
     */
    @Override
    public void attachPanel(ControlItem item, BaseData data) {
        // Shows a value with the pending flag forced to false, for callers that have just started
        // the item's hold. The data must be the subtype matching the item, or the cast throws
        // ClassCastException. The WB item and both of its sub-items share one branch.
        switch (item) {
            case WB:
            case WB_TINT:
            case WB_TEMP: {
                WhiteBalanceData wb = (WhiteBalanceData) data;
                mLandscapeLayout.setWhiteBalance(wb);
                mPortraitLayout.setWhiteBalance(wb);
                mLandscapeLayout.onWhiteBalanceChanged(wb, false);
                mPortraitLayout.onWhiteBalanceChanged(wb, false);
                break;
            }
            case ND: {
                NdFilterData nd = (NdFilterData) data;
                mLandscapeLayout.onNdFilterChanged(nd, false);
                mPortraitLayout.onNdFilterChanged(nd, false);
                // Each branch works out its active-edit flag from the current activeUpdate, so the
                // full panel refreshes only for the category being edited.
                boolean flag = activeUpdate == ControlCategory.ND;
                mLandscapeLayout.onNdFilterSettingChanged(nd, false, flag);
                mPortraitLayout.onNdFilterSettingChanged(nd, false, flag);
                break;
            }
            case IRIS: {
                IrisData iris = (IrisData) data;
                mLandscapeLayout.onIrisChanged(iris, false);
                mPortraitLayout.onIrisChanged(iris, false);
                boolean flag = activeUpdate == ControlCategory.IRIS;
                Side abs = getSideFor(Monitor2BarInfo.AdvancedControlType.Iris);
                Side rel = getSideFor(Monitor2BarInfo.AdvancedControlType.Iris_Relative);
                // Passes false as the last argument, where updateIris passes true.
                mLandscapeLayout.onIrisSettingChanged(iris, false, flag, abs, rel, false);
                mPortraitLayout.onIrisSettingChanged(iris, false, flag, abs, rel, false);
                break;
            }
            case GAIN: {
                GainData gain = (GainData) data;
                mLandscapeLayout.onGainEnabledChanged(gain, false);
                mPortraitLayout.onGainEnabledChanged(gain, false);
                break;
            }
            case SHUTTER: {
                ShutterData shutter = (ShutterData) data;
                mLandscapeLayout.onShutterFlagChanged(shutter, false);
                mPortraitLayout.onShutterFlagChanged(shutter, false);
                mLandscapeLayout.onShutterChanged(shutter, false);
                mPortraitLayout.onShutterChanged(shutter, false);
                break;
            }
            case GAMUT_GAMMA: {
                GammaData gamma = (GammaData) data;
                mLandscapeLayout.onGammaEnabledChanged(gamma, false);
                mPortraitLayout.onGammaEnabledChanged(gamma, false);
                break;
            }
            case FOCUS: {
                FocusData focus = (FocusData) data;
                mLandscapeLayout.onFocusChanged(focus, false);
                mPortraitLayout.onFocusChanged(focus, false);
                boolean flag = activeUpdate == ControlCategory.FOCUS;
                Side side = getSideFor(Monitor2BarInfo.AdvancedControlType.Focus);
                mLandscapeLayout.onFocusSettingChanged(focus, false, flag, side);
                mPortraitLayout.onFocusSettingChanged(focus, false, flag, side);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void addRowDelayed(Side side, long value) {
        callback.onPickerValue(side, value);
    }

    @Override
    public void addRow(Side side) {
        callback.onPickerSelect(side);
    }

    @Override
    public void showMapPage(int index, Monitor2BarInfo.AdvancedControlType type, boolean flag) {
        switch (type) {
            case Focus:
                // The index is widened to long. Controls other than focus and iris are ignored.
                callback.setFocusPosition((long) index);
                break;
            case Iris:
                callback.setIrisPosition((long) index);
                break;
            default:
                break;
        }
    }

    @Override
    public void showMapTile(int first, int second, Monitor2BarInfo.AdvancedControlType type, boolean flag) {
        callback.setMagnifyPosition(first, second);
    }

    /**
     * ND機能関連
     *
     * @param data
     * @param key
     */
    public void updateSetting(NdFilterData data, CameraSettingKey key) {
        // Example: key Nd starts the ND hold, which sets its flag true, and then shows the data
        // with the flag forced false. Key None runs the full updateNdFilter path, and any other
        // key is ignored.
        if (key != CameraSettingKey.None) {
            ControlItem controlItem = ControlItem.ND;
            switch (key) {
                case AdvNdAuto:
                case AdvNdMode:
                case Nd:
                    updateTimer(controlItem);
                    attachPanel(controlItem, data);
                    break;
                default:
                    break;
            }
        } else {
            updateNdFilter(data);
        }
    }

    /**
     * ND機能がONになっているかのフラグを返す
     *
     * @param ndData
     * @return
     */
    private boolean isNdFunctionActive(AdvancedNDFilterData ndData) {
        // The open ND parameter group counts as active only while its matching feature is enabled
        // in the data. Other groups give false.
        switch (functionType) {
            case AUTO_ND:
                return ndData.isEnableAutoNd();
            case ND:
                return ndData.isEnableAdvNd();
            case ND_MODE:
                return ndData.isEnableAdvMode();
            default:
                return false;
        }
    }

    /**
     * Zoom機能関連
     *
     * @param data
     */
    public void updateZoom(ZoomData data) {
        // The value is always stored in both layouts. The detailed view refreshes only while zoom
        // is the active edit.
        mLandscapeLayout.setZoom(data);
        mPortraitLayout.setZoom(data);
        if (activeUpdate != ControlCategory.ZOOM) {
            return;
        }
        mLandscapeLayout.onZoomChanged(data);
        mPortraitLayout.onZoomChanged(data);
    }

    /**
     * 絞り機能関連
     *
     * @param data
     * @param key
     */
    public void updateSetting(IrisData data, CameraSettingKey key) {
        // Only the absolute-value and auto keys start the iris hold. The other non-None keys are
        // ignored.
        if (key != CameraSettingKey.None) {
            ControlItem controlItem = ControlItem.IRIS;
            switch (key) {
                case AdvIrisAbsoluteValue:
                case AdvIrisAuto:
                    updateTimer(controlItem);
                    attachPanel(controlItem, data);
                    break;
                default:
                    break;
            }
        } else {
            updateIris(data);
        }
    }

    /**
     * 絞り機能がONになっているかのフラグを返す
     *
     * @param avdIris
     * @return
     */
    private boolean isIrisFunctionActive(AdvancedIrisData avdIris) {
        // AUTO_IRIS is the only group that can be active. Every other value, NONE included, gives
        // false.
        boolean active = false;
        switch (functionType) {
            case AUTO_IRIS:
                active = avdIris.isAdvAutoIrisEnable();
                break;
            default:
                break;
        }
        return active;
    }

    /**
     * Focus機能が変更された時に呼ばれる
     *
     * @param data Focus変更値
     * @param key  変更があった項目
     */
    public void updateSetting(FocusData data, CameraSettingKey key) {
        // Five focus keys start the hold and show the data at once. None runs the full updateFocus
        // path.
        if (key != CameraSettingKey.None) {
            ControlItem controlItem = ControlItem.FOCUS;
            switch (key) {
                case FocusMode:
                case AfAssist:
                case TouchFunction:
                case FocusArea:
                case FaceEyeAf:
                    updateTimer(controlItem);
                    attachPanel(controlItem, data);
                    break;
                default:
                    break;
            }
        } else {
            updateFocus(data);
        }
    }

    /**
     * Focus機能がONになっているかのフラグを返す
     *
     * @param focus
     * @return
     */
    private boolean isFocusFunctionActive(AdvancedFocusData focus) {
        // Each focus parameter group is paired with its own enable flag. Any other group gives
        // false, so updateFocus then calls stopFunction.
        boolean active = false;
        switch (functionType) {
            case FOCUS_MODE:
                active = focus.isEnableFocusMode();
                break;
            case TOUCH_FUNCTION:
                active = focus.isEnableTouchFunction();
                break;
            case FACE_EYE_AF:
                active = focus.isEnableFaceEyeAf();
                break;
            case AF_ASSIST:
                active = focus.isEnableAfAssist();
                break;
            case FOCUS_AREA:
                active = focus.isEnableFocusArea();
                break;
            default:
                break;
        }
        return active;
    }

    /**
     * WB機能関連
     *
     * @param data
     */
    public void updateWhiteBalance(WhiteBalanceData data) {
        // As with zoom, the value is stored first and the detailed view is refreshed only during a
        // white balance edit. Disabled data then ends that edit.
        mLandscapeLayout.setWhiteBalance(data);
        mPortraitLayout.setWhiteBalance(data);
        if (activeUpdate != ControlCategory.WB) {
            return;
        }
        mLandscapeLayout.onWhiteBalanceChanged(data,
                updateFlags.get(ControlItem.WB));
        mPortraitLayout.onWhiteBalanceChanged(data,
                updateFlags.get(ControlItem.WB));
        if (!data.isEnabled()) {
            activeUpdate = ControlCategory.NONE;
        }
    }

    /**
     * Shutter機能関連
     *
     * @param data
     */
    public void updateShutter(ShutterData data) {
        // The flag view is always refreshed, and the detailed shutter view only while shutter is
        // being edited.
        mLandscapeLayout.onShutterFlagChanged(data,
                updateFlags.get(ControlItem.SHUTTER));
        mPortraitLayout.onShutterFlagChanged(data,
                updateFlags.get(ControlItem.SHUTTER));
        if (activeUpdate != ControlCategory.SHUTTER) {
            return;
        }
        mLandscapeLayout.onShutterChanged(data, updateFlags
                .get(ControlItem.SHUTTER));
        mPortraitLayout.onShutterChanged(data, updateFlags
                .get(ControlItem.SHUTTER));
        if (!data.isEnabled()) {
            activeUpdate = ControlCategory.NONE;
        }
    }

    /**
     * Gain機能関連
     *
     * @param data
     */
    public void updateGain(GainData data) {
        // Same two-step pattern as updateShutter, applied to gain.
        mLandscapeLayout.onGainFlagChanged(data, updateFlags.get(ControlItem.GAIN));
        mPortraitLayout.onGainFlagChanged(data, updateFlags.get(ControlItem.GAIN));
        if (activeUpdate != ControlCategory.GAIN) {
            return;
        }
        mLandscapeLayout.onGainEnabledChanged(data, updateFlags.get(ControlItem.GAIN));
        mPortraitLayout.onGainEnabledChanged(data, updateFlags.get(ControlItem.GAIN));
        if (!data.isEnabled()) {
            activeUpdate = ControlCategory.NONE;
        }
    }

    /**
     * Gamut/Gamma機能関連
     *
     * @param data
     */
    public void updateGamma(GammaData data) {
        // Uses isGammaButtonEnabled rather than isEnabled to decide whether to end the gamut/gamma
        // edit.
        mLandscapeLayout.setGamma(data);
        mPortraitLayout.setGamma(data);
        if (activeUpdate != ControlCategory.GAMUT_GAMMA) {
            return;
        }
        mLandscapeLayout.onGammaEnabledChanged(data, updateFlags
                .get(ControlItem.GAMUT_GAMMA));
        mPortraitLayout.onGammaEnabledChanged(data, updateFlags
                .get(ControlItem.GAMUT_GAMMA));
        if (!data.isGammaButtonEnabled()) {
            activeUpdate = ControlCategory.NONE;
        }
    }

    /**
     * アドバンスFocusメニューを設定する
     *
     * @param param .. Assign値を保持しているクラス
     */
    public void setAdvancedFocusMode(Monitor2BarAssignData param) {
        // Unlike the other mode setups, this does not change touch focus. updateFocus sets it from
        // AdvancedFocusData later. Selection follows advancedSelectedFlag.
        mRootView.setAdvancedFocus(true);
        AdvancedFocusAssignType type = param.getAssignType();
        mLandscapeLayout.setAdvancedFocus(type);
        mPortraitLayout.setAdvancedFocus(type);
        mScreen.setSelected(!advancedSelectedFlag);
        mScreen.setEnableFocusFrame(true);
        mRootView.setEnlarge(!mScreen.isSelected());
        mHeaderLayout.setSelectedDisplayIcon(mScreen.isSelected());
        applyModeConstraints(isPortrait(), ControlMode.ADVANCED_FOCUS, type, !mScreen.isSelected());
        mLandscapeLayout.onAdvancedFocusAssignChanged(!mScreen.isSelected(), type);
    }

    /**
     * ステータス値の適用
     *
     * @param button
     * @param status
     */
    public void updateAssign(AssignableButton button, AssignData status) {
        mLandscapeLayout.onAssignmentChanged(button, status);
        mPortraitLayout.onAssignmentChanged(button, status);
    }

    /**
     * ParameterGroupの利用可否切り替え
     *
     * @param value
     * @param enabled
     */
    public void setParameterOpen(ParameterGroup value, boolean enabled) {
        // Disabling any group clears functionType, even if a different group was current. Example:
        // with AUTO_ND open, setParameterOpen(FOCUS_MODE, false) gives NONE.
        functionType = enabled ? value : ParameterGroup.NONE;
        mLandscapeLayout.onParamGroupChanged(value, enabled);
        mPortraitLayout.onParamGroupChanged(value, enabled);
    }

    public void setBarParameterEnabled(Side side, ParamKind type, boolean set) {
        // Unlike setBarParameterOpen, this leaves magnifyTarget unchanged.
        mLandscapeLayout.onSideFlagChanged(side, type, set);
        mPortraitLayout.onSideFlagChanged(side, type, set);
    }

    /**
     * 録画の状態設定(録画・プロキシ・外部録画)
     *
     * @param recordStatus
     * @param proxyStatus
     * @param extRawStatus
     * @param recLock
     */
    public void setRecordingFlags(boolean recordStatus, boolean proxyStatus, boolean extRawStatus, boolean recLock) {
        mLandscapeLayout.onVisibilityChanged(recordStatus, proxyStatus, extRawStatus, recLock);
        mPortraitLayout.onVisibilityChanged(recordStatus, proxyStatus, extRawStatus, recLock);
    }

    /**
     * メディアステータスの設定
     *
     * @param status
     */
    public void setMediaStatus(List<MonitorStatus.MediaSize> status) {
        mLandscapeLayout.setMediaStatus(status);
        mPortraitLayout.setMediaStatus(status);
    }

    /**
     * ステータスを更新する
     *
     * @param cont
     * @param message
     */
    public void updateStatus(CameraConnectionInfo cont, ConnectorStatus message) {
        try {
            // Both steps are guarded, and any exception is logged and swallowed so that a status
            // update cannot reach the caller.
            if (partsListener != null) {
                partsListener.update(cont, message);
            }
            if (mScreen != null) {
                mScreen.updateStreamingTextVisibility();
            }
        } catch (Exception e) {
            LOG.warn("info status update error");
        }
    }

    public void setBatteryStatus(String text, boolean enabled) {
        mHeaderLayout.setBatteryStatus(text, enabled);
    }

    public void setStream(StreamInfo activeInfo) {
        // Starts playback of the given stream and routes each time code change to the header.
        mScreen.startPlayer(activeInfo);
        mScreen.setTimeCodeChangeListener((tc) -> {
            mHeaderLayout.setTimeCode(tc);
        });
    }

    public void setAvailableFunctions(Map value) {
        // The raw Map is passed unchanged to both layouts.
        mLandscapeLayout.setAvailableFunction(value);
        mPortraitLayout.setAvailableFunction(value);
    }

    /**
     * 移動通知
     *
     * @param dX .. 移動量X
     * @param dY .. 移動量Y
     */
    @Override
    public void moveTo(double dX, double dY) {
        callback.moveTo(dX, dY);
    }

    @Override
    public void showMessage(String title) {
        callback.onButtonClick(title);
    }

    /**
     * 表示サイズを設定する
     *
     * @param p
     */
    public void setDisplaySize(Point p) {
        // Both layouts receive the same display size.
        mLandscapeLayout.setDisplaySize(p);
        mPortraitLayout.setDisplaySize(p);
    }

    /**
     * 更新中の項目であれば画面から消す
     *
     * @param item .. 値のタイプ
     * @param flag .. GAIN / GAMUT_GAMMA ではメニューを閉じるだけにする
     */
    public void clearUpdateValue(ControlCategory item, boolean flag) {
        // Each case acts only when the given category is the active edit, and activeUpdate itself
        // is left as it is. For GAIN and GAMUT_GAMMA, flag true only closes the popup or menu,
        // while false hides the controls and refreshes the layouts, as the other categories do.
        switch (item) {
            case WB:
                if (activeUpdate == ControlCategory.WB) {
                    mLandscapeLayout.setWhiteBalanceVisibility(false);
                    mPortraitLayout.setWhiteBalanceVisibility(false);
                    mLandscapeLayout.refreshLayout();
                    mPortraitLayout.refreshLayout();
                }
                break;
            case SHUTTER:
                if (activeUpdate == ControlCategory.SHUTTER) {
                    mLandscapeLayout.setShutterVisibility(false);
                    mPortraitLayout.setShutterVisibility(false);
                    mLandscapeLayout.refreshLayout();
                    mPortraitLayout.refreshLayout();
                }
                break;
            case GAIN:
                if (activeUpdate == ControlCategory.GAIN) {
                    if (flag) {
                        mLandscapeLayout.closeGainPopup();
                        mPortraitLayout.closeGainPopup();
                    } else {
                        mLandscapeLayout.setGainVisibility(false);
                        mPortraitLayout.setGainVisibility(false);
                        mLandscapeLayout.refreshLayout();
                        mPortraitLayout.refreshLayout();
                    }
                }
                break;
            case IRIS:
                if (activeUpdate == ControlCategory.IRIS) {
                    mLandscapeLayout.setIrisVisibility(false);
                    mPortraitLayout.setIrisVisibility(false);
                    mLandscapeLayout.refreshLayout();
                    mPortraitLayout.refreshLayout();
                }
                break;
            case ND:
                if (activeUpdate == ControlCategory.ND) {
                    mLandscapeLayout.setNDFilterVisibility(false);
                    mPortraitLayout.setNDFilterVisibility(false);
                    mLandscapeLayout.refreshLayout();
                    mPortraitLayout.refreshLayout();
                }
                break;
            case FOCUS:
                if (activeUpdate == ControlCategory.FOCUS) {
                    mLandscapeLayout.setFocusVisibility(false);
                    mPortraitLayout.setFocusVisibility(false);
                    mLandscapeLayout.refreshLayout();
                    mPortraitLayout.refreshLayout();
                }
                break;
            case GAMUT_GAMMA:
                if (activeUpdate == ControlCategory.GAMUT_GAMMA) {
                    if (flag) {
                        mLandscapeLayout.onBackPressedClosePopups();
                        mPortraitLayout.onBackPressedClosePopups();
                    } else {
                        mLandscapeLayout.setGamutGammaMenuVisible(false);
                        mPortraitLayout.setGamutGammaMenuVisible(false);
                        mLandscapeLayout.refreshLayout();
                        mPortraitLayout.refreshLayout();
                    }
                }
                break;
            case ZOOM:
                if (activeUpdate == ControlCategory.ZOOM) {
                    mLandscapeLayout.setZoomVisibility(false);
                    mPortraitLayout.setZoomVisibility(false);
                    mLandscapeLayout.refreshLayout();
                    mPortraitLayout.refreshLayout();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 項目を取得する
     *
     * @param id
     * @return
     */
    public BaseData getData(ControlKind id) {
        // Settings are read from the landscape layout only.
        return mLandscapeLayout.getSettingsFor(id);
    }

    /**
     * 項目がアサインされているピッカーの側を返す
     *
     * @param type
     * @return アサインされていない場合は null
     */
    private Side getSideFor(Monitor2BarInfo.AdvancedControlType type) {
        // The left side is checked first, so if both bars hold the same control the result is
        // LEFT. Example: leftTarget Iris and rightTarget Focus give LEFT for Iris, RIGHT for
        // Focus, and null for Iris_Relative.
        if (leftTarget != null && leftTarget == type) {
            return Side.LEFT;
        }
        if (rightTarget != null && rightTarget == type) {
            return Side.RIGHT;
        }
        return null;
    }

    /**
     * Bound by ButterKnife to the lock view. Returning true consumes every touch that reaches it.
     * applyModeConstraints moves the lock view's top edge per orientation.
     */
    @OnTouch(R.id.monitor2_main_lock_view)
    boolean onTouchLockView(View v, MotionEvent event) {
        // Lock中は他の操作を受け付けない
        return true;
    }
}
