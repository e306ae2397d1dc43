/*
 * Stores job output as videos in MediaStore under the DCIM relative path. openOutput inserts a
 * pending entry and returns its stream. rename later finds that pending entry by part of its name,
 * sets the final display name and clears the pending flag. deleteMatching removes leftover pending
 * entries. The remaining lookups go through MediaStoreUtil.findVideoUri with the same DCIM path.
 */
package app.joblist;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import app.util.AppConstants;
import app.util.MediaStoreUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreTarget extends StorageTarget {

    private static final Logger log = LoggerFactory.getLogger(MediaStoreTarget.class);

    public MediaStoreTarget(Context context) {
        super(context);
    }

    /**
     * Returns URIs of pending video entries only, limited to a fixed owner package, a relative
     * path exactly equal to the DCIM path, and a display name that contains content.
     */
    private Uri[] queryWorkFiles(String content) {
        List<Uri> delUriList = new ArrayList<>();
        final String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.RELATIVE_PATH, MediaStore.Video.Media.OWNER_PACKAGE_NAME};
        Bundle b = new Bundle();
        // MATCH_ONLY restricts the query to entries whose IS_PENDING flag is set, which are the
        // work files created by openOutput.
        b.putInt(MediaStore.QUERY_ARG_MATCH_PENDING, MediaStore.MATCH_ONLY);
        final Cursor cursor = context.getContentResolver().query(MediaStoreUtil.getVideoContentUri(), projection, b, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String ownerPackage = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.OWNER_PACKAGE_NAME));
                    if (ownerPackage != null && ownerPackage.equals("com.draratro.promobile.ctbm.main")) {
                        String relativePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.RELATIVE_PATH));
                        if (relativePath.equals(AppConstants.DCIM_DIR)) {
                            if(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)).contains(content)){
                                delUriList.add(ContentUris.withAppendedId(MediaStoreUtil.getVideoContentUri(), cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID))));
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return delUriList.toArray(new Uri[]{});
    }

    @Override
    public void deleteMatching(String content) {
        Uri[] delUriList = queryWorkFiles(content);
        for(Uri uri : delUriList) {
            // A delete count other than 1 is logged, but it does not stop the remaining deletions.
            if (context.getContentResolver().delete(uri, null, null) != 1) {
                log.warn("failed to delete work file");
            }
        }
    }

    @Override
    public boolean rename(String workFile, String fileName) {

        boolean result = true;
        Uri[] workUriList = queryWorkFiles(workFile);
        // Exactly one pending entry must match. None, or several (such as two work files sharing
        // the same name part), fail the rename without changing anything.
        if(workUriList.length != 1){
            result = false;
            log.error("failed to get work file");
        }else {
            Uri workUri = workUriList[0];

            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
            // Clearing IS_PENDING publishes the entry, so after this update queryWorkFiles no
            // longer finds it.
            values.put(MediaStore.Video.Media.IS_PENDING, 0);
            int updated = context.getContentResolver().update(workUri, values, null, null);
            if (updated != 1) {
                result = false;
            }
        }

        return result;
    }

    @Override
    public boolean deleteFile(String fileName) {

        boolean result = true;

        Uri fileUri = MediaStoreUtil.findVideoUri(context, fileName, AppConstants.DCIM_DIR);
        // Finding no matching entry counts as success.
        if (fileUri != null) {
            if (context.getContentResolver().delete(fileUri, null, null) != 1) {
                result = false;
            }

            if(!result) {
                log.error("Failed to delete");
            }

        }
        return result;
    }

    @Override
    public Uri getUri(String fileName) {
        Uri fileUri = MediaStoreUtil.findVideoUri(context, fileName, AppConstants.DCIM_DIR);
        // When MediaStoreUtil.isOwnedByApp reports true, the URI is dropped and null is returned.
        if(fileUri != null && MediaStoreUtil.isOwnedByApp(context, fileUri)){
            fileUri = null;
        }
        return fileUri;
    }

    @Override
    public OutputStream openOutput(String fileName) throws FileNotFoundException {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, AppConstants.DCIM_DIR);
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // The entry starts pending, so it stays hidden until rename clears the flag. A null insert
        // result makes this method return null instead of a stream.
        contentValues.put(MediaStore.Video.Media.IS_PENDING, 1);
        Uri fileUri = context.getContentResolver().insert(MediaStoreUtil.getVideoContentUri(), contentValues);


        if (fileUri == null) {
            return null;
        }
        return context.getContentResolver().openOutputStream(fileUri);
    }

    @Override
    public boolean exists(String fileName) {
        Uri fileUri = MediaStoreUtil.findVideoUri(context, fileName, AppConstants.DCIM_DIR);
        return (fileUri != null);
    }

}
