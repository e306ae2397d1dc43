/*
 * A vertical slider panel that lets the user drive one camera parameter at a time, chosen by
 * setSliderParam among iris, focus, zoom, R gain and B gain. update copies each parameter's value
 * and control type from the monitor status into its ZoomSetting. The inner SliderView turns
 * touches into values sent through StepListener.setParamValue, and the up and down buttons send
 * stepUp or stepDown for the selected parameter. The control must be attached to a window before
 * setSliderParam, and a parameter must be selected before any touch or click, since both read
 * currentParam.
 */
package com.draratro.promobile.ctbm.monitor.ui.parts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.connector.model.CameraConnectionInfo;
import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.MonitorStatus;
import app.util.DrawableConverter;
import app.stream.zoom.ZoomSetting;

import com.draratro.promobile.ctbm.main.R;

/**
 * Monitor Slider Control.
 */
public class MonitorSliderControl extends RelativeLayout implements View.OnClickListener, StatusListener {

    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(MonitorSliderControl.class);
    /**
     * Read only by setSliderParam, so a change shows the next time Iris is selected.
     */
    private boolean irisStepEnabled = false;
    /**
     * Until setStepListener is called, constructing a SliderView installs a no-op listener here.
     */
    private StepListener stepListener;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.up_step_button) {
            // Steps use the tag of the parameter currently selected by setSliderParam.
            stepListener.stepUp(currentParam.getName());
        } else if (id == R.id.down_step_button) {
            stepListener.stepDown(currentParam.getName());
        }
    }

    public interface StepListener {
        void stepUp(String tag);

        void stepDown(String tag);

        void setParamValue(String tag, double value);
    }

    /**
     * Mode for slider.
     */
    private enum SliderMode {
        ABSOLUTE,
        RELATIVE
    }

    /**
     * Slider View.
     */
    private class SliderView extends View {
        private final int backgroundColor;
        private final Paint trackPaint;
        private final Bitmap handleBitmap;
        private final Paint handlePaint;

        private SliderMode mode = SliderMode.RELATIVE;
        private float bitmapTop;
        /**
         * 0.0 puts the handle at the top and 1.0 at the bottom. notifyValue inverts this, so the
         * top gives the upper bound.
         */
        private double normalizedPosition;

        /**
         * Half the scaled handle height. The track is inset by this much at both ends so the
         * handle's center can reach each end.
         */
        private final float handleHalfHeight;
        /**
         * Horizontal inset that centers the narrower track within the handle width.
         */
        private final float trackMargin;
        private boolean touching;


        /**
         * Constructor.
         *
         * @param context Context.
         */
        @SuppressLint("ClickableViewAccessibility")
        SliderView(final Context context) {
            super(context);

            backgroundColor =
                    ContextCompat.getColor(context, R.color.prounifiedui_transparency);

            trackPaint = new Paint();
            trackPaint.setColor(
                    ContextCompat.getColor(context, R.color.alsace_slider_background));

            Bitmap tmpBitmap =
                    DrawableConverter.loadBitmap(context, R.drawable.ic_icon_slider_handle);
            // Scales the handle to sliderWidth while keeping its aspect ratio; for example, a
            // 40x20 bitmap with sliderWidth 80 gives rate 2 and an 80x40 handle. sliderWidth must
            // already be set, which initDefaults does in every constructor.
            final float rate = (float) sliderWidth / tmpBitmap.getWidth();
            handleBitmap = Bitmap.createScaledBitmap(tmpBitmap, sliderWidth,
                    (int) (tmpBitmap.getHeight() * rate), true);
            handlePaint = new Paint();
            handlePaint.setAntiAlias(true);

            handleHalfHeight = handleBitmap.getHeight() / 2.0F;
            // Example: sliderWidth 80 and a track width of 20 give a margin of 30 on each side.
            trackMargin = (sliderWidth - (getResources().
                    getDimensionPixelSize(R.dimen.monitor_slider_width))) / 2.0F;

            normalizedPosition = 0.5;
            // Building a slider installs a no-op stepListener only if none has been set yet.
            stepListener = stepListener != null ? stepListener : new StepListener() {
                @Override
                public void stepUp(final String tag) {
                }

                @Override
                public void stepDown(final String tag) {
                }

                @Override
                public void setParamValue(final String tag, final double value) {
                }
            };
            touching = false;
        }

        /**
         * Maps the handle position linearly onto a range read from currentParam and reports it
         * with the parameter name. In ABSOLUTE mode the range runs from getMinimum up to getStep;
         * in RELATIVE mode it runs from getUnset up to getMaximum. Example: position 0.25 gives
         * rawPosition 0.75, so a range of 0 to 100 yields 75. The center, 0.5, always yields the
         * midpoint.
         */
        private void notifyValue() {
            double value = 0.0;
            final double rawPosition = 1.0 - normalizedPosition;

            switch (mode) {
                case ABSOLUTE:
                    final double absoluteMax = currentParam.getStep();
                    final double absoluteMin = currentParam.getMinimum();
                    value = (absoluteMax - absoluteMin) * rawPosition + absoluteMin;
                    break;
                case RELATIVE:
                    final double relativeMax = currentParam.getMaximum();
                    final double relativeMin = currentParam.getUnset();
                    value = (relativeMax - relativeMin) * rawPosition + relativeMin;
                    break;
                default:
                    break;
            }
            stepListener.setParamValue(currentParam.getName(), value);
        }


        /**
         * Return whether the user is currently touching the slider.
         *
         * @return {@code true} if the user is touching the slider, otherwise {@code false}.
         */
        public boolean isTouching() {
            return touching;
        }


        /**
         * Reset the slider to the center.
         */
        public void resetToCenter() {
            // Also switches to RELATIVE, so the slider stays relative until configureAbsolute is
            // called again.
            mode = SliderMode.RELATIVE;
            setNormalizedPosition(0.5);
        }


        @Override
        protected void onDraw(final Canvas canvas) {
            super.onDraw(canvas);

            canvas.drawColor(backgroundColor);

            final int w = getWidth();
            final int h = getHeight();

            // Nothing is drawn before the view has a height.
            if (h > 0) {
                canvas.drawRect(
                        trackMargin,
                        handleHalfHeight,
                        w - trackMargin,
                        h - handleHalfHeight,
                        trackPaint
                );

                // The handle is drawn at x 0 because the slider is added with width sliderWidth,
                // the same as the handle's width.
                canvas.drawBitmap(handleBitmap, 0, bitmapTop, handlePaint);
            }
        }


        @Override
        protected void onLayout(
                final boolean changed,
                final int left,
                final int top,
                final int right,
                final int bottom) {

            super.onLayout(changed, left, top, right, bottom);

            // The handle offset depends on the height, so it is recomputed whenever the bounds
            // change.
            if (changed) {
                updateBitmapOffset(bottom - top);
                invalidate();
            }
        }


        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(final MotionEvent event) {
            // Maps the touch y onto the track: with height 240 and handleHalfHeight 20, y 120
            // gives (120 - 20) / 200 = 0.5. Positions beyond either end are clamped by
            // setNormalizedPosition. This local variable shadows the field of the same name.
            final float normalizedPosition =
                    (event.getY() - handleHalfHeight) / (getHeight() - handleHalfHeight * 2);

            // Every move reports a new value, not only the release.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touching = true;
                    setNormalizedPosition(normalizedPosition);
                    notifyValue();
                    break;

                case MotionEvent.ACTION_MOVE:
                    setNormalizedPosition(normalizedPosition);
                    notifyValue();
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                    touching = false;
                    // On release, an absolute slider reports its final position, while a relative
                    // one springs back to the center and reports the midpoint value.
                    switch (mode) {
                        case ABSOLUTE:
                            setNormalizedPosition(normalizedPosition);
                            notifyValue();
                            break;
                        case RELATIVE:
                            setNormalizedPosition(0.5);
                            notifyValue();
                            break;
                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }

            // Consuming every event, including DOWN, is what keeps MOVE and UP events coming to
            // this view.
            return true;
        }

        /**
         * Configure the slider as absolute mode.
         */
        public void configureAbsolute(final double max, final double min, final double value) {
            // Example: max 10, min 0 and value 7.5 give 0.75, so the handle sits at 0.25, a
            // quarter of the way down from the top. The inversion matches notifyValue, where the
            // top is the upper bound.
            mode = SliderMode.ABSOLUTE;

            double normalizedValue = (value - min) / (max - min);
            logger.debug("max=" + max + " min=" + min + " value=" + value);

            setNormalizedPosition(1.0 - normalizedValue);
        }

        /**
         * Clamps to the range 0.0 to 1.0 (so -0.2 becomes 0.0 and 1.3 becomes 1.0), then moves the
         * handle and redraws.
         */
        private double setNormalizedPosition(double position) {
            if (position < 0.0) {
                position = 0.0;
            }
            normalizedPosition = 1.0 < position ? 1.0 : position;
            updateBitmapOffset(getHeight());
            invalidate();
            return normalizedPosition;
        }

        private void updateBitmapOffset(final int h) {
            if (h > 0) {
                // Because handleHalfHeight is half the bitmap height, this places the bitmap top
                // at position times (h minus the bitmap height). With h 240, a 40-pixel handle and
                // position 0.5, the top is 100, which centers the handle on the track.
                bitmapTop =
                        handleHalfHeight + (float) normalizedPosition * (h - handleHalfHeight * 2)
                                - handleBitmap.getHeight() / 2.0F;
            } else {
                // Before layout the height is 0, and the offset stays 0 until onLayout recomputes
                // it.
                bitmapTop = 0.0f;
            }
        }
    }

    private TextView upEdgeText;
    private TextView downEdgeText;
    private SliderView slider;
    private View upStepButton;
    private View downStepButton;
    /**
     * Width in pixels of the slider view and its handle, read once from resources in initDefaults.
     */
    private int sliderWidth;

    /**
     * The parameter the slider and step buttons act on; it is null until setSliderParam selects
     * one.
     */
    private ZoomSetting currentParam;

    /**
     * There is one setting per supported tag, and update refreshes each one whether or not it is
     * selected.
     */
    private final ZoomSetting irisParam = new ZoomSetting("Iris");
    private final ZoomSetting focusParam = new ZoomSetting("Focus");
    private final ZoomSetting zoomParam = new ZoomSetting("Zoom");
    private final ZoomSetting rGainParam = new ZoomSetting("RGain");
    private final ZoomSetting bGainParam = new ZoomSetting("BGain");

    /**
     * Constructor.
     *
     * @param context Context.
     */
    public MonitorSliderControl(Context context) {
        super(context);
        initDefaults(context);
    }

    /**
     * Constructor.
     *
     * @param context Context.
     * @param attrs   AttributeSet.
     */
    public MonitorSliderControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults(context);
    }

    /**
     * Constructor.
     *
     * @param context  Context.
     * @param attrs    AttributeSet.
     * @param defStyle StyleAttr.
     */
    public MonitorSliderControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefaults(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        upEdgeText = findViewById(R.id.up_edge_text);
        downEdgeText = findViewById(R.id.down_edge_text);

        // Each attach replaces the previous slider in the frame with a new one. slider and the step buttons
        // stay null until the first attach, so setSliderParam needs an attached control.
        final LinearLayout sliderFrame = findViewById(R.id.slider_layout);
        if (slider != null) {
            sliderFrame.removeView(slider);
        }
        slider = new SliderView(getContext());

        sliderFrame.addView(
                slider,
                new RelativeLayout.LayoutParams(
                        sliderWidth,
                        LayoutParams.MATCH_PARENT
                )
        );

        upStepButton = findViewById(R.id.up_step_button);
        upStepButton.setOnClickListener(this);
        downStepButton = findViewById(R.id.down_step_button);
        downStepButton.setOnClickListener(this);
    }

    /**
     * set setIrisStepEnable.
     *
     * @param enable enabled flag
     */
    public void setIrisStepEnable(boolean enable) {
        irisStepEnabled = enable;
    }

    /**
     * Function for setParam.
     *
     * @param tag tag for parameter
     */
    public void setSliderParam(String tag) {
        // Switching is ignored mid-drag, so the values being sent keep going to the same
        // parameter.
        if (slider.isTouching()) {
            return;
        }

        // Each case selects the parameter and sets the edge labels and step button visibility;
        // Focus and Zoom also start centered. An unknown tag only logs a warning and leaves the
        // previous selection in place.
        switch (tag) {
            case "Iris":
                currentParam = irisParam;

                upEdgeText.setText(getContext().getString(R.string.close));
                downEdgeText.setText(getContext().getString(R.string.open));

                // Only Iris can show step buttons, and only when they are enabled through
                // setIrisStepEnable.
                upStepButton.setVisibility(irisStepEnabled ? VISIBLE : INVISIBLE);
                downStepButton.setVisibility(irisStepEnabled ? VISIBLE : INVISIBLE);
                break;

            case "Focus":
                currentParam = focusParam;

                slider.resetToCenter();
                upEdgeText.setText(getContext().getString(R.string.far));
                downEdgeText.setText(getContext().getString(R.string.near));

                upStepButton.setVisibility(INVISIBLE);
                downStepButton.setVisibility(INVISIBLE);
                break;

            case "Zoom":
                currentParam = zoomParam;

                slider.resetToCenter();
                upEdgeText.setText(getContext().getString(R.string.tele));
                downEdgeText.setText(getContext().getString(R.string.wide));

                upStepButton.setVisibility(INVISIBLE);
                downStepButton.setVisibility(INVISIBLE);
                break;

            case "RGain":
                currentParam = rGainParam;

                upEdgeText.setText(getContext().getString(R.string.max));
                downEdgeText.setText(getContext().getString(R.string.min));

                upStepButton.setVisibility(INVISIBLE);
                downStepButton.setVisibility(INVISIBLE);
                break;

            case "BGain":
                currentParam = bGainParam;

                upEdgeText.setText(getContext().getString(R.string.max));
                downEdgeText.setText(getContext().getString(R.string.min));

                upStepButton.setVisibility(INVISIBLE);
                downStepButton.setVisibility(INVISIBLE);
                break;

            default:
                logger.warn("Unexpected Type.");
                break;
        }

        // The slider position then follows the control type from the last update. ABSOLUTE places
        // the handle at the current value, CONTINUOUS centers it, and any other type leaves it
        // where it was.
        switch (currentParam.getMode()) {
            case ABSOLUTE:
                slider.configureAbsolute(
                        currentParam.getStep(),
                        currentParam.getMinimum(),
                        currentParam.getValue()
                );
                break;

            case CONTINUOUS:
                slider.resetToCenter();
                break;
            default:
                break;
        }

    }

    private void initDefaults(final Context context) {
        // Must run before any SliderView is built, because its constructor scales the handle to
        // this width.
        sliderWidth = getResources().getDimensionPixelSize(R.dimen.monitor_slider_view_width);
        currentParam = null;
    }

    /**
     * stepListener.
     *
     * @param stepListener Step change event.
     */
    public void setStepListener(final StepListener stepListener) {
        // Replaces the listener, including any no-op listener installed by a SliderView
        // constructor.
        this.stepListener = stepListener;
    }


    @Override
    public void update(
            final CameraConnectionInfo connectionInfo,
            final ConnectorStatus connectorStatus) {

        MonitorStatus status = connectorStatus.getMonitorStatus();
        // All five parameters take the latest value and control type on every update, so a later
        // setSliderParam works with fresh data.
        irisParam.setValue(status.getIris().getValue());
        irisParam.setMode(status.getIris().getControlType());

        focusParam.setValue(status.getFocus().getValue());
        focusParam.setMode(status.getFocus().getControlType());

        zoomParam.setValue(connectorStatus.getMonitorStatus().getZoom().getValue());
        zoomParam.setMode(connectorStatus.getMonitorStatus().getZoom().getControlType());

        rGainParam.setValue(status.getRGain().getValue());
        rGainParam.setMode(status.getRGain().getControlType());

        bGainParam.setValue(status.getBGain().getValue());
        bGainParam.setMode(status.getBGain().getControlType());

        if (currentParam != null) {
            // The handle follows changes on the camera side only for an absolute parameter, only
            // while it is not being dragged, and only while this control is visible. Otherwise the
            // status just updates the stored settings.
            if (!slider.isTouching() &&
                    MonitorStatus.ControlType.ABSOLUTE.equals(currentParam.getMode()) &&
                    getVisibility() == View.VISIBLE) {
                slider.configureAbsolute(
                        currentParam.getStep(),
                        currentParam.getMinimum(),
                        currentParam.getValue()
                );
            }
        }
    }

}
