/*
 * Shows and wires the value adjustment controls: a ring slider used for IRIS, a left slider used
 * only for TINT, and a right slider shared by ZOOM, FOCUS, SHUT, COLORTEMP, ECS and any other
 * type. setSliderVisible retypes the shared right slider and shows or hides the target control. On
 * hide it detaches that control's callback through setSliderCallback, which routes callbacks by
 * the same type-to-control mapping. Because one right slider serves many types, showing one of
 * them replaces whatever right-hand type was there before. The bound fields are null until
 * onFinishInflate binds them, so the other methods must run after inflation.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.camera.params.WhiteBalanceData;

import com.draratro.promobile.ctbm.common.ui.parts.CircularSeekBar;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2RingView;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2SliderParts;

/**
 * Layout holding the value adjust sliders.
 */
public class Monitor2SliderLayout extends ConstraintLayout {
    /**
     * Ring slider.
     */
    @BindView(R.id.monitor2_ring_slider)
    Monitor2RingView mRingView;

    /**
     * Right value adjust slider.
     */
    @BindView(R.id.monitor2_right_slider)
    Monitor2SliderParts mRightSlider;

    /**
     * Left value adjust slider.
     */
    @BindView(R.id.monitor2_left_slider)
    Monitor2SliderParts mLeftSlider;

    static {
        org.slf4j.LoggerFactory.getLogger(Monitor2SliderLayout.class);
    }

