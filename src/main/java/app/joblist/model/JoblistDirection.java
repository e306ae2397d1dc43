/*
 * Selects whether the job list works on uploads or downloads.
 */
package app.joblist.model;

public enum JoblistDirection {
    UPLOAD, DOWNLOAD;
}
