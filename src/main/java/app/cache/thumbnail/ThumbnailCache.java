/*
 * Resolves a thumbnail for a clip by checking the memory cache, then JPEG files under the
 * "thumbnail" subdirectory of the cache root, and only then generating one: from the resolved URI
 * for local clips, or through the given provider otherwise. New bitmaps are written to both tiers
 * by cacheBitmap. That method evicts the oldest files first until the new bitmap fits under the
 * disk byte limit. Failures are remembered by resolved clip URI in a synchronized set, which
 * isFailed reads and clearFailedKeys empties on a private single-thread executor.
 */
package app.cache.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.collection.LruCache;

import app.clip.Clip;
import app.storage.file.AppDirectory;
import app.thumbnail.ThumbnailProvider;
import app.util.VideoThumbnailUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * thumbnail cache
 * Bitmaps are kept in a memory cache and a file cache.
 * Register failed in thumbnail generation.
 * Prevent retry for clips that fail to generate thumbnails.
 * file cache is deleted from oldest when the limit is exceeded.
 */

public final class ThumbnailCache {
    private static final Logger LOG = LoggerFactory.getLogger(ThumbnailCache.class);
    private static final ThumbnailCache INSTANCE = new ThumbnailCache();
    /**
     * The capacity counts bytes, because sizeOf charges each entry its allocation byte count
     * rather than counting it as one entry.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(393216000) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getAllocationByteCount();
        }
    };
    /**
     * Keyed by the resolved clip URI, not the cache key, so isFailed must resolve the URI in the
     * same way getThumbnail does.
     */
    private final Set<String> failedKeys = Collections.synchronizedSet(new HashSet<>());
    private final AppDirectory diskCache = AppDirectory.getCacheRoot();
    // oldest file first
    private final Comparator<File> fileAgeComparator = (file1, file2) -> Long.compare(file1.lastModified() - file2.lastModified(), 0);
    /**
     * Used only by clearFailedKeys, so clearing happens off the calling thread and after any clear
     * already queued.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private ThumbnailCache() {
    }

    /**
     * clean up old cache
     *
     * @param context context
     */
    public static void deleteOldFiles(Context context) {
        // Removes every top-level entry in the context's cache directory. A non-empty subdirectory
        // cannot be removed by File.delete, so it is logged and left in place.
        File folder = new File(context.getCacheDir().getPath());
        File[] files = folder.listFiles();
        if (null == files) {
            return;
        }
        for (File file : files) {
            if (file.exists()) {
                if (!file.delete()) {
                    LOG.info("failed to old file = " + file.getName());
                }
            }
        }
    }

