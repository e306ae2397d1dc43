/*
 * Drives one ExoPlayer instance for one Clip through PlayerState and turns commands and ExoPlayer
 * events into PlayerListener callbacks. Setup runs prepare, either directly or after an HTTP
 * authentication round trip that returns through onResult. The first ready event starts an initial
 * seek, and the player then enters WAIT with onPrepared. attachSurface follows, and the first
 * rendered frame lands the player in PAUSE. A seek requested while setup or another seek is still
 * running is parked in pendingSeekPosition and replayed from onPlayerStateChanged when ExoPlayer
 * reports ready or ended. In clip mode, play(), the ready handler and the progressTask polling
 * loop keep playback between the in point and the in point plus duration.
 */
package com.draratro.promobile.ctbm.common.utilities.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import app.connector.model.Timecode;
import app.util.HttpAuthClient;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;

import com.draratro.promobile.ctbm.main.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Is both the command side and the receiver of ExoPlayer, video and authentication callbacks, so
 * every effect goes through the single state field.
 */
public class VideoPlayer implements PlayerControl, Player.EventListener, VideoListener, HttpAuthClient.ResultCallback {
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(VideoPlayer.class);

    /**
     * Created with the no-argument Handler constructor, so progressTask and SeekRunnable run on
     * the looper of the thread that built the player.
     */
    private final Handler handler;
    private final SimpleExoPlayer player;
    private final Context context;
    private final Clip clip;
    /**
     * Store for callers; nothing in this class reads it.
     */
    private final Map<String, Object> attributes;

    // サーフェス準備がタイムアウトした場合はエラーとして解放する
    private final Runnable surfaceTask = new Runnable() {
        @Override
        public void run() {
            // Posted 2500 ms after attachSurface. If a frame was rendered by then, the state has
            // already left SURFACE_PREPARING and this run does nothing.
            switch (state) {
                case SURFACE_PREPARING:
                    // Only reached in SURFACE_PREPARING, so the flag passed here is true.
                    listener.onError(VideoPlayer.this, PlayerState.SURFACE_PREPARING.equals(state));
                    setState(PlayerState.ERROR);
                    // After release, callbacks go to the empty listener.
                    release();
                    resetListener();
                    break;
                default:
                    break;
            }
        }
    };

    // 再生中に位置を通知し, クリップモードではOut点で停止する
    private final Runnable progressTask = new Runnable() {
        // Position seen at the previous check. Because it starts at 0, the first reading that
        // differs triggers a check.
        private long mLastPositionUs = 0;

        @Override
        public void run() {
            // Runs once after prepare and again on every setState into PLAY. postProgress
            // reschedules it every 10 ms only while the state stays PLAY.
            postProgress();
            checkPlaybackEnd(VideoPlayer.this.getPosition());
        }

        private void postProgress() {
            // Outside the four transport states getPosition returns -1, so the run posted by
            // prepare reports -1 once and does not repeat.
            listener.onPositionChanged(VideoPlayer.this, VideoPlayer.this.getPosition());
            LOG.debug("mStatus = " + String.valueOf(VideoPlayer.this.state));

            if (VideoPlayer.this.state == PlayerState.PLAY) {
                handler.postDelayed(this, 10L);
            }
        }

        // Receives getPosition's millisecond value. It acts only when the position moved since the
        // last run, so a stalled position does not trigger the out-point stop twice.
        private void checkPlaybackEnd(long positionUs) {
            LOG.debug("positionUs = " + String.valueOf(positionUs));
            LOG.debug("mLastPositionUs = " + String.valueOf(mLastPositionUs));

            if (mLastPositionUs != positionUs) {
                LOG.debug("mStatus = " + String.valueOf(VideoPlayer.this.state));

                switch (VideoPlayer.this.state) {
                    case PLAY:
                        if (VideoPlayer.this.clipMode) {
                            long inMsec = VideoPlayer.this.clip.getInPointTimecode().getMillis();
                            long durationMsec = VideoPlayer.this.clip.getDurationTimecode().getMillis();
                            LOG.debug("doSomeWork : in = " + inMsec + " : duration = " + durationMsec);
                            long outMsec = inMsec + durationMsec;

                            // Example: if the in point converts to 2000 ms and the duration to
                            // 3000 ms, the out point is 5000. A reading of 5010 stops playback and
                            // posts a seek back to exactly 5000.
                            if (outMsec < positionUs) {
                                LOG.debug("finish play.");
                                // Setting PAUSE first ends the 10 ms rescheduling and turns
                                // SeekRunnable's pause() into a plain pause.
                                VideoPlayer.this.setState(PlayerState.PAUSE);
                                VideoPlayer.this.handler.post(new SeekRunnable((int) outMsec));
                            }
                        }
                        break;
                    default:
                        break;
                }

                mLastPositionUs = positionUs;
            }
        }
    };

