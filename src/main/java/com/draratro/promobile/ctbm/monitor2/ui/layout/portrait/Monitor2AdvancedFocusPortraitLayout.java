package com.draratro.promobile.ctbm.monitor2.ui.layout.portrait;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintSet;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import camera.monitor.status.MonitorStatus;

import app.camera.params.AdvancedFocusData;
import app.camera.params.AdvancedIrisData;
import app.camera.params.FocusKind;
import app.camera.params.Monitor2BarAssignData;
import app.camera.params.Monitor2BarInfo;
import app.camera.params.ParamKind;
import app.camera.params.ParameterGroup;
import app.camera.params.Side;

import c.c.b.a.c.d.PreferenceStore;

import com.draratro.promobile.ctbm.common.data.classes.AdvancedFocusAssignType;
import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2AdvancedFocusLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2IrisFocusControlLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2PickerBarAttachLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks.MediaControls;
import com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks.VisibilityListener;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2AdvancedFocusTab;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2PickerBarSettingView;

import org.slf4j.LoggerFactory;

import java.util.List;

/**
 * This class is used for rendering layout for Monitor 2 Advanced View.
 */

public class Monitor2AdvancedFocusPortraitLayout extends Monitor2AdvancedFocusLayout {

    /* Constructors */

    public Monitor2AdvancedFocusPortraitLayout(final Context context) {
        // All three constructors only delegate to the base class; views are bound later in
        // onFinishInflate, so no view field can be used here.
        super(context);
    }
    public Monitor2AdvancedFocusPortraitLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    public Monitor2AdvancedFocusPortraitLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /*
    Layout Views
     */
    @BindView(R.id.monitor2_portrait_advanced_focus_root_view)
    Monitor2AdvancedFocusPortraitLayout mRootView;
    // Tab layout for switching the functionality
    @BindView(R.id.monitor2_advanced_focus_select_tab_portrait)
    Monitor2AdvancedFocusTab mAdvancedFocusSelectTab;

    // Bar Assign button
    @BindView(R.id.monitor2_advanced_focus_bar_assign_button_portrait)
    Button mBarAssignButton;

    /** Layout for picker bar (The elements in this layout that change according to the picker mode */

    @BindView(R.id.monitor2_picker_bar_layout_portrait)
    Monitor2PickerBarAttachLayout mPickerBarLayout;

    // Bar Setting View
    @BindView(R.id.monitor2_picker_bar_left_portrait)
    Monitor2PickerBarSettingView mPickerBarSettingViewLeft;
    @BindView(R.id.monitor2_picker_bar_right_portrait)
    Monitor2PickerBarSettingView mPickerBarSettingViewRight;

    // Divider
    @BindView(R.id.monitor2_advanced_focus_left_picker_bar_side_divider_portrait)
    View mLeftDivider;
    @BindView(R.id.monitor2_advanced_focus_right_picker_bar_side_divider_portrait)
    View mRightDivider;

    /* Iris / focus control panel, chosen by screen size in onFinishInflate */
    Monitor2IrisFocusControlLayout irisFocusControlLayout;

