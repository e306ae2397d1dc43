/*
 * Landscape playback control bar: ButterKnife binds seven button views and seven matching
 * disabled-state views. Each button click is routed to one notify method inherited from
 * Monitor2PlayBackLayout. setEnabled switches only the seven buttons, and the disabled views are
 * handed to the base class through getDisableViewList.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.landscape;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2PlayBackLayout;

import java.util.List;

/**
 * Landscape play back layout.
 */
public class Monitor2PlayBackLandscapeLayout extends Monitor2PlayBackLayout {

    /**
     * The ids are listed in the same order as the _disable ids below, so the same index names a
     * button and its disabled counterpart.
     */
    @BindViews({
            R.id.monitor2_play_back_step_back,
            R.id.monitor2_play_back_play_pause,
            R.id.monitor2_play_back_step_next,
            R.id.monitor2_play_back_prev,
            R.id.monitor2_play_back_stop,
            R.id.monitor2_play_back_next,
            R.id.monitor2_play_back_rec_review})
    List<View> mViewList;

    @BindViews({
            R.id.monitor2_play_back_step_back_disable,
            R.id.monitor2_play_back_play_pause_disable,
            R.id.monitor2_play_back_step_next_disable,
            R.id.monitor2_play_back_prev_disable,
            R.id.monitor2_play_back_stop_disable,
            R.id.monitor2_play_back_next_disable,
            R.id.monitor2_play_back_rec_review_disable})
    List<View> mDisableViewList;

    /**
     * Constructor.
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public Monitor2PlayBackLandscapeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // The constructors only delegate, so both lists stay null until onFinishInflate binds
        // them.
        super(context, attrs, defStyleAttr);
    }

    /**
     * Constructor.
     *
     * @param context context
     * @param attrs attrs
     */
    public Monitor2PlayBackLandscapeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor.
     *
     * @param context context
     */
    public Monitor2PlayBackLandscapeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // After this, setEnabled and getDisableViewList work on bound lists; before it, both lists
        // are null.
        ButterKnife.bind(this);
    }

    /**
     * Takes the same seven ids as mViewList; each case calls one inherited notify method, and the
     * default branch ignores any other id.
     */
    @OnClick({
            R.id.monitor2_play_back_step_back,
            R.id.monitor2_play_back_play_pause,
            R.id.monitor2_play_back_step_next,
            R.id.monitor2_play_back_prev,
            R.id.monitor2_play_back_stop,
            R.id.monitor2_play_back_next,
            R.id.monitor2_play_back_rec_review})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.monitor2_play_back_step_back:
                notifyPreviousFrame();
                break;

            case R.id.monitor2_play_back_play_pause:
                notifyRecReview();
                break;

            case R.id.monitor2_play_back_step_next:
                notifyNextFrame();
                break;

            case R.id.monitor2_play_back_prev:
                notifyRewind();
                break;

            case R.id.monitor2_play_back_stop:
                notifyFastForward();
                break;

            case R.id.monitor2_play_back_next:
                notifyStop();
                break;

            case R.id.monitor2_play_back_rec_review:
                notifyPlay();
                break;

            default: // do nothing
                break;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Does not call super, so only the seven buttons change state while this view's own
        // enabled flag is left alone.
        for (View button : mViewList) {
            button.setEnabled(enabled);
        }
    }

    @Override
    public List<View> getDisableViewList() {
        // Returns the bound list itself, which is null before binding.
        return mDisableViewList;
    }
}
