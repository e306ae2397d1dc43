/*
 * Immutable outcome of a transfer: a success flag and a message, with equality and hashing by
 * value over both fields.
 */
package planning.metadata;

public final class PlanningMetadataTransferResult {
    private final boolean success;
    private final String message;

    public PlanningMetadataTransferResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

    public boolean isSuccess() {
        return this.success;
    }

    /**
     * Equal when the flags match and the messages are both null or equal as strings, so a
     * difference only in letter case makes two results unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof PlanningMetadataTransferResult)) {
            return false;
        } else {
            PlanningMetadataTransferResult other = (PlanningMetadataTransferResult) o;
            if (this.isSuccess() != other.isSuccess()) {
                return false;
            } else {
                String this$message = this.getMessage();
                String other$message = other.getMessage();
                if (this$message == null) {
                    if (other$message != null) return false;
                } else if (!this$message.equals(other$message)) return false;

                return true;
            }
        }
    }

    /**
     * With success true and a null message: 1*59+79=138, then 138*59+43=8185; a false flag uses 97
     * in place of 79.
     */
    @Override
    public int hashCode() {
        int result = 1;
        result = result * 59 + (this.isSuccess() ? 79 : 97);
        String $message = this.getMessage();
        result = result * 59 + ($message == null ? 43 : $message.hashCode());
        return result;
    }

    /**
     * Prints success under the label mResult and the message under mMessage.
     */
    @Override
    public String toString() {
        return "PlanningMetadataTransferResult(mResult=" + this.isSuccess() + ", mMessage=" + this.getMessage() + ")";
    }
}