    /**
     * Method called after the layout XML is inflated.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Default iris/focus panel from the inflated XML; on smaller screens it may be replaced
        // below by the larger variant.
        Monitor2IrisFocusControlLayout control = (Monitor2IrisFocusControlLayout) findViewById(R.id.monitor2_iris_focus_control_layout_portrait);

        Resources res = getContext().getResources();
        Configuration config = res.getConfiguration();
        // Only devices whose smallest width is under 600dp choose between panel variants; wider
        // devices always keep the default panel.
        if (config.smallestScreenWidthDp < 600) {
            // The choice is stored once in preferences and reused afterwards, so later size or
            // rotation changes do not switch the panel. Because either dimension counts,
            // orientation does not change the result: a 360x760dp screen gives true (760 >= 720),
            // a 360x640dp screen gives false.
            Boolean useHD = (Boolean) PreferenceStore.get(Key.MONITOR_LAYOUT_LARGE, null);
            if (useHD == null) {
                useHD = config.screenHeightDp >= 720 || config.screenWidthDp >= 720;
                PreferenceStore.put(Key.MONITOR_LAYOUT_LARGE, useHD);
            }
            if (useHD) {
                FrameLayout host = (FrameLayout) findViewById(R.id.monitor2_iris_focus_control_layout_portrait_frame);
                // Empties the frame before the larger panel is inflated into it, so the frame
                // holds only the newly inflated panel.
                host.removeAllViews();
                LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                inflater.inflate(R.layout.layout_monitor2_iris_focus_control_layout_portrait_h720dp, host);
                // Must look up the id of the larger variant, since the default id no longer exists
                // in the frame.
                control = (Monitor2IrisFocusControlLayout) host.findViewById(R.id.monitor2_iris_focus_control_layout_portrait_h720dp);
            }
        }
        // This panel is not bound by ButterKnife because its view depends on screen size; it must
        // be set before the calls below that use it.
        irisFocusControlLayout = control;



        // Binding must run before initTabs and the listener setup, which all read the bound
        // fields.
        ButterKnife.bind(this);

        initTabs();

        // Runs after initTabs so the visibility matches the tab state right after the tabs are
        // added.
        updateControlViewVisibility();
        irisFocusControlLayout.setListener((MediaControls) this);
        mPickerBarSettingViewLeft.setListener(new VisibilityListener() {
            @Override
            public void setDrawn(final boolean drawn) {
                Side side = Side.LEFT;
                // When the view is not drawn, -1 goes out instead of the current value. The super.
                // call reaches the base class method even if this class overrides it.
                Monitor2AdvancedFocusPortraitLayout.super.onTimedChange(side, drawn ? mPickerBarLayout.getCurrentValue(side) : -1);
            }

            @Override
            public void setOpen(final boolean open) {
                Side side = Side.LEFT;
                // -1 is passed when the setting view closes; otherwise the current picker value
                // for this side.
                Monitor2AdvancedFocusPortraitLayout.super.onTimedUpdate(side, open ? mPickerBarLayout.getCurrentValue(side) : -1);
            }

            @Override
            public void onEnter() {
                Monitor2AdvancedFocusPortraitLayout.super.onItemUpdate(Side.LEFT);
            }

            @Override
            public void onExit() {
                Monitor2AdvancedFocusPortraitLayout.super.onItemChange(Side.LEFT);
            }
        });
        mPickerBarSettingViewRight.setListener(new VisibilityListener() {
            @Override
            public void setDrawn(final boolean drawn) {
                Side side = Side.RIGHT;
                // Same as the left listener, but for the right side; -1 when not drawn.
                Monitor2AdvancedFocusPortraitLayout.super.onTimedChange(side, drawn ? mPickerBarLayout.getCurrentValue(side) : -1);
            }

            @Override
            public void setOpen(final boolean open) {
                Side side = Side.RIGHT;
                Monitor2AdvancedFocusPortraitLayout.super.onTimedUpdate(side, open ? mPickerBarLayout.getCurrentValue(side) : -1);
            }

            @Override
            public void onEnter() {
                Monitor2AdvancedFocusPortraitLayout.super.onItemUpdate(Side.RIGHT);
            }

            @Override
            public void onExit() {
                Monitor2AdvancedFocusPortraitLayout.super.onItemChange(Side.RIGHT);
            }
        });
        mPickerBarLayout.setListener(new Monitor2PickerBarAttachLayout.PickerBarListener() {
            @Override
            public void onValueChanged(final int from, final int to, final Monitor2BarInfo.AdvancedControlType type) {
                Monitor2AdvancedFocusPortraitLayout.super.onRangeChange(from, to, type, true);
            }

            @Override
            public void onValueDragged(final int from, final int to, final Monitor2BarInfo.AdvancedControlType type) {
                Monitor2AdvancedFocusPortraitLayout.super.onPairChanged(from, to, type);
            }

            @Override
            public void onValueSet(final int value, final Monitor2BarInfo.AdvancedControlType type) {
                Monitor2AdvancedFocusPortraitLayout.super.onIndexPairChange(value, type, true);
            }
        });
    }

    /**
     * Initialize the tabs and others for Advanced view.
     */
    public void initTabs() {
        // The callback is set before the tabs are added; each selection updates panel visibility
        // first, then reports the new tab type.
        mAdvancedFocusSelectTab.setCallback(new Monitor2AdvancedFocusTab.TabCallback() {
            @Override
            public void onTabSelected() {
                updateControlViewVisibility();
                Monitor2AdvancedFocusPortraitLayout.this.onAssignChange(mAdvancedFocusSelectTab.getCurrentTabType());
            }
        });
        // Tabs are added in order: focus first, then iris/ND.
        mAdvancedFocusSelectTab.addTab(FocusKind.FOCUS_TYPE, FocusKind.FOCUS_TYPE.getLabel(getContext()));
        mAdvancedFocusSelectTab.addTab(FocusKind.IRIS_ND_TYPE, FocusKind.IRIS_ND_TYPE.getLabel(getContext()));
    }

