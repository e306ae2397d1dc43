package qrcode.scan;

import android.content.Context;

import app.task.ClipTaskManager;
import app.task2.JoblistTask;
import app.task3.TaskFactory;

import org.slf4j.LoggerFactory;

public class ScanSession extends ClipTaskManager{

    static {
        LoggerFactory.getLogger(ScanSession.class);
    }

    public ScanSession(TaskFactory factory, Context context) {
        super(factory, context);
    }

    /**
     * Asks the job list task to abort every job, then executes it.
     */
    public void abortAllJobs() {
        JoblistTask task = taskFactory.joblist();
        task.setAbortAll();
        task.execute();
    }
}
