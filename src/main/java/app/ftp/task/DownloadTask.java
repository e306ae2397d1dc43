/*
 * Fetches one or several remote files over an already logged-in FTP client, either into local
 * files or into memory as UTF-8 text. execute loops over the paths and calls downloadOne for each,
 * then sends a single final callback. downloadOne looks up the file size in the parent directory
 * listing to report progress. It then streams the data and closes the transfer so the next one can
 * start. It also removes the local file if the download was cancelled or failed.
 */
package app.ftp.task;

import app.ftp.client.FtpManager.ActiveCheck;
import app.ftp.client.FtpManager.TaskListener;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadTask extends FtpTask {
    private final static Logger logger = LoggerFactory.getLogger(DownloadTask.class);
    /**
     * True only for the list constructor; it chooses onListResult instead of onDownloaded for the
     * final callback.
     */
    private final boolean multiple;
    private final List<String> remotePaths;
    private final List<String> localPaths;

    public DownloadTask(String host, int port, String username, String password, String remotePath, String localPath, TaskListener listener, ActiveCheck activeCheck) {
        super(host, port, username, password, listener, activeCheck);
        this.multiple = false;
        this.remotePaths = Arrays.asList(remotePath);
        // A null localPath means the file is read into memory and returned as text.
        this.localPaths = (localPath == null) ? null : Arrays.asList(localPath);
    }

    @Override
    protected void execute(FTPClient client) {

        boolean isSuccess = true;

        List<String> results = new ArrayList<>();

        // localPaths, when given, needs at least as many entries as remotePaths; a shorter list
        // throws out of execute, and run turns that into onFailure.
        for(int i=0; i<remotePaths.size(); i++) {
            if(localPaths != null) {
                isSuccess = downloadOne(client, remotePaths.get(i), localPaths.get(i), results);
            } else {
                isSuccess = downloadOne(client, remotePaths.get(i), null, results);
            }
        }


        // Cancellation is checked first, so a stop during the loop wins over any failure or
        // result.
        if(isCancelled()) {
            getListener().onCancelled();
        }
        else if(!isSuccess) {
            getListener().onFailure("Download Failed.");
        }
        else {
            if(multiple) {
                getListener().onListResult(results);
            }else {
                // results only gets entries for in-memory downloads, so a download to a file
                // reports null here.
                getListener().onDownloaded(results.isEmpty() ? null : results.get(0));
            }
        }

    }

    public DownloadTask(String host, int port, String username, String password, final List<String> remotePaths, final List<String> localPaths, TaskListener listener, ActiveCheck activeCheck) {
        super(host, port, username, password, listener, activeCheck);
        this.multiple = true;
        this.remotePaths = remotePaths;
        this.localPaths = localPaths;
    }

    private boolean downloadOne(FTPClient client, String remotePath, String localPath, List<String> results) {
        boolean isSuccess = true;

        InputStream input = null;
        OutputStream output = null;
        String ret = "";

        try {
            long totalLen = 0;
            int percent = -1;
            int beforePercent = -1;
            long count = 0;

            // Splits the path for the size lookup: '/pub/a.txt' gives dirName '/pub/', and the
            // loop strips one leading segment per pass until filterName is 'a.txt'.
            String dirName = remotePath.replaceFirst("[^/]*$", "");
            String filterName = remotePath;
            while (filterName.matches("^.*/.*$")) {
                logger.debug("filename -> " + filterName);
                filterName = filterName.replaceFirst("^[^/]*/", "");
            }
            // The listing is only used to find the size for progress; if no entry matches,
            // totalLen stays 0 and no progress is sent.
            FTPFile[] fileList = client.listFiles(dirName);

            for (FTPFile ftpFile : fileList) {
                if (ftpFile.getName().equals(filterName)) {
                    totalLen = ftpFile.getSize();
                    break;
                }
            }

            if (localPath == null) {
                // サイズオーバー対策
                if (totalLen > Integer.MAX_VALUE) {
                    throw new FtpException("File Size Over Exception. " + totalLen + "Byte");
                }
                // Presizes the buffer to the listed size; with size 0 it simply grows as data
                // arrives.
                output = new ByteArrayOutputStream((int) (totalLen & 0xffffffff));
            }
            else {
                output = new FileOutputStream(new File(localPath));
            }

            input = client.retrieveFileStream(remotePath);
            if (input == null) {
                throw new FtpException("FTP Client Data Connection Failed");
            }
            byte[] buffer = new byte[1024];
            int len;
            // A read of 0 or -1 ends the loop. A cancellation also ends it and leaves the transfer
            // partial.
            while (!isCancelled() && (len = input.read(buffer)) > 0) {
                output.write(buffer, 0, len);
                count += len;
                if (0 < totalLen) {
                    // Example: with totalLen 2048, after the first 1024-byte block count is 1024
                    // and percent is 50; a callback fires only when the whole percent changes.
                    percent = (int) (100 * count / totalLen);
                    if (beforePercent != percent) {
                        getListener().onProgress(percent);
                        beforePercent = percent;
                    }
                }
            }
            if (localPath == null) {
                // In-memory downloads are decoded as UTF-8 text.
                ret = ((ByteArrayOutputStream) output).toString("UTF-8");
            }

        }
        catch (IOException | FtpException ex) {
            isSuccess = false;
            logger.info(ex.getMessage(), ex);
        }
        finally {
            if (output != null) {
                try {
                    output.close();
                }
                catch (Exception ex) {
                    logger.debug(ex.getMessage(), ex);
                }
            }
            if (input != null) {
                try {
                    input.close();
                }
                catch (Exception ex) {
                    logger.debug(ex.getMessage(), ex);
                }
            }
            // Runs after every started transfer, also on failure, before the next one is fetched.
            if(client != null && input != null) {
                try {
                    client.completePendingCommand();
                }
                catch (Exception ex) {
                    logger.debug(ex.getMessage(), ex);
                }
            }

            if(localPath == null) {
                // Added in finally, so each in-memory path leaves one entry in input order, still
                // holding the initial empty string after a failure.
                results.add(ret);
            }

            // キャンセルまたは失敗時はローカルファイルを削除
            if((isCancelled() || !isSuccess) && localPath != null) {
                // Removes the partial or failed local file.
                File localFile = new File(localPath);
                if (localFile.exists() && !localFile.delete()) {
                    logger.warn("failed to delete file. " + localFile.getAbsolutePath());
                }
            }
        }

        return isSuccess;
    }
}
