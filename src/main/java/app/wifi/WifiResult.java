/*
 * A mutable result of a Wi-Fi connection attempt, holding a success flag and a user-facing
 * message. WifiConnector creates it as not successful and then sets the flag and the message as
 * the attempt unfolds.
 */
package app.wifi;

@SuppressWarnings({ "checkstyle:MemberName", "checkstyle:LocalFinalVariableName",
        "checkstyle:LocalVariableName" })
public class WifiResult {
    private boolean success;
    private String message;

    public WifiResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    // equals calls this method on the other object, so a subclass that overrides it can refuse to
    // equal a plain WifiResult. That keeps equality symmetric across subclasses.
    protected boolean canEqual(Object other) {
        return other instanceof WifiResult;
    }

    public boolean isSuccess() {
        return this.success;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof WifiResult)) {
            return false;
        }
        final WifiResult other = (WifiResult) o;
        if (!other.canEqual((Object) this)) {
            return false;
        }
        if (this.isSuccess() != other.isSuccess()) {
            return false;
        }
        final Object this$message = this.getMessage();
        final Object other$message = other.getMessage();
        if (this$message == null ? other$message != null : !this$message.equals(other$message)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash uses the same two fields as equals, so equal results always hash alike. Because
        // both fields can change, the hash changes too, so a result should not be mutated while it
        // sits in a hashed collection.
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + (this.isSuccess() ? 79 : 97);
        final Object $message = this.getMessage();
        result = result * PRIME + ($message == null ? 43 : $message.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The labels differ from the field names, which matters when searching logs.
        return "WifiResult(mSuccess=" + this.isSuccess() + ", mMessage=" + this.getMessage() + ")";
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return this.message;
    }
}
