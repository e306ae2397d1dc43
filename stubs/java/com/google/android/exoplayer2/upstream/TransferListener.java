/*
 * Replacement for ExoPlayer 2.x (not served by any registry here), written from its one caller,
 * common/utilities/player/VideoPlayer: only the members it calls. Playback is handed on to
 * android.media.MediaPlayer (see SimpleExoPlayer).
 * TransferListener: the type DefaultHttpDataSourceFactory takes.
 */
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
