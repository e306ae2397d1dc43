/*
 * Immutable pairing of a text string with a boolean flag, both fixed at construction and read
 * through getters.
 */
package app.connector.model;

public class FlaggedText {
    private final String text;
    private final boolean flag;

    public FlaggedText(boolean flag, String text) {
        this.flag = flag;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isFlag() {
        return flag;
    }
}
