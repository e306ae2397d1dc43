/*
 * Background task that lists the camera service's upload services as UploadServiceInfo entries. It
 * marks the one matching the default upload service and attaches an FTP directory where the
 * service is FTP.
 */
package app.task2;

import app.connector.model.UploadServiceInfo;
import app.device.callback.CameraServiceApi;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;

import com.draratro.promobile.ctbm.main.activities.MainActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FtpDirectoryListTask extends BaseTask<FtpDirectoryListTask, List<UploadServiceInfo>> {

    private static final Logger LOG = LoggerFactory.getLogger(FtpDirectoryListTask.class);

    public FtpDirectoryListTask(MainActivity context, BaseFunctionFragment uiListener) {
        super(context, uiListener);
    }

    @Override
    protected List<UploadServiceInfo> compute() {
        List<UploadServiceInfo> tasks = new ArrayList<>();
        CameraServiceApi manager = getManager().getCameraService();
        Map<String, String> metadata = manager.getUploadServiceNames();
        String path = manager.getDefaultUploadService();
        Object[] values = metadata.keySet().toArray();
        // Keys are sorted by their natural order so the list comes back in the same order on every
        // run.
        Arrays.sort(values);
        for (Object value : values) {
            String id = value.toString();
            String name = metadata.get(value);
            // Non-FTP services keep protocol "unknown" and a null directory name.
            String protocol = "unknown";
            String directoryName = null;
            if (manager.isFtpUploadService(id)) {
                protocol = "ftp";
                directoryName = manager.getFtpUploadDirectory(id);
                LOG.debug("directoryName = " + directoryName);
            }
            // Map keys are unique, so at most one entry is marked as matching getPath. If that
            // path is null, no entry is marked.
            tasks.add(new UploadServiceInfo(id, name, protocol, directoryName, id.equals(path)));
        }
        return tasks;
    }

}
