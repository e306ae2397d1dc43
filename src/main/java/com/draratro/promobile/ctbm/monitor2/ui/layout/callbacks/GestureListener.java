/*
 * Seven no-argument playback callbacks: rewind, forward, rec review, stop, play, next and
 * previous.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks;

public interface GestureListener {
    void onPlaybackRewindClicked();

    void onPlaybackForwardClicked();

    void onPlaybackRecReviewClicked();

    void onPlaybackStopClicked();

    void onPlaybackPlayClicked();

    void onPlaybackNextClicked();

    void onPlaybackPreviousClicked();
}
