package app.socket.transport;

import java.util.Collection;

/**
 * SparseArray
 * Store of values keyed by int.
 */
public interface SparseArray<E> {
    /**
     * Values are keyed by primitive int; TaskRunner.createStore is the shown way to obtain one.
     */
    Collection<E> values();

    void clear();

    void removeKey(int key);

    void putValue(int key, E value);

    E get(int key);
}
