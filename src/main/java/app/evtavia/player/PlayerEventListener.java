package app.evtavia.player;

import app.camera.params.BaseData;
import app.camera.params.CameraSettingKey;
import app.camera.params.ControlCategory;
import app.camera.params.FocusData;
import app.camera.params.GainData;
import app.camera.params.GammaData;
import app.camera.params.IrisData;
import app.camera.params.NdFilterData;
import app.camera.params.ParameterGroup;
import app.camera.params.ShutterData;
import app.camera.params.Side;
import app.camera.params.WhiteBalanceData;
import camera.monitor.status.AssignState;
import camera.monitor.status.AssignableButton;

/**
 * Listener for player-side events. Every method is abstract, so an implementer must supply all of
 * them, including the ones it ignores.
 */
public interface PlayerEventListener {

    void onRefreshRequested();

    void onValueChanged(double value);

    /**
     * Two int arguments, as in onValueChanged(1, 2), resolve to the (long, int) overload, not this
     * one, because that overload is the more specific widening.
     */
    void onValueChanged(double first, double second);

    void onSideChanged(int first, int second, Side side);

    /**
     * A single int argument widens to long in preference to double, so onValueChanged(3) lands
     * here rather than in the double overload.
     */
    void onValueChanged(long value);

    void onValueChanged(long value, int index);

    void onAssignableButtonChanged(AssignableButton button);

    void onAssignableButtonChanged(AssignableButton button, int index, AssignState state);

    void onAssignableButtonChanged(AssignableButton button, String label, AssignState state);

    void onAssignableButtonChanged(AssignableButton button, boolean enabled);

    void onWhiteBalanceModeChanged(WhiteBalanceData.WhiteBalanceMode mode);

    void onFocusModeChanged(FocusData.FocusMode mode);

    void onExposureChanged(GainData.ExposureType type, CameraSettingKey key, int value);

    void onGainModeChanged(GainData.GainMode mode);

    void onBaseLookChanged(GammaData.BaseLookCategory category, int value);

    void onIrisModeChanged(IrisData.IrisMode mode);

    void onParameterChanged(ParameterGroup group, BaseData data);

    void onSideChanged(Side side);

    void onSideChanged(Side side, long value);

    void onControlCategoryChanged(ControlCategory category);

    void onNdModeChanged(NdFilterData.NdMode mode);

    void onShutterModeChanged(ShutterData.ShutterMode mode);

    /**
     * onShutterModeChanged(mode, 5L) resolves here because long widens to double. An int such as 5
     * resolves to the int overload below.
     */
    void onShutterModeChanged(ShutterData.ShutterMode mode, double value);

    void onShutterModeChanged(ShutterData.ShutterMode mode, int value);

    void onValueChanged(String value);

    void onValueChanged(boolean value);

    void onValueChanged(boolean value, int index);

    void onIrisChanged(boolean value, IrisData data);

    /**
     * Unlike onValueChanged, this group has an int overload, so onSettingChanged(3) calls the int
     * version and onSettingChanged(3L) the long one.
     */
    void onSettingChanged(double value);

    void onSettingChanged(int value);

    void onSettingChanged(long value);

    void onAssignableButtonUpdated(AssignableButton button, boolean enabled);

    void onSideUpdated(Side side);

    void onSideUpdated(Side side, long value);

    void onSettingChanged(boolean value);

    void onStatusChanged();

    void onStatusChanged(double value);

    void onStatusChanged(int value);

    void onStatusChanged(long value);

    void onStatusChanged(boolean value);

    void onLevelChanged(double value);

    void onLevelChanged(int value);

    void onLevelChanged(long value);

    void onLevelChanged(boolean value);

    void onIndexChanged(int value);

    void onModeChanged(int value);

    void onModeChanged(boolean value);

    void onPositionChanged(int value);

    void onPositionChanged(boolean value);

    void onStateChanged(int value);

    void onStateChanged(boolean value);

    void onSelectionChanged();

    void onSelectionChanged(int value);

    void onSelectionChanged(boolean value);

    void onOptionChanged(int value);

    void onOptionChanged(boolean value);

    void onRangeChanged(int value);

    void onRangeChanged(boolean value);

    void onDisplayChanged();

    void onDisplayChanged(boolean value);

    void onVisibilityChanged();

    void onVisibilityChanged(boolean value);

    void onStarted();

    void onStopped();

    void onPaused();

    void onResumed();

    void onReset();

    void onCleared();

    void onCompleted();

    void onCancelled();
}
