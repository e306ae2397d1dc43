/*
 * Connects a camera monitor screen made of a header, a video screen view and two control layouts,
 * one for landscape and one for portrait, which are kept in step by applying nearly every change
 * to both. User actions arrive through the three listener interfaces and are mostly forwarded to
 * the MonitorCallback. Camera values come back through the public setters and onValueReceived and
 * are written into the layouts. A shared currentFunction field records which function menu is
 * open; the setters use it to decide whether to refresh a menu. Per-UpdateType pending flags and
 * one-second timers stop refresh requests while the user is changing a value.
 */
package com.draratro.promobile.ctbm.monitor2.ui.controller;

import android.content.Context;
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

import core.camera.base.api.common.controller.base.ControllerCallback;
import core.camera.base.api.common.debug.DebugSettings;
import core.camera.base.api.common.device.DeviceInfo;
import core.camera.base.api.common.device.TimeCodeSource;
import core.camera.base.api.common.device.property.ChangeEvent;
import core.camera.base.api.common.device.property.DataCode;
import core.camera.base.api.common.device.property.InfoKey;
import core.camera.base.api.common.device.property.media.MediaInfo;
import core.camera.base.api.common.settings.SettingStore;
import core.camera.base.api.function.display.bridge.MonitorCallback;
import core.camera.base.api.function.value.Accessory;
import core.camera.base.api.function.value.FocusValue;
import core.camera.base.api.function.value.FunctionType;
import core.camera.base.api.function.value.FunctionValue;
import core.camera.base.api.function.value.GainValue;
import core.camera.base.api.function.value.GammaValue;
import core.camera.base.api.function.value.IrisValue;
import core.camera.base.api.function.value.NdFilterValue;
import core.camera.base.api.function.value.ShutterValue;
import core.camera.base.api.function.value.UpdateType;
import core.camera.base.api.function.value.WhiteBalanceValue;
import core.camera.base.api.function.value.ZoomValue;

import com.draratro.promobile.ctbm.common.data.classes.ControlMode;
import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.common.ui.controllers.BaseUiController;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor.ui.parts.InfoStatusListener;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2HeaderLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2Layout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2ScreenLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.listener.Monitor2ControlListener;
import com.draratro.promobile.ctbm.monitor2.ui.layout.listener.Monitor2HeaderListener;
import com.draratro.promobile.ctbm.monitor2.ui.layout.listener.Monitor2ScreenListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as listener for the header, the screen and both control layouts, all registered in the
 * constructor, so their events converge here before reaching the MonitorCallback.
 */
