package app.util;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its own log files: "log" under the app's files directory, made by
 * {@link #init(Context)} at start.
 */
public final class LogConfig {
    private static File logDirectory;

    private LogConfig() {
    }

    public static synchronized void init(Context context) {
        File dir = new File(context.getFilesDir(), "log");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + dir);
        }
        logDirectory = dir;
    }

    public static synchronized String getLogDirectory() {
        if (logDirectory == null) {
            throw new IllegalStateException("LogConfig.init has not run");
        }
        return logDirectory.getAbsolutePath();
    }
}
