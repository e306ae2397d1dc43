/*
 * Immutable description of a playable stream: its data type, URL and duration.
 */
package app.connector.model;

public class StreamInfo {
    private String dataType;
    private String url;
    private double duration;

    public StreamInfo(String dataType, String url, double duration) {
        this.dataType = dataType;
        this.url = url;
        this.duration = duration;
    }

    public String getDataType() {
        return dataType;
    }

    public double getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Exact, case-sensitive match on "Rtsp".
     */
    public boolean isRtsp() {
        return "Rtsp".equals(dataType);
    }

    /**
     * A null URL also counts as empty.
     */
    public boolean isUrlEmpty() {
        return url == null ||  url.isEmpty();
    }

    @Override
    public String toString() {
        return "dataType=" + dataType + " url=" + url;
    }
}
