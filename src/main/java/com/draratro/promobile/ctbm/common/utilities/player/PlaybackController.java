/*
 * Stands in for a media player by tracking playback position from the wall clock instead of
 * decoding anything. While in PLAY, the current position is the stored position plus the time
 * elapsed since startTime, and pause folds that elapsed time back into position. The usual path is
 * prepare, which moves to WAIT, then attachSurface, which moves to PAUSE, and then play and pause
 * switching between PAUSE and PLAY. Seeks pass through PAUSE_SEEKING or PLAY_SEEKING and finish in
 * a SeekTask posted to the handler, and any seek requested meanwhile is stored as pendingSeek.
 * Completion is a delayed StartTask tagged with startTime, and a PlayLoop thread reports the
 * position every 30 ms while playing.
 */
package com.draratro.promobile.ctbm.common.utilities.player;

import android.content.Context;
import android.os.Handler;

import app.connector.model.Timecode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ui.video.RatioSurfaceView;

import java.util.HashMap;
import java.util.Map;

/**
 * クリップの再生位置をタイマで管理するプレイヤー制御クラス。
 */
public class PlaybackController implements PlayerControl {
    /**
     * Logger object.
     */
    private static final Logger log;

    static {
        log = LoggerFactory.getLogger(PlaybackController.class);
    }

    /**
     * 再生位置通知ループの間隔
     */
    private static final int PLAY_STABILIZE_TIME = 30;

    /**
     * 親のクリップ
     */
    private final Clip source;

    /**
     * 再生制御に対するリスナ
     */
    private PlayerListener listener;

    /**
     * 状態機械上の現状態
     */
    private PlayerState state;

    /**
     * 再生位置通知用スレッド
     */
    private final Thread loopThread;

    /**
     * 拡張属性
     */
    private final Map<String, Object> extras;

    /**
     * 再生開始時刻
     */
    private long startTime;

    /**
     * 現在の再生位置
     */
    private int position;

    /**
     * 保留中のシーク位置
     */
    private int pendingSeek;

    /**
     * クリップモードフラグ
     */
    private boolean autoPlay;

    /**
     * 再生位置通知ループの継続フラグ
     */
    private boolean running;

    /**
     * メッセージ
     */
    private String message;

    /*
     * 生成スレッドのルーパー上で通知を行う
     */
    private final Handler handler = new Handler();

    /**
     * コンストラクタ
     * @param context 呼び出し元のコンテキスト（存在すれば）
     * @param source 親のクリップ
     * @param listener 状態機械からの通知を受け取る呼び戻し
     */
    public PlaybackController(Context context, Clip source, PlayerListener listener) {
        this.state = PlayerState.CREATED;
        this.source = source;
        this.listener = listener;
        this.position = 0;
        // In PLAY this holds the position at startTime rather than the live position; getTimecode
        // adds the elapsed time.
        this.pendingSeek = -1; //位置は負の値を取り得ない
        this.extras = new HashMap<String, Object>();
        this.startTime = -1; //実際の時間を示すため負の値を取り得ない
        // The thread is created here but started only in prepare, so prepare may run at most once,
        // because Thread.start throws IllegalThreadStateException on a second call.
        this.loopThread = new PlayLoop();
        this.autoPlay = false;
        this.running = true;
        // Seeds the extras map, so getAttribute("Dialog Notified") returns false until it is
        // overwritten.
        setAttribute("Dialog Notified", false);
        this.message = null;
    }

    @Override
    public int getPosition() {
        // The live position in milliseconds, including elapsed play time, taken after the round
        // trip through the clip's getSubClip.
        return getTimecode().getMillis();
    }

