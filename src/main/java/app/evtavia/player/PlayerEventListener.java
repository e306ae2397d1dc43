/*
 * Declares callbacks an implementer receives for playback transport, recording, zoom and magnify,
 * assignable buttons, pickers, and camera parameters (white balance, focus, gain, gamma and looks,
 * iris, ND filter and shutter). Values arrive as raw numbers, booleans, enums from the camera
 * parameter classes, Side for picker and magnify events, or AssignableButton with AssignState for
 * assignments. No method has a default body, so every implementer must supply all of them, even as
 * empty methods.
 */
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

public interface PlayerEventListener {

    void onPlaybackForward();

    void setZoomValue(double value);

    void moveTo(double first, double second);

    void setMagnify(int first, int second, Side side);

    void setAfSubjShiftSens(long value);

    void setMagnifyPosition(long value, int index);

    void onAssignSelect(AssignableButton button);

    void setAssignIndex(AssignableButton button, int index, AssignState state);

    void setAssignValue(AssignableButton button, String label, AssignState state);

    void onAssignButtonStateChange(AssignableButton button, boolean enabled);

    void onWbChange(WhiteBalanceData.WhiteBalanceMode mode);

    void onFocusModeValue(FocusData.FocusMode mode);

    /**
     * Gain changes carry the exposure type and the setting key together with the value.
     */
    void onGainValueChange(GainData.ExposureType type, CameraSettingKey key, int value);

    void onGainModeChange(GainData.GainMode mode);

    void onMlutIndexChange(GammaData.BaseLookCategory category, int value);

    void onIrisModeChange(IrisData.IrisMode mode);

    /**
     * Generic entry taking a parameter group and its BaseData, alongside the typed per-parameter
     * methods.
     */
    void handleParam(ParameterGroup group, BaseData data);

    void onPickerSelect(Side side);

    void onPickerValue(Side side, long value);

    void applyUpdate(ControlCategory category);

    void onNdModeValue(NdFilterData.NdMode mode);

    void onShutterModeChange(ShutterData.ShutterMode mode);

    /**
     * The shutter mode accompanies both the angle (double) and value (int) variants.
     */
    void onShutterAngleChange(ShutterData.ShutterMode mode, double value);

    void onShutterValueChange(ShutterData.ShutterMode mode, int value);

    void onButtonClick(String value);

    void setShutterUpdate(boolean value);

    void stepIrisValue(boolean up, int index);

    /**
     * Passes the IrisData object itself together with the flag.
     */
    void onIrisSwitch(boolean value, IrisData data);

    void setPositionValue(double value);

    void selectSceneFile(int value);

    void setAfTransitionSpeed(long value);

    void onAssignChange(AssignableButton button, boolean enabled);

    void onPickerDeselect(Side side);

    void onPickerValueEnd(Side side, long value);

    void setRecLock(boolean value);

    void executeAwb();

    void setWbTemperature(double value);

    void selectUser3dLut(int value);

    void setFocusPosition(long value);

    void setFocusUpdate(boolean value);

    void setWbTint(double value);

    void selectGammaType(int value);

    void setIrisPosition(long value);

    void setTouchEnabled(boolean value);

    void setIrisIndex(int value);

    void setNdIndex(int value);

    void setWbUpdate(boolean value);

    void selectPresetLook(int value);

    void setNdUpdate(boolean value);

    void selectPresetLut(int value);

    void setNdClear(boolean clear);

    void setWbTintStep(boolean up);

    void onPlaybackStop();

    void selectStdGamma(int value);

    void setGamutGammaUpdate(boolean value);

    void selectHyperGamma(int value);

    void setGainUpdate(boolean value);

    void selectUserLook(int value);

    void setIrisUpdate(boolean value);

    void onPlaybackPlay();

    void setWbTemperatureStep(boolean value);

    void onPlaybackRewind();

    void setShutterEcsStep(boolean up);

    void showBarAssignDialog();

    void onPlaybackRecReview();

    void onPlaybackPrevious();

    void onPlaybackNext();

    void toggleRecording();

    void onReset();

    void stopFunction();

    void stopMagnify();
}