    /**
     * load bitmap memory or file cache
     *
     * @param key image key
     */
    private Bitmap loadBitmap(String key) {
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap == null) {
            try {
                // Disk entries are named by the key alone inside the "thumbnail" subdirectory,
                // matching the path cacheBitmap writes to.
                File file = diskCache.resolve("thumbnail" + File.separator + key);
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    // A file that cannot be decoded is deleted, so the next call regenerates it
                    // instead of failing to decode it again.
                    if (bitmap == null) {
                        if (!file.delete()) {
                            LOG.warn("failed to delete unreadable file=" + key);
                        }
                    } else {
                        memoryCache.put(key, bitmap);
                        // Touching the file marks it as recently used, so the oldest-first
                        // eviction in cacheBitmap removes it later than files nobody has read.
                        if (!file.setLastModified(new Date().getTime())) {
                            LOG.warn("failed to update file last modified=" + key);
                        }
                    }
                }
            } catch (SecurityException e) {
                LOG.info(e.getMessage(), e);
            }
        } else {
            // Putting a memory hit back refreshes its place in the LRU order.
            memoryCache.put(key, bitmap);
        }
        try {
            LOG.info("cached key=" + key + " total cache size=" + getDiskCacheSize());
        } catch (IOException e) {
            LOG.info(e.getMessage(), e);
        }
        return bitmap;
    }

    public static ThumbnailCache getInstance() {
        return INSTANCE;
    }

    /**
     * get thumbnail image
     *
     * @param clip clip
     * @return thumbnail result
     */
    public ThumbnailResult getThumbnail(Clip clip, ThumbnailProvider provider) {
        try {
            // The key comes from the clip's UMID, while failures are recorded under the resolved
            // URI; the two identify the clip in different stores.
            String key = clip.getEffectiveUmid();
            String uri = clip.getClipUriResolved(false, true);
            LOG.info("create image key=" + key);
            Bitmap bitmap = loadBitmap(key);
            if (bitmap != null) {
                return new ThumbnailResult(clip, false, bitmap);
            }

            // A high-res clip without its own thumbnail is swapped for its playable proxy, and the
            // key then follows the proxy. The URI stays the one resolved from the original clip,
            // and that URI is what generation and failure tracking use. With no proxy, the clip is
            // marked failed at once.
            if (!clip.hasThumbnail()) {
                if (clip.isHighRes()) {
                    Clip playable = clip.getPlayableProxy();
                    if (playable == null) {
                        failedKeys.add(uri);
                        return new ThumbnailResult(clip, true, null);
                    } else {
                        clip = playable;
                        key = clip.getEffectiveUmid();
                    }
                }
            }
            if (clip.isLocal()) {
                bitmap = VideoThumbnailUtils.createVideoThumbnail(uri);
            } else {
                bitmap = provider.getClipThumbnail(clip);
            }
            if (bitmap == null) {
                failedKeys.add(uri);
                return new ThumbnailResult(clip, true, null);
            }
            // Only a successful generation is cached. A null bitmap is recorded as failed and
            // never written to disk.
            cacheBitmap(key, bitmap);
            return new ThumbnailResult(clip, false, bitmap);
        } catch (Exception e) {
            LOG.info(e.getMessage(), e);
        }
        // Reached only when an exception is caught. The returned clip is the caller's clip,
        // because the proxy swap happened inside the try block.
        return new ThumbnailResult(clip, true, null);
    }

    private int getDiskCacheSize() throws IOException {
        int size = 0;
        // The size is the sum of file lengths in the subdirectory, which means the compressed JPEG
        // sizes.
        for (File file : diskCache.listFiles("thumbnail")) {
            size = (int) (size + file.length());
        }
        return size;
    }

    public boolean isFailed(Clip clip) {
        // Resolves the URI with the same arguments that getThumbnail uses when it records a
        // failure.
        return failedKeys.contains(clip.getClipUriResolved(false, true));
    }

    public void clearFailedKeys() {
        synchronized (ThumbnailCache.class) {
            // The clear runs later on the executor, so an isFailed call made right after this
            // returns may still see the old entries.
            executor.execute(failedKeys::clear);
        }
    }

    /**
     * Drops every bitmap held in memory and the failed keys, so the next load reads again.
     */
    public void clear() {
        // Files on disk are kept, so the next loadBitmap refills memory from them without
        // generating again.
        memoryCache.evictAll();
        clearFailedKeys();
    }

    public Bitmap getCachedBitmap(String key) {
        return memoryCache.get(key);
    }

    private void cacheBitmap(String key, Bitmap bitmap) {
        memoryCache.put(key, bitmap);
        try {
            diskCache.ensureSubdirectory("thumbnail");
            LOG.info("disk cached size=" + getDiskCacheSize());
            // The check counts the uncompressed allocation bytes of the new bitmap, not the size
            // of the JPEG it becomes. For example, with 52,000,000 bytes on disk and a
            // 1,000,000-byte bitmap, the sum exceeds the limit. The oldest file is deleted and the
            // sum is checked again until it fits. If a delete fails, an IOException ends the loop,
            // and the new file is not written.
            while (52428800 < getDiskCacheSize() + bitmap.getAllocationByteCount()) {
                File[] files = diskCache.listFiles("thumbnail");
                Arrays.sort(files, fileAgeComparator);
                if (files[0].delete()) {
                    LOG.info("delete disk cache key=" + files[0].getName());
                } else {
                    throw new IOException("failed to delete file key=" + files[0].getName());
                }
            }
            File file = diskCache.resolve("thumbnail" + File.separator + key);
            // The buffer is 51200 bytes, and the stream is closed by try-with-resources even when
            // compress fails.
            try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file), 51200)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
            }
        } catch (IOException e) {
            LOG.info(e.getMessage(), e);
        }
    }
}
