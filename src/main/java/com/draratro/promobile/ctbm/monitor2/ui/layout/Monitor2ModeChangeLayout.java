/*
 * Shows a row of mode labels above a seek bar sized to match them, plus an optional icon button,
 * and reports which label the seek bar points at. setModes clears the row, adds one item per
 * LabelProvider value, sets the seek bar's range and width from the item count, picks the button
 * icon by category, and then installs the caller's listener and moves to the current index.
 * Changes made in code are reported at once with finish false, and user drags are reported only on
 * release with finish true, in both cases only while this layout is visible. While a finger is on
 * the seek bar, setModes and setCurrentValueIndex return without effect, so outside updates cannot
 * move it mid-drag.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;

import app.camera.params.LabelProvider;
import app.camera.params.ControlCategory;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2ModeChangeItem;

import java.util.List;

/**
 * ホワイトバランス、ＮＤフィルターなどのモード変更画面のレイアウト
 */
public class Monitor2ModeChangeLayout extends ConstraintLayout {

    /**
     * The value change listener.
     */
    public interface OnValueChangeListener {

        /**
         * Executes when the value is changed.
         *
         * @param index the index
         * @param finish true when the user stopped dragging the seek bar
         */
        void onValueChanged(int index, boolean finish);
    }

    @BindView(R.id.monitor2_mode_change_value_layout)
    LinearLayout mModeLayout;
    @BindView(R.id.monitor2_mode_change_seek_bar)
    SeekBar mSeekBar;
    @BindView(R.id.monitor2_mode_change_image_button)
    ImageView mImageButton;
    @BindView(R.id.monitor2_mode_change_image_button_disable)
    View mDisableView;
    @BindDimen(R.dimen.monitor2_mode_change_button_margin_start)
    int mMarginLandscape;
    @BindDimen(R.dimen.monitor2_mode_change_button_margin_start_portrait)
    int mMarginPortrait;

    /**
     * Set on touch down and cleared on up or cancel by onTouchSeekBar, which the binding installs
     * as the seek bar's touch listener.
     */
    private boolean seekBarTouched = false;

    /**
     * The value listener for seekbar value change.
     */
    OnValueChangeListener valueListener = (index, finish) -> {
    };

    public Monitor2ModeChangeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Monitor2ModeChangeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Monitor2ModeChangeLayout(Context context) {
        super(context);
    }

    /**
     * The value object is kept as the item's tag so that getModeTag can return it; the seek bar is
     * resized after each add, so after a loop it matches the final count.
     */
    private void addModeItem(String label, Object tag) {
        Monitor2ModeChangeItem item = new Monitor2ModeChangeItem(getContext());
        item.setModeName(label);
        item.setTag(tag);
        mModeLayout.addView(item);
        updateSeekBarWidth();
    }

    private void updateSeekBarWidth() {
        int itemCount = mModeLayout.getChildCount();
        // For example, three items give a max of 2, so progress 0 to 2 maps onto item indexes, and
        // a width of three times monitor2_mode_change_width.
        mSeekBar.setMax(itemCount - 1);
        ViewGroup.LayoutParams seekBarLp = mSeekBar.getLayoutParams();
        seekBarLp.width = getResources()
                .getDimensionPixelSize(R.dimen.monitor2_mode_change_width)
                * mModeLayout.getChildCount();
        mSeekBar.setLayoutParams(seekBarLp);
    }

