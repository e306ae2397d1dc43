/*
 * Parses a small namespaced XML string with XmlDocumentParser.parseString and checks the resulting
 * NrtDocument tree: default and prefixed namespace URIs, an attribute and text with entities
 * decoded, and equality after a round trip through toXmlString. Malformed input must give null
 * rather than an exception.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.connector.model.NrtDocument;
import app.connector.model.NrtDocument.XmlElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Metadata XML read into an NrtDocument keeps names, namespaces, attributes and text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XmlDocumentParserTest {
    /**
     * Root in the default namespace urn:nrt, with prefix lib bound to urn:lib. The escaped
     * ampersand and less-than test entity decoding.
     */
    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<NonRealTimeMeta xmlns=\"urn:nrt\" xmlns:lib=\"urn:lib\" lastUpdate=\"x\">\n"
            + "\t<Title usAscii=\"A&amp;B\"><lib:Alias>a &lt; b</lib:Alias></Title>\n"
            + "</NonRealTimeMeta>";

    @Test
    public void readsNamespacesAttributesAndText() {
        NrtDocument doc = XmlDocumentParser.parseString(XML);
        XmlElement root = doc.getRootElement();
        assertEquals("NonRealTimeMeta", root.getName());
        assertEquals("urn:nrt", root.getNamespace().getUri());
        XmlElement title = root.getChild("Title");
        assertEquals("A&B", title.getAttributeValue("usAscii"));
        // Looks the child up by prefix plus local name rather than by name alone.
        XmlElement alias = title.getChildByNamespace("lib", "Alias");
        assertEquals("urn:lib", alias.getNamespace().getUri());
        assertEquals("a < b", alias.getText());

        // Serialises and parses again. The new root must equal the old one, so namespaces,
        // attributes and text survive toXmlString.
        NrtDocument again = XmlDocumentParser.parseString(doc.toXmlString());
        assertEquals(root, again.getRootElement());
    }

    @Test
    public void brokenXmlGivesNull() {
        // The closing tag does not match the open b element.
        assertNull(XmlDocumentParser.parseString("<a><b></a>"));
    }
}
