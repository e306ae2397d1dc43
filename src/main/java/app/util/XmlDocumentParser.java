/*
 * parseString and parseFile both lead into parseStream, which sets up a pull parser that leaves
 * prefixes unresolved and hands it to read. read walks the events once, keeping a stack of open
 * elements, a stack of prefix scopes and a stack of text buffers that grow and shrink together.
 * split and lookup turn written prefixes into namespaces of the document being built. escape
 * prepares collected text for setText.
 */
package app.util;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;

import app.connector.model.NrtDocument;
import app.connector.model.NrtDocument.XmlElement;
import app.connector.model.NrtDocument.XmlNamespace;

/**
 * Reads XML text into an {@link NrtDocument}. Prefixes stay as written: an element or attribute
 * "p:name" gets the name "name" and the namespace the nearest "xmlns:p" declares; an unprefixed
 * element gets the nearest default namespace (prefix null), an unprefixed attribute none. Each
 * declaration is kept on its element (so it is written out again) and registered on the document.
 * Text that is only white space (indentation) is dropped. Any failure gives null; it is logged.
 */
public final class XmlDocumentParser {
    private static final Logger LOG = LoggerFactory.getLogger(XmlDocumentParser.class);
    /**
     * The URI that the XML namespaces standard binds to the xml prefix; lookup falls back to the
     * document's namespace for it when no element in scope declares xml itself.
     */
    private static final String XML_NS_URI = "http://www.w3.org/XML/1998/namespace";

    private XmlDocumentParser() {
    }

    public static NrtDocument parseString(String xml) {
        if (xml == null) {
            return null;
        }
        // The text is encoded as UTF-8 bytes, and the parser is given no encoding name, so the
        // parser determines the encoding from the input.
        return parseStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    public static NrtDocument parseFile(File file) {
        // try-with-resources closes the file whether parsing succeeds or not; a file that cannot
        // be opened, a null file included, ends in the catch and gives null.
        try (InputStream in = new FileInputStream(file)) {
            return parseStream(in);
        } catch (Exception e) {
            LOG.debug(e.getMessage(), e);
            return null;
        }
    }

    /** The stream is read to the end of the document and left open. */
    public static NrtDocument parseStream(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, getName returns the prefixed name as written and
            // xmlns declarations arrive as ordinary attributes, which read then resolves itself
            // with split and lookup.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            return read(parser);
        } catch (Exception e) {
            LOG.debug(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Three stacks move in step: each start tag pushes an element, its prefix scope and a text
     * buffer, and each end tag pops one of each.
     */
    private static NrtDocument read(XmlPullParser parser) throws Exception {
        NrtDocument doc = new NrtDocument();
        Deque<XmlElement> elements = new ArrayDeque<>();
        Deque<Map<String, XmlNamespace>> scopes = new ArrayDeque<>();
        Deque<StringBuilder> texts = new ArrayDeque<>();
        boolean rootSeen = false;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                XmlElement element;
                // The first start tag fills the root that the new document already holds instead
                // of creating an element.
                if (!rootSeen) {
                    element = doc.getRootElement();
                    rootSeen = true;
                } else if (elements.isEmpty()) {
                    throw new IllegalStateException("second root element");
                } else {
                    element = doc.new XmlElement();
                    elements.peek().addChild(element);
                }
                // Each element starts from a copy of its parent's scope, so its own declarations
                // reach its descendants but are gone again once it is popped.
                Map<String, XmlNamespace> scope =
                        new HashMap<>(scopes.isEmpty() ? new HashMap<>() : scopes.peek());
                // Declarations are gathered before the element's own name and attributes are
                // resolved, so <p:a xmlns:p="u"> finds u for p on the same tag.
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    String name = parser.getAttributeName(i);
                    if (name.equals("xmlns") || name.startsWith("xmlns:")) {
                        String prefix = name.equals("xmlns") ? null : name.substring(6);
                        XmlNamespace ns = doc.new XmlNamespace(prefix, parser.getAttributeValue(i));
                        element.addNamespace(ns);
                        doc.addNamespace(ns);
                        // The default namespace is stored under the key "", which is the key
                        // lookup receives for an unprefixed element name.
                        scope.put(prefix == null ? "" : prefix, ns);
                    }
                }
                String[] tag = split(parser.getName());
                element.setName(tag[1]);
                element.setNamespace(lookup(doc, scope, tag[0] == null ? "" : tag[0]));
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    String name = parser.getAttributeName(i);
                    if (name.equals("xmlns") || name.startsWith("xmlns:")) {
                        continue;
                    }
                    String[] attr = split(name);
                    // An unprefixed attribute gets no namespace even when a default is in scope;
                    // an undeclared prefix also gives null.
                    XmlNamespace ns = attr[0] == null ? null : lookup(doc, scope, attr[0]);
                    element.addAttribute(element.new XmlAttribute(ns, attr[1], parser.getAttributeValue(i)));
                }
                elements.push(element);
                scopes.push(scope);
                texts.push(new StringBuilder());
            } else if (event == XmlPullParser.TEXT && !texts.isEmpty()) {
                // Text on both sides of a child element joins into one buffer: <a>x<b/>y</a> gives
                // a the text xy.
                texts.peek().append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                XmlElement element = elements.pop();
                scopes.pop();
                String text = texts.pop().toString();
                // Only text containing something other than white space is kept, and it is kept as
                // read, without trimming.
                if (!text.trim().isEmpty()) {
                    // setText unescapes, so the parsed (already unescaped) text goes in escaped.
                    element.setText(escape(text));
                }
            }
        }
        // Input with no start tag at all reaches the end without a root and is rejected here.
        if (!rootSeen) {
            throw new IllegalStateException("no root element");
        }
        return doc;
    }

    /** "p:name" gives {"p", "name"}, "name" gives {null, "name"}. */
    private static String[] split(String qname) {
        // Only the first colon splits, so "a:b:c" gives {"a", "b:c"}.
        int colon = qname.indexOf(':');
        return colon < 0 ? new String[] {null, qname}
                : new String[] {qname.substring(0, colon), qname.substring(colon + 1)};
    }

    private static XmlNamespace lookup(NrtDocument doc, Map<String, XmlNamespace> scope, String prefix) {
        XmlNamespace ns = scope.get(prefix);
        if (ns == null && prefix.equals("xml")) {
            ns = doc.findNamespace(XML_NS_URI);
        }
        return ns;
    }

    /**
     * & is replaced first, so the entities made by the later replacements are not escaped a second
     * time: "<" becomes "&lt;", not "&amp;lt;".
     */
    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
