/*
 * Runs a clip player screen, keeping a surface player, the seek bar and the timecode labels in
 * step with a ClipListModel. Player progress callbacks post SeekPositionRunnable to the UI thread,
 * which writes the model position, moves the seek bar and labels, and drives the hold-to-seek loop
 * in SeekRepeatTouchListener. Buttons turn the current seek bar frame into in/out ranges or shot
 * marks on the model, then push the range back to the seek bar and player. Errors while the
 * surface prepares rebuild the view and player a limited number of times before reporting failure.
 * loadContent attaches the seek bar listener, and onDestroy or releasePlayer tear the player down.
 */
package com.draratro.promobile.ctbm.player.ui.controllers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.clip.list.ClipListModel;
import app.clip.list.ClipListBase;
import app.connector.model.ClipInfo;
import app.connector.model.MetadataItemFactory;
import app.connector.model.NrtMetadata;
import app.connector.model.Timecode;
import app.util.BoundsUtil;
import app.video.player.SurfacePlayerController;
import ui.video.RatioSurfaceView;

import com.draratro.promobile.ctbm.common.ui.parts.PlayerSeekBar;
import com.draratro.promobile.ctbm.common.ui.parts.ShotMarkButtons;
import com.draratro.promobile.ctbm.common.ui.parts.ToastView;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;

/**
 * Subclasses supply only isFullScreen, which picks the layout and decides whether taps toggle the
 * controls. The instance is registered as the shot mark buttons' listener in the constructor.
 */
public abstract class PlayerContentScreenUiController implements ShotMarkButtons.ShotMarkListener {

    private static final Logger logger = LoggerFactory.getLogger(PlayerContentScreenUiController.class);

    @BindView(R.id.player_screen)
    ConstraintLayout mScreen;

    @BindView(R.id.player_fits)
    ConstraintLayout mFitsLayout;

    @BindView(R.id.id_player_seekbar)
    PlayerSeekBar mSeekBarView;
    @BindView(R.id.player_small_screen)
    ImageButton mSmallScreen;
    @BindView(R.id.player_screen_layout)
    ConstraintLayout mScreenViewLayout;
    @BindView(R.id.player_essencemark_buttons)
    ShotMarkButtons mShotMarkButtons;
    @BindView(R.id.player_controller_play)
    ImageButton mPlayButton;
    @BindView(R.id.player_timecode_full_screen)
    TextView mTimeCodeFullScreen;
    @BindView(R.id.player_timecode)
    TextView mTimeCode;
    @BindView(R.id.id_player_toast_view)
    ToastView mToastView;
    @BindView(R.id.id_player_left_controller)
    View mLeftController;
    @BindView(R.id.id_player_right_controller)
    View mRightController;
    private final ClipListModel playbackController;
    private final Context context;
    private final ScreenListener screenListener;
    /**
     * Never null: it holds ClipListBase.empty() whenever no real player exists, so calls on it
     * need no null checks.
     */
    private ClipListBase player;
    private RatioSurfaceView playerView;
    private SeekRepeatTouchListener touchListener;
    /**
     * Shared by the touch listener, which sets PREV or NEXT while a button is held, and by
     * onPlaybackChanged, which updates the play icon only in IDLE.
     */
    private ButtonState buttonState;
    /**
     * Retry budget for onError; because the test is >= 0 before the decrement, a start value of 4
     * passes at 4, 3, 2, 1 and 0, so five rebuilds run before the final error branch.
     */
    private int pendingCount;
    private SurfacePlayerController.PlayerCallback playerListener = new SurfacePlayerController.PlayerCallback() {
        @Override
        public void onProgress(int currentPosition) {
            // View.post runs the runnable on the UI thread, where the seek bar, labels and model
            // position are updated.
            mSeekBarView.post(new SeekPositionRunnable(currentPosition));
        }

        @Override
        public void onPlaybackChanged(boolean isPlaying) {
            // While prev or next is held the player is paused and seeked repeatedly, and the icon
            // is not changed during that time.
            if (buttonState.equals(ButtonState.IDLE)) {
                logger.debug("onPlayingStateChanged=" + isPlaying);
                if (isPlaying) {
                    mPlayButton.setImageResource(R.drawable.ic_icon_playback_pause);
                } else {
                    mPlayButton.setImageResource(R.drawable.ic_icon_playback_play);
                }
            }
        }

        @Override
        public void onError(String errorMsg, boolean surfacePreparing, String videoPath, String audioPath, String ltcPath) {
            // Errors that did not happen while the surface was preparing never retry.
            if (!surfacePreparing) {
                playbackController.notifyError(errorMsg);
                screenListener.onStop();
            } else if (pendingCount >= 0) {
                // Retry with a freshly built player view while retries remain
                pendingCount--;
                // The rebuilt player needs the media again, so the paths reported with the error
                // are reloaded into it.
                rebuildPlayerView();
                player.setMediaInfo(videoPath, audioPath, ltcPath);
                // Null bounds reset the range to the model's in point and out point.
                updateMarkRange(null, null);
            } else {
                // Once the budget is spent, interlaced material gets a dedicated message instead
                // of the player's own one.
                if (!playbackController.getMaterial().isInterlaced()) {
                    playbackController.notifyError(errorMsg);
                } else {
                    playbackController.notifyError(context.getString(R.string.error_unable_to_play_interlace));
                }
                screenListener.onStop();
            }
        }
    };
    /**
     * Attached only in loadContent, so dragging does nothing until content is loaded.
     */
    private PlayerSeekBar.SeekBarListener seekBarListener = new PlayerSeekBar.SeekBarListener() {
        @Override
        public void onSeekStart() {
            player.pause();
        }

        @Override
        public void onSeekPosition(int frame) {
            if (!playbackController.isCancelled()) {
                // The dragged frame is converted to milliseconds through the clip's LTC table
                // before seeking.
                Timecode timecode = new Timecode(frame, playbackController.getPlayer().getLtcTable());
                player.seekTo(timecode.getMillis());
            }
        }
    };
    /**
     * Installed on a player just before release, so any callback it still makes, such as onError
     * starting another rebuild, lands on these empty methods.
     */
    private final SurfacePlayerController.PlayerCallback emptyPlayerListener = new SurfacePlayerController.PlayerCallback() {
        @Override
        public void onProgress(int currentPosition) {

        }

        @Override
        public void onError(String errorMsg, boolean surfacePreparing, String videoPath, String audioPath, String ltcPath) {

        }

        @Override
        public void onPlaybackChanged(boolean isPlaying) {

        }
    };

