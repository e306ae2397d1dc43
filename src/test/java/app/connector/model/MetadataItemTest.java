/*
 * Checks that a metadata item built from a 200-character value decodes back to the same text; 200
 * bytes is over 127, which in BER takes the long-form length header.
 */
package app.connector.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Spot metadata values encoded with their BER length header and read back. */
@RunWith(RobolectricTestRunner.class)
public class MetadataItemTest {

    @Test
    public void aValueLongerThan127BytesDecodesToItself() {
        StringBuilder text = new StringBuilder();
        // Numbered words are appended until the text reaches at least 200 characters, and the
        // substring then cuts it to exactly 200.
        while (text.length() < 200) {
            text.append("Take ").append(text.length()).append(' ');
        }
        String value = text.substring(0, 200);
        MetadataItem item = new MetadataItem(4, "060E2B34010101050301020A02000000", value);
        assertEquals(value, item.decodeValue());
    }
}
