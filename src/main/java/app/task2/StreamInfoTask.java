/*
 * Describes the live stream for the current connection. compute reads the connection info and
 * thumbnail provider from the manager and takes the monitoring frame rate. It then picks a stream
 * type by connection kind and uses the provider's stream URL for either type.
 */
package app.task2;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.StreamInfo;
import app.task3.BaseTask;
import app.thumbnail.ThumbnailProvider;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import org.slf4j.LoggerFactory;

public class StreamInfoTask extends BaseTask<StreamInfoTask, StreamInfo> {

    static {
        // creates the class logger; the instance is not kept
        LoggerFactory.getLogger(StreamInfoTask.class);
    }

    public StreamInfoTask(MainActivity activity, BaseFunctionFragment target) {
        super(activity, target);
    }

    private static double getDuration(ThumbnailProvider api) {
        // The monitoring stream's frame rate, as the session reports it for its stream.
        return api.getModel().getWirelessModuleStatus().getVideoStatus().getMonitoringFps();
    }

    @Override
    protected StreamInfo compute() {
        CameraConnectionInfo connectionInfo = getManager().getConnectionInfo();
        ThumbnailProvider api = getManager().getThumbnailProvider();
        // The frame rate is read before the connection check, so it is fetched even when the
        // result ends up null; it becomes StreamInfo's third argument.
        double duration = getDuration(api);
        StreamInfo result = null;
        // This branch is checked first, so a connection matching both checks gets "Rtsp"; a
        // connection matching neither yields null.
        if (connectionInfo.isSavona(true) || connectionInfo.isSavonaAr(true) || connectionInfo.isPtpIp()) {
            String url = api.getStreamUrl();
            result = new StreamInfo("Rtsp", url, duration);
        } else if (connectionInfo.isMexi()) {
            String url = api.getStreamUrl();
            result = new StreamInfo("MotionJpeg", url, duration);
        }
        return result;
    }
}
