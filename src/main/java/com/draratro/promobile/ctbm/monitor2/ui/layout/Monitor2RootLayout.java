package com.draratro.promobile.ctbm.monitor2.ui.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draratro.promobile.ctbm.common.data.classes.AdvancedFocusAssignType;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.layout.landscape.Monitor2LandscapeLayout;

import org.slf4j.LoggerFactory;

/**
 * Top layout displaying all information.
 */

public class Monitor2RootLayout extends ConstraintLayout {

    static {
        LoggerFactory.getLogger(Monitor2RootLayout.class);
    }

    @BindView(R.id.monitor2_main_screen)
    Monitor2ScreenLayout mScreen;
    @BindView(R.id.monitor2_main_landscape)
    Monitor2LandscapeLayout mLandscapeLayout;
    @BindView(R.id.monitor2_main_debug_info)
    TextView mDebugInfoDisplay;

    boolean advancedFocus;
    boolean enlarge;
    AdvancedFocusAssignType assignType;

    /**
     * Constructor.
     *
     * @param context context
     */
    public Monitor2RootLayout(Context context) {
        super(context);
    }

    /**
     * Constructor.
     *
     * @param context context
     * @param attrs   attrs
     */
    public Monitor2RootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor.
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyle defStyle
     */
    public Monitor2RootLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A link function after the inflate of this layout.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    /**
     * Callback for the layout change.
     * In landscape with advanced focus and without enlarge, fits the screen between the picker bars.
     *
     * @param changed Whether this has been layout again.
     * @param left    A position of left.
     * @param top     A position of top.
     * @param right   A position of right.
     * @param bottom  A position of bottom.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Portrait layouts keep the positions ConstraintLayout computed.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            // only landscape is adjusted
            return;
        }

        // Only landscape with advanced focus on and enlarge off is repositioned.
        if (!advancedFocus || enlarge) {
            return;
        }

        // This is a center of this layout
        final int centerX = getWidth() / 2;

        // Get REC position
        final int recStartX = findViewById(R.id.monitor2_main_advanced_focus_rec_status_dummy).getWidth();
        final int recMarginStart = recStartX;
        // Get both side of picker bar
        View leftPickerBar = findViewById(R.id.monitor2_main_left_picker_bar_setting_dummy);
        View rightPickerBar = findViewById(R.id.monitor2_main_right_picker_bar_setting_dummy);

        int minX = 0;
        int maxX = 0;
        // minX and maxX are the free horizontal span between the visible picker bars. assignType
        // must be set by now, because switching on a null enum throws.
        switch (assignType) {
            case BOTH_VISIBLE:
                minX = leftPickerBar.getLeft() + leftPickerBar.getWidth();
                maxX = rightPickerBar.getLeft();
                break;
            case LEFT_VISIBLE:
                minX = leftPickerBar.getLeft() + leftPickerBar.getWidth();
                maxX = getWidth();
                break;
            case RIGHT_VISIBLE:
                minX = 0;
                maxX = rightPickerBar.getLeft();
                break;
            default:
                minX = 0;
                maxX = 0;
                break;
        }
        // This is an expected central position for mScreen
        int screenCentering = centerX - (mScreen.getWidth() + recMarginStart) / 2;
        int l, r;
        // The block is pushed right to minX or left to end at maxX, with the left bound checked
        // first. Example: with minX 150 and maxX 900, 180 fits, so the screen spans 220 to 820.
        if (screenCentering < minX) {
            l = screenCentering + (minX - screenCentering);
        } else if ((screenCentering + recMarginStart) + mScreen.getWidth() > maxX) {
            l = screenCentering - ((screenCentering + recMarginStart) + mScreen.getWidth() - maxX);
        } else {
            l = screenCentering;
        }
        l += recMarginStart;
        r = l + mScreen.getWidth();
        mScreen.layout(l, mScreen.getTop(), r, mScreen.getBottom());
        // The debug text keeps its width and is right-aligned to the screen's new right edge.
        mDebugInfoDisplay.layout(r - mDebugInfoDisplay.getWidth(), mDebugInfoDisplay.getTop(), r, mDebugInfoDisplay.getBottom());
        // The REC status starts where the margin in front of the screen begins.
        mLandscapeLayout.setRecStatusStartX(l - recMarginStart);
    }

    /**
     * Enable Advanced Focus.
     *
     * @param advancedFocus Status of advancedFocus layout.
     */
    public void setAdvancedFocus(boolean advancedFocus) {
        // Layout is requested only on an actual change. The same applies to the other setters.
        if (advancedFocus != this.advancedFocus) {
            this.advancedFocus = advancedFocus;
            requestLayout();
        }
    }

    /**
     * Set a type of assign for advancedFocus layout.
     *
     * @param assignType AdvancedFocusAssignType.
     */
    public void setAssignType(AdvancedFocusAssignType assignType) {
        if (assignType != this.assignType) {
            this.assignType = assignType;
            requestLayout();
        }
    }

    /**
     * Display the enlarged view.
     *
     * @param value displaying enlarged view or not.
     */
    public void setEnlarge(boolean value) {
        if (value != enlarge) {
            enlarge = value;
            requestLayout();
        }
    }
}
