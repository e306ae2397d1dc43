package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens a URI in whatever app handles it (a browser for web pages). No handler is logged.
 */
public final class ActivityLauncher {
    private static final Logger LOG = LoggerFactory.getLogger(ActivityLauncher.class);

    private ActivityLauncher() {
    }

    public static void openUri(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LOG.warn("no app opens " + uri, e);
        }
    }
}
