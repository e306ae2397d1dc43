/*
 * Shows the privacy agreement checkbox with its stored state and saves the choice when the user
 * leaves the page. Unticking the box also clears the service logs and cancels the service-log
 * background job. The embedded layout reports updates through ChangeListener, and each update
 * shows the privacy policy dialog from the DialogBuilder that a subclass provides.
 */
package app.appsetting.pages;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;

import app.servicelog.ServiceLogManager;
import app.task3.TaskFactory;
import app.util.VersionChecker;
import app.video.listener.ChangeListener;

import com.draratro.promobile.ctbm.common.logic.managers.BackgroundService;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.DialogBuilder;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.privacysetting.ui.parts.PrivacySettingLayout;

/**
 * Settings page for privacy agreement.
 */
public abstract class PrivacySettingPage implements SettingPage,
                                                    ChangeListener {
    private final String title;

    private Context context;

    private CheckBox agreementCheckBox;

    public PrivacySettingPage(ViewGroup view, Context context, TaskFactory taskFactory) {
        // The title is read from the view's context, not from the context argument.
        title = view.getContext().getString(R.string.privacy_setting);
        this.context = context;
        PrivacySettingLayout layout =
                (PrivacySettingLayout) view.findViewById(R.id.privacy_setting_fragment_content);
        layout.resetMode();
        layout.setCallback(this);

        agreementCheckBox = (CheckBox) view.findViewById(R.id.agreement_checkbox);
        agreementCheckBox.setChecked(VersionChecker.isPrivacyPolicyAgreed(context));
    }

    @Override
    public boolean canGoBack() {
        // Runs on each back request: the current box state is saved first, and the method returns
        // true, so leaving is never blocked.
        VersionChecker.savePrivacyPolicyAgreed(context, agreementCheckBox.isChecked());
        if (agreementCheckBox.isChecked() == false) {
            new ServiceLogManager(context).clear();
            new BackgroundService(context).cancelJob(BackgroundService.JobId.SERVICE_LOG);
        }
        return true;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onUpdated() {
        // Called by the layout, which had this page registered as its callback in the constructor.
        getController().buildPrivacyPolicy().show();
    }

    protected abstract DialogBuilder getController();

    @Override
    public String getTitle() {
        return title;
    }

}