    @SuppressLint("UseSparseArrays")
    PlayerContentScreenUiController(Activity activity, ClipListModel playbackController, ScreenListener screenListener, View view) {
        // Binding must come first; every @BindView field used below is null until then.
        ButterKnife.bind(this, view);

        this.context = activity;
        this.playbackController = playbackController;
        this.screenListener = screenListener;

        // The seek bar starts with no clip info; restorePlayback supplies the real metadata later.
        mSeekBarView.setClipInfo((NrtMetadata) null);

        // One listener serves both prev and next so they share one button state and one repeat
        // loop; new Handler() binds to the constructing thread's Looper.
        touchListener = new SeekRepeatTouchListener(new Handler());
        activity.findViewById(R.id.player_controller_prev).setOnTouchListener(touchListener);
        activity.findViewById(R.id.player_controller_next).setOnTouchListener(touchListener);

        playerView = null;
        // Starting from null and an empty player lets the first rebuildPlayerView skip view
        // removal and release only the placeholder.
        player = ClipListBase.empty();

        rebuildPlayerView();
        buttonState = ButtonState.IDLE;
        mTimeCode.setText(Timecode.defaultTimecode());
        mTimeCodeFullScreen.setText(Timecode.defaultTimecode());
        mShotMarkButtons.setListener(this);
        // Number of player rebuilds allowed after source errors
        pendingCount = 4;
    }

    /**
     * Tears down the current surface view and player, then builds a new pair. The view is inserted
     * at index 0 so it is drawn beneath the other children, and is centered by constraining all
     * four edges to the parent. It gets a generated id because ConstraintLayout resolves
     * constraints by view id.
     */
    private void rebuildPlayerView() {
        if (playerView != null) {
            mScreen.removeView(playerView);
        }
        releasePlayerView();

        playerView = new RatioSurfaceView(mScreen.getContext());
        playerView.setId(View.generateViewId());
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        mScreen.addView(playerView, 0, layoutParams);
        // The new player is bound to the new surface and immediately given the shared callback, so
        // its progress and errors reach this controller.
        player = new SurfacePlayerController(mScreen.getContext(), playbackController, playerView);
        player.setCallback(playerListener);
    }

