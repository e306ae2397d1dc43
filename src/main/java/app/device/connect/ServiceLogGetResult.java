/*
 * Carries a model name, model serial, system log serial, raw log bytes and a development-mode
 * flag. All are set once in the constructor and read through getters, and equals, hashCode and
 * toString compare and print them by value.
 */
package app.device.connect;

import java.util.Arrays;

/** Result of a service log get request. */
public final class ServiceLogGetResult {
    private final String modelName;
    private final String modelSerialId;
    private final String systemLogSerialId;
    private final byte[] log;
    private final boolean developmentMode;

    public ServiceLogGetResult(String modelName, String modelSerialId, String systemLogSerialId, byte[] log, boolean developmentMode) {
        this.modelName = modelName;
        this.modelSerialId = modelSerialId;
        this.systemLogSerialId = systemLogSerialId;
        // The array is stored as given, so getLog returns the caller's own array.
        this.log = log;
        this.developmentMode = developmentMode;
    }

    public byte[] getLog() {
        return log;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelSerialId() {
        return modelSerialId;
    }

    public String getSystemLogSerialId() {
        return systemLogSerialId;
    }

    public boolean isDevelopmentMode() {
        return developmentMode;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ServiceLogGetResult)) return false;
        final ServiceLogGetResult other = (ServiceLogGetResult) o;
        if (isDevelopmentMode() != other.isDevelopmentMode()) return false;
        final Object this$modelName = getModelName();
        final Object other$modelName = other.getModelName();
        if (this$modelName == null ? other$modelName != null : !this$modelName.equals(other$modelName)) return false;
        final Object this$mModelSerialID = getModelSerialId();
        final Object other$mModelSerialID = other.getModelSerialId();
        if (this$mModelSerialID == null ? other$mModelSerialID != null : !this$mModelSerialID.equals(other$mModelSerialID))
            return false;
        final Object this$mSystemLogSerialID = getSystemLogSerialId();
        final Object other$mSystemLogSerialID = other.getSystemLogSerialId();
        if (this$mSystemLogSerialID == null ? other$mSystemLogSerialID != null : !this$mSystemLogSerialID.equals(other$mSystemLogSerialID))
            return false;
        // Logs are compared by content with Arrays.equals, so two results holding equal bytes in
        // different arrays are equal, and two null logs also count as equal.
        if (!Arrays.equals(this.getLog(), other.getLog())) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds each field into the result with multiplier 59, using 79 or 97 for the flag and 43
        // for a null string. The log adds Arrays.hashCode of its contents, which is 0 for null and
        // matches the content comparison in equals. Example: with all strings null and the flag
        // false, the flag step gives 1*59+97 = 156.
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + (isDevelopmentMode() ? 79 : 97);
        final Object $mModelName = getModelName();
        result = result * PRIME + ($mModelName == null ? 43 : $mModelName.hashCode());
        final Object $mModelSerialID = getModelSerialId();
        result = result * PRIME + ($mModelSerialID == null ? 43 : $mModelSerialID.hashCode());
        final Object $mSystemLogSerialID = getSystemLogSerialId();
        result = result * PRIME + ($mSystemLogSerialID == null ? 43 : $mSystemLogSerialID.hashCode());
        result = result * PRIME + Arrays.hashCode(this.getLog());
        return result;
    }

    @Override
    public String toString() {
        // The log is printed as a bracketed list of signed decimal byte values, so a large log
        // produces a very long string.
        return "ServiceLogGetResult(mModelName=" + this.getModelName() + ", mModelSerialID=" + this.getModelSerialId() + ", mSystemLogSerialID=" + this.getSystemLogSerialId() + ", mLog=" + Arrays.toString(this.getLog()) + ", mDevelopmentMode=" + this.isDevelopmentMode() + ")";
    }
}
