/*
 * Composite control that pairs a CircularSeekBar with top and bottom value labels and step-up and
 * step-down buttons, and reports step clicks to a Monitor2SliderParts.SliderCallback. The child
 * fields are filled by ButterKnife in onFinishInflate, so the setters only reach the children
 * after inflation. Value changes flow the other way: the owner pushes range and progress in
 * through setMaxAndProgress. It learns about drags through the listener passed to
 * setProgressChangedListener, and about step clicks through the stored callback.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draratro.promobile.ctbm.common.ui.parts.CircularSeekBar;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.LoggerFactory;

/**
 * Ring view
 */
public class Monitor2RingView extends ConstraintLayout {
    static {
        LoggerFactory.getLogger(Monitor2RingView.class);
    }

    /**
     * Filled by bind in onFinishInflate; null before that, so setEnable, which has no null check,
     * must only be called after inflation.
     */
    @BindView(R.id.monitor2_ring_seek_bar)
    CircularSeekBar mCircularSeekBar;
    @BindView(R.id.monitor2_ring_text_up)
    TextView mTopValueText;
    @BindView(R.id.monitor2_ring_text_down)
    TextView mBottomValueText;
    @BindView(R.id.monitor2_ring_seek_bar_base_layout)
    ConstraintLayout mBase;
    @BindView(R.id.monitor2_ring_step_up)
    ImageView mStepUp;
    @BindView(R.id.monitor2_ring_step_down)
    ImageView mStepDown;

    /**
     * Receiver for step clicks; stays null until setISliderCallback is called, and step clicks are
     * dropped while it is null.
     */
    private Monitor2SliderParts.SliderCallback sliderCallback;


    /**
     * Monitor2RingView
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr Style resource id
     */
    public Monitor2RingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Monitor2RingView
     * @param context Context
     * @param attrs AttributeSet
     */
    public Monitor2RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Monitor2RingView
     * @param context Context
     */
    public Monitor2RingView(Context context) {
        super(context);
    }

    /**
     * Set to enable
     */
    public void setEnable(boolean enabled) {
        mCircularSeekBar.setEnable(enabled);
    }

    /**
     * OnFinishInflate
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looks up the binding class for this view and assigns every @BindView field and @OnClick
        // listener from this view's children; until this runs, all bound fields are null.
        ButterKnife.bind(this);
    }

    /**
     * Callback on step up clicked
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.monitor2_up_layout)
    public void onClickStepUp() {
        if (sliderCallback != null) {
            // Hands over the seek bar's current progress and leaves this view unchanged, so the
            // callback decides the next value and pushes it back, for example through
            // setMaxAndProgress.
            sliderCallback.onStepUp(mCircularSeekBar.getProgress());
        }
    }

    /**
     * Callback on step down clicked
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.monitor2_down_layout)
    public void onClickStepDown() {
        if (sliderCallback != null) {
            sliderCallback.onStepDown(mCircularSeekBar.getProgress());
        }
    }

    /**
     * Set top value text
     */
    public void setTopValueText(String text) {
        if (mTopValueText != null) {
            mTopValueText.setText(text);
            // Each set also forces the label visible, so a label hidden in the layout appears on
            // its first value.
            mTopValueText.setVisibility(VISIBLE);
        }
    }

    /**
     * Set bottom value text
     */
    public void setBottomValueText(String text) {
        if (mBottomValueText != null) {
            mBottomValueText.setText(text);
            mBottomValueText.setVisibility(VISIBLE);
        }
    }

    /**
     * Set ISliderCallback
     */
    public void setISliderCallback(Monitor2SliderParts.SliderCallback sliderCallback) {
        // Replaces any earlier callback; passing null turns step clicks back into no-ops.
        this.sliderCallback = sliderCallback;
    }

    /**
     * Set width of ring view
     */
    public void setWidth(int width) {
    }

    /**
     * Set max and progress unless the seek bar is being tracked
     */
    public void setMaxAndProgress(int max, int progress) {

        // While the user is dragging the ring, outside updates are dropped so the thumb does not
        // jump away from the finger; the null check also makes calls before inflation harmless.
        if (mCircularSeekBar != null && !mCircularSeekBar.isTracking()) {
            // Max is applied before progress so the new progress is set against the new range
            // rather than the old one.
            mCircularSeekBar.setMax(max);
            mCircularSeekBar.setProgress(progress);
        }
    }

    /**
     * set progress changed listener
     */
    public void setProgressChangedListener(CircularSeekBar.ProgressChangedListener progressChangedListener) {
        if (mCircularSeekBar != null) {
            // The listener is only attached once the seek bar is bound; a call made before
            // inflation is silently lost.
            mCircularSeekBar.setOnCircularSeekBarChangeListener(progressChangedListener);
        }
    }
}
