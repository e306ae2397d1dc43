/*
 * Hosts a clip player and its property panel inside one ConstraintLayout and keeps the two in step
 * with a shared ClipListModel. Screen events come in through screenListener and refresh the panel
 * from the model. Panel edits and clicks come in through the ClipPropertyListener methods and
 * either write to the model or seek the screen controller. Two layout methods rebuild the
 * constraints: one places the panel beside the screen, the other stacks screen, controller bar and
 * panel vertically. Bindings must exist before any view field is used, so the constructor binds
 * first.
 */
package com.draratro.promobile.ctbm.player.ui.controllers;

import static androidx.constraintlayout.widget.ConstraintSet.BOTTOM;
import static androidx.constraintlayout.widget.ConstraintSet.END;
import static androidx.constraintlayout.widget.ConstraintSet.PARENT_ID;
import static androidx.constraintlayout.widget.ConstraintSet.START;
import static androidx.constraintlayout.widget.ConstraintSet.TOP;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import app.clip.list.ClipListModel;
import app.connector.model.Timecode;
import app.ui.menu.ClipMenu;
import app.util.ScreenUtil;

import com.draratro.promobile.ctbm.common.ui.controllers.BaseUiController;
import com.draratro.promobile.ctbm.common.ui.parts.ClipProperty;
import com.draratro.promobile.ctbm.main.R;

public class PlayerContentUiController extends BaseUiController implements ClipProperty.ClipPropertyListener {
    // Initializes the class logger.
    static {
        org.slf4j.LoggerFactory.getLogger(PlayerContentUiController.class);
    }

    /**
     * Outer screen area; its constraints decide where the video surface sits relative to the panel
     * and controller bar.
     */
    @BindView(R.id.player_screen_layout)
    ConstraintLayout mScreenLayout;
    @BindView(R.id.player_content_layout)
    ConstraintLayout mRootLayout;
    @BindView(R.id.player_fits)
    ConstraintLayout mFitsLayout;
    @BindView(R.id.id_player_clip_property)
    ClipProperty mClipProperty;
    @BindView(R.id.id_player_controller_background)
    View mControllerBack;
    /**
     * Pixel width of the panel when it sits beside the screen; it is used only by
     * applyPortraitLayout.
     */
    @BindDimen(R.dimen.clip_property_width)
    int mLandscapePanelWidth;

    /**
     * Owns playback, seeking and mark drawing; every seek and playback call here is delegated to
     * it.
     */
    private final PlayerContentScreenUiController screenController;
    private final ContentCallback callback;
    /**
     * Shared clip model: panel edits write into it, and panel refreshes read from it.
     */
    private final ClipListModel player;
    private final Context context;

    /**
     * Forwards screen events. A stop goes to the owner's callback. A range change or an added mark
     * re-reads the player so the panel matches the current position and marks.
     */
    private final PlayerContentScreenUiController.ScreenListener screenListener =
            new PlayerContentScreenUiController.ScreenListener() {
        @Override
        public void onStop() {
            callback.onPlayerStop();
        }

        @Override
        public void onRangeChanged() {
            mClipProperty.setInTimeCode(player.getInPoint());
            mClipProperty.setOutTimeCode(player.getOutPoint());
            mClipProperty.setDurationTimeCode(player.getDuration());
        }

        @Override
        public void onMarkAdded() {
            mClipProperty.setEssenceMarkList(player.getMarks());
        }
    };

    /**
     * Lets the owner react when playback stops; it is called from screenListener.onStop.
     */
    public interface ContentCallback {
        void onPlayerStop();
    }

    public PlayerContentUiController(Activity activity, FrameLayout container,
                                     ClipListModel player,
                                     final ContentCallback callback, ClipMenu clipMenu) {
        super(activity, container, R.layout.layout_player_content, clipMenu);
        // Must run before any m-prefixed field is touched, since setListener below reads
        // mClipProperty.
        ButterKnife.bind(this, container);
        this.context = activity;
        this.player = player;
        mClipProperty.setListener(this);
        this.callback = callback;
        // The anonymous subclass ties the screen controller's full-screen state to the fragment
        // orientation, so that state follows each later orientation check.
        screenController = new PlayerContentScreenUiController(activity, player, screenListener, mRootLayout) {
            @Override
            protected boolean isFullScreen() {
                return isFragmentPortrait();
            }
        };

        // Picks the starting constraint set from the current orientation; both methods need
        // screenController, so this must come after it is built.
        if (isFragmentPortrait()) {
            applyLandscapeLayout();
        } else {
            applyPortraitLayout();
        }
    }

