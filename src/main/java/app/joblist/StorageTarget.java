/*
 * Common contract for where a job writes its output: FileStorageTarget uses a plain directory and
 * MediaStoreTarget uses MediaStore. Subclasses share the context passed in.
 */
package app.joblist;

import android.content.Context;
import android.net.Uri;

import app.storage.file.AppDirectory;

import java.io.FileNotFoundException;
import java.io.OutputStream;

public abstract class StorageTarget {

    protected Context context;

    public abstract void deleteMatching(String content);
    public abstract boolean rename(String workFile, String fileName);
    public abstract boolean deleteFile(String fileName);

    public abstract Uri getUri(String fileName);

    /**
     * Output is written under a work name here and later passed to rename.
     */
    public abstract OutputStream openOutput(String fileName) throws AppDirectory.StorageException, FileNotFoundException;;
    public abstract boolean exists(String fileName);

    public StorageTarget(Context context) {
        this.context = context;
    }

}
