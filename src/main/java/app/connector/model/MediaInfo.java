/*
 * Mutable holder for the attributes of one media item: six strings and an int index, each read and
 * written through its own getter and setter without validation. A new instance starts with every
 * string null and the index at -1.
 */
package app.connector.model;

public final class MediaInfo {
    private String category;
    private String label;
    private String source;
    private String destination;
    private String value;
    private String alias;
    /**
     * Holds -1 after construction until setIndex is called, so -1 can mark an index that was never
     * assigned; nothing here checks the range.
     */
    private int index;

    /**
     * 初期化。カテゴリ、ラベル、ソースパス、処理パス、メディアデータ、場所名、インデックスデータ。
     */
    public MediaInfo() {
        super();
        this.category = null;
        this.label = null;
        this.source = null;
        this.destination = null;
        this.value = null;
        this.alias = null;
        // The null assignments repeat Java's field defaults; -1 for the index is the only value
        // that differs from the default of 0.
        this.index = -1;
    }

    public void setValue(final String val) {
        this.value = val;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(final String alias) {
        this.alias = alias;
    }

    public void setPriority(final int priority) {
    }

    public void setComment(final String comment) {
    }

    public void setDuration(final int dur) {
    }

    public void setWidth(final int wid) {
    }

    public void setCodec(final String codec) {
    }

    public void setHeight(final int hight) {
    }

    public String getSource() {
        return this.source;
    }

    public String getLabel() {
        return this.label;
    }

    public void setNote(final String note) {
    }

    public void setFormat(final String format) {
    }

    public void setSource(final String source) {
        this.source = source;
    }

    public String getCategory() {
        return this.category;
    }

    public void setDestination(final String destination) {
        this.destination = destination;
    }

    public void setCategory(final String category) {
        this.category = category;
    }

    public String getValue() {
        return this.value;
    }

    public int getIndex() {
        return this.index;
    }

    public String getDestination() {
        return this.destination;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public void setIndex(final int index) {
        this.index = index;
    }
}
