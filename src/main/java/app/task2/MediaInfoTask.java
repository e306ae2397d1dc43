/*
 * compute does no other work than this one read. Whatever the provider returns, including null
 * values, is passed through unchanged.
 */
package app.task2;

import app.device.connect.DeviceSettingWebViewData;
import app.task3.BaseTask;
import app.thumbnail.ThumbnailProvider;
import app.ui.function.BaseFunctionFragment;

import com.draratro.promobile.ctbm.main.activities.MainActivity;

/**
 * Snapshots setting page URL, user name and password from the camera service into web-view data.
 */
public class MediaInfoTask extends BaseTask<MediaInfoTask, DeviceSettingWebViewData> {

    public MediaInfoTask(MainActivity context, BaseFunctionFragment uiListener) {
        super(context, uiListener);
    }

    @Override
    protected DeviceSettingWebViewData compute() {
        ThumbnailProvider manager = getManager().getThumbnailProvider();
        return new DeviceSettingWebViewData(manager.getSettingPageUrl(), manager.getUserName(), manager.getPassword());
    }

}
