/*
 * Uploads a byte array to a remote path over the logged-in client, sending progress as it writes.
 * The data is copied on construction and streamed in 1024-byte blocks through the data stream that
 * storeFileStream opens. Success is the reply from completePendingCommand after the stream closes.
 * The outer finally always sends one final callback: cancelled, uploaded or failed.
 */
package app.ftp.task;

import app.ftp.client.FtpManager.ActiveCheck;
import app.ftp.client.FtpManager.TaskListener;

import org.apache.commons.net.ftp.FTPClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class UploadTask extends FtpTask {
    private final static Logger logger = LoggerFactory.getLogger(UploadTask.class);
    private byte[] content;
    private File localFile;
    private final String remotePath;

    public UploadTask(String host, int port, String username, String password, String remotePath, byte[] content, TaskListener listener, ActiveCheck activeCheck) {
        super(host, port, username, password, listener, activeCheck);
        this.remotePath = remotePath;
        // Copies the array, so later changes by the caller do not alter what is sent; content must
        // not be null.
        this.content = Arrays.copyOf(content, content.length);
        this.localFile = null;
    }

    @Override
    protected void execute(FTPClient client) {
        OutputStream output = null;
        InputStream input = null;
        boolean isSuccess = false;
        try{
            long totalLen = 0;
            int percent = -1;
            int beforePercent = -1;
            long count = 0;
            try{
                // The only constructor leaves localFile null, so the content array is the source.
                if (localFile != null) {
                    //アップロードファイル取得
                    totalLen = localFile.length();
                    input = new FileInputStream(localFile);
                }
                else if (content != null) {
                    totalLen = content.length;
                    input = new ByteArrayInputStream(content);
                }
                else {
                    throw new FtpException("FTP Client Illegal Agument");
                }
                // A null stream means the data connection was not opened, which is handled as a
                // failure.
                output = client.storeFileStream(remotePath);
                if (output == null) {
                    throw new FtpException("FTP Client Data Connection Failed");
                }


                byte[] buffer = new byte[1024];
                int len;
                while (!isCancelled() && (len = input.read(buffer)) > 0)
                {
                    output.write(buffer, 0, len);
                    count += len;
                    if (0 < totalLen)
                    {
                        // Same rounding as the download: 300 of 1200 bytes gives 25.
                        percent = (int) (100 * count / totalLen);
                        if (percent != beforePercent)
                        {
                            getListener().onProgress(percent);
                            beforePercent = percent;
                        }
                    }
                }
                // Closing the data stream ends the transfer before completePendingCommand reads
                // the server's reply, which becomes the task's success. Setting output to null
                // keeps the finally from closing it again.
                output.close();
                output = null;
                isSuccess = client.completePendingCommand();
            }
            catch (IOException|FtpException ex){
                logger.debug(ex.getMessage(), ex);
            }
            finally{
                if(input != null){
                    try
                    {
                        input.close();
                    }
                    catch (Exception ex)
                    {
                        logger.debug(ex.getMessage(), ex);
                    }
                }
                // Reached only when an exception interrupted the transfer; closing and completing
                // the command keeps the control connection in step before logout.
                if(output != null){
                    try
                    {
                        output.close();
                        client.completePendingCommand();
                    }
                    catch (Exception ex)
                    {
                        logger.debug(ex.getMessage(), ex);
                    }
                }
            }
        }
        finally {
            // Sends one final callback, with cancellation first. If a runtime exception is passing
            // through, run's later onFailure is ignored by the wrapper.
            if(!isCancelled()) {
                if (isSuccess) {
                    getListener().onUploaded(remotePath);
                } else {
                    getListener().onFailure("File Upload Failed.");
                }
            }else {
                getListener().onCancelled();
            }
        }
    }

}
