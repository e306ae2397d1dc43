/*
 * Custom view that draws a column of horizontal scale marks. Each mark is a text label set on a
 * line at a vertical offset from the view's center, with the line split into a left segment and a
 * right segment around the label. addScaleView, removeScaleView and clearScaleViews edit the list
 * and request a redraw, and onDraw lays out each mark from its LineLength, its screen-edge flag
 * and barPosition. updateColors compares each mark's offset with the negated translation of the
 * view itself and turns the divider lines amber for the mark near that point.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import app.camera.params.Side;

import com.draratro.promobile.ctbm.main.R;

import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Monitor picker bar scale.
 *
 */
public class Monitor2ScaleLayout extends View {
    static {
        LoggerFactory.getLogger(Monitor2ScaleLayout.class);
    }

    /**
     * Distance in pixels within which updateColors treats a mark as the selected one.
     */
    protected final int highlightMargin;
    private final int scaleTextSize;
    private final float textDistanceNearDivider;
    /**
     * Length of the stub line drawn between the label side and the view edge.
     */
    private final float dividerShortLength;
    /**
     * Extra gap kept between the label's reserved column and the long line segment.
     */
    private final float scaleSpace;

    /**
     * Marks in insertion order; removeScaleView indexes into this list.
     */
    private List<ScaleViewData> scaleViews;
    private Side barPosition;

