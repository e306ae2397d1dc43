/*
 * Declares the commands a camera-control layout accepts. Setters change camera modes and values
 * (white balance, iris, ND, focus, shutter, gain, gamma and looks). Some calls open option views
 * and are handed the current data object. Others add or remove panels, rows and tiles, and the
 * rest are playback requests. Every method returns void and declares no checked exception, so a
 * caller learns nothing about the outcome from the call itself. Many signatures match those in
 * sibling interfaces of this package, so one class can implement several of them at once.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks;

import camera.monitor.status.AssignState;
import camera.monitor.status.AssignableButton;
import app.camera.params.BaseData;
import app.camera.params.CameraSettingKey;
import app.camera.params.ControlItem;
import app.camera.params.FocusData;
import app.camera.params.FocusKind;
import app.camera.params.GainData;
import app.camera.params.GammaData;
import app.camera.params.IrisData;
import app.camera.params.Monitor2BarInfo;
import app.camera.params.NdFilterData;
import app.camera.params.ShutterData;
import app.camera.params.Side;
import app.camera.params.WhiteBalanceData;

public interface LayoutController {
    void setWhiteBalanceMode(WhiteBalanceData.WhiteBalanceMode mode);

    void setIrisMode(IrisData.IrisMode mode);

    void setNdMode(NdFilterData.NdMode mode);

    void setFocusMode(FocusData.FocusMode mode);

    void setShutterMode(ShutterData.ShutterMode mode);

    void setGainMode(GainData.GainMode mode);

    void setBaseLookCategory(GammaData.BaseLookCategory category, int index);

    void requestPlaybackRecReview();

    void showAutoIrisOptions(IrisData irisData);

    void attachCard(boolean flag, IrisData irisData);

    void showFocusAreaOptions(FocusData focusData);

    void showFaceEyeAfOptions(FocusData focusData);

    void removePanel(ControlItem panel);

    void addPanel(ControlItem panel);

    void attachPanel(ControlItem panel, BaseData controlData);

    void showNdOptions(NdFilterData ndFilterData);

    void showNdModeOptions(NdFilterData ndFilterData);

    void showAutoNdOptions(NdFilterData ndFilterData);

    void requestPlaybackStop();

    void selectHyperGamma(int index);

    void setNdIndex(int index);

    void setIrisIndex(int index);

    void selectPresetLut(int index);

    /**
     * Same signature as ToggleStateListener.setShutterUpdate; the other boolean Update setters
     * here match that interface too, so one method in a class implementing both serves both.
     */
    void setShutterUpdate(boolean flag);

    /**
     * The step variants take only a direction flag, while setWbTemperature takes an absolute
     * double; the interface fixes no step size or range for either.
     */
    void setWbTemperatureStep(boolean up);

    /**
     * Takes a raw long, unlike PlaybackController.selectAfTransitionSpeed, which takes an int
     * index; no range is declared.
     */
    void setAfTransitionSpeed(long speed);

    void selectPresetLook(int index);

    void setTextSink(FocusKind mode);

    void setWbTemperature(double value);

    void setNdUpdate(boolean flag);

    void setSelectable(boolean flag);

    void setFocusUpdate(boolean flag);

    void setIrisUpdate(boolean flag);

    void setWbTintStep(boolean up);

    void setWbUpdate(boolean flag);

    void setZoomValue(double value);

    void selectSceneFile(int number);

    void selectUser3dLut(int index);

    void setNdClear(boolean clear);

    void setZoomUpdate(boolean flag);

    void setGainUpdate(boolean flag);

    /**
     * Keyed by shutter mode; setSection at the same key takes an int index instead of a double
     * weight.
     */
    void setSectionWeight(ShutterData.ShutterMode type, double weight);

    /**
     * Same Side-based shape as PlaybackController.addItem; the Delayed variants add a long delay
     * whose unit is not fixed here.
     */
    void addRow(app.camera.params.Side side);

    void addRowDelayed(app.camera.params.Side side, long delay);

    void removeRow(app.camera.params.Side side);

    void removeRowDelayed(app.camera.params.Side side, long delay);

    void clearAll();

    /**
     * Matches EntryStateListener.setEntryState, so one method can serve both interfaces.
     */
    void setEntryState(AssignableButton buttonType, boolean checked);

    /**
     * Identical in signature to PlaybackController.updateRange; nothing declares whether end is
     * inclusive or that start must not exceed end.
     */
    void updateRange(int start, int end, Monitor2BarInfo.AdvancedControlType streamType);

    /**
     * Also declared with this signature in PlaybackController, ToggleStateListener and
     * MediaControls.
     */
    void toggleRecording();

    void requestPlaybackPrevious();

    void showBarAssignDialog();

    void requestPlaybackNext();

    void hideAll();

    void selectGammaType(int index);

    void selectStdGamma(int index);

    void requestPlaybackRewind();

    void setShutterEcsStep(boolean up);

    void setGamutGammaUpdate(boolean flag);

    void setOpen(boolean flag);

    void setSection(ShutterData.ShutterMode type, int index);

    void stepIrisValue(boolean up, int index);

    void requestPlaybackForward();

    void setFocusValue(double value);

    void selectUserLook(int index);

    void executeAwb();

    void setWbTint(double value);

    void bindModel(GainData gainData, CameraSettingKey defMode);

    void bindSlot(GammaData gammaData, GammaData.GammaType gammaType);

    void bindSlot(GammaData gammaData, GammaData.MlutCategory cinematoneView);

    void bindSlot(GammaData gammaData, GammaData.ShootingMode shootingMode, GammaData.GammaType gammaType, GammaData.MlutCategory category, GammaData.BaseLookCategory baseLookCategory);

    void goHome();

    void closeAll();

    void requestPlaybackPlay();

    void setTileState(AssignableButton buttonType, boolean checked);

    void attachBadge(AssignableButton buttonType);

    void bindItem(GainData.ExposureType type, CameraSettingKey defMode, int mode);

    void showAfAssistOptions(FocusData focusData);

    void showFocusModeOptions(FocusData focusData);

    void addTileItem(AssignableButton buttonType, String label, AssignState assignState);

    void showTouchFunctionOptions(FocusData focusData);

    void setAfSubjShiftSens(long value);

    void setTileAt(AssignableButton buttonType, int index, AssignState assignState);

    void showMapTile(int column, int row, Monitor2BarInfo.AdvancedControlType streamType, boolean add);

    void showMapPage(int page, Monitor2BarInfo.AdvancedControlType streamType, boolean add);
}
