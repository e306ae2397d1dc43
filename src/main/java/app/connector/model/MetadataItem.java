/*
 * Represents one metadata entry as a numeric tag, a hex key, a hex-encoded value and a category.
 * The int-tag constructor picks ASCII or UTF-16BE encoding from one of two fixed keys and writes
 * the value as a BER-style length prefix followed by hex byte pairs. decodeValue reverses this
 * through parseBerLength and decodeBytes, and isInput and isOutput compare the decoded text with
 * fixed marker strings.
 */
package app.connector.model;

import android.util.Pair;

import app.util.StringUtils;
import org.slf4j.LoggerFactory;
import org.slf4j.Logger;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class MetadataItem {
    private static final Logger log = LoggerFactory.getLogger(MetadataItem.class);

    private int tag;
    private String key;
    private String value;
    private String category;

    /**
     * The tag string is parsed with Integer.parseInt, so non-numeric text throws
     * NumberFormatException. The value is stored as given, without encoding.
     */
    public MetadataItem(String tag, String key, String value, String category) {
        setFields(Integer.parseInt(tag), key, value, category);
    }

    /**
     * Only the two recognised keys set any field. For any other key, the code only logs at debug,
     * leaving tag at 0 and key, value and category null.
     */
    public MetadataItem(int tag, String key, String value) {
        switch (key) {
            case "060E2B34010101050301020A02000000":
                setFields(tag, key, encodeAscii(value), "spot");
                break;
            case "060E2B34010101050301020A02010000":
                setFields(tag, key, encodeUtf16(value), "spot");
                break;
            default:
                log.debug("key:" + key);
                break;
        }
    }

    public int getTag() {
        return this.tag;
    }

    public String getTagString() {
        return Integer.toString(this.tag);
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    public String getCategory() {
        return this.category;
    }

    /**
     * Returns null for any key other than the two encoded ones. For those two keys it returns an
     * empty string when the stored hex does not decode cleanly.
     */
    public String decodeValue() {
        String value = null;
        if (this.key.equals("060E2B34010101050301020A02000000")) {
            value = decodeBytes(this.value, StandardCharsets.US_ASCII);
        } else if (this.key.equals("060E2B34010101050301020A02010000")) {
            value = decodeBytes(this.value, StandardCharsets.UTF_16BE);
        }

        return value;
    }

    /*
     * Helper method to detect input markers
     */
    public boolean isInput() {
        String value = decodeValue();
        return value != null ? value.equals("_In-000") : false;
    }

    /*
     *  Helper method to detect output markers
     */
    public boolean isOutput() {
        String value = decodeValue();
        return value != null ? value.equals("_Out-000") : false;
    }

    /*
     * Helpers
     */

    // Initialize MetdataItem fields
    private void setFields(int tag, String key, String value, String category) {
        this.tag = tag;
        this.key = key;
        this.value = value;
        this.category = category;
    }

    // 'spot' category key encoding
    private String encodeAscii(String value) {
        StringBuilder strBytes = new StringBuilder();

        if (value != null) {
            int len = value.length();
            // Input is cut to 236 characters, so the length prefix never exceeds 236.
            if (len > 236)
                len = 236;
            strBytes.append(encodeBerLength(len));
            byte[] bytes = value.substring(0, len).getBytes(StandardCharsets.US_ASCII);
            for (byte b : bytes) {
                strBytes.append(String.format("%1$02X", b));
            }
        }

        return strBytes.toString();
    }

    // 'spot' category key encoding
    private String encodeUtf16(String value) {
        StringBuilder strBytes = new StringBuilder();

        if (value != null) {
            // Here len counts UTF-16 bytes, two per character. The cap of 236 bytes keeps at most
            // the first 118 characters.
            int len = value.length() * 2;
            if (len > 236)
                len = 236;
            strBytes.append(encodeBerLength(len));
            byte bytes[] = value.substring(0, len / 2).getBytes(StandardCharsets.UTF_16BE);
            for (byte b : bytes) {
                strBytes.append(String.format("%1$02X", b));
            }
        }

        return strBytes.toString();
    }

    private Pair<Integer, Integer> parseBerLength(String value) {
        // indicates field length and total size of the BER encoded value to be skipped
        int fieldsLength = 0;
        int valueLength = 0;

        if (value == null || value.length() < 2) {
            return new Pair<>(fieldsLength, valueLength);
        }

        // The first hex pair is the header. In short form it is itself the value length, for
        // example "05" gives one field byte and five value bytes. In long form its low seven bits
        // count the length bytes that follow, for example "83000005" gives three length bytes, a
        // value length of 5 and fieldsLength 4.
        int berHeader = Integer.parseInt(value.substring(0, 2), 16) & 0xFF;

        if ((berHeader & 0x80) > 0) {
            // determine the field length and length of the following value
            int bfl = berHeader & ~(1 << 7);
            if (bfl > 0) {
                String valueLengthStr = value.substring(2, +2 + 2 * bfl);
                valueLength = StringUtils.isNullOrEmpty(valueLengthStr) ? 0 : Integer.parseInt(valueLengthStr, 16);

                fieldsLength = bfl + 1;
            }
        } else {
            // the header itself is the field
            fieldsLength = 1;
            valueLength = berHeader;
        }
        return new Pair<>(fieldsLength, valueLength);
    }

    /*
     * Extracts the string from the value hex string depending on the character set
     * for the key.
     */
    private String decodeBytes(String value, Charset charSet) {
        String stringValue = "";

        String valueLengthStr = "";
        Pair<Integer, Integer> ber = parseBerLength(value);
        int fieldsLength = ber.first;
        int valueLength = ber.second;

        if (fieldsLength != 0) {
            // Bytes are decoded only when the declared length equals the number of hex pairs left
            // after the prefix; otherwise the empty string is returned. For example, "024142" has
            // one prefix byte declaring 2, and (6 - 2) / 2 = 2, so it decodes to "AB".
            if (valueLength == (value.length() - (2 * fieldsLength)) / 2) {
                valueLengthStr = value.substring(2 * fieldsLength, value.length());
                byte[] bytes = new byte[valueLength];
                for (int j = 0, idx = 0; j < valueLength * 2; j += 2, idx++) {
                    bytes[idx] = (byte) Integer.parseInt(valueLengthStr.substring(j, j + 2), 16);
                }
                stringValue = new String(bytes, charSet);
            }
        }

        return stringValue;
    }

    private String encodeBerLength(int len) {
        int fieldsLength = 1;
        String fieldLengthStr;

        // Lengths up to 127 are written as one hex pair. Longer ones are written as "83" followed
        // by six hex digits, for example 200 becomes "830000C8".
        if (len > 127) {
            fieldsLength = 4;
        }

        if (fieldsLength == 1) {
            fieldLengthStr = String.format("%1$02X", len);
        } else {
            fieldLengthStr = String.format("%02X%06X", 0x80 | (fieldsLength - 1), len);
        }

        return fieldLengthStr;
    }
}
