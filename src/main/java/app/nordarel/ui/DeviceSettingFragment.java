/*
 * Shows a device's settings in a web page inside the function screen. applyConnectionMode runs the
 * media-info task and either loads the returned page through NordaRelWebController or shows a
 * connection error naming the connected device. Closing or unchecking that error runs it again.
 * presenterListener lets the controller toggle the header and a progress dialog, and
 * handleBackPressed hands back presses to the controller's menu reload.
 */
package app.nordarel.ui;

import android.os.Bundle;

import app.connector.model.CameraConnectionInfo;
import app.ui.function.BaseFunctionFragment;
import nordarel.webview.NordaRelWebController;
import app.task2.MediaInfoTask;
import app.device.connect.DeviceSettingWebViewData;
import app.task3.BaseTask;
import app.task3.ResultCallback;
import app.task3.TaskResult;

import com.draratro.promobile.ctbm.common.ui.parts.dialog.NotifyDialog;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceSettingFragment extends BaseFunctionFragment {

    @SuppressWarnings("unused")
    private static final Logger LOG = LoggerFactory.getLogger(DeviceSettingFragment.class);

    /**
     * Lets the web controller show or hide the header and show or dismiss the shared progress
     * dialog.
     */
    private NordaRelWebController.PageCallback presenterListener = new NordaRelWebController.PageCallback() {
        @Override
        public void setHeaderVisible(boolean visible) {
            getHeaderViewController().setBaseLayoutVisible(visible);
        }

        @Override
        public void showLoading() {
            getPartsView().buildProgress().show();
        }

        @Override
        public void hideLoading() {
            dismissProgressDialog();
        }
    };
    /**
     * Created in onActivityCreated; applyConnectionMode's result callback dereferences it, so it
     * must not run before then.
     */
    private NordaRelWebController presenter;

    private void applyConnectionMode() {
        BaseTask task = createTaskFactory().mediaInfo();
        task.setCallback(new ResultCallback<TaskResult<DeviceSettingWebViewData>>() {
            @Override
            public void onResult(TaskResult<DeviceSettingWebViewData> result) {
                boolean success = false;
                // Success needs both a successful result and non-null data, and only then is the
                // page loaded with its URL and credentials; every other outcome falls through to
                // the error dialog.
                if (result.isSuccess()) {
                    DeviceSettingWebViewData data = result.getData();
                    if (data != null) {
                        success = true;
                        presenter.loadPage(data.getUrl(), data.getUsername(), data.getPassword());
                    }
                }
                if (!success) {
                    CameraConnectionInfo info = getConnectedDevice();
                    // With no connected device the message gets an empty name instead of failing.
                    String targetName = info != null ? info.getPrimaryDevice().getModelName() : "";
                    NotifyDialog dialog = getPartsView().buildNotify();
                    dialog.setErrorIcon();
                    dialog.setFormattedMessage(R.string.error_failed_to_connect, targetName);
                    dialog.addPositiveCloseButton();
                    dialog.show();
                }
            }
        });
        ((MediaInfoTask) task).execute();
    }

    @Override
    public boolean handleBackPressed() {
        // When the base class returns true and the header's back button is visible, the menu page
        // is reloaded and false is returned.
        boolean result = super.handleBackPressed();
        if (result && getHeaderViewController().isBackButtonVisible()) {
            presenter.reloadSysSetMenu();
            result = false;
        }
        return result;
    }

    @Override
    protected void onErrorDismissed() {
        applyConnectionMode();
    }

    @Override
    protected void onErrorDialogChecked(boolean checked) {
        super.onErrorDialogChecked(checked);
        CameraConnectionInfo info = getConnectedDevice();
        getHeaderViewController().setTitle(info != null ? info.getPrimaryDevice().getModelName() : getString(R.string.settings));
        // A checked dialog only sets the title; an unchecked one also retries loading the page.
        if (!checked) {
            applyConnectionMode();
        }
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);

        // The controller renders into contentFrame using layout_nordarel_content and is wired to
        // presenterListener before the header title is set.
        presenter = new NordaRelWebController(getContext(), contentFrame, R.layout.layout_nordarel_content, this);
        presenter.setCallback(presenterListener);

        getHeaderViewController().setListener(this);
        getHeaderViewController().setTitle(getString(R.string.settings));
    }
}
