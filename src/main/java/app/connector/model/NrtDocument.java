/*
 * Holds an in-memory XML tree and turns it into indented UTF-8 text. The document owns a root
 * XmlElement, and each element keeps a name, an optional namespace, namespace declarations,
 * attributes, text and child elements. The inner classes refer back to the enclosing document for
 * unescaping and prefix lookup. Namespaces registered on the document, together with a built-in
 * xml namespace, are used to resolve prefixes and URIs, but they are written out only when an
 * element lists them among its own declarations. Text and attribute values set through setters are
 * entity-unescaped on the way in, and the serializer escapes them again on output.
 */
package app.connector.model;

import android.util.Xml;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.util.StringUtils;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * Every nested type is a non-static inner class, so serializing any element, attribute or
 * namespace also serializes the enclosing document.
 */
public class NrtDocument implements Serializable {
    private static final Logger LOG = LoggerFactory.getLogger(NrtDocument.class);
    /**
     * Namespaces always known to the document; the constructor adds the standard xml prefix, and
     * setNamespacedAttribute and findNamespace consult them only after the registered ones.
     */
    private List<XmlNamespace> defaultNamespaces = new ArrayList();
    /**
     * Filled through addNamespace and searched before the defaults; writeElement never writes
     * these lists out.
     */
    private List<XmlNamespace> namespaces = new ArrayList();
    /**
     * Starts as an empty element with a null name, and callers build the tree in place through
     * getRootElement.
     */
    private XmlElement rootElement = new XmlElement();

    public NrtDocument() {
        this.defaultNamespaces.add(new XmlNamespace("xml", "http://www.w3.org/XML/1998/namespace"));
    }

    public void ignoreRootName(String rootName) {
    }

    public List<XmlNamespace> getNamespaces() {
        return this.namespaces;
    }

    public XmlElement getRootElement() {
        return this.rootElement;
    }

