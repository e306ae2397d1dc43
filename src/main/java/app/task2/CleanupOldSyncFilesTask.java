/*
 * Deletes old sync entries from the app's files root. compute builds a cutoff 48 hours before now,
 * renders it as a yyyyMMddHHmmss digit string and parses that to a long. deleteOlderThan then
 * recursively removes each entry listed under "tc_sync" whose numeric name is below that cutoff.
 */
package app.task2;

import android.content.Context;

import app.storage.file.AppDirectory;
import app.task3.BaseTask;
import app.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.util.Date;

public class CleanupOldSyncFilesTask extends BaseTask<CleanupOldSyncFilesTask, Void> {

    private static final Logger LOG = LoggerFactory.getLogger(CleanupOldSyncFilesTask.class);

    public CleanupOldSyncFilesTask(final Context context) {
        super(context);
    }

    /**
     * Entry names are expected to be the same 14-digit stamp. A name that is not a number throws
     * NumberFormatException, which the catch logs before moving on to the next entry.
     */
    private void deleteOlderThan(final String key, final long base) {
        AppDirectory appDirectory = AppDirectory.getFilesRoot();
        File[] files = appDirectory.listFiles(key);
        for (File file: files) {
            try {
                long timestamp = Long.parseLong(file.getName());
                LOG.info("path=" + file.getAbsolutePath()
                        + " base timestamp:" + base
                        + " isDelete=" + (timestamp < base));
                if (timestamp < base) {
                    // remove old sync files
                    boolean result = AppDirectory.deleteRecursively(file);
                    if (!result) {
                        LOG.warn("failed to delete = " + file.getAbsolutePath());
                    }
                }
            } catch (Exception ex) {
                LOG.info(ex.getMessage(), ex);
            }
        }
    }

    @Override
    protected Void compute() {
        String key = "tc_sync";
        // 2 days × 24 h × 60 min × 60 s × 1000 ms = 172,800,000 ms; the long cast makes the whole
        // product use long arithmetic.
        long hours48 = (long)2 * 24 * 60 * 60 * 1000;

        String baseTime = StringUtils.formatDate(new Date(new Date().getTime() - hours48), "yyyyMMddHHmmss");
        // The fields are fixed-width and ordered from year down to second, so comparing these
        // numbers as longs orders them the same way as the times they encode.
        long timestamp = Long.parseLong(baseTime);

        deleteOlderThan(key, timestamp);
        return null;
    }
}
