package app.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Fixed names the app shares: its folders, the camera-side metadata folders, name patterns and
 * the camera connection state.
 */
public final class AppConstants {

    /** The app's own folder under external storage (ends with a separator). */
    public static final String CBM_DIR = "CTBM/";
    /** The app's folder under external storage (ends with a separator). */
    public static final String CONTENT_BROWSER_DIR = "CTBM/ContentBrowser/";
    /** MediaStore relative path of the app's videos (MediaStore writes it with a closing slash). */
    public static final String DCIM_DIR = "DCIM/CTBM/";
    /** Camera media profile file under an FTP root. */
    public static final String MEDIA_PRO_FILE = "/MEDIAPRO.XML";
    /** Planning metadata folder under a camera's HTTP or FTP root. */
    public static final String PLANNING_DIR = "Planning/";
    /** Planning metadata folder next to a media profile. */
    public static final String SONY_PLANNING_DIR = "General/Planning/";

    /** Patterns a clip or planning name must all match: no file-system reserved characters. */
    public static final List<String> UNICODE_NAME_PATTERNS = Collections.unmodifiableList(Arrays.asList(
            "^[^\\\\/:*?\"<>|\\x00-\\x1F]+$"));
    /** Patterns a file name must all match: printable ASCII without reserved characters. */
    public static final List<String> NAME_PATTERNS = Collections.unmodifiableList(Arrays.asList(
            "^[\\x20-\\x7E]+$", "^[^\\\\/:*?\"<>|]+$"));
    /** Patterns a planning metadata title must all match: printable ASCII. */
    public static final List<String> ASCII_NAME_PATTERNS = Collections.unmodifiableList(Arrays.asList(
            "^[\\x20-\\x7E]+$"));

    /** State of the connection to a camera. */
    public enum ConnectionState {
        DISCONNECTED,
        RETRYING,
        CONNECTED
    }

    private AppConstants() {
    }
}
