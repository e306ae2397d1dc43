/*
 * Thread-safe one-shot flag: the first tryAcquire returns true, and every later call returns
 * false.
 */
package app.socket.transport;

class OnceFlag {

    private boolean available = true;

    synchronized boolean tryAcquire() {
        if (available) {
            available = false;
            return true;
        }
        else {
            return false;
        }
    }

}
