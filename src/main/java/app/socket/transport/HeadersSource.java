package app.socket.transport;

import java.util.List;
import java.util.Map;

/**
 * Custom headers source.
 */
public interface HeadersSource {

    /**
     * Return custom headers.
     *
     * @return custom headers
     */
    Map<String, List<String>> getHeaders();
}
