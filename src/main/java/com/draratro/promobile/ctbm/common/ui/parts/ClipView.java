/*
 * An image view that shows a clip thumbnail, with four display styles chosen by the "function"
 * layout attribute. setImageClip and setClips store the clips and call the style's showLoading
 * loader. Each loader first tries a synchronous load with force load on: a bitmap is shown at
 * once, a failed result shows the offline look, and anything else shows a loading look and starts
 * an asynchronous task with this view as callback. onResult hands the async result to the style's
 * showBitmap or showOffline, but only while its clip still matches primaryClip. setTaskBuilder
 * must be called before a clip is set, or the loaders show placeholder icons instead of loading.
 */
package com.draratro.promobile.ctbm.common.ui.parts;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import app.connector.model.ClipInfo;
import c.c.b.a.c.d.PreferenceStore;
import app.util.DrawableConverter;
import app.task2.ClipSourceTask;
import app.clip.Clip;
import app.task3.ResultCallback;
import app.task3.TaskFactory;
import app.task3.TaskResult;
import app.cache.thumbnail.ThumbnailResult;

import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * クリップを表示。
 */
public class ClipView extends AppCompatImageView implements ResultCallback<TaskResult<ThumbnailResult>> {

    private static final Logger LOG = LoggerFactory.getLogger(ClipView.class);

    /**
     * This is the clip whose thumbnail is wanted. It is cleared on detach and compared by
     * effective UMID in onResult, so results for a replaced or detached clip are dropped.
     */
    private Clip primaryClip;
    /**
     * The secondary clip is read only by loadEvtaviaThumbnail, to tell "unlinked" apart from
     * "offline".
     */
    private Clip secondaryClip;
    /**
     * Used as horizontal padding for the timeline unlink icon. It is 1.2 times the dimension,
     * truncated by the int cast: 41 px becomes 49 (from 49.2).
     */
    private int moreButtonSize;
    private TaskFactory taskBuilder;
    /**
     * Top and bottom padding for the storyboard "unlinked" state.
     */
    private int listPadding;

    /**
     * Chosen once during construction and not null afterwards. Every load and callback goes
     * through it.
     */
    private ThumbnailStateHandler stateHandler;

    /**
     * 表示機能ごとのサムネイル表示処理。
     */
    private interface ThumbnailStateHandler {
        void showLoading();

        void showBitmap(Bitmap bm);

        void showOffline();
    }


    /**
     * コンストラクタ。
     * @param context コンテキスト
     */
    public ClipView(Context context) {
        super(context);
        initStateHandler(context, null);
    }

    /**
     * The XML attribute "function", read with no namespace, picks the thumbnail behavior:
     * "timeline", "storyboard list" or "evtavia". Any other value, a missing attribute, or a view
     * created in code gets the browser behavior.
     */
    private void initStateHandler(Context context, AttributeSet attrs) {
        primaryClip = null;
        secondaryClip = null;
        taskBuilder = null;
        // The int cast truncates toward zero, so the scaled size never rounds up.
        moreButtonSize = (int) (context.getResources().getDimensionPixelSize(R.dimen.timeline_morebutton_size) * 1.2f);
        listPadding = context.getResources().getDimensionPixelSize(R.dimen.list_large_item_padding);

        String function;
        if (attrs != null) {
            // The null namespace matches a plain, unprefixed "function" attribute. A missing
            // attribute gives null, which falls through to the browser handler.
            function = attrs.getAttributeValue(null, "function");
        } else {
            function = "browser";
        }

        if ("timeline".equals(function)) {
            stateHandler = new ThumbnailStateHandler() {

                @Override
                public void showLoading() {
                    loadTimelineThumbnail();
                }

                @Override
                public void showOffline() {
                    setPadding(0, 0, 0, 0);
                    showOfflineIcon();
                }

                @Override
                public void showBitmap(Bitmap bm) {
                    setTimelineImageBitmap(bm);
                }
            };
        } else if ("storyboard list".equals(function)) {
            stateHandler = new ThumbnailStateHandler() {
                @Override
                public void showLoading() {
                    loadStoryboardThumbnail();
                }

                @Override
                public void showOffline() {
                    // Storyboard offline and loaded states reuse applyThumbnailState codes 3 and
                    // 0.
                    applyThumbnailState(3, null);
                }

                @Override
                public void showBitmap(Bitmap bm) {
                    applyThumbnailState(0, bm);
                }
            };

        } else if ("evtavia".equals(function)) {
            stateHandler = new ThumbnailStateHandler() {

                @Override
                public void showLoading() {
                    loadEvtaviaThumbnail();
                }

                @Override
                public void showOffline() {
                    setOffLineIcon(false);
                }

                @Override
                public void showBitmap(Bitmap bm) {
                    setImageBitmap(bm);
                }
            };
        } else {
            stateHandler = new ThumbnailStateHandler() {
                @Override
                public void showLoading() {
                    loadThumbnail();
                }

                @Override
                public void showOffline() {
                    // The browser offline icon is sized for the grid or list layout according to
                    // the stored preference, which defaults to grid.
                    setOffLineIcon(PreferenceStore.getBoolean(Key.BROWSER_GRID, true));
                }

                @Override
                public void showBitmap(Bitmap bm) {
                    setImageBitmap(bm);
                }
            };
        }
    }

