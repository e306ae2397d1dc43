/*
 * Callback with a single no-argument notification that something changed.
 */
package app.video.listener;

public interface ChangeListener {

    void onUpdated();
}
