package app.socket.transport;

import java.util.HashMap;

/**
 * Integer keyed map is likely HashMap implements Integer keyed array.
 *
 * @param <E> the element type
 */
class IntKeyedMap<E> extends HashMap<Integer, E> implements SparseArray<E> {

    /**
     * Adapts int keys to the boxed Integer keys of HashMap.
     */
    @Override
    public void putValue(int key, E value) {
        put(key, value);
    }

    @Override
    public E get(int key) {
        return super.get(key);
    }

    @Override
    public void removeKey(int key) {
        // Boxed explicitly so that HashMap.remove(Object) is the method called.
        remove(Integer.valueOf(key));
    }
}
