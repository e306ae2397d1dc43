/*
 * Download job list panel: it adds the base class's invisible footer to its list and does nothing
 * extra on a new snapshot.
 */
package jobs.ui.panel;

import android.view.View;

import app.joblist.JoblistSnapshot;

public class DownloadJobPanel extends JobListPanel {

    public DownloadJobPanel(View rootView, ItemsListener listener) {
        super(rootView, listener);
        listView.addFooterView(footerView);
    }

    @Override
    protected void onJobsChanged(JoblistSnapshot snapshot) {
    }
}
