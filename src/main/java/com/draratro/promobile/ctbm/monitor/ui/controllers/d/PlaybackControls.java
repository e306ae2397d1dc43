/*
 * Connects the seven playback buttons (rewind, play, fast forward, rec review, previous, stop,
 * next) to abstract callbacks that a subclass implements, and toggles a separate disable overlay
 * view over each of them. setPlaybackDisabled only shows or hides the overlays, and onClick still
 * dispatches any click that reaches a button. The rec review group can be moved between two
 * positions in its RelativeLayout parent, and the constructor argument sets its initial
 * visibility. This class does not extend BaseControlPanel and receives no status updates.
 */
package com.draratro.promobile.ctbm.monitor.ui.controllers.d;

import android.view.View;
import android.widget.RelativeLayout;

import com.draratro.promobile.ctbm.main.R;

/**
 * Playback controls.
 */
public abstract class PlaybackControls implements View.OnClickListener {

    /**
     * Container of the rec review button; the only view here whose position and visibility change.
     */
    private final View recReviewView;

    /**
     * Overlay views drawn over each button while playback is disabled.
     */
    private final View rewDisableView;
    private final View playDisableView;
    private final View ffDisableView;
    private final View recReviewDisableView;
    private final View prevDisableView;
    private final View stopDisableView;
    private final View nextDisableView;

    /**
     * Holds the last value passed to setPlaybackDisabled, where true means the overlays are shown.
     */
    private boolean visible;

    /**
     * Initializes a new instance of the PlaybackControls class.
     *
     * @param view The view
     * @param isRecReviewVisible True to make the Rec Review button visible initially
     */
    public PlaybackControls(View view, boolean isRecReviewVisible) {
        rewDisableView = view.findViewById(R.id.monitor_playback_rew_button_disable);
        playDisableView = view.findViewById(R.id.monitor_playback_play_button_disable);
        ffDisableView = view.findViewById(R.id.monitor_playback_ff_button_disable);

        recReviewView = view.findViewById(R.id.monitor_playback_recreview);
        // GONE rather than INVISIBLE, so a hidden rec review takes no space in the layout.
        recReviewView.setVisibility(isRecReviewVisible ? View.VISIBLE : View.GONE);

        recReviewDisableView = view.findViewById(R.id.monitor_playback_recreview_button_disable);

        prevDisableView = view.findViewById(R.id.monitor_playback_prev_button_disable);
        stopDisableView = view.findViewById(R.id.monitor_playback_stop_button_disable);
        nextDisableView = view.findViewById(R.id.monitor_playback_next_button_disable);

        // The buttons stay local because only their clicks matter, routed through onClick by id.
        View rewButton = view.findViewById(R.id.monitor_playback_rew_button);
        rewButton.setOnClickListener(this);

        View playButton = view.findViewById(R.id.monitor_playback_play_button);
        playButton.setOnClickListener(this);

        View ffButton = view.findViewById(R.id.monitor_playback_ff_button);
        ffButton.setOnClickListener(this);

        View recReviewButton =
                view.findViewById(R.id.monitor_playback_recreview_button);
        recReviewButton.setOnClickListener(this);

        View prevButton = view.findViewById(R.id.monitor_playback_prev_button);
        prevButton.setOnClickListener(this);

        View stopButton = view.findViewById(R.id.monitor_playback_stop_button);
        stopButton.setOnClickListener(this);

        View nextButton = view.findViewById(R.id.monitor_playback_next_button);
        nextButton.setOnClickListener(this);
    }

    /**
     * Sets the visibility of the disable overlays on the buttons.
     *
     * @param disabled True to show the disable overlays
     */
    public void setPlaybackDisabled(boolean disabled) {
        // Every overlay gets the same state: true makes each VISIBLE, false makes each GONE.
        this.visible = disabled;

        rewDisableView.setVisibility(this.visible ? View.VISIBLE : View.GONE);

        playDisableView.setVisibility(this.visible ? View.VISIBLE : View.GONE);

        ffDisableView.setVisibility(this.visible ? View.VISIBLE : View.GONE);

        recReviewDisableView.setVisibility(this.visible ? View.VISIBLE : View.GONE);

        prevDisableView.setVisibility(this.visible ? View.VISIBLE : View.GONE);

        stopDisableView.setVisibility(this.visible ? View.VISIBLE : View.GONE);

        nextDisableView.setVisibility(this.visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Moves the Rec Review button below the Stop button.
     */
    public void moveRecReviewBelowStop() {
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) recReviewView.getLayoutParams();
        // A subject of 0 removes a rule, so this clears the top alignment and right-of rule set by
        // moveRecReviewBeforeFf, letting BELOW stop and horizontal centering take effect.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        params.addRule(RelativeLayout.RIGHT_OF, 0);
        params.addRule(RelativeLayout.BELOW, R.id.monitor_playback_stop);
        // addRule without a subject turns on a rule that takes no anchor view.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        recReviewView.setLayoutParams(params);
    }

    /**
     * Moves the Rec Review button to the right of the FF button.
     */
    public void moveRecReviewBeforeFf() {
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) recReviewView.getLayoutParams();
        // Removes ALIGN_PARENT_BOTTOM, BELOW and CENTER_HORIZONTAL before aligning beside the FF button.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        params.addRule(RelativeLayout.BELOW, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        // Top alignment plus RIGHT_OF the FF group puts rec review on the FF row, after fast
        // forward.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.monitor_playback_ff);
        recReviewView.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; a click from any other id is ignored.
        int id = v.getId();
        if (id == R.id.monitor_playback_rew_button) {
            onRewind();
        } else if (id == R.id.monitor_playback_play_button) {
            onPlay();
        } else if (id == R.id.monitor_playback_ff_button) {
            onFastForward();
        } else if (id == R.id.monitor_playback_recreview_button) {
            onRecReview();
        } else if (id == R.id.monitor_playback_prev_button) {
            onPrev();
        } else if (id == R.id.monitor_playback_stop_button) {
            onStop();
        } else if (id == R.id.monitor_playback_next_button) {
            onNext();
        }
    }

    protected abstract void onRewind();

    protected abstract void onPlay();

    protected abstract void onFastForward();

    protected abstract void onRecReview();

    protected abstract void onPrev();

    protected abstract void onStop();

    protected abstract void onNext();
}
