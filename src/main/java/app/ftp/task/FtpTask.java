/*
 * Base for one FTP job that runs on a worker thread. run logs in with up to two attempts, hands
 * the connected client to the subclass's execute, then always logs out. Subclasses report only
 * through getListener, which returns a ListenerWrapper around the caller's listener. The wrapper
 * forwards the first final callback, stores it as a TaskResult and opens a one-shot latch. Other
 * threads can block on that latch with awaitResult to get an OK or NG result. Cancellation is read
 * from the ActiveCheck shared with the manager before and during the work.
 */
package app.ftp.task;

import app.ftp.client.FtpManager.ActiveCheck;
import app.ftp.client.FtpManager.TaskListener;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public abstract class FtpTask implements Runnable {
    private final static Logger logger = LoggerFactory.getLogger(FtpTask.class);

    /**
     * Set only by a successful login and cleared by logout; execute receives it already connected
     * and logged in.
     */
    private FTPClient client;
    private final ActiveCheck activeCheck;

    private final String host;
    private final int port;
    private final String username;
    private final String password;

    public static enum ResultCode {OK, NG}

    /**
     * Opened by the first final callback through the wrapper; awaitResult blocks on it.
     */
    private final CountDownLatch ready;
    private final TaskListener listener;
    /**
     * Written on the worker thread before countDown and read by awaitResult after await returns.
     */
    private TaskResult result;
    private boolean cancelRequested;

    public static class TaskResult {
        private final ResultCode code;
        private final Object value;

        public TaskResult(ResultCode code, Object value) {
            this.code = code;
            this.value = value;
        }

        public Object getValue() {
            return value;
        }

        public ResultCode getCode() {
            return code;
        }
    }

    public FtpTask(String host, int port, String username, String password, final TaskListener listener, final ActiveCheck activeCheck) {
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        // Every callback a subclass makes goes through this wrapper, which records the result and
        // opens the latch.
        this.listener = new ListenerWrapper(listener);
        this.ready = new CountDownLatch(1);
        this.result = null;
        this.cancelRequested = false;
        this.activeCheck = activeCheck;
    }

    /**
     * Up to two attempts: the first failure sets count to 1 and sleeps 500 ms, and the second
     * raises count to 2 and rethrows the last error. If cancellation ends the loop first, client
     * stays null.
     */
    private void login() throws Exception {
        Exception error = null;
        FTPClient tmpClient = null;

        int count = 0;
        boolean isLogined = false;
        while(!isLogined && !isCancelled()) {
            try {
                tmpClient = new FTPClient();
                tmpClient.setControlEncoding("utf-8");
                tmpClient.connect(host, port);
                // Each step's reply code is checked; a non-positive reply becomes an FtpException
                // with the server's reply text and takes the same retry path.
                if (!FTPReply.isPositiveCompletion(tmpClient.getReplyCode())) {
                    throw new FtpException(tmpClient.getReplyString());
                }
                tmpClient.login(username, password);
                if (!FTPReply.isPositiveCompletion(tmpClient.getReplyCode())) {
                    throw new FtpException(tmpClient.getReplyString());
                }
                // Passive mode has the client open the data connections.
                tmpClient.enterLocalPassiveMode();
                if (!FTPReply.isPositiveCompletion(tmpClient.getReplyCode())) {
                    throw new FtpException(tmpClient.getReplyString());
                }
                tmpClient.setFileType(2);
                if (!FTPReply.isPositiveCompletion(tmpClient.getReplyCode())) {
                    throw new FtpException(tmpClient.getReplyString());
                }
                isLogined = true;
                client = tmpClient;
                break;
            }
            catch (Exception ex) {
                error = ex;
                logger.error("Login Error " + error.getMessage());
                if (tmpClient != null) {
                    // Drops the failed connection; the next attempt builds a fresh client.
                    tmpClient.disconnect();
                }
            }

            if(!isLogined) {
                if (++count < 2) {
                    Thread.sleep(500);
                } else {
                    throw error;
                }
            }
        }
    }

    /**
     * Errors from both steps are only logged, so the finally in run cannot throw; when login never
     * set client, both calls throw and are logged.
     */
    private void logout() {
        try {
            client.logout();
        }
        catch (Exception ex) {
            logger.debug(ex.getMessage(), ex);
        }

        try {
            client.disconnect();
        }
        catch (Exception ex) {
            logger.debug(ex.getMessage(), ex);
        }
        client = null;
    }

    /**
     * After a final callback, inner becomes NO_OP_LISTENER, so later progress or final calls reach
     * no one. A later final call other than onFailure still overwrites result. The latch opens
     * only once.
     */
    private class ListenerWrapper implements TaskListener {

        private TaskListener inner;

        ListenerWrapper(TaskListener inner) {
            this.inner = inner;
        }

        /**
         * synchronized so final and progress callbacks from different threads cannot interleave
         * with the swap of inner.
         */
        public synchronized void onListResult(List<String> result) {
            inner.onListResult(result);
            inner = NO_OP_LISTENER;
            FtpTask.this.result = new TaskResult(ResultCode.OK, result);
            FtpTask.this.ready.countDown();
        }

        public synchronized void onDownloaded(String localFilePath) {
            inner.onDownloaded(localFilePath);
            inner = NO_OP_LISTENER;
            FtpTask.this.result = new TaskResult(ResultCode.OK, localFilePath);
            FtpTask.this.ready.countDown();
        }

        public synchronized void onUploaded(String remoteFilePath) {
            inner.onUploaded(remoteFilePath);
            inner = NO_OP_LISTENER;
            FtpTask.this.result = new TaskResult(ResultCode.OK, remoteFilePath);
            FtpTask.this.ready.countDown();
        }

        @Override
        public synchronized void onFilesListed(FTPFile[] files) {
            inner.onFilesListed(files);
            inner = NO_OP_LISTENER;
            FtpTask.this.result = new TaskResult(ResultCode.OK, files);
            FtpTask.this.ready.countDown();
        }

        public synchronized void onProgress(int percent) {
            inner.onProgress(percent);
        }

        public synchronized void onCancelled() {
            inner.onCancelled();
            inner = NO_OP_LISTENER;
            FtpTask.this.result = new TaskResult(ResultCode.NG, null);
            FtpTask.this.ready.countDown();
        }

        public synchronized void onFailure(String message) {
            // Once a result exists, a later failure is dropped and the first result is kept. An
            // example is run catching an exception after a subclass has already reported.
            if (FtpTask.this.ready.getCount() == 0) {
                return;
            }
            inner.onFailure(message);
            inner = NO_OP_LISTENER;
            FtpTask.this.result = new TaskResult(ResultCode.NG, null);
            FtpTask.this.ready.countDown();
        }
    }


    protected boolean isCancelled() {
        // True when cancelRequested is set or the shared ActiveCheck reports inactive.
        return cancelRequested || !activeCheck.isActive();
    }

    /**
     * Blocks until the first final callback. On interrupt it restores the interrupt flag and
     * returns an NG result.
     */
    public TaskResult awaitResult() {
        try {
            this.ready.await();
        }
        catch (InterruptedException ex) {
            logger.debug(ex.getMessage(), ex);
            Thread.currentThread().interrupt();
            this.result = new TaskResult(ResultCode.NG, null);
        }
        return this.result;
    }

    @Override
    public void run() {

        // A task still queued when the manager stopped ends here without connecting.
        if(isCancelled()) {
            listener.onCancelled();
            return;
        }

        try {
            login();
            // login returns without a client only when cancellation ended its loop.
            if (client == null) {
                listener.onCancelled();
                return;
            }
            execute(client);
        }
        catch (Exception ex) {
            logger.debug(ex.getMessage(), ex);
            // Login errors and anything execute throws become onFailure with the exception's
            // message; if execute already reported, the wrapper ignores this.
            listener.onFailure(ex.getMessage());
        }
        finally {
            // Runs after success, failure and cancellation alike.
            logout();
        }
    }

    public TaskListener getListener() {
        return listener;
    }

    protected abstract void execute(FTPClient client);

    /**
     * Target that each wrapper switches to after reporting; all of its methods do nothing.
     */
    private static final TaskListener NO_OP_LISTENER = new TaskListener() {
        @Override
        public void onListResult(List<String> result) {
        }

        @Override
        public void onFilesListed(FTPFile[] files) {
        }

        @Override
        public void onDownloaded(String result) {
        }

        @Override
        public void onUploaded(String result) {
        }

        @Override
        public void onProgress(int percent) {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onFailure(String message) {
        }
    };


    /**
     * Checked exception the tasks throw for bad reply codes and missing data streams; the tasks
     * and run catch it within this package.
     */
    static class FtpException extends Exception {
        FtpException(String message) {
            super(message);
        }
    }

}
