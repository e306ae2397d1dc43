/*
 * Fragment that hosts the application settings pages. In onActivityCreated it builds an
 * AppSettingController over contentFrame with the base settings layout, and sends page titles to
 * the header, where the global menu is hidden on sub-pages and restored at the root. Back presses
 * that the base class handles while the header back button is visible become controller.goBack
 * calls.
 */
package app.settings.main;

import android.os.Bundle;

import app.appsetting.pages.AppSettingController;
import app.ui.function.BaseFunctionFragment;

import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppSettingFragment extends BaseFunctionFragment {

    @SuppressWarnings("unused")
    private static final Logger LOG = LoggerFactory.getLogger(AppSettingFragment.class);

    private AppSettingController content;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        content = new AppSettingController(
                getContext(), contentFrame, R.layout.layout_appsetting_content_base, this);
        // setTitle hides the global menu. setSubtitle shows it again only when the controller
        // reports it is at the root page, and both put their text in the header title.
        content.setTitleListener(new AppSettingController.TitleListener() {
            @Override
            public void setTitle(String title) {
                getHeaderViewController().setGlobalMenuShown(false);
                getHeaderViewController().setTitle(title);
            }

            @Override
            public void setSubtitle(String subtitle) {
                if (content.isAtRoot()) {
                    getHeaderViewController().setGlobalMenuShown(true);
                }
                getHeaderViewController().setTitle(subtitle);
            }
        });

        getHeaderViewController().setListener(this);
        getHeaderViewController().setTitle(getString(R.string.application));
        // The header title is set to the application string before the settings content is made
        // visible.
        content.setAppSettingVisible(true);
    }

    @Override
    public boolean handleBackPressed() {
        boolean handled = super.handleBackPressed();
        // When the base class handled the press and the header back button is visible, the
        // controller steps back one page, and the method then returns false instead of true.
        if (handled && getHeaderViewController().isBackButtonVisible()) {
            content.goBack();
            handled = false;
        }
        return handled;
    }
}
