package qrcode.scan;

import android.content.Context;

import app.task.ClipTaskManager;
import app.task2.JoblistTask;
import app.task3.TaskFactory;

import g.e.c_2;

public class ScanSession extends ClipTaskManager{

    static {
        c_2.a(ScanSession.class);
    }

    public ScanSession(TaskFactory factory, Context context) {
        super(factory, context);
    }

    /**
     * Asks the job list task to clear every entry, then executes it.
     */
    public void reset() {
        JoblistTask task = listener.getJoblistTask();
        task.setClearAll();
        task.execute();
    }
}
