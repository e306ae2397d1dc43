/*
 * Turns camera setting data for focus, iris, ND, shutter, gain, gamma, white balance, zoom and
 * assignable buttons into the state of mode panels, sliders, an iris ring and a shared two-level
 * list, and sends user input on to a LayoutController. Subclasses pass new data through the
 * protected apply, bind and show methods, which keep one private working copy per setting in the
 * Settings fields. The mode, slider and list callbacks later edit those copies and report most
 * edits with a removePanel and attachPanel pair followed by a specific controller call. List
 * adapters are created on first show and refreshed with setItems afterwards. They are dropped by
 * nulling their field, often after detaching their listener, when the matching panel hides or its
 * value control turns off. Refreshes of an open list are skipped while the list reports a touch in
 * progress.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import androidx.constraintlayout.widget.ConstraintLayout;

import camera.monitor.status.AssignState;
import camera.monitor.status.AssignableButton;
import camera.monitor.status.MonitorStatus;
import app.camera.params.AdvancedFocusData;
import app.camera.params.AdvancedIrisData;
import app.camera.params.AdvancedNDFilterData;
import app.camera.params.AssignData;
import app.camera.params.AssignInfo;
import app.camera.params.BaseData;
import app.camera.params.CameraSettingKey;
import app.camera.params.ControlCategory;
import app.camera.params.ControlItem;
import app.camera.params.ControlKind;
import app.camera.params.FocusData;
import app.camera.params.FocusKind;
import app.camera.params.GainData;
import app.camera.params.GammaData;
import app.camera.params.IrisData;
import app.camera.params.Monitor2BarInfo;
import app.camera.params.NdFilterData;
import app.camera.params.ParamKind;
import app.camera.params.ParameterGroup;
import app.camera.params.ShutterData;
import app.camera.params.Side;
import app.camera.params.WhiteBalanceData;
import app.camera.params.ZoomData;
import app.monitor.ui.adapter.Monitor2ListUIAdapter;

import com.draratro.promobile.ctbm.common.data.classes.AdvancedFocusAssignType;
import com.draratro.promobile.ctbm.common.ui.parts.CircularSeekBar;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks.EntryStateListener;
import com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks.GestureListener;
import com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks.LayoutController;
import com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks.PlaybackController;
import com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks.ToggleStateListener;
import com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks.TouchableListener;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2SliderParts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Most interface callbacks below forward straight to the controller, several under another name:
 * setLocked becomes setOpen, setVisible becomes setSelectable, addEntry becomes attachBadge,
 * updateEntryState becomes setTileState, stop becomes hideAll, setSource becomes setTextSink, and
 * the onPlayback handlers become the matching requestPlayback calls. Subclasses supply the
 * abstract members at the end, and closeAndCheckPopups and applyGammaState call some of them
 * directly.
 */