    private void setupSeekBarListener() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int lastProgress = -1;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.lastProgress = progress;
                if (!fromUser) { // Changes made by the user's touch are reported on stop tracking.
                    if (Monitor2ModeChangeLayout.this.getVisibility() == View.VISIBLE) {
                        valueListener.onValueChanged(this.lastProgress, false);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // do nothing.
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A release while the layout is hidden is dropped; otherwise the final position is
                // reported with finish true.
                if (Monitor2ModeChangeLayout.this.getVisibility() == View.VISIBLE) {
                    valueListener.onValueChanged(seekBar.getProgress(), true);
                }
            }
        });
    }

    /**
     * Does nothing until the views are bound. Visibility is restored because setNdFilterState can
     * hide the seek bar and labels, and the no-op listener keeps progress changes caused by the
     * rebuild, such as the max shrinking, from reaching the previous listener.
     */
    private void resetModeLayout() {
        if (mModeLayout != null) {
            mModeLayout.removeAllViews();
            mSeekBar.setVisibility(View.VISIBLE);
            mModeLayout.setVisibility(View.VISIBLE);
            // Set the dummy listener to disable it.
            valueListener = (index, finish) -> {
            };
            updateSeekBarWidth();
        }
    }

    /**
     * Sets the modes set.
     */
    public void setModes(ControlCategory type, List<?> values, int currentIndex, OnValueChangeListener listener) {
        // While the user is dragging, the new modes are dropped rather than queued.
        if (this.seekBarTouched) {
            return;
        }
        resetModeLayout();
        // Each value must implement LabelProvider, which supplies the label text; the value itself
        // becomes the item's tag.
        for (Object label : values) {
            addModeItem(((LabelProvider) label).getLabel(getContext()), label);
        }
        // With no values, the seek bar is removed from the layout and the row stays empty.
        if (values.isEmpty()) {
            mSeekBar.setVisibility(View.GONE);
        } else {
            mSeekBar.setVisibility(View.VISIBLE);
        }
        // Only WB and ND show the button, each with its own icon; every other category hides it.
        switch (type) {
            case WB:
                mImageButton.setImageDrawable(getContext().getDrawable(R.drawable.ic_icon_push_auto_white_balance));
                mImageButton.setVisibility(View.VISIBLE);
                break;
            case ND:
                mImageButton.setImageDrawable(getContext().getDrawable(R.drawable.ic_icon_nd_filter_clear));
                mImageButton.setVisibility(View.VISIBLE);
                break;
            default:
                mImageButton.setVisibility(View.GONE);
                break;
        }
        // The real listener is installed only after the rebuild, so the setCurrentValueIndex call
        // below is the first change it hears.
        this.valueListener = listener;
        setCurrentValueIndex(currentIndex);
    }

    /**
     * Returns the tag of the mode item.
     *
     * @param index the index
     * @return the tag of the mode
     */
    public Object getModeTag(int index) {
        // Returns null when the row is not bound or the index is at or past the item count.
        if (mModeLayout != null && mModeLayout.getChildCount() > index) {
            return mModeLayout.getChildAt(index).getTag();
        }
        return null;
    }

    /**
     * Returns the progress of the mode change seekbar.
     *
     * @return the progress
     */
    public int getProgress() {
        return mSeekBar.getProgress();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Binding must come first, because the seek bar listener is attached to the bound view.
        ButterKnife.bind(this);

        setupSeekBarListener();

    }

    @OnTouch(R.id.monitor2_mode_change_seek_bar)
    public boolean onTouchSeekBar(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.seekBarTouched = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.seekBarTouched = false;
                break;
            default:
                break;
        }

        // Returning false leaves the event unconsumed, so the seek bar still handles the drag
        // itself.
        return false;
    }

    /**
     * Sets the button enabled.
     *
     * @param enabled True if it is enabled.
     */
    public void setButtonEnabled(boolean enabled) {
        mImageButton.setEnabled(enabled);
        // A disabled button is hidden with GONE, so it also gives up its space.
        mImageButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the button listener.
     *
     * @param listener the listener
     */
    public void setButtonListener(OnClickListener listener) {
        mImageButton.setOnClickListener(listener);
    }

    /**
     * Sets the current value index.
     *
     * @param currentIndex the current value index
     */
    public void setCurrentValueIndex(int currentIndex) {
        if (this.seekBarTouched) {
            return;
        }
        // setProgress with an unchanged value reports nothing, so the listener is called directly
        // here; for example, progress 2 with currentIndex 2 reports (2, false) from this line
        // regardless of visibility, while progress 1 with currentIndex 2 is reported by
        // onProgressChanged, and only if the layout is visible.
        if (mSeekBar.getProgress() == currentIndex) {
            this.valueListener.onValueChanged(currentIndex, false);
        }
        mSeekBar.setProgress(currentIndex);
    }

    public void setDisableButton(boolean disable) {
        mDisableView.setVisibility(disable ? View.VISIBLE : View.GONE);
    }

    /**
     * 画面の向きを受けて margin 設定変更
     *
     * @param isPortrait 縦画面
     */
    public void setLayout(boolean isPortrait) {
        MarginLayoutParams params = (MarginLayoutParams) mImageButton.getLayoutParams();
        // Both margins are pixel values read at bind time from dimension resources.
        params.setMarginStart(isPortrait ? mMarginPortrait
                : mMarginLandscape);
        mImageButton.setLayoutParams(params);
    }

    /**
     * Sets the mode change seekbar listener.
     *
     * @param listener the listener.
     */
    public void setModeChangeSeekBarListener(OnValueChangeListener listener) {
        this.valueListener = listener;
    }

    /**
     * Sets the state of the nd filter.
     *
     * @param enabled True if the button is enabled.
     * @param on True if the button is on.
     */
    public void setNdFilterState(boolean enabled, boolean on) {
        setButtonEnabled(enabled);
        mImageButton.setImageDrawable(on ? getContext().getDrawable(R.drawable.ic_icon_nd_filter_on)
                : getContext().getDrawable(R.drawable.ic_icon_nd_filter_clear));
        mImageButton.setSelected(on);
        // The seek bar is hidden when the filter is on or when there are no items, using
        // INVISIBLE, which keeps its space, unlike the GONE used by setModes.
        mSeekBar.setVisibility((mModeLayout.getChildCount() == 0 || on) ? INVISIBLE : VISIBLE);
        // Turning the filter on hides the labels too, and turning it off shows them again.
        mModeLayout.setVisibility(on ? INVISIBLE : VISIBLE);
    }
}
