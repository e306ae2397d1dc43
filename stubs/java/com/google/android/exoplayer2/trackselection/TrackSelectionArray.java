/*
 * Replacement for ExoPlayer 2.x (not served by any registry here), written from its one caller,
 * common/utilities/player/VideoPlayer: only the members it calls. Playback is handed on to
 * android.media.MediaPlayer (see SimpleExoPlayer).
 * TrackSelectionArray: only named in a listener signature; the caller reads no member of it.
 */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
