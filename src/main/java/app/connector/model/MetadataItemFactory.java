/*
 * Builds a MetadataItem from a text value and a Timecode source. Both the item's tag and getTag
 * use the source's aligned frame count.
 */
package app.connector.model;

public class MetadataItemFactory {
    private final String value;
    private final Timecode source;

    public MetadataItemFactory(Timecode source, String value) {
        this.source = source;
        this.value = value;
    }

    public MetadataItem toItem() {
        // The ASCII key is chosen only when every character is printable ASCII, 0x20 through 0x7E.
        // An empty string does not match the one-or-more pattern, so it takes the UTF-16 key, and
        // a null value throws.
        String key = isAscii(getValue()) ? "060E2B34010101050301020A02000000" : "060E2B34010101050301020A02010000";
        return new MetadataItem(getSource().getAlignedFrames(), key, getValue());
    }

    public Timecode getSource() {
        return this.source;
    }

    public int getTag() {
        return this.source.getAlignedFrames();
    }

    public String getValue() {
        return this.value;
    }

    private boolean isAscii(String val) {
        return val.matches("^[\\x20-\\x7E]+$");
    }
}
