/*
 * Parses an XML string into Material entries, one for each Material element under the root's
 * Contents child, and exposes their uri attributes through getUris. Parsing and loading both run
 * once, inside the constructor. A string that yields no document, or a document without Contents,
 * leaves the list empty rather than throwing.
 */
package app.connector.model;

import app.util.XmlDocumentParser;
import java.util.ArrayList;
import java.util.List;

public class PlanningMetadataList {
    /**
     * Owned by this object and never handed out; getUris returns a separate list built from it.
     */
    private List<Material> materials = new ArrayList<>();

    /**
     * Runs the parse and the load in order; the parsed document is not kept after loading.
     */
    public PlanningMetadataList(String data) {
        NrtDocument xd = parseXml(data);
        loadMaterials(xd);
    }

    /**
     * Builds a new list each call, in document order, so changing the returned list leaves
     * materials untouched.
     */
    public List<String> getUris() {
        List<String> uris = new ArrayList<>();
        for (Material m : materials) {
            uris.add(m.getUri());
        }
        return uris;
    }

    private void loadMaterials(final NrtDocument xd) {
        // Clearing first means the list holds only this document's entries if loading ever runs
        // again.
        materials.clear();

        // A null document from the parser leaves the list empty.
        if (xd == null) return;

        // The root element is used without a null check, so a parsed document must have a root.
        NrtDocument.XmlElement elm = xd.getRootElement();
        List<NrtDocument.XmlElement> lst;

        // Only a direct child named Contents is searched; a missing one leaves the list empty.
        elm = elm.getChild("Contents");
        if (elm == null) return;

        // Each Material child becomes one entry. Its attributes are kept as raw strings: date and
        // filesize are not parsed.
        lst = elm.getChildrenByName("Material");
        for (NrtDocument.XmlElement e : lst) {
            materials.add(new Material(
                    e.getAttributeValue("type"),
                    e.getAttributeValue("uri"),
                    e.getAttributeValue("date"),
                    e.getAttributeValue("filesize")));
        }
    }

    private static NrtDocument parseXml(final String data) {
        return XmlDocumentParser.parseString(data);
    }

    /**
     * Four attribute strings kept exactly as read; equals and hashCode cover all four,
     * null-safely.
     */
    public final static class Material {
        private final String type;
        private final String uri;
        private final String date;
        private final String fileSize;

        /**
         * The uriType parameter is stored in the type field, which getType returns.
         */
        public Material(String uriType, String uri, String date, String fileSize) {
            this.type = uriType;
            this.uri = uri;
            this.date = date;
            this.fileSize = fileSize;
        }

        public String getDate() {
            return this.date;
        }

        public String getFileSize() {
            return this.fileSize;
        }

        public String getType() {
            return this.type;
        }

        public String getUri() {
            return this.uri;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof Material)) return false;
            final Material other = (Material) o;
            final Object this$mType = this.getType();
            final Object other$mType = other.getType();
            if (this$mType == null ? other$mType != null : !this$mType.equals(other$mType)) return false;
            final Object this$mUri = this.getUri();
            final Object other$mUri = other.getUri();
            if (this$mUri == null ? other$mUri != null : !this$mUri.equals(other$mUri)) return false;
            final Object this$mDate = this.getDate();
            final Object other$mDate = other.getDate();
            if (this$mDate == null ? other$mDate != null : !this$mDate.equals(other$mDate)) return false;
            final Object this$mFileSize = this.getFileSize();
            final Object other$mFileSize = other.getFileSize();
            if (this$mFileSize == null ? other$mFileSize != null : !this$mFileSize.equals(other$mFileSize))
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Same fold as the other value classes: result*59+fieldHash, with 43 for a null field.
            final int PRIME = 59;
            int result = 1;
            final Object $mType = this.getType();
            result = result * PRIME + ($mType == null ? 43 : $mType.hashCode());
            final Object $mUri = this.getUri();
            result = result * PRIME + ($mUri == null ? 43 : $mUri.hashCode());
            final Object $mDate = this.getDate();
            result = result * PRIME + ($mDate == null ? 43 : $mDate.hashCode());
            final Object $mFileSize = this.getFileSize();
            result = result * PRIME + ($mFileSize == null ? 43 : $mFileSize.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "PlanningMetadataList.Material(" +
                    "mType=" + this.getType() +
                    ", mUri=" + this.getUri() +
                    ", mDate=" + this.getDate() +
                    ", mFileSize=" + this.getFileSize() +
                    ")";
        }
    }
}