public class Monitor2UiController extends BaseUiController
        implements Monitor2ControlListener, Monitor2ScreenListener, Monitor2HeaderListener {

    private static final Logger LOG = LoggerFactory.getLogger(Monitor2UiController.class);
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the controller;
     * onDebugInfo posts its text updates through it.
     */
    private Handler handler = new Handler();
    /**
     * ロックの切り替え
     *
     * @param locked ロックするか否か
     */

    public void setLocked(boolean locked) {
        // The open function is forgotten first, so value updates arriving after locking no longer
        // refresh a function menu; the lock state is then persisted in SettingStore and pushed to
        // the header and both layouts.
        currentFunction = FunctionType.NONE;
        SettingStore.putValue(Key.MONITOR_LOCK, locked);
        mHeaderLayout.setLockState(locked);
        mPortraitLayout.setLocked(locked);
        mLandscapeLayout.setLocked(locked);
    }

    /**
     * Both layouts receive the status whatever the current orientation, so switching orientation
     * later shows the same state without re-sending it.
     */
    public void setProxyRecStatus(boolean available) {
        mLandscapeLayout.setProxyRecStatus(available);
        mPortraitLayout.setProxyRecStatus(available);
    }

    public void setTimeCodeAvailable(boolean available) {
        mHeaderLayout.setTimeCodeAvailable(available);
    }

    public void setExtRawRecStatus(boolean recording) {
        mLandscapeLayout.setExtRawRecStatus(recording);
        mPortraitLayout.setExtRawRecStatus(recording);
    }

    @BindView(R.id.monitor2_main_layout)
    ConstraintLayout mRootView;

    @BindView(R.id.monitor2_main_header)
    Monitor2HeaderLayout mHeaderLayout;

    @BindView(R.id.monitor2_title_and_content_divider)
    View mDividerView;

    /**
     * The selected state of this view is used by toggleScreenSize as its enlarged-or-normal flag,
     * and setOrientation clears it when switching to portrait.
     */
    @BindView(R.id.monitor2_main_screen)
    Monitor2ScreenLayout mScreen;

    @BindView(R.id.monitor2_main_landscape)
    Monitor2Layout mLandscapeLayout;

    @BindView(R.id.monitor2_main_portrait)
    Monitor2Layout mPortraitLayout;

    @BindView(R.id.monitor2_main_debug_info)
    TextView mDebugInfoDisplay;

    /**
     * Touches on this view are swallowed by onTouchLockView.
     */
    @BindView(R.id.monitor2_main_lock_view)
    View mLockView;

    /**
     * Receives the forwarded user actions and the requestFunctionValue calls; it is assigned once
     * in the constructor and used without a null check.
     */
    private MonitorCallback callback;

    /**
     * May stay null if setInfoStatusListener is never called; updateInfoStatus checks for that
     * before notifying.
     */
    private InfoStatusListener listener;

    public void setInfoStatusListener(InfoStatusListener listener) {
        this.listener = listener;
    }

    public Monitor2UiController(Context context, FrameLayout rootView, int screenMode,
            ControllerCallback controllerCallback, MonitorCallback callBack) {
        super(context, rootView, screenMode, controllerCallback);
        // Binding must come before setOrientation and the setListener calls below, because they
        // all use the bound views.
        ButterKnife.bind(this, rootView);
        currentFunction = FunctionType.NONE;
        callback = callBack;
        // The initial layout is built for the current orientation with no white balance value yet,
        // hence the null.
        setOrientation(isPortrait(), null);

        mHeaderLayout.setListener(this);
        mLandscapeLayout.setListener(this);
        mPortraitLayout.setListener(this);
        mScreen.setListener(this);

        // The stored mode picks the layout mode. When no mode is stored, the first lookup's
        // default returns CAMERA_CONTROL, so camera control mode is shown. The assign branch is
        // reached only when a value other than CAMERA_CONTROL is stored and it equals ASSIGN; any
        // other stored mode falls through to the default mode.
        if (SettingStore.getValue(Key.CONTROL_MODE, ControlMode.CAMERA_CONTROL).equals(ControlMode.CAMERA_CONTROL)) {
            mPortraitLayout.showCameraControlMode();
            mLandscapeLayout.showCameraControlMode();
        } else if (SettingStore.getValue(Key.CONTROL_MODE, ControlMode.ASSIGN).equals(ControlMode.ASSIGN)) {
            mPortraitLayout.showAssignMode();
            mLandscapeLayout.showAssignMode();
        } else {
            mPortraitLayout.showDefaultMode();
            mLandscapeLayout.showDefaultMode();
        }


        // Every UpdateType gets an entry in all three maps. Because of this, pendingFlags.get
        // never returns null, and the Boolean unboxing in onValueUpdateRequested and the setters
        // cannot fail for a listed type.
        for (UpdateType type : UpdateType.values()) {
            pendingFlags.put(type, false);
            timers.put(type, null);
            timerTasks.put(type, null);
        }
    }

    @Override
    public void onGamutGammaMenuUpdate() {
        mLandscapeLayout.updateGamutGammaMenu();
        mPortraitLayout.updateGamutGammaMenu();
    }

    @Override
    public void onDisplayReset() {
        mLandscapeLayout.resetDisplay();
        mPortraitLayout.resetDisplay();
    }

    @Override
    public void onDisplayRefresh() {
        mLandscapeLayout.refreshDisplay();
        mPortraitLayout.refreshDisplay();
    }

    @Override
    public void onGainMenuToggled(boolean b) {
        // currentFunction is set before setFunctionVisible because that method reads it to decide
        // whether the gamut/gamma menu must be hidden. Closing sets it to NONE.
        currentFunction = b ? FunctionType.GAIN : FunctionType.NONE;
        setFunctionVisible(FunctionType.GAIN, b);
        callback.onGainMenuToggled(b);
    }

    @Override
    public void onModeSelected(int value) {
        callback.onModeSelected(value);
    }

    @Override
    public void onIrisMenuToggled(boolean b) {
        currentFunction = b ? FunctionType.IRIS : FunctionType.NONE;
        setFunctionVisible(FunctionType.IRIS, b);
        callback.onIrisMenuToggled(b);
    }

    @Override
    public void onStepSelected(int value) {
        callback.onStepSelected(value);
    }

    @Override
    public void onShutterMenuToggled(boolean b) {
        currentFunction = b ? FunctionType.SHUTTER : FunctionType.NONE;
        setFunctionVisible(FunctionType.SHUTTER, b);
        callback.onShutterMenuToggled(b);
    }

    @Override
    public void onPresetSelected(int value) {
        callback.onPresetSelected(value);
    }

    @Override
    public void onAutoModeChanged(boolean b) {
        callback.onAutoModeChanged(b);
    }

    @Override
    public void onFocusMenuToggled(boolean b) {
        currentFunction = b ? FunctionType.FOCUS : FunctionType.NONE;
        setFunctionVisible(FunctionType.FOCUS, b);
        callback.onFocusMenuToggled(b);
    }

    @Override
    public void onHoldStateChanged(boolean b) {
        callback.onHoldStateChanged(b);
    }

    @Override
    public void onWhiteBalanceMenuToggled(boolean b) {
        currentFunction = b ? FunctionType.WB : FunctionType.NONE;
        setFunctionVisible(FunctionType.WB, b);
        callback.onWhiteBalanceMenuToggled(b);
    }

    @Override
    public void onNdFilterMenuToggled(boolean b) {
        currentFunction = b ? FunctionType.ND : FunctionType.NONE;
        setFunctionVisible(FunctionType.ND, b);
        callback.onNdFilterMenuToggled(b);
    }

    @Override
    public void onPushStateChanged(boolean b) {
        callback.onPushStateChanged(b);
    }

    @Override
    public void onGamutGammaMenuToggled(boolean b) {
        // Unlike the other toggles, this one clears the highlighted function keys in both layouts
        // and does not call setFunctionVisible, so no function key is marked while gamut/gamma is
        // chosen.
        mLandscapeLayout.clearFunctionSelection();
        mPortraitLayout.clearFunctionSelection();
        currentFunction = b ? FunctionType.GAMUT_GAMMA : FunctionType.NONE;
        callback.onGamutGammaMenuToggled(b);
    }

    @Override
    public void onZoomMenuToggled(boolean b) {
        // Zoom is handled locally: the panel is shown or hidden through applyVisibility and,
        // unlike the other toggles, nothing is sent to the callback.
        currentFunction = b ? FunctionType.ZOOM : FunctionType.NONE;
        setFunctionVisible(FunctionType.ZOOM, b);
        applyVisibility(FunctionType.ZOOM, b);
    }

    @Override
    public void onGainIndexSelected(int value) {
        callback.onGainIndexSelected(value);
    }

    @Override
    public void onIrisIndexSelected(int value) {
        callback.onIrisIndexSelected(value);
    }

    @Override
    public void onShutterIndexSelected(int value) {
        callback.onShutterIndexSelected(value);
    }

    @Override
    public void onFocusIndexSelected(int value) {
        callback.onFocusIndexSelected(value);
    }

    @Override
    public void onWhiteBalanceIndexSelected(int value) {
        callback.onWhiteBalanceIndexSelected(value);
    }

    @Override
    public void onNdFilterIndexSelected(int value) {
        callback.onNdFilterIndexSelected(value);
    }

    @Override
    public void onGamutGammaIndexSelected(int value) {
        callback.onGamutGammaIndexSelected(value);
    }

    @Override
    public void onGainValueChanged(double value) {
        callback.onGainValueChanged(value);
    }

    @Override
    public void onIrisValueChanged(double value) {
        callback.onIrisValueChanged(value);
    }

    @Override
    public void onShutterValueChanged(double value) {
        callback.onShutterValueChanged(value);
    }

    @OnTouch(R.id.monitor2_main_lock_view)
    boolean onTouchLockView(View view, MotionEvent motionEvent) {
        // Returning true marks every touch on the lock view as consumed, so it is not passed on to
        // views beneath it while the lock view is shown.
        return true;
    }


    /**
     * Marks func as selected or unselected in both layouts. Then, unless gamut/gamma is the
     * current function, it hides the gamut/gamma menu. For example, opening GAIN sets
     * currentFunction to GAIN first, so an open gamut/gamma menu is closed.
     */
    private void setFunctionVisible(FunctionType func, boolean visible) {

        mLandscapeLayout.setFunctionSelected(func, visible);
        mPortraitLayout.setFunctionSelected(func, visible);

        if (currentFunction != FunctionType.GAMUT_GAMMA) {
            mLandscapeLayout.setGamutGammaMenuVisible(false);
            mPortraitLayout.setGamutGammaMenuVisible(false);
        }

    }

    /**
     * The function whose menu is open, or NONE. The setX methods refresh a menu only when this
     * matches, and reset it to NONE when the value reports itself unavailable.
     */
    private FunctionType currentFunction;

    /**
     * True for a type from an onValueChanging call until its timer fires. While true,
     * onValueUpdateRequested sends no request, and the setters pass true to the layouts.
     */
    private Map<UpdateType, Boolean> pendingFlags = new HashMap<>();
    /**
     * One java.util.Timer per type, null until that type is first scheduled; a new Timer replaces
     * the previous one on each scheduleReset.
     */
    private Map<UpdateType, Timer> timers = new HashMap<>();
    private Map<UpdateType, TimerTask> timerTasks = new HashMap<>();

    // Holds back refresh requests for the type for one second, then asks for the current value.
    private void scheduleReset(UpdateType type) {
        // Cancelling the previous Timer ends its thread and drops its task. Example: changes at 0
        // ms and 500 ms cancel the first timer, so the flag stays true until a single request goes
        // out at 1500 ms.
        Timer previousTimer = timers.get(type);
        TimerTask previousTimerTask = timerTasks.get(type);
        if (previousTimer != null) {
            previousTimer.cancel();
        }

        if (previousTimerTask != null) {
            previousTimerTask.cancel();
        }

        TimerTask newTask = new TimerTask() {
            // Filled in when the task runs, from functionOf(type), and read by the posted
            // runnable.
            private FunctionType function = FunctionType.NONE;

            @Override
            public void run() {
                final TimerTask task = this;
                function = functionOf(type);
                // run() executes on the Timer's own thread, so the flag and the callback are
                // handled on the view's UI thread, and only while this task is still the latest.
                mRootView.post(() -> {
                    // A runnable already posted by a task that was replaced afterwards finds a
                    // different task in the map and returns. This leaves the newer task's flag set
                    // and sends no early request.
                    if (timerTasks.get(type) != task) {
                        return;
                    }
                    pendingFlags.put(type, false);
                    callback.requestFunctionValue(function);
                });
            }
        };
        timerTasks.put(type, newTask);
        // The flag is raised before the timer starts, so any refresh request arriving within the
        // next second is skipped by onValueUpdateRequested.
        pendingFlags.put(type, true);
        // A fresh Timer is created each time because a cancelled java.util.Timer throws
        // IllegalStateException on schedule.
        Timer newTimer = new Timer();
        newTimer.schedule(newTask, /*delay =*/ 1000);
        timers.put(type, newTimer);
    }

    /**
     * Shows or hides the panel of one function in both layouts. NONE does nothing, and GAMUT_GAMMA
     * toggles its menu rather than a panel. onZoomMenuToggled calls it, and it is also public.
     */
    public void applyVisibility(FunctionType j, boolean visible) {
        switch (j) {
            case NONE:
                break;
            case WB:
                mLandscapeLayout.setWhiteBalanceVisibility(visible);
                mPortraitLayout.setWhiteBalanceVisibility(visible);
                break;

            case ND:
                mLandscapeLayout.setNDFilterVisibility(visible);
                mPortraitLayout.setNDFilterVisibility(visible);
                break;
            case IRIS:
                mLandscapeLayout.setIrisVisibility(visible);
                mPortraitLayout.setIrisVisibility(visible);
                break;
            case GAIN:
                mLandscapeLayout.setGainVisibility(visible);
                mPortraitLayout.setGainVisibility(visible);
                break;
            case SHUTTER:
                mLandscapeLayout.setShutterVisibility(visible);
                mPortraitLayout.setShutterVisibility(visible);
                break;
            case FOCUS:
                mLandscapeLayout.setFocusVisibility(visible);
                mPortraitLayout.setFocusVisibility(visible);
                break;
            case ZOOM:
                mLandscapeLayout.setZoomVisibility(visible);
                mPortraitLayout.setZoomVisibility(visible);
                break;
            case GAMUT_GAMMA:
                mLandscapeLayout.setGamutGammaMenuVisible(visible);
                mPortraitLayout.setGamutGammaMenuVisible(visible);
                break;
        }
    }

    /**
     * WB, WB_TINT and WB_TEMP all map to WB. Any type not listed is logged and yields NONE.
     */
    private FunctionType functionOf(UpdateType type) {
        // NONE stays the result for unmapped types and is passed on as is to requestFunctionValue
        // by both callers.
        FunctionType function = FunctionType.NONE;
        switch (type) {
            case WB:
            case WB_TINT:
            case WB_TEMP:
                function = FunctionType.WB;
                break;
            case ND:
                function = FunctionType.ND;
                break;
            case IRIS:
                function = FunctionType.IRIS;
                break;
            case GAIN:
                function = FunctionType.GAIN;
                break;
            case SHUTTER:
                function = FunctionType.SHUTTER;
                break;
            case GAMUT_GAMMA:
                function = FunctionType.GAMUT_GAMMA;
                break;
            case FOCUS:
                function = FunctionType.FOCUS;
                break;
            case ZOOM:
                function = FunctionType.ZOOM;
                break;
            default:
                LOG.error(" update Type none");
                break;
        }

        return function;
    }

    public void toggleScreenSize() {

        // The current constraints are copied so that only the screen's bottom, start and end edges
        // change when the set is applied.
        ConstraintSet set = new ConstraintSet();
        set.clone(mRootView);

        // When not selected, the screen is enlarged to fill the space between the left and right
        // dummy views and above the bottom dummy. When already selected, it is returned to the
        // parent's sides and the bottom dummy's bottom edge. The selected flag flips each call.
        if (!mScreen.isSelected()) {
            set.connect(R.id.monitor2_main_screen, ConstraintSet.BOTTOM, R.id.monitor2_main_bottom_dummy, ConstraintSet.TOP);
            set.connect(R.id.monitor2_main_screen, ConstraintSet.START, R.id.monitor2_main_left_dummy, ConstraintSet.END);
            set.connect(R.id.monitor2_main_screen, ConstraintSet.END, R.id.monitor2_main_right_dummy, ConstraintSet.START);
            mScreen.setSelected(true);
        } else {
            set.connect(R.id.monitor2_main_screen, ConstraintSet.BOTTOM, R.id.monitor2_main_bottom_dummy, ConstraintSet.BOTTOM);
            // Zero is ConstraintSet.PARENT_ID, so these edges attach to the root layout itself.
            set.connect(R.id.monitor2_main_screen, ConstraintSet.START, 0, ConstraintSet.START);
            set.connect(R.id.monitor2_main_screen, ConstraintSet.END, 0, ConstraintSet.END);
            mScreen.setSelected(false);
        }
        set.applyTo(mRootView);

    }

    @Override
    public void onValueUpdateRequested(UpdateType type) {
        // Skipped while the user is changing this type, so the value shown in the control is not
        // replaced mid-change. The unboxing is safe because the constructor filled every
        // UpdateType.
        if (!(pendingFlags.get(type))) {
            FunctionType function = functionOf(type);
            callback.requestFunctionValue(function);
        }

    }

    @Override
    public void onValueChanging(UpdateType type) {
        // Each change event restarts the one-second quiet period for its type.
        scheduleReset(type);
    }

    @Override
    public void onNdFilterItemSelected(NdFilterValue.Item whiteBalance) {
        callback.onNdFilterItemSelected(whiteBalance);
    }

    @Override
    public void onPortraitChanged(boolean isPortrait) {
        callback.onPortraitChanged(isPortrait);
    }

    @Override
    public void onFunctionKeySelected(DataCode dataCode, boolean isPortrait) {
        callback.onFunctionKeySelected(dataCode, isPortrait);
    }

    @Override
    public void onGammaMenuSelected(GammaValue.Selection select, int menuIndex) {
        callback.onGammaMenuSelected(select, menuIndex);
    }

    @Override
    public void onMenuPageChanged(boolean isPortrait, int i) {
        callback.onMenuPageChanged(isPortrait, i);
    }

    @Override
    public void onIrisItemSelected(IrisValue.Item value) {
        callback.onIrisItemSelected(value);
    }

    @Override
    public void onValueChanged(DataCode dataCode, String value, ChangeEvent event) {
        callback.onValueChanged(dataCode, value, event);
    }

    @Override
    public void onValueChanged(DataCode dataCode, int value, ChangeEvent event) {
        callback.onValueChanged(dataCode, value, event);
    }

    @Override
    public void onValueReset(DataCode dataCode) {
        callback.onValueReset(dataCode);
    }

    @Override
    public void onZoomValueChanged(double value) {
        callback.onZoomValueChanged(value);
    }

    @Override
    public void onGainItemSelected(GainValue.Item value, boolean isPortrait, int i) {
        callback.onGainItemSelected(value, isPortrait, i);
    }

    @Override
    public void onGainSettingSelected(GainValue.Setting dataCode) {
        callback.onGainSettingSelected(dataCode);
    }

    @Override
    public void onGainStateChanged(GainValue gain, boolean state) {
        mLandscapeLayout.setGainState(gain, state);
        mPortraitLayout.setGainState(gain, state);
    }

    @Override
    public void onGamutSelected(GammaValue gamma, GammaValue.Gamut gamut) {
        mLandscapeLayout.updateGamma(gamma, gamut);
        mPortraitLayout.updateGamma(gamma, gamut);
    }

    @Override
    public void onGammaCurveSelected(GammaValue gamma, GammaValue.Curve curve) {
        mLandscapeLayout.updateGamma(gamma, curve);
        mPortraitLayout.updateGamma(gamma, curve);
    }

    @Override
    public void onGammaSettingsChanged(GammaValue gamma, GammaValue.Mode mode, GammaValue.Gamut gamut,
            GammaValue.Curve curve, GammaValue.Selection select) {
        mLandscapeLayout.updateGamma(gamma, mode, gamut, curve, select);
        mPortraitLayout.updateGamma(gamma, mode, gamut, curve, select);
    }

    @Override
    public void onFocusItemSelected(FocusValue.Item value) {
        callback.onFocusItemSelected(value);
    }

    @Override
    public void onWhiteBalanceItemSelected(WhiteBalanceValue.Item value) {
        callback.onWhiteBalanceItemSelected(value);
    }

    @Override
    public void onShutterItemSelected(ShutterValue.Item value) {
        callback.onShutterItemSelected(value);
    }

    @Override
    public void onShutterItemSelected(ShutterValue.Item value, int i) {
        callback.onShutterItemSelected(value, i);
    }

    @Override
    public void onShutterItemSelected(ShutterValue.Item value, double d) {
        callback.onShutterItemSelected(value, d);
    }

    @Override
    public void onValueReceived(UpdateType type, FunctionValue value) {
        // Values arriving here are written with pending false. The value must be of the class
        // matching the type, or the cast throws ClassCastException.
        switch (type) {
            case WB:
            case WB_TINT:
            case WB_TEMP: {
                WhiteBalanceValue whiteBalance = (WhiteBalanceValue) value;
                mLandscapeLayout.setWhiteBalance(whiteBalance);
                mPortraitLayout.setWhiteBalance(whiteBalance);
                mLandscapeLayout.updateMenu(whiteBalance, false);
                mPortraitLayout.updateMenu(whiteBalance, false);
                break;
            }
            case ND: {
                NdFilterValue nd = (NdFilterValue) value;
                mLandscapeLayout.setValue(nd, false);
                mPortraitLayout.setValue(nd, false);
                mLandscapeLayout.updateMenu(nd, false);
                mPortraitLayout.updateMenu(nd, false);
                break;
            }
            case IRIS: {
                IrisValue iris = (IrisValue) value;
                mLandscapeLayout.setValue(iris, false);
                mPortraitLayout.setValue(iris, false);
                mLandscapeLayout.updateMenu(iris, false);
                mPortraitLayout.updateMenu(iris, false);
                break;
            }
            // For gain and gamut/gamma only the menus are refreshed here; their main value
            // displays are left alone.
            case GAIN: {
                GainValue gain = (GainValue) value;
                mLandscapeLayout.updateMenu(gain, false);
                mPortraitLayout.updateMenu(gain, false);
                break;
            }
            case SHUTTER: {
                ShutterValue shutter = (ShutterValue) value;
                mLandscapeLayout.setValue(shutter, false);
                mPortraitLayout.setValue(shutter, false);
                mLandscapeLayout.updateMenu(shutter, false);
                mPortraitLayout.updateMenu(shutter, false);
                break;
            }
            case GAMUT_GAMMA: {
                GammaValue gamma = (GammaValue) value;
                mLandscapeLayout.updateMenu(gamma, false);
                mPortraitLayout.updateMenu(gamma, false);
                break;
            }
            case FOCUS: {
                FocusValue focus = (FocusValue) value;
                mLandscapeLayout.setValue(focus, false);
                mPortraitLayout.setValue(focus, false);
                mLandscapeLayout.updateMenu(focus, false);
                mPortraitLayout.updateMenu(focus, false);
                break;
            }
            // ZOOM and any other type are ignored here; zoom values reach the layouts through
            // setZoom.
            default:
                break;
        }
    }

    @Override
    public void onAssignClicked() {
        callback.onAssignRequested();
    }

    @Override
    public void onHomeClicked() {
        callback.onHomeRequested();
    }

    @Override
    public void onRecordClicked() {
        callback.onRecordRequested();
    }

    @Override
    public void onMenuClicked() {
        callback.onMenuRequested();
    }

    @Override
    public void onInfoClicked() {
        callback.onInfoRequested();
    }

    @Override
    public void onBackClicked() {
        callback.onBackClicked();
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.debug("Monitor2 Controller onResume");
        // The debug setting is read again on every resume, so a change made while paused takes
        // effect here.
        debugInfoEnabled = DebugSettings.isDebugInfoEnabled();
        mDebugInfoDisplay.setVisibility(debugInfoEnabled ? View.VISIBLE : View.GONE);
        mScreen.resume();
    }

    @Override
    public void onStop() {
        LOG.debug("Monitor2 Controller onStop");
        // The screen is stopped before the base class stops.
        mScreen.stop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        LOG.debug("Monitor2 Controller onDestroy");
        // Besides releasing the screen, every scheduled Timer is cancelled so no further value
        // requests are made; null entries are types that were never scheduled.
        mScreen.release();
        for (Timer timer : timers.values()) {
            if (timer != null) {
                timer.cancel();
            }
        }
        super.onDestroy();
    }

    /**
     * Written in onResume and onPause, and read in onDebugInfo to decide whether debug text is
     * shown.
     */
    private boolean debugInfoEnabled = false;

    @Override
    public void onPause() {
        LOG.debug("Monitor2 Controller onPause");
        // Cleared on pause, so debug text arriving while paused is dropped until onResume reads
        // the setting again.
        debugInfoEnabled = false;
        mScreen.pause();
        super.onPause();
    }

    @Override
    public void onFunctionKeyHeld(DataCode functionKey, boolean focus) {
        callback.onFunctionKeyHeld(functionKey, focus);
    }

    @Override
    public void onThumbnailClicked() {
        callback.onThumbnailRequested();
    }

    @Override
    public void onCloseClicked() {
        callback.onCloseClicked();
    }

    @Override
    public void onSettingsClicked() {
        callback.onSettingsRequested();
    }

    @Override
    public void onDebugInfo(String info) {
        if (debugInfoEnabled) {
            // The text is set through handler, on the thread whose Looper was current when the
            // controller was constructed.
            handler.post(() -> mDebugInfoDisplay.setText(info));
        }
    }

    @Override
    public void onKeyInput(String keyCode) {
        callback.onKeyInput(keyCode);
    }

    public void setWhiteBalance(WhiteBalanceValue whiteBalance) {
        // The white balance display is always updated. The menu is refreshed only when white
        // balance is the open function.
        mLandscapeLayout.setWhiteBalance(whiteBalance);
        mPortraitLayout.setWhiteBalance(whiteBalance);

        if (currentFunction != FunctionType.WB) {
            return;
        }

        // Only the WB pending flag is consulted here, not the WB_TINT or WB_TEMP flags.
        mLandscapeLayout.updateMenu(whiteBalance, pendingFlags.get(UpdateType.WB));
        mPortraitLayout.updateMenu(whiteBalance, pendingFlags.get(UpdateType.WB));

        // Once the value is unavailable, currentFunction becomes NONE, so later white balance
        // updates stop refreshing the menu.
        if (!whiteBalance.isAvailable()) {
            currentFunction = FunctionType.NONE;
        }
    }

    public void setNdFilter(NdFilterValue nd) {
        // The pending flag tells the layouts that the user is mid-change, so they can treat this
        // incoming value accordingly.
        mLandscapeLayout.setValue(nd, pendingFlags.get(UpdateType.ND));
        mPortraitLayout.setValue(nd, pendingFlags.get(UpdateType.ND));

        if (currentFunction != FunctionType.ND) {
            return;
        }

        mLandscapeLayout.updateMenu(nd, pendingFlags.get(UpdateType.ND));
        mPortraitLayout.updateMenu(nd, pendingFlags.get(UpdateType.ND));

        if (!nd.isAvailable()) {
            currentFunction = FunctionType.NONE;
        }
    }

    /**
     * Zoom passes no pending flag and never resets currentFunction, whatever the zoom value holds.
     */
    public void setZoom(ZoomValue zoom) {
        mLandscapeLayout.setZoom(zoom);
        mPortraitLayout.setZoom(zoom);

        if (currentFunction != FunctionType.ZOOM) {
            return;
        }

        mLandscapeLayout.updateMenu(zoom);
        mPortraitLayout.updateMenu(zoom);
    }

    public void setIris(IrisValue iris) {
        mLandscapeLayout.setValue(iris, pendingFlags.get(UpdateType.IRIS));
        mPortraitLayout.setValue(iris, pendingFlags.get(UpdateType.IRIS));

        if (currentFunction != FunctionType.IRIS) {
            return;
        }

        mLandscapeLayout.updateMenu(iris, pendingFlags.get(UpdateType.IRIS));
        mPortraitLayout.updateMenu(iris, pendingFlags.get(UpdateType.IRIS));

        if (!iris.isAvailable()) {
            currentFunction = FunctionType.NONE;
        }
    }

    public void setFocus(FocusValue focus) {
        mLandscapeLayout.setValue(focus, pendingFlags.get(UpdateType.FOCUS));
        mPortraitLayout.setValue(focus, pendingFlags.get(UpdateType.FOCUS));

        if (currentFunction != FunctionType.FOCUS) {
            return;
        }

        mLandscapeLayout.updateMenu(focus, pendingFlags.get(UpdateType.FOCUS));
        mPortraitLayout.updateMenu(focus, pendingFlags.get(UpdateType.FOCUS));

        if (!focus.isAvailable()) {
            currentFunction = FunctionType.NONE;
        }
    }

    public void setShutter(ShutterValue shutter) {
        mLandscapeLayout.setValue(shutter, pendingFlags.get(UpdateType.SHUTTER));
        mPortraitLayout.setValue(shutter, pendingFlags.get(UpdateType.SHUTTER));

        if (currentFunction != FunctionType.SHUTTER) {
            return;
        }

        mLandscapeLayout.updateMenu(shutter, pendingFlags.get(UpdateType.SHUTTER));
        mPortraitLayout.updateMenu(shutter, pendingFlags.get(UpdateType.SHUTTER));

        if (!shutter.isAvailable()) {
            currentFunction = FunctionType.NONE;
        }
    }

    public void setGain(GainValue gain) {
        // Same pattern as setIris: display first, then the menu only when gain is open, then NONE
        // if unavailable.
        mLandscapeLayout.setValue(gain, pendingFlags.get(UpdateType.GAIN));
        mPortraitLayout.setValue(gain, pendingFlags.get(UpdateType.GAIN));

        if (currentFunction != FunctionType.GAIN) {
            return;
        }

        mLandscapeLayout.updateMenu(gain, pendingFlags.get(UpdateType.GAIN));
        mPortraitLayout.updateMenu(gain, pendingFlags.get(UpdateType.GAIN));

        if (!gain.isAvailable()) {
            currentFunction = FunctionType.NONE;
        }
    }

    public void setGamma(GammaValue gamma) {
        mLandscapeLayout.setGamma(gamma);
        mPortraitLayout.setGamma(gamma);

        if (currentFunction != FunctionType.GAMUT_GAMMA) {
            return;
        }

        mLandscapeLayout.updateMenu(gamma, pendingFlags.get(UpdateType.GAMUT_GAMMA));
        mPortraitLayout.updateMenu(gamma, pendingFlags.get(UpdateType.GAMUT_GAMMA));

        // Gamma availability is judged by isMenuAvailable, unlike the isAvailable check the other
        // setters use.
        if (!gamma.isMenuAvailable()) {
            currentFunction = FunctionType.NONE;
        }
    }

    public void setAccessory(DataCode key, Accessory accessory) {
        mLandscapeLayout.setAccessory(key, accessory);
        mPortraitLayout.setAccessory(key, accessory);
    }

    public void setVolumeKeyStatus(boolean status, boolean volumeKeyStatus) {
        mLandscapeLayout.setVolumeKeyStatus(status, volumeKeyStatus);
        mPortraitLayout.setVolumeKeyStatus(status, volumeKeyStatus);
    }

    public void setMediaStatus(List<MediaInfo> mediaInfoList) {
        mLandscapeLayout.setMediaStatus(mediaInfoList);
        mPortraitLayout.setMediaStatus(mediaInfoList);
    }

    public void updateInfoStatus(DeviceInfo info, InfoKey key) {
        // Any exception from the listener or the screen refresh is caught and logged with a fixed
        // message, so the caller never sees it.
        try {
            if (listener != null) {
                listener.onInfoStatusChanged(info, key);
            }
            if (mScreen != null) {
                mScreen.refresh();
            }
        } catch (Exception e) {
            LOG.error("info status update error");
        }
    }

    public void setModelName(String modelName, boolean sizeNormal) {
        mHeaderLayout.setModelName(modelName, sizeNormal);
    }

    public void setTimeCodeSource(TimeCodeSource timeCodeGetter) {
        mScreen.setTimeCodeSource(timeCodeGetter);
        // Each time code the screen reports is shown in the header.
        mScreen.setTimeCodeChangeListener(timeCode -> {
            mHeaderLayout.setTimeCode(timeCode);
        });
    }

    public void setAvailableFunction(Map ffunctionList) {
        // The map is handed unchanged to both layouts.
        mLandscapeLayout.setAvailableFunction(ffunctionList);
        mPortraitLayout.setAvailableFunction(ffunctionList);
    }

    public void setDisplaySize(Point v) {
        mLandscapeLayout.setDisplaySize(v);
        mPortraitLayout.setDisplaySize(v);
    }

    public void setOrientation(boolean isPortrait, WhiteBalanceValue whiteBalance) {

        // Both layouts are told the orientation, along with an optional white balance value; the
        // constructor passes null.
        mLandscapeLayout.setOrientation(isPortrait, whiteBalance);
        mPortraitLayout.setOrientation(isPortrait, whiteBalance);
        mHeaderLayout.setPortrait(isPortrait);
        // The header height comes from the portrait or landscape dimension resource and is written
        // straight into its layout params.
        int headerHeight = isPortrait
                ? getContext().getResources().getDimensionPixelSize(R.dimen.monitor2_header_portrait_height)
                : getContext().getResources().getDimensionPixelSize(R.dimen.monitor2_header_landscape_height);
        mHeaderLayout.getLayoutParams().height = headerHeight;

        ConstraintSet constraint = new ConstraintSet();
        constraint.clone(mRootView);
        // In portrait, the screen's bottom constraint is removed and its sides attach to the
        // parent. The lock view starts at the top of the parent, and the debug text sits at the
        // screen's bottom.
        if (isPortrait) {
            constraint.clear(R.id.monitor2_main_screen, ConstraintSet.BOTTOM);
            constraint.connect(R.id.monitor2_main_screen, ConstraintSet.START, 0, ConstraintSet.START);
            constraint.connect(R.id.monitor2_main_screen, ConstraintSet.END, 0, ConstraintSet.END);
            constraint.connect(R.id.monitor2_main_lock_view, ConstraintSet.TOP, 0, ConstraintSet.TOP);
            constraint.connect(mDebugInfoDisplay.getId(), ConstraintSet.BOTTOM, mScreen.getId(), ConstraintSet.BOTTOM);
            // Clearing selection means a later toggleScreenSize starts from the enlarging branch.
            mScreen.setSelected(false);
        } else {
            // In landscape, the screen reaches the parent's bottom, the lock view starts below the
            // header, and the debug text sits above the bottom dummy.
            constraint.connect(R.id.monitor2_main_screen, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
            constraint.connect(R.id.monitor2_main_lock_view, ConstraintSet.TOP, R.id.monitor2_main_header, ConstraintSet.BOTTOM);
            constraint.connect(mDebugInfoDisplay.getId(), ConstraintSet.BOTTOM, R.id.monitor2_main_bottom_dummy, ConstraintSet.TOP);
        }
        constraint.applyTo(mRootView);

        // The divider between title and content is shown only in portrait.
        mDividerView.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
    }

    /**
     * Acts only when the changed function is the one currently open. For most types it hides that
     * panel and clears selection in both layouts, whatever available says, and leaves
     * currentFunction unchanged.
     */
    public void onFunctionAvailabilityChanged(FunctionType function, boolean available) {

        switch (function) {
            case WB:
                if (currentFunction == FunctionType.WB) {
                    mLandscapeLayout.setWhiteBalanceVisibility(false);
                    mPortraitLayout.setWhiteBalanceVisibility(false);
                    mLandscapeLayout.clearFunctionSelection();
                    mPortraitLayout.clearFunctionSelection();
                }
                break;
            case ND:
                if (currentFunction == FunctionType.ND) {
                    mLandscapeLayout.setNDFilterVisibility(false);
                    mPortraitLayout.setNDFilterVisibility(false);
                    mLandscapeLayout.clearFunctionSelection();
                    mPortraitLayout.clearFunctionSelection();
                }
                break;
            case IRIS:
                if (currentFunction == FunctionType.IRIS) {
                    mLandscapeLayout.setIrisVisibility(false);
                    mPortraitLayout.setIrisVisibility(false);
                    mLandscapeLayout.clearFunctionSelection();
                    mPortraitLayout.clearFunctionSelection();
                }
                break;
            case GAIN:
                if (currentFunction == FunctionType.GAIN) {
                    // Gain that is still available keeps its menu open and just refreshes it; the
                    // return skips closing the panel.
                    if (available) {
                        mLandscapeLayout.updateGainMenu();
                        mPortraitLayout.updateGainMenu();
                        return;
                    }
                    mLandscapeLayout.setGainVisibility(false);
                    mPortraitLayout.setGainVisibility(false);
                    mLandscapeLayout.clearFunctionSelection();
                    mPortraitLayout.clearFunctionSelection();
                }
                break;
            case SHUTTER:
                if (currentFunction == FunctionType.SHUTTER) {
                    mLandscapeLayout.setShutterVisibility(false);
                    mPortraitLayout.setShutterVisibility(false);
                    mLandscapeLayout.clearFunctionSelection();
                    mPortraitLayout.clearFunctionSelection();
                }
                break;
            case FOCUS:
                if (currentFunction == FunctionType.FOCUS) {
                    mLandscapeLayout.setFocusVisibility(false);
                    mPortraitLayout.setFocusVisibility(false);
                    mLandscapeLayout.clearFunctionSelection();
                    mPortraitLayout.clearFunctionSelection();
                }
                break;
            case ZOOM:
                if (currentFunction == FunctionType.ZOOM) {
                    mLandscapeLayout.setZoomVisibility(false);
                    mPortraitLayout.setZoomVisibility(false);
                    mLandscapeLayout.clearFunctionSelection();
                    mPortraitLayout.clearFunctionSelection();
                }
                break;
            case GAMUT_GAMMA:
                if (currentFunction == FunctionType.GAMUT_GAMMA) {
                    // Same as gain: an available gamut/gamma refreshes its menu, and an
                    // unavailable one has its menu hidden and selection cleared.
                    if (available) {
                        mLandscapeLayout.updateGamutGammaMenu();
                        mPortraitLayout.updateGamutGammaMenu();
                        return;
                    }
                    mLandscapeLayout.setGamutGammaMenuVisible(false);
                    mPortraitLayout.setGamutGammaMenuVisible(false);
                    mLandscapeLayout.clearFunctionSelection();
                    mPortraitLayout.clearFunctionSelection();
                }
                break;
            default:
                break;
        }
    }

    public void setDefaultMode() {
        // Only default mode forgets the open function; the camera control and assign setters below
        // keep currentFunction.
        currentFunction = FunctionType.NONE;
        mLandscapeLayout.showDefaultMode();
        mPortraitLayout.showDefaultMode();
    }

    public void setCameraControlMode() {
        mLandscapeLayout.showCameraControlMode();
        mPortraitLayout.showCameraControlMode();
    }

    public void setAssignMode() {
        mLandscapeLayout.showAssignMode();
        mPortraitLayout.showAssignMode();
    }

    public boolean handleBack() {
        // Both layouts are always asked, so the non-short-circuit operators are kept.
        boolean result = mLandscapeLayout.handleBack() & mPortraitLayout.handleBack();

        // currentFunction is reset only when neither layout still has a function open. The
        // returned result is true only when both handleBack calls returned true.
        if (!mLandscapeLayout.isFunctionOpen() & !mPortraitLayout.isFunctionOpen()) {
            currentFunction = FunctionType.NONE;
        }

        return result;
    }

    public void resetFunctions() {
        // The open function is forgotten before both layouts reset their functions.
        currentFunction = FunctionType.NONE;
        mLandscapeLayout.resetFunctions();
        mPortraitLayout.resetFunctions();
    }
}