    /**
     * Only turns off editing in the panel; its contents are left as they are.
     */
    public void clearClipProperty() {
        mClipProperty.disableEdit();
    }

    @Override
    public void onDestroy() {
        mClipProperty.resetListener();
        screenController.onDestroy();
        super.onDestroy();
    }

    /**
     * Editing is stopped and the player is released before the root is hidden; showContent
     * reverses this by restoring playback.
     */
    public void hide() {
        clearClipProperty();
        screenController.releasePlayer();
        findViewById(R.id.player_content_layout).setVisibility(View.INVISIBLE);
    }

    public void applyPortraitLayout() {
        // Both layouts reset padding first, so inset padding from an earlier call does not pile
        // up.
        mFitsLayout.setPadding(0, 0, 0, 0);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mRootLayout);

        // clone copies the current constraints, so anchors left by the other layout must be
        // cleared; here the bar's TOP, which applyLandscapeLayout tied to the screen's bottom, is
        // removed so the bar pins to the parent bottom.
        constraintSet.clear(mControllerBack.getId(), TOP);
        constraintSet.connect(mControllerBack.getId(), BOTTOM, PARENT_ID, BOTTOM);
        constraintSet.connect(mControllerBack.getId(), START, PARENT_ID, START);
        constraintSet.connect(mControllerBack.getId(), END, PARENT_ID, END);

        // Removes the parent-START anchor left by the stacked layout, so the panel hugs the right
        // edge at a fixed width.
        constraintSet.clear(mClipProperty.getId(), START);
        constraintSet.connect(mClipProperty.getId(), TOP, PARENT_ID, TOP);
        constraintSet.connect(mClipProperty.getId(), END, PARENT_ID, END);
        constraintSet.connect(mClipProperty.getId(), BOTTOM, mControllerBack.getId(), TOP);
        constraintSet.constrainWidth(mClipProperty.getId(), mLandscapePanelWidth);

        // The screen fills the space left of the panel and above the bar.
        constraintSet.connect(mScreenLayout.getId(), TOP, PARENT_ID, TOP);
        constraintSet.connect(mScreenLayout.getId(), START, PARENT_ID, START);
        constraintSet.connect(mScreenLayout.getId(), END, mClipProperty.getId(), START);
        constraintSet.connect(mScreenLayout.getId(), BOTTOM, mControllerBack.getId(), TOP);
        // Drops the 16:9 ratio set by applyLandscapeLayout, so the screen stretches to its four
        // anchors.
        constraintSet.setDimensionRatio(mScreenLayout.getId(), (String) null);

        constraintSet.connect(this.mFitsLayout.getId(), START, PARENT_ID, START);
        constraintSet.connect(this.mFitsLayout.getId(), END, PARENT_ID, END);
        constraintSet.connect(this.mFitsLayout.getId(), TOP, PARENT_ID, TOP);
        constraintSet.connect(this.mFitsLayout.getId(), BOTTOM, PARENT_ID, BOTTOM);

