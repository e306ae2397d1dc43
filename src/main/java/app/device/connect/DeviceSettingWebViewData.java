/*
 * Holds a URL together with a username and password, and compares and hashes on all three fields.
 * equals and hashCode read the fields through the getters and treat two nulls as equal. Two
 * instances built from the same three strings are therefore equal and have the same hash code.
 */
package app.device.connect;

/**
 * 無線LANモジュール接続用構造体です。
 *
 */
public final class DeviceSettingWebViewData {

    /** URL */
    private final String url;

    /** ユーザー名 */
    private final String username;

    /** パスワード */
    private final String password;

    /**
     * コンストラクタ
     *
     * @param url URL
     * @param username ユーザー名
     * @param password パスワード
     */
    public DeviceSettingWebViewData(String url, String username, String password) {
        this.url = url;
        this.username = username;
        this.password = password;
    }

    /**
     * パスワードを取得します。
     * @return パスワード
     */
    public String getPassword() {
        return password;
    }

    /**
     * URLを取得します。
     * @return URL
     */
    public String getUrl() {
        return url;
    }

    /**
     * ユーザー名を取得します。
     * @return ユーザー名
     */
    public String getUsername() {
        return username;
    }

    /**
     * Checks for equality.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof DeviceSettingWebViewData)) {
            return false;
        }

        final DeviceSettingWebViewData other = (DeviceSettingWebViewData) o;
        String url = this.getUrl();
        String otherUrl = other.getUrl();
        // Null-safe check: null matches only null, otherwise String.equals decides; the method
        // returns false at the first differing field, checked in the order url, username,
        // password.
        if (url == null ? otherUrl != null : !url.equals(otherUrl)) {
            return false;
        }

        String username = this.getUsername();
        String otherUsername = other.getUsername();
        if (username == null ? otherUsername != null : !username.equals(otherUsername)) {
            return false;
        }

        String password = this.getPassword();
        String otherPassword = other.getPassword();
        // Same null-safe test for the password; the negation turns "differs" into the returned
        // "equal".
        return !(password == null ? otherPassword != null : !password.equals(otherPassword));
    }

    /**
     * Returns hash code.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        String url = this.getUrl();
        // Each field is folded in as result * 59 plus its hash, 43 standing for null; with all
        // three null the result is ((1*59+43)*59+43)*59+43 = 357642.
        result = result * PRIME + (url == null ? 43 : url.hashCode());

        String username = this.getUsername();
        result = result * PRIME + (username == null ? 43 : username.hashCode());

        String password = this.getPassword();
        result = result * PRIME + (password == null ? 43 : password.hashCode());
        return result;
    }

    /**
     * Returns string representation.
     */
    @Override
    public String toString() {
        // The password is included in the string as stored.
        return "DeviceSettingWebViewData(mUrl=" + this.getUrl() + ", mUsername=" + this.getUsername() + ", mPassword=" + this.getPassword() + ")";
    }
}
