/*
 * Singleton ClientContext that ignores response headers and reports no cookies.
 */
package app.socket.transport;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class EmptyCookieHandler extends ClientContext {
    private static final EmptyCookieHandler INSTANCE = new EmptyCookieHandler();
    private static final List<HttpCookie> EMPTY_COOKIES =
            Collections.unmodifiableList(new ArrayList<>());

    private EmptyCookieHandler() {}

    public static EmptyCookieHandler getInstance() {
        return INSTANCE;
    }

    @Override
    void handleResponseHeaders(Map<String, List<String>> responseHeaders) {
        // Nothing to do
    }

    @Override
    public List<HttpCookie> getCookies() {
        // Each call returns the same unmodifiable empty list, so any attempt to add to it throws
        // UnsupportedOperationException.
        return EMPTY_COOKIES;
    }
}
