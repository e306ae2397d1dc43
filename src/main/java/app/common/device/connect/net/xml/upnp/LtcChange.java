package app.common.device.connect.net.xml.upnp;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * One element of a UPnP description document. Names are local names: a prefix ("av:") is dropped,
 * so children are looked up by the name alone.
 */
public final class LtcChange {

    /** Stands for a document that could not be read: no name, no value, no children. */
    public static final LtcChange EMPTY = new LtcChange("", "", Collections.<LtcChange>emptyList());

    private final String name;
    private final String value;
    private final List<LtcChange> children;

    private LtcChange(String name, String value, List<LtcChange> children) {
        this.name = name;
        this.value = value;
        this.children = children;
    }

    /** The root element of xml; text that is no XML document throws IOException. */
    public static LtcChange parse(String xml) throws IOException {
        try {
            Element root = newFactory().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getDocumentElement();
            return of(root);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    private static DocumentBuilderFactory newFactory() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        String[] off = {
                "http://xml.org/sax/features/external-general-entities",
                "http://xml.org/sax/features/external-parameter-entities",
                "http://apache.org/xml/features/nonvalidating/load-external-dtd"};
        for (String feature : off) {
            try {
                factory.setFeature(feature, false);
            } catch (ParserConfigurationException e) {
                // this parser does not know the feature
            }
        }
        return factory;
    }

    private static LtcChange of(Element element) {
        List<LtcChange> children = new ArrayList<>();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                children.add(of((Element) node));
            }
        }
        String tag = element.getTagName();
        String local = tag.substring(tag.indexOf(':') + 1);
        return new LtcChange(local, children.isEmpty() ? element.getTextContent().trim() : "", children);
    }

    public String getName() {
        return name;
    }

    /** The element's text, trimmed; "" for an element that holds other elements. */
    public String getValue() {
        return value;
    }

    /** The first child element with this name, or null. */
    public LtcChange getChild(String childName) {
        for (LtcChange child : children) {
            if (child.name.equals(childName)) {
                return child;
            }
        }
        return null;
    }

    /** Every child element with this name, in document order. */
    public List<LtcChange> getChildren(String childName) {
        List<LtcChange> found = new ArrayList<>();
        for (LtcChange child : children) {
            if (child.name.equals(childName)) {
                found.add(child);
            }
        }
        return found;
    }

    /** True when the element holds neither text nor child elements. */
    public boolean isEmpty() {
        return value.isEmpty() && children.isEmpty();
    }
}
