/*
 * Builds a zip of diagnostic logs on external storage. compute empties and recreates a "logWorks"
 * folder under the files root and writes a logcat dump into it. It then copies in the app log
 * directory and the "tc_sync" folder, zips the folder under a time-stamped name and hands the zip
 * path to MediaScanner. The returned string is the zip path from createZip.
 */
package app.task2;

import app.storage.file.AppDirectory;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import app.util.LogConfig;
import app.util.MediaScanner;
import app.util.StreamUtils;
import app.util.StringUtils;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ExportLogcatTask extends BaseTask<ExportLogcatTask, String> {

    private static final Logger LOG = LoggerFactory.getLogger(ExportLogcatTask.class);

    public ExportLogcatTask(MainActivity activity, BaseFunctionFragment target) {
        super(activity, target);
    }

    /**
     * Errors while running or reading logcat are logged and swallowed, so the export goes on with
     * whatever was written.
     */
    private void writeLogcat(AppDirectory appDirectory) {
        BufferedReader bufferedReader = null;
        OutputStream os = null;
        try {
            List<String> commands = new ArrayList<>();
            commands.add("logcat");
            commands.add("-d");
            commands.add("-v");
            commands.add("time");
            commands.add("-s");
            commands.add("*:*");
            // -d makes logcat print the current buffer and exit, so readLine eventually returns
            // null and the loop ends; -v time prefixes each line with a timestamp.
            Process proc = Runtime.getRuntime().exec(commands.toArray(new String[commands.size()]));
            bufferedReader = new BufferedReader(new InputStreamReader(proc.getInputStream(), StandardCharsets.UTF_8), 1024);

            // The first line is read before the output file is opened. Each line is written back
            // with a newline because readLine strips line terminators.
            String readFile = bufferedReader.readLine();

            os = appDirectory.openOutputStream("logWorks" + File.separator + "app" + File.separator + "Content_Browser_Mobile_logcat.log");
            while (readFile != null) {
                byte[] bytes = (readFile + "\n").getBytes(StandardCharsets.UTF_8);
                os.write(bytes, 0, bytes.length);
                readFile = bufferedReader.readLine();
            }

            bufferedReader.close();
            os.flush();
        } catch (IOException e) {
            LOG.info(e.getMessage(), e);
        } finally {
            StreamUtils.closeQuietly(os);
            StreamUtils.closeQuietly(bufferedReader);
        }
    }

    @Override
    protected String compute() throws IOException {
        String fileName;
        AppDirectory appDir = AppDirectory.getFilesRoot();
        // Deleting first keeps files from an earlier export out of the new zip.
        appDir.deleteFile("logWorks");
        appDir.ensureSubdirectory("logWorks");
        writeLogcat(appDir);
        String appName = "app";
        appDir.copyInto("logWorks" + File.separator + appName, new File(LogConfig.getLogDirectory()));
        appDir.copyInto("logWorks" + File.separator + "tc_sync", appDir.resolve("tc_sync"));

        // The quoted parts are literal, so the name is a digit group, an underscore, a second
        // digit group and "_log".
        String zipName = StringUtils.formatNow("yyyyMMdd'_'HHmmss'_log'");
        AppDirectory externalFilesRoot = AppDirectory.getExternalFilesRoot();
        // Without an external files root there is nowhere to write the zip, so compute fails with
        // IOException after the logWorks folder has already been filled.
        if (externalFilesRoot == null) {
            throw new IOException("getExternalStorageController is null");
        }
        fileName = externalFilesRoot.createZip(zipName, "", appDir.resolve("logWorks"));
        MediaScanner.scanFile(getContext(), fileName);
        return fileName;
    }
}
