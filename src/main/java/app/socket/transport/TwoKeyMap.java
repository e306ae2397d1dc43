package app.socket.transport;

import java.util.HashMap;
import java.util.Map;

/**
 * Map with two levels of keys.
 *
 * @param <K1>
 *            first level key type
 * @param <K2>
 *            second level key type
 * @param <V>
 *            value type
 */
class TwoKeyMap<K1, K2, V> {

    /**
     * Lookups are synchronized on this instance.
     */
    private final Map<K1, Map<K2, V>> cache = new HashMap<K1, Map<K2, V>>();

    /**
     * Returns null when either key is absent, and also when the stored value is null.
     */
    synchronized V get(K1 k1, K2 k2) {
        Map<K2, V> map = cache.get(k1);
        if (map == null) {
            return null;
        }
        return map.get(k2);
    }
}
