package app.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * String helpers shared by the app: null-safe checks, timestamps, URL encoding and file names.
 */
public final class StringUtils {

    /** ISO 8601 with the local offset, as written into NRT/planning metadata. */
    private static final String ISO_PATTERN = "yyyy-MM-dd'T'HH:mm:ssXXX";
    /** Display form that normalizeDateString produces. */
    private static final String DISPLAY_PATTERN = "yyyy/MM/dd HH:mm:ss";
    private static final String[] ISO_INPUT_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss"};
    private static final String RANDOM_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Characters a URL may hold as they are: unreserved, reserved and '%' of existing escapes. */
    private static final String URL_SAFE = "-._~:/?#[]@!$&'()*+,;=%";
    /** Characters a path may hold as they are. */
    private static final String PATH_SAFE = "-._~/";

    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isEmpty(String s) {
        return isNullOrEmpty(s);
    }

    /** True when both are null or both hold the same text. */
    public static boolean equalsNullSafe(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** True when each of the regular expressions is found in s (anchor them to match the whole). */
    public static boolean matchesAll(String s, String... patterns) {
        if (s == null) {
            return false;
        }
        for (String p : patterns) {
            if (!Pattern.compile(p).matcher(s).find()) {
                return false;
            }
        }
        return true;
    }

    /** True when s, encoded as UTF-8, takes at most maxBytes bytes. */
    public static boolean fitsUtf8Length(String s, int maxBytes) {
        return s != null && s.getBytes(StandardCharsets.UTF_8).length <= maxBytes;
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String formatNow(String pattern) {
        return formatDate(new Date(), pattern);
    }

    public static String formatCurrentTime(String pattern) {
        return formatNow(pattern);
    }

    public static String formatIsoTimestamp(Date date) {
        return formatDate(date, ISO_PATTERN);
    }

    public static String currentIsoTimestamp() {
        return formatIsoTimestamp(new Date());
    }

    /**
     * Reads an ISO 8601 date (with or without fraction and offset) and gives it in the display
     * form yyyy/MM/dd HH:mm:ss, local time. Null gives ""; text that is no date comes back as is.
     */
    public static String normalizeDateString(String date) {
        if (isNullOrEmpty(date)) {
            return "";
        }
        String text = date.trim().replaceAll("Z$", "+00:00");
        for (String pattern : ISO_INPUT_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                return formatDate(format.parse(text), DISPLAY_PATTERN);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return date;
    }

    /** Letters and digits drawn from a secure random source. */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /** Lower-case hex, two digits a byte. */
    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** "name.ext" gives "name"; a name without a dot comes back whole; null stays null. */
    public static String removeFileExtension(String fileName) {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        int slash = fileName.lastIndexOf('/');
        return dot > slash + 1 ? fileName.substring(0, dot) : fileName;
    }

    /**
     * A UMID (64 hex digits) with its instance number (hex digits 26..31) zeroed, so that the
     * proxy and the full-resolution clip of one recording compare equal. Null stays null; a
     * shorter text comes back as is.
     */
    public static String maskInstanceNumber(String umid) {
        if (umid == null || umid.length() < 32) {
            return umid;
        }
        return umid.substring(0, 26) + "000000" + umid.substring(32);
    }

    /** application/x-www-form-urlencoded in UTF-8; null gives "". */
    public static String urlEncode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "k1=v1&k2=v2" in the map's order; the values are taken as they are (already encoded). */
    public static String toQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            sb.append(e.getKey()).append('=').append(e.getValue());
            if (it.hasNext()) {
                sb.append('&');
            }
        }
        return sb.toString();
    }

    /** Percent-encodes (UTF-8) what a URL may not hold as it is, e.g. spaces and non-ASCII. */
    public static String encodeUrl(String url) {
        return percentEncode(url, URL_SAFE);
    }

    /** Percent-encodes a path for use as a query value; '/' stays. */
    public static String encodePath(String path) {
        return percentEncode(path, PATH_SAFE);
    }

    private static String percentEncode(String s, String safe) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            i += Character.charCount(cp);
            if (cp < 0x80 && (Character.isLetterOrDigit(cp) || safe.indexOf(cp) >= 0)) {
                sb.append((char) cp);
            } else {
                byte[] bytes = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
                for (byte b : bytes) {
                    sb.append('%').append(String.format(Locale.US, "%02X", b & 0xff));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Storyboard clip name: the storyboard name, then (when remodify) the time stamp
     * yyyyMMddHHmmss, then the 1-based index in three digits, then the source clip's extension.
     */
    public static String buildIndexedFileName(String name, Date now, boolean remodify, int index,
                                              String sourceFileName) {
        String ext = "";
        if (sourceFileName != null) {
            int dot = sourceFileName.lastIndexOf('.');
            if (dot > 0) {
                ext = sourceFileName.substring(dot);
            }
        }
        return baseName(name, now, remodify) + String.format(Locale.US, "_%03d", index + 1) + ext;
    }

    /** Storyboard file name: the same base as buildIndexedFileName, with the given extension. */
    public static String buildFileName(String name, String extension, Date now, boolean remodify) {
        return baseName(name, now, remodify) + "." + extension;
    }

    private static String baseName(String name, Date now, boolean remodify) {
        return remodify ? name + "_" + formatDate(now, "yyyyMMddHHmmss") : name;
    }
}
