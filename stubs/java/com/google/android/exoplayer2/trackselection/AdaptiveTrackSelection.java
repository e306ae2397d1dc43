/*
 * Replacement for ExoPlayer 2.x (not served by any registry here), written from its one caller,
 * common/utilities/player/VideoPlayer: only the members it calls. Playback is handed on to
 * android.media.MediaPlayer (see SimpleExoPlayer).
 * AdaptiveTrackSelection: only its Factory is built; MediaPlayer selects the tracks itself.
 */
package com.google.android.exoplayer2.trackselection;

public final class AdaptiveTrackSelection {
    private AdaptiveTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {
        public Factory() {
        }
    }
}
