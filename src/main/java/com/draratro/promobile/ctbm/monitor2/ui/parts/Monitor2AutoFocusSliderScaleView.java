/*
 * One label under the auto-focus slider: a ConstraintLayout whose inner TextView shows one integer
 * from the slider's value list. ButterKnife binds the text view in onFinishInflate, so the label
 * is usable only once inflated from its layout.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draratro.promobile.ctbm.main.R;

public class Monitor2AutoFocusSliderScaleView extends ConstraintLayout {

    @BindView(R.id.monitor2_auto_focus_slider_scale_text_view)
    TextView mAutoFocusScaleTextView;

    public Monitor2AutoFocusSliderScaleView(Context context) {
        super(context);
    }

    public Monitor2AutoFocusSliderScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Monitor2AutoFocusSliderScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    /**
     * Shows the value in decimal, for example 12 becomes "12".
     */
    public void setAutoFocusScaleTextView(int value) {
        mAutoFocusScaleTextView.setText(String.valueOf(value));
    }
}
