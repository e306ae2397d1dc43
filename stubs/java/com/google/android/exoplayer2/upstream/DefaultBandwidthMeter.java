/*
 * Replacement for ExoPlayer 2.x (not served by any registry here), written from its one caller,
 * common/utilities/player/VideoPlayer: only the members it calls. Playback is handed on to
 * android.media.MediaPlayer (see SimpleExoPlayer).
 * DefaultBandwidthMeter: MediaPlayer does its own loading, so no transfer is measured and the
 * estimate stays at its initial value.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultBandwidthMeter implements TransferListener {
    /** The initial estimate, in bits per second, used while nothing has been measured. */
    public static final long DEFAULT_INITIAL_BITRATE_ESTIMATE = 1_000_000;

    private DefaultBandwidthMeter() {
    }

    public long getBitrateEstimate() {
        return DEFAULT_INITIAL_BITRATE_ESTIMATE;
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public DefaultBandwidthMeter build() {
            return new DefaultBandwidthMeter();
        }
    }
}