public abstract class Monitor2Layout extends ConstraintLayout
        implements ToggleStateListener, GestureListener, TouchableListener, EntryStateListener, PlaybackController {

    /**
     * Used only for debug output: the iris value adjustment in applyIrisState and the unknown
     * shooting mode branch of applyGammaState.
     */
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(Monitor2Layout.class);

    /**
     * Starts as a controller whose every method does nothing, so callbacks that fire before
     * setListener need no null check. The lambdas and anonymous callbacks in this class read this
     * field when they fire, not when they are built, so replacing it also redirects callbacks that
     * are already installed.
     */
    protected LayoutController listener =
                new LayoutController() {
                    @Override
                    public void closeAll() {
                        // Default no-op
                    }

                    @Override
                    public void clearAll() {
                        // Default no-op
                    }

                    @Override
                    public void setFocusValue(double value) {
                        // Default no-op
                    }

                    @Override
                    public void showMapTile(int value, int relativeValue, Monitor2BarInfo.AdvancedControlType type,
                                           boolean fromUser) {
                        // Default no-op
                    }

                    @Override
                    public void showMapPage(int value, Monitor2BarInfo.AdvancedControlType type,
                                         boolean fromUser) {
                        // Default no-op
                    }

                    @Override
                    public void setAfSubjShiftSens(long value) {
                        // Default no-op
                    }

                    @Override
                    public void attachBadge(AssignableButton button) {
                        // Default no-op
                    }

                    @Override
                    public void setTileAt(AssignableButton button, int value, AssignState state) {
                        // Default no-op
                    }

                    @Override
                    public void addTileItem(AssignableButton button, String value, AssignState state) {
                        // Default no-op
                    }

                    @Override
                    public void setEntryState(AssignableButton button, boolean value) {
                        // Default no-op
                    }

                    @Override
                    public void setWhiteBalanceMode(WhiteBalanceData.WhiteBalanceMode mode) {
                        // Default no-op
                    }

                    @Override
                    public void setTextSink(FocusKind kind) {
                        // Default no-op
                    }

                    @Override
                    public void setFocusMode(FocusData.FocusMode focusMode) {
                        // Default no-op
                    }

                    @Override
                    public void showTouchFunctionOptions(FocusData settings) {
                        // Default no-op
                    }

                    @Override
                    public void bindItem(GainData.ExposureType exposure, CameraSettingKey key, int index) {
                        // Default no-op
                    }

                    @Override
                    public void setGainMode(GainData.GainMode gainMode) {
                        // Default no-op
                    }

                    @Override
                    public void bindModel(GainData settings, CameraSettingKey key) {
                        // Default no-op
                    }

                    @Override
                    public void setBaseLookCategory(GammaData.BaseLookCategory category, int index) {
                        // Default no-op
                    }

                    @Override
                    public void bindSlot(GammaData settings, GammaData.GammaType gammaType) {
                        // Default no-op
                    }

                    @Override
                    public void bindSlot(GammaData settings, GammaData.MlutCategory mlutCategory) {
                        // Default no-op
                    }

                    @Override
                    public void bindSlot(GammaData settings, GammaData.ShootingMode shootingMode,
                                              GammaData.GammaType gammaType, GammaData.MlutCategory mlutCategory,
                                              GammaData.BaseLookCategory baseLookCategory) {
                        // Default no-op
                    }

                    @Override
                    public void setIrisMode(IrisData.IrisMode irisMode) {
                        // Default no-op
                    }

                    @Override
                    public void showAutoIrisOptions(IrisData settings) {
                        // Default no-op
                    }

                    @Override
                    public void addRow(Side at) {
                        // Default no-op
                    }

                    @Override
                    public void addRowDelayed(Side at, long delay) {
                        // Default no-op
                    }

                    @Override
                    public void addPanel(ControlItem panel) {
                        // Default no-op
                    }

                    @Override
                    public void attachPanel(ControlItem panelItem, BaseData settings) {
                        // Default no-op
                    }

                    @Override
                    public void setNdMode(NdFilterData.NdMode ndMode) {
                        // Default no-op
                    }

                    @Override
                    public void showNdModeOptions(NdFilterData settings) {
                        // Default no-op
                    }

                    @Override
                    public void setShutterMode(ShutterData.ShutterMode shutterMode) {
                        // Default no-op
                    }

                    @Override
                    public void setSectionWeight(ShutterData.ShutterMode shutterMode, double angle) {
                        // Default no-op
                    }

                    @Override
                    public void setSection(ShutterData.ShutterMode shutterMode, int index) {
                        // Default no-op
                    }

                    @Override
                    public void setNdClear(boolean clear) {
                        // Default no-op
                    }

                    @Override
                    public void stepIrisValue(boolean up, int index) {
                        // Default no-op
                    }

                    @Override
                    public void attachCard(boolean shouldAnimate, IrisData settings) {
                        // Default no-op
                    }

                    @Override
                    public void setZoomValue(double value) {
                        // Default no-op
                    }

                    @Override
                    public void selectHyperGamma(int index) {
                        // Default no-op
                    }

                    @Override
                    public void setAfTransitionSpeed(long speed) {
                        // Default no-op
                    }

                    @Override
                    public void setTileState(AssignableButton button, boolean value) {
                        // Default no-op
                    }

                    @Override
                    public void showFocusAreaOptions(FocusData settings) {
                        // Default no-op
                    }

                    @Override
                    public void removeRow(Side at) {
                        // Default no-op
                    }

                    @Override
                    public void removeRowDelayed(Side at, long delay) {
                        // Default no-op
                    }

                    @Override
                    public void removePanel(ControlItem panel) {
                        // Default no-op
                    }

                    @Override
                    public void showNdOptions(NdFilterData settings) {
                        // Default no-op
                    }

                    @Override
                    public void setGamutGammaUpdate(boolean enabled) {
                        // Default no-op
                    }

                    @Override
                    public void executeAwb() {
                        // Default no-op
                    }

                    @Override
                    public void setWbTint(double value) {
                        // Default no-op
                    }

                    @Override
                    public void setNdIndex(int index) {
                        // Default no-op
                    }

                    @Override
                    public void updateRange(int x, int y, Monitor2BarInfo.AdvancedControlType type) {
                        // Default no-op
                    }

                    @Override
                    public void showFaceEyeAfOptions(FocusData settings) {
                        // Default no-op
                    }

                    @Override
                    public void showAutoNdOptions(NdFilterData settings) {
                        // Default no-op
                    }

                    @Override
                    public void setFocusUpdate(boolean enabled) {
                        // Default no-op
                    }

                    @Override
                    public void showBarAssignDialog() {
                        // Default no-op
                    }

                    @Override
                    public void setWbTemperature(double value) {
                        // Default no-op
                    }

                    @Override
                    public void selectPresetLut(int index) {
                        // Default no-op
                    }

                    @Override
                    public void showAfAssistOptions(FocusData settings) {
                        // Default no-op
                    }

                    @Override
                    public void setSelectable(boolean value) {
                        // Default no-op
                    }

                    @Override
                    public void selectPresetLook(int index) {
                        // Default no-op
                    }

                    @Override
                    public void showFocusModeOptions(FocusData settings) {
                        // Default no-op
                    }

                    @Override
                    public void setOpen(boolean shouldBe) {
                        // Default no-op
                    }

                    @Override
                    public void requestPlaybackPlay() {
                        // Default no-op
                    }

                    @Override
                    public void setIrisIndex(int index) {
                        // Default no-op
                    }

                    @Override
                    public void setIrisUpdate(boolean available) {
                        // Default no-op
                    }

                    @Override
                    public void setWbTintStep(boolean up) {
                        // Default no-op
                    }

                    @Override
                    public void requestPlaybackNext() {
                        // Default no-op
                    }

                    @Override
                    public void selectUser3dLut(int index) {
                        // Default no-op
                    }

                    @Override
                    public void setGainUpdate(boolean interactive) {
                        // Default no-op
                    }

                    @Override
                    public void requestPlaybackRewind() {
                        // Default no-op
                    }

                    @Override
                    public void selectSceneFile(int id) {
                        // Default no-op
                    }

                    @Override
                    public void setWbTemperatureStep(boolean pinned) {
                        // Default no-op
                    }

                    @Override
                    public void requestPlaybackPrevious() {
                        // Default no-op
                    }

                    @Override
                    public void selectGammaType(int index) {
                        // Default no-op
                    }

                    @Override
                    public void setShutterUpdate(boolean shouldBe) {
                        // Default no-op
                    }

                    @Override
                    public void selectStdGamma(int index) {
                        // Default no-op
                    }

                    @Override
                    public void setNdUpdate(boolean isOn) {
                        // Default no-op
                    }

                    @Override
                    public void requestPlaybackForward() {
                        // Default no-op
                    }

                    @Override
                    public void selectUserLook(int index) {
                        // Default no-op
                    }

                    @Override
                    public void setShutterEcsStep(boolean up) {
                        // Default no-op
                    }

                    @Override
                    public void hideAll() {
                        // Default no-op
                    }

                    @Override
                    public void setZoomUpdate(boolean minimized) {
                        // Default no-op
                    }

                    @Override
                    public void requestPlaybackRecReview() {
                        // Default no-op
                    }

                    @Override
                    public void setWbUpdate(boolean busy) {
                        // Default no-op
                    }

                    @Override
                    public void requestPlaybackStop() {
                        // Default no-op
                    }

                    @Override
                    public void toggleRecording() {
                        // Default no-op
                    }

                    @Override
                    public void goHome() {
                        // Default no-op
                    }
                };
    /**
     * Working copy of the focus settings. applyFocusState replaces it with a copy of the incoming
     * data unless visibilityChanged is set, and mode presses and the AF speed and sensitivity
     * selectors edit it in place. Several methods cast it to AdvancedFocusData, so it must hold
     * that subtype whenever those run.
     */
    private FocusData focusSettings;
    /**
     * Second-level list for base look entries, built by showGammaModeList and reused through
     * setItems; clearPopups detaches and drops it together with the other two gamma lists.
     */
    Monitor2ListUIAdapter gammaPresetPopup;
    /**
     * First-level gamma list built by showGammaList. applyGammaState reads its selected position
     * whenever the second list is showing, so it must be non-null in that state.
     */
    Monitor2ListUIAdapter gamutGammaPopup;
    /**
     * Second-level list shared by the STD, HyperGamma, preset LUT and user 3D LUT choices;
     * whichever of showHyperGammaList or showMlutList ran last decides its items and listener.
     */
    Monitor2ListUIAdapter hyperGammaPopup;
    /**
     * Working copy of the gain settings, visible within the package. applyGainState refreshes or
     * replaces it, and the gain list click handler writes the chosen values into it before
     * attachPanel.
     */
    GainData gainSettings;
    /**
     * Working copy of the gamma settings, edited by every gamma list handler and handed to
     * attachPanel and bindSlot; the back-animation listeners rebuild the first list from it.
     */
    private GammaData gammaSettings;
    /**
     * Working copy of the iris settings, cast to AdvancedIrisData by applyMode, applyLayout and
     * applyIrisState; the iris ring and step callbacks change its progress and display text.
     */
    IrisData irisSettings;
    /**
     * Working copy of the shutter settings; the shutter list handlers store the picked index and
     * value text here.
     */
    ShutterData shutterSettings;
    /**
     * Working copy of the ND settings, cast to AdvancedNDFilterData in applyNdFilterState; the
     * mode, clear and list handlers edit it.
     */
    private NdFilterData ndFilterSettings;
    /**
     * Working copy of the white balance settings; applyWhiteBalanceVisibility writes it and its
     * mode handler edits it.
     */
    WhiteBalanceData whiteBalanceSettings;
    /**
     * Replaced with a fresh copy on every updateAssignInfo call, even while the assignable layout
     * is hidden.
     */
    public AssignData assignableSettings;
    /**
     * Gain value list adapter. showGainValueList creates it once and later only swaps items.
     * resetGainList, the list header click, applyGainState and applyGainVisibility drop it, so the
     * next show builds a new one.
     */
    private Monitor2ListUIAdapter gainPopup;
    /**
     * Shutter value list adapter, created by showShutterList for Speed and Angle. It is dropped
     * when the mode becomes ECS, Auto or Off, or when the shutter is disabled or hidden.
     */
    private Monitor2ListUIAdapter shutterPopup;
    /**
     * ND value list adapter, created by showNdFilterList. It is dropped whenever value control is
     * off, the selected mode tag is not Variable or the ND panel hides.
     */
    private Monitor2ListUIAdapter ndFilterPopup;
    /**
     * Unlike the other list adapters, rebuilt from scratch on each updateAssignInfo call that
     * finds a selected entry; closeAndCheckPopups nulls it.
     */
    public Monitor2ListUIAdapter assignablePopup;

    /**
     * Constructed from code; the working copies stay null and the controller stays the no-op
     * default until the apply methods and setListener run.
     */
    public Monitor2Layout(Context context) {
        super(context);
    }

    /**
     * The constructor Android uses when inflating this view from XML.
     */
    public Monitor2Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lets a theme attribute supply default style values, as with any Android view.
     */
    public Monitor2Layout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Labels preset entries "P" and numbers the user entries from "01".
    private static Map<Integer, String> buildGammaIndexMap(Map<String, String> presetLooks,
                                                           Map<String, String> userLooks) {
        // Keys start at 1 and continue from the preset entries into the user entries, because each
        // put uses the current size plus one. With 2 presets and 3 user looks the map is {1:P,
        // 2:P, 3:01, 4:02, 5:03}, and key k labels position k-1 of the list from mergeGammaValues,
        // which uses the same order. Only the number of values matters here, not the values
        // themselves.
        Map<Integer, String> indexMap = new HashMap<>();
        for (String ignored : presetLooks.values()) {
            indexMap.put((indexMap.size() + 1), "P");
        }
        // Counts user entries on their own from 1. %02d pads to two digits, so the ninth user look
        // reads 09 and the twelfth reads 12.
        int i = 1;
        for (String value : userLooks.values()) {
            indexMap.put((indexMap.size() + 1), String.format("%02d", i++));
        }
        return indexMap;
    }

    /**
     * Lists preset values first and user values after, each in its map's values() order. A
     * position below the preset count is a preset, and a position at or above it is user entry
     * position minus that count, which is how the Cinema base look click and info handlers in
     * showGammaList split the index.
     */
    private static List<String> mergeGammaValues(Map<String, String> presetLooks,
                                                 Map<String, String> userLooks) {
        List<String> mergedValues = new LinkedList<>();
        mergedValues.addAll(presetLooks.values());
        mergedValues.addAll(userLooks.values());
        return mergedValues;
    }

    /**
     * Drops only the three gamma lists; the gain, shutter, ND and assignable adapters stay. Each
     * listener is set to null before its field is cleared, so the dropped adapter no longer holds
     * a callback into this layout.
     */
    private void clearPopups() {
        if (hyperGammaPopup != null) {
            hyperGammaPopup.setListener(null);
            hyperGammaPopup = null;
        }
        if (gamutGammaPopup != null) {
            gamutGammaPopup.setListener(null);
            gamutGammaPopup = null;
        }
        if (gammaPresetPopup != null) {
            gammaPresetPopup.setListener(null);
            gammaPresetPopup = null;
        }
    }

    /**
     * Hands over irisSettings as it stands, which is null until applyIrisState has stored a copy;
     * the other option handlers below do the same with the focus and ND working copies.
     */
    @Override
    public void onAutoIrisOptionsClicked() {
        listener.showAutoIrisOptions(irisSettings);
    }

    /**
     * Clears the gamma lists and reports true unconditionally; closeAndCheckPopups takes that true
     * as its new isClosable value.
     */
    public boolean onBackPressedClosePopups() {
        clearPopups();
        return true;
    }

    /**
     * Clears the ND, shutter and gain adapters, then the gamma lists through clearPopups, and
     * returns false in every case. assignablePopup is left as it is.
     */
    public boolean closeAllPopups() {
        if (ndFilterPopup != null) {
            ndFilterPopup.setListener(null);
            ndFilterPopup = null;
        }
        if (shutterPopup != null) {
            shutterPopup.setListener(null);
            shutterPopup = null;
        }
        if (gainPopup != null) {
            gainPopup.setListener(null);
            gainPopup = null;
        }
        clearPopups();
        return false;
    }

    /**
     * Runs the three abstract close checks in a fixed order, gain, hyper gamma, then assignable,
     * and nulls each matching field right after its check whatever the result. The gamma lists are
     * cleared only when the hyper gamma check succeeded. The ND, shutter and gain adapters are
     * cleared only when both the gain and hyper gamma checks succeeded. The returned flag combines
     * the values these steps leave in the three locals.
     */
    public boolean closeAndCheckPopups() {
        boolean isClosableGain = closeGainPopup();
        gainPopup = null;

        boolean isClosable = closeHyperGammaPopup();
        hyperGammaPopup = null;

        boolean isClosablePopup = closeAssignablePopup();
        assignablePopup = null;

        if (isClosable) {
            isClosable = onBackPressedClosePopups();
            gamutGammaPopup = null;
        }
        if (isClosableGain && isClosable) {
            shutterPopup = null;
            ndFilterPopup = null;
            isClosableGain = closeAllPopups();
        }
        return isClosableGain && isClosable && isClosablePopup;
    }

    @Override
    public void onAfAssistOptionsClicked() {
        listener.showAfAssistOptions(focusSettings);
    }

    @Override
    public void onPlaybackPlayClicked() {
        listener.requestPlaybackPlay();
    }

    @Override
    public void setNdUpdate(boolean isOn) {
        listener.setNdUpdate(isOn);
    }

    @Override
    public void onPlaybackRewindClicked() {
        listener.requestPlaybackRewind();
    }

    @Override
    public void setLocked(boolean shouldBe) {
        listener.setOpen(shouldBe);
    }

    @Override
    public void setWbUpdate(boolean busy) {
        listener.setWbUpdate(busy);
    }

    @Override
    public void setShutterUpdate(boolean shouldBe) {
        listener.setShutterUpdate(shouldBe);
    }

    @Override
    public void setFocusUpdate(boolean shouldBe) {
        listener.setFocusUpdate(shouldBe);
    }

    @Override
    public void onPlaybackRecReviewClicked() {
        listener.requestPlaybackRecReview();
    }

    @Override
    public void onPlaybackStopClicked() {
        listener.requestPlaybackStop();
    }

    @Override
    public void onFocusModeOptionsClicked() {
        listener.showFocusModeOptions(focusSettings);
    }

    @Override
    public void onTouchFunctionOptionsClicked() {
        listener.showTouchFunctionOptions(focusSettings);
    }

    @Override
    public void onPlaybackPreviousClicked() {
        listener.requestPlaybackPrevious();
    }

    @Override
    public void onNdOptionsClicked() {
        listener.showNdOptions(ndFilterSettings);
    }

    /**
     * Showing the menu does nothing here; hiding it drops the three gamma lists through
     * clearPopups.
     */
    public void setGamutGammaMenuVisible(boolean visible) {
        if (!visible) {
            clearPopups();
        }
    }

    @Override
    public void onFocusAreaOptionsClicked() {
        listener.showFocusAreaOptions(focusSettings);
    }

    @Override
    public void onAutoNdOptionsClicked() {
        listener.showAutoNdOptions(ndFilterSettings);
    }

    @Override
    public void setGamutGammaUpdate(boolean enabled) {
        listener.setGamutGammaUpdate(enabled);
    }

    @Override
    public void setVisible(boolean selectable) {
        listener.setSelectable(selectable);
    }

    @Override
    public void onPlaybackNextClicked() {
        listener.requestPlaybackNext();
    }

    @Override
    public void setIrisUpdate(boolean shouldAnimate) {
        listener.setIrisUpdate(shouldAnimate);
    }

    @Override
    public void onNdModeOptionsClicked() {
        listener.showNdModeOptions(ndFilterSettings);
    }

    @Override
    public void onPlaybackForwardClicked() {
        listener.requestPlaybackForward();
    }

    @Override
    public void updateEntryState(AssignableButton button, boolean shouldBe) {
        listener.setTileState(button, shouldBe);
    }

    @Override
    public void onFaceEyeAfOptionsClicked() {
        listener.showFaceEyeAfOptions(focusSettings);
    }

    @Override
    public void showBarAssignDialog() {
        listener.showBarAssignDialog();
    }

    @Override
    public void setEntryState(AssignableButton button, boolean value) {
        listener.setEntryState(button, value);
    }

    @Override
    public void setGainUpdate(boolean interactive) {
        listener.setGainUpdate(interactive);
    }

    @Override
    public void updateRange(int x, int y, Monitor2BarInfo.AdvancedControlType forType) {
        listener.updateRange(x, y, forType);
    }

    @Override
    public void addEntry(AssignableButton button) {
        listener.attachBadge(button);
    }

    /**
     * Requires focusSettings to be a non-null AdvancedFocusData. Only the upper bound is checked,
     * so a negative index reaches List.get and throws. The FOCUS panel is removed before the index
     * changes and attached again after it. The controller then receives the list value rather than
     * the index: with a list of [1, 3, 5] and index 2 it gets 5.
     */
    @Override
    public void selectAfSubjShiftSens(int index) {
        AdvancedFocusData focusData = (AdvancedFocusData) focusSettings;
        List<Integer> focusList = focusData.getSubjShiftSensitiveList();
        if (index < focusList.size()) {
            listener.removePanel(ControlItem.FOCUS);
            focusData.setSubjShiftSensitiveIndex(index);
            listener.attachPanel(ControlItem.FOCUS, focusSettings);
            listener.setAfSubjShiftSens(focusList.get(index));
        }
    }

    @Override
    public void setSource(FocusKind kind) {
        listener.setTextSink(kind);
    }

    /**
     * Replaces the no-op default. Passing null makes every later relay and installed callback
     * throw NullPointerException, since none of them checks the field.
     */
    public void setListener(LayoutController listener) {
        this.listener = listener;
    }

    @Override
    public void toggleRecording() {
        listener.toggleRecording();
    }

    @Override
    public void setZoomUpdate(boolean minimized) {
        listener.setZoomUpdate(minimized);
    }

    /**
     * Same as selectAfSubjShiftSens, for AF transition speed. The value at the index goes to
     * setAfTransitionSpeed, and an index past the end does nothing.
     */
    @Override
    public void selectAfTransitionSpeed(int index) {
        AdvancedFocusData focusData = (AdvancedFocusData) focusSettings;
        List<Integer> focusList = focusData.getTransitionSpeedList();
        // As in selectAfSubjShiftSens, a negative index passes this check and makes the later get
        // throw.
        if (index < focusList.size()) {
            listener.removePanel(ControlItem.FOCUS);
            focusData.setTransitionSpeedIndex(index);
            listener.attachPanel(ControlItem.FOCUS, focusSettings);
            listener.setAfTransitionSpeed(focusList.get(index));
        }
    }

    @Override
    public void removeItemDelayed(Side at, long delay) {
        listener.removeRowDelayed(at, delay);
    }

    @Override
    public void removeItem(Side at) {
        listener.removeRow(at);
    }

    @Override
    public void stop() {
        listener.hideAll();
    }

    @Override
    public void addItemDelayed(Side at, long delay) {
        listener.addRowDelayed(at, delay);
    }

    @Override
    public void addItem(Side at) {
        listener.addRow(at);
    }

    /**
     * Only Focus and Iris change a working copy; any other type goes straight to showMapPage,
     * which runs for every type. The int value widens to long, so Focus with 120 stores 120 as the
     * current advanced focus value between a removePanel and attachPanel pair. Those two cases
     * need focusSettings or irisSettings to already hold the advanced subtypes.
     */
    @Override
    public void applyMode(int value, Monitor2BarInfo.AdvancedControlType type, boolean fromUser) {
        switch (type) {
            case Focus:
                listener.removePanel(ControlItem.FOCUS);
                ((AdvancedFocusData) focusSettings).setCurrentAdvFocusValue((long) value);
                listener.attachPanel(ControlItem.FOCUS, focusSettings);
                break;
            case Iris:
                listener.removePanel(ControlItem.IRIS);
                ((AdvancedIrisData) irisSettings).setCurrentAbsoluteValue((long) value);
                listener.attachPanel(ControlItem.IRIS, irisSettings);
                break;
            default:
                break;
        }
        listener.showMapPage(value, type, fromUser);
    }

    /**
     * Treats every call as an iris update whatever type says; type is only forwarded to
     * showMapTile. The stored relative bar position is what applyIrisState later passes to
     * setIrisValues when a response side is given.
     */
    @Override
    public void applyLayout(int value, int relativeValue, Monitor2BarInfo.AdvancedControlType type,
                           boolean fromUser) {
        ((AdvancedIrisData) irisSettings).setCurrentRelativeBarPosition(relativeValue);
        listener.attachPanel(ControlItem.IRIS, irisSettings);
        listener.showMapTile(value, relativeValue, type, fromUser);
    }

    /**
     * Hiding resets the AWB button through setDisableButton(false) and hides both WB sliders.
     * Showing touches only the panel, so slider visibility stays as the last white balance update
     * left it.
     */
    protected void applyTintColorTempVisibility(boolean isVisible, Monitor2ModeChangeLayout wbModePanel,
                                                Monitor2SliderLayout sliderLayout) {
        if (isVisible) {
            wbModePanel.setVisibility(View.VISIBLE);
        } else {
            wbModePanel.setDisableButton(false);
            wbModePanel.setVisibility(View.GONE);
            sliderLayout.setSliderVisible(Monitor2SliderParts.SliderType.TINT, false);
            sliderLayout.setSliderVisible(Monitor2SliderParts.SliderType.COLORTEMP, false);
        }
    }

    /**
     * Hiding also hides the shared list and nulls ndFilterPopup, so the next showNdFilterList
     * builds a new adapter and installs it as the first list.
     */
    protected void applyNdFilterVisibility(boolean isVisible, Monitor2ModeChangeLayout ndFilterPanel,
                                           Monitor2ListUILayout listUI) {
        if (isVisible) {
            ndFilterPanel.setVisibility(View.VISIBLE);
        } else {
            ndFilterPanel.setVisibility(View.GONE);
            listUI.setVisibility(View.GONE);
            ndFilterPopup = null;
        }
    }

    /**
     * isEnabled is used only on the hide path, as the second argument of setRingVisible.
     */
    protected void applyIrisVisibility(boolean isVisible, Monitor2ModeChangeLayout irisPanel,
                                       Monitor2SliderLayout sliderLayout, boolean isEnabled) {
        if (isVisible) {
            irisPanel.setVisibility(View.VISIBLE);
        } else {
            irisPanel.setVisibility(View.GONE);
            sliderLayout.setRingVisible(false, isEnabled);
        }
    }

    /**
     * Each of the three menu items forwards a click as bindModel with its own key. If the shared
     * list is already open, the list for the selected key is refreshed through showGainValueList;
     * otherwise the menu shows only while gain is enabled. The gain mode handler calls this when
     * Manual is chosen.
     */
    private void updateGainMenu(GainData gainData, Monitor2GainMenuLayout gainMenu,
                                Monitor2ListUILayout listUI) {
        gainMenu.bindGainItem(gainData, view -> listener.bindModel(gainData, CameraSettingKey.GainValue));
        gainMenu.bindBaseSenseItem(gainData, view -> listener.bindModel(gainData, CameraSettingKey.GainBaseSensitivity));
        gainMenu.bindBaseIsoItem(gainData, view -> listener.bindModel(gainData, CameraSettingKey.GainBaseIso));
        if (listUI.getVisibility() == View.VISIBLE) {
            showGainValueList(gainData, gainMenu, listUI);
        } else {
            gainMenu.setMenuVisibility(gainData.isEnabled());
        }
    }

    /**
     * The SHUT slider is hidden by passing isVisible, which is false on this path. The list is
     * hidden and shutterPopup nulled, so the next Speed or Angle list is built anew.
     */
    protected void applyShutterVisibility(boolean isVisible, Monitor2ModeChangeLayout shutPanel,
                                          Monitor2ListUILayout listUI,
                                          Monitor2SliderLayout sliderLayout) {
        if (isVisible) {
            shutPanel.setVisibility(View.VISIBLE);
        } else {
            shutPanel.setVisibility(View.GONE);
            sliderLayout.setSliderVisible(Monitor2SliderParts.SliderType.SHUT, isVisible);
            listUI.setVisibility(View.GONE);
            shutterPopup = null;
        }
    }

    /**
     * Hiding resets and hides the list, hides the whole gain menu view and nulls gainPopup;
     * showing only reveals the AGC panel.
     */
    protected void applyGainVisibility(boolean isVisible, Monitor2ModeChangeLayout gainAgcPanel,
                                       Monitor2GainMenuLayout gainMenu,
                                       Monitor2ListUILayout listUI) {
        if (isVisible) {
            gainAgcPanel.setVisibility(View.VISIBLE);
        } else {
            gainAgcPanel.setVisibility(View.GONE);
            listUI.reset();
            listUI.setVisibility(View.GONE);
            gainMenu.setVisibility(View.GONE);
            gainPopup = null;
        }
    }

    /**
     * The panel gets the data first; updateAssignInfo then stores a copy and returns early while
     * the assignable layout is not visible.
     */
    protected void showAssignPanel(AssignData assign, Monitor2ListUILayout listUI,
                                   Monitor2AssignableLayout assignableLayout) {
        assignableLayout.setPanel(assign);
        updateAssignInfo(assign, listUI, assignableLayout);
    }

    /**
     * Only the hide path touches the FOCUS slider; showing leaves its visibility to
     * setupFocusSlider.
     */
    protected void applyFocusVisibility(boolean isVisible, Monitor2ModeChangeLayout focusPanel,
                                        Monitor2SliderLayout sliderLayout) {
        if (isVisible) {
            focusPanel.setVisibility(View.VISIBLE);
        } else {
            focusPanel.setVisibility(View.GONE);
            sliderLayout.setSliderVisible(Monitor2SliderParts.SliderType.FOCUS, false);
        }
    }

    /**
     * Visibility is applied first. The value callback is installed only when the slider is shown,
     * so a hidden slider keeps whatever callback it had. Slider values go to setZoomValue; the step
     * buttons do nothing.
     */
    protected void applyZoomSlider(boolean isVisible, Monitor2SliderLayout sliderLayout) {
        sliderLayout.setSliderVisible(Monitor2SliderParts.SliderType.ZOOM, isVisible);
        if (!isVisible) {
            return;
        }
        sliderLayout.setSliderCallback(Monitor2SliderParts.SliderType.ZOOM, new Monitor2SliderParts.SliderCallback() {

            @Override
            public void onValueChanged(double value) {
                Monitor2Layout.this.listener.setZoomValue(value);
            }

            @Override
            public void onStepDown(double min) {
                // Default no-op
            }

            @Override
            public void onStepUp(double max) {
                // Default no-op
            }
        });
    }

    /**
     * The WB button shows the temperature and tint values with the auto flag as its state, and is
     * visible only while white balance is enabled.
     */
    protected void bindWhiteBalance(Monitor2CameraControlLayout cameraControlLayout,
                                    WhiteBalanceData whiteBalanceData) {
        cameraControlLayout.setButtonVisible(ControlCategory.WB, whiteBalanceData.isEnabled());
        cameraControlLayout.setButtonValuesWithState(ControlCategory.WB, whiteBalanceData.getColorTemperatureValue(),
                whiteBalanceData.getTintValue(), whiteBalanceData.isAuto());
    }

    /**
     * When isExposureTrue is set, only availability is updated and the button text stays as it
     * was. Text priority: the clear string when the filter is clear; then the value text at
     * getValueListIndex when that index lies in 0..size-1; otherwise "1/" followed by the filter
     * value, so a filter value of 4 reads "1/4".
     */
    protected void bindNdFilter(Monitor2CameraControlLayout cameraControlLayout,
                                NdFilterData ndFilterData,
                                boolean isExposureTrue) {
        cameraControlLayout.setButtonVisible(ControlCategory.ND, ndFilterData.isEnabled());
        if (isExposureTrue) {
            return;
        }
        String ndValue;
        if (ndFilterData.isNDClear()) {
            ndValue = getContext().getString(R.string.clear);
        } else if (ndFilterData != null
                && ndFilterData.getValueListIndex() > -1
                && ndFilterData.getValueListIndex() < ndFilterData.getValueList().size()) {
            ndValue = ndFilterData.getValueList().get(ndFilterData.getValueListIndex());
        } else {
            ndValue = "1/" + ndFilterData.getValue();
        }
        // The auto and bokeh icons follow the data flags; the last flag passed here is the literal
        // false.
        cameraControlLayout.setButtonValueFlags(ControlCategory.ND, ndValue,
                ndFilterData.isVisibleAutoIcon(), ndFilterData.isVisibleBokehIcon(), false);
    }

    /**
     * With isFocusRatio set only visibility changes; otherwise the button shows the current iris
     * value text and the mode label.
     */
    protected void bindIris(Monitor2CameraControlLayout cameraControlLayout, IrisData irisData,
                            boolean isFocusRatio) {
        cameraControlLayout.setButtonVisible(ControlCategory.IRIS, irisData.isEnabled());
        if (isFocusRatio) {
            return;
        }
        cameraControlLayout.setButtonValues(ControlCategory.IRIS, irisData.getCurrentIrisValueText(),
                irisData.getMode().getLabel(getContext()));
    }

    /**
     * With isShutterSpeedDetail set only visibility changes; otherwise the button shows the value,
     * the mode label and the auto state.
     */
    protected void bindShutter(Monitor2CameraControlLayout cameraControlLayout, ShutterData shutterData,
                               boolean isShutterSpeedDetail) {
        cameraControlLayout.setButtonVisible(ControlCategory.SHUTTER, shutterData.isEnabled());
        if (isShutterSpeedDetail) {
            return;
        }
        cameraControlLayout.setButtonValuesWithState(ControlCategory.SHUTTER,
                shutterData.getValue(), shutterData.getMode().getLabel(getContext()), shutterData.isAuto());
    }

    /**
     * Unlike the other bind methods there is no early return: the value with its auto and bokeh
     * flags, the exposure type and the visibility are set on every call.
     */
    protected void bindGain(Monitor2CameraControlLayout cameraControlLayout, GainData gainData,
                            boolean isDetailHidden) {
        cameraControlLayout.setButtonValueFlags(ControlCategory.GAIN, gainData.getCurrentValue(), gainData.isAuto(),
                gainData.isBokeh(), gainData.isBokehInterlocking());
        cameraControlLayout.setExposureType(ControlCategory.GAIN, gainData.getType());
        cameraControlLayout.setButtonVisible(ControlCategory.GAIN, gainData.isEnabled());
    }

    /**
     * Visibility and value are set on every call; isTouch skips only the auto indicator update.
     */
    protected void bindFocus(Monitor2CameraControlLayout cameraControlLayout, FocusData focusData,
                             boolean isTouch) {
        cameraControlLayout.setButtonVisible(ControlCategory.FOCUS, focusData.isEnabled());
        cameraControlLayout.setButtonValue(ControlCategory.FOCUS, focusData.getCurrentFocusValue());
        if (isTouch) {
            return;
        }
        cameraControlLayout.setFunctionActive(ControlCategory.FOCUS, focusData.isAuto());
    }

    protected void bindZoom(Monitor2CameraControlLayout cameraControlLayout, ZoomData zoomData) {
        cameraControlLayout.setButtonVisible(ControlCategory.ZOOM, zoomData.isEnabled());
        // A null clear image zoom value shows a single value; otherwise both the zoom value and
        // the clear image zoom value go to the button.
        if (zoomData.getClearImageZoomValue() == null) {
            cameraControlLayout.setButtonValue(ControlCategory.ZOOM, zoomData.getCurrentZoomValue());
        } else {
            cameraControlLayout.setButtonValues(ControlCategory.ZOOM, zoomData.getCurrentZoomValue(), zoomData.getClearImageZoomValue());
        }

    }

    /**
     * Only hides the ZOOM slider when zoom is unavailable; showing it is left to applyZoomSlider.
     */
    protected void updateZoomSlider(ZoomData zoomData, Monitor2SliderLayout sliderLayout) {
        if (!zoomData.isEnabled()) {
            sliderLayout.setSliderVisible(Monitor2SliderParts.SliderType.ZOOM, false);
        }
    }

    /**
     * Keeps the working copy in sync, hides what the new flags disable, then rebuilds the mode
     * selector and the AWB button. When visibilityChanged is true only the temperature and tint
     * values are copied into the existing working copy, so that copy must already exist. Otherwise
     * the working copy is replaced by a full copy.
     */
    protected void applyWhiteBalanceVisibility(WhiteBalanceData whiteBalanceData,
                                               Monitor2ModeChangeLayout wbModePanel,
                                               Monitor2SliderLayout sliderLayout,
                                               boolean visibilityChanged) {
        // The availability flags go into the old working copy first, so they are current even on
        // the visibilityChanged path, where no full copy is taken.
        if (whiteBalanceSettings != null) {
            whiteBalanceSettings.setEnabled(whiteBalanceData.isEnabled());
            whiteBalanceSettings.setEnableTint(whiteBalanceData.isEnableTint());
            whiteBalanceSettings.setEnableColorTemperature(whiteBalanceData.isEnableColorTemperature());
            whiteBalanceSettings.setAwbEnable(whiteBalanceData.isAwbEnable());
        }
        if (!whiteBalanceData.isEnabled()) {
            wbModePanel.setVisibility(View.GONE);
        }
        // A disabled slider loses its callback as well as its visibility; a later
        // applyWhiteBalanceSliders call is what reinstalls it.
        if (!whiteBalanceData.isEnableTint()) {
            sliderLayout.setSliderVisible(Monitor2SliderParts.SliderType.TINT, false);
            sliderLayout.setSliderCallback(Monitor2SliderParts.SliderType.TINT, null);
        }

        if (!whiteBalanceData.isEnableColorTemperature()) {
            sliderLayout.setSliderVisible(Monitor2SliderParts.SliderType.COLORTEMP, false);
            sliderLayout.setSliderCallback(Monitor2SliderParts.SliderType.COLORTEMP, null);
        }
        if (visibilityChanged) {
            whiteBalanceSettings.setColorTemperatureValue(whiteBalanceData.getColorTemperatureValue());
            whiteBalanceSettings.setTintValue(whiteBalanceData.getTintValue());
        } else {
            whiteBalanceSettings = whiteBalanceData.copy();
        }

        // The selected index is the current mode's position in the mode list, or -1 when the list
        // lacks it, as List.indexOf returns.
        wbModePanel.setModes(ControlCategory.WB,
                whiteBalanceSettings.getModeList(),
                whiteBalanceSettings.getModeList().indexOf(whiteBalanceSettings.getMode()),
                (index, isPressed) -> {
                    // The mode comes from the panel's tag for the tapped index, not from the
                    // working copy's list.
                    WhiteBalanceData.WhiteBalanceMode modeFromIndex =
                            (WhiteBalanceData.WhiteBalanceMode) wbModePanel.getModeTag(index);
                    // Only a press changes the working copy and tells the controller. Auto is set
                    // exactly when the mode is Auto, and the panel is removed before the change
                    // and attached after it.
                    if (isPressed) {
                        listener.removePanel(ControlItem.WB);
                        whiteBalanceSettings.setMode(modeFromIndex);
                        whiteBalanceSettings.setAuto(modeFromIndex.equals(WhiteBalanceData.WhiteBalanceMode.Auto));
                        listener.attachPanel(ControlItem.WB, whiteBalanceSettings);
                        listener.setWhiteBalanceMode(modeFromIndex);
                    }
                    // This slider step runs for every callback, pressed or not: non-Auto modes
                    // show the sliders the flags allow, and Auto hides both.
                    if (!modeFromIndex.equals(WhiteBalanceData.WhiteBalanceMode.Auto)) {
                        applyWhiteBalanceSliders(whiteBalanceSettings, sliderLayout);
                    } else {
                        sliderLayout.setSliderVisible(Monitor2SliderParts.SliderType.TINT, false);
                        sliderLayout.setSliderVisible(Monitor2SliderParts.SliderType.COLORTEMP, false);
                    }

                }
        );
        // Enabled only when the AWB flag allows it. setDisableButton(false) clears a disabled
        // state left by an earlier AWB tap, and the click handler sets it again before executeAwb.
        wbModePanel.setButtonEnabled(whiteBalanceSettings.isAwbEnable());
        wbModePanel.setDisableButton(false);
        wbModePanel.setButtonListener(view -> {
            wbModePanel.setDisableButton(true);
            listener.executeAwb();
        });
        // Hides both sliders on rebuild when the stored mode is Auto, matching what the mode
        // handler does.
        if (whiteBalanceSettings.getMode().equals(WhiteBalanceData.WhiteBalanceMode.Auto)) {
            sliderLayout.setSliderVisible(Monitor2SliderParts.SliderType.TINT, false);
            sliderLayout.setSliderVisible(Monitor2SliderParts.SliderType.COLORTEMP, false);
        }
    }

    /**
     * Each slider's visibility follows its flag, and a callback is installed only when the flag is
     * on. A disabled slider keeps the null callback that applyWhiteBalanceVisibility set.
     */
    private void applyWhiteBalanceSliders(WhiteBalanceData wbData, Monitor2SliderLayout sliderLayout) {
        sliderLayout.setSliderVisible(Monitor2SliderParts.SliderType.TINT, wbData.isEnableTint());
        if (wbData.isEnableTint()) {
            sliderLayout.setSliderCallback(
                    Monitor2SliderParts.SliderType.TINT,
                    new Monitor2SliderParts.SliderCallback() {
                        // Tint steps go to setWbTintStep: false on step down, true on
                        // step up. Dragging forwards the value through setWbTint.
                        @Override
                        public void onStepDown(double min) {
                            listener.setWbTintStep(false);
                        }

                        @Override
                        public void onValueChanged(double value) {
                            listener.setWbTint(value);
                        }

                        @Override
                        public void onStepUp(double max) {
                            listener.setWbTintStep(true);
                        }
                    });
        }

        sliderLayout.setSliderVisible(Monitor2SliderParts.SliderType.COLORTEMP, wbData.isEnableColorTemperature());
        if (wbData.isEnableColorTemperature()) {
            sliderLayout.setSliderCallback(
                    Monitor2SliderParts.SliderType.COLORTEMP,
                    new Monitor2SliderParts.SliderCallback() {
                        // Color temperature steps go to setWbTemperatureStep the same way, and
                        // its value goes through setWbTemperature.
                        @Override
                        public void onStepDown(double min) {
                            listener.setWbTemperatureStep(false);
                        }

                        @Override
                        public void onValueChanged(double value) {
                            listener.setWbTemperature(value);
                        }

                        @Override
                        public void onStepUp(double max) {
                            listener.setWbTemperatureStep(true);
                        }
                    });

        }
    }

    /**
     * Requires the incoming data and any existing working copy to be AdvancedNDFilterData.
     * visibilityChanged keeps the old working copy and only syncs flags into it. stateChanged
     * controls whether the list, panel visibility, mode selector, clear button and clear state are
     * rebuilt. The advanced group texts are refreshed on every call from the working copy, so that
     * copy must exist by then.
     */
    protected void applyNdFilterState(NdFilterData ndFilterData,
                                      Monitor2ModeChangeLayout ndFilterPanel,
                                      Monitor2ListUILayout listUI,
                                      Monitor2AdvancedFocusLayout advancedFocusLayout,
                                      boolean visibilityChanged, boolean stateChanged) {
        AdvancedNDFilterData advancedData = (AdvancedNDFilterData) ndFilterData;
        if (ndFilterSettings != null) {
            ndFilterSettings.setEnableClearButton(ndFilterData.isEnableClearButton());
            ndFilterSettings.setEnabled(ndFilterData.isEnabled());
            ndFilterSettings.setEnableValueControl(ndFilterData.isEnableValueControl());
            AdvancedNDFilterData advancedNDFilterData = (AdvancedNDFilterData) ndFilterSettings;
            advancedNDFilterData.setEnableAutoNd(advancedData.isEnableAutoNd());
            advancedNDFilterData.setEnableAdvMode(advancedData.isEnableAdvMode());
            if (visibilityChanged) {
                // On this path the advanced ND control is enabled only when the data allows it and
                // the working copy still has values; with an empty value list it stays off even if
                // the data enables it.
                advancedNDFilterData.setEnableAdvNd(advancedData.isEnableAdvNd()
                        && !advancedNDFilterData.getValueList().isEmpty());
            } else {
                advancedNDFilterData.setEnableAdvNd(advancedData.isEnableAdvNd());
            }
        }
        // When value control is off the list is reset, hidden and its adapter detached; when ND is
        // disabled the panel hides too.
        if (stateChanged) {
            if (!ndFilterData.isEnableValueControl()) {
                listUI.reset();
                listUI.setVisibility(View.GONE);
                if (ndFilterPopup != null) {
                    ndFilterPopup.setListener(null);
                    ndFilterPopup = null;
                }
            }
            if (!ndFilterData.isEnabled()) {
                ndFilterPanel.setVisibility(View.GONE);
            }
        }

        advancedFocusLayout.setGroupEnabled(ParameterGroup.AUTO_ND, advancedData.isEnableAutoNd());
        advancedFocusLayout.setGroupEnabled(ParameterGroup.ND_MODE, advancedData.isEnableAdvMode());
        // The ND group takes its flag from the working copy when one exists, so the empty-list
        // rule above also decides the group state; before the first copy the incoming flag is
        // used.
        advancedFocusLayout.setGroupEnabled(ParameterGroup.ND,
                ndFilterSettings == null
                        ? advancedData.isEnableAdvNd()
                        : ((AdvancedNDFilterData) ndFilterSettings).isEnableAdvNd());

        // A full copy is taken only when visibilityChanged is false; otherwise the synced old copy
        // stays as the working copy.
        if (!visibilityChanged) {
            ndFilterSettings = ndFilterData.copy();
        }
        if (stateChanged) {
            ndFilterPanel.setModes(ControlCategory.ND,
                    ndFilterSettings.getModeList(),
                    ndFilterSettings.getModeList().indexOf(
                            ndFilterSettings.getMode()),
                    (index, isPressed) -> {
                        if (isPressed) {
                            listener.removePanel(ControlItem.ND);
                            ndFilterSettings.setMode(ndFilterSettings.getModeList().get(index));
                            // A press takes the mode from the working copy's list at that index.
                            // The auto icon turns on exactly when the new mode is Auto, and the
                            // bokeh icon is cleared only when the auto icon has just switched on.
                            // For example, auto off and bokeh on, then selecting Auto, ends with
                            // auto on and bokeh off.
                            boolean autoND = ndFilterSettings.isVisibleAutoIcon();
                            ndFilterSettings.setVisibleAutoIcon(ndFilterSettings.getMode() != null
                                    && ndFilterSettings.getMode().equals(NdFilterData.NdMode.Auto));
                            if (ndFilterSettings.isVisibleAutoIcon() && !autoND && ndFilterSettings.isVisibleBokehIcon()) {
                                ndFilterSettings.setVisibleBokehIcon(false);
                            }

                            listener.attachPanel(ControlItem.ND, ndFilterSettings);
                            listener.setNdMode((NdFilterData.NdMode) ndFilterPanel.getModeTag(index));
                        }

                        // The list follows the tapped tag whether or not it was a press: Variable
                        // opens the value list, and any other tag hides it without dropping the
                        // adapter.
                        if (ndFilterPanel.getModeTag(index) != null
                                && ndFilterPanel.getModeTag(index).equals(NdFilterData.NdMode.Variable)) {
                            showNdFilterList(ndFilterSettings, listUI);
                        } else {
                            listUI.setVisibility(View.GONE);
                        }
                    });
            ndFilterPanel.setButtonListener(view -> {
                listener.removePanel(ControlItem.ND);
                // Toggles clear. Turning clear on forces auto ND off. Turning it off turns auto ND
                // back on only when the mode is Auto; otherwise auto ND keeps its value.
                // setNdClear receives the new clear state.
                ndFilterSettings.setNDClear(!ndFilterSettings.isNDClear());
                if (ndFilterSettings.isNDClear()) {
                    ndFilterSettings.setVisibleAutoIcon(false);
                } else if (ndFilterSettings.getMode().equals(NdFilterData.NdMode.Auto)) {
                    ndFilterSettings.setVisibleAutoIcon(true);
                }
                listener.attachPanel(ControlItem.ND, ndFilterSettings);
                listener.setNdClear(ndFilterSettings.isNDClear());
            });
            // The clear button's availability and pressed state come from the working copy after
            // any replacement above.
            ndFilterPanel.setNdFilterState(ndFilterSettings.isEnableClearButton(), ndFilterSettings.isNDClear());
            // The panel's current selection decides whether the list may stay: any tag other than
            // Variable resets and hides it and detaches ndFilterPopup.
            if (ndFilterPanel.getModeTag(ndFilterPanel.getProgress()) != NdFilterData.NdMode.Variable) {
                listUI.reset();
                listUI.setVisibility(View.GONE);
                if (ndFilterPopup != null) {
                    ndFilterPopup.setListener(null);
                    ndFilterPopup = null;
                }

            }
        }
        // The auto ND, mode and value texts come from the working copy, not from the incoming
        // data.
        AdvancedNDFilterData currentData = (AdvancedNDFilterData) ndFilterSettings;
        advancedFocusLayout.setGroupText(ParameterGroup.AUTO_ND, currentData.getAutoNd().getLabel(getContext()));
        advancedFocusLayout.setGroupText(ParameterGroup.ND_MODE, currentData.getAdvMode().getLabel(getContext()));
        advancedFocusLayout.setGroupText(ParameterGroup.ND,
                currentData.getDisplayText(getContext()));
    }

    /**
     * Requires AdvancedIrisData for both the incoming data and the working copy. focusArea and
     * responseType, when non-null, decide which advanced controls and sides get enabled and
     * whether setIrisRanges or setIrisValues runs; null skips them. areaTypeChanged keeps the
     * existing working copy, so it must already exist for the reads after the copy step.
     * exposureChanged rebuilds the mode selector.
     */
    protected void applyIrisState(IrisData irisData, Monitor2ModeChangeLayout irisPanel,
                                  Monitor2SliderLayout sliderLayout, Monitor2AdvancedFocusLayout advancedFrame,
                                  boolean visibilityChanged, boolean areaTypeChanged,
                                  boolean exposureChanged, Side focusArea, Side responseType,
                                  boolean exposureRange) {

        AdvancedIrisData advancedData = (AdvancedIrisData) irisData;
        if (irisSettings != null) {
            irisSettings.setEnabled(irisData.isEnabled());
            irisSettings.setEnableIrisManual(irisData.isEnableIrisManual());
            AdvancedIrisData advancedIrisData = (AdvancedIrisData) irisSettings;
            advancedIrisData.setEnableAbsoluteValue(advancedData.isEnableAbsoluteValue());
            advancedIrisData.setAdvAutoIrisEnable(advancedData.isAdvAutoIrisEnable());
            advancedIrisData.setEnableRelativeValue(advancedData.isEnableRelativeValue());
        }
        // When the exposure change disables manual iris the IRIS slider hides, and when iris is
        // disabled the panel hides; neither is shown again here.
        if (exposureChanged) {
            if (!irisData.isEnableIrisManual()) {
                sliderLayout.setSliderVisible(Monitor2SliderParts.SliderType.IRIS, false);
            }
            if (!irisData.isEnabled()) {
                irisPanel.setVisibility(View.GONE);
            }
        }

        advancedFrame.setGroupEnabled(ParameterGroup.IRIS, advancedData.isEnableAbsoluteValue());
        advancedFrame.setGroupEnabled(ParameterGroup.AUTO_IRIS, advancedData.isAdvAutoIrisEnable());
        if (focusArea != null) {
            advancedFrame.setAdvancedControlEnabled(Monitor2BarInfo.AdvancedControlType.Iris, advancedData.isEnableAbsoluteValue());
            advancedFrame.setSideEnabled(focusArea, advancedData.isEnableAbsoluteValue());
        }
        if (responseType != null) {
            advancedFrame.setAdvancedControlEnabled(Monitor2BarInfo.AdvancedControlType.Iris_Relative,
                    advancedData.isEnableRelativeValue());
            advancedFrame.setSideEnabled(responseType, advancedData.isEnableRelativeValue());
        }

        if (!areaTypeChanged) {
            // Starts from the absolute position in the incoming data and may swap in the user's
            // old position below before it is written into the new copy.
            long index = advancedData.getCurrentAbsoluteValue();
            // Keep the user's value when it shows the same text as the new absolute value
            if (exposureRange) {
                // Only an existing working copy can supply a user position to compare.
                if (irisSettings != null) {
                    long relativeIndex = ((AdvancedIrisData) irisSettings).getCurrentAbsoluteValue();
                    String relativeText = AdvancedIrisData.positionToDisplayValue(relativeIndex,
                            ((AdvancedIrisData) irisSettings).getAbsoluteValueTable());
                    String absoluteText = AdvancedIrisData.positionToDisplayValue(index, advancedData.getAbsoluteValueTable());
                    LOG.debug("Iris absoluteValue = " + index
                            + ". userValue = " + relativeIndex);
                    // Compares display text, not positions, because each side is read through its
                    // own absolute value table. If the old copy holds position 7 and the new data
                    // position 9, and both tables show the same text there, 7 is kept; different
                    // text keeps 9.
                    if (relativeText.equals(absoluteText)) {
                        index = relativeIndex;
                    }
                    LOG.debug("Iris adjusted absoluteValue = " + index);
                }
            }
            // The fresh copy still carries the incoming position, so the chosen index is written
            // over it.
            irisSettings = irisData.copy();
            ((AdvancedIrisData) irisSettings).setCurrentAbsoluteValue(index);
        }
        if (exposureChanged) {
            // Rebuilt only on an exposure change; the selected index comes from indexOf, which is
            // -1 when the mode is not in the list.
            irisPanel.setModes(ControlCategory.IRIS, irisSettings.getModeList(),
                    irisSettings.getModeList().indexOf(irisSettings.getMode()),
                    (index, isPressed) -> {
                        IrisData.IrisMode irisMode = (IrisData.IrisMode) irisPanel.getModeTag(index);
                        // A press stores the mode, sets auto exactly for Auto and brackets the
                        // change with removePanel and attachPanel.
                        if (isPressed) {
                            listener.removePanel(ControlItem.IRIS);
                            irisSettings.setMode(irisMode);
                            irisSettings.setAuto(irisMode.equals(IrisData.IrisMode.Auto));
                            listener.attachPanel(ControlItem.IRIS, irisSettings);
                            listener.setIrisMode(irisMode);
                        }

                        // Manual rebuilds the slider callbacks and ring on every callback, pressed
                        // or not, passing visibilityChanged as the ring's enabled flag.
                        if (irisMode.equals(IrisData.IrisMode.Manual)) {
                            updateIrisSlider(irisSettings, sliderLayout, visibilityChanged);
                        }
                    });
            // Auto hides the ring when the selector is rebuilt.
            if (irisSettings.getMode().equals(IrisData.IrisMode.Auto)) {
                sliderLayout.setRingVisible(false, visibilityChanged);
            }
        }
        AdvancedIrisData currentData = (AdvancedIrisData) irisSettings;
        // Tables and thresholds come from the incoming data, while the minimum, maximum and
        // current position come from the working copy, whose position may be the kept user value.
        if (focusArea != null) {
            advancedFrame.setIrisRanges(advancedData.getAbsoluteValueThresholdTable(),
                    advancedData.getAbsoluteValueTable(), currentData.getMinAbsoluteValue(),
                    currentData.getMaxAbsoluteValue(), currentData.getCurrentAbsoluteValue());
        }
        if (responseType != null) {
            advancedFrame.setIrisValues(advancedData.getAbsoluteValueTable(),
                    currentData.getMinAbsoluteValue(), currentData.getMaxAbsoluteValue(),
                    currentData.getCurrentAbsoluteValue(), currentData.getCurrentRelativeBarPosition());
        }
        // The auto iris label and absolute value text are refreshed on every call from the working
        // copy.
        advancedFrame.setGroupText(ParameterGroup.AUTO_IRIS,
                currentData.getAdvAutoIris().getLabel(getContext()));
        advancedFrame.setIrisText(currentData.getAbsoluteValueText(getContext()));
    }

    /**
     * The mode list is copied into a new ArrayList, so the working copy no longer shares the list
     * object of the incoming data. A disabled shutter hides the panel, ECS slider and list and
     * returns before any copy is taken. With visibilityChanged true the existing working copy must
     * exist for the mode selector.
     */
    protected void applyShutterState(ShutterData shutterData, Monitor2ModeChangeLayout shutPanel,
                                     Monitor2ListUILayout listUI,
                                     Monitor2SliderLayout sliderLayout, boolean visibilityChanged) {
        if (shutterSettings != null) {
            shutterSettings.setEnableSlow(shutterData.isEnableSlow());
            shutterSettings.setEnabled(shutterData.isEnabled());
            shutterSettings.setModeList(new ArrayList<>(shutterData.getModeList()));
        }
        if (!shutterData.isEnabled()) {
            shutPanel.setVisibility(View.GONE);
            sliderLayout.setSliderVisible(Monitor2SliderParts.SliderType.ECS, false);
            listUI.reset();
            listUI.setVisibility(View.GONE);
            shutterPopup = null;
            return;
        }

        if (!visibilityChanged) {
            shutterSettings = shutterData.copy();
        }

        shutPanel.setModes(ControlCategory.SHUTTER,
                shutterSettings.getModeList(),
                shutterSettings.getModeList().indexOf(
                        shutterSettings.getMode()),
                (index, isPressed) -> {
                    // Auto and Off get no value list or slider. Speed and Angle open the list and
                    // ECS shows the slider, through showShutterList, and that step runs even when
                    // isPressed is false.
                    ShutterData.ShutterMode shutterMode = (ShutterData.ShutterMode) shutPanel.getModeTag(index);
                    if (isPressed) {
                        listener.removePanel(ControlItem.SHUTTER);
                        shutterSettings.setMode(shutterMode);
                        shutterSettings.setAuto(shutterMode.equals(ShutterData.ShutterMode.Auto));
                        listener.attachPanel(ControlItem.SHUTTER, shutterSettings);
                        listener.setShutterMode(shutterMode);
                    }

                    if (!shutterMode.equals(ShutterData.ShutterMode.Auto)
                            && !shutterMode.equals(ShutterData.ShutterMode.Off)) {
                        showShutterList(shutterSettings, shutterMode, sliderLayout, listUI);
                    }
                });
        // On rebuild, Auto or Off closes the list, detaches the adapter and hides the ECS slider.
        if (shutterSettings.getMode().equals(ShutterData.ShutterMode.Auto)
                || shutterSettings.getMode().equals(ShutterData.ShutterMode.Off)) {
            listUI.setVisibility(View.GONE);
            if (shutterPopup != null) {
                shutterPopup.setListener(null);
                shutterPopup = null;
            }

            sliderLayout.setSliderVisible(Monitor2SliderParts.SliderType.ECS, false);
        }
    }

    /**
     * Shows the ND value list when value control is on. The adapter is built once with the current
     * index; later calls only swap in the items and selection, and are skipped while listUI
     * reports a touch in progress.
     */
    private void showNdFilterList(NdFilterData ndFilterData, Monitor2ListUILayout listUI) {
        if (!ndFilterData.isEnableValueControl()) {
            return;
        }
        if (ndFilterPopup == null) {
            ndFilterPopup = new Monitor2ListUIAdapter(getContext(),
                    ndFilterData.getValueList(), false, null,
                    ndFilterData.getValueListIndex(), false, false, false, -1);
            ndFilterPopup.setListener(
                    new Monitor2ListUIAdapter.ItemActionListener() {
                        @Override
                        public void onItemClick(int i) {
                            // The items come from the data captured when the adapter was built,
                            // while the index is stored in the working copy. The panel is removed
                            // before and attached after, then setNdIndex sends the index.
                            listener.removePanel(ControlItem.ND);
                            if (ndFilterPopup != null) {
                                ndFilterPopup.setItems(ndFilterData.getValueList(), false, null, i, -1);
                            }
                            ndFilterSettings.setValueListIndex(i);
                            listener.attachPanel(ControlItem.ND, ndFilterSettings);
                            listener.setNdIndex(i);
                        }

                        @Override
                        public void onItemLongClick(int checkItemIndex) {
                            // Default no-op
                        }

                        @Override
                        public void onHeaderClick() {
                            // Default no-op
                        }

                        @Override
                        public void onHeaderLongClick() {
                            // A long press on the header only asks the controller to add the ND
                            // panel.
                            listener.addPanel(ControlItem.ND);
                        }

                        @Override
                        public void onInfoIconClick(int infoIndex) {
                            // no-operation
                        }
                    });
            // The adapter becomes the first list with the current index as its selection.
            listUI.setFirstListAdapter(ndFilterPopup, ndFilterData.getValueListIndex());
        } else {
            if (listUI.isTouching()) {
                return;
            }
            ndFilterPopup.setItems(ndFilterData.getValueList(), false, null, ndFilterData.getValueListIndex(), -1);
        }
        listUI.setLayoutWidth(R.dimen.monitor2_list_ui_width_short);
        listUI.setVisibility(ndFilterData.isEnableValueControl() ? View.VISIBLE : View.GONE);
    }

    /**
     * Installs the IRIS step callbacks and the ring listener, then sizes and shows the ring from
     * irisData. The step and ring callbacks read and write irisSettings when they fire, not the
     * irisData passed in. Value changes from the slider are ignored, so the ring and the step
     * buttons carry all iris input.
     */
    private void updateIrisSlider(IrisData irisData, Monitor2SliderLayout sliderLayout, boolean isRingEnabled) {
        sliderLayout.setSliderCallback(
                Monitor2SliderParts.SliderType.IRIS,
                new Monitor2SliderParts.SliderCallback() {

            @Override
            public void onValueChanged(double value) {
                // Default no-op
            }

            @Override
            public void onStepDown(double min) {
                listener.removePanel(ControlItem.IRIS);
                // Clamped at 0: a step down from 0 stays at 0 and from 5 gives 4. The display text
                // is recomputed from the new progress before attachPanel, and the controller gets
                // the direction with the new index.
                int newIndex = (irisSettings.getIrisProgress() - 1 < 0)
                        ? 0
                        : irisSettings.getIrisProgress() - 1;
                irisSettings.setIrisProgress(newIndex);
                irisSettings.setCurrentIrisValueText(irisSettings.getDisplayText(getContext()));
                listener.attachPanel(ControlItem.IRIS, irisSettings);
                listener.stepIrisValue(false, newIndex);
            }

            @Override
            public void onStepUp(double max) {
                listener.removePanel(ControlItem.IRIS);
                // Clamped at getIrisProgressMax: with a maximum of 10, a step up from 10 stays at 10.
                int newIndex = (irisSettings.getIrisProgress() + 1 > irisSettings.getIrisProgressMax())
                        ? irisSettings.getIrisProgressMax()
                        : irisSettings.getIrisProgress() + 1;
                irisSettings.setIrisProgress(newIndex);
                irisSettings.setCurrentIrisValueText(irisSettings.getDisplayText(getContext()));
                listener.attachPanel(ControlItem.IRIS, irisSettings);
                listener.stepIrisValue(true, newIndex);
            }
        });

        CircularSeekBar.ProgressChangedListener callback =
                new CircularSeekBar.ProgressChangedListener() {
            // The last progress reported by the ring; only onProgressChanged reads it.
            int progress;

            @Override
            public void onProgressChanged(CircularSeekBar seekArc, int newProgress,
                                          boolean fromUser) {
                this.progress = newProgress;
                // Programmatic progress changes are only recorded; user changes update the working
                // copy, its text and the panel, then send setIrisIndex.
                if (fromUser) {
                    listener.removePanel(ControlItem.IRIS);
                    irisSettings.setIrisProgress(progress);
                    irisSettings.setCurrentIrisValueText(irisSettings.getDisplayText(getContext()));
                    listener.attachPanel(ControlItem.IRIS, irisSettings);
                    listener.setIrisIndex(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekArc) {
                // Touch start pushes the ring's current progress at once, so a tap without a drag
                // still sends setIrisIndex.
                listener.removePanel(ControlItem.IRIS);
                irisSettings.setIrisProgress(seekArc.getProgress());
                irisSettings.setCurrentIrisValueText(irisSettings.getDisplayText(getContext()));
                listener.attachPanel(ControlItem.IRIS, irisSettings);
                listener.setIrisIndex(seekArc.getProgress());
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekArc) {
                // No-op
            }
        };

        // The ring range uses the maximum and current progress of irisData; the last flag is true
        // only when the iris list has entries.
        sliderLayout.setRingRange(irisData.getIrisProgressMax(), irisData.getIrisProgress(), callback,
                !irisData.getIrisList().isEmpty());
        // The ring shows when manual iris is enabled, and isRingEnabled goes through as its second
        // flag.
        sliderLayout.setRingVisible(irisData.isEnableIrisManual(), isRingEnabled);
    }

    /**
     * Slider values go to setFocusValue; the step buttons do nothing. Visibility follows the slider
     * availability flag.
     */
    private void setupFocusSlider(FocusData focusData, Monitor2SliderLayout sliderLayout) {
        sliderLayout.setSliderCallback(
                Monitor2SliderParts.SliderType.FOCUS,
                new Monitor2SliderParts.SliderCallback() {
                    @Override
                    public void onValueChanged(double value) {
                        listener.setFocusValue(value);
                    }

                    @Override
                    public void onStepDown(double min) {
                        // Default no-op
                    }

                    @Override
                    public void onStepUp(double max) {
                        // Default no-op
                    }
                });
        sliderLayout.setSliderVisible(Monitor2SliderParts.SliderType.FOCUS,
                focusData.isEnableFocusManual());
    }

    /**
     * Speed and Angle share one list adapter, ECS swaps the list for the ECS slider, and other
     * modes change nothing.
     */
    private void showShutterList(ShutterData shutterData, ShutterData.ShutterMode shutterMode,
                                 Monitor2SliderLayout sliderLayout,
                                 Monitor2ListUILayout listUI) {
        switch (shutterMode) {
            case Speed:
            case Angle:
                // First build: the listener captures this call's shutterMode, and the list width
                // is set only on this path.
                if (shutterPopup == null) {
                    shutterPopup = new Monitor2ListUIAdapter(getContext(),
                            shutterData.getValueTextList(), false, null,
                            shutterData.getValueIndex(), false, false, false, -1);
                    shutterPopup.setListener(
                            new Monitor2ListUIAdapter.ItemActionListener() {
                                @Override
                                public void onItemClick(int i) {
                                    listener.removePanel(ControlItem.SHUTTER);
                                    shutterSettings.setValueIndex(i);
                                    shutterSettings.setValue(shutterSettings.getValueTextList().get(i));
                                    // The delta icon is updated only when the angle start index is
                                    // positive. With a start index of 12, items 12 and above show
                                    // it and items 0 to 11 hide it; a start index of 0 or less
                                    // leaves the icon as it was.
                                    if (shutterSettings.getShutterAngleStartIndex() > 0) {
                                        shutterSettings.setVisibleDeltaIcon(i >= shutterSettings.getShutterAngleStartIndex());
                                    }
                                    listener.attachPanel(ControlItem.SHUTTER, shutterSettings);
                                    // setSection receives the mode captured when this listener was
                                    // made, together with the list index.
                                    listener.setSection(shutterMode, i);
                                }

                                @Override
                                public void onItemLongClick(int checkItemIndex) {
                                    // Default no-op
                                }

                                @Override
                                public void onHeaderClick() {
                                    // Default no-op
                                }

                                @Override
                                public void onHeaderLongClick() {
                                    // A long press on the header only sends the panel again with
                                    // the working copy.
                                    listener.removePanel(ControlItem.SHUTTER);
                                    listener.attachPanel(ControlItem.SHUTTER, shutterSettings);
                                }

                                @Override
                                public void onInfoIconClick(int infoIndex) {
                                    // no op
                                }
                            });
                    listUI.setFirstListAdapter(shutterPopup, shutterData.getValueIndex());
                    listUI.setLayoutWidth(R.dimen.monitor2_list_ui_width_short);
                } else {
                    if (listUI.isTouching()) {
                        return;
                    }
                    // The listener is replaced on every refresh because it captures shutterMode.
                    // The old listener would report the mode the list was first built for to
                    // setSection.
                    shutterPopup.setListener(
                            new Monitor2ListUIAdapter.ItemActionListener() {
                                @Override
                                public void onItemClick(int i) {
                                    listener.removePanel(ControlItem.SHUTTER);

                                    shutterSettings.setValueIndex(i);
                                    if (shutterSettings.getShutterAngleStartIndex() > 0) {
                                        shutterSettings.setVisibleDeltaIcon(i >= shutterSettings.getShutterAngleStartIndex());
                                    }
                                    shutterSettings.setValue(shutterSettings.getValueTextList().get(i));
                                    listener.attachPanel(ControlItem.SHUTTER, shutterSettings);
                                    listener.setSection(shutterMode, i);
                                }

                                @Override
                                public void onItemLongClick(int checkItemIndex) {
                                    // Default no-op
                                }

                                @Override
                                public void onHeaderClick() {
                                    // Default no-op
                                }

                                @Override
                                public void onHeaderLongClick() {
                                    listener.removePanel(ControlItem.SHUTTER);
                                    listener.attachPanel(ControlItem.SHUTTER, shutterSettings);
                                }

                                @Override
                                public void onInfoIconClick(int infoIndex) {
                                    // no op
                                }
                            });
                    // listUI gets the new listener too, and then the items and selection are
                    // refreshed from the data passed in.
                    listUI.setOnItemSelectListener(shutterPopup.getListener());
                    shutterPopup.setItems(shutterData.getValueTextList(), false, null, shutterData.getValueIndex(), -1);
                }
                // The angle start index goes to setFocusLimit on both paths, and the ECS slider
                // hides because the list takes over.
                shutterPopup.setFocusLimit(shutterData.getShutterAngleStartIndex());
                sliderLayout.setSliderVisible(Monitor2SliderParts.SliderType.ECS, false);
                // The selection is forced only when the list is opening from GONE; an already
                // visible list is not repositioned here.
                if (listUI.getVisibility() == View.GONE) {
                    listUI.setFirstListSelection(shutterData.getValueIndex());
                }
                listUI.setVisibility(View.VISIBLE);
                break;
            case ECS:
                // ECS closes the list and detaches and drops the adapter, so returning to Speed or
                // Angle builds a new one.
                listUI.setVisibility(View.GONE);
                if (shutterPopup != null) {
                    shutterPopup.setListener(null);
                    shutterPopup = null;
                }
                // The angle callback sends the mode of the data passed in, read at event time. The
                // step buttons call setShutterEcsStep.
                sliderLayout.setSliderCallback(
                        Monitor2SliderParts.SliderType.ECS, new Monitor2SliderParts.SliderCallback() {
                            @Override
                            public void onValueChanged(double value) {
                                listener.setSectionWeight(shutterData.getMode(), value);
                            }

                            @Override
                            public void onStepDown(double min) {
                                listener.setShutterEcsStep(false);
                            }

                            @Override
                            public void onStepUp(double max) {
                                listener.setShutterEcsStep(true);
                            }
                        });
                sliderLayout.setSliderVisible(Monitor2SliderParts.SliderType.ECS, true);
                break;
            default:
                break;
        }
    }

    /**
     * Stores a copy on every call, then returns while the assignable layout is not visible. With
     * no selected entry the list becomes INVISIBLE, which keeps its layout space, unlike GONE.
     * Otherwise a new adapter is built each time from the selected entry's display list and
     * installed as the first list at the long width.
     */
    public void updateAssignInfo(AssignData info, Monitor2ListUILayout listUI,
                                 Monitor2AssignableLayout assignableLayout) {
        assignableSettings = info.copy();
        if (assignableLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        AssignInfo assignInfo = assignableSettings.getSelectedInfo();
        if (assignInfo == null) {
            listUI.setVisibility(View.INVISIBLE);
        } else {
            assignablePopup = new Monitor2ListUIAdapter(getContext(), assignInfo.getDisplayList(), false, null,
                    assignableSettings.getValueIndex(), true, false, false, -1);
            assignablePopup.setListener(
                    new Monitor2ListUIAdapter.ItemActionListener() {
                        @Override
                        public void onItemClick(int i) {
                            // Marks the tapped item, then sends the button kind, the name or code
                            // at that index, and the entry status. Function names win over codes,
                            // and with neither only the mark changes. assignInfo is the entry
                            // captured when this adapter was built.
                            assignablePopup.setItems(assignInfo.getDisplayList(), false, null, i, -1);
                            if (assignInfo.hasFunctionNames()) {
                                listener.addTileItem(
                                        assignInfo.getKind(),
                                        assignInfo.getFunctionNames().get(i), assignInfo.getStatus());
                            } else {
                                if (assignInfo.hasFunctionCodes()) {
                                    listener.setTileAt(
                                            assignInfo.getKind(), assignInfo.getFunctionCodes().get(i),
                                            assignInfo.getStatus());
                                }
                            }
                        }

                        @Override
                        public void onHeaderClick() {
                            // Default no-op
                        }

                        @Override
                        public void onHeaderLongClick() {
                            // Default no-op
                        }

                        @Override
                        public void onItemLongClick(int checkItemIndex) {
                            // Default no-op
                        }

                        @Override
                        public void onInfoIconClick(int infoIndex) {
                            // no-operation
                        }
                    });
            listUI.setFirstListAdapter(assignablePopup, assignableSettings.getValueIndex());
            listUI.setLayoutWidth(R.dimen.monitor2_list_ui_width_long);
            listUI.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An existing working copy is refreshed with copyBasics(focusData) and the advanced flags before
     * any branch. When visibilityChanged is true and no copy exists yet, the later reads of
     * focusSettings throw.
     */
    protected void applyFocusState(FocusData focusData, Monitor2ModeChangeLayout focusPanel,
                                   Monitor2SliderLayout sliderLayout,
                                   Monitor2AdvancedFocusLayout advancedFrame,
                                   boolean visibilityChanged, boolean areaTypeChanged,
                                   Side focus) {
        AdvancedFocusData advancedFocusData = (AdvancedFocusData) focusData;

        if (focusSettings != null) {
            focusSettings.copyBasics(focusData);
            AdvancedFocusData advancedFocusSettings = (AdvancedFocusData) focusSettings;
            advancedFocusSettings.setFocusStatus(advancedFocusData.getFocusStatus());
            advancedFocusSettings.setEnableAdvFocusValueControl(advancedFocusData.isEnableAdvFocusValueControl());
            advancedFocusSettings.setEnableAfAssist(advancedFocusData.isEnableAfAssist());
            advancedFocusSettings.setEnableFaceEyeAf(advancedFocusData.isEnableFaceEyeAf());
            advancedFocusSettings.setEnableFocusArea(advancedFocusData.isEnableFocusArea());
            advancedFocusSettings.setEnableTouchFunction(advancedFocusData.isEnableTouchFunction());
            advancedFocusSettings.setEnableTrackingCancel(advancedFocusData.isEnableTrackingCancel());
            advancedFocusSettings.setEnableTransitionSpeed(advancedFocusData.isEnableTransitionSpeed());
            advancedFocusSettings.setEnableSubjShiftSensitive(advancedFocusData.isEnableSubjShiftSensitive());
        }
        // Only on an area type change does a disabled focus hide the FOCUS slider and the panel.
        if (areaTypeChanged) {
            if (!focusData.isEnabled()) {
                sliderLayout.setSliderVisible(Monitor2SliderParts.SliderType.FOCUS, false);
                focusPanel.setVisibility(View.GONE);
            }
        }

        // The status text and group enable states come from the incoming data, not from the
        // working copy.
        advancedFrame.setFocusStatusViewText(advancedFocusData.getFocusStatus());
        advancedFrame.setGroupEnabled(ParameterGroup.TRACKING_CANCEL,
                advancedFocusData.isEnableTrackingCancel());
        advancedFrame.setGroupEnabled(ParameterGroup.FOCUS_MODE, focusData.isEnableFocusMode());
        advancedFrame.setGroupEnabled(ParameterGroup.TOUCH_FUNCTION,
                advancedFocusData.isEnableTouchFunction());
        advancedFrame.setGroupEnabled(ParameterGroup.FOCUS_AREA,
                advancedFocusData.isEnableFocusArea());
        advancedFrame.setGroupEnabled(ParameterGroup.FACE_EYE_AF,
                advancedFocusData.isEnableFaceEyeAf());
        advancedFrame.setGroupEnabled(ParameterGroup.AF_ASSIST,
                advancedFocusData.isEnableAfAssist());
        advancedFrame.setGroupEnabled(ParameterGroup.AF_TRANSITION_SPEED,
                advancedFocusData.isEnableTransitionSpeed());
        advancedFrame.setGroupEnabled(ParameterGroup.AF_SUBJ_SHIFT_SENS,
                advancedFocusData.isEnableSubjShiftSensitive());
        // When a side is given, the advanced focus control and that side follow the advanced value
        // control flag.
        if (focus != null) {
            advancedFrame.setAdvancedControlEnabled(Monitor2BarInfo.AdvancedControlType.Focus,
                    advancedFocusData.isEnableAdvFocusValueControl());
            advancedFrame.setSideEnabled(focus, advancedFocusData.isEnableAdvFocusValueControl());
        }
        // With visibilityChanged false the working copy is replaced by a full copy; otherwise the
        // refreshed old copy stays.
        if (!visibilityChanged) {
            focusSettings = focusData.copy();
        }
        if (areaTypeChanged) {
            focusPanel.setModes(ControlCategory.FOCUS,
                    focusSettings.getFocusModeList(),
                    focusSettings.getFocusModeList().indexOf(
                            focusSettings.getMode()),
                    (index, isPressed) -> {
                        // A press stores the mode and sets auto from the stored mode.
                        // setupFocusSlider then runs for every callback, pressed or not, and
                        // installs the slider callback again.
                        FocusData.FocusMode focusMode = (FocusData.FocusMode) focusPanel.getModeTag(index);
                        if (isPressed) {
                            listener.removePanel(ControlItem.FOCUS);
                            focusSettings.setMode(focusMode);
                            focusSettings.setAuto(focusSettings.getMode().equals(FocusData.FocusMode.Auto));
                            listener.attachPanel(ControlItem.FOCUS, focusSettings);
                            listener.setFocusMode(focusMode);
                        }

                        setupFocusSlider(focusSettings, sliderLayout);
                    });
        }
        // The focus tables, range and current value come from the working copy, as do all group
        // texts and the AF speed and sensitivity lists with their indexes.
        AdvancedFocusData currentData = (AdvancedFocusData) focusSettings;
        if (focus != null) {
            advancedFrame.setFocusValues(currentData.getFeetValueTable(), currentData.getMeterValueTable(),
                    currentData.getMinAdvFocusValue(), currentData.getMaxAdvFocusValue(),
                    currentData.getCurrentAdvFocusValue());
        }
        advancedFrame.setGroupText(ParameterGroup.FOCUS_MODE,
                currentData.getMode().getLabel(getContext()));
        advancedFrame.setGroupText(ParameterGroup.TOUCH_FUNCTION,
                currentData.getTouchFunction().getLabel(getContext()));
        // The focus area group gets both a label and the icon from getIconRes(false).
        advancedFrame.setGroupTextWithIndex(ParameterGroup.FOCUS_AREA,
                currentData.getFocusArea().getLabel(getContext()),
                currentData.getFocusArea().getIconRes(false));
        advancedFrame.setGroupText(ParameterGroup.FACE_EYE_AF,
                currentData.getFaceEyeAf().getLabel(getContext()));
        advancedFrame.setGroupText(ParameterGroup.AF_ASSIST,
                currentData.getAfAssist().getLabel(getContext()));
        advancedFrame.setGroupValues(ParameterGroup.AF_TRANSITION_SPEED,
                currentData.getTransitionSpeedList());
        advancedFrame.setGroupIndex(ParameterGroup.AF_TRANSITION_SPEED,
                currentData.getTransitionSpeedIndex());
        advancedFrame.setGroupValues(ParameterGroup.AF_SUBJ_SHIFT_SENS,
                currentData.getSubjShiftSensitiveList());
        advancedFrame.setGroupIndex(ParameterGroup.AF_SUBJ_SHIFT_SENS,
                currentData.getSubjShiftSensitiveIndex());
    }

    /**
     * An existing working copy is refreshed with copyFrom(gainData) first. When gain is unavailable,
     * the panel, menu and list close and the method returns before the copy, so the old working
     * copy stays. When gain is available and visibilityChanged is true, the working copy must
     * already exist.
     */
    protected void applyGainState(GainData gainData, Monitor2ModeChangeLayout gainAgcPanel,
                                  Monitor2GainMenuLayout gainMenu,
                                  Monitor2ListUILayout listUI,
                                  boolean visibilityChanged) {

        if (gainSettings != null) {
            gainSettings.copyFrom(gainData);
        }
        if (!gainData.isEnabled()) {
            gainAgcPanel.setVisibility(View.GONE);
            gainMenu.setMenuVisibility(false);
            listUI.setVisibility(View.GONE);
            if (gainPopup != null) {
                gainPopup.setListener(null);
                gainPopup = null;
            }
            return;
        }

        if (!visibilityChanged) {
            gainSettings = gainData.copy();
        }
        // An EI exposure type hides the AGC panel; any other type shows it.
        if (gainSettings.getType().equals(GainData.ExposureType.EI)) {
            gainAgcPanel.setVisibility(View.GONE);
        } else {
            gainAgcPanel.setVisibility(View.VISIBLE);
        }

        gainAgcPanel.setModes(ControlCategory.GAIN,
                gainSettings.getModeList(),
                gainSettings.getModeList().indexOf(
                        gainSettings.getMode()),
                (index, isPressed) -> {
                    // A press stores the mode, sets auto exactly for Auto and brackets the change
                    // with removePanel and attachPanel. Manual then refreshes the gain menu
                    // whether or not it was a press.
                    GainData.GainMode gainMode = (GainData.GainMode) gainAgcPanel.getModeTag(index);
                    if (isPressed) {
                        listener.removePanel(ControlItem.GAIN);
                        gainSettings.setMode(gainMode);
                        gainSettings.setAuto(gainMode.equals(GainData.GainMode.Auto));
                        listener.attachPanel(ControlItem.GAIN, gainSettings);
                        listener.setGainMode(gainMode);
                    }

                    if (gainMode.equals(GainData.GainMode.Manual)) {
                        updateGainMenu(gainSettings, gainMenu, listUI);
                    }
                });
        // On rebuild, Auto hides the menu, detaches the gain list adapter and hides the list.
        if (gainSettings.getMode().equals(GainData.GainMode.Auto)) {
            gainMenu.setMenuVisibility(false);
            if (gainPopup != null) {
                gainPopup.setListener(null);
                gainPopup = null;
            }
            listUI.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the value list from the exposure type and the menu key. GAIN offers base sensitivity
     * and gain value, ISO offers base ISO, base sensitivity and gain value, and EI offers gain
     * value and base ISO. An unavailable choice closes the list through resetGainList and returns;
     * any other combination continues with an empty list. Nothing happens while listUI reports a
     * touch in progress.
     */
    protected void showGainValueList(GainData gainData, Monitor2GainMenuLayout gainMenuLayout,
                                     Monitor2ListUILayout listUI) {

        if (listUI.isTouching()) {
            return;
        }
        List<String> isoList = new ArrayList<>();
        String selectedIso = "";

        // Cleared first, so that only the gain value choices turn the gain value list mode back
        // on.
        listUI.setGainValueList(false);
        switch (gainData.getType()) {
            case GAIN: {
                switch (gainMenuLayout.getSelectedValue()) {
                    case GainBaseSensitivity: {
                        if (!gainData.isAvailableBaseSense()) {
                            resetGainList(listUI, gainMenuLayout);
                            return;
                        }
                        isoList = gainData.getBaseSensValueList();
                        selectedIso = gainData.getBaseSensitivityValue();
                        listUI.setLayoutWidth(R.dimen.monitor2_list_ui_width_short);
                        break;
                    }
                    case GainValue: {
                        if (!gainData.isEnableGain()) {
                            resetGainList(listUI, gainMenuLayout);
                            return;
                        }
                        listUI.setGainValueList(true);
                        isoList = gainData.getGainValueList();
                        selectedIso = gainData.getCurrentValue();
                        listUI.setLayoutWidth(R.dimen.monitor2_list_ui_width_short);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case ISO: {
                switch (gainMenuLayout.getSelectedValue()) {
                    case GainBaseIso: {
                        if (!gainData.isAvailableBaseIso()) {
                            resetGainList(listUI, gainMenuLayout);
                            return;
                        }
                        isoList = gainData.getBaseIsoValueList();
                        selectedIso = gainData.getBaseIsoValue();
                        listUI.setLayoutWidth(R.dimen.monitor2_list_ui_width_short);
                        break;
                    }
                    case GainBaseSensitivity: {
                        if (!gainData.isAvailableBaseSense()) {
                            resetGainList(listUI, gainMenuLayout);
                            return;
                        }
                        isoList = gainData.getBaseSensValueList();
                        selectedIso = gainData.getBaseSensitivityValue();
                        listUI.setLayoutWidth(R.dimen.monitor2_list_ui_width_short);
                        break;
                    }
                    case GainValue: {
                        if (!gainData.isEnableIso()) {
                            resetGainList(listUI, gainMenuLayout);
                            return;
                        }
                        listUI.setGainValueList(true);
                        isoList = gainData.getIsoValueList();
                        selectedIso = gainData.getCurrentValue();
                        listUI.setLayoutWidth(R.dimen.monitor2_list_ui_width_short);
                        break;
                    }
                    default:
                        break;
                }

                break;
            }
            case EI: {
                switch (gainMenuLayout.getSelectedValue()) {
                    case GainValue: {
                        if (!gainData.isEnableEI()) {
                            resetGainList(listUI, gainMenuLayout);
                            return;
                        }
                        listUI.setGainValueList(true);
                        isoList = gainData.getEiValueList();
                        selectedIso = gainData.getCurrentValue();
                        // EI gain values are the only list here that uses the medium width; every
                        // other choice uses the short width.
                        listUI.setLayoutWidth(R.dimen.monitor2_list_ui_width_medium);
                        break;
                    }
                    case GainBaseIso: {
                        if (!gainData.isAvailableBaseIso()) {
                            resetGainList(listUI, gainMenuLayout);
                            return;
                        }
                        isoList = gainData.getBaseIsoValueList();
                        selectedIso = gainData.getBaseIsoValue();
                        listUI.setLayoutWidth(R.dimen.monitor2_list_ui_width_short);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
        // On the first build the selection is the position of the current value text in the chosen
        // list, or -1 when it is absent.
        if (gainPopup == null) {
            gainPopup = new Monitor2ListUIAdapter(getContext(), isoList,
                    true, null, isoList.indexOf(selectedIso),
                    false, false, false, -1);
            gainPopup.setListener(new Monitor2ListUIAdapter.ItemActionListener() {
                @Override
                public void onItemClick(int i) {
                    listener.removePanel(ControlItem.GAIN);
                    // The type and menu key are read again at click time from gainSettings and the
                    // menu, so the handler follows later switches rather than the list captured
                    // here.
                    switch (gainSettings.getType()) {
                        case GAIN: {
                            switch (gainMenuLayout.getSelectedValue()) {
                                case GainBaseSensitivity: {
                                    gainSettings.setBaseSensitivityValue(gainSettings.getBaseSensValueList().get(i));
                                    if (gainPopup != null) {
                                        gainPopup.setItems(gainSettings.getBaseSensValueList(),
                                                true, null, gainSettings.getBaseSensValueList().indexOf(
                                                        gainSettings.getBaseSensitivityValue()), -1);
                                    }
                                    break;
                                }
                                case GainValue: {
                                    // In GAIN mode the display text itself is stored as the value
                                    // code. ISO takes the code from getIsoValue(i), and EI
                                    // from the code list.
                                    gainSettings.setCurrentValue(gainSettings.getGainValueList().get(i));
                                    gainSettings.setNumValue(gainSettings.getGainValueList().get(i));
                                    if (gainPopup != null) {
                                        gainPopup.setItems(gainSettings.getGainValueList(),
                                                true, null,
                                                gainSettings.getGainValueList().indexOf(gainSettings.getCurrentValue()),
                                                -1);
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        }
                        case ISO: {
                            switch (gainMenuLayout.getSelectedValue()) {
                                case GainBaseSensitivity: {
                                    gainSettings.setBaseSensitivityValue(gainSettings.getBaseSensValueList().get(i));
                                    if (gainPopup != null) {
                                        gainPopup.setItems(gainSettings.getBaseSensValueList(), true, null,
                                                gainSettings.getBaseSensValueList().indexOf(
                                                        gainSettings.getBaseSensitivityValue()), -1);
                                    }
                                    listUI.postInvalidate();
                                    break;
                                }
                                case GainValue: {
                                    gainSettings.setCurrentValue(gainSettings.getIsoValueList().get(i));
                                    // ISO stores the display text as the current value but takes
                                    // the numeric value from getIsoValue(i).
                                    gainSettings.setNumValue(gainSettings.getIsoValue(i));
                                    if (gainPopup != null) {
                                        gainPopup.setItems(gainSettings.getIsoValueList(), true, null,
                                                gainSettings.getIsoValueList().indexOf(gainSettings.getCurrentValue()),
                                                -1);
                                    }
                                    listUI.postInvalidate();
                                    break;
                                }
                                case GainBaseIso: {
                                    gainSettings.setBaseIsoValue(gainSettings.getBaseIsoValueList().get(i));
                                    if (gainPopup != null) {
                                        gainPopup.setItems(gainSettings.getBaseIsoValueList(),
                                                true, null, gainSettings.getBaseIsoValueList().indexOf(
                                                        gainSettings.getBaseIsoValue()), -1);
                                    }
                                    listUI.postInvalidate();
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        }
                        case EI: {
                            switch (gainMenuLayout.getSelectedValue()) {
                                case GainValue: {
                                    gainSettings.setCurrentValue(gainSettings.getEiValueList().get(i));
                                    // EI stores the display text as the current value and the Long
                                    // at the same position as the numeric value; i = 2 uses the
                                    // third entry of both lists.
                                    gainSettings.setNumValue(gainSettings.getEiLongValueList().get(i).toString());
                                    if (gainPopup != null) {
                                        gainPopup.setItems(gainSettings.getEiValueList(), true, null,
                                                gainSettings.getEiValueList().indexOf(gainSettings.getCurrentValue()),
                                                -1);
                                    }
                                    break;
                                }
                                case GainBaseIso: {
                                    gainSettings.setBaseIsoValue(gainSettings.getBaseIsoValueList().get(i));
                                    if (gainPopup != null) {
                                        gainPopup.setItems(gainSettings.getBaseIsoValueList(),
                                                true, null, gainSettings.getBaseIsoValueList().indexOf(
                                                        gainSettings.getBaseIsoValue()), -1);
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    // Whatever branch ran, the panel is attached again and the controller gets the
                    // type, the menu key and the raw index.
                    listener.attachPanel(ControlItem.GAIN, gainSettings);
                    listener.bindItem(gainSettings.getType(), gainMenuLayout.getSelectedValue(), i);
                }

                @Override
                public void onItemLongClick(int checkItemIndex) {
                    // Default no-op
                }

                @Override
                public void onHeaderClick() {
                    // A header click leaves the list and returns to the menu, the same steps as
                    // resetGainList.
                    listener.closeAll();
                    gainPopup = null;
                    listUI.setVisibility(View.GONE);
                    gainMenuLayout.setMenuVisibility(true);
                }

                @Override
                public void onHeaderLongClick() {
                    listener.removePanel(ControlItem.GAIN);
                }

                @Override
                public void onInfoIconClick(int infoIndex) {
                    // no-operation
                }
            });
            // The first list receives getValueIndex() + 1. Later calls only replace the items.
            listUI.setFirstListAdapter(gainPopup, gainData.getValueIndex() + 1);
        } else {
            // Later calls keep the existing listener and only swap in the items and selection.
            gainPopup.setItems(
                    isoList, true, null,
                    isoList.indexOf(selectedIso), -1);
        }
        // Reaching this line shows the list, since each unavailable choice returned earlier.
        listUI.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the controller to close all, drops gainPopup so the next show builds a new adapter,
     * hides the list and shows the menu again.
     */
    private void resetGainList(Monitor2ListUILayout listUI, Monitor2GainMenuLayout gainMenuLayout) {
        listener.closeAll();
        gainPopup = null;
        listUI.setVisibility(View.GONE);
        gainMenuLayout.setMenuVisibility(true);
    }

    /**
     * Closes the lists first when gamma is off in SDR or the gamma button is disabled, then syncs
     * the working copy and binds the panel again. If the list is still visible it refreshes
     * whichever level is showing: the second list through the abstract gamma hooks, the first list
     * through showGammaList. When visibilityChanged is true the working copy must already exist.
     */
    protected void applyGammaState(GammaData gammaData,
                                   Monitor2GamutGammaLayout gammaPanel,
                                   Monitor2ListUILayout listUI,
                                   boolean visibilityChanged) {
        if (!gammaData.isEnabled() && gammaData.getShootingMode().equals(GammaData.ShootingMode.SDR)) {
            listUI.setVisibility(View.GONE);
            clearPopups();
        }
        if (!gammaData.isGammaButtonEnabled()) {
            listUI.setVisibility(View.GONE);
            clearPopups();
            gammaPanel.setMenuVisibility(false);
        }
        // An existing copy gets copyFrom(gammaData). A full copy replaces it only when
        // visibilityChanged is false, so with visibilityChanged true the copy must already exist.
        if (gammaSettings != null) {
            gammaSettings.copyFrom(gammaData);
        }
        if (!visibilityChanged) {
            gammaSettings = gammaData.copy();
        }

        // The panel's slot callback reads gammaSettings when it fires; the enabled flag also comes
        // from the working copy.
        gammaPanel.bind(gammaSettings, (shootingMode, gammaType, mlutCategory, baseLook)
                -> listener.bindSlot(gammaSettings, shootingMode, gammaType, mlutCategory, baseLook),
                gammaSettings.isEnabled());

        if (listUI.getVisibility() == View.VISIBLE) {
            if (listUI.isSecondListShowing()) {
                // The first-list position sits one past the entry index, the same offset used when
                // the first list is installed with getFirstValueIndex() + 1; a selected position
                // of 3 gives entry 2.
                int presetIndex = gamutGammaPopup.getSelectedPosition() - 1;
                switch (gammaSettings.getShootingMode()) {
                    case SDR: {
                        // With gamma type disabled the second list closes and the menu returns;
                        // otherwise the hook gets the gamma type at that entry when the list is
                        // long enough.
                        if (!gammaSettings.isEnableGammaType()) {
                            if (hyperGammaPopup != null) {
                                hyperGammaPopup.setListener(null);
                                hyperGammaPopup = null;
                            }
                            gammaPanel.setMenuVisibility(true);
                            listUI.setVisibility(View.GONE);
                        } else {
                            if (gammaSettings.getGammaTypeList().size() > presetIndex) {
                                onGammaTypeChanged(gammaSettings, gammaSettings.getGammaTypeList().get(presetIndex));
                            }
                        }
                        break;
                    }
                    case HDR:
                    case Custom: {
                        break;
                    }
                    case Cinema: {
                        // Cinema refreshes through the base look hook or the MLUT hook, depending
                        // on isBaseLook, each guarded by the same size check.
                        if (gammaSettings.isBaseLook()) {
                            if (gammaSettings.getBaseLookCategoryList().size() > presetIndex) {
                                onGammaBaseLookChanged(gammaSettings, gammaSettings.getBaseLookCategoryList().get(presetIndex));
                            }
                        } else {
                            if (gammaSettings.getMlutCategoryList().size() > presetIndex) {
                                onGammaMlutChanged(gammaSettings, gammaSettings.getMlutCategoryList().get(presetIndex));
                            }
                        }
                        break;
                    }
                    default:
                        LOG.debug("gamma shooting mode is not available");
                        break;
                }
            } else {
                // SDR or HDR without color gamut closes the first list and shows the menu; every
                // other case redraws the first list from the working copy.
                GammaData.ShootingMode currentMode = gammaSettings.getShootingMode();
                if ((currentMode.equals(GammaData.ShootingMode.SDR) || currentMode.equals(GammaData.ShootingMode.HDR))
                        && !gammaSettings.isEnableColorGamut()) {
                    if (gamutGammaPopup != null) {
                        gamutGammaPopup.setListener(null);
                        gamutGammaPopup = null;
                    }
                    gammaPanel.setMenuVisibility(true);
                    listUI.setVisibility(View.GONE);
                } else {
                    showGammaList(gammaSettings,
                            gammaSettings.getShootingMode(),
                            gammaSettings.getType(),
                            gammaSettings.getMlutCategory(),
                            gammaSettings.getBaseLookCategory(),
                            listUI);
                }
            }
        }
    }

    /**
     * Builds or refreshes the first gamma list for the shooting mode and installs a fresh listener
     * on each call that reaches a mode branch. Nothing happens while listUI reports a touch in
     * progress. HDR and any other mode skip the switch and only reach the shared setup at the end.
     */
    public void showGammaList(GammaData gammaData, GammaData.ShootingMode mode,
                              GammaData.GammaType gammaType, GammaData.MlutCategory mlutCategory,
                              GammaData.BaseLookCategory baseLookCategory, Monitor2ListUILayout listUI) {
        if (listUI.isTouching()) {
            return;
        }
        switch (mode) {
            case SDR: {
                if (gamutGammaPopup == null) {
                    gamutGammaPopup = new Monitor2ListUIAdapter(getContext(),
                            gammaData.getGammaTypeList(), true, gammaData.getGammaTypeListNextMap(),
                            gammaData.getGammaTypeList().indexOf(gammaType), false, false, false, -1);
                } else {
                    gamutGammaPopup.setItems(gammaData.getGammaTypeList(), true, gammaData.getGammaTypeListNextMap(),
                            gammaData.getGammaTypeList().indexOf(gammaType),
                            -1);
                }
                gamutGammaPopup.setListener(new Monitor2ListUIAdapter.ItemActionListener() {
                    @Override
                    public void onItemClick(int i) {
                        // The type is looked up in the data passed to this call, stored in the
                        // working copy and marked in the list, and its index goes out through
                        // selectGammaType.
                        GammaData.GammaType selected = gammaData.getGammaTypeList().get(i);
                        listener.removePanel(ControlItem.GAMUT_GAMMA);
                        gammaSettings.setType(selected);
                        gamutGammaPopup.setItems(gammaSettings.getGammaTypeList(), true,
                                gammaSettings.getGammaTypeListNextMap(),
                                gammaSettings.getGammaTypeList().indexOf(selected), -1);
                        listener.attachPanel(ControlItem.GAMUT_GAMMA, gammaSettings);
                        listener.selectGammaType(i);
                    }

                    @Override
                    public void onItemLongClick(int i) {
                        // A long press does the same as a click and also binds the slot for the
                        // selected type.
                        GammaData.GammaType selected = gammaData.getGammaTypeList().get(i);
                        listener.removePanel(ControlItem.GAMUT_GAMMA);
                        gammaSettings.setType(selected);
                        gamutGammaPopup.setItems(gammaSettings.getGammaTypeList(), true,
                                gammaSettings.getGammaTypeListNextMap(),
                                gammaSettings.getGammaTypeList().indexOf(selected), -1);
                        listener.attachPanel(ControlItem.GAMUT_GAMMA, gammaSettings);
                        listener.selectGammaType(i);
                        listener.bindSlot(gammaData, selected);
                    }

                    @Override
                    public void onHeaderClick() {
                        // A header click detaches and drops the list, then asks the controller to
                        // go home.
                        if (gamutGammaPopup != null) {
                            gamutGammaPopup.setListener(null);
                            gamutGammaPopup = null;
                        }
                        listener.goHome();
                    }

                    @Override
                    public void onHeaderLongClick() {
                        listener.removePanel(ControlItem.GAMUT_GAMMA);
                    }

                    @Override
                    public void onInfoIconClick(int infoIndex) {
                        // no op
                    }
                });
                break;
            }
            case Cinema: {
                if (gammaData.isBaseLook()) {
                    boolean isPreset = baseLookCategory.equals(GammaData.BaseLookCategory.PRESET);
                    List<String> totalGammaList = mergeGammaValues(gammaData.getPresetBaseLookValueMap(), gammaData.getUserBaseLookValueMap());
                    Map<Integer, String> gammaTextIndexMap = buildGammaIndexMap(gammaData.getPresetBaseLookValueMap(),
                            gammaData.getUserBaseLookValueMap());
                    // Preset and user numbers are 1-based, and user positions come after all
                    // presets. With 3 presets and user look 2 the position is 3 + 1 = 4.
                    int gammaPosition = isPreset
                            ? gammaData.getPresetBaseLookNumber() - 1
                            : gammaData.getPresetBaseLookValueMap().size() + (gammaData.getUserBaseLookNumber() - 1);
                    if (gamutGammaPopup == null) {
                        gamutGammaPopup = new Monitor2ListUIAdapter(getContext(), totalGammaList, true, null,
                                gammaPosition, false, true, false, -1, gammaTextIndexMap);
                    } else {
                        gamutGammaPopup.setItemsWithText(totalGammaList, true, null, gammaPosition, -1,
                                gammaTextIndexMap);
                    }
                    gamutGammaPopup.setListener(new Monitor2ListUIAdapter.ItemActionListener() {
                        @Override
                        public void onItemClick(int i) {
                            listener.removePanel(ControlItem.GAMUT_GAMMA);
                            // Rebuilt from the working copy at click time, so the labels follow
                            // its current preset and user maps.
                            List<String> totalGammaListFM = mergeGammaValues(gammaSettings.getPresetBaseLookValueMap(),
                                    gammaSettings.getUserBaseLookValueMap());
                            Map<Integer, String> gammaTextIndexMapFM = buildGammaIndexMap(
                                    gammaSettings.getPresetBaseLookValueMap(), gammaSettings.getUserBaseLookValueMap());

                            // Positions below the preset count pick preset number i + 1 and clear
                            // the user number; other positions pick user entry i minus the preset
                            // count. With 3 presets, i = 4 gives user index 1, stores user number
                            // 2 and sends selectUserLook(1).
                            if (i < gammaSettings.getPresetBaseLookValueMap().size()) {
                                gammaSettings.setBaseLookCategory(GammaData.BaseLookCategory.PRESET);
                                gammaSettings.setPresetBaseLookNumber(i + 1);
                                gammaSettings.setUserBaseLookNumber(0);
                                gamutGammaPopup.setItemsWithText(totalGammaListFM, true, null, i, -1,
                                        gammaTextIndexMapFM);
                                listener.selectPresetLook(i);
                            } else {
                                int userIndex = i - gammaSettings.getPresetBaseLookValueMap().size();
                                gammaSettings.setBaseLookCategory(GammaData.BaseLookCategory.USER);
                                gammaSettings.setUserBaseLookNumber(userIndex + 1);
                                gammaSettings.setPresetBaseLookNumber(0);
                                gamutGammaPopup.setItemsWithText(totalGammaListFM, true, null, i, -1,
                                        gammaTextIndexMapFM);
                                listener.selectUserLook(userIndex);
                            }
                            listener.attachPanel(ControlItem.GAMUT_GAMMA, gammaSettings);
                            listUI.postInvalidate();
                        }

                        @Override
                        public void onItemLongClick(int checkItemIndex) {
                            // Default no-op
                        }

                        @Override
                        public void onHeaderClick() {
                            // Drops the list and asks the controller to go home.
                            gamutGammaPopup = null;
                            listener.goHome();
                        }

                        @Override
                        public void onHeaderLongClick() {
                            listener.removePanel(ControlItem.GAMUT_GAMMA);
                            listener.attachPanel(ControlItem.GAMUT_GAMMA, gammaSettings);
                        }

                        @Override
                        public void onInfoIconClick(int infoIndex) {
                            GammaData.BaseLookCategory category;
                            int index = infoIndex;
                            // The info icon index is split the same way as a click: presets keep
                            // it, and users get it minus the preset count.
                            if (index < gammaSettings.getPresetBaseLookValueMap().size()) {
                                category = GammaData.BaseLookCategory.PRESET;
                            } else {
                                category = GammaData.BaseLookCategory.USER;
                                index -= gammaSettings.getPresetBaseLookValueMap().size();
                            }
                            listener.setBaseLookCategory(category, index);
                        }
                    });
                } else {
                    if (gamutGammaPopup == null) {
                        gamutGammaPopup = new Monitor2ListUIAdapter(getContext(), gammaData.getMlutCategoryList(),
                                true, gammaData.getMlutCategoryListNextMap(),
                                gammaData.getMlutCategoryList().indexOf(mlutCategory), false, false, false, -1);
                    } else {
                        gamutGammaPopup.setItems(gammaData.getMlutCategoryList(), true, gammaData.getMlutCategoryListNextMap(),
                                gammaData.getMlutCategoryList().indexOf(mlutCategory), -1);
                    }
                    gamutGammaPopup.setListener(new Monitor2ListUIAdapter.ItemActionListener() {
                        @Override
                        public void onItemClick(int i) {
                            // Default no-op
                        }

                        @Override
                        public void onItemLongClick(int i) {
                            // In the MLUT category list a plain click does nothing; a long press
                            // marks the category in the working copy's list and binds the slot for
                            // it.
                            GammaData.MlutCategory selected = gammaData.getMlutCategoryList().get(i);
                            listener.removePanel(ControlItem.GAMUT_GAMMA);
                            gamutGammaPopup.setItems(gammaSettings.getMlutCategoryList(), true,
                                    gammaSettings.getMlutCategoryListNextMap(),
                                    gammaSettings.getMlutCategoryList().indexOf(selected), -1);
                            listener.bindSlot(gammaSettings, selected);
                        }

                        @Override
                        public void onHeaderClick() {
                            gamutGammaPopup = null;
                            listener.goHome();
                        }

                        @Override
                        public void onHeaderLongClick() {
                            listener.removePanel(ControlItem.GAMUT_GAMMA);
                            listener.attachPanel(ControlItem.GAMUT_GAMMA, gammaSettings);
                        }

                        @Override
                        public void onInfoIconClick(int infoIndex) {
                            // no op
                        }
                    });
                }
                break;
            }
            case Custom: {
                // The active marker is the scene file index only while a scene file is in use;
                // otherwise -1 marks nothing active.
                int setItem = gammaData.isSceneFile() ? gammaData.getSceneFileIndex() : -1;
                ArrayList<String> cubes = new ArrayList<>(gammaData.getSceneFileValueMap().values());
                if (gamutGammaPopup == null) {
                    gamutGammaPopup = new Monitor2ListUIAdapter(getContext(), cubes, true, null,
                            gammaData.getSceneFileIndex(), false, false, true, setItem);
                } else {
                    gamutGammaPopup.setItems(cubes, true, null,
                            gammaData.getSceneFileIndex(), setItem);
                }
                gamutGammaPopup.setListener(new Monitor2ListUIAdapter.ItemActionListener() {
                    @Override
                    public void onItemClick(int i) {
                        listener.removePanel(ControlItem.GAMUT_GAMMA);
                        // Key i is paired with value i by walking keySet and values of the same
                        // map. Each key must parse as an integer, since Integer.valueOf throws
                        // NumberFormatException otherwise, and the controller gets that number,
                        // not the index.
                        ArrayList<String> keys = new ArrayList<>(gammaSettings.getSceneFileValueMap().keySet());
                        gammaSettings.setSceneFileNumber(Integer.valueOf(keys.get(i)));
                        gammaSettings.setSceneFileIndex(i);
                        // The active marker is recomputed from the working copy after the new
                        // index is stored.
                        int active = gammaSettings.isSceneFile() ? gammaSettings.getSceneFileIndex() : -1;
                        gamutGammaPopup.setItems(new ArrayList<>(gammaSettings.getSceneFileValueMap().values()),
                                true, null, gammaSettings.getSceneFileIndex(), active);
                        listener.attachPanel(ControlItem.GAMUT_GAMMA, gammaSettings);
                        listener.selectSceneFile(gammaSettings.getSceneFileNumber());
                    }

                    @Override
                    public void onItemLongClick(int checkItemIndex) {
                        // Default no-op
                    }

                    @Override
                    public void onHeaderClick() {
                        gamutGammaPopup = null;
                        listener.goHome();
                    }

                    @Override
                    public void onHeaderLongClick() {
                        listener.removePanel(ControlItem.GAMUT_GAMMA);
                        listener.attachPanel(ControlItem.GAMUT_GAMMA, gammaSettings);
                    }

                    @Override
                    public void onInfoIconClick(int infoIndex) {
                        // no op
                    }
                });
                break;
            }
            default:
                break;
        }
        // First-time setup only: Cinema and Custom get the long width, every other mode the medium
        // width. The first list receives getFirstValueIndex() + 1.
        if (listUI.getVisibility() != View.VISIBLE) {
            listUI.setFirstListAdapter(gamutGammaPopup, gammaData.getFirstValueIndex() + 1);
            listUI.setLayoutWidth((mode == GammaData.ShootingMode.Cinema
                    || mode == GammaData.ShootingMode.Custom)
                    ? R.dimen.monitor2_list_ui_width_long : R.dimen.monitor2_list_ui_width_medium);
            listUI.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns after dropping the hyper list and calling clearAll when gamma types are disabled.
     * The STD and HyperGamma lists go into the second list slot, which is set only when no second
     * list is already showing. Both install an animation listener that rebuilds the first list
     * from gammaSettings when the back animation ends.
     */
    public void showHyperGammaList(GammaData gammaData, GammaData.GammaType gammaType, Monitor2ListUILayout listUI) {
        if (!gammaData.isEnableGammaType()) {
            if (hyperGammaPopup != null) {
                hyperGammaPopup.setListener(null);
                hyperGammaPopup = null;
            }
            listener.clearAll();
            return;
        }
        if (listUI.isTouching()) {
            return;
        }
        switch (gammaType) {
            case STD: {
                Monitor2ListUIAdapter.ItemActionListener stdItemListener = new Monitor2ListUIAdapter.ItemActionListener() {
                    @Override
                    public void onItemClick(int i) {
                        String selected = gammaData.getStdValueList().get(i);
                        listener.removePanel(ControlItem.GAMUT_GAMMA);
                        gammaSettings.setType(GammaData.GammaType.STD);
                        gammaSettings.setStdValue(selected);
                        hyperGammaPopup.setItems(gammaSettings.getStdValueList(), true, null,
                                gammaSettings.getStdValueList().indexOf(gammaSettings.getStdValue()), -1);
                        listener.attachPanel(ControlItem.GAMUT_GAMMA, gammaSettings);
                        listener.selectStdGamma(i);
                        listUI.postInvalidate();
                    }

                    @Override
                    public void onItemLongClick(int checkItemIndex) {
                        // Default no-op
                    }

                    @Override
                    public void onHeaderClick() {
                        listener.clearAll();
                    }

                    @Override
                    public void onHeaderLongClick() {
                        listener.removePanel(ControlItem.GAMUT_GAMMA);
                        listener.attachPanel(ControlItem.GAMUT_GAMMA, gammaSettings);
                    }

                    @Override
                    public void onInfoIconClick(int infoIndex) {
                        // no op
                    }
                };

                // An item is marked only when the current type is STD; otherwise -1 marks nothing.
                int checkItem = gammaData.getType().equals(GammaData.GammaType.STD)
                        ? gammaData.getStdValueList().indexOf(gammaData.getStdValue()) : -1;
                // New adapter: the listener is attached, and the second list is installed only if
                // none is showing.
                if (hyperGammaPopup == null) {
                    hyperGammaPopup = new Monitor2ListUIAdapter(getContext(), gammaData.getStdValueList(), true, null,
                            checkItem, false, false, false, -1);
                    hyperGammaPopup.setListener(stdItemListener);
                    if (!listUI.isSecondListShowing()) {
                        listUI.setSecondListAdapter(hyperGammaPopup,
                                R.dimen.monitor2_list_ui_width_medium, checkItem);
                    }
                } else {
                    // On reuse, with no second list showing the STD listener is attached and the
                    // list installed; with one showing the call ends if a touch is in progress.
                    if (!listUI.isSecondListShowing()) {
                        hyperGammaPopup.setListener(stdItemListener);
                        listUI.setSecondListAdapter(hyperGammaPopup,
                                R.dimen.monitor2_list_ui_width_medium, checkItem);
                    } else {
                        if (listUI.isTouching()) {
                            return;
                        }
                    }
                    hyperGammaPopup.setItems(gammaData.getStdValueList(), true, null, checkItem, -1);
                }
                // Replaces any earlier back-animation listener; the rebuild reads gammaSettings
                // when the animation ends.
                listUI.setPrevAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Default no-op
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        showGammaList(gammaSettings, gammaSettings.getShootingMode(), gammaSettings.getType(),
                                gammaSettings.getMlutCategory(),
                                gammaSettings.getBaseLookCategory(), listUI);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // Default no-op
                    }
                });
                break;
            }
            case HyperGamma: {
                Monitor2ListUIAdapter.ItemActionListener callback = new Monitor2ListUIAdapter.ItemActionListener() {
                    @Override
                    public void onItemClick(int i) {
                        String selected = gammaData.getHgValueList().get(i);
                        listener.removePanel(ControlItem.GAMUT_GAMMA);
                        gammaSettings.setType(GammaData.GammaType.HyperGamma);
                        gammaSettings.setHgValue(selected);
                        hyperGammaPopup.setItems(gammaSettings.getHgValueList(), true, null,
                                gammaSettings.getHgValueList().indexOf(gammaSettings.getHgValue()), -1);
                        listener.attachPanel(ControlItem.GAMUT_GAMMA, gammaSettings);
                        listener.selectHyperGamma(i);
                    }

                    @Override
                    public void onItemLongClick(int checkItemIndex) {
                        // Default no-op
                    }

                    @Override
                    public void onHeaderClick() {
                        listener.clearAll();
                    }

                    @Override
                    public void onHeaderLongClick() {
                        listener.removePanel(ControlItem.GAMUT_GAMMA);
                        listener.attachPanel(ControlItem.GAMUT_GAMMA, gammaSettings);
                    }

                    @Override
                    public void onInfoIconClick(int infoIndex) {
                        // no op
                    }
                };

                // An item is marked only when the current type is HyperGamma.
                int checkItem = gammaData.getType().equals(GammaData.GammaType.HyperGamma)
                        ? gammaData.getHgValueList().indexOf(gammaData.getHgValue()) : -1;

                if (hyperGammaPopup == null) {
                    hyperGammaPopup = new Monitor2ListUIAdapter(getContext(), gammaData.getHgValueList(), true, null,
                            checkItem, false, false, false, -1);
                    hyperGammaPopup.setListener(callback);
                    if (!listUI.isSecondListShowing()) {
                        listUI.setSecondListAdapter(hyperGammaPopup,
                                R.dimen.monitor2_list_ui_width_medium, checkItem);
                    }
                } else {
                    // In this branch the listener is replaced on every reuse, whether or not a
                    // second list is showing.
                    hyperGammaPopup.setListener(callback);
                    if (!listUI.isSecondListShowing()) {
                        listUI.setSecondListAdapter(hyperGammaPopup,
                                R.dimen.monitor2_list_ui_width_medium, checkItem);
                    } else {
                        if (listUI.isTouching()) {
                            return;
                        }
                    }
                    hyperGammaPopup.setItems(gammaData.getHgValueList(), true, null, checkItem, -1);
                }

                listUI.setPrevAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Default no-op
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        showGammaList(gammaSettings, gammaSettings.getShootingMode(), gammaSettings.getType(),
                                gammaSettings.getMlutCategory(),
                                gammaSettings.getBaseLookCategory(), listUI);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // Default no-op
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sets the first list's selection to the MLUT category before the touch check, so that happens
     * even during a touch. LUT and USER_3D_LUT fill the shared second list at the long width;
     * other categories do nothing more.
     */
    public void showMlutList(GammaData gammaData, GammaData.MlutCategory mlutCategory, Monitor2ListUILayout listUI) {
        listUI.setFirstListIndex(gammaData.getMlutCategoryList().indexOf(mlutCategory));
        if (listUI.isTouching()) {
            return;
        }
        switch (mlutCategory) {
            case LUT: {
                Monitor2ListUIAdapter.ItemActionListener callback = new Monitor2ListUIAdapter.ItemActionListener() {
                    @Override
                    public void onItemClick(int i) {
                        String selected = gammaData.getPresetLUTValueList().get(i);
                        listener.removePanel(ControlItem.GAMUT_GAMMA);
                        gammaSettings.setPresetLUTValue(selected);
                        gammaSettings.setMlutCategory(GammaData.MlutCategory.LUT);
                        // Picking a preset LUT resets the user 3D LUT number to 0, and picking a
                        // user 3D LUT clears the preset value, so the working copy holds only one
                        // of the two selections.
                        gammaSettings.setUser3DLUTValue(0);
                        hyperGammaPopup.setItems(gammaSettings.getPresetLUTValueList(), true, null,
                                gammaSettings.getPresetLUTValueList().indexOf(gammaSettings.getPresetLUTValue()), -1);
                        listener.attachPanel(ControlItem.GAMUT_GAMMA, gammaSettings);
                        listener.selectPresetLut(i);
                        listUI.postInvalidate();
                    }

                    @Override
                    public void onItemLongClick(int checkItemIndex) {
                        // Default no-op
                    }

                    @Override
                    public void onHeaderClick() {
                        listener.clearAll();
                    }

                    @Override
                    public void onHeaderLongClick() {
                        listener.removePanel(ControlItem.GAMUT_GAMMA);
                        listener.attachPanel(ControlItem.GAMUT_GAMMA, gammaSettings);
                    }

                    @Override
                    public void onInfoIconClick(int infoIndex) {
                        // no op
                    }
                };

                String lutValue = gammaData.getPresetLUTValue();
                // An empty preset value marks nothing; otherwise the mark is its position in the
                // list, or -1 when absent.
                int checkItem = lutValue.isEmpty()
                        ? -1 : gammaData.getPresetLUTValueList().indexOf(lutValue);
                if (hyperGammaPopup == null) {
                    hyperGammaPopup = new Monitor2ListUIAdapter(getContext(), gammaData.getPresetLUTValueList(), true, null,
                            checkItem, false, false, false, -1);
                    hyperGammaPopup.setListener(callback);
                    if (!listUI.isSecondListShowing()) {
                        listUI.setSecondListAdapter(hyperGammaPopup,
                                R.dimen.monitor2_list_ui_width_long, checkItem);
                    }
                } else {
                    if (!listUI.isSecondListShowing()) {
                        hyperGammaPopup.setListener(callback);
                        listUI.setSecondListAdapter(hyperGammaPopup,
                                R.dimen.monitor2_list_ui_width_long, checkItem);
                    } else {
                        if (listUI.isTouching()) {
                            return;
                        }
                    }
                    hyperGammaPopup.setItems(gammaData.getPresetLUTValueList(), true, null, checkItem, -1);
                }
                listUI.setPrevAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Default no-op
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        showGammaList(gammaSettings, gammaSettings.getShootingMode(), gammaSettings.getType(),
                                gammaSettings.getMlutCategory(),
                                gammaSettings.getBaseLookCategory(), listUI);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // Default no-op
                    }
                });
                break;
            }
            case USER_3D_LUT: {
                Monitor2ListUIAdapter.ItemActionListener callback = new Monitor2ListUIAdapter.ItemActionListener() {
                    @Override
                    public void onItemClick(int i) {
                        listener.removePanel(ControlItem.GAMUT_GAMMA);
                        // User 3D LUT numbers are 1-based, so item 0 stores 1.
                        gammaSettings.setUser3DLUTValue(i + 1);
                        gammaSettings.setMlutCategory(GammaData.MlutCategory.USER_3D_LUT);
                        gammaSettings.setPresetLUTValue("");
                        hyperGammaPopup.setItems(new ArrayList<>(gammaSettings.getUser3DLUTValueMap().values()),
                                true, null, i, -1);
                        listener.attachPanel(ControlItem.GAMUT_GAMMA, gammaSettings);
                        listener.selectUser3dLut(i);
                    }

                    @Override
                    public void onItemLongClick(int checkItemIndex) {
                        // Default no-op
                    }

                    @Override
                    public void onHeaderClick() {
                        listener.clearAll();
                    }

                    @Override
                    public void onHeaderLongClick() {
                        listener.removePanel(ControlItem.GAMUT_GAMMA);
                        listener.attachPanel(ControlItem.GAMUT_GAMMA, gammaSettings);
                    }

                    @Override
                    public void onInfoIconClick(int infoIndex) {
                        // no op
                    }
                };

                // Converting back to a position subtracts 1, so a stored 0 gives -1 and marks
                // nothing, and a stored 3 marks position 2.
                int checkItem = gammaData.getUser3DLUTValue() - 1;
                ArrayList<String> user3dluts = new ArrayList<>(gammaData.getUser3DLUTValueMap().values());
                if (hyperGammaPopup == null) {
                    hyperGammaPopup = new Monitor2ListUIAdapter(getContext(), user3dluts,
                            true, null, checkItem, false, false, false, -1);
                    hyperGammaPopup.setListener(callback);
                    if (!listUI.isSecondListShowing()) {
                        listUI.setSecondListAdapter(hyperGammaPopup,
                                R.dimen.monitor2_list_ui_width_long, checkItem);
                    }
                } else {
                    hyperGammaPopup.setListener(callback);
                    if (!listUI.isSecondListShowing()) {
                        listUI.setSecondListAdapter(hyperGammaPopup,
                                R.dimen.monitor2_list_ui_width_long, checkItem);
                    } else {
                        if (listUI.isTouching()) {
                            return;
                        }
                    }
                    hyperGammaPopup.setItems(user3dluts, true, null, checkItem, -1);
                }
                listUI.setPrevAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Default no-op
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        showGammaList(gammaSettings, gammaSettings.getShootingMode(), gammaSettings.getType(),
                                gammaSettings.getMlutCategory(),
                                gammaSettings.getBaseLookCategory(), listUI);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // Default no-op
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * Builds the base look second list for the PRESET or USER category and picks the matching
     * listener. The category's position is set on the first list before the touch check.
     */
    public void showGammaModeList(GammaData gammaData, GammaData.BaseLookCategory category,
                                  Monitor2ListUILayout listUI) {
        listUI.setFirstListIndex(gammaData.getBaseLookCategoryList().indexOf(category));

        if (listUI.isTouching()) {
            return;
        }

        Monitor2ListUIAdapter.ItemActionListener pCallback = new Monitor2ListUIAdapter.ItemActionListener() {
            @Override
            public void onItemClick(int i) {
                listener.removePanel(ControlItem.GAMUT_GAMMA);
                gammaSettings.setBaseLookCategory(GammaData.BaseLookCategory.PRESET);
                // Preset and user numbers are 1-based and exclusive. A preset click stores i + 1
                // and sets the user number to 0, then marks position number - 1, which is i.
                gammaSettings.setPresetBaseLookNumber(i + 1);
                gammaSettings.setUserBaseLookNumber(0);
                gammaPresetPopup.setItems(new ArrayList<>(gammaSettings.getPresetBaseLookValueMap().values()), true,
                        null, gammaSettings.getPresetBaseLookNumber() - 1, -1);
                listener.selectPresetLook(i);
                listener.attachPanel(ControlItem.GAMUT_GAMMA, gammaSettings);
                listUI.postInvalidate();
            }

            @Override
            public void onItemLongClick(int checkItemIndex) {
                // Default no-op
            }

            @Override
            public void onHeaderClick() {
                listener.clearAll();
            }

            @Override
            public void onHeaderLongClick() {
                listener.removePanel(ControlItem.GAMUT_GAMMA);
                listener.attachPanel(ControlItem.GAMUT_GAMMA, gammaSettings);
            }

            @Override
            public void onInfoIconClick(int infoIndex) {
                // The info icon sends the category with the raw index and no offset.
                listener.setBaseLookCategory(GammaData.BaseLookCategory.PRESET, infoIndex);
            }
        };
        Monitor2ListUIAdapter.ItemActionListener uCallback = new Monitor2ListUIAdapter.ItemActionListener() {
            @Override
            public void onItemClick(int i) {
                listener.removePanel(ControlItem.GAMUT_GAMMA);
                gammaSettings.setBaseLookCategory(GammaData.BaseLookCategory.USER);
                gammaSettings.setUserBaseLookNumber(i + 1);
                gammaSettings.setPresetBaseLookNumber(0);
                gammaPresetPopup.setItems(new ArrayList<>(gammaSettings.getUserBaseLookValueMap().values()), true,
                        null, gammaSettings.getUserBaseLookNumber() - 1, -1);
                listener.selectUserLook(i);
                listener.attachPanel(ControlItem.GAMUT_GAMMA, gammaSettings);
                listUI.postInvalidate();
            }

            @Override
            public void onItemLongClick(int checkItemIndex) {
                // Default no-op
            }

            @Override
            public void onHeaderClick() {
                listener.clearAll();
            }

            @Override
            public void onHeaderLongClick() {
                listener.removePanel(ControlItem.GAMUT_GAMMA);
                listener.attachPanel(ControlItem.GAMUT_GAMMA, gammaSettings);
            }

            @Override
            public void onInfoIconClick(int infoIndex) {
                listener.setBaseLookCategory(GammaData.BaseLookCategory.USER, infoIndex);
            }
        };

        boolean isPreset = category.equals(GammaData.BaseLookCategory.PRESET);
        ArrayList<String> presetList;
        int index;
        if (isPreset) {
            presetList = new ArrayList<>(gammaData.getPresetBaseLookValueMap().values());
            index = gammaData.getPresetBaseLookNumber();
        } else {
            presetList = new ArrayList<>(gammaData.getUserBaseLookValueMap().values());
            index = gammaData.getUserBaseLookNumber();
        }

        // The numbers are 1-based, so a stored 0 gives -1 and nothing is marked.
        index = index - 1;
        if (gammaPresetPopup == null) {
            gammaPresetPopup = new Monitor2ListUIAdapter(getContext(), presetList, true,
                    null, index, false, true, false, -1);
            // The listener is chosen by the category given to this call; on reuse it is replaced
            // only when no second list is showing.
            gammaPresetPopup.setListener(isPreset ? pCallback : uCallback);
            if (!listUI.isSecondListShowing()) {
                listUI.setSecondListAdapter(gammaPresetPopup,
                        R.dimen.monitor2_list_ui_width_long, index);
            }
        } else {
            if (!listUI.isSecondListShowing()) {
                gammaPresetPopup.setListener(isPreset ? pCallback : uCallback);
                listUI.setSecondListAdapter(gammaPresetPopup,
                        R.dimen.monitor2_list_ui_width_long, index);
            } else {
                if (listUI.isTouching()) {
                    return;
                }
            }
            gammaPresetPopup.setItems(presetList, true, null, index, -1);
        }

        listUI.setPrevAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Default no-op
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showGammaList(gammaSettings, gammaSettings.getShootingMode(), gammaSettings.getType(),
                        gammaSettings.getMlutCategory(), gammaSettings.getBaseLookCategory(), listUI);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Default no-op
            }
        });

    }

    /**
     * Returns the working copy for the kind, or null before the matching apply method has stored
     * one and for any kind not listed here.
     */
    public BaseData getSettingsFor(ControlKind kind) {
        switch (kind) {
            case WhiteBalance:
                return whiteBalanceSettings;
            case Gain:
                return gainSettings;
            case Gamma:
                return gammaSettings;
            case Iris:
                return irisSettings;
            case NdFilter:
                return ndFilterSettings;
            case Shutter:
                return shutterSettings;
            case Focus:
                return focusSettings;
            default: {
                return null;
            }
        }
    }

    /**
     * closeAndCheckPopups calls this third, after closeGainPopup and closeHyperGammaPopup, and
     * nulls assignablePopup right after, whatever it returns.
     */
    public abstract boolean closeAssignablePopup();

    /**
     * Called first by closeAndCheckPopups; its result, together with closeHyperGammaPopup, decides
     * whether the ND, shutter and gain adapters are cleared there.
     */
    public abstract boolean closeGainPopup();

    /**
     * Its result decides whether closeAndCheckPopups clears the gamma lists.
     */
    public abstract boolean closeHyperGammaPopup();

    /**
     * No caller in this class; the same holds for every abstract member below apart from
     * onGammaBaseLookChanged, onGammaTypeChanged and onGammaMlutChanged.
     */
    public abstract void onPopupsClosed();

    public abstract void resetPopups();

    public abstract boolean isPopupOpen();

    public abstract void refreshLayout();

    public abstract void refreshControls();

    public abstract void refreshStatus();

    public abstract void onAssignmentChanged(AssignableButton button, AssignData assignData);

    public abstract void onWhiteBalanceChanged(WhiteBalanceData data, boolean isVisible);

    public abstract void onZoomChanged(ZoomData zoom);

    public abstract void onFocusChanged(FocusData focusData, boolean isCropMode);

    public abstract void onFocusSettingChanged(FocusData focusData, boolean isDefaultMode,
                                               boolean isDelayMode, Side forFocus);

    public abstract void onGainModeChanged(GainData data, CameraSettingKey type);

    public abstract void onGainEnabledChanged(GainData data, boolean isExposureIso);

    /**
     * applyGammaState calls this and the next hook with the working copy and the entry at the
     * selected first-list position while the second list is showing.
     */
    public abstract void onGammaBaseLookChanged(GammaData gammaData, GammaData.BaseLookCategory baseLook);

    public abstract void onGammaTypeChanged(GammaData gammaData, GammaData.GammaType selectedType);

    public abstract void onGammaMlutChanged(GammaData gammaData, GammaData.MlutCategory mlutCategory);

    public abstract void onGammaChanged(GammaData gammaData, GammaData.ShootingMode mode,
                                        GammaData.GammaType gammaType, GammaData.MlutCategory mlutCategory,
                                        GammaData.BaseLookCategory baseLookCategory);

    public abstract void onGammaEnabledChanged(GammaData gammaData, boolean isTypeChanged);

    public abstract void onIrisChanged(IrisData data, boolean isExposureManual);

    public abstract void onIrisSettingChanged(IrisData irisData, boolean isExposureModeAuto,
                                              boolean isIrisCard, Side irisSide, Side irisRelativeSide,
                                              boolean isIrisCrop);

    public abstract void onAdvancedItemChanged(ParameterGroup item, boolean isEnabled);

    public abstract void onParamGroupChanged(ParameterGroup currentParameter, boolean isEnabled);

    public abstract void onSideChanged(Side currentSide, ParamKind kind, boolean isEnabled);

    public abstract void onCategoryChanged(ControlCategory category, boolean isAllLock);

    public abstract void onNdFilterChanged(NdFilterData data, boolean isOpen);

    public abstract void onNdFilterSettingChanged(NdFilterData ndFilterData, boolean isNdAutoOn,
                                                  boolean isVariable);

    public abstract void onShutterChanged(ShutterData data, boolean isVisible);

    public abstract void onWhiteBalanceUpdated(boolean isViewUpdate, WhiteBalanceData whiteBalance,
                                               FocusKind kind, boolean isWbModeListOpen);

    public abstract void onAdvancedFocusAssignChanged(boolean isAssign,
                                                      AdvancedFocusAssignType advancedFocusAssignType);

    public abstract void onVisibilityChanged(boolean enableAdvancedFocusArea, boolean isGammaBlockView,
                                             boolean isZoomServos, boolean isUpdateFocus);

    public abstract void onGainFlagChanged(GainData gainData, boolean isManual);

    public abstract void onSideFlagChanged(Side side, ParamKind kind, boolean isDisable);

    public abstract void onShutterFlagChanged(ShutterData shutterData, boolean isShutterSpeedDetail);

    public abstract void updateFocusStatus(boolean isDebugDataEnable);

    public abstract void updateIrisStatus(boolean isDebugDataEnable);

    public abstract void setAdvancedFocus(AdvancedFocusAssignType value);

    public abstract void setBarAssign(app.camera.params.Monitor2BarAssignData assignData, boolean hideControls);

    public abstract void setAvailableFunction(Map<ControlCategory, Boolean> assignment);

    public abstract void setDisplaySize(Point size);

    public abstract void setExtRawRecStatus(boolean status);

    public abstract void setFocusVisibility(boolean visible);

    public abstract void setGainVisibility(boolean visible);

    public abstract void setGamma(GammaData gammaData);

    public abstract void setIrisVisibility(boolean visible);

    public abstract void setMediaStatus(List<MonitorStatus.MediaSize> mediaList);

    public abstract void setNDFilterVisibility(boolean visible);

    public abstract void setProxyRecStatus(boolean status);

    public abstract void setShutterVisibility(boolean visible);

    public abstract void setWhiteBalance(WhiteBalanceData whiteBalanceData);

    public abstract void setWhiteBalanceVisibility(boolean visible);

    public abstract void setZoom(ZoomData zoomData);

    public abstract void setZoomVisibility(boolean visible);
}
