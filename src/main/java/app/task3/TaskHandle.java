/*
 * Minimal handle that lets other code cancel a task or ask whether it blocks.
 */
package app.task3;

public interface TaskHandle {
    void cancel();

    boolean isBlocking();
}
