/*
 * Outcomes of QrCodeDecoder.decode: malformed text, missing required field, or complete parse.
 */
package qrcode.data;

public enum ScanResult {
    ILLEGAL_DATA,
    EMPTY_DATA,
    SCAN_SUCCESS
}
