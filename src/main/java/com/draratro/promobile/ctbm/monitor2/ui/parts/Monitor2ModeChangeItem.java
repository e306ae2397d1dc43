/*
 * Displays one entry in the mode change list. The entry is a ConstraintLayout that inflates its
 * label layout into itself, and setModeName writes the label's text. Below the label it adds a
 * child View that draws a filled rectangle with a border. That rectangle's coordinates, colours,
 * stroke width and size come only from dimension and colour resources, so every item draws the
 * same pointer. The three constructors run the same initViews step, so the item looks the same
 * however it is created.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.draratro.promobile.ctbm.main.R;

/**
 * The item of mode change's list.
 */

public class Monitor2ModeChangeItem extends ConstraintLayout {

    //SUPPRESS CHECKSTYLE Start
    TextView modeValueView;
    //SUPPRESS CHECKSTYLE End
    private final Paint paint = new Paint();
    /**
     * The path and rect are reused on every draw of the pointer child, so drawing creates no new
     * objects.
     */
    private final Path pointerPath = new Path();
    private final RectF pointerRect = new RectF();

    @SuppressWarnings("CheckResult")
    public Monitor2ModeChangeItem(@NonNull final Context context) {
        super(context);
        initViews(context);
    }

    /**
     * modeValueView stays null if the inflated layout has no view with that id, so the call is
     * skipped rather than failing.
     */
    public void setModeName(final String label) {
        if (modeValueView != null) {
            modeValueView.setText(label);
        }
    }

    /**
     * Inflating with this as the root attaches the layout's views directly to the item, so the
     * lookup below searches them. The pointer child is added after the layout's views.
     */
    private void initViews(@NonNull final Context context) {
        final View rootView = LayoutInflater.from(context)
                .inflate(R.layout.layout_monitor2_mode_change_value_item, this);
        modeValueView = rootView.findViewById(R.id.monitor2_mode_change_mode_value);
        addView(new View(context) {

            @Override
            protected void onDraw(final Canvas canvas) {
                super.onDraw(canvas);
                // The shared Paint still holds the stroke settings from the previous draw, so the
                // fill style and colour must be set again here. The border is drawn after the fill
                // so it lies on top.
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(ContextCompat.getColor(getContext(),
                        R.color.monitor2_mode_change_seekbar_point_fill));
                pointerRect.set(getResources()
                                .getDimensionPixelSize(R.dimen.monitor2_mode_change_left),
                        getResources().getDimensionPixelSize(R.dimen.monitor2_mode_change_pointer_top),
                        getResources().getDimensionPixelSize(R.dimen.monitor2_mode_change_right),
                        getResources().getDimensionPixelSize(R.dimen.monitor2_mode_change_pointer_bottom));
                // The path is a field kept across draws; without reset each draw would add another
                // rectangle to it.
                pointerPath.reset();
                pointerPath.addRect(pointerRect, Path.Direction.CCW);
                canvas.drawPath(pointerPath, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(getContext().getResources().getDimensionPixelSize(
                        R.dimen.monitor2_mode_change_pointer_stroke));
                paint.setColor(ContextCompat.getColor(getContext(),
                        R.color.monitor2_mode_change_seekbar_point_border));
                canvas.drawPath(pointerPath, paint);
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // The super call is replaced by a fixed size from dimension resources, so the
                // pointer child ignores whatever space its parent offers.
                setMeasuredDimension(
                        getResources().getDimensionPixelSize(R.dimen.monitor2_mode_change_width),
                        getResources().getDimensionPixelSize(R.dimen.monitor2_mode_change_height));
            }
        });
    }

    @SuppressWarnings("CheckResult")
    public Monitor2ModeChangeItem(@NonNull final Context context,
            @Nullable final AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @SuppressWarnings("CheckResult")
    public Monitor2ModeChangeItem(@NonNull final Context context,
            @Nullable final AttributeSet attrs,
            final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}
