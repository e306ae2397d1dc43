/*
 * Checked exception whose message is "Unexpected Key " followed by the given key.
 */
package app.error;

public class UnexpectedKeyException extends Exception {

    public UnexpectedKeyException(String key) {
        super("Unexpected Key " + key);
    }
}
