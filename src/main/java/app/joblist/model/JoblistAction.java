/*
 * Actions offered for selected job list entries; toString returns each action's fixed label
 * string.
 */
package app.joblist.model;

public enum JoblistAction {
    DownloadStart("DownloadJobListStart"),
    DownloadDelete("DownloadJobListDelete"),

    UploadStart("UploadJobListStart"),
    UploadDelete("UploadJobListDelete");

    private final String label;
    JoblistAction(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
