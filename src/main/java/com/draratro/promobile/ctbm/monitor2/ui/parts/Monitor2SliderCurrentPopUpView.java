package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draratro.promobile.ctbm.main.R;

/**
 * Current value pop up for slide slider.
 *
 */
public class Monitor2SliderCurrentPopUpView extends ConstraintLayout {
    @BindView(R.id.monitor2_slider_current_value_pop_up_text_view)
    TextView mCurrentValueTextView;
    @BindView(R.id.monitor2_slider_speech_bubble)
    ImageView mPopupImageView;

    /**
     * Constructs Monitor2SliderCurrentPopUpView.
     *
     * @param context of application.
     */
    public Monitor2SliderCurrentPopUpView(Context context) {
        super(context);
    }

    /**
     * Constructs Monitor2SliderCurrentPopUpView.
     *
     * @param context of application.
     * @param attrs   AttributeSet
     */
    public Monitor2SliderCurrentPopUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructs Monitor2SliderCurrentPopUpView.
     *
     * @param context      of application.
     * @param attrs        AttributeSet
     * @param defStyleAttr default style.
     */
    public Monitor2SliderCurrentPopUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * OnFinishInflate of Monitor2SliderCurrentPopUpView.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // mCurrentValueTextView is assigned only by this binding. setCurrentValueTextView must not
        // be called before inflation finishes.
        ButterKnife.bind(this);
    }

    /**
     * set current value text view for slide slider
     *
     * @param value current value for text view
     */
    public void setCurrentValueTextView(String value) {
        // There is no null check here, unlike the setters in the ring view.
        mCurrentValueTextView.setText(value);
    }

}