    /**
     * Finishes a clip-mode run by pausing, seeking to the given position and reporting completion.
     * If the player already sits at that position, neither the seek nor onCompletion happens.
     */
    private class SeekRunnable implements Runnable {
        private final int position;

        SeekRunnable(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            pause();
            if (VideoPlayer.this.getPosition() != position) {
                // Goes through seekTo's PAUSE branch, which enters PAUSE_SEEKING. onCompletion is
                // sent before that seek lands.
                VideoPlayer.this.seekTo(position);
                listener.onCompletion(VideoPlayer.this);
            }
        }
    }

    /**
     * Decides which commands and ExoPlayer events have any effect. Change it through setState so
     * that entering PLAY restarts the progress loop.
     */
    private PlayerState state;
    /**
     * A count of one, released by the first rendered frame. releaseResources waits on it when
     * teardown interrupts surface setup, and once it is counted down, later waits return at once.
     */
    private final CountDownLatch drawnLatch;
    /**
     * When true, playback is bounded by the in point and the in point plus duration instead of 0
     * and the clip length.
     */
    private boolean clipMode;
    /**
     * Target in milliseconds for a seek that has to wait for setup or for the running seek to
     * finish. -1 means nothing is queued.
     */
    private long pendingSeekPosition;
    /**
     * Swapped for an empty listener on release, so events arriving afterwards reach nobody.
     */
    private PlayerListener listener;

    public VideoPlayer(Context context, Clip clip, PlayerListener listener) {
        this.context = context;
        handler = new Handler();
        state = PlayerState.CREATED;
        this.clip = clip;
        LOG.debug("inMsec=" + clip.getInPointTimecode().getMillis() + " durationMsec="
                + clip.getDurationTimecode().getMillis() + " seekableLength="
                + this.clip.getContentLength());
        this.listener = listener;
        pendingSeekPosition = -1;
        attributes = new HashMap<>();
        clipMode = false;
        // The ExoPlayer instance gets no media until prepare.
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory trackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
        com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(trackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
        drawnLatch = new CountDownLatch(1);
    }

    @Override
    public Timecode getTimecodeAt(int millis) {
        // Negative input, such as the -1 from getPosition, yields the clip start.
        return clip.getSubClip(millis);
    }

    @Override
    public void setInPoint(int point) {
        // Takes effect the next time the in point is read by play(), the ready handler or the
        // progress check.
        clip.setInPoint(point);
    }

    @Override
    public void onOutPointSet() {
        // Does nothing beyond logging; the out point is derived from the in point plus duration.
        LOG.debug("onOutPointSet Nop Event");
    }

    @Override
    public void onRenderedFirstFrame() {
        LOG.debug("onRenderedFirstFrame");
        // The first rendered frame completes surface setup and unblocks a teardown waiting on
        // drawnLatch.
        handleDrawnToSurface();
    }

    @Override
    public void prepare() {
        // Paths starting with http are streamed; anything else is treated as a local file path.
        // Authentication is skipped only when both username and password are null, and if either
        // is set, prepareHttp runs later from onResult.
        if (clip.getPath().startsWith("http")) {
            String username = clip.getUsername();
            String password = clip.getPassword();
            if (username == null && password == null) {
                prepareHttp(null);
            } else {
                HttpAuthClient client = new HttpAuthClient(clip.getPath(), "GET", username,
                        password);

                // The player stays CREATED until the request calls onResult.
                client.executeAsync(this, 10000, 10000);
            }
        } else {
            String filePath = clip.getPath();
            String filePathEncoded = "file:";
            try {
                // Each non-empty segment is URL-encoded, and "+" is replaced with "%20" so spaces
                // survive. For example, "/sdcard/My Clip.mp4" becomes
                // "file:/sdcard/My%20Clip.mp4".
                String[] split = filePath.split("/");
                for (String s : split) {
                    if (!s.isEmpty()) {
                        filePathEncoded = filePathEncoded + "/"
                                + URLEncoder.encode(s, "UTF-8").replace("+", "%20");
                    }
                }
            } catch (UnsupportedEncodingException e) {
                LOG.debug(e.getMessage(), e);
            }
            // Produces DataSource instances through which media data is loaded.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context,
                    context.getString(R.string.app_name)));
            // This is the MediaSource representing the media to be played.
            ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory,
                    new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory()).createMediaSource(Uri.parse(filePathEncoded));

