/*
 * Asks the thumbnail provider to connect with a key and waits up to 60 seconds for the accept
 * callback. It then reloads the clip list and returns it with a status. compute blocks on a
 * one-shot latch that onResult releases. The status is 1 when accepted, 2 when rejected or when
 * connecting could not start, and 3 on timeout. The clip list is loaded in every case.
 */
package app.task2;

import app.cache.thumbnail.ThumbnailCache;
import app.clip.Clip;
import app.clip.ClipListResult;
import app.clip.ClipLoader;
import app.device.connect.ConnectCallback;
import app.device.connect.ConnectorNameCollector;
import app.device.connect.FormatDriveResult;
import app.servicelog.ClipSet;
import app.task3.BaseTask;
import app.thumbnail.ThumbnailProvider;
import app.ui.function.BaseFunctionFragment;

import com.draratro.promobile.ctbm.main.activities.MainActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 承認結果を待ち、クリップ一覧を取得するタスク
 */
public class ServerCheckTask extends BaseTask<ServerCheckTask, FormatDriveResult> implements ConnectCallback {

    /**
     * Shared by every instance, so checks run one after another on a single thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private String key = "";

    /**
     * One-shot: the first onResult opens it, so an instance waits for only one answer.
     */
    private final CountDownLatch latch = new CountDownLatch(1);
    private boolean accepted = false;

    public ServerCheckTask(MainActivity activity, BaseFunctionFragment fragment) {
        super(activity, fragment);
        this.setExecutor(EXECUTOR);
    }

    @Override
    public void onResult(boolean accepted) {
        // Stored before countDown; the latch release makes the value visible to the thread
        // returning from await.
        this.accepted = accepted;
        this.latch.countDown();
    }

    public ServerCheckTask setKey(String key) {
        this.key = key;
        return this;
    }

    @Override
    protected FormatDriveResult compute() throws InterruptedException {
        int statement = 1;
        final ThumbnailProvider provider = this.getManager().getThumbnailProvider();
        // Without a provider, or when connect returns false, no callback is awaited and the status
        // is 2.
        if ((provider == null) || !provider.connect(this.key, this)) {
            statement = 2;
        } else {
            if (this.latch.await(60, TimeUnit.SECONDS)) {
                statement = this.accepted ? 1 : 2;
            } else {
                statement = 3;
            }
        }
        // The cache is cleared whatever the status, before the clips and connector names are
        // reloaded.
        ThumbnailCache.getInstance().clear();
        ClipSet clipSet = this.getManager();
        Map<String, Map<Clip.VideoClipType, List<Clip>>> clipMap = ClipLoader.load(this.getContext(), clipSet, false, true);

        ClipListResult result = new ClipListResult(new ConnectorNameCollector(clipSet).getConnectorNames(), clipMap);
        return new FormatDriveResult(statement, result);
    }
}
