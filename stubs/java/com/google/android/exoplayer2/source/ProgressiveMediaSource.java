/*
 * Replacement for ExoPlayer 2.x (not served by any registry here), written from its one caller,
 * common/utilities/player/VideoPlayer: only the members it calls. Playback is handed on to
 * android.media.MediaPlayer (see SimpleExoPlayer).
 * ProgressiveMediaSource: one URI, played by MediaPlayer; an HTTP source passes its request
 * headers along.
 */
package com.google.android.exoplayer2.source;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public final class ProgressiveMediaSource implements MediaSource {
    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    private ProgressiveMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public void setDataSourceOn(Context context, MediaPlayer mediaPlayer) throws IOException {
        Map<String, String> headers = dataSourceFactory instanceof HttpDataSource.Factory
                ? ((HttpDataSource.Factory) dataSourceFactory).getDefaultRequestProperties().getSnapshot()
                : Collections.<String, String>emptyMap();
        mediaPlayer.setDataSource(context, uri, headers);
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource(uri, dataSourceFactory);
        }
    }
}
