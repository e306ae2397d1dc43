/*
 * Replacement for ExoPlayer 2.x (not served by any registry here), written from its one caller,
 * common/utilities/player/VideoPlayer: only the members it calls. Playback is handed on to
 * android.media.MediaPlayer.
 * SimpleExoPlayer: runs a MediaPlayer and reports it as ExoPlayer does. prepare and seekTo report
 * BUFFERING, then READY once MediaPlayer is prepared or the seek is done; the end of the media
 * reports ENDED. Listeners hear each change on the thread that built the player, after the call
 * that caused it has returned. A surface attached while paused gets its first frame by seeking to
 * the current position, since MediaPlayer draws nothing until it plays or seeks. As the library
 * does, a video size is reported only with the video format it belongs to (MediaPlayer may report
 * the size before it is prepared; a 0 x 0 size is no video format and is not reported).
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {
    private final Context context;
    private final Handler handler;
    private final MediaPlayer mediaPlayer;
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<VideoListener> videoListeners = new CopyOnWriteArraySet<>();

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean prepared;
    private boolean started;
    private boolean released;
    /** Target of a seek not yet done, or -1. Reported as the position meanwhile. */
    private long seekTargetMs = -1;
    private boolean firstFramePending;
    private SurfaceHolder surfaceHolder;
    /** The video format of the size MediaPlayer reported, or null while it reported none. */
    private Format videoFormat;

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            attachDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (!released) {
                mediaPlayer.setDisplay(null);
            }
        }
    };

    SimpleExoPlayer(Context context) {
        this.context = context;
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        handler = new Handler(looper);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (seekTargetMs >= 0) {
                // A seek asked for while preparing: READY comes when it is done.
                mp.seekTo(seekTargetMs, MediaPlayer.SEEK_CLOSEST);
            } else {
                setPlaybackState(STATE_READY);
            }
            applyPlayWhenReady();
        });
        mediaPlayer.setOnSeekCompleteListener(mp -> {
            if (firstFramePending && surfaceHolder != null) {
                reportFirstFrame();
            }
            if (seekTargetMs >= 0) {
                seekTargetMs = -1;
                setPlaybackState(STATE_READY);
                applyPlayWhenReady();
            }
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && firstFramePending) {
                reportFirstFrame();
            }
            return false;
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (width == 0 || height == 0) {
                return;
            }
            videoFormat = new Format(width, height, 0);
            for (VideoListener listener : videoListeners) {
                post(() -> listener.onVideoSizeChanged(width, height, 0, 1f));
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            started = false;
            setPlaybackState(STATE_ENDED);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            fail(new IOException("MediaPlayer error what=" + what + " extra=" + extra));
            return true;
        });
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        try {
            mediaSource.setDataSourceOn(context, mediaPlayer);
            setPlaybackState(STATE_BUFFERING);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(e instanceof IOException ? (IOException) e : new IOException(e));
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        applyPlayWhenReady();
        notifyState();
    }

    public void seekTo(long positionMs) {
        seekTargetMs = Math.max(0, positionMs);
        if (prepared) {
            mediaPlayer.seekTo(seekTargetMs, MediaPlayer.SEEK_CLOSEST);
        }
        setPlaybackState(STATE_BUFFERING);
    }

    public long getCurrentPosition() {
        if (seekTargetMs >= 0) {
            return seekTargetMs;
        }
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** The video format: the size MediaPlayer reported, or that of the prepared video; null while neither is known. */
    public Format getVideoFormat() {
        if (videoFormat != null) {
            return videoFormat;
        }
        if (!prepared || mediaPlayer.getVideoWidth() == 0) {
            return null;
        }
        return new Format(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), 0);
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
        }
        surfaceHolder = surfaceView == null ? null : surfaceView.getHolder();
        if (surfaceHolder == null) {
            mediaPlayer.setDisplay(null);
            return;
        }
        surfaceHolder.addCallback(surfaceCallback);
        if (surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
            attachDisplay(surfaceHolder);
        }
    }

    public void release() {
        if (released) {
            return;
        }
        released = true;
        prepared = false;
        handler.removeCallbacksAndMessages(null);
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
            surfaceHolder = null;
        }
        mediaPlayer.release();
        listeners.clear();
        videoListeners.clear();
        playbackState = STATE_IDLE;
    }

    private void attachDisplay(SurfaceHolder holder) {
        if (released) {
            return;
        }
        mediaPlayer.setDisplay(holder);
        firstFramePending = true;
        if (prepared && !started && seekTargetMs < 0) {
            mediaPlayer.seekTo(mediaPlayer.getCurrentPosition(), MediaPlayer.SEEK_CLOSEST);
        }
    }

    private void applyPlayWhenReady() {
        if (!prepared || released) {
            return;
        }
        if (playWhenReady && !started && playbackState != STATE_ENDED) {
            mediaPlayer.start();
            started = true;
        } else if (!playWhenReady && started) {
            mediaPlayer.pause();
            started = false;
        }
    }

    private void reportFirstFrame() {
        firstFramePending = false;
        for (VideoListener listener : videoListeners) {
            post(listener::onRenderedFirstFrame);
        }
    }

    private void setPlaybackState(int state) {
        playbackState = state;
        notifyState();
    }

    private void notifyState() {
        final boolean whenReady = playWhenReady;
        final int state = playbackState;
        for (Player.EventListener listener : listeners) {
            post(() -> listener.onPlayerStateChanged(whenReady, state));
        }
    }

    private void fail(IOException cause) {
        final ExoPlaybackException error = ExoPlaybackException.createForSource(cause);
        playbackState = STATE_IDLE;
        prepared = false;
        started = false;
        for (Player.EventListener listener : listeners) {
            post(() -> listener.onPlayerError(error));
        }
    }

    private void post(Runnable task) {
        handler.post(() -> {
            if (!released) {
                task.run();
            }
        });
    }
}