    /**
     * Picks one of three control layouts: full screen, windowed with an upload pending (controls
     * shown only while the model is selectable), and plain windowed. In every case the right
     * controller needs the model busy and connected.
     */
    private void updateControllerLayout() {
        logger.debug("PlayerContentScreenUiController isPartialUpload=" + playbackController.isBusy());
        if (isFullScreen()) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(mFitsLayout);

            // Full screen: the seek bar spans the parent width and sits above the left controller,
            // with its top constraint dropped.
            constraintSet.connect(mSeekBarView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            constraintSet.connect(mSeekBarView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            constraintSet.clear(mSeekBarView.getId(), ConstraintSet.TOP);
            constraintSet.connect(mSeekBarView.getId(), ConstraintSet.BOTTOM, mLeftController.getId(), ConstraintSet.TOP);
            constraintSet.applyTo(mFitsLayout);

            setViewVisible(mSeekBarView, playbackController.isSelectable());
            setViewVisible(mLeftController, true);
            setViewVisible(mRightController, playbackController.isBusy() && playbackController.getConnection().isConnected());
            setViewVisible(mSmallScreen, false);
            setViewVisible(mShotMarkButtons, playbackController.isLiveLoggingEnabled());
            setViewVisible(mTimeCode, true);
            setViewVisible(mTimeCodeFullScreen, false);
        } else {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(mFitsLayout);

            // Windowed: the seek bar sits between the left and right controllers, aligned to the
            // left controller's top.
            constraintSet.connect(mSeekBarView.getId(), ConstraintSet.START, mLeftController.getId(), ConstraintSet.END);
            constraintSet.connect(mSeekBarView.getId(), ConstraintSet.END, mRightController.getId(), ConstraintSet.START);
            constraintSet.connect(mSeekBarView.getId(), ConstraintSet.TOP, mLeftController.getId(), ConstraintSet.TOP);
            constraintSet.connect(mSeekBarView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            constraintSet.applyTo(mFitsLayout);

            if (playbackController.isUploadPending()) {
                setViewVisible(mSeekBarView, playbackController.isSelectable());
                setViewVisible(mLeftController, playbackController.isSelectable());
                setViewVisible(mRightController, playbackController.isSelectable() && playbackController.isBusy() && playbackController.getConnection().isConnected());
                setViewVisible(mSmallScreen, playbackController.isSelectable());
                setViewVisible(mShotMarkButtons, false);
                setViewVisible(mTimeCode, false);
                setViewVisible(mTimeCodeFullScreen, true);
            } else {
                setViewVisible(mSeekBarView, true);
                setViewVisible(mLeftController, true);
                setViewVisible(mRightController, playbackController.isBusy() && playbackController.getConnection().isConnected());
                setViewVisible(mSmallScreen, false);
                setViewVisible(mShotMarkButtons, playbackController.isLiveLoggingEnabled());
                setViewVisible(mTimeCode, true);
                setViewVisible(mTimeCodeFullScreen, false);
            }
        }
    }

    @Override
    public void onLayoutTapped() {
        // Only in full screen or while an upload is pending does tapping flip selectable, which
        // shows or hides the controls in updateControllerLayout.
        if (isFullScreen() || playbackController.isUploadPending()) {
            playbackController.setSelectable(!playbackController.isSelectable());
            updateControllerLayout();
        }
    }

    @OnClick(R.id.player_controller_in)
    public void onClickIn(View view) {
        if (playbackController.isCancelled()) {
            logger.info("isForceStop");
            return;
        }

        int currentPosition = mSeekBarView.getCurrentPosition();
        // Bounds come from the model's out point, the low frame rate flag and the current frame.
        Pair<Integer, Integer> bounds = BoundsUtil.getEvenBounds(playbackController.getOutPoint().getFrames(), playbackController.getMaterial().isLowFrameRate(), currentPosition);
        logger.debug("index= in=" + bounds.first + " out=" + bounds.second + " currentPosition=" + currentPosition);
        // Applied only when 0 <= in < out < clip frames; for a 100-frame clip, bounds of 10 and 99
        // pass, while 10 and 100 are rejected.
        if (bounds.first >= 0 && bounds.first < bounds.second && bounds.second < playbackController.getPlayer().getDurationFrames()) {
            playbackController.setRange(bounds.first, bounds.second);
            // After setRange, the seek bar and player take the model's in point as start and
            // getDuration() as length, not the bounds directly.
            int duration = playbackController.getDuration().getFrames();

            screenListener.onRangeChanged();
            mSeekBarView.setInOutPoints(playbackController.getInPoint().getFrames(), duration);
            player.setPlaybackRange(playbackController.getInPoint().getFrames(), duration);
        }
    }

    @OnClick(R.id.player_controller_out)
    public void onClickOut(View view) {
        if (playbackController.isCancelled()) {
            logger.info("isForceStop");
            return;
        }

        int currentPosition = mSeekBarView.getCurrentPosition();
        // Unlike the in button, the search starts from the model's current in point.
        Pair<Integer, Integer> bounds = BoundsUtil.getOddBounds(playbackController.getInPoint().getFrames(), playbackController.getMaterial().isLowFrameRate(), currentPosition);
        logger.debug("index= in=" + bounds.first + " out=" + bounds.second + " currentPosition=" + currentPosition);
        if (bounds.first >= 0 && bounds.first < bounds.second && bounds.second < playbackController.getPlayer().getDurationFrames()) {
            playbackController.setRange(bounds.first, bounds.second);
            int withPadding = playbackController.getDuration().getFrames();

            screenListener.onRangeChanged();
            mSeekBarView.setInOutPoints(playbackController.getInPoint().getFrames(), withPadding);
            player.setPlaybackRange(playbackController.getInPoint().getFrames(), withPadding);
        }
    }

    @OnClick(R.id.player_controller_play)
    public void onClickPlay(View view) {
        // Play and pause go through the player; the icon changes later through onPlaybackChanged.
        player.togglePlay();
    }

    @OnClick(R.id.player_screen_layout)
    public void onClickScreen(View v) {
        if (isFullScreen() || playbackController.isUploadPending()) {
            playbackController.setSelectable(!playbackController.isSelectable());
            updateControllerLayout();
        }
    }

    @OnClick(R.id.player_small_screen)
    public void onClickSmall(View v) {
        // Switching out of this view is left to the model's refresh notification.
        playbackController.notifyRefresh();
    }

    /**
     * The callback is muted before release so the released player cannot call back into this
     * controller; the field is then reset to the empty placeholder so it never keeps the released
     * instance.
     */
    private void releasePlayerView() {
        player.setCallback(emptyPlayerListener);
        player.release();
        player = ClipListBase.empty();
    }

    @Override
    public void onShotMarkSelected(String tag) {
        int currentPosition = mSeekBarView.getCurrentPosition();
        // The mark position is the seek bar frame snapped through the KLV packet table, not the
        // raw frame.
        int currentIndex = playbackController.getPlayer().getKlvPacketTable().adjustTag(currentPosition);

        // canAddMark gates adding, and a false result is reported as the mark limit being exceeded.
        if (playbackController.canAddMark(currentIndex)) {
            playbackController.addMark(currentIndex, tag);
            screenListener.onMarkAdded();
            playbackController.notifyInfo(context.getResources().getString(R.string.info_added_mark));
            // Redraws the seek bar marks from the model, which now includes the new one.
            updateEssenceMarks();
        } else {
            playbackController.notifyError(context.getResources().getString(R.string.error_marks_exceed_limit));
        }
    }

    protected abstract boolean isFullScreen();

    /**
     * Same effect as updateLayout; both just rebuild the control layout.
     */
    public void refreshLayout() {
        updateControllerLayout();
    }

    public void updateLayout() {
        updateControllerLayout();
    }

    public void onDestroy() {
        logger.debug("PlayerScreenUiController onDestroy");
        // The repeat loop stops before release so no queued step seeks on a released player;
        // stopRepeat acts only while prev or next is held.
        touchListener.stopRepeat();
        releasePlayerView();
    }

    /**
     * Rebuilds the seek bar's mark list from the model on each call, so the bar always mirrors the
     * model's marks.
     */
    public void updateEssenceMarks() {
        ArrayList<ClipInfo.EssenceMark> essenceMarks = new ArrayList<>();
        for (MetadataItemFactory mark : playbackController.getMarks()) {
            essenceMarks.add(new ClipInfo.EssenceMark(mark.getTag(), mark.getValue()));
        }
        mSeekBarView.setEssenceMarkList(essenceMarks);
        mSeekBarView.invalidate();
    }

    /**
     * Clip info goes in first so the range and position that follow are drawn against it. A
     * NullPointerException at any step skips the remaining steps and is only logged at debug
     * level.
     */
    public void restorePlayback() {
        try {
            mSeekBarView.setClipInfo(playbackController.getPlayer());
            updateMarkRange(null, null);
            mSeekBarView.setCurrentPosition(playbackController.getPosition().getFrames());
            updateControllerLayout();
        } catch (NullPointerException e) {
            logger.debug(e.getMessage(), e);
        }
    }

    public void loadContent(String filePath, String audio_filepath, String ltc_filepath) {
        mSeekBarView.setListener(seekBarListener);
        // The player is not restarted here; media is loaded into whichever player currently
        // exists.
        player.setMediaInfo(filePath, audio_filepath, ltc_filepath);
    }

    /**
     * Hidden views become INVISIBLE, so they keep their space in the layout. The visibility is
     * written only when it changes, and a GONE view asked to hide stays GONE.
     */
    private void setViewVisible(View view, boolean isVisible) {
        if (isVisible && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        } else if (!isVisible && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public void seekToFrame(Timecode timecode) {
        if (!playbackController.isCancelled()) {
            // Pauses before moving the seek bar, so the jump is not overridden by progress from
            // ongoing playback.
            player.pause();
            logger.trace("seek frame count=" + timecode.getFrames() + " fps=" + timecode.getDuration());
            mSeekBarView.seekTo(timecode.getFrames());
        }
    }

    /**
     * With null arguments the range falls back to the model's in point and out point frames, used
     * as they are. Given timecodes are mapped through the KLV packet table, the out point with the
     * extra true flag. The range is applied only when in < max and 0 < out <= max, where max is
     * the KLV index of the max duration.
     */
    private void updateMarkRange(Timecode inPoint, Timecode outPoint) {
        int inIndex = inPoint != null ? playbackController.getPlayer().getKlvPacketTable().adjustTag(inPoint.getFrames()) : playbackController.getInPoint().getFrames();
        int outIndex = outPoint != null ? playbackController.getPlayer().getKlvPacketTable().adjustTag(outPoint.getFrames(), true) : playbackController.getOutPoint().getFrames();
        int max = playbackController.getPlayer().getKlvPacketTable().adjustTag(playbackController.getMaxDuration().getFrames(), true);
        if (inIndex < max && outIndex > 0 && outIndex <= max) {
            // When the range collapses, the given bound wins: an in point at 40 with an out point
            // at 30 gives out = 41; with only an out point given, the in point is resnapped from
            // out - 1.
            if (outIndex <= inIndex) {
                if (inPoint != null) {
                    outIndex = inIndex + 1;
                } else if (outPoint != null) {
                    inIndex = playbackController.getPlayer().getKlvPacketTable().adjustTag(outIndex - 1);
                }
            }
            playbackController.setRange(inIndex, outIndex);
            // The seek bar and player take a start and a length, so the length is out - in, not
            // the out index.
            int duration = outIndex - inIndex;

            screenListener.onRangeChanged();
            mSeekBarView.setInOutPoints(inIndex, duration);
            player.setPlaybackRange(inIndex, duration);
        }
    }

    public void showToast(String text) {
        mToastView.showMessage(text);
    }

    public void releasePlayer() {
        try {
            // Playback is stopped before the player is released. Any exception from either step is
            // only logged.
            player.pauseOnStop();
            releasePlayerView();
        } catch (Exception e) {
            logger.debug(e.getMessage(), e);
        }
    }

    /**
     * PREV and NEXT mark a held step button; any state other than IDLE blocks play icon updates
     * and new presses.
     */
    public enum ButtonState {
        IDLE, PREV, NEXT, SEEK_BAR
    }

    /**
     * onStop follows an error that cannot be recovered, onRangeChanged follows each range the
     * controller writes, and onMarkAdded follows a successful mark.
     */
    public interface ScreenListener {
        void onStop();

        void onRangeChanged();

        void onMarkAdded();
    }

    /**
     * Hold-to-seek for the prev and next buttons. ACTION_DOWN fires one frame step. Each position
     * report from the player then runs SeekPositionRunnable, which calls startRepeat to queue the
     * next step. Steps therefore advance only as fast as the player reports positions, with at
     * most one step queued at a time (scheduled). ACTION_UP or ACTION_CANCEL ends the loop.
     */
    private class SeekRepeatTouchListener implements View.OnTouchListener {
        private final Handler handler;
        private boolean scheduled;
        private int repeatDelay;
        /**
         * Clears scheduled only after the step so startRepeat cannot queue a second step while
         * this one runs.
         */
        private Runnable repeatRunnable = new Runnable() {
            @Override
            public void run() {
                fireAction();
                scheduled = false;
            }
        };

        SeekRepeatTouchListener(Handler handler) {
            this.handler = handler;
            this.scheduled = false;
            this.repeatDelay = 0;
        }

        /**
         * The position was last overwritten with the reported position, so this steps one frame
         * past where the player last was.
         */
        private void seekForward() {
            int nextFrame = playbackController.getPosition().getFrames() + 1;
            Timecode next = new Timecode(nextFrame, playbackController.getPlayer().getLtcTable());
            player.seekTo(next.getMillis());
        }

        private void seekBackward() {
            int prevFrame = playbackController.getPosition().getFrames() - 1;
            // Clamps at the first frame: from position 0 the step gives -1, which becomes 0.
            if (prevFrame <= 0) {
                prevFrame = 0;
            }
            Timecode prev = new Timecode(prevFrame, playbackController.getPlayer().getLtcTable());
            player.seekTo(prev.getMillis());
        }

        /**
         * Only PREV and NEXT step; IDLE and SEEK_BAR do nothing.
         */
        public void fireAction() {
            switch (buttonState) {
                case PREV:
                    seekBackward();
                    break;
                case NEXT:
                    seekForward();
                    break;
                default:
                    break;
            }
        }

        /**
         * A step still queued on the handler is removed, so it cannot run under a later press.
         */
        public void stopRepeat() {
            // Releasing a held button also stops playback, beyond clearing the state and the
            // queued step.
            if (buttonState.equals(ButtonState.NEXT) || buttonState.equals(ButtonState.PREV)) {
                buttonState = ButtonState.IDLE;
                handler.removeCallbacks(repeatRunnable);
                scheduled = false;
                player.stopPlayback();
            }
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent event) {
            // Every touch while idle pauses first. While PREV or NEXT is active, only ACTION_UP and
            // ACTION_CANCEL are handled, so a press on the other button is ignored.
            if (buttonState.equals(ButtonState.IDLE)) {
                // While idle, any touch on prev or next pauses, including moves and releases.
                player.pause();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int id = view.getId();
                    if (id == R.id.player_controller_prev) {
                        buttonState = ButtonState.PREV;
                    } else if (id == R.id.player_controller_next) {
                        buttonState = ButtonState.NEXT;
                    }
                    // The first repeat waits 200 ms after the immediate step below; startRepeat
                    // lowers later delays.
                    repeatDelay = 200;
                    fireAction();
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (buttonState.equals(ButtonState.NEXT) || buttonState.equals(ButtonState.PREV)) {
                    stopRepeat();
                }
            }
            // Returning false leaves the event unconsumed, so the button still receives its normal
            // touch handling.
            return false;
        }

        // The first repeat waits the initial delay, later ones follow almost immediately
        public void startRepeat() {
            if (!scheduled) {
                if (buttonState.equals(ButtonState.NEXT) || buttonState.equals(ButtonState.PREV)) {
                    handler.postDelayed(repeatRunnable, repeatDelay);
                    scheduled = true;
                    // After the first scheduled step the delay drops to 1 ms, so the pace is set
                    // by position reports rather than the timer.
                    repeatDelay = 1;
                }
            }
        }
    }

    /**
     * Carries one position report from the player, in milliseconds, onto the UI thread.
     */
    private class SeekPositionRunnable implements Runnable {
        private final int currentPosition;

        SeekPositionRunnable(int currentPosition) {
            this.currentPosition = currentPosition;
        }

        @Override
        public void run() {
            try {
                // Built at frame 0 only to get the LTC table, then set from milliseconds so
                // getFrames yields the matching frame.
                Timecode timecode = new Timecode(0, playbackController.getPlayer().getLtcTable());
                timecode.setMillis(currentPosition);
                // The model's position tracks the playback position, and seekForward and
                // seekBackward step from it.
                playbackController.setPosition(timecode);
                mSeekBarView.setCurrentPosition(timecode.getFrames());
                mTimeCode.setText(timecode.getFormattedFrames());
                mTimeCodeFullScreen.setText(timecode.getFormattedFrames());
                // Each position report lets the hold-to-seek loop queue its next step.
                touchListener.startRepeat();
            } catch (NullPointerException e) {
                // Without clip metadata the position update is skipped and only logged.
                logger.info("NRT Meta is null.");
            }
        }
    }
}
