/*
 * Landscape iris and focus control panel that binds its child views, then answers the parent
 * class's setter calls. It updates buttons, sliders, the iris setting view, the focus status text
 * and the record controls. After inflation, onFinishInflate binds the views with ButterKnife and
 * hands the button list, the iris setting view and the two autofocus sliders to the parent class;
 * every other method relies on that binding having run. Many setters pick a button from
 * mButtonList by the ParameterGroup's ordinal, which ties enum order to the order of ids in the
 * BindViews list. setControlViewVisibility switches between an iris/ND group and a focus group,
 * and setItemChecked combines each item's state with the stored monitor-lock preference.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.landscape;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.camera.params.ParameterGroup;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import c.c.b.a.c.d.PreferenceStore;

import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2IrisFocusControlLayout;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2AutoFocusSlider;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2IrisFocusControlButtonView;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2IrisSettingView;

import java.util.List;

/**
 * Iris/Focus パネルコントロールをレイアウトするクラス.
 */
public class Monitor2IrisFocusControlLandscapeLayout extends Monitor2IrisFocusControlLayout {

    /**
     * The setters below index this list by ParameterGroup ordinal. Index 0 is therefore the focus
     * mode button, 1 touch function, and so on up to 8 for ND mode, and that mapping holds only
     * while these ids and the enum stay in matching order.
     */
    @BindViews({
            R.id.monitor2_focus_mode_button_landscape,
            R.id.monitor2_touch_function_button_landscape,
            R.id.monitor2_face_eye_af_button_landscape,
            R.id.monitor2_af_assist_button_landscape,
            R.id.monitor2_focus_area_button_landscape,
            R.id.monitor2_auto_nd_button_landscape,
            R.id.monitor2_auto_iris_button_landscape,
            R.id.monitor2_nd_button_landscape,
            R.id.monitor2_nd_mode_button_landscape
    })
    List<Monitor2IrisFocusControlButtonView> mButtonList;

    /**
     * Its checked state mirrors the recording lock, and user toggles go to onLockChanged.
     */
    @BindView(R.id.monitor2_rec_lock_button_landscape)
    Switch mRecLockButton;

    @BindView(R.id.monitor2_iris_setting_view_landscape)
    Monitor2IrisSettingView mIrisSettingView;

    @BindView(R.id.monitor2_focus_status_landscape)
    TextView mFocusStatusView;

    @BindView(R.id.monitor2_tracking_cancel_button_landscape)
    Button mTrackingCancelButton;

    @BindView(R.id.monitor2_advanced_focus_rec_button_landscape)
    ImageView mRecButton;

    @BindView(R.id.monitor2_af_transition_speed_slider_landscape)
    Monitor2AutoFocusSlider mAfTransitionSpeedSlider;

    @BindView(R.id.monitor2_af_subj_shift_sens_slider_landscape)
    Monitor2AutoFocusSlider mAfSubjShiftSensSlider;

    public Monitor2IrisFocusControlLandscapeLayout(Context context) {
        super(context);
    }

    public Monitor2IrisFocusControlLandscapeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Monitor2IrisFocusControlLandscapeLayout(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
    }

    /**
     * The view argument is dropped; the parent's no-argument onClickRecButton does the work.
     */
    @OnClick(R.id.monitor2_advanced_focus_rec_button_landscape)
    public void onClickRecButton(View button) {
        onClickRecButton();
    }

    @OnCheckedChanged(R.id.monitor2_rec_lock_button_landscape)
    public void onCheckedChangedRecLockButton(CompoundButton button, boolean isChecked) {
        onLockChanged(isChecked);
    }

