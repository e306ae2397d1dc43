/*
 * Lays out the landscape monitor screen: it holds the child panels bound from its layout resource
 * and passes camera-state callbacks on to them. Once inflation finishes, ButterKnife fills the
 * fields and this view sets itself as listener on four panels, so every other method expects that
 * binding to be done. Most setting callbacks pass to apply, bind or show helpers inherited from
 * Monitor2Layout, together with the panels each helper needs. Four mode methods each leave one
 * bottom panel visible: setAdvancedFocus shows advanced focus, refreshStatus shows assignable,
 * refreshControls shows camera control and resetPopups shows playback. The gain, assignable and
 * back-press close methods hide the shared list panel and return whether it was already hidden.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.landscape;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import camera.monitor.status.AssignableButton;
import camera.monitor.status.MonitorStatus;
import c.c.b.a.c.d.PreferenceStore;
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
 * Landscape layout of the monitor screen.
 */
public class Monitor2LandscapeLayout extends Monitor2Layout {

    @BindView(R.id.monitor2_landscape_root_view)
    Monitor2LandscapeLayout mRootView;

    /**
     * One list panel shared by gain values, shutter, ND filter, gamma and assignable lists; the
     * gain, assignable, back-press and close-all paths hide it.
     */
    @BindView(R.id.monitor2_landscape_list_ui)
    Monitor2ListUILayout mListUiLayout;
    /**
     * Declared as the base type, but setGamutGammaMenuVisible casts it to
     * Monitor2CameraControlLandscapeLayout, so the inflated view must be that subclass or the cast
     * throws ClassCastException.
     */
    @BindView(R.id.monitor2_landscape_camera_control)
    Monitor2CameraControlLayout mCameraControlLayout;
    @BindView(R.id.monitor2_landscape_mode_change)
    Monitor2ModeChangeLayout mModeChangeLayout;
    /**
     * Uses the landscape-specific rec status type, since the ext raw and proxy setters called
     * later are declared on it.
     */
    @BindView(R.id.monitor2_landscape_rec_status)
    Monitor2RecStatusLandscapeLayout mRecStatusLayout;
    @BindView(R.id.monitor2_landscape_slider)
    Monitor2SliderLayout mSliderLayout;
    @BindView(R.id.monitor2_landscape_play_back)
    Monitor2PlayBackLayout mPlayBackLayout;
    @BindView(R.id.monitor2_landscape_assignable)
    Monitor2AssignableLayout mAssignLayout;
    /**
     * setRecStatusStartX casts this to Monitor2AdvancedFocusLandscapeLayout, so the layout
     * resource must supply that subclass here.
     */
    @BindView(R.id.monitor2_landscape_advanced_focus)
    Monitor2AdvancedFocusLayout mAdvancedFocusLayout;
    @BindView(R.id.monitor2_landscape_gamut_gamma)
    Monitor2GamutGammaLayout mGamutGammaLayout;
    @BindView(R.id.monitor2_landscape_gain_menu)
    Monitor2GainMenuLayout mGainMenuLayout;

    static {
        org.slf4j.LoggerFactory.getLogger(Monitor2LandscapeLayout.class);
    }

    /**
     * Constructor.
     * @param context context
     * @param attrs attributes
     * @param defStyle style
     */
    public Monitor2LandscapeLayout(Context context, AttributeSet attrs, int defStyle) {
        // The three constructors only delegate to the superclass; the child fields are still null
        // at this point.
        super(context, attrs, defStyle);
    }

    /**
     * Constructor.
     * @param context context
     * @param attrs attributes
     */
    public Monitor2LandscapeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor.
     * @param context context
     */
    public Monitor2LandscapeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding has to come before the setListener calls below, because until then every child
        // field is null.
        ButterKnife.bind(this);

