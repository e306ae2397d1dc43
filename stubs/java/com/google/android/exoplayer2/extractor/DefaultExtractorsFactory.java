/*
 * Replacement for ExoPlayer 2.x (not served by any registry here), written from its one caller,
 * common/utilities/player/VideoPlayer: only the members it calls. Playback is handed on to
 * android.media.MediaPlayer (see SimpleExoPlayer).
 * DefaultExtractorsFactory: MediaPlayer picks its own extractor for the container.
 */
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
    public DefaultExtractorsFactory() {
    }
}
