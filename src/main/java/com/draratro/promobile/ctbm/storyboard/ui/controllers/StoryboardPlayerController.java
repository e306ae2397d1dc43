/*
 * Drives a storyboard playback screen: it binds the layout's views, turns taps, touches and
 * timeline gestures into calls on a StoryboardPlayer subclass, and feeds the player's callbacks
 * back into the seek bar, timecode views, clip property panel and timeline. Edits are written to
 * the session's storyboard data first, then pushed to the player and views, and several end with
 * the onTimelineChanged hook. updateLayoutConstraints rebuilds the constraints for portrait,
 * landscape full screen or landscape windowed, then picks the empty or populated look by clip
 * count. skipState, savedIndex and resumeIndex carry state between touch handling, timecode
 * callbacks and lifecycle calls.
 */
package com.draratro.promobile.ctbm.storyboard.ui.controllers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.connector.model.ClipInfo;
import app.connector.model.Timecode;
import app.ui.menu.ClipMenu;
import app.util.BoundsUtil;
import app.util.ScreenUtil;
import app.storyboard.StoryboardPlayer;
import app.playlist.state.PlaylistState;
import app.storage.clip.StoryboardData;

import com.draratro.promobile.ctbm.common.ui.controllers.BaseUiController;
import com.draratro.promobile.ctbm.common.ui.parts.ClipProperty;
import com.draratro.promobile.ctbm.common.ui.parts.PlayerSeekBar;
import com.draratro.promobile.ctbm.common.ui.parts.ShotMarkButtons;
import com.draratro.promobile.ctbm.common.ui.parts.ToastView;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.DialogBuilder;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.NotifyDialog;
import com.draratro.promobile.ctbm.common.utilities.player.TimeCodeView;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;

import java.util.List;

public abstract class StoryboardPlayerController extends BaseUiController implements ShotMarkButtons.ShotMarkListener {
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(StoryboardPlayerController.class);
    /**
     * The inflated root view, cast to ConstraintLayout; every root-level ConstraintSet is cloned
     * from it and applied back to it.
     */
    private final ConstraintLayout rootLayout;

    /**
     * Holds the seek bar and the left and right controllers, whose constraints are rewritten
     * through their own ConstraintSet.
     */
    @BindView(R.id.storybord_fits)
    ConstraintLayout mFitsLayout;

    /**
     * Background for the empty state (hidePlayerControls); the black color below is used once the
     * storyboard has clips.
     */
    @BindColor(R.color.prounifiedui_background)
    int mDefaultBackgroundColor;

    @BindColor(R.color.prounifiedui_background_black)
    int mBackgroundColorBlack;

    /**
     * Fixed width given to the clip property panel only in the landscape windowed layout; portrait
     * stretches it instead.
     */
    @BindDimen(R.dimen.clip_property_width)
    int mPropertyLandWidth;

    @BindView(R.id.storyboard_content_player_display)
    ConstraintLayout mPlayerDisplay;
    @BindView(R.id.storyboard_content_player_seekbar)
    PlayerSeekBar mSeekBarView;
    @BindView(R.id.storyboard_content_player_timecode)
    TimeCodeView mTimeCodeView;
    /**
     * Shown only in landscape full screen; the other layouts use mTimeCodeView. Both always
     * receive the same timecode string.
     */
    @BindView(R.id.storyboard_content_player_timecode_full)
    TimeCodeView mTimeCodeViewFullScreen;
    @BindView(R.id.storyboard_essencemark_buttons)
    ShotMarkButtons mShotMarkButton;
    @BindView(R.id.storyboard_small_screen)
    ImageButton mSmallScreenButton;
    @BindView(R.id.storyboard_player_toast_view)
    ToastView mToastView;

    @BindView(R.id.storyboard_metainfo)
    ClipProperty mClipProperty;

    @BindView(R.id.storyboard_playmode_change)
    View mPlayModeButton;

    @BindView(R.id.left_controller)
    View mLeftController;

    @BindView(R.id.right_controller)
    View mRightController;

    /**
     * Its selected index is the clip reloadClip loads, and player callbacks keep that selection in
     * step.
     */
    private final StoryboardTimelineController timeline;

    private final StoryboardPlayer mPlayer;

    private final PlaylistState session;
    /**
     * Shared by SkipTouchListener and StoryboardDisplay.setTimecode; IDLE whenever no skip button
     * is held.
     */
    private SkipState skipState;
    private SkipTouchListener skipTouchListener;
    /**
     * Clip index kept across an add flow; -1 means none. Set by saveIndexAndPause and used once by
     * seekToSavedIndex or insertClips.
     */
    private int savedIndex;
    private int resumeIndex;

    /**
     * コンストラクタ.
     */
    public StoryboardPlayerController(Context context, View view, ClipMenu contextMenu, PlaylistState session) {
        super(context, view, contextMenu);
        this.session = session;

        // Must run before anything below, since the seek bar, display and property panel fields
        // are filled in by this bind.
        ButterKnife.bind(this, view);
        rootLayout = (ConstraintLayout) view;

        timeline = new TimelineDragController(context, findViewById(R.id.storyboard_content_player_timeline),
                findViewById(R.id.storyboard_content_player_dragimage_layout),
                contextMenu);

        // The listener reads mPlayer only when a seek happens, which is after the constructor has
        // assigned it further down.
        mSeekBarView.setListener(new PlayerSeekBar.SeekBarListener() {
            @Override
            public void onSeekStart() {
                // Pausing on the first scrub event keeps playback from moving the position while
                // the user drags.
                mPlayer.pause();
            }

            @Override
            public void onSeekPosition(int position) {
                mPlayer.seekTo(position);
            }
        });
        mPlayer = new StoryboardDisplay(context, mPlayerDisplay);

        mClipProperty.setListener(new StoryboardClipPropertyListener());

        // The Handler is bound to the thread running the constructor, so repeat steps are posted
        // back to that thread.
        skipState = SkipState.IDLE;
        skipTouchListener = new SkipTouchListener(new Handler());

        // Prev and next share one listener, which tells them apart by view id; they get touch
        // listeners rather than clicks so a held press can repeat.
        View skipPrev = findViewById(R.id.storyboard_controller_prev);
        skipPrev.setOnTouchListener(skipTouchListener);
        View skipNext = findViewById(R.id.storyboard_controller_next);
        skipNext.setOnTouchListener(skipTouchListener);

        mShotMarkButton.setListener(this);

        // -1 marks both indexes as empty until a pause or a save fills them.
        savedIndex = -1;
        resumeIndex = -1;
    }