    public Monitor2ScaleLayout(Context context) {
        super(context);
        this.highlightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.monitor2_picker_bar_highlight_margin);
        this.scaleTextSize = getResources().getDimensionPixelSize(R.dimen.monitor2_picker_bar_scale_text_size);
        this.textDistanceNearDivider = getResources().getDimensionPixelSize(R.dimen.monitor2_scale_view_text_distance_near_divider);
        this.dividerShortLength = getResources().getDimensionPixelSize(R.dimen.monitor2_scale_view_divider_short_length);
        this.scaleSpace = getResources().getDimensionPixelSize(R.dimen.monitor2_scale_view_space);
        this.scaleViews = new ArrayList<>();
        // Every constructor starts with the label layout for the RIGHT bar side.
        this.resetBarPosition();
    }

    public Monitor2ScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.highlightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.monitor2_picker_bar_highlight_margin);
        this.scaleTextSize = getResources().getDimensionPixelSize(R.dimen.monitor2_picker_bar_scale_text_size);
        this.textDistanceNearDivider = getResources().getDimensionPixelSize(R.dimen.monitor2_scale_view_text_distance_near_divider);
        this.dividerShortLength = getResources().getDimensionPixelSize(R.dimen.monitor2_scale_view_divider_short_length);
        this.scaleSpace = getResources().getDimensionPixelSize(R.dimen.monitor2_scale_view_space);
        this.scaleViews = new ArrayList<>();
        this.resetBarPosition();
    }

    public Monitor2ScaleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.highlightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.monitor2_picker_bar_highlight_margin);
        this.scaleTextSize = getResources().getDimensionPixelSize(R.dimen.monitor2_picker_bar_scale_text_size);
        this.textDistanceNearDivider = getResources().getDimensionPixelSize(R.dimen.monitor2_scale_view_text_distance_near_divider);
        this.dividerShortLength = getResources().getDimensionPixelSize(R.dimen.monitor2_scale_view_divider_short_length);
        this.scaleSpace = getResources().getDimensionPixelSize(R.dimen.monitor2_scale_view_space);
        this.scaleViews = new ArrayList<>();
        this.resetBarPosition();
    }

    public void clearScaleViews() {
        if (!scaleViews.isEmpty()) {
            scaleViews.clear();
            // A redraw is requested only when something was actually removed.
            invalidate();
        }
    }

    public void resetBarPosition() {
        this.barPosition = Side.RIGHT;
    }

    public float getTextViewHeight() {
        TextPaint textView = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textView.setTextSize(scaleTextSize);
        Paint.FontMetrics fm = textView.getFontMetrics();
        // Line height at the scale text size: descent is positive and ascent negative, so the
        // difference is the full glyph box, and abs keeps it positive either way.
        return Math.abs(fm.descent - fm.ascent);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (ScaleViewData data : scaleViews) {

            float startX;
            float endX;
            float textViewColumn;

            boolean isScreenEdge = data.isScreenEdge();
            LineLength lineLength = data.getLineLength();
            String displayValue = data.getDisplayValue();
            TextPaint textView = data.getTextView();
            Paint.FontMetrics textFontMetrics = textView.getFontMetrics();
            float freeSpaceWidth = getWidth();
            // Width reserved for a four-character label, so that lines stay aligned whatever the
            // width of the actual text.
            float numsWidth = textView.measureText("0000");
            float textWidth = textView.measureText(displayValue);
            // Both metrics are negated, so ascent here holds minus the font descent.
            float ascent = -textFontMetrics.descent;
            float descent = -textFontMetrics.ascent;
            float textViewHeight = getTextViewHeight();
            // Baseline offset that centers the glyph box on the line. Example: ascent -30 and
            // descent 8 give height 38 and offset 19-8=11, so the box spans line-19 to line+19.
            float textPosition = (textViewHeight / 2) + ascent;
            // translationY is measured from the vertical center, so 0 puts the mark in the middle
            // of the view.
            float lineHorizontalPosition = (getHeight() / 2f) + data.getTranslationY();
            float textVerticalPosition = lineHorizontalPosition + textPosition;

            //
            // ensuring x-axis position of start/stop point of line and label.
            //
            if (lineLength == LineLength.AllLine) {
                // With AllLine both segments span the whole width, from 0 to the width, and the
                // label starts at x=0.
                startX = freeSpaceWidth;
                endX = 0;
                textViewColumn = 0;
            } else {
                if (barPosition == Side.LEFT) {
                    if (!isScreenEdge) {
                        // Right-aligned label layout. Example: width 200, text 30, reserve 40,
                        // stub 10, gap 5, space 6 give a label at 155, a left line from 0 to 139
                        // and a stub from 190 to 200.
                        textViewColumn = freeSpaceWidth - textWidth - dividerShortLength - textDistanceNearDivider;
                        startX = textViewColumn - scaleSpace - (numsWidth - textWidth);
                        endX = freeSpaceWidth - dividerShortLength;
                        if (lineLength == LineLength.Short) {
                            // not screen edge and short : from left
                            startX /= 2;
                        }
                    } else {
                        // screen edge
                        startX = dividerShortLength;
                        // Left-aligned layout: a stub from 0 to dividerShortLength, then the
                        // label, then the long line. With the example numbers, the label is at 15
                        // and the line runs from 61 to 200.
                        textViewColumn = startX + textDistanceNearDivider;
                        endX = textViewColumn + numsWidth + scaleSpace;
                    }
                } else {
                    if (isScreenEdge) {
                        // On the RIGHT side the edge flag is mirrored, so edge marks get the
                        // right-aligned layout and other marks get the left-aligned one.
                        textViewColumn = freeSpaceWidth - textWidth - dividerShortLength - textDistanceNearDivider;
                        startX = textViewColumn - scaleSpace - (numsWidth - textWidth);
                        endX = freeSpaceWidth - dividerShortLength;
                    } else {
                        // not screen edge
                        startX = dividerShortLength;
                        textViewColumn = startX + textDistanceNearDivider;
                        endX = textViewColumn + numsWidth + scaleSpace;
                        if (lineLength == LineLength.Short) {
                            // not screen edge and short : from right
                            float lineWidth = freeSpaceWidth - endX;
                            // A Short line starts halfway along the free span; in the example, 61
                            // plus half of 139 gives 130.5.
                            endX += (lineWidth / 2);
                        }
                    }
                }
            }

            //
            // draws lines and label.
            //
            canvas.drawLine(0, lineHorizontalPosition, startX, lineHorizontalPosition, data.getLeftDivider());
            // Both segments are always drawn. In the edge and AllLine cases, one of them is the
            // short stub or covers the full width.
            canvas.drawLine(endX, lineHorizontalPosition, freeSpaceWidth, lineHorizontalPosition, data.getRightDivider());
            // x is the left edge of the text, since the paint keeps its default left alignment; y
            // is the baseline computed above.
            canvas.drawText(displayValue, textViewColumn, textVerticalPosition, textView);
        }
    }


    /**
     * Set bar position
     * @param barPosition Bar position
     */
    public void setBarPosition(Side barPosition) {
        this.barPosition = barPosition;
    }


    /**
     * Adds new scale view.
     *
     * @param translationY scale view position
     * @param displayValue of text
     * @param isScreenEdge whether the scale is at the screen edge
     * @param lineLength line length
     */
    public void addScaleView(float translationY, String displayValue, boolean isScreenEdge, LineLength lineLength) {
        // Each mark gets its own paints, starting black, so updateColors can recolor marks one by
        // one.
        ScaleViewData data = new ScaleViewData(getContext(), translationY, displayValue, isScreenEdge, lineLength);
        scaleViews.add(data);
        invalidate();
    }

    /**
     * Remove scale view.
     *
     * @param position of scale view
     */
    public void removeScaleView(int position) {
        if (!scaleViews.isEmpty()) {
            // The empty check covers only the empty list; an index outside a non-empty list still
            // throws from List.remove.
            scaleViews.remove(position);
            invalidate();
        }
    }


    /**
     * Updates the scales color.
     */
    public void updateColors() {
        for (ScaleViewData data : scaleViews) {
            // The view scrolls by its own translation, so the negated translation is the content
            // offset that sits at the view center.
            float value = -getTranslationY();
            float within = Math.abs(value - data.getTranslationY());
            // The test is strict. Example: view translation -120, mark at 115 and margin 10 give
            // |120-115|=5<10, so the mark turns amber. Only the two divider paints change; the
            // label paint keeps its color.
            if (highlightMargin > within) {
                // changes the scaleview color from black to amber when the scaleview comes near selection area watching from UX.
                // (the horizontal line which is highlighting the selecting value)
                int amber = getContext().getColor(R.color.monitor2_picker_bar_scale_color_amber);
                data.getLeftDivider().setColor(amber);
                data.getRightDivider().setColor(amber);
            } else {
                // change the scaleview as default black.
                int black = getContext().getColor(R.color.monitor2_advanced_focus_button_text_color_black);
                data.getLeftDivider().setColor(black);
                data.getRightDivider().setColor(black);
            }
        }
        // Redraws even when the list is empty.
        invalidate();
    }

    /**
     * Enum for line length.
     */
    public enum LineLength {
        /**
         * Long: the line segment keeps its full length up to the label or stub.
         */
        Long,
        /**
         * Short: halves the long segment, and only for non-edge marks.
         */
        Short,
        /**
         * AllLine: ignores the bar side and the edge flag, and draws full-width lines with the
         * label at x=0.
         */
        AllLine
    }

    @SuppressWarnings({"EqualsAndHashCode", "unused"})
    @Data
    @Accessors(prefix = "m")
    private class ScaleViewData {
        private Paint mLeftDivider;
        private Paint mRightDivider;
        private TextPaint mTextView;

        private float mTranslationY;
        private String mDisplayValue;
        private boolean mIsScreenEdge;
        private LineLength mLineLength;

        ScaleViewData(Context context, float translationY, String displayValue, boolean isScreenEdge, LineLength lineLength) {
            // initPaints needs only the context and the outer view's fields, so running it before
            // the fields are assigned is harmless.
            this.initPaints(context);

            this.mTranslationY = translationY;
            this.mDisplayValue = displayValue;
            this.mIsScreenEdge = isScreenEdge;
            this.mLineLength = lineLength;
        }

        /**
         * Initialize paint components.
         */
        public void initPaints(Context context) {
            mLeftDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
            mLeftDivider.setColor(context.getColor(R.color.monitor2_picker_bar_scale_color_black));
            // The stroke width sets the thickness of the lines drawn in onDraw.
            mLeftDivider.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.monitor2_picker_bar_divider));

            mRightDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
            mRightDivider.setColor(context.getColor(R.color.monitor2_picker_bar_scale_color_black));
            mRightDivider.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.monitor2_picker_bar_divider));

            mTextView = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            mTextView.setColor(context.getColor(R.color.monitor2_picker_bar_scale_color_black));
            mTextView.setTextSize(scaleTextSize);
        }

        public float getTranslationY() {
            return mTranslationY;
        }
    }
}
