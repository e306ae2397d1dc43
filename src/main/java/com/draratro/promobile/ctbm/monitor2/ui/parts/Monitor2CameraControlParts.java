/*
 * A camera control button showing a name, a value, an optional sub-value, auto, bokeh and delta
 * icons, and a highlight background. The view's tag must be a ControlCategory. That category
 * decides whether the sub-value follows the enabled and selected state: it does for WB and ZOOM.
 * Other categories keep the sub-value disabled and unselected, and show it as white text on a
 * transparent background. Selection is held in this class's own field, and disabling a selected
 * button deselects it.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.camera.params.ControlCategory;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draratro.promobile.ctbm.main.R;

/**
 * カメラボタンコンポーネント.
 */
public class Monitor2CameraControlParts extends ConstraintLayout {

    @BindView(R.id.monitor2_camera_control_button_auto)
    ImageView mAutoIcon;

    @BindView(R.id.monitor2_camera_control_button_bokeh)
    ImageView mBokehIcon;

    @BindView(R.id.monitor2_camera_control_button_name)
    TextView mName;

    @BindView(R.id.monitor2_camera_control_button_value)
    TextView mValue;

    @BindView(R.id.monitor2_camera_control_button_subValue)
    TextView mSubValue;

    @BindView(R.id.monitor2_camera_control_button_delta)
    ImageView mDeltaIcon;

    @BindView(R.id.monitor2_camera_control_button_value_background_highlight)
    ImageView mHighlight;

    /**
     * Backs isSelected and setSelected. super.setSelected is never called, so selection reaches
     * only the four child views.
     */
    private boolean selected;

    public Monitor2CameraControlParts(Context context) {
        super(context);
    }

    public Monitor2CameraControlParts(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Monitor2CameraControlParts(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    /**
     * The tag is cast to ControlCategory: a tag of another type throws ClassCastException, and a
     * null tag makes the switch throw.
     */
    private boolean hasSubValueType() {
        boolean hasSubValueContentType = false;
        ControlCategory category = (ControlCategory) getTag();

        switch (category) {
            case WB:
            case ZOOM:
                hasSubValueContentType = true;
                break;
            default:
                // nop
                break;
        }

        return hasSubValueContentType;
    }

    public void setAutoIconVisible(boolean visible) {
        mAutoIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The blink runs only when the icon is visible; hiding the icon also stops the animation.
     */
    public void setBokehState(boolean visible, boolean animating) {
        mBokehIcon.setVisibility(visible ? VISIBLE : GONE);
        setBokehAnimating(visible && animating);
    }

    /**
     * ぼけの設定状態に応じてアニメーション状態を更新する.
     */
    private void setBokehAnimating(boolean animating) {
        if (animating) {
            // The icon fades from opaque to invisible in 500 ms and then reverses, so one blink
            // lasts 1 s and repeats until cleared.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setRepeatCount(Animation.INFINITE);
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            mBokehIcon.startAnimation(alphaAnimation);
        } else {
            // An infinite animation never ends on its own, so it must be cleared explicitly.
            mBokehIcon.clearAnimation();
        }
    }

    public void setDeltaIconVisible(boolean visible) {
        mDeltaIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mValue.setEnabled(enabled);
        mDeltaIcon.setEnabled(enabled);
        // Other categories force the sub-value disabled whatever enabled is.
        mSubValue.setEnabled(hasSubValueType() ? enabled : false);
        mHighlight.setEnabled(enabled);

        //選択されたボタンを無効にした時のみ選択を解除
        if (!enabled && isSelected()) {
            // Goes through setSelected so the child views also drop their selected state.
            setSelected(false);
        }
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        mValue.setSelected(selected);
        mDeltaIcon.setSelected(selected);
        // The same category rule applies as in setEnabled: other categories never show the
        // sub-value as selected.
        mSubValue.setSelected(hasSubValueType() ? selected : false);
        mHighlight.setSelected(selected);
    }

    /**
     * enable=false hides the sub-value with GONE and leaves its text. The white-on-transparent
     * styling applies only to categories without a sub-value type; WB and ZOOM keep their layout
     * colours.
     */
    public void setSubValue(String value, boolean enable) {
        if (enable) {
            mSubValue.setVisibility(View.VISIBLE);
            mSubValue.setText(value);

            if (!hasSubValueType()) {
                // 白文字表示
                mSubValue.setTextColor(
                        ContextCompat.getColor(getContext(),
                                R.color.prounifiedui_text_standard_white));
                mSubValue.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            mSubValue.setVisibility(View.GONE);
        }
    }

    public void setText(String text) {
        mName.setText(text);
    }

    public void setValueText(String value) {
        mValue.setText(value);
    }
}