    /**
     * 動画再生エリアのタップ時呼び出し.
     */
    @OnClick(R.id.storyboard_content_player_display)
    public void onClickDisplay(View v) {
        logger.debug("Tap Display");
        try {
            // Taps on an empty storyboard do nothing; any exception from the session lookups is
            // only logged.
            if (session.getPlayback().getStoryboard().getClipCount() > 0) {
                // 素材有りの場合
                if (isFragmentLandscape() && session.getPlayback().isFullScreen() || isFragmentPortrait()) {
                    // Because && binds tighter, this reads (landscape and full screen) or
                    // portrait, so windowed landscape never toggles controls on a tap.
                    updateControlsVisibility(true);
                }
            }
        } catch (Exception e) {
            logger.debug(e.getMessage(), e);
        }
    }

    /**
     * 再生/停止ボタンのタップ時呼び出し.
     */
    @OnClick(R.id.storyboard_controller_play)
    public void onClickPlay(View v) {
        // The argument is true when the seek bar position lies outside the clip's in/out range.
        mPlayer.togglePlay(!mSeekBarView.isWithinClip());
    }

    /**
     * IN点設定ボタンのタップ時呼び出し.
     */
    @OnClick(R.id.storyboard_controller_in)
    public void onClickIn(View v) {
        // The player's current index picks the clip; the clip object is edited in place and the
        // same list is written back.
        int index = mPlayer.getCurrentIndex();
        List<ClipInfo> clips = session.getPlayback().getStoryboard().getClips();
        ClipInfo clipInfo = clips.get(index);

        int in = clipInfo.getInPoint();
        int out = clipInfo.getOutPoint();
        int currentPosition = mSeekBarView.getCurrentPosition();

        logger.debug("index=" + index + " in=" + in + " out=" + out + " currentPosition=" + currentPosition + " " + clips.get(index).getLength());

        // The new pair is computed from the existing out point, the low-frame-rate flag and the
        // scrub position.
        Pair<Integer, Integer> evenFrames = BoundsUtil.getEvenBounds(out, clipInfo.isLowFrameRate(), currentPosition);
        // The pair is accepted only if 0 <= first < second < length; otherwise nothing changes,
        // with no message. With length 300, (20, 100) passes and (120, 100) does not.
        if (evenFrames.first >= 0 && evenFrames.first < evenFrames.second && evenFrames.second < clipInfo.getLength()) {
            clipInfo.setRange(evenFrames.first, evenFrames.second);
            session.getPlayback().getStoryboard().setClips(clips);
            // The seek bar takes a start and a duration: an accepted range of 20..100 becomes
            // setInOutPoints(20, 80).
            mSeekBarView.setInOutPoints(clipInfo.getInPoint(), clipInfo.getOutPoint() - clipInfo.getInPoint());
            // false here and true in onClickOut tell the player which end of the range was edited.
            mPlayer.updateItem(index, clipInfo, false);
            onTimelineChanged();
            mClipProperty.setStoryboardClip(clipInfo);
        }
    }

    /**
     * OUT点設定ボタンのタップ時呼び出し.
     */
    @OnClick(R.id.storyboard_controller_out)
    public void onClickOut(View v) {
        int index = mPlayer.getCurrentIndex();
        List<ClipInfo> clips = session.getPlayback().getStoryboard().getClips();
        ClipInfo clipInfo = clips.get(index);

        int in = clipInfo.getInPoint();
        int currentPosition = mSeekBarView.getCurrentPosition();

        // Mirrors onClickIn, but keeps the existing in point and derives the odd-bounds pair from
        // the scrub position.
        Pair<Integer, Integer> oddFrames = BoundsUtil.getOddBounds(in, clipInfo.isLowFrameRate(), currentPosition);
        if (oddFrames.first >= 0 && oddFrames.first < oddFrames.second && oddFrames.second < clipInfo.getLength()) {
            clipInfo.setRange(oddFrames.first, oddFrames.second);
            session.getPlayback().getStoryboard().setClips(clips);
            mSeekBarView.setInOutPoints(clipInfo.getInPoint(), clipInfo.getOutPoint() - clipInfo.getInPoint());
            mPlayer.updateItem(index, clipInfo, true);
            onTimelineChanged();
            mClipProperty.setStoryboardClip(clipInfo);
        }
    }

    /**
     * 全画面/縮小画面トグル動作.
     */
    @OnClick(R.id.storyboard_small_screen)
    public void onClickSmallScreen(View v) {
        toggleSmallScreen();
    }

    /**
     * 再生モードトグルのタップ.
     */
    @OnClick(R.id.storyboard_playmode_change)
    public void onClickModeChange(View v) {
        // Flips play mode, passing whether the seek bar is inside the clip range; the checkbox
        // icon is then refreshed from the player's new value.
        mPlayer.applyPlayEnabled(!mPlayer.getPlayEnabled(), mSeekBarView.isWithinClip());
        updatePlayModeCheckbox();
    }

