/*
 * Immutable set of nine connection settings: credentials, model name, serial number, version, IP
 * address, port, file data and fingerprint. createModule fills one per device and hands it to the
 * chosen manager constructor. equals and hashCode cover all nine fields with null-safe comparison,
 * so two settings objects with identical values are interchangeable as keys.
 */
package app.connector.model;

public final class CommunicationModuleSettingData {
    private final String userName;
    private final String password;
    private final String modelName;
    private final String serialNumber;
    private final String version;
    private final String ipAddress;
    /**
     * Any int is accepted; no range check is made here.
     */
    private final int port;
    /**
     * createModule always passes an empty string here.
     */
    private final String fileData;
    /**
     * May be null: createModule passes null for every device family except target PTP-IP.
     */
    private final String fingerPrint;

    /**
     * Nine positional parameters, six of them adjacent Strings. The order is userName, password,
     * modelName, serialNumber, version, ipAddress, then port, fileData, fingerPrint; the compiler
     * cannot catch two swapped Strings.
     */
    public CommunicationModuleSettingData(final String userName, final String password,
                                          final String modelName, final String serialNumber,
                                          final String version, final String ipAddress,
                                          final int port, final String fileData,
                                          final String fingerPrint) {
        this.userName = userName;
        this.password = password;
        this.modelName = modelName;
        this.serialNumber = serialNumber;
        this.version = version;
        this.ipAddress = ipAddress;
        this.port = port;
        this.fileData = fileData;
        this.fingerPrint = fingerPrint;
    }

    public String getFileData() {
        return this.fileData;
    }

    public String getFingerPrint() {
        return this.fingerPrint;
    }

    public String getIpAddress() {
        return this.ipAddress;
    }

    public String getModelName() {
        return this.modelName;
    }

    public String getPassword() {
        return this.password;
    }

    public int getPort() {
        return this.port;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getVersion() {
        return this.version;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof CommunicationModuleSettingData)) return false;
        final CommunicationModuleSettingData other = (CommunicationModuleSettingData) o;
        // The int port is compared before the String fields, so a differing port returns false
        // without any string comparison.
        if (this.getPort() != other.getPort()) return false;
        final Object this$mUserName = this.getUserName();
        final Object other$mUserName = other.getUserName();
        // Null-safe: two nulls are equal, one null against a value is not, and otherwise
        // String.equals decides. The same pattern repeats for each remaining field.
        if (this$mUserName == null ? other$mUserName != null : !this$mUserName.equals(other$mUserName)) return false;
        final Object this$mPassword = this.getPassword();
        final Object other$mPassword = other.getPassword();
        if (this$mPassword == null ? other$mPassword != null : !this$mPassword.equals(other$mPassword)) return false;
        final Object this$mModelName = this.getModelName();
        final Object other$mModelName = other.getModelName();
        if (this$mModelName == null ? other$mModelName != null : !this$mModelName.equals(other$mModelName))
            return false;
        final Object this$mSerialNumber = this.getSerialNumber();
        final Object other$mSerialNumber = other.getSerialNumber();
        if (this$mSerialNumber == null ? other$mSerialNumber != null : !this$mSerialNumber.equals(other$mSerialNumber))
            return false;
        final Object this$mVersion = this.getVersion();
        final Object other$mVersion = other.getVersion();
        if (this$mVersion == null ? other$mVersion != null : !this$mVersion.equals(other$mVersion)) return false;
        final Object this$mIpAddress = this.getIpAddress();
        final Object other$mIpAddress = other.getIpAddress();
        if (this$mIpAddress == null ? other$mIpAddress != null : !this$mIpAddress.equals(other$mIpAddress))
            return false;
        final Object this$mFileData = this.getFileData();
        final Object other$mFileData = other.getFileData();
        if (this$mFileData == null ? other$mFileData != null : !this$mFileData.equals(other$mFileData)) return false;
        final Object this$mFingerPrint = this.getFingerPrint();
        final Object other$mFingerPrint = other.getFingerPrint();
        if (this$mFingerPrint == null ? other$mFingerPrint != null : !this$mFingerPrint.equals(other$mFingerPrint))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and applies result*59+fieldHash per field, beginning with port. For example,
        // port 80 gives 1*59+80=139 before the user name is folded in.
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getPort();
        final Object $mUserName = this.getUserName();
        // A null field contributes 43, so a null and an empty string usually hash differently, in
        // step with equals treating them as different.
        result = result * PRIME + ($mUserName == null ? 43 : $mUserName.hashCode());
        final Object $mPassword = this.getPassword();
        result = result * PRIME + ($mPassword == null ? 43 : $mPassword.hashCode());
        final Object $mModelName = this.getModelName();
        result = result * PRIME + ($mModelName == null ? 43 : $mModelName.hashCode());
        final Object $mSerialNumber = this.getSerialNumber();
        result = result * PRIME + ($mSerialNumber == null ? 43 : $mSerialNumber.hashCode());
        final Object $mVersion = this.getVersion();
        result = result * PRIME + ($mVersion == null ? 43 : $mVersion.hashCode());
        final Object $mIpAddress = this.getIpAddress();
        result = result * PRIME + ($mIpAddress == null ? 43 : $mIpAddress.hashCode());
        final Object $mFileData = this.getFileData();
        result = result * PRIME + ($mFileData == null ? 43 : $mFileData.hashCode());
        final Object $mFingerPrint = this.getFingerPrint();
        result = result * PRIME + ($mFingerPrint == null ? 43 : $mFingerPrint.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints every field with its value, credentials included, in the same order as the
        // constructor parameters.
        return "CommunicationModuleSettingData(" +
                "mUserName=" + this.getUserName() +
                ", mPassword=" + this.getPassword() +
                ", mModelName=" + this.getModelName() +
                ", mSerialNumber=" + this.getSerialNumber() +
                ", mVersion=" + this.getVersion() +
                ", mIpAddress=" + this.getIpAddress() +
                ", mPort=" + this.getPort() +
                ", mFileData=" + this.getFileData() +
                ", mFingerPrint=" + this.getFingerPrint() +
                ")";
    }
}