        constraintSet.applyTo(mRootLayout);
        // While an upload is pending, the panel and bar are removed from layout; the screen's
        // anchors then fall back under ConstraintLayout's rules for gone views.
        mClipProperty.setVisibility(player.isUploadPending() ? View.GONE : View.VISIBLE);
        mControllerBack.setVisibility(player.isUploadPending() ? View.GONE : View.VISIBLE);
        // Runs after applyTo, so the screen controller sees the new constraints.
        screenController.refreshLayout();
        ScreenUtil.applyInsetsToChildren(mRootLayout);
    }

    public void applyLandscapeLayout() {
        mFitsLayout.setPadding(0, 0, 0, 0);

        // Undoes any GONE set by applyPortraitLayout, since the stacked layout always shows both
        // views.
        mClipProperty.setVisibility(View.VISIBLE);
        mControllerBack.setVisibility(View.VISIBLE);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mRootLayout);

        int screenId = mScreenLayout.getId();
        // Clears the BOTTOM anchor left by the side layout, so height comes from width through the
        // 16:9 ratio.
        constraintSet.clear(screenId, BOTTOM);
        constraintSet.connect(screenId, START, PARENT_ID, START);
        constraintSet.connect(screenId, END, PARENT_ID, END);
        constraintSet.connect(screenId, TOP, PARENT_ID, TOP);
        constraintSet.setDimensionRatio(screenId, "16:9");

        constraintSet.clear(mControllerBack.getId(), BOTTOM);
        constraintSet.connect(mControllerBack.getId(), START, PARENT_ID, START);
        constraintSet.connect(mControllerBack.getId(), END, PARENT_ID, END);
        // The controller bar sits directly under the screen.
        constraintSet.connect(mControllerBack.getId(), TOP, mScreenLayout.getId(), BOTTOM);

        constraintSet.connect(this.mFitsLayout.getId(), START, PARENT_ID, START);
        constraintSet.connect(this.mFitsLayout.getId(), END, PARENT_ID, END);
        constraintSet.connect(this.mFitsLayout.getId(), TOP, PARENT_ID, TOP);
        // The fits layout spans from the top down to the bar's bottom, covering the screen and bar
        // but not the panel.
        constraintSet.connect(this.mFitsLayout.getId(), BOTTOM, mControllerBack.getId(), BOTTOM);

        constraintSet.connect(mClipProperty.getId(), START, PARENT_ID, START);
        constraintSet.connect(mClipProperty.getId(), END, PARENT_ID, END);
        constraintSet.connect(mClipProperty.getId(), TOP, mControllerBack.getId(), BOTTOM);
        constraintSet.connect(mClipProperty.getId(), BOTTOM, PARENT_ID, BOTTOM);
        // A width of 0 means match constraints, so the panel stretches between the parent edges
        // and fills the space below the bar.
        constraintSet.constrainWidth(mClipProperty.getId(), 0);

        constraintSet.applyTo(mRootLayout);
        screenController.updateLayout();
        ScreenUtil.applyInsetsToChildren(mRootLayout);
    }

    /**
     * Each accept method writes the edit into the model and always returns true, so every value is
     * taken.
     */
    @Override
    public boolean acceptDescription(String timecode) {
        player.setDescription(timecode);
        return true;
    }

    @Override
    public boolean acceptTitle(String title) {
        player.setName(title);
        return true;
    }

    @Override
    public boolean acceptCreator(String creator) {
        player.setCreator(creator);
        return true;
    }

    @Override
    public void onOutClick() {
        screenController.seekToFrame(player.getOutPoint());
    }

    /**
     * A rename is stored through addMark at the same frame, then the screen and panel are
     * refreshed.
     */
    @Override
    public void onEssenceMarkRename(Timecode timecode, String name) {
        player.addMark(timecode.getFrames(), name);
        refreshEssenceMarks();
    }

    @Override
    public void onEssenceMarkDelete(Timecode timecode) {
        player.removeMark(timecode.getFrames());
        refreshEssenceMarks();
    }

    @Override
    public void onEssenceMarkClick(Timecode timecode) {
        screenController.seekToFrame(timecode);
    }

    /**
     * Every name is editable.
     */
    @Override
    public boolean canEdit(String name) {
        return true;
    }

    /**
     * The screen's marks are updated first, then the panel reloads the list from the model.
     */
    public void refreshEssenceMarks() {
        screenController.updateEssenceMarks();
        mClipProperty.setEssenceMarkList(player.getMarks());
    }

    /**
     * Makes the root visible, resumes playback, re-runs configuration handling, then fills the
     * panel's in, out, duration and metadata from the model.
     */
    public void showContent() {
        findViewById(R.id.player_content_layout).setVisibility(View.VISIBLE);
        screenController.restorePlayback();
        refreshConfiguration();
        mClipProperty.setInTimeCode(player.getInPoint());
        mClipProperty.setOutTimeCode(player.getOutPoint());
        mClipProperty.setDurationTimeCode(player.getDuration());
        mClipProperty.setNrtMetadata(player.getPlayer());
    }

    /**
     * Sends the current resource configuration to onConfigurationChanged, as if the device had
     * just changed it.
     */
    public void refreshConfiguration() {
        onConfigurationChanged(context.getResources().getConfiguration());
    }

    public void showText(String errorText) {
        screenController.showToast(errorText);
    }

    /**
     * All three values go unchanged to the screen controller.
     */
    public void showInfo(String projectName, String fullPath, String startTime) {
        screenController.loadContent(projectName, fullPath, startTime);
    }

    @Override
    public void onInClick() {
        screenController.seekToFrame(player.getInPoint());
    }
}
