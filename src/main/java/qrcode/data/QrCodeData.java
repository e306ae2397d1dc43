/*
 * Holds the model name, serial number, user name, password and fingerprint read from a connection
 * QR code.
 */
package qrcode.data;

import org.slf4j.LoggerFactory;

import lombok.Data;
import lombok.RequiredArgsConstructor;

@Data
@RequiredArgsConstructor
public class QrCodeData {
    /**
     * Fields start as empty strings rather than null, so isEmpty checks in QrCodeDecoder work on
     * fields a scan never set.
     */
    private String modelName = "";
    private String serialNo = "";
    private String userName = "";
    private String password = "";
    private String fingerPrint = "";

    static {
        LoggerFactory.getLogger(QrCodeData.class);
    }

    @Override
    public String toString() {
        return "QrCodeData(mModelName=" + getModelName() + ", mSerialNo=" + getSerialNo() + ", mUserName=" + getUserName()
                + ", mPassword=" + getPassword() + ", mFingerPrint=" + getFingerPrint() + ")";
    }

}
