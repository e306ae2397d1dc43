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
 * Tree of elements with namespaces that is written out as XML text through the platform XmlPull
 * serializer. Prefixes are written literally into tag and attribute names, so the serializer does
 * no namespace handling of its own.
 */
public class NrtDocument implements Serializable {
    private static final Logger LOG = LoggerFactory.getLogger(NrtDocument.class);
    /**
     * Holds only the built-in "xml" prefix. It is consulted after the document's own list, both in
     * findNamespace and when setNamespacedAttribute resolves a prefix.
     */
    private List<XmlNamespace> defaultNamespaces = new ArrayList();
    private List<XmlNamespace> namespaces = new ArrayList();
    private XmlElement rootElement = new XmlElement();

    public NrtDocument() {
        this.defaultNamespaces.add(new XmlNamespace("xml", "http://www.w3.org/XML/1998/namespace"));
    }

    /**
     * Has no effect; the argument is ignored.
     */
    public void ignoreRootName(String str) {
    }

    public List<XmlNamespace> getNamespaces() {
        return this.namespaces;
    }

    public XmlElement getRootElement() {
        return this.rootElement;
    }

    /**
     * Returns null if serialization throws for any reason. Callers must not assume a string.
     */
    public String toXmlString() {
        try {
            XmlSerializer newSerializer = Xml.newSerializer();
            StringWriter stringWriter = new StringWriter();
            newSerializer.setOutput(stringWriter);
            // A null standalone flag means no standalone attribute is written in the declaration.
            newSerializer.startDocument("UTF-8", (Boolean) null);
            writeElement(newSerializer, getRootElement());
            newSerializer.endDocument();
            // Swaps whatever declaration the serializer produced for a fixed double-quoted one.
            // The pattern is anchored at the start and stops at the first '?', so only the leading
            // declaration is touched.
            String replaceFirst = stringWriter.toString().replaceFirst("^<\\?xml[^\\?]*\\?>", "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
            // The whole document is logged at debug level.
            LOG.debug("XmlData:\n" + replaceFirst);
            return replaceFirst;
        } catch (Exception e) {
            LOG.debug(e.getMessage(), e);
            return null;
        }
    }

    /**
     * If toXmlString returned null, the resulting exception is caught here, so a failed
     * serialization yields an empty array rather than null.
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
     * Indentation is written as text nodes: a newline plus one tab per level of the current depth,
     * read before startTag, so it is the parent's depth. The root gets no tab and a child of the
     * root gets one.
     */
    private void writeElement(XmlSerializer xmlSerializer, XmlElement xmlElement) throws IOException {
        String str;
        xmlSerializer.text("\n");
        for (int i = 0; i < xmlSerializer.getDepth(); i++) {
            xmlSerializer.text("\t");
        }
        // A null namespace throws here and falls back to the bare name. An empty prefix is also
        // written unprefixed.
        try {
            String prefix = xmlElement.getNamespace().getPrefix();
            if (prefix == null || prefix.length() < 1) {
                str = xmlElement.getName();
            } else {
                str = prefix + ":" + xmlElement.getName();
            }
        } catch (Exception unused) {
            str = xmlElement.getName();
        }
        xmlSerializer.startTag((String) null, str);
        // Declarations from this element's own list come before its other attributes. A null
        // prefix writes a default "xmlns" declaration. The document-level namespace list is never
        // written.
        for (XmlNamespace next : xmlElement.getNamespaceList()) {
            xmlSerializer.attribute((String) null, next.getPrefix() == null ? "xmlns" : "xmlns:" + next.getPrefix(), next.getUri());
        }
        for (XmlElement.XmlAttribute next2 : xmlElement.getAttributes()) {
            String attributeName;
            try {
                String prefix2 = next2.getNamespace().getPrefix();
                if (prefix2 == null || prefix2.length() < 1) {
                    attributeName = next2.getName();
                } else {
                    attributeName = prefix2 + ":" + next2.getName();
                }
            } catch (Exception unused2) {
                attributeName = next2.getName();
            }
            xmlSerializer.attribute((String) null, attributeName, next2.getValue());
        }
        // Records whether any child was written, so the closing tag is put on its own line only
        // when there are children.
        boolean z = false;
        for (XmlElement writeElement : xmlElement.getChildren()) {
            writeElement(xmlSerializer, writeElement);
            z = true;
        }
        if (z) {
            xmlSerializer.text("\n");
            // After startTag, getDepth is this element's own depth, so depth - 1 matches the
            // indent of the start tag. For example, an element at depth 2 opened with 1 tab and
            // closes with 2 - 1 = 1 tab.
            for (int i2 = 0; i2 < xmlSerializer.getDepth() - 1; i2++) {
                xmlSerializer.text("\t");
            }
        }
        // Text is written after the children, so mixed content lands just before the closing tag.
        // The serializer escapes it, and setText unescapes input, which keeps entities from being
        // doubled.
        if (xmlElement.getText() != null) {
            xmlSerializer.text(xmlElement.getText());
        }
        xmlSerializer.endTag((String) null, str);
    }

    /**
     * Null becomes an empty string. "&amp;" is replaced last so that "&amp;lt;" ends as "&lt;" and
     * not "<".
     */
    private String unescapeXml(String str) {
        if (str == null) {
            return "";
        }
        return str.replace("&apos;", "'").replace("&quot;", "\"").replace("&gt;", ">").replace("&lt;", "<").replace("&amp;", "&");
    }

    /**
     * Two namespaces are equal when prefix and URI match; the enclosing document is not compared.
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
            String prefix2 = getPrefix();
            String prefix3 = xmlNamespace.getPrefix();
            if (prefix2 != null ? !prefix2.equals(prefix3) : prefix3 != null) {
                return false;
            }
            String uri2 = getUri();
            String uri3 = xmlNamespace.getUri();
            if (uri2 != null ? !uri2.equals(uri3) : uri3 != null) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            String prefix2 = getPrefix();
            int i = 43;
            // Null fields contribute 43 so that hashCode stays consistent with the null-tolerant
            // equals.
            int hashCode = prefix2 == null ? 43 : prefix2.hashCode();
            String uri2 = getUri();
            int i2 = (hashCode + 59) * 59;
            if (uri2 != null) {
                i = uri2.hashCode();
            }
            return i2 + i;
        }

        public String toString() {
            return "XmlData.Namespace(mPrefix=" + getPrefix() + ", mUri=" + getUri() + ")";
        }

        public XmlNamespace(String str, String str2) {
            this.prefix = str;
            this.uri = str2;
        }

        public String getPrefix() {
            return this.prefix;
        }

        public String getUri() {
            return this.uri;
        }
    }

    /**
     * Looks a namespace up by URI: the document's list first, then the defaults; the first match
     * wins. Returns null when neither list has the URI. A null argument throws.
     */
    public XmlNamespace findNamespace(String str) {
        XmlNamespace next;
        Iterator<XmlNamespace> it = this.namespaces.iterator();
        while (true) {
            if (!it.hasNext()) {
                next = null;
                break;
            }
            next = it.next();
            if (str.equals(next.getUri())) {
                break;
            }
        }
        if (next != null) {
            return next;
        }
        Iterator<XmlNamespace> it2 = this.defaultNamespaces.iterator();
        while (it2.hasNext()) {
            XmlNamespace next2 = it2.next();
            if (str.equals(next2.getUri())) {
                return next2;
            }
        }
        return next;
    }

    /**
     * Only registers the namespace for lookups by findNamespace and setNamespacedAttribute.
     * Nothing here declares it in the output.
     */
    public void addNamespace(XmlNamespace xmlNamespace) {
        this.namespaces.add(xmlNamespace);
    }

    /**
     * One node of the tree. Equality and hashCode recurse through namespaces, attributes and the
     * whole subtree of children.
     */
    public class XmlElement implements Serializable {
        private List<XmlElement> children = new ArrayList();
        private List<XmlAttribute> attributes = new ArrayList();
        private XmlNamespace namespace = null;
        private List<XmlNamespace> namespaceList = new ArrayList();
        private String name = null;
        private String text = null;

        /**
         * The constructor stores the value as given. Only setValue unescapes it.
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
                XmlNamespace namespace2 = getNamespace();
                XmlNamespace namespace3 = xmlAttribute.getNamespace();
                if (namespace2 != null ? !namespace2.equals(namespace3) : namespace3 != null) {
                    return false;
                }
                String name2 = getName();
                String name3 = xmlAttribute.getName();
                if (name2 != null ? !name2.equals(name3) : name3 != null) {
                    return false;
                }
                String value2 = getValue();
                String value3 = xmlAttribute.getValue();
                if (value2 != null ? !value2.equals(value3) : value3 != null) {
                    return false;
                }
                return true;
            }

            public int hashCode() {
                XmlNamespace namespace2 = getNamespace();
                int i = 43;
                int hashCode = namespace2 == null ? 43 : namespace2.hashCode();
                String name2 = getName();
                int hashCode2 = ((hashCode + 59) * 59) + (name2 == null ? 43 : name2.hashCode());
                String value2 = getValue();
                int i2 = hashCode2 * 59;
                if (value2 != null) {
                    i = value2.hashCode();
                }
                return i2 + i;
            }

            public String toString() {
                return "XmlData.Element.Attribute(mAttributeNamespace=" + getNamespace() + ", mAttributeName=" + getName() + ", mAttributeValue=" + getValue() + ")";
            }

            public XmlAttribute(XmlNamespace xmlNamespace, String str, String str2) {
                this.namespace = xmlNamespace;
                this.name = str;
                this.value = str2;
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

            public void setValue(String str) {
                this.value = NrtDocument.this.unescapeXml(str);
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

        public void setName(String str) {
            this.name = str;
        }

        /**
         * Unescapes the input. Null is stored as "", so the element then counts as having text.
         */
        public void setText(String str) {
            this.text = unescapeXml(str);
        }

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
            XmlNamespace namespace2 = getNamespace();
            XmlNamespace namespace3 = xmlElement.getNamespace();
            if (namespace2 != null ? !namespace2.equals(namespace3) : namespace3 != null) {
                return false;
            }
            String name2 = getName();
            String name3 = xmlElement.getName();
            if (name2 != null ? !name2.equals(name3) : name3 != null) {
                return false;
            }
            String text2 = getText();
            String text3 = xmlElement.getText();
            if (text2 != null ? !text2.equals(text3) : text3 != null) {
                return false;
            }
            List<XmlNamespace> namespaceList2 = getNamespaceList();
            List<XmlNamespace> namespaceList3 = xmlElement.getNamespaceList();
            if (namespaceList2 != null ? !namespaceList2.equals(namespaceList3) : namespaceList3 != null) {
                return false;
            }
            List<XmlAttribute> attributes2 = getAttributes();
            List<XmlAttribute> attributes3 = xmlElement.getAttributes();
            if (attributes2 != null ? !attributes2.equals(attributes3) : attributes3 != null) {
                return false;
            }
            List<XmlElement> children2 = getChildren();
            List<XmlElement> children3 = xmlElement.getChildren();
            if (children2 != null ? !children2.equals(children3) : children3 != null) {
                return false;
            }
            return true;
        }

        /**
         * Recursive over the subtree. Changing any descendant changes this hash, so an element
         * must not be mutated while it sits in a hash-based collection.
         */
        public int hashCode() {
            XmlNamespace namespace2 = getNamespace();
            int i = 43;
            int hashCode = namespace2 == null ? 43 : namespace2.hashCode();
            String name2 = getName();
            int hashCode2 = ((hashCode + 59) * 59) + (name2 == null ? 43 : name2.hashCode());
            String text2 = getText();
            int hashCode3 = (hashCode2 * 59) + (text2 == null ? 43 : text2.hashCode());
            List<XmlNamespace> namespaceList2 = getNamespaceList();
            int hashCode4 = (hashCode3 * 59) + (namespaceList2 == null ? 43 : namespaceList2.hashCode());
            List<XmlAttribute> attributes2 = getAttributes();
            int hashCode5 = (hashCode4 * 59) + (attributes2 == null ? 43 : attributes2.hashCode());
            List<XmlElement> children2 = getChildren();
            int i2 = hashCode5 * 59;
            if (children2 != null) {
                i = children2.hashCode();
            }
            return i2 + i;
        }

        public void addNamespace(XmlNamespace xmlNamespace) {
            this.namespaceList.add(xmlNamespace);
        }

        /**
         * Keeps the caller's list itself, so later changes to that list show up here.
         */
        public void setChildren(List<XmlElement> list) {
            this.children = list;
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
         * Matches by prefix, not by URI. A null prefix matches children with no namespace or a
         * null prefix; an empty prefix does not count as null. Returns the first match, or null. A
         * child with a null name throws.
         */
        public XmlElement getChildByNamespace(String str, String str2) {
            for (XmlElement next : getChildren()) {
                if (!next.getName().equals(str2)) {
                    continue;
                } else if (str == null) {
                    if (next.getNamespace() == null || next.getNamespace().getPrefix() == null) {
                        return next;
                    }
                } else if (next.getNamespace() != null && next.getNamespace().getPrefix() != null && next.getNamespace().getPrefix().equals(str)) {
                    return next;
                }
            }
            return null;
        }

        public XmlElement getChild(String str) {
            return getChildByNamespace((String) null, str);
        }

        /**
         * Same matching rules as getChildByNamespace, but every match is collected in document
         * order. The result is a fresh list.
         */
        public List<XmlElement> getChildrenByNamespace(String str, String str2) {
            ArrayList arrayList = new ArrayList();
            for (XmlElement next : getChildren()) {
                if (!next.getName().equals(str2)) {
                    continue;
                } else if (str == null) {
                    if (next.getNamespace() == null || next.getNamespace().getPrefix() == null) {
                        arrayList.add(next);
                    }
                } else if (next.getNamespace() != null && next.getNamespace().getPrefix() != null && next.getNamespace().getPrefix().equals(str)) {
                    arrayList.add(next);
                }
            }
            return arrayList;
        }

        public List<XmlElement> getChildrenByName(String str) {
            return getChildrenByNamespace((String) null, str);
        }

        /**
         * Builds a new list and swaps it in, so a list obtained earlier from getChildren or passed
         * to setChildren is left unchanged.
         */
        public void removeChildren(String str) {
            ArrayList arrayList = new ArrayList();
            for (XmlElement next : this.children) {
                if (!StringUtils.equalsNullSafe(str, next.getName())) {
                    arrayList.add(next);
                }
            }
            this.children = arrayList;
        }

        /**
         * Drops only children that have the given name and whose attribute str2 equals str3. All
         * other children keep their order.
         */
        public void removeChildWithAttribute(String str, String str2, String str3) {
            ArrayList arrayList = new ArrayList();
            LOG.debug("removeChildElement:" + str + "," + str2 + "," + str3);
            for (XmlElement next : this.children) {
                LOG.debug("removeChildElement:" + next.getName() + "," + next.getAttributeValue(str2));
                if (StringUtils.equalsNullSafe(str, next.getName())) {
                    if (!StringUtils.equalsNullSafe(str3, next.getAttributeValue(str2))) {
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
         * Keeps scanning after a match, so when several attributes match, the last one's value is
         * returned. Returns null when none match.
         */
        public String getAttributeValueByNamespace(String str, String str2) {
            String str3 = null;
            for (XmlAttribute next : getAttributes()) {
                if (next.getName().equals(str2)) {
                    if (str == null) {
                        if (next.getNamespace() == null || next.getNamespace().getPrefix() == null) {
                            str3 = next.getValue();
                        }
                        continue;
                    } else if (next.getNamespace() != null && next.getNamespace().getPrefix() != null && next.getNamespace().getPrefix().equals(str)) {
                        str3 = next.getValue();
                        continue;
                    } else {
                        continue;
                    }
                }
            }
            return str3;
        }

        public String getAttributeValue(String str) {
            return getAttributeValueByNamespace((String) null, str);
        }

        public List<XmlAttribute> getAttributes() {
            return this.attributes;
        }

        public void setAttribute(String str, String str2) {
            setNamespacedAttribute((String) null, str, str2);
        }

        /**
         * Updates every attribute that matches the name and prefix, not just the first. Only when
         * none match is a new one appended. In that case the prefix is resolved against the
         * document's namespaces, then the defaults. For example, "xml" resolves to the built-in
         * namespace, while an unknown prefix leaves the namespace null and the attribute is
         * written unprefixed.
         */
        public void setNamespacedAttribute(String str, String str2, String str3) {
            boolean z = false;
            for (XmlAttribute xmlAttribute : getAttributes()) {
                if (xmlAttribute.getName().equals(str2)) {
                    if (str == null) {
                        if (xmlAttribute.getNamespace() == null || xmlAttribute.getNamespace().getPrefix() == null) {
                            xmlAttribute.setValue(str3);
                            z = true;
                        }
                    } else if (xmlAttribute.getNamespace() != null && xmlAttribute.getNamespace().getPrefix() != null && xmlAttribute.getNamespace().getPrefix().equals(str)) {
                        xmlAttribute.setValue(str3);
                        z = true;
                    }
                }
            }
            if (!z) {
                XmlNamespace xmlNamespace = null;
                if (str != null) {
                    Iterator<XmlNamespace> it = NrtDocument.this.getNamespaces().iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        XmlNamespace next = it.next();
                        if (next.getPrefix() != null && next.getPrefix().equals(str)) {
                            xmlNamespace = next;
                            break;
                        }
                    }
                    if (xmlNamespace == null) {
                        Iterator it2 = NrtDocument.this.defaultNamespaces.iterator();
                        while (it2.hasNext()) {
                            XmlNamespace xmlNamespace2 = (XmlNamespace) it2.next();
                            if (xmlNamespace2.getPrefix().equals(str)) {
                                xmlNamespace = xmlNamespace2;
                                break;
                            }
                        }
                    }
                }
                // A new attribute is unescaped the same way as updated attributes that go through
                // setValue.
                attributes.add(new XmlAttribute(xmlNamespace, str2, unescapeXml(str3)));
            }
        }

        /**
         * Removes by name in every namespace, swapping in a new list.
         */
        public void removeAttributes(String str) {
            ArrayList arrayList = new ArrayList();
            for (XmlAttribute next : this.attributes) {
                if (!StringUtils.equalsNullSafe(str, next.getName())) {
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
