/*
 * Holds the portrait monitor screen's child panels and turns the overridden camera-state and popup
 * callbacks into changes on them. Children are bound after inflation and given this layout as
 * their listener; most data callbacks then hand a child or a group of children to inherited apply,
 * bind and show helpers, while the rest call a child directly. A single list panel, mListUiLayout,
 * receives the gain, gamma, assign, shutter and ND filter lists, so any flow that hides it hides
 * whichever list it held. Several close methods report whether that list panel was already hidden
 * before they hid it, and return true when they had nothing to close.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.portrait;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import butterknife.BindView;
import butterknife.ButterKnife;

import camera.monitor.status.AssignableButton;
import camera.monitor.status.MonitorStatus;

import app.camera.params.AssignData;
import app.camera.params.CameraSettingKey;
import app.camera.params.ControlCategory;
import app.camera.params.FocusData;
import app.camera.params.FocusKind;
import app.camera.params.GainData;
import app.camera.params.GammaData;
import app.camera.params.IrisData;
import app.camera.params.Monitor2BarAssignData;
import app.camera.params.NdFilterData;
import app.camera.params.ParamKind;
import app.camera.params.ParameterGroup;
import app.camera.params.ShutterData;
import app.camera.params.Side;
import app.camera.params.WhiteBalanceData;
import app.camera.params.ZoomData;

import c.c.b.a.c.d.PreferenceStore;

import com.draratro.promobile.ctbm.common.data.classes.AdvancedFocusAssignType;
import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2AdvancedFocusLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2AssignableLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2CameraControlLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2GainMenuLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2GamutGammaLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2Layout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2ListUILayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2ModeChangeLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2PlayBackLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2SliderLayout;

import java.util.List;
import java.util.Map;

/**
 * Monitor2 portrait layout.
 */

public class Monitor2PortraitLayout extends Monitor2Layout {

  /**
   * Filled by ButterKnife.bind in onFinishInflate and nulled on unbind. Apart from the
   * mAssignLayout check in closeAssignablePopup, the methods below use these fields without a null
   * check.
   */
  @BindView(R.id.monitor2_portrait_list_ui)
  Monitor2ListUILayout mListUiLayout;
  @BindView(R.id.monitor2_portrait_camera_control)
  Monitor2CameraControlLayout mCameraControlLayout;
  @BindView(R.id.monitor2_portrait_mode_change)
  Monitor2ModeChangeLayout mModeChangeLayout;
  @BindView(R.id.monitor2_portrait_rec_status)
  Monitor2RecStatusPortraitLayout mRecStatusLayout;
  @BindView(R.id.monitor2_portrait_slider)
  Monitor2SliderLayout mSliderLayout;
  @BindView(R.id.monitor2_portrait_play_back)
  Monitor2PlayBackLayout mPlayBackLayout;
  @BindView(R.id.monitor2_portrait_assignable)
  Monitor2AssignableLayout mAssignLayout;
  @BindView(R.id.monitor2_portrait_advanced_focus)
  Monitor2AdvancedFocusLayout mAdvancedFocusLayout;
  @BindView(R.id.monitor2_portrait_gamut_gamma)
  Monitor2GamutGammaLayout mGamutGammaLayout;
  @BindView(R.id.monitor2_portrait_gain_menu)
  Monitor2GainMenuLayout mGainMenuLayout;

  static {
    // Static registration for this class.
    org.slf4j.LoggerFactory.getLogger(Monitor2PortraitLayout.class);
  }

  public Monitor2PortraitLayout(Context context) {
    super(context);
  }

  public Monitor2PortraitLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public Monitor2PortraitLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * ButterKnife.bind must come after super.onFinishInflate, when the children exist, and before
   * the listener calls, which would otherwise hit null fields. Five children get this layout as
   * their listener; the mode-change panel instead gets setLayout(true), the same constant true
   * that setDisplaySize and onWhiteBalanceUpdated pass to the slider panel.
   */
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    ButterKnife.bind(this);

