package app.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A thumbnail of a local video file: its first frame. Null when the file can't be read.
 */
public final class VideoThumbnailUtils {
    private static final Logger LOG = LoggerFactory.getLogger(VideoThumbnailUtils.class);

    private VideoThumbnailUtils() {
    }

    /** path is a file path or a file:// URI. */
    public static Bitmap createVideoThumbnail(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path.startsWith("file://") ? path.substring(7) : path);
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            LOG.debug("no thumbnail of " + path, e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                LOG.debug("release failed", e);
            }
        }
    }
}