    /**
     * コンストラクタ。
     * @param context コンテキスト
     * @param attrs 属性
     */
    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStateHandler(context, attrs);
    }


    /**
     * コンストラクタ。
     * @param context コンテキスト
     * @param attrs 属性
     * @param defStyleAttr スタイル
     */
    public ClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStateHandler(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the clip makes any pending onResult skip this view.
        primaryClip = null;
        super.onDetachedFromWindow();
    }

    public void setImageClip(ClipInfo item) {
        if (item != null) {
            setImageClip(item.getClip());
        } else {
            // A null item shows the storyboard placeholder, state 4, whichever style the view has,
            // and drops the current clip.
            applyThumbnailState(4, null);
            primaryClip = null;
        }
    }

    /**
     * クリップを設定する。
     *
     * @param clip クリップ
     */
    public void setImageClip(Clip clip) {
        primaryClip = clip;
        // This runs the style-specific loader. Which loader depends on the constructor's
        // attribute, not on this method.
        stateHandler.showLoading();
    }

    /**
     * タスク作成のためのビルダーを設定。
     * @param builder ビルダー
     */
    public void setTaskBuilder(TaskFactory builder) {
        taskBuilder = builder;
    }


    private void loadThumbnail() {
        LOG.info("create thumbnail clip=" + primaryClip + " builder=" + taskBuilder);
        // Without a clip or builder, this returns and leaves whatever image was shown before.
        if (primaryClip == null || taskBuilder == null) {
            return;
        }
        // The grid preference only sizes the offline and loading icons; a bitmap is shown unscaled
        // by this code.
        boolean isGrid = PreferenceStore.getBoolean(Key.BROWSER_GRID, true);
        ClipSourceTask task = taskBuilder.clipSource();
        task.setClip(primaryClip);
        // Force load applies only to this synchronous attempt. A result with neither a bitmap nor
        // a failure is treated as still pending.
        task.enableForceLoad();
        ThumbnailResult result = task.executeSync().getData();
        Bitmap bitmap = result.getBitmap();
        if (bitmap != null) {
            setScaleType(ScaleType.FIT_CENTER);
            setImageBitmap(bitmap);
        } else if (result.isFailed()) {
            setOffLineIcon(isGrid);
        } else {
            setLoadingIcon(isGrid);
            // A fresh task is built for the asynchronous retry, without force load and with this
            // view as the callback.
            task = taskBuilder.clipSource();
            task.setClip(primaryClip);
            task.setCallback(this);
            task.execute();
        }
    }


    private void loadEvtaviaThumbnail() {
        if ((primaryClip == null && secondaryClip == null) || taskBuilder == null) {
            // The unlinked icon gets vertical padding of a quarter of the thumbnail height on each
            // side: an 80 px height gives 20 px top and bottom.
            int padding = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.clip_thumbnail_height) * 0.25f);
            setPadding(0, padding, 0, padding);
            showUnlinkIcon();
            return;
        }
        setPadding(0, 0, 0, 0);
        // Only the secondary clip is present here, so the offline icon is shown instead of loading
        // anything.
        if (primaryClip == null) {
            setOffLineIcon(false);
            return;
        }
        ClipSourceTask task = taskBuilder.clipSource();
        task.setClip(primaryClip);
        task.enableForceLoad();
        ThumbnailResult result = task.executeSync().getData();
        Bitmap bitmap = result.getBitmap();
        if (bitmap != null) {
            setScaleType(ScaleType.FIT_CENTER);
            setImageBitmap(bitmap);
        } else if (result.isFailed()) {
            setOffLineIcon(false);
        } else {
            setLoadingIcon(false);
            task = taskBuilder.clipSource();
            task.setClip(primaryClip);
            task.setCallback(this);
            task.execute();
        }
    }

    private void loadStoryboardThumbnail() {
        if (primaryClip == null || taskBuilder == null) {
            // A missing clip or builder shows the storyboard "unlinked" look, state 2.
            applyThumbnailState(2, null);
            return;
        }
        ClipSourceTask task = taskBuilder.clipSource();
        task.setClip(primaryClip);
        task.enableForceLoad();
        ThumbnailResult result = task.executeSync().getData();
        Bitmap bitmap = result.getBitmap();
        if (bitmap != null) {
            applyThumbnailState(0, bitmap);
        } else if (result.isFailed()) {
            applyThumbnailState(3, null);
        } else {
            applyThumbnailState(1, null);
            task = taskBuilder.clipSource();
            task.setClip(primaryClip);
            task.setCallback(this);
            task.execute();
        }
    }

    private void loadTimelineThumbnail() {
        if ((primaryClip == null) || (taskBuilder == null)) {
            // The unlink icon is inset on both sides by moreButtonSize.
            setPadding(moreButtonSize, 0, moreButtonSize, 0);
            showUnlinkIcon();
            return;
        }

        ClipSourceTask task = taskBuilder.clipSource();
        task.setClip(primaryClip);
        task.enableForceLoad();
        ThumbnailResult result = task.executeSync().getData();
        Bitmap bitmap = result.getBitmap();
        if (bitmap != null) {
            setTimelineImageBitmap(bitmap);
        } else if (result.isFailed()) {
            setPadding(0, 0, 0, 0);
            showOfflineIcon();
        } else {
            // The timeline loading icon uses the drawable directly, unlike setLoadingIcon, which
            // scales it to grid or list size.
            showLoadingIcon();
            task = taskBuilder.clipSource();
            task.setClip(primaryClip);
            task.setCallback(this);
            task.execute();
        }
    }

    private void showOfflineIcon() {
        setScaleType(ScaleType.CENTER_INSIDE);
        setImageResource(R.drawable.ic_icon_offline);
    }

    private void showLoadingIcon() {
        setScaleType(ScaleType.CENTER_INSIDE);
        setImageResource(R.drawable.ic_icon_loading);
    }

    private void setLoadingIcon(boolean isGrid) {
        setScaleType(ScaleType.CENTER_INSIDE);
        showIconResource(R.drawable.ic_icon_loading, isGrid);
    }

    private void setOffLineIcon(boolean isGrid) {
        setScaleType(ScaleType.CENTER_INSIDE);
        showIconResource(R.drawable.ic_icon_offline, isGrid);
    }

    /**
     * アイコン画像を、リスト用/グリッド用にビットマップ化し表示。
     * @param resId リソースID
     * @param isGrid グリッド判定
     */
    private void showIconResource(int resId, boolean isGrid) {
        // Icons are redrawn at fixed grid or list sizes. Passing false to createScaledBitmap turns
        // off bilinear filtering.
        Bitmap src = DrawableConverter.loadBitmap(getContext(), resId);
        int width, height;
        if (isGrid) {
            width = getResources().getDimensionPixelSize(R.dimen.cliplist_grid_thumbnail_icon_widh);
            height = getResources().getDimensionPixelSize(R.dimen.cliplist_grid_thumbnail_icon_height);
        } else {
            width = getResources().getDimensionPixelSize(R.dimen.cliplist_list_thumbnail_icon_widh);
            height = getResources().getDimensionPixelSize(R.dimen.cliplist_list_thumbnail_icon_height);
        }
        Bitmap dst = Bitmap.createScaledBitmap(src, width, height, false);
        setImageBitmap(dst);
    }

    private void showUnlinkIcon() {
        setScaleType(ScaleType.CENTER_INSIDE);
        setImageResource(R.drawable.ic_icon_unlink);
    }

    private void setTimelineImageBitmap(Bitmap bitmap) {
        setPadding(0, 0, 0, 0);
        setScaleType(ScaleType.FIT_CENTER);
        setImageBitmap(bitmap);
    }

    /**
     * クリップを設定する。
     *
     * @param mainClip メインクリップ
     * @param subClip サブクリップ
     */
    public void setClips(Clip mainClip, Clip subClip) {
        primaryClip = mainClip;
        secondaryClip = subClip;
        // Both clips are replaced together before loading, so the evtavia check sees a consistent
        // pair.
        stateHandler.showLoading();
    }

    /**
     * ストーリーボードのバリエーション。
     */
    private void applyThumbnailState(int status, Bitmap bitmap) {
        // The codes come from the storyboard handler and from setImageClip(null). Every state
        // except clear uses a black background; clear uses the list icon background.
        switch (status) {
            case 0: // loaded.
                if (bitmap != null) {
                    setPadding(0, 0, 0, 0);
                    setScaleType(ScaleType.CENTER_CROP);
                    setImageBitmap(bitmap);
                    break;
                }
                // A "loaded" call without a bitmap falls back to the loading look.
                setPadding(0, 0, 0, 0);
                setLoadingIcon(false);
                setBackgroundColor(ContextCompat.getColor(getContext(), R.color.prounifiedui_background_black));
                break;
            case 3: // offline
                setPadding(0, 0, 0, 0);
                setOffLineIcon(false);
                setBackgroundColor(ContextCompat.getColor(getContext(), R.color.prounifiedui_background_black));
                break;
            case 2: // unlinked
                setPadding(0, listPadding, 0, listPadding);
                showUnlinkIcon();
                setBackgroundColor(ContextCompat.getColor(getContext(), R.color.prounifiedui_background_black));
                break;
            case 4: // clear
            // The default label shares the clear branch, so any unknown code shows the storyboard
            // icon.
            default:
                setPadding(0, 0, 0, 0);
                showStoryboardIcon();
                setBackgroundColor(ContextCompat.getColor(getContext(), R.color.alsace_connector_list_item_icon_background));
                break;
            case 1: // loading
                setPadding(0, 0, 0, 0);
                setLoadingIcon(false);
                setBackgroundColor(ContextCompat.getColor(getContext(), R.color.prounifiedui_background_black));
                break;
        }
    }

    private void showStoryboardIcon() {
        setScaleType(ScaleType.CENTER_INSIDE);
        setImageResource(R.drawable.ic_icon_storyboard_file);
    }

    /**
     * クリップのサムネイル取得のコールバックで実行される。
     */
    @Override
    public void onResult(TaskResult<ThumbnailResult> taskResult) {
        // The clip is read before the success check, so the result data is dereferenced even for a
        // failed task.
        Clip clip = taskResult.getData().getClip();

        LOG.info("thumbnail callback received.");
        boolean setImage = taskResult.isSuccess();
        if (setImage) {
            Bitmap bitmap = taskResult.getData().getBitmap();
            // The effective UMID match makes sure the result belongs to the clip this view
            // currently shows, since a new clip may have been set while the task ran.
            if (primaryClip != null && primaryClip.getEffectiveUmid().equals(clip.getEffectiveUmid())) {
                if (bitmap != null) {
                    // The storyboard handler's showBitmap later replaces FIT_CENTER with
                    // CENTER_CROP, so this scale type lasts only for the other styles.
                    setScaleType(ScaleType.FIT_CENTER);
                    stateHandler.showBitmap(bitmap);
                } else {
                    // A successful result without a bitmap is shown as offline, the same as a
                    // failure.
                    stateHandler.showOffline();
                }
            }
        } else {
            if (primaryClip != null && primaryClip.getEffectiveUmid().equals(clip.getEffectiveUmid())) {
                stateHandler.showOffline();
            }
        }
    }
}