    /**
     * Disable the controls when it's recording locked.
     */
    public void disableControls() {
        // reset the iris / focus control layout
        irisFocusControlLayout.resetLayout();
        // disable everything except rec lock button
        mAdvancedFocusSelectTab.setEnabled(false);
        mBarAssignButton.setEnabled(false);
        mPickerBarSettingViewLeft.disableAllButtons();
        mPickerBarSettingViewRight.disableAllButtons();
        mPickerBarLayout.disableAllPickers();
    }

    /**
     * Update the control view visibility based on the tab clicked
     */
    public void updateControlViewVisibility() {
        FocusKind currentTab = mAdvancedFocusSelectTab.getCurrentTabType();
        // Only the focus tab shows the control view; every other tab type hides it.
        switch (currentTab) {
            case FOCUS_TYPE:
                irisFocusControlLayout.setControlViewVisibility(true);
                break;
            default:
                irisFocusControlLayout.setControlViewVisibility(false);
                break;
        }
    }

    /**
    * Method to enable / disable the layout based on recording / monitor is locked
     */

    @Override
    public void setMonitorLocked(boolean isLocked) {
        if (isLocked) {
            // Locking also resets the iris/focus panel and disables the picker bar buttons and
            // pickers.
            disableControls();
        } else {
            // Unlocking re-enables only the rec lock button, the tab and the bar assign button.
            irisFocusControlLayout.setRecLockButtonEnabled(true);
            // enable everything
            mAdvancedFocusSelectTab.setEnabled(true);
            mBarAssignButton.setEnabled(true);
        }
    }

    /**
     * Method to enable / disable the rec button on the iris focus control layout
     * @param isRecording - the rec button is disabled while recording or while the monitor is locked
     */
    @Override
    public void setRecordingActive(boolean isRecording) {
        // A missing lock preference counts as unlocked, so with no preference stored the button is
        // enabled whenever not recording.
        boolean isMonitorLocked = (boolean)PreferenceStore.get(Key.MONITOR_LOCK, false);
        irisFocusControlLayout.setRecButtonEnabled(!isRecording && !isMonitorLocked);
    }

    /**
     * Click handler for the bar assign button
     * @param button
     */
    @OnClick(R.id.monitor2_advanced_focus_bar_assign_button_portrait)
    public void onClickBarAssignButton(View button) {
        notifyBarAssignClicked();
    }

    /**
     * Sets the focus status view text to be displayed on the iris focus component
     * @param text - String which needs to be SET ON THE VIEW
     */
    @Override
    public void setFocusStatusViewText(String text) {
        irisFocusControlLayout.setFocusStatusViewText(text);
    }

