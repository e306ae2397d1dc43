/*
 * Runs in the background, asks the camera service to check the file for a product id, and reports
 * whether the answer was OK.
 */
package app.task2;

import app.device.callback.MediaStorage;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;

import com.draratro.promobile.ctbm.main.activities.MainActivity;

/**
 * 指定IDの処理結果がOKかを判定するタスク
 */
public class ProductStatusTask extends BaseTask<ProductStatusTask, Boolean> {

    private String productId = "";

    public ProductStatusTask(MainActivity activity, BaseFunctionFragment fragment) {
        super(activity, fragment);
    }

    public ProductStatusTask setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    @Override
    protected String getLogTag() {
        return this.productId;
    }

    @Override
    protected Boolean compute() {
        // Because equals is called on the OK constant, any other result, including null, gives
        // false.
        return MediaStorage.WriteResult.OK.equals(getManager().getCameraService().checkFile(this.productId));
    }
}