    /**
     * Tapping tracking cancel calls the parent's onControlHidden.
     */
    @OnClick(R.id.monitor2_tracking_cancel_button_landscape)
    public void onClickTrackingCancelButton(View button) {
        onControlHidden();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding has to come first, because every call after it reads bound fields that are null
        // until then.
        ButterKnife.bind(this);
        // Hands the nine buttons to the parent class before any setter indexes into them.
        initButtons(mButtonList);
        bindSettingView(mIrisSettingView);
        // Each space in the label becomes a line break, so a two-word label such as "A B" shows as
        // two stacked lines.
        mTrackingCancelButton.setText(getResources().getString(R.string.tracking_cancel).replaceAll(" ", "\n"));

        bindSlider(ParameterGroup.AF_TRANSITION_SPEED, mAfTransitionSpeedSlider);
        bindSlider(ParameterGroup.AF_SUBJ_SHIFT_SENS, mAfSubjShiftSensSlider);
        // Only screens whose smallest width is at least 600dp re-anchor the cancel button: 720
        // passes, while 480 keeps the default constraint.
        if (getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            applyTrackingCancelConstraint();
        }
    }

    /**
     * true shows the focus group and hides the iris/ND group, and false does the reverse.
     * INVISIBLE keeps the hidden views' space, so the layout does not shift when switching.
     */
    @Override
    public void setControlViewVisibility(boolean isPanelShown) {
        if (isPanelShown) {
            applyVisibility(View.INVISIBLE, View.VISIBLE);
        } else {
            applyVisibility(View.VISIBLE, View.INVISIBLE);
        }
    }

    /**
     * Disables every interactive control without touching visibility or selection; the
     * setItemChecked and setRec...Enabled setters turn them back on.
     */
    @Override
    public void resetLayout() {
        for (Monitor2IrisFocusControlButtonView button : mButtonList) {
            button.setEnabled(false);
        }
        mRecButton.setEnabled(false);
        mRecLockButton.setEnabled(false);
        mTrackingCancelButton.setEnabled(false);
        mIrisSettingView.setEnabled(false);
        mAfTransitionSpeedSlider.setEnabled(false);
        mAfSubjShiftSensSlider.setEnabled(false);
    }

    /**
     * isRecording only drives selection; whether recording can be started depends on media and
     * free space.
     */
    @Override
    public void setStatusFlags(boolean isRecording, boolean hasMedia, boolean isDeviceFull) {
        mRecButton.setSelected(isRecording);
        // For example, hasMedia true with isDeviceFull true gives false, and hasMedia false
        // disables the button whatever the device state.
        mRecButton.setEnabled(hasMedia && !isDeviceFull);
    }

    @Override
    public void setItemEnabled(ParameterGroup param, boolean enabled) {
        // Skips any group whose ordinal is 9 or more, since only nine buttons exist and index 8 is
        // the last one.
        if (param.ordinal() < mButtonList.size()) {
            mButtonList.get(param.ordinal()).setSelected(enabled);
        }
    }

    @Override
    public void setRecordingState(boolean isLock) {
        mRecLockButton.setChecked(isLock);
    }

    @Override
    public void setRecButtonEnabled(boolean enabled) {
        mRecButton.setEnabled(enabled);
    }

    @Override
    public void setRecLockButtonEnabled(boolean enabled) {
        mRecLockButton.setEnabled(enabled);
    }

    @Override
    public void setFocusStatusViewText(String status) {
        mFocusStatusView.setText(status);
    }

    @Override
    public void setIrisText(String status) {
        mIrisSettingView.setIrisTextView(status);
    }

    /**
     * Indexes by ordinal without a range check, so param has to be one of the groups that map to
     * the nine buttons.
     */
    @Override
    public void setItemText(ParameterGroup param, String text) {
        mButtonList.get(param.ordinal()).setIrisFocusButtonText(text);
    }

    @Override
    public void setItemTextWithValue(ParameterGroup param, String text, int iconId) {
        // An iconId of 0 means no icon, and the button gets a null drawable instead of a resource
        // lookup.
        Drawable icon = (iconId == 0) ? null : getContext().getDrawable(iconId);
        mButtonList.get(param.ordinal()).setButtonContent(icon, text);
    }

