/*
 * Plays a single clip on a surface view with a play/pause button, a loading icon and a seek bar,
 * and rebuilds itself a limited number of times after reconnectable playback errors. attachPlayer
 * or attachPlayerWithRetries inflates the player layout into a host FrameLayout and hands it the
 * clip, which creates and prepares a VideoPlayer; they also wire the button and the seek bar to
 * this view. Surface creation and player preparation arrive asynchronously and in either order. A
 * small state machine attaches the surface once both have happened, moves to STABLE on the first
 * frame and starts playback, and play and pause act only in STABLE. Destroying the surface
 * releases the player and swaps in empty callbacks.
 */
package com.draratro.promobile.ctbm.common.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.connector.model.Timecode;
import app.clip.Clip;

import com.draratro.promobile.ctbm.common.utilities.player.PlayerControl;
import com.draratro.promobile.ctbm.common.utilities.player.PlayerListener;
import com.draratro.promobile.ctbm.common.utilities.player.VideoPlayer;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ui.video.RatioSurfaceView;

public class SimplePlayer extends RatioSurfaceView
        implements
            PlayerListener,
            View.OnClickListener,
            View.OnTouchListener,
            PlayerSeekBar.SeekBarListener {

    // ロガー
    private static final Logger LOG = LoggerFactory.getLogger(SimplePlayer.class);

    /**
     * 再生コントロールを行うインタフェース
     */
    public interface PlayerCallbacks {
        /**
         * 位置情報を更新する。
         */
        void updatePosition(Timecode timecode);

        /** ローディング表示を消す。 */
        void hideLoading();

        /**
         * 再生状態に応じて再生ボタンのイメージを変更する。
         */
        void setPlaybackIcon(boolean playing);
    }

    /**
     * 再接続の判定結果を受けるインタフェース
     */
    public interface ReconnectListener {
        /** 再接続するかの結果を受けるコールバック */
        void onReconnectDecided(boolean reconnect);
    }

    // 状態管理フラグ
    private enum PlaybackStatus {
        /** オブジェクト生成時点 */
        CREATED,
        /** prepare()完了 */
        PLAYER_PREPARED,
        /** Surface生成完了 */
        SURFACE_CREATED,
        /** Surfaceのセッティング中 */
        SURFACE_SETTING,
        /** 安定 */
        STABLE,
        /** 完全に終了状態 */
        RELEASED
    }

    /**
     * Placeholder callbacks used before setPlayerCallbacks is called and again after release, so
     * the event handlers never test for null.
     */
    private static final PlayerCallbacks EMPTY_CALLBACKS = new PlayerCallbacks() {
        @Override
        public void updatePosition(Timecode timecode) {
            // Do nothing.
        }

        @Override
        public void hideLoading() {
            // Do nothing.
        }

        @Override
        public void setPlaybackIcon(boolean playing) {
            // Do nothing.
        }
    };

    /**
     * Plays the same placeholder role for reconnect decisions: installed at construction and again
     * on release.
     */
    private static final ReconnectListener EMPTY_RECONNECT_LISTENER = new ReconnectListener() {
        @Override
        public void onReconnectDecided(boolean reconnect) {
            // Do nothing.
        }
    };

    // 状態
    private PlaybackStatus status;
    /**
     * Null until setClipInfo builds a VideoPlayer for an available clip. setClipInfo does nothing
     * while this is set, so each SimplePlayer plays at most one clip.
     */
    private PlayerControl mediaPlayer;
    /**
     * True from construction, so the first frame starts playback automatically. play and pause
     * record the user's choice here, and togglePlayback reads it to decide which way to switch.
     */
    private boolean playRequested;
    private PlayerCallbacks callbacks;
    private ReconnectListener reconnectListener;
    private FrameLayout baseLayout;

    private Clip clipInfo;
    /**
     * Remaining rebuilds allowed after reconnectable errors; each rebuilt player inherits the
     * decremented count.
     */
    private int playerRetryCounter;

    public SimplePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
        mediaPlayer = null;
        clipInfo = null;
        // 4 is the same value attachPlayer passes; attachPlayerWithRetries overwrites it right
        // after construction.
        playerRetryCounter = 4;
    }

    /**
     * 状態管理の変数を初期化する
     */
    private void initState() {
        status = PlaybackStatus.CREATED;
        playRequested = true;
        // Because the callback is registered this early, surfaceCreated can arrive before or after
        // onPrepared, and both handlers check status to cope with either order.
        getHolder().addCallback(surfaceCallback);
        callbacks = EMPTY_CALLBACKS;
        reconnectListener = EMPTY_RECONNECT_LISTENER;
        // Touches on the surface go to onTouch, which consumes them.
        setOnTouchListener(this);
    }

    /**
     * リソースの解放
     */
    private void release() {
        // The callbacks are swapped for the empty ones before the player is released, so later
        // player events no longer update the loading icon, the play button or the seek bar.
        callbacks = EMPTY_CALLBACKS;
        reconnectListener = EMPTY_RECONNECT_LISTENER;

        setStatus(PlaybackStatus.RELEASED);
        mediaPlayer.release();
    }

    private void setStatus(PlaybackStatus status) {
        LOG.info("Simple Player Status " + this.status + " -> " + status);
        this.status = status;
    }

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // If this is the first of the two prerequisites, it is only recorded. If the player
            // was already prepared, the surface is attached now and the view waits for the first
            // frame. In any other state a new surface is ignored.
            switch (status) {
                case CREATED:
                    // mPlayerはまだ準備できていないので何もしない。
                    setStatus(PlaybackStatus.SURFACE_CREATED);
                    break;

                case PLAYER_PREPARED:
                    // mPlayerの準備ができた後にAttachする。
                    setStatus(PlaybackStatus.SURFACE_SETTING);
                    mediaPlayer.attachSurface(SimplePlayer.this);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Losing the surface ends this player for good: status becomes RELEASED, a state no
            // handler moves on from, so playing again needs a new SimplePlayer.
            release();
        }
    };

    public void play() {
        // Ignored in every state but STABLE, so a play request before the first frame has no
        // effect beyond the initial autoplay.
        switch (status) {
            case STABLE:
                playRequested = true;
                callbacks.setPlaybackIcon(true);
                mediaPlayer.play();
                break;

            default:
                // Do nothing.
                break;
        }
    }

    public void pause() {
        switch (status) {
            case STABLE:
                playRequested = false;
                callbacks.setPlaybackIcon(false);
                mediaPlayer.pause();
                break;

            default:
                // Do nothing.
                break;
        }
    }

    public void togglePlayback() {
        // Before STABLE, playRequested is still true, so a toggle calls pause(), which does
        // nothing in that state. From STABLE on, the toggle alternates between pause and play.
        if (playRequested) {
            pause();
        } else {
            play();
        }
    }

    public int getPlayerRetryCounter() {
        return playerRetryCounter;
    }

    @Override
    public void onClick(View v) {
        // Only the play button is handled; attachPlayerWithRetries registers this view as that
        // button's click listener.
        if (v.getId() == R.id.simpleplayer_controller_play) {
            togglePlayback();
        }
    }

    public void setBaseLayout(FrameLayout baseLayout) {
        this.baseLayout = baseLayout;
    }

    public void setClipInfo(Clip clipInfo) {
        // Only the first call with an available clip creates a player; later calls are ignored
        // once a player exists.
        if (mediaPlayer == null) {
            this.clipInfo = clipInfo;

            // Total length of the clip in frames, computed from its fps and duration.
            int count = new Timecode(clipInfo.getFps(), clipInfo.getDuration()).getFrames();
            // Describes the clip for VideoPlayer: the resolved URI, the clip's credentials, its
            // fps, a range start of 0 with the frame count, the millisecond value of a Timecode
            // built from the duration minus one, and whether a proxy exists. getDuration() must be
            // a decimal integer string here, or parseInt throws.
            com.draratro.promobile.ctbm.common.utilities.player.Clip info = new com.draratro.promobile.ctbm.common.utilities.player.Clip(
                    clipInfo.getClipUriResolved(
                            false,
                            true),
                    true,
                    clipInfo.getUserName(),
                    clipInfo.getPassword(),
                    "",
                    "00000000",
                    clipInfo.getFps(),
                    0, count,
                    count,
                    new Timecode(
                            Integer.parseInt(clipInfo.getDuration()) - 1, "00000000",
                            clipInfo.getFps())
                            .getMillis(),
                    clipInfo.hasProxy());
            // If the clip is not available, no player is created and mediaPlayer stays null, so a
            // later call may try again.
            if (info.isAvailable()) {
                mediaPlayer = new VideoPlayer(getContext(), info, this);
                // prepare() leads to onPrepared. This can happen before the view is attached,
                // which is why status starts in CREATED and then waits for the surface.
                mediaPlayer.prepare();
            }
        }

    }

    public void setPlayerRetryCounter(int counter) {
        this.playerRetryCounter = counter;
    }

    /**
     * Null is ignored, so the current callbacks (possibly the empty ones) are kept.
     */
    public void setPlayerCallbacks(PlayerCallbacks callbacks) {
        if (callbacks != null) {
            this.callbacks = callbacks;
        }
    }

    public void setReconnectCallback(ReconnectListener reconnectListener) {
        if (reconnectListener != null) {
            this.reconnectListener = reconnectListener;
        }
    }

    /**
     * 既定のリトライ回数でプレイヤーを配置する。
     */
    public static final void attachPlayer(
            FrameLayout baseLayout,
            Clip clipInfo,
            ReconnectListener reconnectListener) {
        // 4 is the default retry budget, the same value the constructor starts with.
        attachPlayerWithRetries(
                baseLayout,
                clipInfo,
                reconnectListener,
                4);
    }

    public static final void attachPlayerWithRetries(
            FrameLayout baseLayout,
            Clip clipInfo,
            ReconnectListener reconnectListener,
            int retries) {

        Context context = baseLayout.getContext();

        // 既存のビューを外し、Layoutを作成する
        baseLayout.removeAllViews();
        // The previous layout is removed just above. On a retry this detaches the failed
        // SimplePlayer, whose surface is destroyed, and that releases its player. The new layout
        // is inflated without a parent and sized by the FrameLayout params added below.
        LinearLayout simpleplayer_layout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.layout_simpleplayer,
                null);

        // 各種ビューコントロール取得
        SimplePlayer simpleplayerFragment =
                (SimplePlayer) simpleplayer_layout.findViewById(R.id.simpleplayer);
        simpleplayerFragment.setBaseLayout(baseLayout);
        simpleplayerFragment.setClipInfo(clipInfo);
        // Overrides the constructor's default of 4 with the caller's budget.
        simpleplayerFragment.setPlayerRetryCounter(retries);

        ImageButton playButton =
                (ImageButton) simpleplayer_layout.findViewById(R.id.simpleplayer_controller_play);
        // Clicks reach onClick, which toggles playback.
        playButton.setOnClickListener(simpleplayerFragment);

        ImageView loadingIcon =
                (ImageView) simpleplayer_layout.findViewById(R.id.simpleplayer_loading);

        PlayerSeekBar playerSeekBar = (PlayerSeekBar) simpleplayer_layout.findViewById(
                R.id.simpleplayer_controller_seekbar);
        playerSeekBar.setClipInfo(clipInfo);
        playerSeekBar.setInOutImageDisplay(false); // In/Out点は表示しない。
        // Touches on the seek bar drive onSeekStart and onSeekPosition.
        playerSeekBar.setListener(simpleplayerFragment);

        FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER;

        baseLayout.addView(simpleplayer_layout, linearLayoutParams);

        simpleplayerFragment.setReconnectCallback(reconnectListener);
        // Callbacks are installed last, after the layout is in the host; until then the view uses
        // the empty ones.
        simpleplayerFragment.setPlayerCallbacks(
                new ControlsCallbacks(loadingIcon, playButton, playerSeekBar));
    }

    @Override
    public void onPrepared(PlayerControl player) {
        // Mirrors surfaceCreated. If the surface came first, the surface is attached now;
        // otherwise readiness is recorded and surfaceCreated does the attaching later.
        switch (status) {
            case CREATED:
                setStatus(PlaybackStatus.PLAYER_PREPARED);
                break;

            case SURFACE_CREATED:
                setStatus(PlaybackStatus.SURFACE_SETTING);
                mediaPlayer.attachSurface(this);
                break;

            default:
                // Do nothing.
        }
    }

    @Override
    public void onFirstFrame(PlayerControl player) {
        switch (status) {
            case SURFACE_SETTING:
                // Reaching STABLE enables play and pause. Since playRequested is still true from
                // construction, playback starts here without a tap.
                setStatus(PlaybackStatus.STABLE);

                callbacks.hideLoading();
                if (playRequested) {
                    mediaPlayer.play();
                }
                break;

            default:
                // Do nothing.
                break;
        }
    }

    @Override
    public void onPositionChanged(PlayerControl player, int position) {
        // Converts the player's position into a timecode for the seek bar. This runs in any state;
        // after release it reaches only the empty callbacks.
        Timecode timecode = player.getTimecodeAt(position);

        this.callbacks.updatePosition(timecode);
    }

    @Override
    public void onReleased() {
        // Do nothing.
    }

    /**
     * 再生ボタンのアイコンを再生の状態に変更し、一時停止する。
     *
     * @param player イベントを発行したプレイヤーコントロールクラス
     */
    @Override
    public void onCompletion(PlayerControl player) {
        // At the end of the clip this behaves like pause(): the icon goes back to play and
        // playRequested becomes false, so the next toggle plays again.
        switch (status) {
            case STABLE:
                playRequested = false;
                callbacks.setPlaybackIcon(false);
                mediaPlayer.pause();
                break;

            default:
                // Do nothing.
                break;
        }
    }

    @Override
    public void onError(PlayerControl player, boolean reconnect) {
        LOG.debug("SimplePlayer Error.\u3000Reconnect=" + reconnect);

        // 再接続指示があり、リトライ回数が残っていればプレイヤーを作り直す。
        if (reconnect
                && playerRetryCounter > 0) {
            playerRetryCounter--;

            // Without a host layout the retry is still spent, but nothing is rebuilt and the
            // listener is not told.
            if (baseLayout != null) {
                attachPlayerWithRetries(
                        baseLayout,
                        clipInfo,
                        reconnectListener,
                        playerRetryCounter);
            }
            return;
        }

        // The listener gets true only when the retry budget is used up and the clip is interlaced.
        // A non-reconnectable error with retries left always reports false.
        boolean finalReconnectFlag = playerRetryCounter <= 0
                && clipInfo.isInterlaced();
        reconnectListener.onReconnectDecided(finalReconnectFlag);
    }

    /**
     * シークバーを触った際に、触れた場所の値をTimecode型に変換してプレイヤーにわたす。
     *
     * @param frames シーク先のフレーム位置
     */
    @Override
    public void onSeekPosition(int frames) {
        // Builds a timecode at the clip's fps, overwrites its frame position with the seek target,
        // and converts that to milliseconds for seekTo.
        Timecode currentTimecode =
                new Timecode(this.clipInfo.getFps(), this.clipInfo.getDuration());
        currentTimecode.setFrames(frames);
        this.mediaPlayer.seekTo(currentTimecode.getMillis());
    }

    @Override
    public void onSeekStart() {
        // Pausing also clears playRequested, and onSeekFinished does not resume, so playback stays
        // paused after a seek until the user taps play.
        pause();
    }

    @Override
    public void onSeekFinished(PlayerControl player) {
    }

    /**
     * Maps player events onto the inflated controls: it hides the loading icon (INVISIBLE, so it
     * keeps its space in the layout), swaps the play/pause icon and moves the seek bar to a frame
     * position.
     */
    private static class ControlsCallbacks implements PlayerCallbacks {
        private final ImageView loadingView;
        private final ImageButton playButton;
        private final PlayerSeekBar seekBar;

        ControlsCallbacks(
                ImageView loadingView,
                ImageButton playButton,
                PlayerSeekBar seekBar) {

            this.loadingView = loadingView;
            this.playButton = playButton;
            this.seekBar = seekBar;
        }

        @Override
        public void hideLoading() {
            loadingView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void setPlaybackIcon(boolean playing) {
            playButton.setImageResource(playing
                    ? R.drawable.ic_icon_playback_pause
                    : R.drawable.ic_icon_playback_play);
        }

        @Override
        public void updatePosition(Timecode timecode) {
            seekBar.setCurrentPosition(timecode.getFrames());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the surface, so touches on the video do not fall
        // through to the parent layout.
        return true;
    }

}