        // This view is the listener for the assignable, camera control, playback and advanced
        // focus panels; the slider, gain menu, gamut/gamma and list panels get no listener here.
        mAssignLayout.setListener(this);
        mCameraControlLayout.setListener(this);
        // The false flag matches the false passed to the slider in setDisplaySize and
        // onWhiteBalanceUpdated.
        mModeChangeLayout.setLayout(false);
        mPlayBackLayout.setListener(this);
        mAdvancedFocusLayout.setListener(this);
    }

    @Override
    public void refreshLayout() {
        // Only the camera control selection is cleared; panel visibility stays as it is.
        mCameraControlLayout.clearSelection();
    }

    @Override
    public void setGamutGammaMenuVisible(boolean visible) {
        // The list panel is hidden whether visible is true or false, and the gamut/gamma button
        // selection then follows the same flag as the menu.
        super.setGamutGammaMenuVisible(visible);
        mListUiLayout.setVisibility(View.GONE);
        ((Monitor2CameraControlLandscapeLayout) mCameraControlLayout).setGamutGammaButtonSelected(visible);
        mGamutGammaLayout.setMenuVisibility(visible);
    }

    /**
     * Set visibility of advanced focus layout and non-advanced focus layout.
     * @param advancedFocus advanced focus assign type
     */
    @Override
    public void setAdvancedFocus(AdvancedFocusAssignType advancedFocus) {
        // Advanced focus mode is the only one of the four mode methods that also hides the rec
        // status strip.
        mCameraControlLayout.setVisibility(View.GONE);
        mPlayBackLayout.setVisibility(View.GONE);
        mAssignLayout.setVisibility(View.GONE);

        mAdvancedFocusLayout.setVisibility(View.VISIBLE);
        mRecStatusLayout.setVisibility(View.GONE);
    }

    /**
     * Restore Gain Menu.
     */
    @Override
    public void onPopupsClosed() {
        // Acts only when gain is available and the list currently holds gain values: the gain menu
        // comes back and that list is hidden. Any other list is left as it is.
        if (mCameraControlLayout.isFunctionAvailable(ControlCategory.GAIN) && mListUiLayout.isGainValueList()) {
            mGainMenuLayout.setMenuVisibility(true);
            mListUiLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean closeGainPopup() {
        // Returns true when gain is unavailable or the list was already hidden. For example, with
        // gain available and the value list showing, the result is false because this call closed
        // the list.
        boolean isGainAvailable = mCameraControlLayout.isFunctionAvailable(ControlCategory.GAIN);
        boolean isFinished = true;
        if (isGainAvailable) {
            mGainMenuLayout.setMenuVisibility(true);
            // Visibility is read before the list is hidden; read afterwards it would always be
            // GONE and the result always true.
            isFinished = mListUiLayout.getVisibility() == View.GONE;
            mListUiLayout.setVisibility(View.GONE);
        }
        return isFinished;
    }

    @Override
    public boolean closeAssignablePopup() {
        // Acts only while an assignable panel is selected, and then returns false if it had to
        // hide a visible list. The null check makes a call with the field unbound return true.
        boolean hideAssignListUi = true;

        if (mAssignLayout != null) {
            if (mAssignLayout.hasSelectedPanel()) {
                hideAssignListUi = mListUiLayout.getVisibility() == View.GONE;
                mListUiLayout.setVisibility(GONE);
            }
        }
        return hideAssignListUi;
    }

    @Override
    public boolean onBackPressedClosePopups() {
        // Starts from the base class result and replaces it when gamut/gamma is available: the
        // gamut menu is shown again, the list is reset and hidden, and the result becomes whether
        // the list was already hidden.
        boolean isFinished = super.onBackPressedClosePopups();

        if (mCameraControlLayout.isFunctionAvailable(ControlCategory.GAMUT_GAMMA)) {
            mGamutGammaLayout.setMenuVisibility(true);
            isFinished = mListUiLayout.getVisibility() == View.GONE;
            mListUiLayout.reset();
            mListUiLayout.setVisibility(GONE);
        }

        return isFinished;
    }

    @Override
    public boolean closeAllPopups() {
        // Returns the recording state, read before resetButtons runs. Unlike the single close
        // methods, this one hides the gamut and gain menus instead of showing them again.
        super.closeAllPopups();
        mGamutGammaLayout.setMenuVisibility(false);
        mSliderLayout.hideAllSliders();
        boolean isRecording = mCameraControlLayout.isRecording();
        mCameraControlLayout.resetButtons();
        mListUiLayout.reset();
        mListUiLayout.setVisibility(GONE);
        mModeChangeLayout.setVisibility(GONE);
        mGainMenuLayout.setMenuVisibility(false);
        mAssignLayout.resetPanels();
        return isRecording;
    }

    @Override
    public boolean isPopupOpen() {
        // Counts the gain menu, mode change panel, list, gamut/gamma menu and any slider as
        // popups; the four bottom panels and the rec strip never count.
        return mGainMenuLayout.getVisibility() == View.VISIBLE || mModeChangeLayout.getVisibility() == View.VISIBLE
                || mListUiLayout.getVisibility() == View.VISIBLE || mGamutGammaLayout.getVisibility() == View.VISIBLE
                || mSliderLayout.isAnySliderVisible();
    }

    @Override
    public void refreshStatus() {
        // Status mode shows the assignable panel and rec status; camera control, playback and
        // advanced focus are hidden.
        mCameraControlLayout.setVisibility(GONE);
        mPlayBackLayout.setVisibility(GONE);

        mAssignLayout.setVisibility(VISIBLE);

        mAdvancedFocusLayout.setVisibility(GONE);
        mRecStatusLayout.setVisibility(VISIBLE);
    }

    @Override
    public void refreshControls() {
        // Controls mode shows camera control and rec status, and enables the rec button from the
        // stored lock flag.
        mCameraControlLayout.setVisibility(VISIBLE);
        mPlayBackLayout.setVisibility(GONE);
        mAssignLayout.setVisibility(GONE);

        // PreferenceStore returns the stored value as a Boolean. When the key is absent the
        // default false applies, so the rec button stays enabled.
        boolean isMonitorLocked = PreferenceStore.get(Key.MONITOR_LOCK, false);
        mCameraControlLayout.setRecButtonEnabled(!isMonitorLocked);

        mAdvancedFocusLayout.setVisibility(GONE);
        mRecStatusLayout.setVisibility(VISIBLE);
    }

    @Override
    public void resetPopups() {
       // if menu is visible hide menus
        clearPopups();

        // clearPopups runs first, so popups are closed and camera control is told recording
        // started before the playback panel is shown.
        mCameraControlLayout.setVisibility(GONE);
        mAssignLayout.setVisibility(GONE);
        mPlayBackLayout.setVisibility(VISIBLE);

        mAdvancedFocusLayout.setVisibility(GONE);
        mRecStatusLayout.setVisibility(VISIBLE);
    }

    /**
     * Hide all popups.
     */
    public void clearPopups() {
        // The boolean from closeAllPopups is discarded here. Called from resetPopups and
        // whenever updateIrisStatus reports recording.
        closeAllPopups();
        // onRecordingStarted runs after closeAllPopups has reset the camera control buttons.
        mCameraControlLayout.onRecordingStarted();
    }

    @Override
    public void setIrisVisibility(boolean visible) {
        // Each set-visibility method hands one helper the panels that setting uses; iris passes
        // false as its last flag, as onIrisSettingChanged does.
        applyIrisVisibility(visible, mModeChangeLayout, mSliderLayout, false);
    }

    @Override
    public void setFocusVisibility(boolean visible) {
        applyFocusVisibility(visible, mModeChangeLayout,  mSliderLayout);
    }

    @Override
    public void setWhiteBalanceVisibility(boolean visible) {
        applyTintColorTempVisibility(visible, mModeChangeLayout, mSliderLayout);
    }

    @Override
    public void setGainVisibility(boolean visible) {
        applyGainVisibility(visible, mModeChangeLayout, mGainMenuLayout, mListUiLayout);
    }

    @Override
    public void setShutterVisibility(boolean visible) {
        applyShutterVisibility(visible, mModeChangeLayout, mListUiLayout, mSliderLayout);
    }

    @Override
    public void setNDFilterVisibility(boolean visible) {
        applyNdFilterVisibility(visible, mModeChangeLayout, mListUiLayout);
    }

    @Override
    public void setZoomVisibility(boolean visible) {
        // Zoom involves only the slider panel.
        applyZoomSlider(visible, mSliderLayout);
    }

    @Override
    public void onNdFilterSettingChanged(NdFilterData ndFilter, boolean availability, boolean actualAvailability) {
        // Both the reported availability and the actual availability go through unchanged, with
        // the advanced focus panel included.
        applyNdFilterState(ndFilter, mModeChangeLayout, mListUiLayout, mAdvancedFocusLayout, availability, actualAvailability);
    }

    @Override
    public void onIrisSettingChanged(IrisData iris, boolean availability, boolean irisValueAvailability, Side side2,
            Side side1, boolean isLenses) {
        // The sides are passed on in the order received, side2 before side1.
        applyIrisState(iris, mModeChangeLayout, mSliderLayout, mAdvancedFocusLayout, false, availability,
                irisValueAvailability, side2, side1, isLenses);
    }

    @Override
    public void onFocusSettingChanged(FocusData focus, boolean availability, boolean focusValueAvailability, Side side) {
        applyFocusState(focus, mModeChangeLayout, mSliderLayout, mAdvancedFocusLayout , availability,
                focusValueAvailability, side);
    }

    @Override
    public void updateIrisStatus(boolean isRecording) {
        // Sends the recording flag to four panels; assignableSettings is an inherited field that
        // goes with it to the assignable panel.
        mCameraControlLayout.updateRecordingState(isRecording);
        mPlayBackLayout.setControlsLocked(isRecording);
        mAssignLayout.setPanelState(isRecording, assignableSettings);
        mAdvancedFocusLayout.setRecordingActive(isRecording);

        if (isRecording) {
            clearPopups();
        }
    }

    @Override
    public void updateFocusStatus(boolean isRecording) {
        // The recording flag is passed to the advanced focus panel as its monitor lock state.
        mAdvancedFocusLayout.setMonitorLocked(isRecording);
    }

    @Override
    public void onGammaEnabledChanged(GammaData gamma, boolean isLocked) {
        applyGammaState(gamma, mGamutGammaLayout, mListUiLayout, isLocked);
    }

    @Override
    public void onGammaChanged(GammaData gamma, GammaData.ShootingMode gammaTypeMode, GammaData.GammaType gammaSubType,
            GammaData.MlutCategory mlutCategory, GammaData.BaseLookCategory baselook) {
        // The gamut menu is hidden before the gamma list is shown in the shared list panel.
        mGamutGammaLayout.setMenuVisibility(false);

        showGammaList(gamma, gammaTypeMode, gammaSubType, mlutCategory, baselook, mListUiLayout);
    }

    @Override
    public void onGammaTypeChanged(GammaData gamma, GammaData.GammaType gammaSubType) {
        // The hyper gamma, MLUT and base look sub-lists all go into the same shared list panel.
        showHyperGammaList(gamma, gammaSubType, mListUiLayout);
    }

    @Override
    public void onGammaMlutChanged(GammaData gamma, GammaData.MlutCategory mlutCategory) {
        showMlutList(gamma, mlutCategory, mListUiLayout);
    }

    @Override
    public void onGammaBaseLookChanged(GammaData gamma, GammaData.BaseLookCategory baseLookCategory) {
        showGammaModeList(gamma, baseLookCategory, mListUiLayout);
    }

    @Override
    public void onGainEnabledChanged(GainData gain, boolean isLocked) {
        applyGainState(gain, mModeChangeLayout, mGainMenuLayout, mListUiLayout, isLocked);
    }

    @Override
    public void onGainFlagChanged(GainData gain, boolean isLocked) {
        // Gain, focus, iris, shutter and ND filter flag changes are bound onto the camera control
        // buttons.
        bindGain(mCameraControlLayout, gain, isLocked);
    }

    @Override
    public void onGainModeChanged(GainData gain, CameraSettingKey selectedKey) {
        // The gain menu is hidden and the selected key recorded on it before the value list is
        // shown; onPopupsClosed and closeGainPopup bring the menu back.
        mGainMenuLayout.setMenuVisibility(false);
        mGainMenuLayout.setSelectedValue(selectedKey);
        showGainValueList(gain, mGainMenuLayout, mListUiLayout);
    }

    @Override
    public void onFocusChanged(FocusData focus, boolean isLocked) {
        bindFocus(mCameraControlLayout, focus, isLocked);
    }

    @Override
    public void onIrisChanged(IrisData iris, boolean isLocked) {
        bindIris(mCameraControlLayout, iris, isLocked);
    }

    @Override
    public void onShutterChanged(ShutterData shutter, boolean isLocked) {
        applyShutterState(shutter, mModeChangeLayout, mListUiLayout, mSliderLayout, isLocked);
    }

    @Override
    public void onShutterFlagChanged(ShutterData shutter, boolean isLocked) {
        bindShutter(mCameraControlLayout, shutter, isLocked);
    }

    @Override
    public void onNdFilterChanged(NdFilterData ndFilter, boolean isLocked) {
        bindNdFilter(mCameraControlLayout, ndFilter, isLocked);
    }

    @Override
    public void onWhiteBalanceChanged(WhiteBalanceData whiteBalance, boolean isLocked) {
        applyWhiteBalanceVisibility(whiteBalance, mModeChangeLayout, mSliderLayout, isLocked);
    }

    @Override
    public void onZoomChanged(ZoomData zoom) {
        updateZoomSlider(zoom, mSliderLayout);
    }

    @Override
    public void setGamma(GammaData gamma) {
        // gamma is dereferenced, so it must not be null.
        mCameraControlLayout.setGamutButtonEnable(gamma.isGammaButtonEnabled());
    }

    @Override
    public void setWhiteBalance(WhiteBalanceData whiteBalance) {
        bindWhiteBalance(mCameraControlLayout, whiteBalance);
    }

    @Override
    public void setZoom(ZoomData zoom) {
        bindZoom(mCameraControlLayout, zoom);
    }

    @Override
    public void onAdvancedItemChanged(ParameterGroup item, boolean isEnabled) {
        mAdvancedFocusLayout.setGroupVisible(item, isEnabled);
    }

    @Override
    public void setBarAssign(Monitor2BarAssignData assignData, boolean hideControls) {
        mAdvancedFocusLayout.setAssignDataEnabled(assignData, hideControls);
    }

    @Override
    public void setDisplaySize(Point viewSize) {
        // The false flag passed with viewSize selects the landscape sizing, as in onFinishInflate.
        mSliderLayout.setRingWidth(false, viewSize);
    }

    @Override
    public void onWhiteBalanceUpdated(boolean isLocked, WhiteBalanceData whiteBalance, FocusKind focusKind, boolean isLenses) {
        mSliderLayout.updateOrientation(false, whiteBalance);
        mAdvancedFocusLayout.setFocusKind(isLocked, focusKind, isLenses);
        // INVISIBLE rather than GONE keeps the whole view's space in the layout while it is
        // locked.
        setVisibility(isLocked ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onSideChanged(Side side, ParamKind paramKind, boolean isLocked) {
        mAdvancedFocusLayout.setSideParam(side, paramKind, isLocked);
    }

    @Override
    public void onSideFlagChanged(Side side, ParamKind paramKind, boolean isLocked) {
        mAdvancedFocusLayout.setSideParamOption(side, paramKind, isLocked);
    }

    /**
     * Set available function.
     * @param functions functions
     */
    @Override
    public void setAvailableFunction(Map functions) {
        // The raw Map goes through unchanged to camera control.
        mCameraControlLayout.setAvailableFunction(functions);
    }

    @Override
    public void onAdvancedFocusAssignChanged(boolean isAdvancedFocus, AdvancedFocusAssignType assignType) {
        mAdvancedFocusLayout.setAssignType(isAdvancedFocus, assignType);
    }

    @Override
    public void onVisibilityChanged(boolean localRecRunning, boolean localRecStopping, boolean extRawRecRunning, boolean xavcSRecRunning) {
        mCameraControlLayout.updateRecButtons(localRecRunning, localRecStopping, extRawRecRunning);
        // Advanced focus gets a single flag for the third argument, true when either
        // extRawRecRunning or xavcSRecRunning is true; camera control never sees xavcSRecRunning.
        mAdvancedFocusLayout.setStatusFlags(localRecRunning, localRecStopping, extRawRecRunning || xavcSRecRunning);
    }

    @Override
    public void onParamGroupChanged(ParameterGroup page, boolean isLocked) {
        mAdvancedFocusLayout.setGroupEnabled(page, isLocked);
    }

    @Override
    public void onCategoryChanged(ControlCategory function, boolean isLocked) {
        mCameraControlLayout.setFunctionLocked(function, isLocked);

    }

    @Override
    public void onAssignmentChanged(AssignableButton button, AssignData assignData) {
        // without a button, the list follows the currently selected panel
        if (button == null) {
            assignData.selectByKind(mAssignLayout.getSelectedPanelKind());
        }
        // Runs for both null and non-null buttons, after any reselection by panel kind, and before
        // the panel list is shown.
        assignData.syncValueIndex();
        showAssignPanel(assignData, mListUiLayout, mAssignLayout);
    }

    @Override
    public void setExtRawRecStatus(boolean enabled) {
        // Both the rec strip and the advanced focus panel are updated, since setAdvancedFocus
        // hides the strip and the other modes show it.
        mRecStatusLayout.setExtRawRecVisibility(enabled);
        mAdvancedFocusLayout.setExtRawRecStatus(enabled);
    }

    @Override
    public void setProxyRecStatus(boolean enabled) {
        mRecStatusLayout.setProxyRecVisibility(enabled);
        mAdvancedFocusLayout.setProxyRecStatus(enabled);
    }

    @Override
    public boolean closeHyperGammaPopup() {
        boolean isFinished = true;

        if (mCameraControlLayout.isFunctionAvailable(ControlCategory.GAMUT_GAMMA)) {
            // Unlike the other close methods, this steps back to the previous list rather than
            // hiding it, and returns what showPreviousList reports; the result is true when
            // gamut/gamma is unavailable.
            isFinished = mListUiLayout.showPreviousList();
        }

        return isFinished;
    }

    @Override
    public void setMediaStatus(List<MonitorStatus.MediaSize> mediaSizes) {
        // Media sizes go to both the rec strip and advanced focus, whichever of them is showing.
        mRecStatusLayout.setStatus(mediaSizes);
        mAdvancedFocusLayout.setMediaStatus(mediaSizes);
    }

    /**
     * Sets an offset X position for recording status.
     * @param startX Offset X position for start of recording status
     */
    public void setRecStatusStartX (int startX) {
        ((Monitor2AdvancedFocusLandscapeLayout) mAdvancedFocusLayout).setRecStatusStartX(startX);
    }
}
