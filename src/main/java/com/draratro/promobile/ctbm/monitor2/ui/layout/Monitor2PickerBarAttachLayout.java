/*
 * Hosts three picker views (focus, iris and relative iris) in a constraint layout and places at
 * most two of them, one on a left side and one on a right side. Each placed picker is constrained
 * to a parent edge and to a left or right Space, and applyFocusGuidelines moves those spaces'
 * edges to guidelines. Child pickers report events through the
 * Monitor2PickerBarLayout.PickerBarListener methods, which pass them on to the outer
 * PickerBarListener set by setListener. leftType and rightType record which control sits on each
 * side; getCurrentValue reads them and attachPickerBar compares against them. The bound child
 * fields are filled only in onFinishInflate, so methods that touch child views depend on inflation
 * having finished.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import butterknife.BindView;
import butterknife.ButterKnife;

import c.c.b.a.c.d.PreferenceStore;
import app.camera.params.AdvancedFocusData.FocusValue;
import app.camera.params.AdvancedIrisData.IrisValue;
import app.camera.params.Monitor2BarAssignData.FocusUnit;
import app.camera.params.Monitor2BarInfo;
import app.camera.params.Monitor2BarInfo.AdvancedControlType;
import app.camera.params.Side;

import com.draratro.promobile.ctbm.common.data.classes.AdvancedFocusAssignType;
import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

public class Monitor2PickerBarAttachLayout extends ConstraintLayout implements Monitor2PickerBarLayout.PickerBarListener {

    private static final Logger logger = LoggerFactory.getLogger(Monitor2PickerBarAttachLayout.class);

    /**
     * The inner edges of these two spaces mark where the left picker ends and the right picker
     * starts; attachPicker anchors pickers to them and applyFocusGuidelines moves them.
     */
    @BindView(R.id.monitor2_picker_bar_right_space)
    Space mRightSpace;

    /**
     * Both attachPicker and applyFocusGuidelines clone the current constraints from this view,
     * change some connections and apply them back, so earlier changes persist.
     */
    @BindView(R.id.monitor2_picker_bar_layout_root)
    Monitor2PickerBarAttachLayout mRootView;

    @BindView(R.id.monitor2_picker_bar_left_space)
    Space mLeftSpace;

    @BindView(R.id.monitor2_picker_bar_focus_root_layout)
    Monitor2FocusPickerBarLayout mFocusLayout;

    @BindView(R.id.monitor2_picker_bar_iris_root_layout)
    Monitor2IrisPickerBarLayout mIrisLayout;

    @BindView(R.id.monitor2_picker_bar_iris_relative_scale_layout)
    Monitor2IrisRelativePickerBarLayout mIrisRelativeLayout;

    /**
     * Control type currently attached to each side; Off after construction or resetPickerTypes,
     * and set only by attachPickerBar after both sides have been placed.
     */
    AdvancedControlType leftType;
    AdvancedControlType rightType;

    public interface PickerBarListener {
        void onValueChanged(int position, int value, AdvancedControlType type);

        void onValueDragged(int position, int value, AdvancedControlType type);

        void onValueSet(int status, AdvancedControlType type);
    }

    /**
     * Starts as a do-nothing listener so that forwarded child events have a receiver before
     * setListener is called.
     */
    private PickerBarListener listener = new PickerBarListener() {
        @Override
        public void onValueChanged(int position, int value, AdvancedControlType type) {
            // NOP
        }

        @Override
        public void onValueDragged(int position, int value, AdvancedControlType type) {
            // NOP
        }

        @Override
        public void onValueSet(int status, AdvancedControlType type) {
            // NOP
        }
    };


    /**
     * Every constructor resets both sides to Off, so the first attachPickerBar call with a non-Off
     * type rebuilds the layout.
     */
    public Monitor2PickerBarAttachLayout(Context context) {
        super(context);
        resetPickerTypes();
    }

    /**
     * Marks both sides Off without touching any view; the next attachPickerBar call then
     * rearranges the pickers unless both of its arguments are Off.
     */
    public void resetPickerTypes() {
        leftType = rightType = AdvancedControlType.Off;
    }


    /**
     * Disables all three pickers directly, whatever their visibility, without consulting the
     * MONITOR_LOCK preference.
     */
    public void disableAllPickers() {
        mIrisLayout.setEnabled(false);
        mFocusLayout.setEnabled(false);
        mIrisRelativeLayout.setEnabled(false);
    }

    public void setPickerEnabled(boolean enabled, AdvancedControlType type){

        // A stored true MONITOR_LOCK preference overrides the request, so a picker can be enabled
        // only while that flag is false or absent.
        final boolean enable = enabled && !PreferenceStore.getBoolean(Key.MONITOR_LOCK, false);

        Monitor2PickerBarLayout layout = getPickerLayout(type);
        // Off and any other type without a picker view map to null and are ignored.
        if(layout != null)
            layout.setEnabled(enable);
    }

    /**
     * Only the relative iris picker takes a position; every other type is ignored.
     */
    public void setRelativePosition(int position, AdvancedControlType type) {

        switch (type) {
            case Iris_Relative:
                mIrisRelativeLayout.setPositionValue(position);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the value of the picker attached to the given side. Any side other than LEFT is
     * treated as right, and a side holding Iris_Relative or Off yields 0.
     */
    public long getCurrentValue(Side side) {
        long value = 0;

        if (side == Side.LEFT) {
            switch (leftType) {
                case Focus:
                    value = mFocusLayout.getCurrentValue();
                    break;
                case Iris:
                    value = mIrisLayout.getCurrentValue();
                    break;
                default:
                    break;
            }
        } else {
            switch (rightType) {
                case Focus:
                    value = mFocusLayout.getCurrentValue();
                    break;
                case Iris:
                    value = mIrisLayout.getCurrentValue();
                    break;
                default:
                    break;
            }
        }

        return value;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Fills the @BindView fields through the generated binding; until this runs they are null.
        ButterKnife.bind(this);

        // Registers this view as the listener on all three children, so their events pass through
        // the forwarding methods below.
        mIrisLayout.setListener((Monitor2PickerBarLayout.PickerBarListener) this);
        mFocusLayout.setListener((Monitor2PickerBarLayout.PickerBarListener) this);
        mIrisRelativeLayout.setListener((Monitor2PickerBarLayout.PickerBarListener) this);

    }

    public void setIrisItems(List<IrisValue> guiList, List<IrisValue> changed, long min, long max) {
        mIrisLayout.setScaleData(guiList, changed, min, max);
    }

    public Monitor2PickerBarAttachLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        resetPickerTypes();
    }

    public void setListener(PickerBarListener listener) {
        this.listener = listener;
    }

    /**
     * A finished drag from a child reaches the outer listener as onValueDragged, with value and
     * action passed in its position and value slots.
     */
    @Override
    public void onValueChangeEnded(int value, int action, AdvancedControlType type) {
        listener.onValueDragged(value, action, type);
    }

    public void applyFocusGuidelines(AdvancedFocusAssignType type, boolean is16X9) {
        // Works on a copy of the current constraints, so the picker connections made by
        // attachPicker are kept and only the two spaces' inner edges move.
        ConstraintSet set = new ConstraintSet();
        set.clone(mRootView);
        // The 16:9 case uses one group of guidelines and every other ratio uses a second group. In
        // both, LEFT_VISIBLE pins the right space's start to the parent end and RIGHT_VISIBLE pins
        // the left space's end to the parent start. This leaves a picker on the unused side no
        // room, while the used side extends to its guideline.
        if (is16X9) {

            switch (type) {
                case LEFT_VISIBLE:
                    set.connect(mLeftSpace.getId(), ConstraintSet.END,
                            R.id.monitor2_picker_bar_vertical_035_guideline_portrait,
                            ConstraintSet.END);
                    set.connect(mRightSpace.getId(), ConstraintSet.START,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.END);
                    break;
                case RIGHT_VISIBLE:
                    set.connect(mLeftSpace.getId(), ConstraintSet.END,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.START);
                    set.connect(mRightSpace.getId(), ConstraintSet.START,
                            R.id.monitor2_picker_bar_vertical_065_guideline_portrait,
                            ConstraintSet.END);
                    break;
                // With both sides shown, each space stops at its own guideline, so each picker is
                // bounded by a separate guideline.
                case BOTH_VISIBLE:
                    set.connect(mLeftSpace.getId(), ConstraintSet.END,
                            R.id.monitor2_picker_bar_vertical_02_guideline_portrait,
                            ConstraintSet.END);
                    set.connect(mRightSpace.getId(), ConstraintSet.START,
                            R.id.monitor2_picker_bar_vertical_08_guideline_portrait,
                            ConstraintSet.START);
                    break;
                // Other assign types leave the copied constraints unchanged, so applyTo reapplies
                // the current layout.
                default:
                    break;
            }
        } else {
            switch (type) {
                case LEFT_VISIBLE:
                    set.connect(mLeftSpace.getId(), ConstraintSet.END,
                            R.id.monitor2_advanced_focus_large_left_picker_bar_end_vertical_guideline_landscape,
                            ConstraintSet.END);
                    set.connect(mRightSpace.getId(), ConstraintSet.START,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.END);
                    break;
                case RIGHT_VISIBLE:
                    set.connect(mLeftSpace.getId(), ConstraintSet.END,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.START);
                    set.connect(mRightSpace.getId(), ConstraintSet.START,
                            R.id.monitor2_advanced_focus_large_right_picker_bar_start_vertical_guideline_landscape,
                            ConstraintSet.END);
                    break;
                case BOTH_VISIBLE:
                    set.connect(mLeftSpace.getId(), ConstraintSet.END,
                            R.id.monitor2_advanced_focus_small_left_picker_bar_end_vertical_guideline_landscape ,
                            ConstraintSet.END);
                    set.connect(mRightSpace.getId(), ConstraintSet.START,
                            R.id.monitor2_advanced_focus_small_right_picker_bar_start_vertical_guideline_landscape,
                            ConstraintSet.START);
                    break;
                default:
                    break;
            }

        }
        set.applyTo(mRootView);
    }

    public Monitor2PickerBarAttachLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resetPickerTypes();
    }

    public void attachPickerBar(AdvancedControlType left, AdvancedControlType right) {
        // Returning when both sides already match avoids rebuilding constraints and toggling
        // visibility on repeated calls with the same pair.
        if (leftType == left && rightType == right) {
            // 変わってないので何もしない
            return;
        }
        logger.debug( "Monitor2PickerBarLayout_attachPickerBar()---"
                + "left = " + left + "---right = " + right);
        // Hiding all three pickers first means a picker no longer assigned to either side stays
        // gone, and attachPicker then shows only the requested ones. Example: switching from
        // Focus/Iris to Iris/Off hides the focus picker, shows the iris picker and anchors it on
        // the left.
        mFocusLayout.setVisibility(GONE);
        mIrisLayout.setVisibility(GONE);
        mIrisRelativeLayout.setVisibility(GONE);
        // Left is placed before right, so if both sides name the same type, that view ends up with
        // the right-side constraints.
        attachPicker(left, true);
        attachPicker(right, false);
        // Types are stored only after both sides are placed, keeping the unchanged check above in
        // step with what is on screen.
        leftType = left;
        rightType = right;
    }

    /**
     * Shows the picker for the type and constrains it to full height. A left picker spans from the
     * parent start to the left space's end; a right picker spans from the right space's start to
     * the parent end.
     */
    private void attachPicker(AdvancedControlType type, boolean isLeft) {

        int viewId = 0;

        switch (type) {
            case Focus:
                viewId = mFocusLayout.getId();
                mFocusLayout.setVisibility(VISIBLE);
                break;
            case Iris:
                viewId = mIrisLayout.getId();
                mIrisLayout.setVisibility(VISIBLE);
                break;
            case Iris_Relative:
                viewId = mIrisRelativeLayout.getId();
                mIrisRelativeLayout.setVisibility(VISIBLE);
                break;
            // For Off, viewId stays 0 and no picker is made visible.
            default:
                // NOP
                break;
        }

        ConstraintSet set = new ConstraintSet();
        set.clone(mRootView);

        set.connect(viewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP);
        set.connect(viewId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM);

        if (isLeft) {
            set.connect(viewId, ConstraintSet.START,
                    ConstraintSet.PARENT_ID, ConstraintSet.START);
            set.connect(viewId, ConstraintSet.END,
                    mLeftSpace.getId(), ConstraintSet.END);
        } else {
            set.connect(viewId, ConstraintSet.START,
                    mRightSpace.getId(), ConstraintSet.START);
            set.connect(viewId, ConstraintSet.END,
                    ConstraintSet.PARENT_ID, ConstraintSet.END);
        }
        set.applyTo(mRootView);
    }

    /**
     * Routes the settings to the picker named by piInfo's control type rather than by side; the
     * focus picker also receives the focus unit, and Off is ignored.
     */
    public void setPickerData(Monitor2BarInfo piInfo, Side side, FocusUnit focusUnit) {

        switch (piInfo.getAdvancedControlType()) {
            case Iris:
                mIrisLayout.applyPickerSettings(piInfo, side);
                break;
            case Focus:
                mFocusLayout.applyConfig(piInfo, side, focusUnit);
                break;
            case Iris_Relative:
                mIrisRelativeLayout.applyPickerSettings(piInfo, side);
                break;
            default:
                break;
        }
    }


    /**
     * Sets the value on the picker for the given type, whether or not that picker is currently
     * attached to a side.
     */
    public void setValueFor(long position, AdvancedControlType type) {
        switch (type) {
            case Iris:
                mIrisLayout.setCurrentValue(position);
                break;
            case Focus:
                mFocusLayout.setCurrentValue(position);
                break;
            case Iris_Relative:
                mIrisRelativeLayout.setCurrentValue(position);
                break;
            default:
                break;
        }
    }

    /**
     * Scale data goes straight to the relative picker, which, unlike the calls in setIrisItems and
     * setFocusValues, takes no changed list.
     */
    public void setRelativeValues(List<IrisValue> items, long min, long max) {
        mIrisRelativeLayout.setScaleData(items, min, max);
    }

    public void setFocusValues(List<FocusValue> items, List<FocusValue> changed, long min, long max) {
        mFocusLayout.setFocusValues(items, changed, min, max);
    }


    /**
     * Maps a control type to its picker view and returns null for Off or any unlisted type.
     */
    private Monitor2PickerBarLayout getPickerLayout(AdvancedControlType type) {
        Monitor2PickerBarLayout layout = null;
        switch (type) {
            case Iris:
                layout = mIrisLayout;
                break;
            case Focus:
                layout = mFocusLayout;
                break;
            case Iris_Relative:
                layout = mIrisRelativeLayout;
                break;
            default:
                break;
        }
        return layout;
    }

    /**
     * Status changes from a child reach the outer listener as onValueSet.
     */
    @Override
    public void onStatusChanged(int status, AdvancedControlType type) {
        listener.onValueSet(status, type);
    }

    /**
     * Value changes are forwarded with their arguments in the same order.
     */
    @Override
    public void onValueChanged(int value, int status, AdvancedControlType type) {
        listener.onValueChanged(value, status, type);
    }
}
