/*
 * Stand-in for the app's hidden string table (the real one is not in this tree and is not
 * rebuilt): it holds no entries, so every entry reads as empty. ResourceStrings therefore hands
 * SecureStore an empty seed, and SecureStore logs the key failure on its own path at start.
 */
package aaa.bbb.ccc.ddd;

public final class eee {

    private static final byte[] NO_ENTRY = new byte[0];

    /** Entry n of the table; with no entries held, always an empty array. */
    public byte[] fff(int n) {
        return NO_ENTRY.clone();
    }
}
