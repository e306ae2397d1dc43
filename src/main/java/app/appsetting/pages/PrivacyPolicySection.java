/*
 * Shows the privacy policy as a settings sub-page. The constructor reads the title and calls
 * initWithoutListener on the PrivacyPolicyLayout found in the group, and all work happens there.
 * The section always allows going back, and onShow does nothing.
 */
package app.appsetting.pages;

import android.view.ViewGroup;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.privacypolicy.ui.parts.PrivacyPolicyLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unused")
public class PrivacyPolicySection implements SettingPage {

    private static final Logger LOG = LoggerFactory.getLogger(PrivacyPolicySection.class);

    private final String title;

    public PrivacyPolicySection(ViewGroup group) {

        title = group.getContext().getString(R.string.privacy_policy);
        PrivacyPolicyLayout layout = (PrivacyPolicyLayout) group.findViewById(R.id.privacy_policy_fragment_content);
        layout.initWithoutListener();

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
