/*
 * Drives a horizontal SeekBar whose positions are indices into a list of integers. One text label
 * per value is chained beneath the bar, and a pop-up shows the value under the thumb while the
 * user drags. setValues is the entry point: it stores the list and sets the bar's maximum, resets
 * progress to 0, installs the SeekBar listener, then reuses or inflates labels and rebuilds their
 * constraints when the count changed. During a touch, the tracking flag sends user progress into
 * currentProgress and moves the pop-up over the matching label; the listener receives the index
 * only when the touch is released. While tracking is true, setValues and setAutoFocusSlider ignore
 * outside updates, so a drag is never overwritten.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draratro.promobile.ctbm.main.R;

import java.util.ArrayList;
import java.util.List;

public class Monitor2AutoFocusSlider extends ConstraintLayout {

    @BindView(R.id.monitor2_auto_focus_slider)
    SeekBar mAutoFocusSlider;

    @BindView(R.id.monitor2_auto_focus_slider_function_name)
    TextView mAutoFocusTextView;

    @BindView(R.id.monitor2_slider_current_popup_view)
    Monitor2SliderCurrentPopUpView mSliderCurrentValuePopUpView;

    @BindView(R.id.monitor2_auto_focus_slider_scale_view_layout)
    ConstraintLayout mSliderScaleViewLayout;

    /**
     * Label views, index-aligned with valueList after setSliderScaleViewLayout runs. They are
     * reused across calls, so their generated IDs stay stable for the constraint sets that
     * reference them.
     */
    private List<Monitor2AutoFocusSliderScaleView> scaleViews = new ArrayList<>();

    /**
     * Index last set by code or by dragging. It is kept even when outside 0..size-1, in which case
     * updateThumbAlpha hides the thumb.
     */
    private int currentProgress;

    private List<Integer> valueList;

    /**
     * No-op default, so onStopTrackingTouch can commit before any listener has been set.
     */
    private OnValueCommittedListener valueListener = value -> {
    };

    /**
     * スライダーをタッチ操作中か
     */
    private boolean tracking = false;

    public Monitor2AutoFocusSlider(Context context) {
        super(context);
    }

    public Monitor2AutoFocusSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Monitor2AutoFocusSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * サムのアルファをプログレスに応じて更新する.
     */
    private void updateThumbAlpha() {
        // 範囲内か
        boolean isInRange = currentProgress >= 0 && currentProgress < valueList.size();
        // アルファをつける
        mAutoFocusSlider.getThumb().mutate().setAlpha(isInRange ? 255 : 0);
    }

    /**
     * setValues calls this on every new list, each time replacing the previous listener.
     * currentProgress stays the source of truth and reaches valueListener only on touch release.
     */
    public void initSeekBarListener() {
        mAutoFocusSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls made by this class come back here with fromUser false and are
                // dropped, so setSliderCurrentProgress below cannot recurse.
                if (!fromUser) {
                    return;
                }
                if (tracking) {
                    currentProgress = progress;
                    updateThumbAlpha();
                    setSliderCurrentProgressPopUpView(progress);
                    updateScalePopUp(progress);
                } else {
                    // A user change outside a touch drag, including one after setEnabled(false)
                    // cleared tracking mid-drag, is undone by snapping the bar back to
                    // currentProgress.
                    setSliderCurrentProgress(currentProgress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // tracking is set before the empty check. An empty list therefore still blocks
                // outside updates during the drag, and the release still commits currentProgress.
                tracking = true;
                // With no values there is no label to anchor the pop-up to, so it stays hidden.
                if (valueList == null || valueList.size() <= 0) {
                    return;
                }
                mSliderCurrentValuePopUpView.setVisibility(View.VISIBLE);
                setSliderCurrentProgressPopUpView(currentProgress);
                updateScalePopUp(currentProgress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // If setEnabled(false) already ended the drag, tracking is false and the release
                // commits nothing.
                if (tracking) {
                    tracking = false;
                    mSliderCurrentValuePopUpView.setVisibility(View.INVISIBLE);
                    // The committed value is the index, not valueList.get(index).
                    valueListener.onValueCommitted(currentProgress);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The @BindView fields are null until this runs after inflation, so no other method may be
        // called before it.
        ButterKnife.bind(this);
    }

    /**
     * External value pushes are dropped during a drag, so the thumb does not jump under the
     * finger.
     */
    public void setAutoFocusSlider(int currentValue) {
        if (tracking) {
            return;
        }
        setSliderCurrentProgress(currentValue);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mAutoFocusSlider.setEnabled(enabled);
        // 無効にされると触った状態が維持されないが移動をキャンセルは送らない
        if (!enabled && tracking) {
            // ポップアップを消す
            tracking = false;
            mSliderCurrentValuePopUpView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * SeekBar clamps setProgress to 0..max, but currentProgress keeps the raw index. An
     * out-of-range index therefore hides the thumb instead of showing it at an end.
     */
    public void setSliderCurrentProgress(int progress) {
        currentProgress = progress;
        mAutoFocusSlider.setProgress(progress);
        updateThumbAlpha();
    }

    /**
     * Writes the value at currentIndex as text. A null list or an out-of-range index leaves the
     * previous text unchanged.
     */
    public void setSliderCurrentProgressPopUpView(int currentIndex) {
        if (valueList != null && currentIndex >= 0 && currentIndex < valueList.size()) {
            String currentString = String.valueOf(valueList.get(currentIndex));
            mSliderCurrentValuePopUpView.setCurrentValueTextView(currentString);
        }
    }

    /**
     * Reconciles labels with the list: index i reuses an existing label when one exists, otherwise
     * a new one is inflated. Surplus labels are trimmed from the end. For example, 5 labels and a
     * 3-item list gives 3 relabelled views and 2 removed. New labels get no constraints here;
     * updateScaleConstraints positions them.
     */
    public void setSliderScaleViewLayout(List<Integer> valueList) {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < valueList.size(); i++) {
            if (i < scaleViews.size()) {
                scaleViews.get(i).setAutoFocusScaleTextView(valueList.get(i));
            } else {
                Monitor2AutoFocusSliderScaleView view = (Monitor2AutoFocusSliderScaleView)
                        inflater.inflate(R.layout.layout_monitor2_auto_focus_slider_scale_view,
                                null);
                // ConstraintSet addresses views by ID, and every inflated label would otherwise
                // share the same layout ID.
                view.setId(View.generateViewId());
                view.setAutoFocusScaleTextView(valueList.get(i));
                mSliderScaleViewLayout.addView(view);
                scaleViews.add(view);
            }
        }
        // Removing from the tail keeps the remaining labels aligned with their indices.
        while (valueList.size() < scaleViews.size()) {
            int lastViewIndex = scaleViews.size() - 1;
            mSliderScaleViewLayout.removeView(scaleViews.get(lastViewIndex));
            scaleViews.remove(lastViewIndex);
        }
    }

    public void setSliderTextView(String sliderTitle) {
        mAutoFocusTextView.setText(sliderTitle);
    }

    /**
     * A maximum of size-1 makes progress equal the list index. For 3 values, progress runs from 0
     * to 2.
     */
    public void setValueList(List<Integer> valueList) {
        this.valueList = valueList;
        mAutoFocusSlider.setMax(valueList.size() - 1);
        updateThumbAlpha();
    }

    /**
     * ConstraintSetを使用して制約を変更する.
     */
    public void updateScaleConstraints(List<Integer> values) {
        // Labels must already match the list, so setSliderScaleViewLayout has to run first. The
        // first label links to the second, or to the end guideline when it is the only one.
        if (values.size() != scaleViews.size()) {
            return;
        }
        // Cloning keeps the existing constraints of the pop-up and guidelines; only the labels'
        // constraints are rewritten.
        ConstraintSet set = new ConstraintSet();
        set.clone(mSliderScaleViewLayout);

        for (int i = 0; i < values.size(); i++) {
            Monitor2AutoFocusSliderScaleView currentScaleView = scaleViews.get(i);
            // Each label has a fixed width from resources, and the horizontal chain spreads them
            // between the two guidelines.
            set.constrainWidth(currentScaleView.getId(),
                    (int) getContext().getResources()
                            .getDimension(R.dimen.monitor2_auto_focus_slider_scale_view_width));
            set.constrainHeight(currentScaleView.getId(),
                    ConstraintSet.WRAP_CONTENT);
            // Labels sit below the pop-up, so the pop-up's vertical position defines the top of
            // the label row.
            set.connect(currentScaleView.getId(),
                    ConstraintSet.TOP,
                    mSliderCurrentValuePopUpView.getId(),
                    ConstraintSet.BOTTOM);
            set.connect(currentScaleView.getId(),
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM);
            // The first label starts at the begin guideline and is the chain head, so the chain
            // style is set on it. For 3 labels the links are: begin guideline, then labels 0, 1
            // and 2 linked both ways, then the end guideline.
            if (i == 0) {
                set.connect(currentScaleView.getId(),
                        ConstraintSet.START,
                        R.id.monitor2_slider_scale_view_layout_guideline_begin,
                        ConstraintSet.END);
                set.connect(currentScaleView.getId(),
                        ConstraintSet.END,
                        values.size() == 1 ? R.id.monitor2_slider_scale_view_layout_guideline_end
                                : scaleViews.get(i + 1).getId(),
                        ConstraintSet.START);
                set.setHorizontalChainStyle(currentScaleView.getId(), 1);
            } else if (i == values.size() - 1) {
                set.connect(currentScaleView.getId(),
                        ConstraintSet.START,
                        scaleViews.get(i - 1).getId(),
                        ConstraintSet.END);
                set.connect(currentScaleView.getId(),
                        ConstraintSet.END,
                        R.id.monitor2_slider_scale_view_layout_guideline_end,
                        ConstraintSet.START);
            } else {
                // Middle labels link both ways to their neighbours, which is what lets
                // ConstraintLayout treat the row as one chain.
                set.connect(currentScaleView.getId(),
                        ConstraintSet.START,
                        scaleViews.get(i - 1).getId(),
                        ConstraintSet.END);
                set.connect(currentScaleView.getId(),
                        ConstraintSet.END,
                        scaleViews.get(i + 1).getId(),
                        ConstraintSet.START);
            }
        }
        set.applyTo(mSliderScaleViewLayout);
    }

    /**
     * Centres the pop-up over a label by pinning its start and end to that label's edges. An
     * out-of-range index leaves the pop-up where it was.
     */
    public void updateScalePopUp(int currentIndex) {
        if (currentIndex < 0 || scaleViews.size() - 1 < currentIndex) {
            return;
        }
        Monitor2AutoFocusSliderScaleView targetScaleView = scaleViews.get(currentIndex);
        ConstraintSet set = new ConstraintSet();
        set.clone(mSliderScaleViewLayout);
        set.connect(mSliderCurrentValuePopUpView.getId(),
                ConstraintSet.START,
                targetScaleView.getId(),
                ConstraintSet.START);
        set.connect(mSliderCurrentValuePopUpView.getId(),
                ConstraintSet.END,
                targetScaleView.getId(),
                ConstraintSet.END);
        set.applyTo(mSliderScaleViewLayout);
    }

    public void setValueListener(OnValueCommittedListener valueListener) {
        this.valueListener = valueListener;
    }

    /**
     * 値の一覧をスライダーに設定する.
     * @param values インデックスに対応する値の一覧
     */
    public void setValues(List<Integer> values) {
        // A new list during a drag is dropped entirely, so the drag is not reset to index 0.
        if (tracking) {
            return;
        }
        // The old size is read before setValueList replaces the list. Constraints are rebuilt only
        // when the count changes; with the same count, the reused labels keep their chain.
        int oldSize = valueList == null ? 0 : valueList.size();
        boolean sizeNotMatch = oldSize != values.size();

        setValueList(values);
        // Progress always resets to index 0; a later setAutoFocusSlider call moves it to the
        // actual value.
        setSliderCurrentProgress(0);
        initSeekBarListener();
        setSliderScaleViewLayout(values);
        if (sizeNotMatch) {
            updateScaleConstraints(values);
        }
    }

    /**
     * Receives the slider index at touch release, not the value from the list.
     */
    public interface OnValueCommittedListener {
        void onValueCommitted(int index);
    }
}