    /**
     * Constructor
     *
     * @param context Context
     */
    public Monitor2SliderLayout(Context context) {
        super(context);
    }

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public Monitor2SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     *
     * @param context      Context
     * @param attrs        AttributeSet
     * @param defStyleAttr Int
     */
    public Monitor2SliderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills mRingView, mRightSlider and mLeftSlider through Monitor2SliderLayout_ViewBinding.
        ButterKnife.bind(this);
    }

    /**
     * Set ring slider visible
     *
     * @param isVisible is ring visible
     * @param reCreate  not used
     */
    public void setRingVisible(boolean isVisible, boolean reCreate) {
        // The end labels are reloaded from string resources on every call, whether showing or
        // hiding.
        mRingView.setTopValueText(getContext().getString(R.string.close));
        mRingView.setBottomValueText(getContext().getString(R.string.open));
        mRingView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // Hiding also drops both listeners, so no stale listener stays attached to a hidden ring.
        if (!isVisible) {
            mRingView.setProgressChangedListener(null);
            mRingView.setISliderCallback(null);
        }
    }

    /**
     * Set ring slider range
     *
     * @param min             seek bar minimum
     * @param max             seek bar maximum
     * @param changedListener changed listener
     * @param showPeg         show peg
     */
    public void setRingRange(int min,
                             int max,
                             CircularSeekBar.ProgressChangedListener changedListener,
                             boolean showPeg) {
        mRingView.setMaxAndProgress(min, max);
        mRingView.setProgressChangedListener(changedListener);
        mRingView.setEnable(showPeg);
    }

    /**
     * Set single slider
     *
     * @param sliderType sliderType
     */
    public void setSliderVisible(Monitor2SliderParts.SliderType sliderType, boolean isVisible) {
        // A null sliderType throws NullPointerException at this switch.
        switch (sliderType) {
            case ZOOM:
                // setSliderType is called even when hiding, so the right slider's type always
                // follows the last request.
                mRightSlider.setSliderType(Monitor2SliderParts.SliderType.ZOOM);
                mRightSlider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                if (!isVisible) {
                    setSliderCallback(sliderType, null);
                }
                break;
            case FOCUS:
                mRightSlider.setSliderType(Monitor2SliderParts.SliderType.FOCUS);
                mRightSlider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                if (!isVisible) {
                    setSliderCallback(sliderType, null);
                }
                break;
            case SHUT:
                mRightSlider.setSliderType(Monitor2SliderParts.SliderType.SHUT);
                mRightSlider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                if (!isVisible) {
                    setSliderCallback(sliderType, null);
                }
                break;
            case IRIS:
                // IRIS uses the ring instead of a linear slider and clears its listeners directly,
                // as setRingVisible does, but without setting the ring's labels.
                mRingView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                if (!isVisible) {
                    mRingView.setProgressChangedListener(null);
                    mRingView.setISliderCallback(null);
                }
                break;
            case COLORTEMP:
                mRightSlider.setSliderType(Monitor2SliderParts.SliderType.COLORTEMP);
                mRightSlider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                if (!isVisible) {
                    setSliderCallback(sliderType, null);
                }
                break;
            case TINT:
                // TINT is the only type placed on the left slider.
                mLeftSlider.setSliderType(Monitor2SliderParts.SliderType.TINT);
                mLeftSlider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                if (!isVisible) {
                    setSliderCallback(sliderType, null);
                }
                break;
            case ECS:
                mRightSlider.setSliderType(Monitor2SliderParts.SliderType.ECS);
                mRightSlider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                if (!isVisible) {
                    setSliderCallback(sliderType, null);
                }
                break;
            default:
                // Any other type shows or hides the right slider without retyping it, and
                // setSliderCallback ignores such types, so no callback is cleared.
                mRightSlider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                if (!isVisible) {
                    setSliderCallback(sliderType, null);
                }
                break;
        }
    }

    /**
     * Hide all sliders
     */
    public void hideAllSliders() {
        // The ring becomes INVISIBLE rather than GONE and keeps its space in the layout, while the
        // linear sliders are removed from it; isAnySliderVisible treats both states as hidden.
        mRightSlider.setVisibility(View.GONE);
        mLeftSlider.setVisibility(View.GONE);
        mRingView.setVisibility(View.INVISIBLE);
    }

    /**
     * Is any slder visible
     *
     * @return boolean isVisible
     */
    public boolean isAnySliderVisible() {
        // Only VISIBLE counts, so the INVISIBLE ring left by hideAllSliders reads as hidden.
        return (mRingView.getVisibility() == View.VISIBLE) ||
                (mRightSlider.getVisibility() == View.VISIBLE) ||
                (mLeftSlider.getVisibility() == View.VISIBLE);
    }

    /**
     * Set parts property according to type.
     *
     * @param sliderType     sliderType.
     * @param sliderCallback value change callback
     */
    public void setSliderCallback(final Monitor2SliderParts.SliderType sliderType,
                                  Monitor2SliderParts.SliderCallback sliderCallback) {
        // Uses the same type-to-control mapping as setSliderVisible, and a null callback detaches;
        // types outside these cases are ignored.
        switch (sliderType) {
            case ZOOM:
            case FOCUS:
            case SHUT:
            case COLORTEMP:
                mRightSlider.setISliderCallback(sliderCallback);
                break;
            case IRIS:
                mRingView.setISliderCallback(sliderCallback);
                break;
            case TINT:
                mLeftSlider.setISliderCallback(sliderCallback);
                break;
            case ECS:
                mRightSlider.setISliderCallback(sliderCallback);
                break;
        }
    }

    /**
     * Update slider orientation
     *
     * @param isLandsCape            not used
     * @param currentWhiteBalanceMap not used
     */
    public void updateOrientation(boolean isLandsCape,
                                  WhiteBalanceData currentWhiteBalanceMap) {
        // The orientation comes from the current resource configuration, not from isLandsCape.
        int currentOrientation = getContext().getResources().getConfiguration().orientation;
        boolean isPortrait = (currentOrientation == Configuration.ORIENTATION_PORTRAIT);
        // Both linear sliders get the same portrait flag for their step margins.
        mLeftSlider.updateStepMargins(isPortrait);
        mRightSlider.updateStepMargins(isPortrait);
    }

    /**
     * Set Ring width.
     *
     * @param isFront  use the shorter side
     * @param maxPoint max point
     */
    public void setRingWidth(boolean isFront, Point maxPoint) {
        if (isFront) {
            // Example: maxPoint (1080, 1920) gives 1080 when isFront and 1920 otherwise; a square
            // point gives its side in both cases.
            mRingView.setWidth(maxPoint.x >= maxPoint.y ? maxPoint.y : maxPoint.x);
        } else {
            mRingView.setWidth(maxPoint.x <= maxPoint.y ? maxPoint.y : maxPoint.x);
        }
    }
}
