/*
 * Stores job output as plain files in one directory chosen at construction: the external DCIM
 * directory for video destinations, and a "Clip" folder under external files otherwise. Every
 * operation resolves names against that directory, so a work file written through openOutput and
 * later passed to rename stays in the same place. Only the video destination triggers a media scan
 * after a successful rename.
 */
package app.joblist;

import android.content.Context;
import android.net.Uri;

import app.storage.file.AppDirectory;
import app.util.AppConstants;
import app.util.MediaScanner;

import com.draratro.promobile.ctbm.common.data.classes.JoblistDestination;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class FileStorageTarget extends StorageTarget {

    private static final Logger log = LoggerFactory.getLogger(FileStorageTarget.class);

    private JoblistDestination destination;
    private AppDirectory controller;

    public FileStorageTarget(Context context, JoblistDestination destination) throws IOException {
        super(context);
        this.destination = destination;
        //get destination file controller
        if (destination == JoblistDestination.VIDEOS) {
            controller = AppDirectory.resolveExternalStorage(AppConstants.DCIM_DIR);
        } else {
            controller = AppDirectory.resolveExternalFiles("Clip");
        }
        // Either resolve call may yield null; failing here keeps every later method free of null
        // checks on controller.
        if (controller == null) {
            throw new IOException("mStorageController is null");
        }
    }

    @Override
    public void deleteMatching(String content) {

        File[] delFiles = controller.getDirectory().listFiles();
        // listFiles returns null when the directory is missing or unreadable; treating that as
        // empty makes the method a no-op.
        if (delFiles == null) {
            delFiles = new File[]{};
        }
        for (File file : delFiles) {
            // This is a substring match: with content "tmp", both "a_tmp.mp4" and "tmp" are
            // deleted.
            if (file.getName().contains(content)) {
                if (!file.delete()) {
                    log.warn("file delete failed. this device is illegal state.");
                }
            }
        }

    }

    @Override
    public boolean rename(String workFile, String fileName) {
        boolean result = controller.resolve(workFile)
                .renameTo(controller.resolve(fileName));
        if (result) {
            if(destination == JoblistDestination.VIDEOS) {
                MediaScanner.scanFile(context, controller.resolve(fileName).getAbsolutePath());
            }
        } else {
            log.warn("failed to rename workfile");
        }

        return result;

    }

    @Override
    public boolean deleteFile(String fileName) {
        File workFile = controller.resolve(fileName);
        // A missing file counts as success, so deleting the same name twice returns true both
        // times.
        return !workFile.exists() || workFile.delete();
    }

    @Override
    public Uri getUri(String fileName) {
        return null;
    }

    @Override
    public OutputStream openOutput(String fileName) throws AppDirectory.StorageException, FileNotFoundException {
        return controller.openOutputStream(fileName);

    }

    @Override
    public boolean exists(String fileName) {
        File workFile = controller.resolve(fileName);
        return workFile.exists();
    }


}
