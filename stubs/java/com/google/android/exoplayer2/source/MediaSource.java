/*
 * Replacement for ExoPlayer 2.x (not served by any registry here), written from its one caller,
 * common/utilities/player/VideoPlayer: only the members it calls. Playback is handed on to
 * android.media.MediaPlayer (see SimpleExoPlayer).
 * MediaSource: what SimpleExoPlayer.prepare takes.
 */
package com.google.android.exoplayer2.source;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

public interface MediaSource {
    /**
     * Stand-in only (the real MediaSource loads the media itself): sets this source as the
     * data source of the MediaPlayer that plays it.
     */
    void setDataSourceOn(Context context, MediaPlayer mediaPlayer) throws IOException;
}
