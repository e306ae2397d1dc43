package app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

/**
 * The display name of a file a URI points at: the provider's DISPLAY_NAME for a content URI,
 * else the last path segment. Gives "" when there is none.
 */
public final class FileNameResolver {

    private FileNameResolver() {
    }

    public static String getFileName(Context context, String uriText) {
        Uri uri = Uri.parse(uriText);
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String name = cursor.getString(0);
                    if (name != null) {
                        return name;
                    }
                }
            } catch (RuntimeException e) {
                // fall back to the path
            }
        }
        String last = uri.getLastPathSegment();
        return last == null ? "" : last;
    }
}
