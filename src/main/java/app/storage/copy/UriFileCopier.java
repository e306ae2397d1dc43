package app.storage.copy;

import android.content.Context;
import android.net.Uri;

import app.storage.file.AppDirectory;
import app.util.FileNameResolver;
import app.util.StreamUtils;
import app.util.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility class for copying content from URI to the app's external file storage.
 */
public class UriFileCopier {
    
    /**
     * Per-class logger; every log line below goes through it.
     */
    private static final Logger log = LoggerFactory.getLogger(UriFileCopier.class);
    private String suffix = "";
    private final Context context;
    private final AppDirectory storage;

    /**
     * Constructor to create the UriFileCopier object
     *
     * @param suffix Suffix of the file to be copied
     * @param folder Folder path where the copy is to be stored
     * @throws IOException If unsuccessful at creating instance of StorageController that is used
     *                     for the file to be copied
     */
    public UriFileCopier(Context context, String suffix, String folder) throws IOException {
        this.context = context;
        this.suffix = suffix;
        // The folder is resolved once, and every name lookup and write targets it.
        storage = AppDirectory.resolveExternalFiles(folder);
        // Construction fails when the folder cannot be resolved, so a built copier always has a
        // storage.
        if (storage == null) {
            throw new IOException("mStorageController is null");
        }
    }

    /**
     * Finds a file name (excluding path and extension) that does not exist yet in the storage and
     * whose name with suffix fits into the length limit.
     *
     * @param name Base file name (eg. "something").
     * @param storage Storage in which the name must be free.
     * @param suffix Suffix appended to the name.
     * @param maxDisplayNameLength Maximum UTF-8 name length.
     * @return The first free candidate (eg. "something(4)"), or null if no candidate fits into the limit.
     */
    public static String uniqueFileName(String name, AppDirectory storage,
                                        String suffix, int maxDisplayNameLength) {
        // The bare name is tried first and numbering starts at 1. With name "clip" and suffix
        // ".mp4" the order is "clip.mp4", "clip(1).mp4", "clip(2).mp4" and so on.
        String candidate = name;
        int ver = 1;
        // Create a filename that doesn't exist, e.g. VIDEO_1212, VIDEO_1212(1), ...
        while (StringUtils.fitsUtf8Length(candidate + suffix, maxDisplayNameLength)) {
            if (!storage.resolve(candidate + suffix).exists()) {
                return candidate;
            }
            candidate = name + "(" + ver + ")";
            ver++;
        }
        return null;
    }

    /**
     * Copies a file to the app's storage. The source is either a content URI or a file path.
     *
     * @param uriText Content URI or file path of the file to be copied
     * @param maxDisplayNameLength Maximum name length of the copy
     * @return String array that contains the source name and the target name (null if no free
     *         name was found)
     * @throws IOException If it cannot copy the file to external storage
     */
    public String[] copyUri(String uriText, int maxDisplayNameLength) throws IOException {

        // Both entries start empty. The second becomes null when no free name fits.
        String[] result = new String[] {"", ""};
        log.info("uri=" + uriText);

        // Text starting with "content" is read through the ContentResolver. Anything else is taken
        // as a file path.
        if (uriText.startsWith("content")) {
            String targetFileName = FileNameResolver.getFileName(context, uriText);
            // Only a final dot followed by letters and digits is removed. "clip.mov" and
            // "clip.mp4" both become "clip".
            String filename = targetFileName.replaceFirst("\\.[a-zA-Z0-9]*$", "");
            String targetFilename = uniqueFileName(filename, storage,
                    suffix, maxDisplayNameLength);
            result[0] = filename;
            result[1] = targetFilename;
            if (targetFilename != null) {
                log.info("write file name=" + targetFilename);
                InputStream inputStream = null;
                try {
                    inputStream = context.getContentResolver()
                            .openInputStream(Uri.parse(uriText));
                    // The copy is stored as the free name plus the suffix. The finally block
                    // closes the input even when the write throws.
                    storage.writeStream(targetFilename + suffix, inputStream);
                } finally {
                    StreamUtils.closeQuietly(inputStream);
                }
            }
        } else {
            uriText = uriText.replace("file://", "");

            // On a backslash separator the pattern needs escaping. The last piece is the file
            // name.
            String[] parts = uriText.split(File.separatorChar == '\\' ? "\\\\" : File.separator);
            String targetFileName = parts[parts.length - 1];
            String filename = targetFileName.replaceFirst("\\.[a-zA-Z0-9]*$", "");
            String targetFilename = uniqueFileName(filename, storage,
                    suffix, maxDisplayNameLength);
            result[0] = filename;
            result[1] = targetFilename;
            if (targetFilename != null) {
                FileInputStream inputStream = null;
                try {
                    // Errors opening or writing here are logged and then thrown as IOException, so
                    // no target name is returned for a failed copy.
                    try {
                        inputStream = new FileInputStream(uriText);
                        storage.writeStream(targetFilename + suffix, inputStream);
                    } catch (Exception e) {
                        log.debug(e.getMessage(), e);
                        throw new IOException(e.getMessage(), e);
                    }
                } finally {
                    StreamUtils.closeQuietly(inputStream);
                }
            }
        }
        return result;
    }
}
