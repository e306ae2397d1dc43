/*
 * A vertical slider built from a bar, a draggable handle, optional step buttons and two labels.
 * setSliderType styles the parts for one control and centres the value. Touches on the bar layout
 * move the handle, clamp a 0-to-1 position into currentValue and report a mapped value to the
 * SliderCallback. setAbsoluteValue places the handle from outside unless a drag is in progress.
 * The view fields are assigned in onFinishInflate, so methods that use them need inflation to have
 * finished.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Monitor2SliderParts extends ConstraintLayout {
    private static final Logger logger = LoggerFactory.getLogger(Monitor2SliderParts.class);

    public enum SliderType {
        ZOOM,
        FOCUS,
        IRIS,
        SHUT,
        ECS,
        COLORTEMP,
        TINT,
    }

    /**
     * Receives mapped values from drags and the raw 0-to-1 currentValue from the step buttons.
     */
    public interface SliderCallback {
        void onValueChanged(double value);
        void onStepDown(double value);
        void onStepUp(double value);
    }

    @BindView(R.id.monitor2_slider_step_up)
    ImageView mStepUp;

    @BindView(R.id.monitor2_slider_step_down)
    ImageView mStepDown;

    @BindView(R.id.monitor2_slider_handle)
    ImageView mHandle;

    @BindView(R.id.monitor2_slider_point)
    View mPoint;

    @BindView(R.id.monitor2_slider_text_up)
    TextView mTopText;

    @BindView(R.id.monitor2_slider_text_down)
    TextView mBottomText;

    @BindView(R.id.monitor2_slider_bar)
    Monitor2SliderBar mSliderBar;

    @BindView(R.id.monitor2_slider_bar_layout)
    ConstraintLayout mSliderBarLayout;

    /**
     * Null means no listener; each caller checks for null first.
     */
    private SliderCallback sliderCallback;
    private SliderType sliderType;
    /**
     * Handle position in [0, 1], with 0 at the top of the bar and 1 at the bottom; setValue keeps
     * it in range.
     */
    private double currentValue;
    /**
     * True from a down or move event until up, cancel or outside; while it is set,
     * setAbsoluteValue ignores external updates.
     */
    private boolean touching = false;
    /**
     * Bound to the constructing thread's looper, so posted updates run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Chooses the scale in notifyCallback, whether handle updates run at once or are posted, and
     * whether release recentres the handle.
     */
    private boolean ready;
    /**
     * Handle Y to return to on release while not ready; 0 means it has not been measured yet.
     */
    private float handleRestY;


    public Monitor2SliderParts(Context context) {
        super(context);
    }

    public Monitor2SliderParts(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Monitor2SliderParts(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each setup method runs the same steps in order: bar colour and background, step visibility,
     * labels, type, then value 0.5. ready is cleared before setAbsoluteValue, so the handle moves
     * at once rather than through the handler.
     */
    private void setupColorTemp(){
        mSliderBar.setColor(ContextCompat.getColor(getContext(),R.color.monitor2_slider_none));
        mSliderBar.setBackgroundResource(R.drawable.ic_icon_color_temp_bar);

        mStepUp.setVisibility(View.VISIBLE);
        mStepDown.setVisibility(View.VISIBLE);
        mTopText.setText(getContext().getString(R.string.plus));
        mBottomText.setText(getContext().getString(R.string.minus));
        sliderType = SliderType.COLORTEMP;
        currentValue = 0.5;
        ready = false;
        setAbsoluteValue((float)currentValue);
    }

    private void setupEcs(){
        mSliderBar.setColor(ContextCompat.getColor(getContext(),R.color.monitor2_slider_none));
        mSliderBar.setBackgroundResource(R.drawable.monitor2_slider_zoom_drawable);
        mStepUp.setVisibility(View.VISIBLE);
        mStepDown.setVisibility(View.VISIBLE);
        mTopText.setText(getContext().getString(R.string.plus));
        mBottomText.setText(getContext().getString(R.string.minus));
        sliderType = SliderType.ECS;
        currentValue = 0.5;
        ready = false;
        setAbsoluteValue((float)currentValue);
    }
    /**
     * Focus and zoom hide the step buttons with INVISIBLE, which keeps their space in the layout.
     */
    private void setupFocus(){
        mSliderBar.setColor(ContextCompat.getColor(getContext(),R.color.monitor2_slider_none));
        mSliderBar.setBackgroundResource(R.drawable.monitor2_slider_zoom_drawable);
        mStepUp.setVisibility(View.INVISIBLE);
        mStepDown.setVisibility(View.INVISIBLE);
        mTopText.setText(getContext().getString(R.string.far));
        mBottomText.setText(getContext().getString(R.string.near));
        sliderType = SliderType.FOCUS;
        currentValue = 0.5;
        ready = false;
        setAbsoluteValue((float)currentValue);
    }

    /**
     * Sets the appearance and labels, records the type and centres the value and the handle.
     */
    private void setupShut(){
        mSliderBar.setColor(ContextCompat.getColor(getContext(),R.color.monitor2_slider_none));
        mSliderBar.setBackgroundResource(R.drawable.monitor2_slider_zoom_drawable);

        mStepUp.setVisibility(View.VISIBLE);
        mStepDown.setVisibility(View.VISIBLE);
        mTopText.setText(getContext().getString(R.string.plus));
        mBottomText.setText(getContext().getString(R.string.minus));
        sliderType = SliderType.SHUT;
        currentValue = 0.5;
        ready = false;
        setAbsoluteValue((float)currentValue);
    }

    private void setupTint(){
        mSliderBar.setColor(ContextCompat.getColor(getContext(),R.color.monitor2_slider_none));
        mSliderBar.setBackgroundResource(R.drawable.ic_icon_tint_bar);
        mStepUp.setVisibility(View.VISIBLE);
        mStepDown.setVisibility(View.VISIBLE);
        mTopText.setText(getContext().getString(R.string.plus));
        mBottomText.setText(getContext().getString(R.string.minus));
        sliderType = SliderType.TINT;
        currentValue = 0.5;
        ready = false;
        setAbsoluteValue((float)currentValue);
    }

    private void setupZoom(){
        mSliderBar.setColor(ContextCompat.getColor(getContext(),R.color.monitor2_slider_none));
        mSliderBar.setBackgroundResource(R.drawable.monitor2_slider_zoom_drawable);
        mStepUp.setVisibility(View.INVISIBLE);
        mStepDown.setVisibility(View.INVISIBLE);
        mTopText.setText(getContext().getString(R.string.tele));
        mBottomText.setText(getContext().getString(R.string.wide));
        sliderType = SliderType.ZOOM;
        currentValue = 0.5;
        ready = false;
        setAbsoluteValue((float)currentValue);
    }

    private void notifyCallback(){
        double value;
        // the bar runs top-down, so the position is inverted before mapping onto the scale
        double scaleMin = ready ? getAbsoluteScaleMin() : getContinuousScaleMin();
        // With ready false the min is -1 and the result is 2 * (1 - currentValue) - 1: top gives
        // 1, centre 0, bottom -1. With ready true the result is 1 - currentValue.
        value = 1 - scaleMin;
        value *= 1 - currentValue;
        value += scaleMin;
        if (sliderCallback != null) {
            sliderCallback.onValueChanged(value);
        }
    }

    private void updateHandlePosition(float value) {
        // Travel is the bar height minus the handle height; a 400 bar and a 40 handle give 360, so
        // value 0.25 puts the handle at 90.
        final float handleNewPos = (mSliderBar.getHeight() - mHandle.getHeight()) * value;
        if (handleNewPos < mSliderBar.getTop()) {
            mHandle.setY(mSliderBar.getTop());
        } else if (handleNewPos > mSliderBar.getBottom() - mHandle.getHeight()) {
            mHandle.setY(mSliderBar.getBottom() - mHandle.getHeight());
        } else {
            mHandle.setY(handleNewPos);
        }
        // Stores the value without notifying the callback, so moves made in code do not reach the
        // listener.
        setValue(value);
        // The bar's drawn area starts at the handle's centre line.
        mSliderBar.setDrawRectTop((int) mHandle.getY() + mHandle.getHeight() / 2);
        // postInvalidate can be called from any thread.
        mSliderBar.postInvalidate();
    }

    public void setSliderType(SliderType type){
        switch (type){
            case SHUT:
                setupShut();
                break;
            case ZOOM:
                setupZoom();
                break;
            case FOCUS:
                setupFocus();
                break;
            case ECS:
                setupEcs();
                break;
            case COLORTEMP:
                setupColorTemp();
                break;
            case TINT:
                setupTint();
                break;
        }
    }

    /**
     * The absolute scale runs 0 to 1 and the continuous scale -1 to 1; only the minimums feed
     * notifyCallback.
     */
    public double getAbsoluteScaleMax() {
        return 1;
    }

    public double getAbsoluteScaleMin() {
        return 0;
    }

    public double getContinuousScaleMax() {
        return 1;
    }

    public double getContinuousScaleMin() {
        return -1;
    }

    public SliderType getSliderType() {
        return sliderType;
    }

    public void updateStepMargins(boolean isPortrait) {
        ViewGroup.MarginLayoutParams stepUpLayoutParams =
                (ViewGroup.MarginLayoutParams)mStepUp.getLayoutParams();
        int margin;
        // The same dimension becomes the top margin of the step-up button and the bottom margin of
        // the step-down button; their other margins are kept.
        if (isPortrait) {
            margin = getContext().getResources().
                    getDimensionPixelSize(R.dimen.monitor2_slider_margin_vertical_portrait);
        } else {
            margin = getContext().getResources().
                    getDimensionPixelSize(R.dimen.monitor2_slider_margin_vertical_landscape);
        }
        stepUpLayoutParams.setMargins(stepUpLayoutParams.leftMargin, margin,
                stepUpLayoutParams.rightMargin, stepUpLayoutParams.bottomMargin);
        mStepUp.setLayoutParams(stepUpLayoutParams);

        ViewGroup.MarginLayoutParams stepDownLayoutParams =
                (ViewGroup.MarginLayoutParams)mStepDown.getLayoutParams();
        stepDownLayoutParams.setMargins(stepDownLayoutParams.leftMargin,
                stepDownLayoutParams.topMargin, stepDownLayoutParams.rightMargin, margin);
        mStepDown.setLayoutParams(stepDownLayoutParams);
    }

    @OnClick(R.id.monitor2_slider_step_down)
    public void onClickStepDown() {
        if (sliderCallback != null) {
            // Passes the raw 0-to-1 position, not the mapped value that notifyCallback sends.
            sliderCallback.onStepDown(currentValue);
        }
    }

    @OnClick(R.id.monitor2_slider_step_up)
    public void onClickStepUp() {
        if (sliderCallback != null) {
            sliderCallback.onStepUp(currentValue);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Cleared so the next touch measures the rest position again with the new sizes.
        handleRestY = 0;
        if (ready){
            // Posted, so the handle is placed from the stored value after this call returns.
            handler.post(() ->  {
                updateHandlePosition((float)currentValue);
            });
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Assigns the bound view fields and attaches the click and touch handlers; until then
        // those fields are null.
        ButterKnife.bind(this);
    }

    @OnTouch(R.id.monitor2_slider_bar_layout)
    public boolean onTouchBar(View v, MotionEvent event) {
        // Computed on the first touch after creation or a configuration change, once the views
        // have sizes.
        if (handleRestY == 0) {
            // Centre of the handle travel, for example (400 - 40) * 0.5 = 180.
            handleRestY = (mSliderBar.getHeight() - mHandle.getHeight()) * 0.5f;
        }
        // Runs first, so the value and the callback are updated before the handle moves for the
        // same event.
        handleTouch(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The handle follows the raw touch Y, clamped to the bar, apart from the value
                // computed in handleTouch.
                if (event.getY() < mSliderBar.getTop()) {
                    mHandle.setY(mSliderBar.getTop());
                } else if (event.getY() > mSliderBar.getBottom() - mHandle.getHeight()) {
                    mHandle.setY(mSliderBar.getBottom() - mHandle.getHeight());
                } else {
                    mHandle.setY(event.getY());
                }
                touching = true;
                break;
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Only a slider that is not ready springs back to the rest position; a ready one
                // stays where it was released.
                if (!ready) {
                    mHandle.setY(handleRestY);
                }
                touching = false;
                break;
            default:
                break;
        }
        mSliderBar.setDrawRectTop((int) mHandle.getY() + mHandle.getHeight() / 2);
        mSliderBar.postInvalidate();
        // Returning true consumes the down event, which keeps the move and up events coming to
        // this listener.
        return true;
    }

    private void handleTouch(MotionEvent event) {
        float value;
        value = event.getY();
        // Uses the same position scale as updateHandlePosition; y 90 over a travel of 360 gives
        // 0.25, which setValue then clamps.
        value /= mSliderBar.getHeight() - mHandle.getHeight();

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setValue(value);
                notifyCallback();
                break;
            case MotionEvent.ACTION_DOWN:
                setValue(value);
                notifyCallback();
                break;
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (!ready) {
                    // A slider that is not ready recentres and reports 0 directly; its mapped
                    // value at the centre would also be 0.
                    setValue(0.5);
                    if (sliderCallback != null) {
                        sliderCallback.onValueChanged(0);
                    }
                }else{
                    notifyCallback();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only a ready slider is repositioned when it becomes visible, using the stored
        // currentValue.
        if (ready && visibility == View.VISIBLE) {
            handler.post(() -> {
                updateHandlePosition((float)currentValue);
            });
        }
    }

    public void setAbsoluteValue(float value) {
        // Updates that arrive during a drag are dropped, not queued.
        if (touching) { //touching self
            return;
        }
        // When not ready the handle moves at once; when ready the update is posted to the handler
        // and runs later on its thread.
        if (!ready) {
            updateHandlePosition(value);
        } else {
            handler.post(() ->  {
                updateHandlePosition(value);
            });
        }
    }

    public void setISliderCallback(SliderCallback callback) {
        // Replacing a callback with null while not ready first sends the outgoing callback 0, the
        // same value it gets on release.
        if (sliderCallback != null && callback == null) {
            if (!ready) {
                sliderCallback.onValueChanged(0);
            }
        }
        this.sliderCallback = callback;
    }

    /**
     * Clamps into [0, 1] and stores the result; 1.3 becomes 1 and -0.2 becomes 0.
     */
    private double setValue(double val)
    {
        if(val < 0)
        {
            val = 0;
        }
        if(1 < val)
        {
            val = 1;
        }
        currentValue = val;
        return val;
    }
}
