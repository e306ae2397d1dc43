/*
 * Shows license information as a settings sub-page. The constructor reads the title and has the
 * LicenseInformationLayout found in the group load its text, so the text is loaded once per
 * section. The section keeps no state, always allows going back, and does nothing in onShow.
 */
package app.appsetting.pages;

import android.view.ViewGroup;

import com.draratro.promobile.ctbm.appsetting.ui.parts.LicenseInformationLayout;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unused")
public class LicenseInformationSection implements SettingPage {

    private static final Logger LOG = LoggerFactory.getLogger(LicenseInformationSection.class);

    private final String title;

    public LicenseInformationSection(ViewGroup group) {

        title = group.getContext().getString(R.string.license_info);

        LicenseInformationLayout layout = (LicenseInformationLayout) group.findViewById(R.id.license_information_content);
        layout.loadLicenseText();

    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean canGoBack() {
        return true;
    }

    @Override
    public void onShow() {
        // Nothing to do
    }

}
