/*
 * Slides the content area aside to reveal a global side menu and reports which item the user
 * picked. Opening shows the menu and its overlap layer, then animates the content's x from its
 * closed left edge to the menu width. Closing runs the same animation in reverse. Only when that
 * animation ends are the layers hidden and the chosen item passed to the subclass's
 * onMenuItemSelected. Whether the menu is open is read from the menu layer's visibility, and a
 * closing flag stops a second close from starting while one is running.
 */
package com.draratro.promobile.ctbm.main.ui.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.common.menu.GlobalMenuItem;

import app.menu.GlobalMenuProvider;

import org.slf4j.LoggerFactory;

import java.util.Set;

/**
 * グローバルメニューの開閉と項目選択を扱うController。
 * コンテンツ領域をずらしてメニューを表示します。
 */
public abstract class GlobalMenuController {

    static {
        LoggerFactory.getLogger(GlobalMenuController.class);
    }

    /**
     * Filled in by the view binding from the parent view; the slide animations move this layout's
     * x.
     */
    @BindView(R.id.frame_function)
    ViewGroup mContentsLayout;

    @BindView(R.id.frame_global_menu)
    ViewGroup mGlobalMenuLayout;

    /**
     * Full-area layer shown with the menu; its touch handler closes the menu when tapped.
     */
    @BindView(R.id.frame_overlap)
    View mOverlapLayout;

    @BindView(R.id.globalmenu_connector)
    TextView mConnectorMenu;

    @BindView(R.id.globalmenu_monitor)
    TextView mMonitorMenu;

    @BindView(R.id.globalmenu_monitor2)
    TextView mMonitor2Menu;

    @BindView(R.id.globalmenu_tc_link)
    TextView mTcLinkMenu;

    @BindView(R.id.globalmenu_browser)
    TextView mBrowserMenu;

    @BindView(R.id.globalmenu_evtavia)
    TextView mPlanningMetadataMenu;

    @BindView(R.id.globalmenu_storyboard)
    TextView mStoryboardMenu;

    @BindView(R.id.globalmenu_joblist)
    TextView mJobListMenu;

    @BindView(R.id.globalmenu_settings_title)
    TextView mSettingsTitle;

    @BindView(R.id.globalmenu_nordarel)
    TextView mDeviceSettingMenu;

    @BindView(R.id.globalmenu_appsetting)
    TextView mAppSettingMenu;

    @BindView(R.id.globalmenu_separator_settings)
    View mSettingSeparator;

    /**
     * Menu width in pixels; it is the x the content slides to when the menu is open.
     */
    @BindDimen(R.dimen.global_menu_width)
    float mGlobalMenuWidth;

    /**
     * Created after binding, because its field initializer reads mContentsLayout.
     */
    private MenuAnimator mAnimator;

    /**
     * True from the start of a close animation until its end, so that a second close or click
     * during the animation is ignored.
     */
    private boolean mClosing;

    /**
     * Called only after the close animation has ended and the menu layers are hidden, never with
     * NONE.
     */
    protected abstract void onMenuItemSelected(GlobalMenuItem menu);

    protected GlobalMenuController(final View parent) {

        // The menu item views come from this inflated layout, so it must be added to the
        // frame_global_menu container before binding looks them up.
        View.inflate(parent.getContext(), R.layout.fragment_global_menu, (ViewGroup) parent.findViewById(R.id.frame_global_menu));

        // Required views that cannot be found make the binding throw, which is why this runs after
        // the inflate above.
        ButterKnife.bind(this, parent);

        // Must follow bind: MenuAnimator captures mContentsLayout.getLeft() when it is
        // constructed, and the field is null before binding.
        mAnimator = new MenuAnimator();
    }



    /**
     * グローバルメニューを表示します。
     */
    public void openMenu() {

        mAnimator.open();
    }


    /**
     * グローバルメニューを隠します。
     */
    public void closeMenu() {

        mAnimator.close();
    }


    /**
     * グローバルメニューの開閉を切り替えます。
     */
    public void toggleMenu() {

        mAnimator.toggle();
    }

    /**
     * グローバルメニューが表示されているかを返します。
     */
    public boolean isMenuOpen() {

        // Stays true during the close animation, because the menu layer is hidden only when that
        // animation ends.
        return mAnimator.isOpen();
    }

    /**
     * メニューのアニメーション処理クラス。
     */
    private class MenuAnimator {

