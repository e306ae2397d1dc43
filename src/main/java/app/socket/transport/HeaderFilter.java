/*
 * Decides which extra request header names may be passed on. Cookie, Set-Cookie, Set-Cookie2 and
 * Authorization are refused in any letter case, and so is a null name.
 */
package app.socket.transport;

import java.util.Locale;

final class HeaderFilter {

    static boolean isAllowedHeader(String header) {
        if (header == null) {
            return false;
        }
        // Lower-casing with Locale.US keeps the comparison independent of the default locale, so
        // "COOKIE" matches "cookie" on every system.
        String head = header.toLowerCase(Locale.US);

        // cookie and authorization headers are not allowed
        switch (head) {
        case "cookie":
        case "set-cookie":
        case "set-cookie2":
        case "authorization":
            return false;
        default:
            return true;
        }
    }
}
