package app.ftp.task;

import app.ftp.client.FtpManager.ActiveCheck;
import app.ftp.client.FtpManager.TaskListener;

import g.a.a.a.f.j;
import g.a.a.a.f.n;
import g.a.a.a.f.t;

public class ListFilesTask extends FtpTask {

    private final String remoteDir;
    public ListFilesTask(String host, int port, String username, String password, String remoteDir, TaskListener listener, ActiveCheck activeCheck) {
        super(host, port, username, password, listener, activeCheck);
        this.remoteDir = remoteDir;
    }

    /**
     * Exactly one of onFilesListed or onCancelled or onFailure is sent on every path.
     */
    @Override
    protected void execute(j client) {
        n[] files = null;
        try {
            files = client.j(remoteDir);
            if (!t.a(client.l())) {
                throw new FtpException(client.m());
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
                getListener().onFilesListed(files);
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
