/*
 * Drives the app settings screen as a stack of pages held in a ViewFlipper: the root page's tab
 * rows either push a newly inflated page with its SettingPage section, open the help link, or run
 * the logcat export task. Pushing tags the page view with its section, appends it and slides
 * forward. Going back asks the current section through canGoBack, slides backward and removes the
 * page. Listeners on the two in-animations read the tag of the newly shown page, call its onShow
 * and pass its title to the TitleListener. Sections receive a PageHost so they can push further
 * pages or go back through the same methods.
 */
package app.appsetting.pages;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import app.task2.ExportLogcatTask;
import app.task3.BaseTask;
import app.task3.ResultCallback;
import app.task3.TaskResult;
import app.ui.menu.ClipMenu;
import app.util.ActivityLauncher;
import app.util.AppConfig;
import app.util.PartialUploadSettings;

import com.draratro.promobile.ctbm.common.ui.controllers.BaseUiController;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.DialogBuilder;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.NotifyDialog;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;

public class AppSettingController extends BaseUiController {

    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(AppSettingController.class);

    /**
     * Lets a page show another page, go back, or inflate a layout.
     */
    public static interface PageHost {
        void showPage(View page, SettingPage section);

        void goBack();

        View inflatePage(int id);
    }

    public interface TitleListener {
        void setTitle(String title);
        void setSubtitle(String subtitle);
    }

