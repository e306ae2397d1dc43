/*
 * Feeds text payloads to QrCodeDecoder as QR barcode results and checks the ScanResult returned
 * and the fields kept in getQrCodeData(); the last test reuses one decoder across two scans.
 */
package qrcode.scan;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;

import qrcode.data.ScanResult;

public class QrCodeDecoderTest {

    private static ScanResult decode(QrCodeDecoder decoder, String text) {
        // Only the text and the QR format are set; raw bytes, points and the source image are
        // null, so these tests exercise the decoder on text alone.
        return decoder.decode(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
    }

    @Test
    public void fullPayloadIsAcceptedAndQuotesAreStripped() {
        QrCodeDecoder decoder = new QrCodeDecoder();
        // A CONNECT: prefix, then ;-separated key:"value" fields; F is given but not checked.
        assertEquals(ScanResult.SCAN_SUCCESS,
                decode(decoder, "CONNECT:M:\"CAM-1\";S:\"0012\";U:\"admin\";P:\"secret\";F:\"abcd\""));
        assertEquals("CAM-1", decoder.getQrCodeData().getModelName());
        assertEquals("0012", decoder.getQrCodeData().getSerialNo());
        assertEquals("admin", decoder.getQrCodeData().getUserName());
        assertEquals("secret", decoder.getQrCodeData().getPassword());
    }

    @Test
    public void malformedPayloadsAreIllegal() {
        QrCodeDecoder decoder = new QrCodeDecoder();
        // Empty text, a WIFI: prefix, an empty field between ;; and a key with no colon are each
        // rejected.
        assertEquals(ScanResult.ILLEGAL_DATA, decode(decoder, ""));
        assertEquals(ScanResult.ILLEGAL_DATA, decode(decoder, "WIFI:S:\"net\";"));
        assertEquals(ScanResult.ILLEGAL_DATA, decode(decoder, "CONNECT:M:\"CAM-1\";;S:\"0012\""));
        assertEquals(ScanResult.ILLEGAL_DATA, decode(decoder, "CONNECT:M\"CAM-1\""));
    }

    @Test
    public void missingCredentialIsEmptyAndEarlierScanDoesNotCarryOver() {
        QrCodeDecoder decoder = new QrCodeDecoder();
        decode(decoder, "CONNECT:M:\"CAM-1\";S:\"0012\";U:\"admin\";P:\"secret\"");
        // P is empty right after a scan that set "secret", so EMPTY_DATA shows the earlier
        // password is not reused.
        assertEquals(ScanResult.EMPTY_DATA, decode(decoder, "CONNECT:M:\"CAM-1\";S:\"0012\";U:\"admin\";P:\"\""));
    }
}
