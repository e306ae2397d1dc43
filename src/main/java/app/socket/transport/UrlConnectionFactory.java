package app.socket.transport;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * A factory for creating HTTP connections.
 */
public interface UrlConnectionFactory {

    /**
     * Opens a connection to the resource whose {@code URL} is given.
     *
     * @param   url     a {@code URL}.
     *
     * @see java.net.URL#openConnection()
     */
    URLConnection openConnection(URL url) throws IOException;
}
