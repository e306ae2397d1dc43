/*
 * Turns an NFC discovery intent into a MediaInfo. parseNfcIntent logs the tag ID and technologies,
 * walks every record of every NDEF message, and hands each MIME-media record to parseWifiRecord.
 * That parser reads the payload as a run of attributes, each made of a two-byte ID, a two-byte
 * big-endian length and that many data bytes. It fills MediaInfo fields for IDs 0x1000 to 0x1006
 * and skips any other ID. The result is null without both a category and a label, or when the
 * intent holds no NDEF message or no MIME-media record.
 */
package app.util;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Parcelable;

import app.connector.model.MediaInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class NfcReader {
    private final static Logger log = LoggerFactory.getLogger(NfcReader.class);

    private NfcReader() {
    }

    /**
     * Each MIME-media record replaces the previous result, so the last such record decides what is
     * returned, even when its payload yields null.
     */
    public static MediaInfo parseNfcIntent(Intent intent) {
        MediaInfo mediaInfo = null;

        byte[] rawId = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        log.debug("getNfcAcmeData rawId=" + NfcReader.toHex(rawId));

        final Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        for (String tech : tag.getTechList()) {
            log.debug("getNfcAcmeData tech=" + tech);
        }

        final Parcelable[] rawMessages =
                intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (rawMessages != null) {
            int rawMessagesSize = rawMessages.length;
            log.debug("getNfcAcmeData rawMessageSize=" + rawMessagesSize);

            NdefMessage[] messages = new NdefMessage[rawMessagesSize];

            final NdefRecord[][] records = new NdefRecord[rawMessagesSize][];
            for (int i = 0; i < rawMessagesSize; i++) {
                messages[i] = (NdefMessage) rawMessages[i];

                records[i] = messages[i].getRecords();
                for (int j = 0; j < records[i].length; j++) {
                    log.debug("getNfcAcmeData ID=" + NfcReader.toHex(records[i][j].getId()) +
                            " Type=" + new String(records[i][j].getType(), StandardCharsets.UTF_8) +
                            " Tnf=" + records[i][j].getTnf());

                    if (records[i][j].getTnf() == NdefRecord.TNF_MIME_MEDIA) {
                        mediaInfo = parseWifiRecord(records[i][j]);
                    }
                }
            }

        }

        return mediaInfo;
    }

    /**
     * A repeated attribute ID overwrites the earlier value. Parsing stops at the first header or
     * data block that would run past the end of the payload, and fields set before that point are
     * kept.
     */
    private static MediaInfo parseWifiRecord(NdefRecord wifiRecord) {
        MediaInfo mediaInfo = new MediaInfo();

        byte[] wfc = wifiRecord.getPayload();

        byte[] attributeId = new byte[2];
        byte[] attributeLengthArray = new byte[2];
        String category = null;
        String label = null;

        // each attribute: 2-byte ID, 2-byte big-endian length, then the data
        for (int i = 0; i < wfc.length; i++) {
            // Loop index i always points at the next unread byte. The header reads below advance
            // it by four, and the skip after the data leaves it one byte short, so the loop's own
            // increment lands on the next attribute.
            int attributeLength = 0;

            // Stops when fewer than four bytes remain for a header; e.g. in a 10-byte payload, a
            // header starting at index 7 would need index 10 and ends the loop.
            if (watchIndexOverflow(i + 3, wfc)) {
                log.debug("unexpected data");
                break;
            }

            attributeId[0] = wfc[i++];
            attributeId[1] = wfc[i++];
            log.debug(String.format("AttributeID = %s ", toHex(attributeId)));

            attributeLengthArray[0] = wfc[i++];
            attributeLengthArray[1] = wfc[i++];
            // Masking with 0xff stops sign extension, so the length is read as unsigned; e.g.
            // bytes 0x01 0x2C give (1 << 8) + 44 = 300.
            attributeLength = ((attributeLengthArray[0] & 0xff) << 8) + (attributeLengthArray[1] & 0xff);
            log.debug(String.format(Locale.ENGLISH, "AttributeLength = %d ", attributeLength));

            // The data runs from i to i+length-1. With length 0 the check reduces to i-1, which is
            // already in range, so empty attributes are accepted.
            if (watchIndexOverflow(i + attributeLength - 1, wfc)) {
                log.debug("different length");
                break;
            }

            byte[] attributeData = new byte[attributeLength];
            System.arraycopy(wfc, i, attributeData, 0, attributeData.length);
            log.debug(String.format("AttributeData = %s ", new String(attributeData, StandardCharsets.UTF_8)));
            // Moves i onto the last data byte; e.g. a header at index 0 with length 3 leaves i at
            // 6, and the loop increment starts the next attribute at 7.
            i += (attributeLength - 1);

            // Category and label take all of their data bytes as UTF-8 text; these two locals also
            // feed the mandatory check at the end.
            if (attributeId[0] == 0x10 && attributeId[1] == 0x00) {
                category = new String(attributeData, StandardCharsets.UTF_8);
                mediaInfo.setCategory(category);
            } else if (attributeId[0] == 0x10 && attributeId[1] == 0x01) {
                label = new String(attributeData, StandardCharsets.UTF_8);
                mediaInfo.setLabel(label);
            } else if (attributeId[0] == 0x10 && attributeId[1] == 0x02) {
                // Requires exactly 27 bytes although only bytes 0 to 20 are read. Bytes 0-11 give
                // three dotted strings, bytes 12-17 a colon-separated hex string, and bytes 18-20
                // three raw signed bytes.
                if (attributeLength == 27) {
                    mediaInfo.setCodec(String.format(Locale.US, "%d.%d.%d.%d",
                            attributeData[0] & 0xff,
                            attributeData[1] & 0xff,
                            attributeData[2] & 0xff,
                            attributeData[3] & 0xff));
                    mediaInfo.setNote(String.format(Locale.US, "%d.%d.%d.%d",
                            attributeData[4] & 0xff,
                            attributeData[5] & 0xff,
                            attributeData[6] & 0xff,
                            attributeData[7] & 0xff));
                    mediaInfo.setComment(String.format(Locale.US, "%d.%d.%d.%d",
                            attributeData[8] & 0xff,
                            attributeData[9] & 0xff,
                            attributeData[10] & 0xff,
                            attributeData[11] & 0xff));
                    // %x adds no zero padding, so a byte 0x0A prints as a, not 0a.
                    mediaInfo.setFormat(String.format(Locale.US, "%x:%x:%x:%x:%x:%x",
                            attributeData[12] & 0xff,
                            attributeData[13] & 0xff,
                            attributeData[14] & 0xff,
                            attributeData[15] & 0xff,
                            attributeData[16] & 0xff,
                            attributeData[17] & 0xff));
                    mediaInfo.setWidth(attributeData[18]);
                    mediaInfo.setDuration(attributeData[19]);
                    mediaInfo.setPriority(attributeData[20]);
                } else {
                    log.debug(String.format("do not set a WiFi Connection Data -unless data : %d-", attributeLength));
                }
            } else if (attributeId[0] == 0x10 && attributeId[1] == 0x03) {
                // Layout: byte 0 is a scheme flag, bytes 1-4 the host, bytes 5-6 a big-endian
                // port, byte 7 a path length n, then n path bytes. Both checks keep reads within
                // the data, e.g. n = 3 needs at least 11 bytes.
                if (attributeLength >= 8 && attributeLength >= 8 + (attributeData[7] & 0xff)) {
                    String rowUrl;

                    // A flag byte of 1 selects http; any other value selects https.
                    if ((attributeData[0] & 0xff) == 0x01) {
                        rowUrl = "http://";
                    } else {
                        rowUrl = "https://";
                    }

                    rowUrl = rowUrl + String.format(Locale.US, "%d.%d.%d.%d:",
                            (attributeData[1] & 0xff),
                            (attributeData[2] & 0xff),
                            (attributeData[3] & 0xff),
                            (attributeData[4] & 0xff));

                    // For example, bytes 0x1F 0x90 give (31 << 8) + 144 = 8080, and the port is
                    // followed by a slash.
                    int portNumber = ((attributeData[5] & 0xff) << 8) + (attributeData[6]& 0xff);
                    rowUrl = rowUrl + String.format(Locale.US, "%d/", portNumber);

                    int phLength = attributeData[7] & 0xff;
                    byte[] phBytes = new byte[phLength];
                    System.arraycopy(attributeData,8,phBytes,0,phLength);

                    try {
                        rowUrl = rowUrl + new String(phBytes, "UTF-8");

                    } catch (UnsupportedEncodingException e) {
                        log.debug(String.format("it occures exception during DD.xml conversion : %s", e.getMessage()));
                    }
                    // The value ends in .xml even when the path length is 0.
                    rowUrl = rowUrl + ".xml";
                    mediaInfo.setValue(rowUrl);
                } else {
                    log.debug(String.format(Locale.ENGLISH, "do not set a WiFi Connection Data -unless data : %d-", attributeLength));
                }
            } else if (attributeId[0] == 0x10 && attributeId[1] == 0x04) {
                if (attributeLength >= 1) {
                    mediaInfo.setHeight(attributeData[0]);
                } else {
                    log.debug(String.format(Locale.ENGLISH, "do not set a WiFi Connection Data -unless data : %d-", attributeLength));
                }
            } else if (attributeId[0] == 0x10 && attributeId[1] == 0x05) {
                // The last two data bytes form the destination and everything before them forms
                // the source text; e.g. with 5 bytes, the source is bytes 0-2 and the destination
                // is bytes 3 and 4.
                byte[] targetClientData = new byte[2];
                int targetClientLength = targetClientData.length;
                if (attributeLength >= targetClientLength) {
                    String targetClient = new String(attributeData, 0, attributeLength - targetClientLength, StandardCharsets.UTF_8);
                    mediaInfo.setSource(targetClient);
                    // The pre-decrement in the second index changes targetClientLength from 2 to
                    // 1, so the two parts come from bytes attributeLength-2 and attributeLength-1,
                    // printed unsigned.
                    mediaInfo.setDestination(String.format(Locale.US, "%d.%d",
                            attributeData[attributeLength - targetClientLength] & 0xff,
                            attributeData[attributeLength - --targetClientLength] & 0xff));
                } else {
                    log.debug(String.format(Locale.ENGLISH, "do not set a WiFi Connection Data -unless data : %d-", attributeLength));
                }
            } else if (attributeId[0] == 0x10 && attributeId[1] == 0x06) {
                // Requires exactly 6 bytes: a dotted string from bytes 0-3 and an unsigned
                // big-endian index from bytes 4-5, which ranges from 0 to 65535.
                if (attributeLength == 6) {
                    mediaInfo.setAlias(String.format(Locale.US, "%d.%d.%d.%d",
                            attributeData[0] & 0xff,
                            attributeData[1] & 0xff,
                            attributeData[2] & 0xff,
                            attributeData[3] & 0xff));
                    mediaInfo.setIndex(((attributeData[4] & 0xff) << 8) + (attributeData[5]& 0xff));
                } else {
                    log.debug(String.format(Locale.ENGLISH, "do not set a WiFi Connection Data -unless data : %d-", attributeLength));
                }
            }
        }

        // category and label are mandatory field
        if (category == null || label == null) {
            mediaInfo = null;
        }
        return mediaInfo;
    }

    private static boolean watchIndexOverflow(int index, byte[] wfc) {
        return index >= wfc.length;
    }

    /**
     * Formats each byte as two uppercase hex digits, with negative bytes shown as their unsigned
     * value, separated by spaces; e.g. {0x0A, (byte) 0xFF} gives 0A FF.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X ", b));
        }
        return sb.toString().trim();
    }
}