    @Override
    public void onOutPointSet() {
        // Reaching the out point ends playback only in clip mode while playing; the completion
        // callback is posted to the handler rather than called directly.
        switch(state) {
        case PLAY:
            if(autoPlay) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompletion(PlaybackController.this);
                    }
                });
            }
            break;
        default:
            break;
        }
    }

    public String getMessage() {
        return message;
    }

    public boolean isSourceReady() {
        return source.isInterlaced();
    }

    @Override
    public void prepare() {
        loopThread.start();
        // Clip mode starts at the in point, for example 2000 when the in point is 2000 ms;
        // otherwise it starts at 0. The state goes straight to WAIT, and onPrepared is delivered
        // later on the handler.
        position = autoPlay ? source.getInPointTimecode().getMillis() : 0;
        setState(PlayerState.WAIT);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPrepared(PlaybackController.this);
            }});
    }

    @Override
    public boolean isPlayable() {
        boolean playable;
        // WAIT, PAUSE, PLAY and the two seeking states count as playable.
        switch(state) {
        case CREATED:
        case PREPARED:
        case ERROR:
        case RELEASED:
            playable = false;
            break;
        default:
            playable = true;
            break;
        }
        return playable;
    }

    @Override
    public void cancelPendingSeek() {
        // Only clears a queued seek target; the SeekTask already posted still runs and falls back
        // to its own target.
        switch (state) {
        case PLAY_SEEKING:
        case PAUSE_SEEKING:
            pendingSeek = -1; //位置は負の値を取り得ない
            break;
        default:
        }
    }

    public boolean isReady() {
        return source.isAvailable();
    }

    @Override
    public void waitForSurface() {
    }

    @Override
    public synchronized void play() {
        log.debug("Play.");
        // Only a paused player starts; calls made in any other state are ignored.
        switch(state) {
        case PAUSE:
            startTime = System.currentTimeMillis();
            int playDuration;
            if(autoPlay) {
                int inpoint = source.getInPointTimecode().getMillis();
                int duration = source.getDurationTimecode().getMillis();
                // Clip mode plays within [inpoint, inpoint+duration). For example, with inpoint
                // 1000 and duration 5000, a position of 6000 resets to 1000 and plays for 5000 ms,
                // while a position of 3000 plays for 5000-(3000-1000)=3000 ms.
                if(position < inpoint || inpoint + duration <= position) {
                    position = inpoint;
                }
                playDuration = duration - (position - inpoint);
            } else {
                int clipLength = source.getTimecode().getMillis();
                // Outside clip mode, a position at or past the clip end restarts from 0; with a
                // length of 10000 and a position of 4000, play lasts 6000 ms.
                if(clipLength <= position) {
                    position = 0;
                }
                playDuration = clipLength - position;
            }
            log.debug("PlayTime=" + playDuration + "msec");
            // The task carries this startTime, so a later pause or a new play makes it do nothing
            // when it fires.
            handler.postDelayed(new StartTask(startTime), playDuration);
            setState(PlayerState.PLAY);
            break;
        default:
            break;
        }
    }

    @Override
    public void setDuration(int frames) {
        source.setDuration(frames);
    }

    @Override
    public synchronized void pause() {
        log.debug("Pause.");
        switch(state) {
        case PLAY:
            // Folds the elapsed time in; for example, a position of 2000 after 1500 ms of play
            // becomes 3500.
            position = (int)(position + (System.currentTimeMillis() - startTime));
            startTime = -1; // 明示のための無効化
            setState(PlayerState.PAUSE);
            break;
        default:
            break;
        }
    }

    @Override
    public synchronized Timecode getTimecode() {
        int millis = position;
        switch(state) {
        case PLAY:
            // Same formula as pause, but the result is not stored, so repeated calls do not
            // accumulate.
            millis = (int)(position + (System.currentTimeMillis() - startTime));
            break;
        default:
            break;
        }
        return source.getSubClip(millis);
    }

    @Override
    public void setInPoint(int frames) {
        source.setInPoint(frames);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public boolean isStarted() {
        return (PlayerState.PLAY.equals(state) || PlayerState.PAUSE.equals(state)
                || PlayerState.PLAY_SEEKING.equals(state) || PlayerState.PAUSE_SEEKING.equals(state));
    }

    /**
     * 状態機械の状態を遷移する
     * @param state 次の状態
     */
    private void setState(PlayerState state) {
        log.debug(source.getPath() + " " + this.state + "->" + state);
        this.state = state;
    }

    @Override
    public void seekToInPoint() {
        // Runs on the handler. From PREPARED it finishes preparation at the in point and moves to
        // WAIT; from the paused, playing or seeking states it becomes an ordinary seekTo.
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch(state) {
                case PREPARED:
                    position = source.getInPointTimecode().getMillis();
                    setState(PlayerState.WAIT);
                    listener.onPrepared(PlaybackController.this);
                    break;
                case PAUSE:
                case PAUSE_SEEKING:
                case PLAY:
                case PLAY_SEEKING:
                    seekTo(source.getInPointTimecode().getMillis());
                    break;
                default:
                    break;
                }
            }});
    }

    @Override
    public void setClipMode(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void seekTo(final int msec) {
        // From PLAY the player pauses first, which fixes the elapsed position and clears startTime
        // so the pending StartTask is ignored. While a seek is already running, only the latest
        // target is kept, and other states ignore the request.
        switch(state) {
        case PAUSE:
            setState(PlayerState.PAUSE_SEEKING);
            handler.post(new SeekTask(msec));
            break;
        case PLAY:
            pause();
            setState(PlayerState.PLAY_SEEKING);
            handler.post(new SeekTask(msec));
            break;
        case PAUSE_SEEKING:
        case PLAY_SEEKING:
            pendingSeek = msec;
            break;
        default:
            break;
        }
    }

    @Override
    public Timecode getTimecodeAt(int millis) {
        return source.getSubClip(millis);
    }

    @Override
    public void seekRelative(int frameOffset) {
        // Works in frames and is clamped to the range 0 through the clip's total frames; for
        // example, frame 10 with an offset of -25 seeks to frame 0. The Timecode from getTimecode
        // is changed in place and then converted back to milliseconds.
        Timecode now = getTimecode();
        int targetFrame = now.getFrames() + frameOffset;
        if(targetFrame < 0) {
            targetFrame = 0;
        }
        // クリップ末より後は指せない
        now.setFrames((source.getTimecode().getFrames() < targetFrame) ?
                source.getTimecode().getFrames() : targetFrame);
        seekTo(now.getMillis());
    }

    @Override
    public void attachSurface(RatioSurfaceView surface) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only WAIT moves on, to PAUSE; the initial position is reported before
                // onFirstFrame.
                switch(state) {
                case WAIT:
                    setState(PlayerState.PAUSE);
                    listener.onPositionChanged(PlaybackController.this, getPosition());
                    listener.onFirstFrame(PlaybackController.this);
                    break;
                default:
                    break;
                }
            }});
    }

    @Override
    public void release() {
        try {
            // A second release does nothing; the interrupt wakes PlayLoop from its sleep so that
            // the thread ends.
            switch(state) {
            case RELEASED:
                break;
            default:
                setState(PlayerState.RELEASED);
                running = false;
                loopThread.interrupt();
                break;
            }
        } catch (Exception e) {
            log.debug(e.getMessage(), e);
        }
    }

    @Override
    public void setAttribute(String key, Object value) {
        extras.put(key, value);
    }

    @Override
    public Object getAttribute(String key) {
        return extras.get(key);
    }

    /**
     * 再生中の再生位置通知用のループ
     */
    private class PlayLoop extends Thread {
        @Override
        public void run() {
            try {
                while(running) {
                    switch(state) {
                    case PLAY:
                        // Runs on the loop thread, not on the handler's looper, unlike the other
                        // listener callbacks in this class.
                        listener.onPositionChanged(PlaybackController.this, getPosition());
                        break;
                    default:
                        break;
                    }
                    Thread.sleep(PLAY_STABILIZE_TIME);
                }
            } catch (InterruptedException ie) {
                // This is the normal exit after release interrupts the sleep.
                log.debug(ie.getMessage(), ie);
            }
        }
    }

    /**
     * 再生終了時に使うエントリ
     */
    private class StartTask implements Runnable {
        /** タイマ中の状態機械の開始時刻待避用 */
        private final long startToken;

        /**
         * 開始時刻入手時
         * @param token 取得した開始時刻
         */
        StartTask(long token) {
            this.startToken = token;
        }

        @Override
        public void run() {
            switch(state) {
            case PLAY:
                // For example, play at t=100, pause, then play again at t=500: the first task
                // holds 100, which no longer matches 500, so only the second task reports
                // completion.
                if (startToken == startTime) {
                    log.debug("PlayStartTime=" + startTime + " MyStartTime=" + startToken + " Status=" + state);
                    listener.onCompletion(PlaybackController.this);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * シーク指示時に使うエントリ
     */
    private class SeekTask implements Runnable {
        private int seekTarget;

        /**
         * 位置取得時
         * @param position 取得したシーク位置
         */
        SeekTask(int position) {
            this.seekTarget = position;
        }

        @Override
        public void run() {
            switch(state) {
            case PAUSE_SEEKING:
                // 保留中のシークがあればそれを使う
                position = (pendingSeek >= 0) ? pendingSeek : seekTarget;
                pendingSeek = -1; //位置は負の値を取り得ない
                listener.onPositionChanged(PlaybackController.this, getPosition());
                listener.onSeekFinished(PlaybackController.this);
                // The state returns to PAUSE only after the listener is told the seek has
                // finished.
                setState(PlayerState.PAUSE);
                break;
            case PLAY_SEEKING:
                // 保留中のシークがあればそれを使う
                position = (pendingSeek >= 0) ? pendingSeek : seekTarget;
                pendingSeek = -1;
                listener.onPositionChanged(PlaybackController.this, getPosition());
                listener.onSeekFinished(PlaybackController.this);
                // Setting PAUSE first lets play take its PAUSE branch and restart the timer and
                // completion task from the new position.
                setState(PlayerState.PAUSE);
                play();
                break;
            default:
                break;
            }
        }
    }
}