    /**
     * Creates a fresh serializer on every call, writes the root element recursively, and then
     * rewrites the generated declaration. Any exception is logged at debug level and produces a
     * null result instead of being rethrown.
     */
    public String toXmlString() {
        try {
            XmlSerializer newSerializer = Xml.newSerializer();
            StringWriter stringWriter = new StringWriter();
            newSerializer.setOutput(stringWriter);
            newSerializer.startDocument("UTF-8", (Boolean) null);
            writeElement(newSerializer, getRootElement());
            newSerializer.endDocument();
            // The pattern covers everything from the start of the text to the first "?>", so
            // whatever version, encoding and standalone attributes the serializer wrote are
            // replaced by one fixed declaration.
            String replaceFirst = stringWriter.toString().replaceFirst("^<\\?xml[^\\?]*\\?>", "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
            LOG.debug("XmlData:\n" + replaceFirst);
            return replaceFirst;
        } catch (Exception e) {
            LOG.debug(e.getMessage(), e);
            return null;
        }
    }

    /**
     * When toXmlString returns null, getBytes throws and the exception is caught here, so a
     * failure produces an empty array rather than null.
     */
    public byte[] toBytes() {
        try {
            return toXmlString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            LOG.debug(e.getMessage(), e);
            return new byte[0];
        }
    }

    /**
     * Writes one element and then its children depth first, putting each start tag on a new line
     * indented by one tab per nesting level.
     */
    private void writeElement(XmlSerializer xmlSerializer, XmlElement xmlElement) throws IOException {
        String tagName;
        // Before startTag the serializer depth is that of the parent, so the root gets no tabs and
        // each child gets one more tab than its parent. The newline written before the root also
        // separates it from the declaration.
        xmlSerializer.text("\n");
        for (int i = 0; i < xmlSerializer.getDepth(); i++) {
            xmlSerializer.text("\t");
        }
        // An element with no namespace makes getNamespace() return null, and the resulting
        // exception falls back to the bare name; an empty prefix is also written unprefixed.
        try {
            String prefix = xmlElement.getNamespace().getPrefix();
            if (prefix == null || prefix.length() < 1) {
                tagName = xmlElement.getName();
            } else {
                tagName = prefix + ":" + xmlElement.getName();
            }
        } catch (Exception unused) {
            tagName = xmlElement.getName();
        }
        xmlSerializer.startTag((String) null, tagName);
        // Declarations come from the element's own list, and a null prefix declares the default
        // namespace with a plain xmlns attribute.
        for (XmlNamespace namespace : xmlElement.getNamespaceList()) {
            xmlSerializer.attribute((String) null, namespace.getPrefix() == null ? "xmlns" : "xmlns:" + namespace.getPrefix(), namespace.getUri());
        }
        // Attribute names get the same prefix handling as the tag, including the fallback when the
        // attribute has no namespace.
        for (XmlElement.XmlAttribute attribute : xmlElement.getAttributes()) {
            String attributeName;
            try {
                String attributePrefix = attribute.getNamespace().getPrefix();
                if (attributePrefix == null || attributePrefix.length() < 1) {
                    attributeName = attribute.getName();
                } else {
                    attributeName = attributePrefix + ":" + attribute.getName();
                }
            } catch (Exception unused) {
                attributeName = attribute.getName();
            }
            xmlSerializer.attribute((String) null, attributeName, attribute.getValue());
        }
        boolean hasChildren = false;
        for (XmlElement writeElement : xmlElement.getChildren()) {
            writeElement(xmlSerializer, writeElement);
            hasChildren = true;
        }
        // Inside the element the depth is one more than at its start tag, so depth - 1 tabs line
        // the closing tag up with the opening one. An element with no children closes on its own
        // line without this break.
        if (hasChildren) {
            xmlSerializer.text("\n");
            for (int i = 0; i < xmlSerializer.getDepth() - 1; i++) {
                xmlSerializer.text("\t");
            }
        }
        // Text is written after any children, so in mixed content the text always ends up just
        // before the end tag.
        if (xmlElement.getText() != null) {
            xmlSerializer.text(xmlElement.getText());
        }
        xmlSerializer.endTag((String) null, tagName);
    }

    /**
     * Null becomes an empty string. "&amp;" is replaced last so that "&amp;lt;" ends as "&lt;" and
     * not "<".
     */
    private String unescapeXml(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&apos;", "'").replace("&quot;", "\"").replace("&gt;", ">").replace("&lt;", "<").replace("&amp;", "&");
    }

    /**
     * A value object compared by prefix and URI. Because it is an inner class, it is created
     * through a document instance, as the constructor of NrtDocument does for the xml namespace.
     */
    public class XmlNamespace implements Serializable {
        private String prefix;
        private String uri;

        protected boolean canEqual(Object obj) {
            return obj instanceof XmlNamespace;
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof XmlNamespace)) {
                return false;
            }
            XmlNamespace xmlNamespace = (XmlNamespace) obj;
            if (!xmlNamespace.canEqual(this)) {
                return false;
            }
            String thisPrefix = getPrefix();
            String otherPrefix = xmlNamespace.getPrefix();
            if (thisPrefix != null ? !thisPrefix.equals(otherPrefix) : otherPrefix != null) {
                return false;
            }
            String thisUri = getUri();
            String otherUri = xmlNamespace.getUri();
            if (thisUri != null ? !thisUri.equals(otherUri) : otherUri != null) {
                return false;
            }
            return true;
        }

        /**
         * Example: a null prefix and a null URI give (43 + 59) * 59 + 43 = 6061.
         */
        public int hashCode() {
            String thisPrefix = getPrefix();
            int uriHash = 43;
            int hashCode = thisPrefix == null ? 43 : thisPrefix.hashCode();
            String thisUri = getUri();
            int result = (hashCode + 59) * 59;
            if (thisUri != null) {
                uriHash = thisUri.hashCode();
            }
            return result + uriHash;
        }

