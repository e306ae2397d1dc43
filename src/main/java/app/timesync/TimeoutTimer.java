/*
 * Sleeps for the given time on its own thread and then calls TcSync.onTimeout, unless it is
 * interrupted first or TcSync is already idle.
 */
package app.timesync;

class TimeoutTimer implements Runnable {

    private String TAG = TimeoutTimer.class.getSimpleName();

    private int timeoutMs = 0;
    /**
     * Read by TcSync.stopTimeout, which does not interrupt a timer that has already fired.
     */
    private volatile boolean timedOut = false;

    public TimeoutTimer(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    @Override
    public void run() {
        try {
            if (TcSync.getInstance().getState() == 0) {
                return;
            }

            timedOut = false;
            TcLogger.getInstance().info(TAG, "start timeout listen!!! mTimeout == " + timeoutMs);
            // An interrupt during this sleep, as sent by stopTimeout, ends the run without calling
            // onTimeout.
            Thread.sleep(timeoutMs);
            TcLogger.getInstance().info(TAG, "end timeout listen!!!");

            timedOut = true;
            TcSync.getInstance().onTimeout();
        } catch (InterruptedException e) {
            TcLogger.getInstance().warn(TAG, "Interrupt sleep exception, " + e.toString() + " Because Action finished before time out!");
            timedOut = false;
        }
    }
}