    /**
     * Sets the iris text on the iris focus control layout
     * @param irisValue- Value for Iris View
     */
    @Override
    public void setIrisText(String irisValue) {
        irisFocusControlLayout.setIrisText(irisValue);
    }

    /**
     * Method to set layout for Picker Bar Selection
     * @param type
     */
    @Override
    public void setPickerBarLayout(AdvancedFocusAssignType type) {
        ConstraintSet constraintSet = new ConstraintSet();
        // Starts from the root's current constraints, so any connection not touched below keeps
        // its value.
        constraintSet.clone(mRootView);
        switch (type) {
            case LEFT_VISIBLE: // The bar setting window will be drawn on the left with x-coordinate of 35 percent
                // In ConstraintSet, 6 is START, 7 is END and 0 is the parent. Here the right
                // view's start is tied to the parent's end, placing it past the right edge.
                constraintSet.connect(mPickerBarSettingViewLeft.getId(), 7, R.id.monitor2_advanced_focus_vertical_035_guideline_portrait, 6);
                constraintSet.connect(mPickerBarSettingViewRight.getId(), 6, 0, 7);
                break;
            case RIGHT_VISIBLE: // The bar setting window will be drawn on the right with x-coordinate of 65 percent
                // The left view's end is tied to the parent's start, placing it past the left
                // edge.
                constraintSet.connect(mPickerBarSettingViewLeft.getId(), 7, 0, 6);
                constraintSet.connect(mPickerBarSettingViewRight.getId(), 6, R.id.monitor2_advanced_focus_vertical_065_guideline_portrait, 7);
                break;
            case BOTH_VISIBLE: {
                constraintSet.connect(mPickerBarSettingViewLeft.getId(), 7, R.id.monitor2_advanced_focus_vertical_02_guideline_portrait, 6);
                constraintSet.connect(mPickerBarSettingViewRight.getId(), 6, R.id.monitor2_advanced_focus_vertical_08_guideline_portrait, 7);
                break;
            }
            // Other types leave the constraints unchanged, but they are still reapplied and passed
            // on to the picker layout.
            default:
                break;
        }
        constraintSet.applyTo(mRootView);
        // The picker bar guidelines follow the same assign type as the setting views placed above.
        mPickerBarLayout.applyFocusGuidelines(type, true);
    }

    /**
     * Enables or disables the item of the given group.
     * @param group - Group of the item
     * @param enabled - Whether the item is enabled
     */
    @Override
    public void setGroupVisible(ParameterGroup group, boolean enabled) {
        irisFocusControlLayout.setItemEnabled(group, enabled);
    }

    /**
     * Sets the status of the picker setting
     * @param side - Whether left or right side
     * @param kind - Button kind
     * @param ellipsized - Whether to set as selected or not
     */
    @Override
    public void setSideParamOption(final Side side, final ParamKind kind, final boolean ellipsized) {
        Monitor2PickerBarSettingView view = getPickerBarSettingView(side);
        view.setButtonSelected(kind, ellipsized);
    }

    /**
     * Method to set picker bar settings for iris values
     * @param irises - List of iris values
     * @param detail - List of detailed iris values
     * @param min - min value
     * @param max - max value
     * @param current - current value which needs to be set on the picker bars
     */
    @Override
    public void setIrisRanges(List<AdvancedIrisData.IrisValue> irises, List<AdvancedIrisData.IrisValue> detail, long min, long max, long current) {
        mPickerBarLayout.setIrisItems(irises, detail, min, max);
        // Items and range are set first so the current value is placed within the new range.
        mPickerBarLayout.setValueFor(current, Monitor2BarInfo.AdvancedControlType.Iris);
    }