            // Listeners must be registered before prepare so the first ready event reaches
            // onPlayerStateChanged and moves CREATED to PREPARED.
            player.addListener((Player.EventListener) this);
            player.addVideoListener((VideoListener) this);
            LOG.debug(clip.getPath() + " prepare start");
            // Prepare the player with the source.
            player.prepare(videoSource);
            // While the state is not PLAY, this run reports one position and stops.
            handler.postDelayed(progressTask, 10L);
        }
    }

    @Override
    public boolean isPlayable() {
        boolean isPlayable;
        // False until setup reaches WAIT and after error or release. WAIT and SURFACE_PREPARING
        // already count as playable.
        switch (state) {
            case CREATED:
            case PREPARED:
            case ERROR:
            case RELEASED:
                isPlayable = false;
                break;
            default:
                isPlayable = true;
                break;
        }
        return isPlayable;
    }

    @Override
    public void cancelPendingSeek() {
        // Drops only the queued target. The seek ExoPlayer is running still lands, and the next
        // ready event finishes at wherever it ends up.
        switch (state) {
            case PAUSE_SEEKING:
            case PLAY_SEEKING:
                pendingSeekPosition = -1;
                break;
            default:// NOP
                break;
        }
    }

    @Override
    public void waitForSurface() {
        // Stops playback and returns to WAIT so attachSurface can accept a new view.
        player.setPlayWhenReady(false);
        setState(PlayerState.WAIT);
    }

    public void rewind() {
        // Called on the first ready event outside clip mode; in the seeking and paused states it
        // targets position 0.
        switch (state) {
            case PAUSE_SEEKING:
                pendingSeekPosition = 0;
                break;
            case PAUSE:
                seekTo(0);
                break;
            case PREPARED:
                // With 0 queued, the next ready event in PREPARED calls seekInternal(0), which
                // seeks to 0 and clears the queue. The ready event after that moves to WAIT.
                player.seekTo(1L);//先頭は0ではなく1にシークする
                pendingSeekPosition = 0;
                break;
            default:
                break;
        }
    }

    private void prepareHttp(Map<String, String> header) {
        LOG.info("Player prepareHttp");

        // Only acts in CREATED; a result arriving after setup has moved on is just logged.
        switch (state) {
            case CREATED:
                com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter.Builder(context).build();
                bandwidthMeter.getBitrateEstimate();

                HttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory("Content Browser Mobile/Android", bandwidthMeter);

                // Headers returned by the authentication step are sent with every media request
                // made through this factory.
                if (header != null) {
                    for (Map.Entry<String, String> entry : header.entrySet()) {
                        LOG.debug(entry.getKey());
                        dataSourceFactory.getDefaultRequestProperties().set(entry.getKey(), entry.getValue());
                    }
                }

                ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory,
                        new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory()).createMediaSource(Uri.parse(clip.getPath()));

                player.addListener((Player.EventListener) this);
                player.addVideoListener((VideoListener) this);
                LOG.debug(clip.getPath() + " prepare start");
                player.prepare(videoSource);
                handler.postDelayed(progressTask, 10L);
                break;
            default:
                LOG.debug("Authenticate Invalid Status");
                break;
        }
    }

    @Override
    public void play() {
        long curPosition;
        long in;
        long duration;
        long outPoint;
        switch (state) {
            case PAUSE:
                // Sits in PAUSE before playing, so the transport state decides whether a restart
                // seek is needed first.
                curPosition = player.getCurrentPosition();
                in = clip.getInPointTimecode().getMillis();
                duration = clip.getDurationTimecode().getMillis();
                outPoint = clip.getTimecode().getMillis();
                LOG.debug(clip.getPath() + " " + "Play. currentPosition=" + curPosition + " in=" + in
                        + " duration=" + duration);
                // Example: with the in point at 2000 ms and the duration at 3000 ms, positions
                // below 2000 or at 5000 and above restart at 2000. The ready handler then moves
                // PLAY_SEEKING to PLAY.
                if (clipMode && (curPosition < in || in + duration <= curPosition)) {
                    player.seekTo(in);
                    pendingSeekPosition = -1;
                    setState(PlayerState.PLAY_SEEKING);
                } else if (!clipMode && outPoint <= curPosition) {
                    player.seekTo(0L);
                    pendingSeekPosition = -1;
                    setState(PlayerState.PLAY_SEEKING);
                } else {
                    setState(PlayerState.PLAY);
                }
                // Set even when entering PLAY_SEEKING, so playback resumes as soon as the seek
                // lands.
                player.setPlayWhenReady(true);
                break;
            case PAUSE_SEEKING:
                // Only the state changes; the ready event ending the running seek sets
                // play-when-ready and enters PLAY.
                setState(PlayerState.PLAY_SEEKING);
                break;
            default:
                // 何もしない
                break;
        }
    }

    @Override
    public void setDuration(int msec) {
        clip.setDuration(msec);
    }

    @Override
    public void pause() {
        // Seeking states keep seeking but switch to the pause variant, so the seek settles in
        // PAUSE instead of playing.
        switch (state) {
            case PAUSE:
            case PLAY:
                setState(PlayerState.PAUSE);
                player.setPlayWhenReady(false);
                break;
            case PLAY_SEEKING:
            case PAUSE_SEEKING:
                setState(PlayerState.PAUSE_SEEKING);
                player.setPlayWhenReady(false);
                break;
            default:
                // 何もしない
                break;
        }
    }

    @Override
    public Timecode getTimecode() {
        // Outside the transport states this maps position -1 through getSubClip's clamp to the
        // clip start.
        return getTimecodeAt(getPosition());
    }

    @Override
    public int getPosition() {
        // Gives the real position only in the four transport states and -1 otherwise. The long is
        // narrowed to int.
        long cPosition;
        switch (state) {
            case PAUSE:
            case PLAY:
            case PAUSE_SEEKING:
            case PLAY_SEEKING:
                cPosition = player.getCurrentPosition();
                break;
            default:
                cPosition = -1;
                break;
        }
        return (int) cPosition;
    }

    @Override
    public void onResult(Map<String, String> header) {
        LOG.info("Player Authenticate");
        prepareHttp(header);
    }

    @Override
    public boolean isStarted() {
        // The same four states in which getPosition reports a real position.
        return (PlayerState.PLAY.equals(state)) || (PlayerState.PAUSE.equals(state))
                || (PlayerState.PLAY_SEEKING.equals(state))
                || (PlayerState.PAUSE_SEEKING.equals(state));
    }

    private void releaseResources() {
        // RELEASED is set first so events raised during teardown see the final state. When
        // teardown interrupts surface setup, the calling thread blocks up to 1000 ms for the first
        // frame, and only that path sends onReleased.
        PlayerState preState = state;
        setState(PlayerState.RELEASED);
        if (PlayerState.SURFACE_PREPARING.equals(preState)) {
            try {
                drawnLatch.await(1000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                LOG.debug(e.getMessage(), e);
            }
            listener.onReleased();
        }

        // The empty listener goes in after the ExoPlayer is released, so release-time events still
        // go nowhere harmful.
        player.release();

        resetListener();
    }

    private void resetListener() {
        // An empty listener instead of null lets later events and queued runnables call it without
        // checks.
        this.listener = new PlayerListener() {
            @Override
            public void onSeekFinished(PlayerControl player) {
            }

            @Override
            public void onPrepared(PlayerControl player) {
            }

            @Override
            public void onPositionChanged(PlayerControl player, int position) {
            }

            @Override
            public void onFirstFrame(PlayerControl player) {
            }

            @Override
            public void onCompletion(PlayerControl player) {
            }

            @Override
            public void onError(PlayerControl player, boolean needReattach) {
            }

            @Override
            public void onReleased() {
            }
        };
    }

    private void setState(PlayerState newStatus) {
        LOG.debug(clip.getPath() + " " + state + "->" + newStatus);
        // Each transition into PLAY posts progressTask again.
        state = newStatus;
        if (newStatus == PlayerState.PLAY) {
            handler.postDelayed(progressTask, 10L);
        }
    }

    @Override
    public void seekRelative(int frames) {
        // Steps relative to the displayed frame and goes through seekTo, so the same state rules
        // apply. Example: in a 300-frame clip at frame 290, +20 gives 310 and is clamped to 300.
        switch (state) {
            case PAUSE:
            case PLAY:
            case PAUSE_SEEKING:
            case PLAY_SEEKING:
                Timecode timecode = getTimecode();
                int frame = timecode.getFrames() + frames;
                if (frame < 0) {// 前のクリップには戻らない
                    frame = 0;
                }
                if (clip.getTimecode().getFrames() < frame) {// クリップ末尾を超えない
                    frame = clip.getTimecode().getFrames();
                }
                timecode.setFrames(frame);
                seekTo(timecode.getMillis());
                break;
            default:
                // 何もしない
                break;
        }
    }

    @Override
    public void seekTo(int msec) {
        LOG.debug(clip.getPath() + " seekTo=" + msec);

        // Clamps the target to the range from 0 to the clip length in milliseconds; for example,
        // -500 becomes 0.
        int position = msec;
        if (position < 0) {
            position = 0;
        } else if (clip.getTimecode().getMillis() < position) {
            position = clip.getTimecode().getMillis();
        }
        switch (state) {
            // Before a frame is shown, the target is only stored. The PREPARED ready handler
            // applies it for CREATED and PREPARED, and handleDrawnToSurface applies it for WAIT
            // and SURFACE_PREPARING.
            case CREATED:
            case PREPARED:
                pendingSeekPosition = position;
                break;
            case SURFACE_PREPARING:
            case WAIT:
                pendingSeekPosition = position;
                break;
            case PAUSE_SEEKING:
                // A newer target replaces the queued one, and the running seek lands first.
                pendingSeekPosition = position;
                break;
            case PLAY_SEEKING:
                // Seeking during a play-seek drops the intent to play, so the result settles in
                // PAUSE.
                player.setPlayWhenReady(false);
                setState(PlayerState.PAUSE_SEEKING);
                pendingSeekPosition = position;
                break;
            case PAUSE:
                // A seek to the current position finishes at once with onSeekFinished and issues
                // no ExoPlayer seek.
                if (getPosition() != position) {
                    setState(PlayerState.PAUSE_SEEKING);
                    seekInternal(position);
                } else {
                    listener.onSeekFinished(this);
                }
                break;
            case PLAY:
                // Seeking while playing stops playback; the player ends in PAUSE and needs another
                // play().
                player.setPlayWhenReady(false);
                setState(PlayerState.PAUSE_SEEKING);
                seekInternal(position);
                break;
            default:// NOP
                break;
        }
    }

    @Override
    public void setClipMode(boolean loopMode) {
        clipMode = loopMode;
    }

    @Override
    public void seekToInPoint() {
        // Called on the first ready event in clip mode.
        long in = clip.getInPointTimecode().getMillis();
        switch (state) {
            case PAUSE:
                seekTo((int) in);
                break;
            case PAUSE_SEEKING:
                pendingSeekPosition = in;
                break;
            case PREPARED:
                // An in point of 0 or less follows the same seek-to-1-then-0 sequence as rewind. A
                // positive in point is sought directly, and the next ready event moves to WAIT
                // unless a seek is queued.
                if (in <= 0) {
                    player.seekTo(1L);//先頭は0ではなく1にシークする
                    pendingSeekPosition = 0;
                } else {
                    player.seekTo(in);
                }
                break;
            default:// NOP
                break;
        }
    }

    /**
     * A target past contentLength, while the player is still before it, is reached in two steps.
     * Example: with contentLength 60000, target 90000 and current position 10000, it seeks to
     * 60000 and queues 90000. The next ready event calls back here, and since 60000 is not below
     * 60000 it seeks to 90000 and clears the queue.
     */
    private void seekInternal(long position) {
        long seekableLength = clip.getContentLength();
        if (seekableLength < position && player.getCurrentPosition() < seekableLength) {
            LOG.info("seek over playable time(" + position + ") pre seek to " + seekableLength);
            player.seekTo(seekableLength);
            pendingSeekPosition = position;
        } else {
            player.seekTo(position);
            // Clears the queue only when this seek is the queued target; otherwise the queued
            // target is replayed on a later ready event.
            if (position == pendingSeekPosition) {
                pendingSeekPosition = -1;
            }
        }
    }

    /**
     * Rotation of 90 or 270 swaps the sides. For example, 1920x1080 rotated 90 degrees gives a
     * ratio of 1080 / 1920 = 0.5625.
     */
    private void applyAspectRatio(ui.video.RatioSurfaceView view) {
        Format format = player.getVideoFormat();
        float w;
        float h;
        if (format.rotationDegrees == 90 || format.rotationDegrees == 270) {
            w = format.height;
            h = format.width;
        } else {
            w = format.width;
            h = format.height;
        }
        view.setVideoWidthHeightRatio(w / h);
    }

    @Override
    public void attachSurface(ui.video.RatioSurfaceView view) {
        // Only acts in WAIT.
        switch (state) {
            case WAIT:
                applyAspectRatio(view);
                Handler handler = new Handler();
                // If no frame is rendered within 2500 ms, surfaceTask turns the state into ERROR.
                handler.postDelayed(surfaceTask, 2500);
                player.setVideoSurfaceView(view);
                setState(PlayerState.SURFACE_PREPARING);
                break;
            default:
                break;
        }
    }

    @Override
    public void release() {
        // Every state except RELEASED and SUSPENDED, which falls to default, tears down, so a
        // second release does nothing.
        switch (state) {
            case CREATED:
            case PREPARED:
            case PAUSE_SEEKING:
            case PLAY_SEEKING:
            case PLAY:
            case PAUSE:
            case WAIT:
            case SURFACE_PREPARING:
            case ERROR:
                releaseResources();
                break;
            case RELEASED:
            default:
                break;
        }
    }

    @Override
    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    @Override
    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    private void handleDrawnToSurface() {
        LOG.debug(clip.getPath() + " onDrawnToSurface.");
        // Counted down in any state so a waiting releaseResources wakes up.
        drawnLatch.countDown();
        switch (state) {
            case SURFACE_PREPARING:
                // A seek queued during setup is started now, and its ready event completes it from
                // PAUSE_SEEKING.
                if (0 <= pendingSeekPosition) {
                    player.seekTo(pendingSeekPosition);
                    pendingSeekPosition = -1;
                    setState(PlayerState.PAUSE_SEEKING);
                } else {
                    setState(PlayerState.PAUSE);
                }
                listener.onPositionChanged(this, getPosition());
                listener.onFirstFrame(this);
                break;
            default:// NOP
                break;
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameters) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    /**
     * 動画プレイヤー本体のイベント ///////////////////////////////
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                  float pixelWidthHeightRatio) {
        // Unused.
    }

    @Override
    public void onPlayerError(com.google.android.exoplayer2.ExoPlaybackException e) {
        // Errors after ERROR or RELEASED are ignored, so teardown runs at most once.
        switch (state) {
            case ERROR:
            case RELEASED:
                // NOP
                break;
            default:
                LOG.debug(clip.getPath() + " onPlayerError");
                LOG.debug(e.getMessage(), e);
                // The flag tells the listener whether the failure came during surface setup.
                listener.onError(this, PlayerState.SURFACE_PREPARING.equals(state));
                setState(PlayerState.ERROR);
                release();
                resetListener();
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Read once before branching; it is -1 outside the transport states.
        int screenPosition = getPosition();
        LOG.debug(clip.getPath() + " playWhenReady=" + playWhenReady + " playbackState=" + playbackState
                + " CurrentPosition=" + screenPosition);
        // The outer switch picks ExoPlayer's playback state and the inner one picks this player's
        // state. Ready and ended are where seeks started here complete.
        switch (playbackState) {
            case 2: // buffering
                switch (state) {
                    case PAUSE_SEEKING:
                    case PAUSE:
                        listener.onPositionChanged(this, screenPosition);
                        break;
                    default:
                        // nothing to do.
                        break;
                }
                break;
            case 3: // ready
                switch (state) {
                    case CREATED:
                        // First ready after prepare starts the initial seek; later ready events in
                        // PREPARED finish setup.
                        setState(PlayerState.PREPARED);
                        if (clipMode) {
                            seekToInPoint();
                        } else {
                            rewind();
                        }
                        break;
                    case PLAY_SEEKING:
                        if (pendingSeekPosition == -1) {
                            listener.onPositionChanged(this, screenPosition);
                            long in = clip.getInPointTimecode().getMillis();
                            long duration = clip.getDurationTimecode().getMillis();

                            // Inclusive at the out point, whereas play() treats the out point
                            // itself as outside. A landing outside the range seeks to the in point
                            // again and waits for the next ready event.
                            if (!clipMode || (in <= screenPosition
                                    && screenPosition <= in + duration)) {
                                listener.onSeekFinished(this);
                                player.setPlayWhenReady(true);
                                setState(PlayerState.PLAY);
                            } else {
                                player.seekTo(in);
                            }
                        } else {
                            seekInternal(pendingSeekPosition);
                        }
                        break;
                    case PAUSE_SEEKING:
                        LOG.debug(clip.getPath() + " pause onSeekComplete="
                                + player.getCurrentPosition());
                        if (pendingSeekPosition == -1) {
                            listener.onPositionChanged(this, screenPosition);
                            listener.onSeekFinished(this);
                            setState(PlayerState.PAUSE);
                        } else if (pendingSeekPosition != screenPosition) {
                            seekInternal(pendingSeekPosition);
                        } else {
                            listener.onSeekFinished(this);
                            setState(PlayerState.PAUSE);
                            pendingSeekPosition = -1;
                        }
                        break;
                    case PREPARED:
                        LOG.debug(clip.getPath() + " initial onSeekComplete="
                                + player.getCurrentPosition());
                        // No seek left in the queue, so setup is done: the player waits for a
                        // surface and notifies the listener.
                        if (pendingSeekPosition == -1) {
                            setState(PlayerState.WAIT);
                            listener.onPrepared(this);
                        } else {
                            seekInternal(pendingSeekPosition);
                        }
                        break;
                    case PAUSE:
                        listener.onPositionChanged(this, screenPosition);
                        break;
                    default:
                        // nothing to do.
                }
                break;
            case 4: // ended
                switch (state) {
                    // Reaching the media end while playing parks the player at the out point in
                    // clip mode or at the clip length otherwise. seekTo enters PAUSE_SEEKING on
                    // the way, and completion is then reported.
                    case PLAY:
                        if (clipMode) {
                            seekTo(clip.getInPointTimecode().getMillis()
                                    + clip.getDurationTimecode().getMillis());
                        } else {
                            seekTo(clip.getTimecode().getMillis());
                        }
                        listener.onCompletion(this);
                        break;
                    case PAUSE_SEEKING:
                    case PLAY_SEEKING:
                        listener.onPositionChanged(this, screenPosition);
                        LOG.debug(clip.getPath() + " pause onSeekComplete="
                                + player.getCurrentPosition());
                        // A play-seek ending at the media end drops to PAUSE and calls play(). If
                        // the position is at or past the out point, play() restarts from the in
                        // point or from 0.
                        if (pendingSeekPosition == -1) {
                            listener.onSeekFinished(this);
                            if (PlayerState.PAUSE_SEEKING.equals(state)) {
                                setState(PlayerState.PAUSE);
                            } else {
                                setState(PlayerState.PAUSE);
                                play();
                            }
                        } else {
                            seekInternal(pendingSeekPosition);
                        }
                        break;
                    case PAUSE:
                        listener.onPositionChanged(this, screenPosition);
                        break;
                    default:
                        // nothing to do.
                }

                break;
            default:
                // nothing to do.
                break;
        }
    }
}
