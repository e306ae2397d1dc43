/*
 * Looks up videos in the shared external video collection through the content resolver.
 * findVideoUri turns a display name and a relative folder into a content URI. isOwnedByApp takes
 * such a URI and reports true when the row's owner matches a fixed package name or when write
 * permission on the URI is granted. Each method opens its own cursor and closes it before
 * returning.
 */
package app.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MediaStoreUtil {

    private final static Logger log = LoggerFactory.getLogger(MediaStoreUtil.class);

    public static Uri getVideoContentUri() {
        return  MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * Both the name and the folder must match exactly. When several rows match, the first row the
     * provider returns is used. Null means no match or a failed query.
     */
    public static android.net.Uri findVideoUri(Context context, String filename, String relativePath) {
        android.net.Uri myVideoUri = null;

        String[] projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.RELATIVE_PATH,
                MediaStore.Video.Media.OWNER_PACKAGE_NAME};

        final String selection = MediaStore.Video.Media.DISPLAY_NAME + "=? AND " +
                MediaStore.Video.Media.RELATIVE_PATH + "=?";

        final String[] selectionArgs = new String[]{filename, relativePath};

        Cursor cursor = context.getContentResolver().query(
                getVideoContentUri(),
                projection,
                selection,
                selectionArgs,
                null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int idColumn = cursor.getColumnIndex(
                        MediaStore.Video.Media._ID);
                // Only the _ID column is read here; the other projected columns are not used.
                long id = cursor.getInt(idColumn);
                myVideoUri = ContentUris.withAppendedId(getVideoContentUri(), id);
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return myVideoUri;
    }

    public static boolean isOwnedByApp(Context context, Uri uri) {
        boolean hasPermission = true;

        String[] projection = new String[]{MediaStore.Video.Media.OWNER_PACKAGE_NAME};
        Cursor cursor = context.getContentResolver().query(
                uri,
                projection,
                null,
                null,
                null
        );

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Video.Media.OWNER_PACKAGE_NAME);
                String ownerPackageName = cursor.getString(column);

                if (ownerPackageName != null && ownerPackageName.equals("com.draratro.promobile.ctbm.main")) {
                    // content created by this app needs no further check
                } else {
                    // Checks whether the calling process or this process has write access to this
                    // URI; any result other than denied counts as permission.
                    int permissionCheck = context.checkCallingOrSelfUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    hasPermission = permissionCheck != PackageManager.PERMISSION_DENIED;
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return hasPermission;
    }
}