    private Monitor2PickerBarSettingView getPickerBarSettingView(Side side) {
        // Any side other than LEFT maps to the right view.
        return (side == Side.LEFT) ? mPickerBarSettingViewLeft : mPickerBarSettingViewRight;
    }
    private void setMaxMinButtonVisibility(Side side, boolean enabeld) {
        if (side == Side.LEFT) {
            mPickerBarSettingViewLeft.setMaxMinButtonVisibility(enabeld);
        } else {
            mPickerBarSettingViewRight.setMaxMinButtonVisibility(enabeld);
        }
    }

    /**
     * Method which will set the status flags for Iris,EnD or Focus
     * @param isAuto
     * @param isWarn
     * @param isePZF
     */
    @Override
    public void setStatusFlags(boolean isAuto, boolean isWarn, boolean isePZF) {
        irisFocusControlLayout.setStatusFlags(isAuto, isWarn, isePZF);
    }

    /**
     * Selects the given tab and, if requested, updates the rec lock button.
     */
    @Override
    public void setFocusKind(boolean updateRecLock, FocusKind type, boolean recLocked) {
        mAdvancedFocusSelectTab.selectTab(type);
        if (updateRecLock) {
            irisFocusControlLayout.setRecordingState(recLocked);
        }
        updateControlViewVisibility();
    }