    /**
     * Only AF_TRANSITION_SPEED and AF_SUBJ_SHIFT_SENS resolve to a slider, so these are the groups
     * this method is meant for.
     */
    @Override
    public void setItemOptions(ParameterGroup param, List<Integer> options) {
        Monitor2AutoFocusSlider slider = getAutoFocusSlider(param);
        slider.setValues(options);
    }

    @Override
    public void setItemValue(ParameterGroup param, int value) {
        Monitor2AutoFocusSlider slider = getAutoFocusSlider(param);
        slider.setAutoFocusSlider(value);
    }

    @Override
    public void setItemChecked(ParameterGroup param, boolean isChecked) {
        // The monitor-lock preference overrides the item's own state: isChecked true with
        // MONITOR_LOCK true still gives false, and an unset preference counts as unlocked.
        boolean enabled = isChecked && !PreferenceStore.getBoolean(Key.MONITOR_LOCK, false);
        switch (param) {
            case IRIS:
                mIrisSettingView.setEnabled(enabled);
                break;
            case AF_TRANSITION_SPEED:
                mAfTransitionSpeedSlider.setEnabled(enabled);
                break;
            case AF_SUBJ_SHIFT_SENS:
                mAfSubjShiftSensSlider.setEnabled(enabled);
                break;
            case TRACKING_CANCEL:
                mTrackingCancelButton.setEnabled(enabled);
                break;
            // Every other group is treated as a button and looked up by ordinal.
            default:
                mButtonList.get(param.ordinal()).setEnabled(enabled);
                break;
        }
    }

    /**
     * Clones the current constraints of the layout found from the root view and moves the cancel
     * button's top edge to the spacer's top. It applies the result back, leaving all other
     * constraints as they were.
     */
    private void applyTrackingCancelConstraint() {
        ConstraintLayout layout = getRootView().findViewById(R.id.monitor2_iris_focus_control_layout_landscape_h720dp);
        ConstraintSet cSet = new ConstraintSet();
        cSet.clone(layout);
        cSet.connect(mTrackingCancelButton.getId(), ConstraintSet.TOP, R.id.monitor2_tracking_cancel_button_space_landscape, ConstraintSet.TOP);
        cSet.applyTo(layout);
    }

    /**
     * primary goes to the iris/ND items and secondary to the focus items; a button whose tag is
     * none of the listed groups keeps its current visibility.
     */
    private void applyVisibility(int primary, int secondary) {
        for (Monitor2IrisFocusControlButtonView button : mButtonList) {
            // Each button's tag is cast straight to ParameterGroup, so every button in the list
            // must carry one.
            switch ((ParameterGroup)button.getTag()) {
                case ND:
                case AUTO_ND:
                case AUTO_IRIS:
                case ND_MODE:
                    button.setVisibility(primary);
                    break;
                case AF_ASSIST:
                case FOCUS_AREA:
                case FOCUS_MODE:
                case TOUCH_FUNCTION:
                case FACE_EYE_AF:
                    button.setVisibility(secondary);
                    break;
            }
        }
        mIrisSettingView.setVisibility(primary);
        mFocusStatusView.setVisibility(secondary);
        mTrackingCancelButton.setVisibility(secondary);
        mAfTransitionSpeedSlider.setVisibility(secondary);
        mAfSubjShiftSensSlider.setVisibility(secondary);
    }

    /**
     * Maps the two autofocus groups to their sliders; any other group returns null.
     */
    private Monitor2AutoFocusSlider getAutoFocusSlider(ParameterGroup param) {
        switch (param) {
            case AF_TRANSITION_SPEED:
                return mAfTransitionSpeedSlider;
            case AF_SUBJ_SHIFT_SENS:
                return mAfSubjShiftSensSlider;
            default:
                return null;
        }
    }
}