    mModeChangeLayout.setLayout(true);
    mAssignLayout.setListener(this);
    mCameraControlLayout.setListener(this);
    mRecStatusLayout.setListener(this);
    mPlayBackLayout.setListener(this);
    mAdvancedFocusLayout.setListener(this);
  }

  /**
   * Does nothing and returns true unless the assign panel is bound and has a panel selected; then
   * it hides the list panel and returns whether it was already hidden, so with the list VISIBLE
   * the result is false and with it GONE the result is true.
   */
  @Override
  public boolean closeAssignablePopup() {
    if (mAssignLayout != null) {
      if (mAssignLayout.hasSelectedPanel()) {
        boolean isHidden = mListUiLayout.getVisibility() == GONE;
        mListUiLayout.setVisibility(GONE);
        return isHidden;
      }
    }
    return true;
  }

  /**
   * When gain is an available function, the list panel is swapped back for the gain menu, with the
   * same already-hidden result as closeAssignablePopup; otherwise nothing changes and the result
   * is true.
   */
  @Override
  public boolean closeGainPopup() {
    if (mCameraControlLayout.isFunctionAvailable(ControlCategory.GAIN)) {
      // Display gain menu
      mGainMenuLayout.setMenuVisibility(true);

      // Remove gain list
      boolean isHidden = mListUiLayout.getVisibility() == GONE;
      mListUiLayout.setVisibility(GONE);
      return isHidden;
    }
    return true;
  }

  @Override
  public void refreshLayout() {
    mCameraControlLayout.clearSelection();
  }

  /**
   * Returns false only when the gamut/gamma button is selected and the list panel has no previous
   * list to step back to; in every other case it returns true.
   */
  @Override
  public boolean closeHyperGammaPopup() {
    if (mRecStatusLayout.isGamutGammaSelected()) {
      if (!mListUiLayout.showPreviousList()) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean onBackPressedClosePopups() {
    // The base result is kept only when the gamut/gamma button is not selected; when it is
    // selected, the gamut/gamma menu is shown again and the result is instead whether the list
    // panel was already hidden.
    boolean isClosed = super.onBackPressedClosePopups();

    // Remove list panel if shown.
    if (mRecStatusLayout.isGamutGammaSelected()) {
      mGamutGammaLayout.setMenuVisibility(true);
      boolean isHidden = mListUiLayout.getVisibility() == GONE;
      mListUiLayout.setVisibility(GONE);
      return isHidden;
    }
    return isClosed;
  }

  /**
   * True if the gain menu, mode-change panel, list panel, gamut/gamma menu or any slider is
   * showing; the assign, playback, camera control and advanced focus panels are not counted.
   */
  @Override
  public boolean isPopupOpen() {
    return mGainMenuLayout.getVisibility() == VISIBLE || mModeChangeLayout.getVisibility() == VISIBLE
        || mListUiLayout.getVisibility() == VISIBLE
        || mGamutGammaLayout.getVisibility() == VISIBLE || mSliderLayout.isAnySliderVisible();
  }

  @Override
  public void refreshControls() {
    // refreshControls, refreshStatus, resetPopups and setAdvancedFocus are mutually exclusive. Each
    // one resets the rec status panel and leaves exactly one of camera control, playback, assign and advanced focus VISIBLE.
    mRecStatusLayout.resetState();
    mCameraControlLayout.setVisibility(VISIBLE);
    mPlayBackLayout.setVisibility(GONE);
    mAssignLayout.setVisibility(GONE);
    mAdvancedFocusLayout.setVisibility(GONE);

    // REC button is disabled while the monitor is locked.
    boolean isMonitorLock = ((Boolean) PreferenceStore.getValue(Key.MONITOR_LOCK, false));
    mCameraControlLayout.setRecButtonEnabled(!isMonitorLock);
  }

  /**
   * Shows the assign panel as the only one of the four switchable panels; unlike resetPopups it
   * leaves any open popup as it is.
   */
  @Override
  public void refreshStatus() {
    mRecStatusLayout.resetState();
    mCameraControlLayout.setVisibility(GONE);
    mPlayBackLayout.setVisibility(GONE);
    mAssignLayout.setVisibility(VISIBLE);
    mAdvancedFocusLayout.setVisibility(GONE);
  }

  /**
   * Popups are closed first, through clearPopups, so the playback panel appears with no list,
   * slider or menu left open and with the camera control's recording-start handling already run.
   */
  @Override
  public void resetPopups() {
    clearPopups();

    mRecStatusLayout.resetState();
    mCameraControlLayout.setVisibility(GONE);
    mAssignLayout.setVisibility(GONE);
    mPlayBackLayout.setVisibility(VISIBLE);
    mAdvancedFocusLayout.setVisibility(GONE);
  }

  public void clearPopups() {
    closeAllPopups();
    // updateIrisStatus uses this too, so locking also runs the camera control's recording-start handling
    // after every popup is closed.
    mCameraControlLayout.onRecordingStarted();
  }

  /**
   * Closes every popup this layout owns after the base class has closed its own, and returns true
   * only when the camera control reports recording while the gamut/gamma button was not selected.
   */
  @Override
  public boolean closeAllPopups() {
    super.closeAllPopups();

    mGamutGammaLayout.setMenuVisibility(false);
    // hideRec is read before the next line changes the gamut/gamma button state, so it reflects
    // the selection as it was when this call began.
    boolean hideRec = !mRecStatusLayout.isGamutGammaSelected() && mCameraControlLayout.isRecording();
    mRecStatusLayout.setGamutGammaButtonSelected(false);

    mSliderLayout.hideAllSliders();
    mCameraControlLayout.resetButtons();
    mListUiLayout.reset();
    mListUiLayout.setVisibility(GONE);
    mModeChangeLayout.setVisibility(GONE);

    mGainMenuLayout.setMenuVisibility(false);

    mAssignLayout.resetPanels();
    return hideRec;
  }

  /**
   * Acts only when gain is available and the list panel currently holds gain values; then the gain
   * menu comes back in place of that list, and any other list is left open.
   */
  @Override
  public void onPopupsClosed() {
    if (mCameraControlLayout.isFunctionAvailable(ControlCategory.GAIN)) {
      if (mListUiLayout.isGainValueList()) {
        // If gain list is shown, then reopen Gain menu.
        mGainMenuLayout.setMenuVisibility(true);
        // Remove gain list
        mListUiLayout.setVisibility(GONE);
      }
    }
  }

  /**
   * The list panel is hidden whether the menu is being shown or hidden, so toggling the
   * gamut/gamma menu never leaves a gain, assign or other list open alongside it; the button
   * selection follows isVisible.
   */
  @Override
  public void setGamutGammaMenuVisible(boolean isVisible) {
    super.setGamutGammaMenuVisible(isVisible);
    mListUiLayout.setVisibility(GONE);
    mRecStatusLayout.setGamutGammaButtonSelected(isVisible);
    mGamutGammaLayout.setMenuVisibility(isVisible);
  }

  /**
   * Shutter, ND filter, gain, focus and iris each have two callbacks: one passes popup children
   * (mode change with list, slider, gain menu or advanced focus) to an apply helper, the other
   * passes only the camera control panel to a bind helper.
   */
  @Override
  public void onShutterChanged(ShutterData shutterData, boolean isInitialState) {
    applyShutterState(shutterData, mModeChangeLayout, mListUiLayout, mSliderLayout, isInitialState);
  }

  @Override
  public void onShutterFlagChanged(ShutterData shutterData, boolean isInitialState) {
    bindShutter(mCameraControlLayout, shutterData, isInitialState);
  }

  @Override
  public void onNdFilterChanged(NdFilterData ndFilterData, boolean isInitialState) {
    bindNdFilter(mCameraControlLayout, ndFilterData, isInitialState);
  }

  @Override
  public void onNdFilterSettingChanged(NdFilterData ndFilterData, boolean isActive, boolean isInitialState) {
    applyNdFilterState(ndFilterData, mModeChangeLayout, mListUiLayout, mAdvancedFocusLayout, isActive,
        isInitialState);
  }

  @Override
  public void onGainEnabledChanged(GainData gainData, boolean isInitialState) {
    applyGainState(gainData, mModeChangeLayout, mGainMenuLayout, mListUiLayout, isInitialState);
  }

  @Override
  public void onGainFlagChanged(GainData gainData, boolean isInitialState) {
    bindGain(mCameraControlLayout, gainData, isInitialState);
  }

  @Override
  public void onFocusSettingChanged(FocusData focusData, boolean isActive, boolean isInitialState, Side side) {
    applyFocusState(focusData, mModeChangeLayout, mSliderLayout, mAdvancedFocusLayout, isActive, isInitialState,
        side);
  }

  @Override
  public void onFocusChanged(FocusData focusData, boolean setWidthByAdvancedFocus) {
    bindFocus(mCameraControlLayout, focusData, setWidthByAdvancedFocus);
  }

  @Override
  public void onIrisSettingChanged(IrisData irisData, boolean isActive, boolean isInitialState, Side side, Side otherSide,
      boolean isEnabled) {
    applyIrisState(irisData, mModeChangeLayout, mSliderLayout, mAdvancedFocusLayout, false, isActive,
        isInitialState, side, otherSide, isEnabled);
  }

  @Override
  public void onIrisChanged(IrisData irisData, boolean setWidthByAdvancedFocus) {
    bindIris(mCameraControlLayout, irisData, setWidthByAdvancedFocus);
  }

  @Override
  public void onZoomChanged(ZoomData zoomData) {
    updateZoomSlider(zoomData, mSliderLayout);
  }

  @Override
  public void setZoom(ZoomData zoomData) {
    bindZoom(mCameraControlLayout, zoomData);
  }

  @Override
  public void setZoomVisibility(boolean isVisible) {
    applyZoomSlider(isVisible, mSliderLayout);
  }

  /**
   * Each set...Visibility method hands isVisible to an inherited helper together with the children
   * that show that function; white balance goes through the tint/color-temperature helper with the
   * mode-change panel and sliders.
   */
  @Override
  public void setShutterVisibility(boolean isVisible) {
    applyShutterVisibility(isVisible, mModeChangeLayout, mListUiLayout, mSliderLayout);
  }

  @Override
  public void setGainVisibility(boolean isVisible) {
    applyGainVisibility(isVisible, mModeChangeLayout, mGainMenuLayout, mListUiLayout);
  }

  @Override
  public void setIrisVisibility(boolean isVisible) {
    applyIrisVisibility(isVisible, mModeChangeLayout, mSliderLayout, true);
  }

  @Override
  public void setNDFilterVisibility(boolean isVisible) {
    applyNdFilterVisibility(isVisible, mModeChangeLayout, mListUiLayout);
  }

  @Override
  public void setWhiteBalanceVisibility(boolean isVisible) {
    applyTintColorTempVisibility(isVisible, mModeChangeLayout, mSliderLayout);
  }

  @Override
  public void setFocusVisibility(boolean isVisible) {
    applyFocusVisibility(isVisible, mModeChangeLayout, mSliderLayout);
  }

  @Override
  public void setDisplaySize(Point displaySize) {
    mSliderLayout.setRingWidth(true, displaySize);
  }

  @Override
  public void setWhiteBalance(WhiteBalanceData whiteBalanceData) {
    bindWhiteBalance(mCameraControlLayout, whiteBalanceData);
  }

  @Override
  public void onWhiteBalanceChanged(WhiteBalanceData whiteBalanceData, boolean isInitialState) {
    applyWhiteBalanceVisibility(whiteBalanceData, mModeChangeLayout, mSliderLayout, isInitialState);
  }

  @Override
  public void onGainModeChanged(GainData gainData, CameraSettingKey settingKey) {
    // The menu is hidden first, and the selected setting is applied before showGainValueList fills
    // the list.
    mGainMenuLayout.setMenuVisibility(false);
    mGainMenuLayout.setSelectedValue(settingKey);
    showGainValueList(gainData, mGainMenuLayout, mListUiLayout);
  }

  @Override
  public void onAdvancedFocusAssignChanged(boolean isVisible, AdvancedFocusAssignType focusKind) {

  }

  @Override
  public void setAdvancedFocus(AdvancedFocusAssignType focusKind) {
    mRecStatusLayout.resetState();
    mCameraControlLayout.setVisibility(GONE);
    mPlayBackLayout.setVisibility(GONE);
    mAssignLayout.setVisibility(GONE);
    mAdvancedFocusLayout.setVisibility(VISIBLE);
  }

  @Override
  public void setMediaStatus(List<MonitorStatus.MediaSize> list) {
    mRecStatusLayout.setStatus(list);
  }

  @Override
  public void setProxyRecStatus(boolean isVisible) {
    mRecStatusLayout.setProxyRecVisibility(isVisible);
  }

  @Override
  public void setExtRawRecStatus(boolean isVisible) {
    mRecStatusLayout.setExtRawRecVisibility(isVisible);
  }

  /**
   * gammaData must be non-null; only its gamma-button flag is read here.
   */
  @Override
  public void setGamma(GammaData gammaData) {
    mRecStatusLayout.setGamutGammaButtonEnabled(gammaData.isGammaButtonEnabled());
  }

  @Override
  public void setAvailableFunction(Map<ControlCategory, Boolean> availableControls) {
    mCameraControlLayout.setAvailableFunction(availableControls);
    // Any category reached in this || chain must be present in the map, because Map.get returns
    // null for a missing key and unboxing that null throws NullPointerException. Evaluation stops
    // at the first true, so GAMUT_GAMMA mapped to true makes the result true without reading the
    // other three.
    boolean isAvailableGamma = availableControls.get(ControlCategory.GAMUT_GAMMA)
        || availableControls.get(ControlCategory.MONITOR_LUT)
        || availableControls.get(ControlCategory.SCENEFILE)
        || availableControls.get(ControlCategory.BASELOOK);
    mRecStatusLayout.setAvailableGamma(isAvailableGamma);
  }

  /**
   * The camera control panel gets only isZoomDrive, while the advanced focus panel gets one drive
   * flag that is true when either zoom or iris drive is set, e.g. zoom false and iris true gives
   * it true.
   */
  @Override
  public void onVisibilityChanged(boolean isFocusAvailable, boolean isIrisAvailable, boolean isZoomDrive,
      boolean isIrisDrive) {
    mCameraControlLayout.updateRecButtons(isFocusAvailable, isIrisAvailable, isZoomDrive);
    mAdvancedFocusLayout.setStatusFlags(isFocusAvailable, isIrisAvailable, isZoomDrive || isIrisDrive);
  }

  @Override
  public void onCategoryChanged(ControlCategory controlCategory, boolean isAvailable) {
    mCameraControlLayout.setFunctionLocked(controlCategory, isAvailable);
  }

  /**
   * When no button kind is given, the data's selection is taken from the panel the assign layout
   * has selected; the value index is synced after that and before showAssignPanel, so the panel
   * and list are shown with the updated index.
   */
  @Override
  public void onAssignmentChanged(AssignableButton assignButtonKind, AssignData assignData) {
    if (assignButtonKind == null) {
      assignData.selectByKind(mAssignLayout.getSelectedPanelKind());
    }
    assignData.syncValueIndex();
    showAssignPanel(assignData, mListUiLayout, mAssignLayout);
  }

  /**
   * When hidden the layout is set INVISIBLE rather than GONE, so it keeps its space in the parent;
   * the slider orientation and focus kind are updated first either way.
   */
  @Override
  public void onWhiteBalanceUpdated(boolean isVisible, WhiteBalanceData wbData,
      FocusKind kind, boolean onAdvancedFocusStart) {
    mSliderLayout.updateOrientation(true, wbData);
    mAdvancedFocusLayout.setFocusKind(isVisible, kind, onAdvancedFocusStart);
    setVisibility(isVisible ? VISIBLE : INVISIBLE);
  }

  @Override
  public void onGammaEnabledChanged(GammaData gammaData, boolean isInitialState) {
    applyGammaState(gammaData, mGamutGammaLayout, mListUiLayout, isInitialState);
  }

  /**
   * The gamut/gamma menu is hidden before the chosen list is shown, the same handoff
   * onGainModeChanged does between the gain menu and the list panel.
   */
  @Override
  public void onGammaChanged(GammaData gammaData, GammaData.ShootingMode shootingMode,
      GammaData.GammaType gammaType, GammaData.MlutCategory category, GammaData.BaseLookCategory baseLookCategory) {
    mGamutGammaLayout.setMenuVisibility(false);
    showGammaList(gammaData, shootingMode, gammaType, category, baseLookCategory, mListUiLayout);
  }

  /**
   * The hyper gamma, MLUT and base look callbacks each fill the list panel only, leaving the
   * gamut/gamma menu state as it is.
   */
  @Override
  public void onGammaTypeChanged(GammaData gammaData, GammaData.GammaType gammaType) {
    showHyperGammaList(gammaData, gammaType, mListUiLayout);
  }

  @Override
  public void onGammaMlutChanged(GammaData gammaData, GammaData.MlutCategory mlutCategory) {
    showMlutList(gammaData, mlutCategory, mListUiLayout);
  }

  @Override
  public void onGammaBaseLookChanged(GammaData gammaData, GammaData.BaseLookCategory baseLookCategory) {
    showGammaModeList(gammaData, baseLookCategory, mListUiLayout);
  }

  @Override
  public void onAdvancedItemChanged(ParameterGroup item, boolean isEnabled) {
    mAdvancedFocusLayout.setGroupVisible(item, isEnabled);
  }

  @Override
  public void setBarAssign(Monitor2BarAssignData barAssignData, boolean hideControls) {
    mAdvancedFocusLayout.setAssignDataEnabled(barAssignData, hideControls);
  }

  /**
   * The lock state goes to four children in turn, with the assign panel also receiving the
   * inherited assignableSettings. Only locking closes popups; unlocking leaves them as they are.
   */
  @Override
  public void updateIrisStatus(boolean isLocked) {
    mRecStatusLayout.setLocked(isLocked);
    mPlayBackLayout.setControlsLocked(isLocked);
    mAssignLayout.setPanelState(isLocked, assignableSettings);
    mAdvancedFocusLayout.setRecordingActive(isLocked);

    if (isLocked) {
      clearPopups();
    }
  }

  /**
   * Focus lock reaches only the advanced focus panel; no popup is closed and no other panel is
   * told.
   */
  @Override
  public void updateFocusStatus(boolean isLocked) {
    mAdvancedFocusLayout.setMonitorLocked(isLocked);
  }

  @Override
  public void onParamGroupChanged(ParameterGroup parameterGroup, boolean isInitialState) {
    mAdvancedFocusLayout.setGroupEnabled(parameterGroup, isInitialState);
  }

  @Override
  public void onSideChanged(Side side, ParamKind kind, boolean isInitialState) {
    mAdvancedFocusLayout.setSideParam(side, kind, isInitialState);
  }

  @Override
  public void onSideFlagChanged(Side side, ParamKind kind, boolean isInitialState) {
    mAdvancedFocusLayout.setSideParamOption(side, kind, isInitialState);
  }
}