        /** メニューを閉じた状態でのコンテンツの左端位置。 */
        private final int mContentsLeft = mContentsLayout.getLeft();

        /**
         * Does nothing while the menu is visible, including during a close animation, so an open
         * request mid-close is ignored.
         */
        public void open() {

            if (isOpen()) {
                return;
            }

            // Visibility is set before the animation starts, so isOpen() reports true for the
            // whole slide-in.
            mGlobalMenuLayout.setVisibility(View.VISIBLE);
            mOverlapLayout.setVisibility(View.VISIBLE);

            // だんだん数値が増えていくアニメーション
            ObjectAnimator animator = ObjectAnimator.ofFloat(mContentsLayout, "x", mContentsLeft, mGlobalMenuWidth);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
            // The 200 ms slide matches the close duration; for example, with a closed left of 0
            // and a 240 px menu, x goes from 0 to 240.
            animator.setDuration(200);
            animator.start();
        }

        public void close() {

            // NONE closes the menu without reporting any selection to the subclass.
            closeAndSelect(GlobalMenuItem.NONE);
        }

        /**
         * Reads isOpen() before choosing, so a toggle during a close animation goes to close() and
         * is then dropped by the mClosing guard.
         */
        public void toggle() {
            if (isOpen()) {
                close();
            } else {
                open();
            }
        }


        public boolean isOpen() {

            return mGlobalMenuLayout.getVisibility() == View.VISIBLE;
        }

        /**
         * Every click handler and the overlap tap end up here, so this is the single point where
         * selections are gated.
         */
        public void closeAndSelect(final GlobalMenuItem menu) {

            // When the menu is already closed or closing, the selection is dropped and
            // onMenuItemSelected is not called.
            if (isOpen() && !mClosing) {
                // Set before the animation starts so that a repeated call before it ends skips
                // this block.
                mClosing = true;
                // Reverses the open slide, from the menu width back to the left edge captured at
                // construction.
                ObjectAnimator animator = ObjectAnimator.ofFloat(mContentsLayout, "x", mGlobalMenuWidth, mContentsLeft);
                // The listener carries the chosen item until the animation ends.
                animator.addListener(new MenuAnimationListener(menu));
                animator.setDuration(200);
                animator.start();
            }
        }
    }

    /**
     * メニューのアニメーションリスナ。
     */
    private class MenuAnimationListener extends AnimatorListenerAdapter {

        /**
         * The item to report when the animation ends; NONE means report nothing.
         */
        private final GlobalMenuItem mMenuItem;

        MenuAnimationListener(GlobalMenuItem menuItem) {
            mMenuItem = menuItem;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Reset first, so a later close is accepted even if onMenuItemSelected opens the menu
            // again.
            mClosing = false;
            mGlobalMenuLayout.setVisibility(View.GONE);
            mOverlapLayout.setVisibility(View.GONE);

            // Hiding happens before the callback, so a subclass calling isMenuOpen() from it gets
            // false.
            if (!GlobalMenuItem.NONE.equals(mMenuItem)) {
                onMenuItemSelected(mMenuItem);
            }
        }
    }