        public String toString() {
            return "XmlData.Namespace(mPrefix=" + getPrefix() + ", mUri=" + getUri() + ")";
        }

        public XmlNamespace(String prefix, String uri) {
            this.prefix = prefix;
            this.uri = uri;
        }

        public String getPrefix() {
            return this.prefix;
        }

        public String getUri() {
            return this.uri;
        }
    }

    /**
     * Searches the registered namespaces first and then the defaults, returning the first one
     * whose URI equals uri, or null. The argument must not be null, because equals is called on
     * it, but entries with a null URI are simply skipped.
     */
    public XmlNamespace findNamespace(String uri) {
        XmlNamespace next;
        Iterator<XmlNamespace> it = this.namespaces.iterator();
        while (true) {
            if (!it.hasNext()) {
                next = null;
                break;
            }
            next = it.next();
            if (uri.equals(next.getUri())) {
                break;
            }
        }
        if (next != null) {
            return next;
        }
        Iterator<XmlNamespace> defaultIt = this.defaultNamespaces.iterator();
        while (defaultIt.hasNext()) {
            XmlNamespace defaultNamespace = defaultIt.next();
            if (uri.equals(defaultNamespace.getUri())) {
                return defaultNamespace;
            }
        }
        return next;
    }

    public void addNamespace(XmlNamespace xmlNamespace) {
        this.namespaces.add(xmlNamespace);
    }

    /**
     * One node of the tree. The list fields start empty and are replaced, not cleared, by the
     * remove methods, so references obtained earlier keep their old contents.
     */
    public class XmlElement implements Serializable {
        private List<XmlElement> children = new ArrayList();
        private List<XmlAttribute> attributes = new ArrayList();
        private XmlNamespace namespace = null;
        private List<XmlNamespace> namespaceList = new ArrayList();
        private String name = null;
        private String text = null;

        /**
         * Identified by namespace, name and value. The constructor stores the value as given,
         * while setValue unescapes it.
         */
        public class XmlAttribute implements Serializable {
            private XmlNamespace namespace;
            private String name;
            private String value;

            protected boolean canEqual(Object obj) {
                return obj instanceof XmlAttribute;
            }

            public boolean equals(Object obj) {
                if (obj == this) {
                    return true;
                }
                if (!(obj instanceof XmlAttribute)) {
                    return false;
                }
                XmlAttribute xmlAttribute = (XmlAttribute) obj;
                if (!xmlAttribute.canEqual(this)) {
                    return false;
                }
                XmlNamespace thisNamespace = getNamespace();
                XmlNamespace otherNamespace = xmlAttribute.getNamespace();
                if (thisNamespace != null ? !thisNamespace.equals(otherNamespace) : otherNamespace != null) {
                    return false;
                }
                String thisName = getName();
                String otherName = xmlAttribute.getName();
                if (thisName != null ? !thisName.equals(otherName) : otherName != null) {
                    return false;
                }
                String thisValue = getValue();
                String otherValue = xmlAttribute.getValue();
                if (thisValue != null ? !thisValue.equals(otherValue) : otherValue != null) {
                    return false;
                }
                return true;
            }

            public int hashCode() {
                XmlNamespace thisNamespace = getNamespace();
                int valueHash = 43;
                int hashCode = thisNamespace == null ? 43 : thisNamespace.hashCode();
                String thisName = getName();
                int hashWithName = ((hashCode + 59) * 59) + (thisName == null ? 43 : thisName.hashCode());
                String thisValue = getValue();
                int result = hashWithName * 59;
                if (thisValue != null) {
                    valueHash = thisValue.hashCode();
                }
                return result + valueHash;
            }

            public String toString() {
                return "XmlData.Element.Attribute(mAttributeNamespace=" + getNamespace() + ", mAttributeName=" + getName() + ", mAttributeValue=" + getValue() + ")";
            }

            public XmlAttribute(XmlNamespace xmlNamespace, String name, String value) {
                this.namespace = xmlNamespace;
                this.name = name;
                this.value = value;
            }

            public XmlNamespace getNamespace() {
                return this.namespace;
            }

            public String getName() {
                return this.name;
            }

            public String getValue() {
                return this.value;
            }

            public void setValue(String value) {
                // Goes through the document's unescapeXml, so null becomes "" and "&lt;b&gt;" is
                // stored as "<b>".
                this.value = NrtDocument.this.unescapeXml(value);
            }
        }

        public XmlElement() {
        }

        protected boolean canEqual(Object obj) {
            return obj instanceof XmlElement;
        }

        public XmlNamespace getNamespace() {
            return this.namespace;
        }

        public void setNamespace(XmlNamespace xmlNamespace) {
            this.namespace = xmlNamespace;
        }

        public List<XmlNamespace> getNamespaceList() {
            return this.namespaceList;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * After setText(null), getText returns "" rather than null, so equals treats the element
         * differently from one whose text was never set.
         */
        public void setText(String text) {
            this.text = unescapeXml(text);
        }

        /**
         * Compares deeply, checking namespace, name, text, declarations, attributes and then
         * children, and recursing through each child's equals. List order matters, and the cost
         * grows with the size of the subtree.
         */
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof XmlElement)) {
                return false;
            }
            XmlElement xmlElement = (XmlElement) obj;
            if (!xmlElement.canEqual(this)) {
                return false;
            }
            XmlNamespace thisNamespace = getNamespace();
            XmlNamespace otherNamespace = xmlElement.getNamespace();
            if (thisNamespace != null ? !thisNamespace.equals(otherNamespace) : otherNamespace != null) {
                return false;
            }
            String thisName = getName();
            String otherName = xmlElement.getName();
            if (thisName != null ? !thisName.equals(otherName) : otherName != null) {
                return false;
            }
            String thisText = getText();
            String otherText = xmlElement.getText();
            if (thisText != null ? !thisText.equals(otherText) : otherText != null) {
                return false;
            }
            List<XmlNamespace> thisNamespaceList = getNamespaceList();
            List<XmlNamespace> otherNamespaceList = xmlElement.getNamespaceList();
            if (thisNamespaceList != null ? !thisNamespaceList.equals(otherNamespaceList) : otherNamespaceList != null) {
                return false;
            }
            List<XmlAttribute> thisAttributes = getAttributes();
            List<XmlAttribute> otherAttributes = xmlElement.getAttributes();
            if (thisAttributes != null ? !thisAttributes.equals(otherAttributes) : otherAttributes != null) {
                return false;
            }
            List<XmlElement> thisChildren = getChildren();
            List<XmlElement> otherChildren = xmlElement.getChildren();
            if (thisChildren != null ? !thisChildren.equals(otherChildren) : otherChildren != null) {
                return false;
            }
            return true;
        }

        /**
         * Recurses through the whole subtree, using the same field order and constants as equals
         * so that equal elements hash equally.
         */
        public int hashCode() {
            XmlNamespace thisNamespace = getNamespace();
            int childrenHash = 43;
            int hashCode = thisNamespace == null ? 43 : thisNamespace.hashCode();
            String thisName = getName();
            int hashWithName = ((hashCode + 59) * 59) + (thisName == null ? 43 : thisName.hashCode());
            String thisText = getText();
            int hashWithText = (hashWithName * 59) + (thisText == null ? 43 : thisText.hashCode());
            List<XmlNamespace> thisNamespaceList = getNamespaceList();
            int hashWithNamespaceList = (hashWithText * 59) + (thisNamespaceList == null ? 43 : thisNamespaceList.hashCode());
            List<XmlAttribute> thisAttributes = getAttributes();
            int hashWithAttributes = (hashWithNamespaceList * 59) + (thisAttributes == null ? 43 : thisAttributes.hashCode());
            List<XmlElement> thisChildren = getChildren();
            int result = hashWithAttributes * 59;
            if (thisChildren != null) {
                childrenHash = thisChildren.hashCode();
            }
            return result + childrenHash;
        }

        public void addNamespace(XmlNamespace xmlNamespace) {
            this.namespaceList.add(xmlNamespace);
        }

        /**
         * Stores the given list itself, so later addChild calls also change the caller's list.
         */
        public void setChildren(List<XmlElement> children) {
            this.children = children;
        }

        public void addChild(XmlElement xmlElement) {
            this.children.add(xmlElement);
        }

        public void addAttribute(XmlAttribute xmlAttribute) {
            this.attributes.add(xmlAttribute);
        }

        public List<XmlElement> getChildren() {
            return this.children;
        }

        /**
         * Returns the first child with the given name whose namespace prefix matches. A null
         * prefix accepts a child with no namespace or with a null prefix. Every child must have a
         * non-null name, because equals is called on it.
         */
        public XmlElement getChildByNamespace(String prefix, String name) {
            for (XmlElement next : getChildren()) {
                if (!next.getName().equals(name)) {
                    continue;
                } else if (prefix == null) {
                    if (next.getNamespace() == null || next.getNamespace().getPrefix() == null) {
                        return next;
                    }
                } else if (next.getNamespace() != null && next.getNamespace().getPrefix() != null && next.getNamespace().getPrefix().equals(prefix)) {
                    return next;
                }
            }
            return null;
        }

        public XmlElement getChild(String name) {
            return getChildByNamespace((String) null, name);
        }

        /**
         * Uses the same matching as getChildByNamespace but collects every match in document
         * order, and returns an empty list when nothing matches.
         */
        public List<XmlElement> getChildrenByNamespace(String prefix, String name) {
            ArrayList arrayList = new ArrayList();
            for (XmlElement next : getChildren()) {
                if (!next.getName().equals(name)) {
                    continue;
                } else if (prefix == null) {
                    if (next.getNamespace() == null || next.getNamespace().getPrefix() == null) {
                        arrayList.add(next);
                    }
                } else if (next.getNamespace() != null && next.getNamespace().getPrefix() != null && next.getNamespace().getPrefix().equals(prefix)) {
                    arrayList.add(next);
                }
            }
            return arrayList;
        }

        public List<XmlElement> getChildrenByName(String name) {
            return getChildrenByNamespace((String) null, name);
        }

        /**
         * Matches children by name only, whatever their namespace. A new list replaces children,
         * so a list obtained earlier from getChildren still holds the removed elements.
         */
        public void removeChildren(String name) {
            ArrayList arrayList = new ArrayList();
            for (XmlElement next : this.children) {
                if (!StringUtils.equalsNullSafe(name, next.getName())) {
                    arrayList.add(next);
                }
            }
            this.children = arrayList;
        }

        /**
         * Drops only children that have the given name and whose attribute attributeName equals
         * attributeValue. All other children keep their order.
         */
        public void removeChildWithAttribute(String name, String attributeName, String attributeValue) {
            // A fresh list replaces children, as in removeChildren. The attribute is read through
            // getAttributeValue, so only an unprefixed attribute with that name is compared.
            ArrayList arrayList = new ArrayList();
            LOG.debug("removeChildElement:" + name + "," + attributeName + "," + attributeValue);
            for (XmlElement next : this.children) {
                LOG.debug("removeChildElement:" + next.getName() + "," + next.getAttributeValue(attributeName));
                if (StringUtils.equalsNullSafe(name, next.getName())) {
                    if (!StringUtils.equalsNullSafe(attributeValue, next.getAttributeValue(attributeName))) {
                        arrayList.add(next);
                    }
                } else {
                    arrayList.add(next);
                }
            }
            this.children = arrayList;
        }

        public String getText() {
            return this.text;
        }

        /**
         * Each match overwrites value, so when several attributes match, the last one's value is
         * returned; the result is null when none match. Every attribute needs a non-null name.
         */
        public String getAttributeValueByNamespace(String prefix, String name) {
            String value = null;
            for (XmlAttribute next : getAttributes()) {
                if (next.getName().equals(name)) {
                    if (prefix == null) {
                        if (next.getNamespace() == null || next.getNamespace().getPrefix() == null) {
                            value = next.getValue();
                        }
                        continue;
                    } else if (next.getNamespace() != null && next.getNamespace().getPrefix() != null && next.getNamespace().getPrefix().equals(prefix)) {
                        value = next.getValue();
                        continue;
                    } else {
                        continue;
                    }
                }
            }
            return value;
        }

        public String getAttributeValue(String name) {
            return getAttributeValueByNamespace((String) null, name);
        }

        public List<XmlAttribute> getAttributes() {
            return this.attributes;
        }

        public void setAttribute(String name, String value) {
            setNamespacedAttribute((String) null, name, value);
        }

        /**
         * Updates every existing attribute that matches the name and prefix, not just the first
         * one, and appends a new attribute only when none matched.
         */
        public void setNamespacedAttribute(String prefix, String name, String value) {
            boolean found = false;
            for (XmlAttribute xmlAttribute : getAttributes()) {
                if (xmlAttribute.getName().equals(name)) {
                    if (prefix == null) {
                        if (xmlAttribute.getNamespace() == null || xmlAttribute.getNamespace().getPrefix() == null) {
                            xmlAttribute.setValue(value);
                            found = true;
                        }
                    } else if (xmlAttribute.getNamespace() != null && xmlAttribute.getNamespace().getPrefix() != null && xmlAttribute.getNamespace().getPrefix().equals(prefix)) {
                        xmlAttribute.setValue(value);
                        found = true;
                    }
                }
            }
            if (!found) {
                XmlNamespace xmlNamespace = null;
                // The prefix is resolved against the registered namespaces first and then the
                // defaults. Example: setNamespacedAttribute("xml", "lang", "en"), with no
                // registered namespace using prefix xml, picks the built-in xml namespace, and the
                // attribute is written as xml:lang. An unknown prefix leaves the namespace null,
                // so the attribute is written without a prefix.
                if (prefix != null) {
                    Iterator<XmlNamespace> it = NrtDocument.this.getNamespaces().iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        XmlNamespace next = it.next();
                        if (next.getPrefix() != null && next.getPrefix().equals(prefix)) {
                            xmlNamespace = next;
                            break;
                        }
                    }
                    if (xmlNamespace == null) {
                        Iterator defaultIt = NrtDocument.this.defaultNamespaces.iterator();
                        while (defaultIt.hasNext()) {
                            XmlNamespace defaultNamespace = (XmlNamespace) defaultIt.next();
                            if (defaultNamespace.getPrefix().equals(prefix)) {
                                xmlNamespace = defaultNamespace;
                                break;
                            }
                        }
                    }
                }
                // A new attribute is unescaped the same way as updated attributes that go through
                // setValue.
                attributes.add(new XmlAttribute(xmlNamespace, name, unescapeXml(value)));
            }
        }

        /**
         * Removes attributes by name whatever their namespace, and replaces the list so that
         * earlier references to it are unaffected.
         */
        public void removeAttributes(String name) {
            ArrayList arrayList = new ArrayList();
            for (XmlAttribute next : this.attributes) {
                if (!StringUtils.equalsNullSafe(name, next.getName())) {
                    arrayList.add(next);
                }
            }
            this.attributes = arrayList;
        }

        public String toString() {
            return "XmlData.Element(mElementNamespace=" + getNamespace() + ", mElementName=" + getName() + ", mText=" + getText() + ", mDefineNamespaceList=" + getNamespaceList() + ", mAttributeList=" + getAttributes() + ", mChildElementList=" + getChildren() + ")";
        }
    }
}
