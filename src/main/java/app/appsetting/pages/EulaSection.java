/*
 * Shows the EULA as a settings sub-page: the constructor reads the title and tells the EulaLayout
 * found in the given group to display the agreement. The section keeps no other state, always
 * allows going back, and does nothing in onShow.
 */
package app.appsetting.pages;

import android.view.ViewGroup;

import com.draratro.promobile.ctbm.eula.ui.parts.EulaLayout;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unused")
public class EulaSection implements SettingPage {

    private static final Logger LOG = LoggerFactory.getLogger(EulaSection.class);

    private final String title;

    public EulaSection(ViewGroup group) {

        title = group.getContext().getString(R.string.eula);

        EulaLayout layout = (EulaLayout) group.findViewById(R.id.eula_fragment_content);
        layout.showEula();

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
