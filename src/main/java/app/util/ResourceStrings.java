/*
 * Exposes text entries 2 through 16 as strings, each fetched by index from eee.fff and decoded
 * from UTF-8 bytes. Nothing is cached: every call builds a new eee and decodes again, so a
 * repeated call costs the same as the first. SecureStore reads entry 3 as the seed for the cipher
 * that protects its key file.
 */
package app.util;

import aaa.bbb.ccc.ddd.eee;

import org.slf4j.LoggerFactory;

import java.nio.charset.StandardCharsets;

public final class ResourceStrings {

    static {
        LoggerFactory.getLogger(ResourceStrings.class);
    }

    /**
     * The class offers only static getters, and the private constructor keeps it from being
     * instantiated.
     */
    private ResourceStrings() {
    }

    public static String getEntry3() {
        // Entry 3 keys SecureStore's seed cipher, so changing what it returns makes key files
        // written earlier unreadable.
        return new String(new eee().fff(3), StandardCharsets.UTF_8);
    }

    public static String getEntry5() {
        return new String(new eee().fff(5), StandardCharsets.UTF_8);
    }

    public static String getEntry4() {
        return new String(new eee().fff(4), StandardCharsets.UTF_8);
    }

    public static String getEntry2() {
        return new String(new eee().fff(2), StandardCharsets.UTF_8);
    }

    public static String getEntry6() {
        return new String(new eee().fff(6), StandardCharsets.UTF_8);
    }

    public static String getEntry7() {
        return new String(new eee().fff(7), StandardCharsets.UTF_8);
    }

    public static String getEntry8() {
        return new String(new eee().fff(8), StandardCharsets.UTF_8);
    }

    public static String getEntry9() {
        return new String(new eee().fff(9), StandardCharsets.UTF_8);
    }

    public static String getEntry10() {
        return new String(new eee().fff(10), StandardCharsets.UTF_8);
    }

    public static String getEntry11() {
        return new String(new eee().fff(11), StandardCharsets.UTF_8);
    }

    public static String getEntry12() {
        return new String(new eee().fff(12), StandardCharsets.UTF_8);
    }

    public static String getEntry13() {
        return new String(new eee().fff(13), StandardCharsets.UTF_8);
    }

    public static String getEntry14() {
        return new String(new eee().fff(14), StandardCharsets.UTF_8);
    }

    public static String getEntry15() {
        return new String(new eee().fff(15), StandardCharsets.UTF_8);
    }

    public static String getEntry16() {
        return new String(new eee().fff(16), StandardCharsets.UTF_8);
    }

}
