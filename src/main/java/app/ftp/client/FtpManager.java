/*
 * Keeps one shared FTP configuration and runs list, upload and download tasks for it on a single
 * worker thread, one at a time in submission order. Each task opens and closes its own connection
 * using the stored host, port and credentials. init must run before getInstance returns anything;
 * init and stop replace or clear that shared instance. The instance shares one stop flag with
 * every task it creates, read through cancelCheck. After stop, queued and running tasks see
 * themselves as cancelled. Each method returns its task so the caller can wait on it with
 * awaitResult.
 */
package app.ftp.client;

import app.ftp.task.DownloadTask;
import app.ftp.task.FtpTask;
import app.ftp.task.ListFilesTask;
import app.ftp.task.UploadTask;

import org.apache.commons.net.ftp.FTPFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FtpManager {
    /**
     * Tasks poll this between steps; the instance in cancelCheck returns false once stop has run,
     * and tasks treat that as cancellation.
     */
    public interface ActiveCheck {
        // Trueのとき継続
        boolean isActive();
    }

    private final static Logger logger = LoggerFactory.getLogger(FtpManager.class);
    /**
     * Shared instance; null before init and after stop, so getInstance then returns null.
     */
    private static FtpManager inst = null;

    private final ActiveCheck cancelCheck = new ActiveCheck() {
        @Override
        public boolean isActive() {
            return !stopped;
        }
    };

    private final String host;
    private final int port;
    private final String username;
    private final String password;
    /**
     * Single worker thread, so transfers never overlap and each one logs in separately.
     */
    private ExecutorService executor;
    /**
     * volatile because the worker thread reads it through cancelCheck while another thread calls
     * stop.
     */
    private volatile boolean stopped;

    public interface TaskListener {

        void onListResult(List<String> result);

        void onFilesListed(FTPFile[] files);

        void onDownloaded(String result);

        void onUploaded(String result);

        void onProgress(int percent);

        void onCancelled();

        void onFailure(String message);
    }

    private FtpManager(String host, int port, String username, String password) {
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        this.executor = Executors.newSingleThreadExecutor();
        this.stopped = false;
    }

    /**
     * Terminates the current instance and clears it whatever happens; with no instance the call
     * throws, and that is only logged.
     */
    public static void stop() {
        try {
            inst.terminate();
        }
        catch (Exception ex) {
            logger.debug(ex.getMessage(), ex);
        }
        finally {
            inst = null;
        }
    }

    private void terminate() {
        stopped = true;
        // shutdown does not drop queued tasks; they still run, see stopped, and report onCancelled
        // without connecting.
        executor.shutdown();
        executor = null;
    }

    public static FtpManager getInstance() {
        return FtpManager.inst;
    }

    /**
     * Stopping first ends the old instance's pending tasks as cancelled before the new settings
     * take over.
     */
    public static void init(String host, int port, String username, String password) {
        stop();
        inst = new FtpManager(host, port, username, password);
    }

    public String getHost() {
        return this.host;
    }

    public FtpTask listFiles(String remoteDir, TaskListener listener) {
        ListFilesTask listTask = new ListFilesTask(host, port, username, password, remoteDir, listener, cancelCheck);
        // submit, unlike the execute used by the other methods, holds anything thrown out of run
        // in the returned Future, which is discarded here.
        executor.submit(listTask);
        return listTask;
    }

    public FtpTask uploadFile(String remoteFile, byte[] content, TaskListener listener) {
        UploadTask uploadTask = new UploadTask(host, port, username, password, remoteFile, content, listener, cancelCheck);
        executor.execute(uploadTask);
        return uploadTask;
    }

    public FtpTask downloadFile(String remoteFile, String localFile, TaskListener listener) {
        DownloadTask downloadTask = new DownloadTask(host, port, username, password, remoteFile, localFile, listener, cancelCheck);
        executor.execute(downloadTask);
        return downloadTask;
    }

    public FtpTask downloadFiles(List<String> remoteFiles, List<String> localFiles, TaskListener listener) {
        DownloadTask downloadTask = new DownloadTask(host, port, username, password, remoteFiles, localFiles, listener, cancelCheck);
        executor.execute(downloadTask);
        return downloadTask;
    }
}
