/*
 * Hosts the landscape advanced focus monitor screen: an iris/focus control panel, a focus or
 * iris/ND tab, two side picker bar setting views around a shared picker bar, and a rec status
 * strip. onFinishInflate binds the views and picks the control panel variant from the screen size.
 * It then wires the tab, the setting views and the picker bar so that user input is forwarded to
 * the superclass handlers. The remaining overrides take state pushed in from outside and route it
 * to the matching child view. Assign type changes drive both view visibility and the ConstraintSet
 * that moves the picker bar spacers.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.landscape;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import c.c.b.a.c.d.PreferenceStore;

import camera.monitor.status.MonitorStatus;

import app.camera.params.AdvancedFocusData;
import app.camera.params.AdvancedIrisData;
import app.camera.params.FocusKind;
import app.camera.params.Monitor2BarAssignData;
import app.camera.params.Monitor2BarInfo;
import app.camera.params.ParamKind;
import app.camera.params.ParameterGroup;
import app.camera.params.Side;

import com.draratro.promobile.ctbm.common.data.classes.AdvancedFocusAssignType;
import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2AdvancedFocusLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2IrisFocusControlLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2PickerBarAttachLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks.MediaControls;
import com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks.VisibilityListener;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2AdvancedFocusTab;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2PickerBarSettingUnionView;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2PickerBarSettingView;

import org.slf4j.LoggerFactory;

import java.util.List;

public class Monitor2AdvancedFocusLandscapeLayout extends Monitor2AdvancedFocusLayout {

    static {
        // Looks up the logger for this class; the instance is not kept.
        LoggerFactory.getLogger(Monitor2AdvancedFocusLandscapeLayout.class);
    }

    /**
     * The layout's own root, bound by id so that setPickerBarLayout can clone and reapply its
     * constraints.
     */
    @BindView(R.id.monitor2_landscape_advanced_focus_root_view)
    Monitor2AdvancedFocusLandscapeLayout mRootView;

    /**
     * Shared picker bar that holds the left and right pickers; each side is addressed through a
     * Side value.
     */
    @BindView(R.id.monitor2_picker_bar_layout_landscape)
    Monitor2PickerBarAttachLayout mPickerBarLayout;

    /**
     * Spacer whose end constraint setPickerBarLayout moves, which changes how much width the left
     * side gets.
     */
    @BindView(R.id.monitor2_picker_bar_left_space_landscape)
    Space mPickerBarSpaceLeft;

    @BindView(R.id.monitor2_picker_bar_right_space_landscape)
    Space mPickerBarSpaceRight;

    @BindView(R.id.monitor2_advanced_focus_horizontal_half_divider_landscape)
    View mHorizontalCenterDivider;

    @BindView(R.id.monitor2_advanced_focus_left_picker_bar_side_divider_landscape)
    View mLeftDivider;

    @BindView(R.id.monitor2_advanced_focus_right_picker_bar_side_divider_landscape)
    View mRightDivider;

    @BindView(R.id.monitor2_picker_bar_setting_layout_left_landscape)
    Monitor2PickerBarSettingView mPickerBarSettingViewLeft;

    @BindView(R.id.monitor2_picker_bar_setting_layout_right_landscape)
    Monitor2PickerBarSettingView mPickerBarSettingViewRight;

    @BindView(R.id.monitor2_advanced_focus_select_tab_landscape)
    Monitor2AdvancedFocusTab mAdvancedFocusSelectTab;

    @BindView(R.id.monitor2_advanced_focus_iris_focus_control_area_landscape)
    ConstraintLayout mIrisFocusControlArea;

    @BindView(R.id.monitor2_advanced_focus_bar_assign_button_landscape)
    Button mBarAssignButton;

    @BindView(R.id.monitor2_advanced_focus_landscape_rec_status)
    Monitor2RecStatusLandscapeLayout mRecStatusLayout;

    /**
     * Not bound by annotation: onFinishInflate resolves it by id and may swap it for the h720dp
     * variant, so it must be read only after inflation.
     */
    Monitor2IrisFocusControlLayout irisFocusControlLayout;

    /**
     * Horizontal pixel offset where onLayout places the rec status view; it starts at 0 until
     * setRecStatusStartX changes it.
     */
    int recStatusStartX = 0;

    /**
     * Constructor
     * @param context Context
     */
    public Monitor2AdvancedFocusLandscapeLayout(Context context) {
        super(context);
    }

    /**
     * Constructor
     * @param context Context
     * @param attrs Attributes
     */
    public Monitor2AdvancedFocusLandscapeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     * @param context Context
     * @param attrs Attributes
     * @param defStyle Style
     */
    public Monitor2AdvancedFocusLandscapeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come before any field use below, since the large-layout branch and the
        // listeners all dereference bound views.
        ButterKnife.bind(this);

        irisFocusControlLayout = findViewById(R.id.monitor2_iris_focus_control_layout_landscape);

        Configuration config = getContext().getResources().getConfiguration();
        // Only screens under 600dp smallest width take part in the large-layout check; wider
        // screens always keep the inflated default panel.
        if (config.smallestScreenWidthDp < 600) {
            Boolean isLargeLayout = (Boolean) PreferenceStore.get(Key.MONITOR_LAYOUT_LARGE, null);
            // The large flag is computed once and stored, so later inflations reuse the first
            // decision even after the configuration changes; e.g. width 780dp, height 360dp gives
            // 780 >= 720, so the flag is true.
            if (isLargeLayout == null) {
                isLargeLayout = (config.screenHeightDp >= 720 || config.screenWidthDp >= 720);
                PreferenceStore.put(Key.MONITOR_LAYOUT_LARGE, isLargeLayout);
            }
            if (isLargeLayout) {
                FrameLayout controlFrame = findViewById(R.id.monitor2_iris_focus_control_layout_landscape_frame);
                // Clears the default panel from the frame before inflating the h720dp variant into
                // it, so only one panel is ever present.
                controlFrame.removeAllViews();
                LayoutInflater inflater =
                        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                inflater.inflate(R.layout.layout_monitor2_iris_focus_control_layout_landscape_h720dp, controlFrame);
                // Repoints the field at the newly inflated panel; every later
                // irisFocusControlLayout call goes to this one.
                irisFocusControlLayout = controlFrame.findViewById(R.id.monitor2_iris_focus_control_layout_landscape_h720dp);

                // Adjust layout for large screens
                mAdvancedFocusSelectTab.setTranslationX(getResources().getDimension(
                        R.dimen.monitor2_advanced_focus_tab_landscape_margin_translation_x_h720dp));
                mBarAssignButton.setTranslationX(-getResources().getDimension(
                        R.dimen.monitor2_advanced_focus_bar_assign_button_landscape_translation_x_h720dp));
            }
        }

        // Tabs must exist before updateControlViewVisibility reads the current tab type.
        initTabs();
        updateControlViewVisibility();
        // Registered after the possible swap so that the listener attaches to the panel actually
        // on screen.
        irisFocusControlLayout.setListener((MediaControls) this);

        // Each side gets its own listener that calls the superclass handlers with a fixed Side.
        // setDrawn and setOpen pass the picker's current value when visible, or -1L when hidden.
        mPickerBarSettingViewLeft.setListener(new VisibilityListener() {
            @Override
            public void setDrawn(boolean visible) {
                Monitor2AdvancedFocusLandscapeLayout.super.onTimedChange(Side.LEFT,
                        visible ? mPickerBarLayout.getCurrentValue(Side.LEFT) : -1L);
            }

            @Override
            public void setOpen(boolean visible) {
                Monitor2AdvancedFocusLandscapeLayout.super.onTimedUpdate(Side.LEFT,
                        visible ? mPickerBarLayout.getCurrentValue(Side.LEFT) : -1L);
            }

            @Override
            public void onEnter() {
                Monitor2AdvancedFocusLandscapeLayout.super.onItemUpdate(Side.LEFT);
            }

            @Override
            public void onExit() {
                Monitor2AdvancedFocusLandscapeLayout.super.onItemChange(Side.LEFT);
            }
        });

        mPickerBarSettingViewRight.setListener(new VisibilityListener() {
            @Override
            public void setDrawn(boolean visible) {
                Monitor2AdvancedFocusLandscapeLayout.super.onTimedChange(Side.RIGHT,
                        visible ? mPickerBarLayout.getCurrentValue(Side.RIGHT) : -1L);
            }

            @Override
            public void setOpen(boolean visible) {
                Monitor2AdvancedFocusLandscapeLayout.super.onTimedUpdate(Side.RIGHT,
                        visible ? mPickerBarLayout.getCurrentValue(Side.RIGHT) : -1L);
            }

            @Override
            public void onEnter() {
                Monitor2AdvancedFocusLandscapeLayout.super.onItemUpdate(Side.RIGHT);
            }

            @Override
            public void onExit() {
                Monitor2AdvancedFocusLandscapeLayout.super.onItemChange(Side.RIGHT);
            }
        });

        // Routes picker input. A set value goes to onIndexPairChange and a final change goes to
        // onRangeChange, both with false. Drag updates go straight to the superclass
        // onPairChanged.
        mPickerBarLayout.setListener(new Monitor2PickerBarAttachLayout.PickerBarListener() {
            @Override
            public void onValueSet(int value, Monitor2BarInfo.AdvancedControlType type) {
                onIndexPairChange(value, type, false);
            }

            @Override
            public void onValueDragged(int value, int indexValue, Monitor2BarInfo.AdvancedControlType type) {
                Monitor2AdvancedFocusLandscapeLayout.super.onPairChanged(value, indexValue, type);
            }

            @Override
            public void onValueChanged(int value, int indexValue, Monitor2BarInfo.AdvancedControlType type) {
                onRangeChange(value, indexValue, type, false);
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs the normal constraint pass first, then overrides only the horizontal placement of
        // the rec status view.
        super.onLayout(changed, l, t, r, b);

        // Keeps the view's measured width and its top and bottom; e.g. width 120 with
        // recStatusStartX 40 places it from 40 to 160.
        int left = recStatusStartX;
        int top = mRecStatusLayout.getTop();
        int right = left + mRecStatusLayout.getWidth();
        int bottom = mRecStatusLayout.getBottom();

        mRecStatusLayout.layout(left, top, right, bottom);
    }

    /**
     * Disables every interactive part: it resets the control panel, turns off the tab and the
     * assign button, and disables both setting views' buttons and all pickers.
     */
    public void disableAllControls() {
        irisFocusControlLayout.resetLayout();
        mAdvancedFocusSelectTab.setEnabled(false);
        mBarAssignButton.setEnabled(false);

        mPickerBarSettingViewLeft.disableAllButtons();
        mPickerBarSettingViewRight.disableAllButtons();

        mPickerBarLayout.disableAllPickers();
    }

    /**
     * Initializes the Advancedfocus tabs.
     */
    public void initTabs() {
        // The callback is set before the tabs are added. On each selection it refreshes panel
        // visibility first, then reports the newly current tab type through onAssignChange.
        mAdvancedFocusSelectTab.setCallback(new Monitor2AdvancedFocusTab.TabCallback() {
            @Override
            public void onTabSelected() {
                updateControlViewVisibility();
                onAssignChange(mAdvancedFocusSelectTab.getCurrentTabType());
            }
        });

        // Adding order fixes the tab order: focus first, then iris/ND.
        mAdvancedFocusSelectTab.addTab(FocusKind.FOCUS_TYPE, FocusKind.FOCUS_TYPE.getLabel(getContext()));
        mAdvancedFocusSelectTab.addTab(FocusKind.IRIS_ND_TYPE, FocusKind.IRIS_ND_TYPE.getLabel(getContext()));
    }

    /**
     * Shows the control view only while the focus tab is selected.
     */
    public void updateControlViewVisibility() {
        // Any tab type other than FOCUS_TYPE hides the panel's control view.
        FocusKind kind = mAdvancedFocusSelectTab.getCurrentTabType();
        switch (kind) {
            case FOCUS_TYPE:
                irisFocusControlLayout.setControlViewVisibility(true);
                break;
            case IRIS_ND_TYPE:
            default:
                irisFocusControlLayout.setControlViewVisibility(false);
                break;
        }
    }

    @Override
    public void setFocusKind(boolean isLens, FocusKind focusKind, boolean isRecording) {
        // The recording state is passed to the panel only when isLens is false; the visibility
        // refresh always runs, after the tab selection.
        mAdvancedFocusSelectTab.selectTab(focusKind);
        if (!isLens) {
            irisFocusControlLayout.setRecordingState(isRecording);
        }
        updateControlViewVisibility();
    }

    /**
     * A layout pass is requested only when the offset actually changes, so repeated equal values
     * cost nothing.
     */
    public void setRecStatusStartX(int startX) {
        if (startX != recStatusStartX) {
            recStatusStartX = startX;
            requestLayout();
        }
    }

    @OnClick(R.id.monitor2_advanced_focus_bar_assign_button_landscape)
    public void onClickBarAssignButton(View view) {
        notifyBarAssignClicked();
    }

    /**
     * Any side other than LEFT, including null, resolves to the right setting view.
     */
    private Monitor2PickerBarSettingView getPickerBarSettingView(Side side) {
        if (side == Side.LEFT) {
            return mPickerBarSettingViewLeft;
        } else {
            return mPickerBarSettingViewRight;
        }
    }

    private void setSideMaxMinButtonVisible(Side side, boolean visible) {
        if (side == Side.LEFT) {
            mPickerBarSettingViewLeft.setMaxMinButtonVisibility(visible);
        } else {
            mPickerBarSettingViewRight.setMaxMinButtonVisibility(visible);
        }
    }

    /**
     * Hiding removes the setting views only when the left one is a
     * Monitor2PickerBarSettingUnionView, and it always hides the center divider. It leaves the
     * side dividers as they were. Showing applies the per-type visibility, and an unlisted type
     * changes nothing. In every case it finishes by relaying out the picker bar for the assign
     * type.
     */
    public void updatePickerBarVisibility(AdvancedFocusAssignType advancedFocusAssignType, boolean hide) {
        if (hide) {
            if (mPickerBarSettingViewLeft instanceof Monitor2PickerBarSettingUnionView) {
                mPickerBarSettingViewLeft.setVisibility(View.GONE);
                mPickerBarSettingViewRight.setVisibility(View.GONE);
            }
            mHorizontalCenterDivider.setVisibility(View.GONE);

        } else {
            switch (advancedFocusAssignType) {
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
            mHorizontalCenterDivider.setVisibility(View.VISIBLE);
        }

        setPickerBarLayout(advancedFocusAssignType);
    }

    @Override
    public void setAssignType(boolean hideControls, AdvancedFocusAssignType assignType) {
        // A null assign type leaves every view unchanged.
        if (assignType == null) {
            return;
        }

        // hideControls toggles the rec status strip and the control area together, then passes the
        // same flag on to the picker bar visibility.
        if (hideControls) {
            mRecStatusLayout.setVisibility(View.GONE);
            mIrisFocusControlArea.setVisibility(View.GONE);
        } else {
            mRecStatusLayout.setVisibility(View.VISIBLE);
            mIrisFocusControlArea.setVisibility(View.VISIBLE);
        }
        updatePickerBarVisibility(assignType, hideControls);
    }

    @Override
    public void setAssignDataEnabled(Monitor2BarAssignData data, boolean hideControls) {
        Monitor2BarInfo rightBar = data.getRightBarAssignInfo();
        Monitor2BarInfo leftBar = data.getLeftBarAssignInfo();

        // Picker bars are attached only when both sides have assign info; each side's settings and
        // data are still applied on their own when just one is present.
        if (leftBar != null && rightBar != null) {
            mPickerBarLayout.attachPickerBar(leftBar.getAdvancedControlType(), rightBar.getAdvancedControlType());
        }

        if (leftBar != null) {
            updatePickerBarSetting(mPickerBarSettingViewLeft, leftBar, Side.LEFT);
            mPickerBarLayout.setPickerData(leftBar, Side.LEFT, data.getFocusUnit());
        }
        if (rightBar != null) {
            updatePickerBarSetting(mPickerBarSettingViewRight, rightBar, Side.RIGHT);
            mPickerBarLayout.setPickerData(rightBar, Side.RIGHT, data.getFocusUnit());
        }

        // Visibility and the constraint layout run last, so they reflect the settings applied
        // above.
        updatePickerBarVisibility(data.getAssignType(), hideControls);
    }

    @Override
    public void setIrisRanges(List<AdvancedIrisData.IrisValue> irisValues, List<AdvancedIrisData.IrisValue> threshold, long min, long max, long value) {
        // Sets the absolute iris scale and thresholds before the value, so that the value is
        // placed on the new scale.
        mPickerBarLayout.setIrisItems(irisValues, threshold, min, max);
        mPickerBarLayout.setValueFor(value, Monitor2BarInfo.AdvancedControlType.Iris);
    }

    @Override
    public void setIrisValues(List<AdvancedIrisData.IrisValue> irisValues, long min, long max, long value, int irisRelativePosition) {
        // Relative iris uses its own item list, value and position slot on the picker bar,
        // separate from absolute iris.
        Monitor2BarInfo.AdvancedControlType relativeType = Monitor2BarInfo.AdvancedControlType.Iris_Relative;
        mPickerBarLayout.setRelativeValues(irisValues, min, max);
        mPickerBarLayout.setValueFor(value, relativeType);
        mPickerBarLayout.setRelativePosition(irisRelativePosition, relativeType);
    }

    @Override
    public void setFocusValues(List<AdvancedFocusData.FocusValue> focusValues, List<AdvancedFocusData.FocusValue> threshold, long min, long max, long value) {
        mPickerBarLayout.setFocusValues(focusValues, threshold, min, max);
        mPickerBarLayout.setValueFor(value, Monitor2BarInfo.AdvancedControlType.Focus);
    }

    @Override
    public void setPickerBarLayout(AdvancedFocusAssignType advancedFocusAssignType) {
        // Clones the root's current constraints so that only the two spacer edges change and every
        // other constraint is kept.
        ConstraintSet set = new ConstraintSet();
        set.clone(mRootView);

        switch (advancedFocusAssignType) {
            // Left only: the left spacer ends at the large left guideline, and the right spacer
            // starts at the parent end, so it takes no width.
            case LEFT_VISIBLE:
                set.connect(mPickerBarSpaceLeft.getId(), ConstraintSet.END, R.id.monitor2_advanced_focus_large_left_picker_bar_end_vertical_guideline_landscape, ConstraintSet.START);
                set.connect(mPickerBarSpaceRight.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.END);
                break;

            // Right only: the mirror of the left case, using the large right guideline.
            case RIGHT_VISIBLE:
                set.connect(mPickerBarSpaceLeft.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.START);
                set.connect(mPickerBarSpaceRight.getId(), ConstraintSet.START, R.id.monitor2_advanced_focus_large_right_picker_bar_start_vertical_guideline_landscape, ConstraintSet.END);
                break;

            // Both sides share the width through the small guidelines.
            case BOTH_VISIBLE:
                set.connect(mPickerBarSpaceLeft.getId(), ConstraintSet.END, R.id.monitor2_advanced_focus_small_left_picker_bar_end_vertical_guideline_landscape, ConstraintSet.START);
                set.connect(mPickerBarSpaceRight.getId(), ConstraintSet.START, R.id.monitor2_advanced_focus_small_right_picker_bar_start_vertical_guideline_landscape, ConstraintSet.END);
                break;

            default:
                break;
        }

        // Applies the new constraints to the root, then lets the picker bar realign its own
        // guidelines for the same type.
        set.applyTo(mRootView);
        mPickerBarLayout.applyFocusGuidelines(advancedFocusAssignType, false);
    }

    @Override
    public void setSideParamOption(Side side, ParamKind kind, boolean visible) {
        // Passes the flag to the side's setButtonEnabled for the given parameter kind.
        getPickerBarSettingView(side).setButtonEnabled(kind, visible);
    }

    @Override
    public void setSideParam(Side side, ParamKind kind, boolean enable) {
        getPickerBarSettingView(side).setButtonSelected(kind, enable);
    }

    @Override
    public void setAdvancedControlEnabled(Monitor2BarInfo.AdvancedControlType type, boolean enabled) {
        mPickerBarLayout.setPickerEnabled(enabled, type);
    }

    /**
     * Only the speed/magnification button of the chosen side is affected.
     */
    @Override
    public void setSideEnabled(Side side, boolean enabled) {
        if (side == Side.LEFT) {
            mPickerBarSettingViewLeft.setEnableSpeedMagnificationButton(enabled);
        } else {
            mPickerBarSettingViewRight.setEnableSpeedMagnificationButton(enabled);
        }
    }

    @Override
    public void setGroupVisible(ParameterGroup group, boolean enabled) {
        // Forwards to the panel's setItemEnabled for the group.
        irisFocusControlLayout.setItemEnabled(group, enabled);
    }

    private void updatePickerBarSetting(Monitor2PickerBarSettingView settingView, Monitor2BarInfo settingInfo, Side side) {
        // Max/min buttons are hidden for iris-relative control types and shown for all others.
        setSideMaxMinButtonVisible(side, !settingInfo.getAdvancedControlType().isIrisRelative());

        // -1L marks an unset limit, so the button status is true only when a limit exists; e.g.
        // max 5000 gives true, and -1 gives false.
        settingView.setMaxButtonStatus(settingInfo.getMax() != -1L);
        settingView.setMinButtonStatus(settingInfo.getMin() != -1L);
        settingView.setSpeedButtonText(Monitor2BarInfo.formatSpeed(settingInfo.getSpeed()));
        settingView.setMagnificationButtonText(Monitor2BarInfo.formatMagnification(settingInfo.getMagnification()));
    }

    @Override
    public void setStatusFlags(boolean recording, boolean splitRec, boolean isExtRaw) {
        irisFocusControlLayout.setStatusFlags(recording, splitRec, isExtRaw);
    }

    @Override
    public void setGroupText(ParameterGroup group, String text) {
        irisFocusControlLayout.setItemText(group, text);
    }

    @Override
    public void setGroupTextWithIndex(ParameterGroup group, String text, int value) {
        irisFocusControlLayout.setItemTextWithValue(group, text, value);
    }

    @Override
    public void setGroupValues(ParameterGroup group, List<Integer> allowedValues) {
        irisFocusControlLayout.setItemOptions(group, allowedValues);
    }

    @Override
    public void setGroupIndex(ParameterGroup group, int value) {
        irisFocusControlLayout.setItemValue(group, value);
    }

    @Override
    public void setGroupEnabled(ParameterGroup group, boolean enabled) {
        // Forwards to the panel's setItemChecked, not setItemEnabled.
        irisFocusControlLayout.setItemChecked(group, enabled);
    }

    @Override
    public void setMonitorLocked(boolean locked) {
        // Locking runs the full disableAllControls. Unlocking re-enables only the rec lock button,
        // the tab and the assign button; the setting views and pickers are not re-enabled here.
        if (locked) {
            disableAllControls();
        } else {
            irisFocusControlLayout.setRecLockButtonEnabled(true);
            mAdvancedFocusSelectTab.setEnabled(true);
            mBarAssignButton.setEnabled(true);
        }
    }

    @Override
    public void setRecordingActive(boolean focusDriveMode) {
        // Reads the stored lock flag, which defaults to false. The rec button is enabled only when
        // neither focus drive mode nor the lock is on; e.g. drive mode false and lock true gives
        // disabled.
        boolean monitorLock = (Boolean) PreferenceStore.get(Key.MONITOR_LOCK, false);
        irisFocusControlLayout.setRecButtonEnabled(!focusDriveMode && !monitorLock);
    }

    @Override
    public void setExtRawRecStatus(boolean visible) {
        mRecStatusLayout.setExtRawRecVisibility(visible);
    }

    @Override
    public void setProxyRecStatus(boolean visible) {
        mRecStatusLayout.setProxyRecVisibility(visible);
    }

    @Override
    public void setMediaStatus(List<MonitorStatus.MediaSize> recordingTime) {
        mRecStatusLayout.setStatus(recordingTime);
    }

    @Override
    public void setIrisText(String text) {
        irisFocusControlLayout.setIrisText(text);
    }

    @Override
    public void setFocusStatusViewText(String text) {
        irisFocusControlLayout.setFocusStatusViewText(text);
    }
}
