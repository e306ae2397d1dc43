package app.socket.transport;

/**
 * TaskRunner runs posted tasks; this implementation runs them immediately on the calling thread.
 */
public class TaskRunner {

    static private final String LOG_TAG = "s";

    /**
     * Runs the task.
     */
    protected void post(Runnable task) {
        // Tasks run synchronously before post returns; a null task is only logged.
        if(task != null) task.run();
        else TransportLog.debug(LOG_TAG, "No runnable to run");
    }

    /**
     * Creates an int-keyed store for values of the given type.
     */
    protected <E> SparseArray<E> createStore(Class<E> clazz) {
        // clazz is unused; it only fixes the element type.
        return new IntKeyedMap<>();
    }
}
