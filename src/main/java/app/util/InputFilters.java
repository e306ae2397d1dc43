package app.util;

import android.text.InputFilter;
import android.text.Spanned;

import org.slf4j.LoggerFactory;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class InputFilters {
    static {
        LoggerFactory.getLogger(InputFilters.class);
    }

    private static final RegexFilter noneFilter = new RegexFilter(
            "^[\\x20-\\x7E\\uFF01-\\uFF5E\\uFFE5\\w\\s\\p{P}&&[^\\u005C\\uFE0E\\uFE0F\\u20E3]]+$");  //U+FE0E, U+FE0F, U+20E3
    private static final RegexFilter asciiFilter = new RegexFilter("^[\\x20-\\x7E]+$");
    private static final RegexFilter clipNameFilter = new RegexFilter(
            AppConstants.UNICODE_NAME_PATTERNS.toArray(new String[0])
    );
    private static final RegexFilter fileNameFilter = new RegexFilter(
            AppConstants.NAME_PATTERNS.toArray(new String[0])
    );
    private static final RegexFilter ipAddressFilter = new RegexFilter("^[0-9\\.]+$");
    private static final RegexFilter pmTitleFilter = new RegexFilter(
            AppConstants.ASCII_NAME_PATTERNS.toArray(new String[0])
    );
    private static InputFilter maxBytes32Filter;

    static {
        maxBytes32Filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence chars, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                String newText = dest.toString().substring(0, dstart) + chars + dest.toString().substring(dend);
                String cs = newText.matches("^[\\x20-\\x7E]+$") ? "utf-8" : "utf-16be";
                if (32 < newText.getBytes(Charset.forName(cs)).length) {
                    return "";
                }
                return chars;
            }
        };
    }

    private InputFilters() {
    }

    public static InputFilter forName(String name) {
        switch (name) {
            case "None":
                return noneFilter;
            case "Ascii":
                return asciiFilter;
            case "ClipName":
                return clipNameFilter;
            case "FileName":
                return fileNameFilter;
            case "IpAddress":
                return ipAddressFilter;
            case "PmTitle1":
                return pmTitleFilter;
            default:
                return noneFilter;
        }
    }

    public static InputFilter utf8ByteLimitFilter(int maxBytes) {
        return new ByteLimitFilter(StandardCharsets.UTF_8, maxBytes);
    }

    public static InputFilter byteLimitFilter(Charset charset, int maxBytes) {
        return new ByteLimitFilter(charset, maxBytes);
    }

    public static InputFilter getMaxBytes32Filter() {
        return maxBytes32Filter;
    }

    /**
     * バイト数の制限
     */
    private static class ByteLimitFilter implements InputFilter {
        private final int maxBytes;
        private final Charset charset;

        ByteLimitFilter(Charset charset, int maxBytes) {
            this.charset = charset;
            this.maxBytes = maxBytes;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            final String destText = dest.toString();
            final String newText = destText.substring(0, dstart) + source + destText.substring(dend);
            final byte[] bytes = newText.getBytes(charset);
            if (maxBytes < bytes.length) {
                return "";
            }
            return source;
        }
    }

    public static class RegexFilter implements InputFilter {
        private final String[] patterns;

        public RegexFilter(String... patterns) {
            this.patterns = patterns;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            if (!StringUtils.matchesAll(source.toString(), patterns)) {
                return "";
            }
            return source;
        }
    }
}