    /**
     * メニューの項目に応じて、表示を変更します。
     *
     * @param visibleMenuItem 表示する項目。
     */
    public void setVisibleMenus(Set<GlobalMenuProvider.MenuFeature> visibleMenuItem) {

        // Each item is shown only if its feature is in the set; an empty set hides every item, the
        // settings title and the separator.
        mConnectorMenu.setVisibility(visibleMenuItem.contains(GlobalMenuProvider.MenuFeature.CONNECT) ? View.VISIBLE : View.GONE);
        mMonitorMenu.setVisibility(visibleMenuItem.contains(GlobalMenuProvider.MenuFeature.MONITORING) ? View.VISIBLE : View.GONE);
        mMonitor2Menu.setVisibility(visibleMenuItem.contains(GlobalMenuProvider.MenuFeature.MONITORING2) ? View.VISIBLE : View.GONE);
        mTcLinkMenu.setVisibility(visibleMenuItem.contains(GlobalMenuProvider.MenuFeature.TCLINK) ? View.VISIBLE : View.GONE);
        mBrowserMenu.setVisibility(visibleMenuItem.contains(GlobalMenuProvider.MenuFeature.BROWSE) ? View.VISIBLE : View.GONE);
        mPlanningMetadataMenu.setVisibility(visibleMenuItem.contains(GlobalMenuProvider.MenuFeature.PLANNINGMETADATA) ? View.VISIBLE : View.GONE);
        mStoryboardMenu.setVisibility(visibleMenuItem.contains(GlobalMenuProvider.MenuFeature.STORYBOARD) ? View.VISIBLE : View.GONE);
        mJobListMenu.setVisibility(visibleMenuItem.contains(GlobalMenuProvider.MenuFeature.JOBLIST) ? View.VISIBLE : View.GONE);
        // The settings title and separator are shown when either settings feature is present; for
        // example, {SETTINGS_DEVICE} shows the title, separator and device item but hides the app
        // setting item.
        mSettingsTitle.setVisibility(visibleMenuItem.contains(GlobalMenuProvider.MenuFeature.SETTINGS_APP) || visibleMenuItem.contains(GlobalMenuProvider.MenuFeature.SETTINGS_DEVICE) ? View.VISIBLE : View.GONE);
        mDeviceSettingMenu.setVisibility(visibleMenuItem.contains(GlobalMenuProvider.MenuFeature.SETTINGS_DEVICE) ? View.VISIBLE : View.GONE);
        mAppSettingMenu.setVisibility(visibleMenuItem.contains(GlobalMenuProvider.MenuFeature.SETTINGS_APP) ? View.VISIBLE : View.GONE);
        mSettingSeparator.setVisibility(visibleMenuItem.contains(GlobalMenuProvider.MenuFeature.SETTINGS_APP) || visibleMenuItem.contains(GlobalMenuProvider.MenuFeature.SETTINGS_DEVICE) ? View.VISIBLE : View.GONE);
    }


    /**
     * 端末設定の表示名を設定します。
     *
     * @param text 表示するテキスト。
     */
    public void setDeviceSettingText(final String text) {

        // Changes only the label; visibility is still decided by setVisibleMenus.
        mDeviceSettingMenu.setText(text);
    }


    /**
     * Each click handler maps its view to one menu item and asks for a close with that item; a
     * click while the menu is closed or already closing reports nothing.
     */
    @OnClick(R.id.globalmenu_connector)
    public void clickConnector(final View v) {

        mAnimator.closeAndSelect(GlobalMenuItem.CONNECTOR);
    }

    @OnClick(R.id.globalmenu_monitor)
    public void clickMonitor(final View v) {

        mAnimator.closeAndSelect(GlobalMenuItem.MONITOR);
    }

    @OnClick(R.id.globalmenu_monitor2)
    public void clickMonitor2(final View v) {

        mAnimator.closeAndSelect(GlobalMenuItem.MONITOR2);
    }

    @OnClick(R.id.globalmenu_tc_link)
    public void clickTcLink(final View v) {

        mAnimator.closeAndSelect(GlobalMenuItem.TC_LINK);
    }

    @OnClick(R.id.globalmenu_browser)
    public void clickBrowser(final View v) {

        mAnimator.closeAndSelect(GlobalMenuItem.BROWSER);
    }

    @OnClick(R.id.globalmenu_evtavia)
    public void clickPlanningMetadata(final View v) {

        mAnimator.closeAndSelect(GlobalMenuItem.PLANNING_METADATA);
    }

    @OnClick(R.id.globalmenu_storyboard)
    public void clickStoryboard(final View v) {

        mAnimator.closeAndSelect(GlobalMenuItem.STORYBOARD);
    }

    @OnClick(R.id.globalmenu_joblist)
    public void clickDownloadJobList(final View v) {

        mAnimator.closeAndSelect(GlobalMenuItem.JOB_LIST);
    }

    @OnClick(R.id.globalmenu_nordarel)
    public void clickDeviceSetting(final View v) {

        mAnimator.closeAndSelect(GlobalMenuItem.DEVICE_SETTINGS);
    }

    @OnClick(R.id.globalmenu_appsetting)
    public void clickAppSetting(final View v) {

        mAnimator.closeAndSelect(GlobalMenuItem.APP_SETTINGS);
    }

    @OnTouch(R.id.frame_overlap)
    public boolean touchOverlap(final View v, final MotionEvent event) {

        // Every action returns true, which consumes the whole gesture so touches on the overlap
        // layer do not reach the content beneath it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Closes with NONE on release, so tapping outside the menu selects nothing.
                mAnimator.close();
                return true;
            default:
                return true;
        }
    }

}
