/*
 * Opens URL connections through a replaceable opener and merges custom headers from a header
 * source into a request's header map. The default opener just calls URL.openConnection, and the
 * default header source returns null, so by default no headers are added. Each of the opener and
 * the header source is read under its own lock.
 */
package app.socket.transport;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public final class ConnectionFactory {

    private final Object openerLock = new Object();
    private UrlConnectionFactory opener = new DefaultConnectionOpener();

    public ConnectionFactory() {
        new NoOpHolder();
        this.headerProvider = new NullHeaderProvider();
    }

    private static class NullHeaderProvider implements HeadersSource {
        /**
         * {@inheritDoc}
         */
        @Override
        public Map<String, List<String>> getHeaders() {
            return null;
        }
    }

    private static class NoOpHolder {
    }


    private static class DefaultConnectionOpener implements UrlConnectionFactory {
        /**
         * Invoke URL.openConnection().
         *
         * @return URLConnection
         */
        @Override
        public URLConnection openConnection(URL url) throws IOException {
            return url.openConnection();
        }
    }

    /**
     * The lock is held during the open itself, so concurrent opens through one factory run one at
     * a time.
     */
    URLConnection openConnection(URL url) throws IOException {
        synchronized (this.openerLock) {
            return this.opener.openConnection(url);
        }
    }


    private final Object headersLock = new Object();
    private HeadersSource headerProvider;

    /**
     * If the provider returns null, target is left unchanged.
     */
    void addCustomHeaders(Map<String, List<String>> target) {
        final Map<String, List<String>> customHeaders;
        synchronized (headersLock) {
            customHeaders = headerProvider.getHeaders();
        }
        // no custom headers provided
        if(customHeaders == null) return;

        for (Map.Entry<String, List<String>> customEntry : customHeaders.entrySet()) {
            String customHeaderName = customEntry.getKey();
            // The check runs per entry inside the loop, so a rejected name throws after earlier
            // entries have already been merged into target.
            if(!HeaderFilter.isAllowedHeader(customHeaderName)) {
                throw new IllegalArgumentException(customHeaderName + " is unacceptable custom header.");
            }
            List<String> existingValues = target.get(customHeaderName);

            // no-overwrite
            if(existingValues == null) {
                // The provider's own list object is stored, so the target and the provider then
                // share that list.
                target.put(customHeaderName, customEntry.getValue());
            } else {
                // Values are appended to the list already in target, which must therefore be
                // mutable; for example, an existing [a] plus custom [b] becomes [a, b].
                existingValues.addAll(customEntry.getValue());
            }
        }
    }

}
