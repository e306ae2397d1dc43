/*
 * Lists one remote directory and reports the entries through onFilesListed. A failed listing is
 * reported as onFailure, or as onCancelled if the manager stopped meanwhile. In each path the
 * cancellation check decides between cancelled and the normal outcome.
 */
package app.ftp.task;

import app.ftp.client.FtpManager.ActiveCheck;
import app.ftp.client.FtpManager.TaskListener;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class ListFilesTask extends FtpTask {

    private final String remoteDir;
    public ListFilesTask(String host, int port, String username, String password, String remoteDir, TaskListener listener, ActiveCheck activeCheck) {
        super(host, port, username, password, listener, activeCheck);
        this.remoteDir = remoteDir;
    }

    @Override
    protected void execute(FTPClient client) {
        FTPFile[] files = null;
        try {
            files = client.listFiles(remoteDir);
            // A listing can return without throwing yet leave a negative reply; checking the code
            // sends that case down the failure path.
            if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
                throw new FtpException(client.getReplyString());
            }
        }
        catch (Exception e) {
            if(isCancelled()) {
                getListener().onCancelled();
            }else {
                getListener().onFailure("FileList Failed.");
            }
            return;
        }
        catch (Throwable e) {
            if(!isCancelled()) {
                getListener().onFailure("FileList Failed.");
            }else {
                getListener().onCancelled();
            }
            throw e;
        }
        if(!isCancelled()) {
            getListener().onFilesListed(files);
        }else {
            getListener().onCancelled();
        }
    }
}
