/*
 * Runs in the background and finds the first connected camera in the manager's connection list. It
 * returns that camera with a copy of its controller's model, or an info holding two nulls when no
 * camera is connected.
 */
package app.task2;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.SingleConnectedDeviceInfo;
import app.servicelog.ClipSet;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;

import camera.monitor.status.ConnectorStatus;

import com.draratro.promobile.ctbm.main.activities.MainActivity;

import java.util.List;

/**
 * 接続商品の情報取得タスク
 */
public class SelectedProductTask extends BaseTask<SelectedProductTask, SingleConnectedDeviceInfo> {

    /**
     * コンストラクタ
     *
     * @param activity MainActivity
     * @param fragment BaseFunctionFragment
     */
    public SelectedProductTask(MainActivity activity, BaseFunctionFragment fragment) {
        super(activity, fragment);
    }

    @Override
    protected SingleConnectedDeviceInfo compute() {
        final ClipSet clipSet = getManager();
        final List<CameraConnectionInfo> cameraInfoList = clipSet.getConnectionInfoList(true);
        SingleConnectedDeviceInfo result = new SingleConnectedDeviceInfo(null, null);
        // The scan and the model copy run under the lock on ConnectorStatus.class, so they cannot
        // interleave with other code synchronized on that class.
        synchronized (ConnectorStatus.class) {
            for (CameraConnectionInfo info : cameraInfoList) {
                if (info.isConnected()) {
                	// Only the first connected entry is used; any later connected entries are
                	// ignored.
                	result = new SingleConnectedDeviceInfo(info,
                            clipSet.getController(info).getModel().copy());
                    break;
                }
            }
        }
        return result;
    }
}
