/*
 * Chooses whether the job list is drawn natively or in a web view.
 */
package app.joblist.model;

public enum RenderMode {

    WebView,
    Native;
}