    /**
     * 「追加」ボタンタップ.
     */
    @OnClick(R.id.storyboard_clip_add)
    public void onClickAdd(View v) {
        onAddRequested();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // newConfig is not read; the layout branch comes from isFragmentPortrait and the
        // full-screen flag.
        if (!session.getPlayback().isFullScreen()) {
            // 全画面でない場合にのみレイアウト更新
            updateLayoutConstraints();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The index is read before pause and reset, so the resume hook (onResume, which the screen
        // calls from its onResume) returns to the clip that was shown when the pause happened.
        resumeIndex = mPlayer.getCurrentIndex();
        // Pause comes before reset, after the index has already been captured.
        pausePlayer();
        mPlayer.reset();
    }

    @Override
    public void onResume() {
        super.onResume();
        // -1 means nothing to resume. It is cleared after use, so only the first resume after a
        // pause restarts playback.
        if (resumeIndex >= 0) {
            // preparePlayer is true here, so the player is set up for the clip before play is
            // called.
            seekToClip(resumeIndex, true);
            resumeIndex = -1;
            mPlayer.play();
        }
    }

    /**
     * レイアウトのタップ.
     */
    @Override
    public void onLayoutTapped() {
        // Same rule as a display tap, but without the clip-count check.
        if ((isFragmentLandscape() && session.getPlayback().isFullScreen()) || isFragmentPortrait()) {
            updateControlsVisibility(true);
        }
    }

    /**
     * コントローラー等の表示制御.
     */
    private void updateControlsVisibility(boolean autoToggle) {
        // autoToggle flips the stored flag first; false only reapplies the current flag to the
        // views.
        if (autoToggle) {
            session.getPlayback().setControlsVisible(!session.getPlayback().isControlsVisible());
        }
        boolean controlsVisible = session.getPlayback().isControlsVisible();

        // Portrait keeps both controllers shown and lets only the seek bar follow the flag.
        boolean functionActive = isFragmentPortrait();
        // コントローラーの表示/非表示
        if (functionActive) {
            mLeftController.setVisibility(View.VISIBLE);
            mRightController.setVisibility(View.VISIBLE);

            mSeekBarView.setVisibility(controlsVisible ? View.VISIBLE : View.INVISIBLE);
        } else {
            // Full screen hides or shows every control with the flag; INVISIBLE keeps their space,
            // so the layout does not shift.
            if (session.getPlayback().isFullScreen()) {
                mSmallScreenButton.setVisibility(controlsVisible ? View.VISIBLE : View.INVISIBLE);
                mSeekBarView.setVisibility(controlsVisible ? View.VISIBLE : View.INVISIBLE);
                mLeftController.setVisibility(controlsVisible ? View.VISIBLE : View.INVISIBLE);
                mRightController.setVisibility(controlsVisible ? View.VISIBLE : View.INVISIBLE);
            } else {
                // Windowed landscape shows the controls whatever the flag says.
                mSeekBarView.setVisibility(View.VISIBLE);
                mLeftController.setVisibility(View.VISIBLE);
                mRightController.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each branch clones the current constraints, so anything it does not touch carries over from
     * the last layout; that is why an edge is cleared before the opposite edge is connected,
     * leaving a view with only one vertical anchor.
     */
    public void updateLayoutConstraints() {
        if (isFragmentPortrait()) {
            mFitsLayout.setPadding(0, 0, 0, 0);

            mSmallScreenButton.setVisibility(View.INVISIBLE);

            ConstraintSet rootConstraints = new ConstraintSet();
            rootConstraints.clone(rootLayout);

            // With the bottom cleared, the 16:9 ratio and full width decide the display height.
            rootConstraints.clear(mPlayerDisplay.getId(), ConstraintSet.BOTTOM);
            rootConstraints.connect(mPlayerDisplay.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            rootConstraints.setDimensionRatio(mPlayerDisplay.getId(), "16:9");

            // The dummy seek bar's bottom lines up with the display's bottom, and the fits layout
            // starts at its top, so the controls sit over the lower part of the video.
            rootConstraints.connect(R.id.storyboard_dummy_seekbar, ConstraintSet.BOTTOM, mPlayerDisplay.getId(), ConstraintSet.BOTTOM);

            rootConstraints.connect(mFitsLayout.getId(), ConstraintSet.TOP, R.id.storyboard_dummy_seekbar, ConstraintSet.TOP);

            rootConstraints.connect(mClipProperty.getId(), ConstraintSet.TOP, R.id.storyboard_dummy_control, ConstraintSet.BOTTOM);
            rootConstraints.connect(mClipProperty.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            rootConstraints.connect(mClipProperty.getId(), ConstraintSet.BOTTOM, R.id.storyboard_dummy_timeline, ConstraintSet.TOP);
            // Width 0 lets the panel stretch between its horizontal constraints.
            rootConstraints.constrainWidth(mClipProperty.getId(), 0);

            // Shot mark buttons sit in the display's bottom-end corner.
            rootConstraints.connect(mShotMarkButton.getId(), ConstraintSet.END, mPlayerDisplay.getId(), ConstraintSet.END);
            rootConstraints.connect(mShotMarkButton.getId(), ConstraintSet.BOTTOM, mPlayerDisplay.getId(), ConstraintSet.BOTTOM);

            rootConstraints.clear(R.id.storyboard_dummy_control, ConstraintSet.BOTTOM);
            rootConstraints.connect(R.id.storyboard_dummy_control, ConstraintSet.TOP, R.id.storyboard_dummy_seekbar, ConstraintSet.BOTTOM);

            rootConstraints.applyTo(rootLayout);

            ConstraintSet fitsConstraints = new ConstraintSet();
            fitsConstraints.clone(mFitsLayout);
            // Inside the fits layout the seek bar goes full width at the top, with the left
            // controller below it.
            fitsConstraints.clear(mSeekBarView.getId(), ConstraintSet.BOTTOM);
            fitsConstraints.connect(mSeekBarView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            fitsConstraints.connect(mSeekBarView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            fitsConstraints.connect(mSeekBarView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);

            fitsConstraints.clear(mLeftController.getId(), ConstraintSet.BOTTOM);
            fitsConstraints.connect(mLeftController.getId(), ConstraintSet.TOP, mSeekBarView.getId(), ConstraintSet.BOTTOM);

            fitsConstraints.applyTo(mFitsLayout);
        } else if (session.getPlayback().isFullScreen()) {
            ConstraintSet rootConstraints = new ConstraintSet();
            rootConstraints.clone(rootLayout);

            // Full screen stretches the display down to the dummy timeline and across the whole
            // width; null removes the 16:9 ratio. The fits layout and property panel keep whatever
            // constraints they had.
            rootConstraints.connect(mPlayerDisplay.getId(), ConstraintSet.BOTTOM, R.id.storyboard_dummy_timeline, ConstraintSet.TOP);
            rootConstraints.connect(mPlayerDisplay.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            rootConstraints.setDimensionRatio(mPlayerDisplay.getId(), null);

            rootConstraints.connect(mFitsLayout.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);

            rootConstraints.clear(R.id.storyboard_dummy_control, ConstraintSet.TOP);
            rootConstraints.connect(R.id.storyboard_dummy_control, ConstraintSet.BOTTOM, R.id.storyboard_dummy_timeline, ConstraintSet.TOP);

            rootConstraints.applyTo(rootLayout);
        } else {
            mFitsLayout.setPadding(0, 0, 0, 0);

            mSmallScreenButton.setVisibility(View.GONE);

            ConstraintSet fitsConstraints = new ConstraintSet();
            fitsConstraints.clone(mFitsLayout);
            // Windowed landscape puts the seek bar in one row between the left and right
            // controllers, above the timeline.
            fitsConstraints.connect(mSeekBarView.getId(), ConstraintSet.TOP, mLeftController.getId(), ConstraintSet.TOP);
            fitsConstraints.connect(mSeekBarView.getId(), ConstraintSet.START, mLeftController.getId(), ConstraintSet.END);
            fitsConstraints.connect(mSeekBarView.getId(), ConstraintSet.END, mRightController.getId(), ConstraintSet.START);
            fitsConstraints.connect(mSeekBarView.getId(), ConstraintSet.BOTTOM, mRightController.getId(), ConstraintSet.BOTTOM);

            fitsConstraints.clear(mLeftController.getId(), ConstraintSet.TOP);
            fitsConstraints.connect(mLeftController.getId(), ConstraintSet.BOTTOM, R.id.storyboard_content_player_timeline, ConstraintSet.TOP);

            fitsConstraints.applyTo(mFitsLayout);

            ConstraintSet rootConstraints = new ConstraintSet();
            rootConstraints.clone(rootLayout);

            rootConstraints.clear(R.id.storyboard_dummy_control, ConstraintSet.TOP);
            rootConstraints.connect(R.id.storyboard_dummy_control, ConstraintSet.BOTTOM, R.id.storyboard_dummy_timeline, ConstraintSet.TOP);

            rootConstraints.connect(mShotMarkButton.getId(), ConstraintSet.END, mClipProperty.getId(), ConstraintSet.START);
            rootConstraints.connect(mShotMarkButton.getId(), ConstraintSet.BOTTOM, R.id.storyboard_dummy_control, ConstraintSet.TOP);

            // The display fills the space above the controls and left of the property panel, with
            // no fixed ratio.
            rootConstraints.connect(mPlayerDisplay.getId(), ConstraintSet.BOTTOM, mFitsLayout.getId(), ConstraintSet.TOP);
            rootConstraints.connect(mPlayerDisplay.getId(), ConstraintSet.END, mClipProperty.getId(), ConstraintSet.START);
            rootConstraints.setDimensionRatio(mPlayerDisplay.getId(), null);

            rootConstraints.connect(mFitsLayout.getId(), ConstraintSet.TOP, R.id.storyboard_dummy_control, ConstraintSet.TOP);

            rootConstraints.connect(mClipProperty.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            rootConstraints.connect(mClipProperty.getId(), ConstraintSet.BOTTOM, R.id.storyboard_dummy_control, ConstraintSet.TOP);
            // The start edge is cleared so the panel keeps the fixed width instead of stretching.
            rootConstraints.clear(mClipProperty.getId(), ConstraintSet.START);
            rootConstraints.constrainWidth(mClipProperty.getId(), mPropertyLandWidth);

            rootConstraints.applyTo(rootLayout);
        }

        // A null storyboard is treated the same as an empty one.
        StoryboardData data = session.getPlayback().getStoryboard();
        if (data != null) {
            if (data.getClipCount() > 0) {
                showPlayerControls();
            } else {
                hidePlayerControls();
            }
        } else {
            hidePlayerControls();
        }

        ScreenUtil.applyInsetsToChildren(rootLayout);
    }

    /**
     * ボタンの無効化.
     */
    private void hidePlayerControls() {
        // Empty look: the display is hidden but the fits layout stays visible, and in full screen
        // the small-screen button stays visible, so the toggle remains reachable without clips.
        rootLayout.setBackgroundColor(mDefaultBackgroundColor);
        mFitsLayout.setVisibility(View.VISIBLE);
        mPlayerDisplay.setVisibility(View.INVISIBLE);
        mLeftController.setVisibility(View.GONE);
        mRightController.setVisibility(View.GONE);
        mSeekBarView.setVisibility(View.INVISIBLE);
        mClipProperty.setVisibility(View.GONE);
        mTimeCodeView.setVisibility(View.INVISIBLE);
        mSmallScreenButton.setVisibility(session.getPlayback().isFullScreen() ? View.VISIBLE : View.GONE);
        mTimeCodeViewFullScreen.setVisibility(View.INVISIBLE);
        mShotMarkButton.setVisibility(View.INVISIBLE);
    }

    /**
     * ボタンの有効化.
     */
    private void showPlayerControls() {
        rootLayout.setBackgroundColor(mBackgroundColorBlack);
        mPlayerDisplay.setVisibility(View.VISIBLE);
        mSeekBarView.setVisibility(View.VISIBLE);
        // Portrait and windowed landscape show the property panel and regular timecode; full
        // screen swaps in the full-screen timecode and hides the panel.
        if (isFragmentPortrait()) {
            mClipProperty.setVisibility(View.VISIBLE);
            mTimeCodeView.setVisibility(View.VISIBLE);
            mTimeCodeViewFullScreen.setVisibility(View.GONE);
        } else {
            if (session.getPlayback().isFullScreen()) {
                mClipProperty.setVisibility(View.GONE);
                mTimeCodeView.setVisibility(View.GONE);
                mTimeCodeViewFullScreen.setVisibility(View.VISIBLE);
            } else {
                mClipProperty.setVisibility(View.VISIBLE);
                mTimeCodeView.setVisibility(View.VISIBLE);
                mTimeCodeViewFullScreen.setVisibility(View.GONE);
            }
        }
        // Reapplies the stored control visibility and the shot mark setting, since the lines above
        // just forced the seek bar visible.
        updateControlsVisibility(false);
        updateShotMarkVisibility();
    }

    /**
     * Returns null when any lookup throws, for example with no storyboard or an index outside the
     * clip list.
     */
    private ClipInfo getCurrentStoryboardClip() {
        ClipInfo clip = null;
        try {
            clip = session.getPlayback().getStoryboard().getClips().get(mPlayer.getCurrentIndex());
        } catch (Exception e) {
            logger.debug(e.getMessage(), e);
        }
        return clip;
    }

    private void refreshEssenceMarks() {
        ClipInfo clip = getCurrentStoryboardClip();
        List<ClipInfo.EssenceMark> list = clip.getEssenceMarks();
        // The seek bar gets the mark list and a redraw, while the property panel is given the
        // whole clip.
        mSeekBarView.setEssenceMarkList(list);
        mSeekBarView.invalidate();
        mClipProperty.setEssenceMarkList(clip);
    }

    public void updateShotMarkVisibility() {
        boolean isVisible = session.getPlayback().isShotMarkVisible();
        // INVISIBLE rather than GONE, so the buttons keep their space in the layout.
        mShotMarkButton.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The layout is rebuilt on every start, because the orientation or full-screen state may
        // have changed meanwhile.
        updateLayoutConstraints();
    }

    @Override
    public void onShotMarkSelected(String shotMark) {
        // Marks are added only during playback; a press while paused is ignored.
        if (mPlayer.isPlaying()) {
            StoryboardData data = session.getPlayback().getStoryboard();
            int index = mPlayer.getCurrentIndex();
            int frameCount = mPlayer.getPosition();
            ClipInfo clip = data.getClipInfo(index);
            // Normal-frame-rate clips get an even frame: 101 becomes 100 and 100 stays 100.
            // Low-frame-rate clips keep the frame as is.
            if (!clip.isLowFrameRate()) {
                // フレーム位置を偶数に揃える
                logger.debug("old frameCount = " + frameCount);
                if (frameCount % 2 != 0) {
                    frameCount--;
                }
                logger.debug("new frameCount = " + frameCount);
            }
            // A clip that already holds 126 or more marks gets an error dialog instead of a new
            // mark.
            if (clip.getEssenceMarks().size() < 126) {
                data.setEssenceMark(index, frameCount, shotMark);
                refreshEssenceMarks();
                mToastView.showMessage(getString(R.string.info_added_mark));
            } else {
                NotifyDialog dialog = getPartsView().buildNotify();
                dialog.setErrorIcon();
                dialog.setMessage(getContext().getResources().getString(R.string.error_marks_exceed_limit));
                dialog.addPositiveCloseButton();
                dialog.show();
            }
        }
    }

    /**
     * Which skip button is held: IDLE for none, PREV or NEXT while one is pressed.
     */
    public enum SkipState {
        IDLE,
        PREV,
        NEXT,
    }

    /**
     * Handles timeline gestures; each handler updates the session storyboard first, then the
     * player, so the two keep the same clip order.
     */
    private final class TimelineDragController extends StoryboardTimelineController {
        TimelineDragController(Context context, View gestureView, View dragLayout, ClipMenu contextMenu) {
            super(context, gestureView, dragLayout, contextMenu);
        }

        @Override
        protected void showError(String message) {
            NotifyDialog dialog = getPartsView().buildNotify();
            dialog.setErrorIcon();
            dialog.setMessage(message);
            dialog.addPositiveCloseButton();
            dialog.show();
        }

        @Override
        protected void onClipMoved(int from, int to) {
            session.getPlayback().getStoryboard().moveClip(from, to);
            mPlayer.moveItem(from, to);
            onTimelineChanged();
        }

        @Override
        protected void onDragStart() {
            // Playback stops as soon as a drag begins.
            mPlayer.pause();
        }

        @Override
        protected void onClipDeleted(int fromIndex) {
            session.getPlayback().getStoryboard().removeClip(fromIndex);
            mPlayer.removeItem(fromIndex);

            // The player's index after removal decides what is shown; a negative index means no
            // clip is left, so the seek bar, panel and timecodes are cleared.
            int index = mPlayer.getCurrentIndex();
            if (index >= 0) {
                ClipInfo clip = session.getPlayback().getStoryboard().getClips().get(index);
                int seekPosition = 0;
                // With play mode on, the seek bar opens at the clip's in point; otherwise at frame
                // 0. The same rule is repeated wherever a clip is loaded.
                if (mPlayer.getPlayEnabled()) {
                    seekPosition = clip.getInPoint();
                }
                mSeekBarView.setClipInfoAt(clip, seekPosition);
                mClipProperty.setStoryboardClip(clip);
            } else {
                mSeekBarView.setClipInfoAt(null, 0);
                mClipProperty.setStoryboardClip(null);
                mTimeCodeView.setTimeCodeString(Timecode.defaultTimecode());
                mTimeCodeViewFullScreen.setTimeCodeString(Timecode.defaultTimecode());
            }

            if (session.getPlayback().getStoryboard().getClipCount() > 0) {
                showPlayerControls();
            } else {
                hidePlayerControls();
            }
            onTimelineChanged();
        }

        @Override
        protected void onClipDuplicated(int targetPosition) {
            ClipInfo clip = session.getPlayback().getStoryboard().getClips().get(targetPosition);
            // The copy is built from the clip at targetPosition and inserted at that same index in
            // both the data and the player.
            ClipInfo clipCopy = new ClipInfo(clip);
            session.getPlayback().getStoryboard().insertClip(targetPosition, clipCopy);
            mPlayer.insertItem(targetPosition);
            onTimelineChanged();
        }

        @Override
        protected void onItemSelected(int position) {
            // Selecting the clip that is already current does nothing.
            if (mPlayer.getCurrentIndex() != position) {
                mPlayer.selectItem(position);
                ClipInfo clip = session.getPlayback().getStoryboard().getClips().get(position);
                int seekPosition = 0;
                if (mPlayer.getPlayEnabled()) {
                    seekPosition = clip.getInPoint();
                }
                mSeekBarView.setClipInfoAt(clip, seekPosition);
                mClipProperty.setStoryboardClip(clip);
            }
        }
    }

    /**
     * Routes player callbacks to this screen's views and dialogs.
     */
    private final class StoryboardDisplay extends StoryboardPlayer {
        StoryboardDisplay(Context context, ViewGroup displayArea) {
            super(context, displayArea);
        }

        @Override
        protected boolean isLandscape() {
            // Reports the full-screen flag, not the device orientation.
            return session.getPlayback().isFullScreen();
        }

        @Override
        protected void showMessage(String message) {
            String displayMessage;
            // Two known message strings map to their own texts; any other message shows the
            // generic clip error.
            if ("error interlace".equals(message)) {
                displayMessage = StoryboardPlayerController.this.getString(R.string.error_unable_to_play_interlace);
            } else if ("error proxy take".equals(message)) {
                displayMessage = StoryboardPlayerController.this.getString(R.string.error_unable_to_play_chunk);
            } else {
                displayMessage = StoryboardPlayerController.this.getString(R.string.error_failed_to_get_clip);
            }
            NotifyDialog dialog = StoryboardPlayerController.this.getPartsView().buildNotify();
            dialog.setErrorIcon();
            dialog.setMessage(displayMessage);
            dialog.addPositiveCloseButton();
            dialog.show();
        }

        @Override
        protected void setTimecode(Timecode tc) {
            if (tc != null) {
                mTimeCodeView.setTimeCodeString(tc.getFormattedFrames());
                mTimeCodeViewFullScreen.setTimeCodeString(tc.getFormattedFrames());
                // The seek bar follows the timecode only while playing or while a skip button is
                // held.
                if (mPlayer.isPlayState() || !skipState.equals(SkipState.IDLE)) {
                    mSeekBarView.setCurrentPosition(tc.getFrames());
                }
                // Each step yields a timecode, and this call posts the next step, so a held skip
                // button repeats in a chain: the first repeat comes 100 ms after the first step's
                // timecode, later ones 1 ms after each new timecode.
                skipTouchListener.startRepeat();
            } else {
                mTimeCodeView.setTimeCodeString(Timecode.defaultTimecode());
                mTimeCodeViewFullScreen.setTimeCodeString(Timecode.defaultTimecode());
            }
        }

        @Override
        protected void setPlayingUi(boolean playing) {
            // The button is looked up on each call and its icon switched between pause and play.
            ImageButton button = (ImageButton) StoryboardPlayerController.this.findViewById(R.id.storyboard_controller_play);
            int drawResourceId;
            if (playing) {
                drawResourceId = R.drawable.ic_icon_playback_pause;
            } else {
                drawResourceId = R.drawable.ic_icon_playback_play;
            }
            button.setImageResource(drawResourceId);
        }

        @Override
        protected void onIndexChanged(int index) {
            ClipInfo clip = session.getPlayback().getStoryboard().getClips().get(index);
            int seekPosition = 0;
            if (mPlayer.getPlayEnabled()) {
                seekPosition = clip.getInPoint();
            }
            mSeekBarView.setClipInfoAt(clip, seekPosition);

            // When the player reports a position, that frame is shown; a negative position shows
            // the clip's in point instead.
            int position = mPlayer.getPosition();
            if (position >= 0) {
                mSeekBarView.setCurrentPosition(position);
                mTimeCodeView.setTimeCodeString(new Timecode(position, clip.getStartTC(), clip.getFps()).getFormattedFrames());
                mTimeCodeViewFullScreen.setTimeCodeString(new Timecode(position, clip.getStartTC(), clip.getFps()).getFormattedFrames());
            } else {
                mTimeCodeView.setTimeCodeString(new Timecode(clip.getInPoint(), clip.getStartTC(), clip.getFps()).getFormattedFrames());
                mTimeCodeViewFullScreen.setTimeCodeString(new Timecode(clip.getInPoint(), clip.getStartTC(), clip.getFps()).getFormattedFrames());
            }
            // The timeline selection and property panel follow the player's new clip.
            timeline.selectItem(index);
            mClipProperty.setStoryboardClip(clip);
        }

        @Override
        protected void onFrameChanged(int position) {
            // Only the seek bar moves here; timecode text arrives through setTimecode.
            mSeekBarView.setCurrentPosition(position);
        }
    }


    private class SkipTouchListener implements View.OnTouchListener {
        /**
         * repeating is true while a step is posted and not yet run, so startRepeat posts one at a
         * time.
         */
        private boolean repeating;
        /**
         * 100 ms before the first repeated step after a press, then 1 ms for each one after.
         */
        private int repeatDelay;
        private final Handler handler;

        SkipTouchListener(Handler handler) {
            this.handler = handler;
            this.repeating = false;
            this.repeatDelay = 0;
        }

        private void stepForward() {
            mPlayer.stepForward();
        }

        private void stepBackward() {
            mPlayer.stepBackward();
        }

        /**
         * Clears repeating after the step so the timecode that step produces can post the next
         * one. stopRepeat removes a run still pending, so it cannot step under a later press.
         */
        private Runnable repeatRunnable = new Runnable() {
            @Override
            public void run() {
                performStep();
                repeating = false;
            }
        };

        /**
         * In IDLE no step is taken.
         */
        public void performStep() {
            switch (skipState) {
                case NEXT:
                    stepForward();
                    break;
                case PREV:
                    stepBackward();
                    break;
                default:
            }
        }

        public void startRepeat() {
            // Posts only while a skip button is held and nothing is already pending; after the
            // first post the delay drops to 1 ms.
            if (!repeating && (skipState.equals(SkipState.NEXT) || skipState.equals(SkipState.PREV))) {
                handler.postDelayed(repeatRunnable, repeatDelay);
                repeating = true;
                repeatDelay = 1;
            }
        }

        public void stopRepeat() {
            // Has effect only during a skip: it returns to IDLE, cancels any pending step and has
            // the player prepare the clip it stopped on.
            if ((skipState.equals(SkipState.NEXT) || skipState.equals(SkipState.PREV))) {
                skipState = SkipState.IDLE;
                handler.removeCallbacks(repeatRunnable);
                repeating = false;
                mPlayer.prepareCurrent();
            }
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // While IDLE, any touch pauses the player, but only ACTION_DOWN starts a skip,
            // stepping once at once; an unknown view id leaves the state IDLE and the step does
            // nothing.
            if (skipState.equals(SkipState.IDLE)) {
                mPlayer.pause();
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    int id = view.getId();
                    if (id == R.id.storyboard_controller_prev) {
                        skipState = SkipState.PREV;
                    } else if (id == R.id.storyboard_controller_next) {
                        skipState = SkipState.NEXT;
                    }
                    repeatDelay = 100;
                    performStep();
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                logger.debug("ACTION_MOVE");
            } else if (skipState.equals(SkipState.NEXT) || skipState.equals(SkipState.PREV)) {
                stopRepeat();
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            return false;
        }
    }

    public void resetPlayback() {
        mTimeCodeView.setTimeCodeString(Timecode.defaultTimecode());
        mTimeCodeViewFullScreen.setTimeCodeString(Timecode.defaultTimecode());
        timeline.selectItem(0);
        timeline.setClipSource(null);
        mSeekBarView.setClipInfoAt(null, 0);
        // Play mode is forced back on, and the checkbox is redrawn only when it actually changed.
        if (!mPlayer.getPlayEnabled()) {
            mPlayer.setPlayEnabled(true);
            updatePlayModeCheckbox();
        }
        mPlayer.reset();

        // Stops a skip left running before the session is marked unmodified and the layout
        // rebuilt.
        skipTouchListener.stopRepeat();
        session.getPlayback().setModified(false);
        updateLayoutConstraints();
    }

    /**
     * プレイヤーの現在位置現在位置のindexを記憶してpause.
     */
    public void saveIndexAndPause() {
        // Full screen is left first, since the flow that follows expects the windowed layout.
        if (session.getPlayback().isFullScreen()) {
            // 全画面の場合は縮小画面に
            toggleSmallScreen();
        }
        // Pause comes before reading the index; the player is reset afterwards.
        mPlayer.pause();
        savedIndex = mPlayer.getCurrentIndex();
        mPlayer.reset();
    }

    public void pausePlayer() {
        mPlayer.pause();
    }

    public void seekToSavedIndex() {
        // With savedIndex at -1 seekToClip does nothing; the index is cleared either way, so it is
        // used once.
        seekToClip(savedIndex, false);
        savedIndex = -1;
    }

    public void resetTimelineState() {
        mPlayer.reset();
        mTimeCodeView.setTimeCodeString(Timecode.defaultTimecode());
        mTimeCodeViewFullScreen.setTimeCodeString(Timecode.defaultTimecode());
        timeline.setClipSource(null);
        mSeekBarView.setClipInfoAt(null, 0);

        // Rebuilds everything from the session storyboard, paused, with the player prepared.
        reloadClip(false, true);
    }

    public void insertClips(List<ClipInfo> clips) {
        // An empty list changes nothing and leaves savedIndex in place.
        if (clips.size() > 0) {
            int indexToSeek = 0;
            if (savedIndex >= 0) {
                // 選択アイテムの次に追加
                indexToSeek = savedIndex + 1;
            }
            savedIndex = -1;
            session.getPlayback().getStoryboard().insertClips(indexToSeek, clips);
            timeline.setClipSource(session.getPlayback().getStoryboard());
            seekToClip(indexToSeek, false);
            onTimelineChanged();
            showPlayerControls();
        }
    }

    private void seekToClip(int index, boolean preparePlayer) {
        // A negative index is ignored. Views are updated before the player receives the storyboard
        // and start index.
        if (index >= 0) {
            ClipInfo clip = session.getPlayback().getStoryboard().getClipInfo(index);
            int seekPosition = 0;
            if (mPlayer.getPlayEnabled()) {
                seekPosition = clip.getInPoint();
            }
            mSeekBarView.setClipInfoAt(clip, seekPosition);
            mClipProperty.setStoryboardClip(clip);
            timeline.selectItem(index);

            mPlayer.setStoryboard(session.getPlayback().getStoryboard(), index, preparePlayer);
        }
    }

    /**
     * 全画面/縮小画面トグル動作.
     */
    protected abstract void toggleSmallScreen();

    /**
     * 動画追加ボタンのタップ.
     */
    protected abstract void onAddRequested();

    /**
     * タイムライン変更時の動作.
     */
    protected abstract void onTimelineChanged();

    public void reloadClip(boolean play, boolean preparePlayer) {
        // The clip to load comes from the timeline's selection; the player receives the storyboard
        // before the list is checked for clips.
        int index = timeline.getSelectedIndex();
        mPlayer.setStoryboard(session.getPlayback().getStoryboard(), index, preparePlayer);
        timeline.setClipSource(session.getPlayback().getStoryboard());
        List<ClipInfo> clips = session.getPlayback().getStoryboard().getClips();
        if (clips.size() > 0) {
            ClipInfo clip = clips.get(index);
            int seekPosition = 0;
            if (mPlayer.getPlayEnabled()) {
                seekPosition = clip.getInPoint();
            }
            mSeekBarView.setClipInfoAt(clip, seekPosition);
            mClipProperty.setStoryboardClip(clip);
            showPlayerControls();
            if (play) {
                mPlayer.play();
            } else {
                mPlayer.pause();
            }
        } else {
            hidePlayerControls();
        }
        // Runs in both cases and picks the empty or populated look again by clip count.
        updateLayoutConstraints();
    }

    public void refreshCurrentClip() {
        // Reloads the selected clip and plays it without preparing the player.
        reloadClip(true, false);
    }

    /**
     * クリッププロパティ変更時動作.
     */
    private final class StoryboardClipPropertyListener implements ClipProperty.ClipPropertyListener {
        @Override
        public boolean acceptDescription(String name) {
            // Description and creator edits are always refused; title edits are accepted and
            // stored as the clip description.
            return false;
        }

        @Override
        public void onInClick() {
            try {
                mPlayer.pause();
                ClipInfo clip = getCurrentStoryboardClip();
                // A null clip throws here, and the exception is only logged.
                int in = clip.getInPoint();
                mSeekBarView.seekTo(in);
            } catch (Exception e) {
                logger.debug(e.getMessage(), e);
            }
        }

        @Override
        public void onOutClick() {
            try {
                mPlayer.pause();
                ClipInfo clip = getCurrentStoryboardClip();
                int out = clip.getOutPoint();
                mSeekBarView.seekTo(out);
            } catch (Exception e) {
                logger.debug(e.getMessage(), e);
            }
        }

        @Override
        public boolean acceptCreator(String name) {
            return false;
        }

        @Override
        public boolean canEdit(String newName) {
            // Any edit pauses playback first and is always allowed.
            mPlayer.pause();
            return true;
        }

        @Override
        public boolean acceptTitle(String newName) {
            try {
                int index = mPlayer.getCurrentIndex();
                session.getPlayback().getStoryboard().setClipDescription(index, newName);
                return true;
            } catch (Exception e) {
                logger.debug(e.getMessage(), e);
                // Failure returns false, so the panel can tell that the title was not stored.
                return false;
            }
        }

        @Override
        public void onEssenceMarkClick(Timecode tc) {
            mPlayer.pause();
            mSeekBarView.seekTo(tc.getFrames());
        }

        @Override
        public void onEssenceMarkDelete(Timecode tc) {
            try {
                int index = mPlayer.getCurrentIndex();
                int currentPosition = tc.getFrames();
                // The mark is found by the frame of its timecode in the current clip.
                session.getPlayback().getStoryboard().removeEssenceMark(index, currentPosition);

                refreshEssenceMarks();
            } catch (Exception e) {
                logger.debug(e.getMessage(), e);
            }
        }

        @Override
        public void onEssenceMarkRename(Timecode tc, String name) {
            try {
                int index = mPlayer.getCurrentIndex();
                int currentPosition = tc.getFrames();
                // Renaming writes the mark again at the same frame with the new name.
                session.getPlayback().getStoryboard().setEssenceMark(index, currentPosition, name);
                refreshEssenceMarks();
            } catch (Exception e) {
                logger.debug(e.getMessage(), e);
            }
        }

        @Override
        public DialogBuilder getPartsView() {
            // The panel's dialogs come from this controller's dialog builder.
            return StoryboardPlayerController.this.getPartsView();
        }
    }

    /**
     * プレイモードチェックボックス更新.
     */
    private void updatePlayModeCheckbox() {
        // The icon mirrors the player's play-mode flag, so it must be called after every change to
        // that flag.
        int resource = R.drawable.alsace_checkbox_off;
        if (mPlayer.getPlayEnabled()) {
            resource = R.drawable.alsace_checkbox_on;
        }
        ImageView img = mPlayModeButton.findViewById(R.id.storyboard_playmode_checkbox);
        img.setImageResource(resource);
    }
}
