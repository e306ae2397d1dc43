/*
 * Replacement for ExoPlayer 2.x (not served by any registry here), written from its one caller,
 * common/utilities/player/VideoPlayer: only the members it calls. Playback is handed on to
 * android.media.MediaPlayer (see SimpleExoPlayer).
 * Format: the video size of the prepared media, as MediaPlayer reports it.
 */
package com.google.android.exoplayer2;

public final class Format {
    public final int width;
    public final int height;
    /** MediaPlayer reports the size as displayed, so this is 0 here. */
    public final int rotationDegrees;

    /** Stand-in only: the real Format is built through its own factories. */
    public Format(int width, int height, int rotationDegrees) {
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
    }
}