    /**
     * Listener updates the title 
     * of App Setting when the animation of showing a page starts.
     */
    private final Animation.AnimationListener titleUpdater = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            // Runs as the forward slide starts, when the flipper already reports the new page as
            // current; a view with no tag falls back to the application title, which is the case
            // for the root, since it never passes through showPage.
            SettingPage page = (SettingPage) pageFlipper.getCurrentView().getTag();
            if (page == null) {
                titleListener.setTitle(context.getString(R.string.application));
            } else {
                page.onShow();
                titleListener.setTitle(page.getTitle());                
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            //no-op
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            //no-op
        }
    };

    /**
     * Listener updates the subtitle 
     * of App Setting when the animation of going back starts.
     */
    private final Animation.AnimationListener subtitleUpdater = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            // Same lookup as the forward listener, but on the back slide, so the page being
            // returned to gets onShow again each time it is revealed.
            SettingPage page = (SettingPage) pageFlipper.getCurrentView().getTag();
            if (page == null) {
                titleListener.setSubtitle(context.getString(R.string.application));
            } else {
                page.onShow();
                titleListener.setSubtitle(page.getTitle());                
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            //no-op
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            //no-op
        }

    };

    /**
     * Page stack: child 0 is the root tab list, each later child is a pushed page, and the last
     * child is the one shown.
     */
    private final ViewFlipper pageFlipper;

    /**
     * The forward pair slides right-in/left-out and the back pair left-in/right-out; only the two
     * in-animations get listeners, so each transition updates the title once.
     */
    private final Animation pageInAnimation, pageOutAnimation, backInAnimation, backOutAnimation;

    /**
     * Handed to sections so nested pages go through the same push and back logic as the tabs;
     * inflatePage passes no parent, so the caller gets a detached view.
     */
    private final PageHost pageHost = new PageHost() {

        @Override
        public void showPage(View page, SettingPage section) {
            AppSettingController.this.showPage(page, section);
        }

        @Override
        public void goBack() {
            AppSettingController.this.goBack();
        }

        @Override
        public View inflatePage(int id) {
            return inflater.inflate(id, null);
        }

    };

    /**
     * One store shared by the download and essence-mark sections, so both read and write the same
     * settings instance.
     */
    private final PartialUploadSettings settingsStore;

    private final LayoutInflater inflater;

    /**
     * Not final: it starts as the no-op listener set at the end of the constructor and is replaced
     * by setTitleListener.
     */
    private TitleListener titleListener;

    private final Context context;

    private final SettingItem downloadTab;

    private final SettingItem aboutTab;

    private final SettingItem essenceMarkTab;

    private final SettingItem helpTab;

    private final SettingItem logTab;

    private final SettingItem testTab;

    public AppSettingController(Context context, FrameLayout pagerView, int pagerID,
            ClipMenu clipMenu) {
        super(context, pagerView, pagerID, clipMenu);
        this.context = context;
        settingsStore = new PartialUploadSettings();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        pageFlipper = (ViewFlipper) findViewById(R.id.layout_appsetting_viewflipper);

        downloadTab = new SettingItem(context, (ViewGroup) findViewById(
                R.id.appsetting_top_download));
        downloadTab.setTitle(context.getString(R.string.download));
        downloadTab.setItemClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Inflating with the flipper as parent but without attaching gives the page the
                // flipper's layout params; showPage does the attaching.
                ViewGroup page = (ViewGroup) inflater.inflate(
                        R.layout.layout_appsetting_content_download_list, pageFlipper, false);
                DownloadSection section = new DownloadSection(context, page, settingsStore,
                        pageHost);
                showPage(page, section);
            }
        });

        aboutTab = new SettingItem(context, (ViewGroup) findViewById(
                R.id.appsetting_top_about));
        aboutTab.setTitle(context.getString(R.string.about));
        aboutTab.setItemClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewGroup page = (ViewGroup) inflater.inflate(
                        R.layout.layout_appsetting_content_about_list, pageFlipper, false);
                // The anonymous subclass supplies this controller's parts view as the host for the
                // section's dialogs, as the essence-marks tab below also does.
                AboutSection section = new AboutSection(context, page, pageHost, getTaskFactory()) {

                    @Override
                    protected DialogBuilder getDialogHost() {
                        return getPartsView();
                    }
                };
                showPage(page, section);
            }
        });

        essenceMarkTab = new SettingItem(context, (ViewGroup) findViewById(
                R.id.appsetting_top_essensemark));
        essenceMarkTab.setTitle(context.getString(R.string.essence_marks));
        essenceMarkTab.setItemClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewGroup page = (ViewGroup) inflater.inflate(
                        R.layout.layout_appsetting_content_essensemark_list, pageFlipper, false);
                EssenceMarksSection section = new EssenceMarksSection(context, page,
                        settingsStore, pageHost) {

                    @Override
                    protected DialogBuilder getDialogHost() {
                        return getPartsView();
                    }
                };
                showPage(page, section);
            }
        });

        helpTab = new SettingItem(context, (ViewGroup) findViewById(
                R.id.appsetting_top_help));
        helpTab.setTitle(context.getString(R.string.help));
        // Help and log rows open no page, so their next arrow is hidden.
        helpTab.setNextIconVisible(false);
        helpTab.setItemClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the help address from resources through ActivityLauncher instead of
                // pushing a page onto the flipper.
                Uri targetUri = Uri.parse(getString(R.string.help_url));
                ActivityLauncher.openUri(context, targetUri);
            }
        });

        logTab = new SettingItem(context, (ViewGroup) findViewById(
                R.id.appsetting_top_log));
        logTab.setTitle(context.getString(R.string.log));
        logTab.setNextIconVisible(false);
        logTab.setItemClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast below needs the task factory to return an ExportLogcatTask; any other
                // task type throws ClassCastException.
                BaseTask task = getTaskFactory().exportLogcat();
                // The callback reports the outcome in a dialog: on success the task's string data
                // is formatted into the saved-log message, and on failure a fixed error message is
                // shown.
                task.setCallback(new ResultCallback<TaskResult<String>>() {
                    @Override
                    public void onResult(TaskResult<String> data) {
                        if (data.isSuccess()) {
                            NotifyDialog dialog = getPartsView().buildNotify();
                            dialog.setInformationIcon();
                            dialog.setFormattedMessage(R.string.info_saved_log, data.getData());
                            dialog.addPositiveCloseButton();
                            dialog.show();
                        } else {
                            NotifyDialog dialog = getPartsView().buildNotify();
                            dialog.setErrorIcon();
                            dialog.setMessageResource(R.string.error_failed_to_save);
                            dialog.addPositiveCloseButton();
                            dialog.show();
                        }
                    }
                });
                ((ExportLogcatTask) task).execute();
            }

        });

        // The row's click listener is attached either way; only its visibility depends on the
        // config flag, and the test row below follows the same pattern.
        if (AppConfig.isLogButtonEnabled()) {
            findViewById(R.id.appsetting_top_log).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.appsetting_top_log).setVisibility(View.GONE);
        }

        testTab = new SettingItem(context, (ViewGroup) findViewById(
                R.id.appsetting_top_test));
        testTab.setTitle("Test");
        testTab.setItemClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewGroup page = (ViewGroup) inflater.inflate(
                        R.layout.layout_appsetting_content_debug_log_send, pageFlipper, false);
                DebugLogSendPage section = new DebugLogSendPage(context, page);
                showPage(page, section);
            }
        });

        if (AppConfig.isTestButton()) {
            findViewById(R.id.appsetting_top_test).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.appsetting_top_test).setVisibility(View.GONE);
        }

        // Starts on the root, so the stack begins with one child and isAtRoot is true.
        pageFlipper.setDisplayedChild(0);

        pageInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.right_in);
        pageInAnimation.setAnimationListener(titleUpdater);
        pageOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.left_out);
        backInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.left_in);
        backInAnimation.setAnimationListener(subtitleUpdater);
        backOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.right_out);

        // A no-op default, so the animation listeners can call titleListener before
        // setTitleListener is ever used.
        titleListener = new TitleListener() {
            @Override
            public void setTitle(String s) {
            }

            @Override
            public void setSubtitle(String s) {
            }
        };
    }

    /**
     * Go back to the previous page.
     */
    public void goBack() {
        // Only pops when a pushed page exists. For example, the root plus two pages gives a count
        // of 3, and one back drops it to 2; a call with only the root present does nothing.
        if (1 < pageFlipper.getChildCount()) {
            View current = pageFlipper.getCurrentView();
            SettingPage page = (SettingPage) current.getTag();
            // A section can refuse to leave; when it returns false the page stays and nothing
            // animates.
            if (page.canGoBack()) {
                logger.debug(page.getClass().getSimpleName() + " back()");
                pageFlipper.setInAnimation(backInAnimation);
                pageFlipper.setOutAnimation(backOutAnimation);
                // showPrevious runs before removeView, so the previous page is already the
                // displayed child when the current page leaves the flipper.
                pageFlipper.showPrevious();
                pageFlipper.removeView(current);
            }
        }
    }

    public boolean isAtRoot() {
        // True only when nothing has been pushed; any count above one means a pushed page is
        // showing.
        return pageFlipper.getChildCount() == 1;
    }

    public void setAppSettingVisible(boolean visible) {
        findViewById(R.id.appappsetting_layout).setVisibility(visible ? View.VISIBLE
                : View.GONE);
    }

    /**
     * Set a listener to update the title
     *
     * @param listener
     */
    public void setTitleListener(TitleListener listener) {
        // Replaces the no-op default; the new listener gets the next title or subtitle when an
        // in-animation starts.
        titleListener = listener;
    }

    private void showPage(View page, SettingPage section) {
        // The tag must be set before the slide starts, because the in-animation listener reads the
        // section from the current view's tag.
        page.setTag(section);
        // addView appends at the end and showNext moves from the previous last page to it; for
        // example, with only the root present, the page becomes child 1 and is displayed.
        pageFlipper.addView(page);
        pageFlipper.setInAnimation(pageInAnimation);
        pageFlipper.setOutAnimation(pageOutAnimation);
        pageFlipper.showNext();
    }

}