    /**
     * Shows the picker bar setting views and dividers for the assign type.
     */
    public void setPickerBarVisibility(AdvancedFocusAssignType type, boolean hideControls) {
        // Dividers always share the visibility of the setting view on their side; other types
        // leave visibility as it is.
        switch (type) {
            case BOTH_VISIBLE:
                mPickerBarSettingViewLeft.setVisibility(View.VISIBLE);
                mPickerBarSettingViewRight.setVisibility(View.VISIBLE);
                mLeftDivider.setVisibility(View.VISIBLE);
                mRightDivider.setVisibility(View.VISIBLE);
                break;
            case LEFT_VISIBLE:
                mPickerBarSettingViewLeft.setVisibility(View.VISIBLE);
                mPickerBarSettingViewRight.setVisibility(View.GONE);
                mLeftDivider.setVisibility(View.VISIBLE);
                mRightDivider.setVisibility(View.GONE);
                break;
            case RIGHT_VISIBLE:
                mPickerBarSettingViewLeft.setVisibility(View.GONE);
                mPickerBarSettingViewRight.setVisibility(View.VISIBLE);
                mLeftDivider.setVisibility(View.GONE);
                mRightDivider.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Constraints are updated after visibility so placement matches the views now shown.
        setPickerBarLayout(type);
    }

    @Override
    public void setFocusValues(List<AdvancedFocusData.FocusValue> focusValues, List<AdvancedFocusData.FocusValue> detail, long min, long max, long current) {
        mPickerBarLayout.setFocusValues(focusValues, detail, min, max);
        // Values and range are set before the current value, as for iris.
        mPickerBarLayout.setValueFor(current, Monitor2BarInfo.AdvancedControlType.Focus);
    }
    /**
     * Method will set Status text of the Advanced Focus View
     * @param group - Param type
     * @param status - Text of the item
     */

    @Override
    public void setGroupText(ParameterGroup group, String status) {
        irisFocusControlLayout.setItemText(group, status);
    }
    /**
     * Method will set Status text of the Advanced Focus View along with Value
     * @param group - Parameer group type
     * @param status - Status of the text
     * @param value - value
     */
    @Override
    public void setGroupTextWithIndex(ParameterGroup group, String status, int value) {
        irisFocusControlLayout.setItemTextWithValue(group, status, value);
    }

    @Override
    public void setGroupValues(ParameterGroup group, List<Integer> values) {
        irisFocusControlLayout.setItemOptions(group, values);
    }

    @Override
    public void setGroupIndex(ParameterGroup group, int value) {
        irisFocusControlLayout.setItemValue(group, value);
    }

    @Override
    public void setSideParam(final Side side, final ParamKind kind, final boolean enabled) {
        getPickerBarSettingView(side).setButtonEnabled(kind, enabled);
    }

    @Override
    public void setGroupEnabled(ParameterGroup group, boolean enabled) {
        irisFocusControlLayout.setItemChecked(group, enabled);
    }

    @Override
    public void setAssignDataEnabled(Monitor2BarAssignData data, boolean hideControls) {
        Monitor2BarInfo right = data.getRightBarAssignInfo();
        Monitor2BarInfo left = data.getLeftBarAssignInfo();
        // Set the Left and right bar info method
        if (left != null && right != null) {
            // Sides are paired only when both are assigned; if only one side is given, the earlier
            // pairing stays.
            mPickerBarLayout.attachPickerBar(left.getAdvancedControlType(), right.getAdvancedControlType());
        }

        if (left != null) {
            updatePickerBarSetting(mPickerBarSettingViewLeft, left, Side.LEFT);
            // Each side gets its setting view and picker data only when that side has assign info.
            mPickerBarLayout.setPickerData(left, Side.LEFT, data.getFocusUnit());

        }

        if (right != null) {
            updatePickerBarSetting(mPickerBarSettingViewRight, right, Side.RIGHT);
            mPickerBarLayout.setPickerData(right, Side.RIGHT, data.getFocusUnit());
        }
        // Visibility and placement are always refreshed, even when neither side has info.
        setPickerBarVisibility(data.getAssignType(), hideControls);
    }

    /**
     * Method to set Picker mode based on the type
     */
    @Override
    public void setAdvancedControlEnabled(final Monitor2BarInfo.AdvancedControlType type, final boolean mode) {
        mPickerBarLayout.setPickerEnabled(mode, type);
    }

    @Override
    public void setSideEnabled(final Side side, final boolean enable) {
        if (side == Side.LEFT) {
            mPickerBarSettingViewLeft.setEnableSpeedMagnificationButton(enable);
        } else {
            mPickerBarSettingViewRight.setEnableSpeedMagnificationButton(enable);
        }
    }

    @Override
    public void setIrisValues(final List<AdvancedIrisData.IrisValue> values, final long irisTypeMin, final long irisTypeMax, final long currentIrisValue, final int relativeBarValue) {
        final Monitor2BarInfo.AdvancedControlType type = Monitor2BarInfo.AdvancedControlType.Iris_Relative;
        // Order matters: range, then current value, then the relative bar position.
        mPickerBarLayout.setRelativeValues(values, irisTypeMin, irisTypeMax);
        mPickerBarLayout.setValueFor(currentIrisValue, type);
        mPickerBarLayout.setRelativePosition(relativeBarValue, type);
    }

    private void updatePickerBarSetting(Monitor2PickerBarSettingView view, Monitor2BarInfo info, Side side) {
        // Relative iris hides the max/min buttons.
        boolean enable = !info.getAdvancedControlType().isIrisRelative();
        setMaxMinButtonVisibility(side, enable);
        // A max or min of -1 means none is set, so the button shows as unset.
        view.setMaxButtonStatus(info.getMax() != -1);
        view.setMinButtonStatus(info.getMin() != -1);
        view.setSpeedButtonText(Monitor2BarInfo.formatSpeed(info.getSpeed()));
        view.setMagnificationButtonText(Monitor2BarInfo.formatMagnification(info.getMagnification()));
    }

    @Override
    public void setAssignType(boolean isGlobal, AdvancedFocusAssignType type) {

    }

    @Override
    public void setMediaStatus(final List<MonitorStatus.MediaSize> sizes) {
        // Do nothing.
    }

    @Override
    public void setExtRawRecStatus(final boolean enabled) {
        // Do nothing.
    }

    @Override
    public void setProxyRecStatus(final boolean enabled) {
        // Do nothing.
    }
    static {
        LoggerFactory.getLogger(Monitor2AdvancedFocusPortraitLayout.class);
    }
}
