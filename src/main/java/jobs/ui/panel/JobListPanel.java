/*
 * Base for the upload and download job lists: it binds a JoblistAdapter to the ListView found in
 * the given root and forwards the adapter's selection changes to an ItemsListener. refreshJobs
 * gives the snapshot to the adapter first and then calls the subclass hook onJobsChanged, and
 * every getter reads entries straight from the adapter.
 */
package jobs.ui.panel;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.joblist.JoblistSnapshot;
import app.joblist.ui.adapter.JoblistAdapter;

import com.draratro.promobile.ctbm.main.R;

import java.util.List;

public abstract class JobListPanel {

    protected JoblistAdapter adapter;

    protected ItemsListener listener;

    protected ListView listView;

    protected Context context;

    /**
     * A blank, invisible view as tall as the dynamic menu; a subclass that adds it as a footer
     * gets that much empty space after the last row.
     */
    protected final View footerView;

    public JobListPanel(final View rootView, ItemsListener listener) {
        context = rootView.getContext();
        this.listener = listener;
        listView = rootView.findViewById(R.id.joblist);

        footerView = new View(context);
        footerView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.dynamic_menu_height));
        footerView.setVisibility(View.INVISIBLE);

        // adapterListener is a field initializer, which runs before this constructor body, so the
        // adapter never receives null.
        adapter = new JoblistAdapter(context, adapterListener);
        listView.setAdapter(adapter);
        // The cast needs the list's parent to be a RelativeLayout; any other layout parameters
        // throw ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        layoutParams.topMargin = 0;
        listView.setLayoutParams(layoutParams);
    }

    public interface ItemsListener {
        void onItemsChanged(List<JoblistSnapshot.SnapshotItem> items);
    }

    private JoblistAdapter.SelectionListener adapterListener = new JoblistAdapter.SelectionListener() {
        @Override
        public void onSelectionChanged(List<JoblistSnapshot.SnapshotItem> items) {
            listener.onItemsChanged(items);
        }
    };

    public List<JoblistSnapshot.SnapshotItem> getCompletedItems() {
        return adapter.getCompletedEntries();
    }

    public void refreshJobs(JoblistSnapshot snapshot) {
        adapter.setJoblist(snapshot);
        // The adapter is updated first, so the hook sees the new snapshot through the getters too.
        onJobsChanged(snapshot);
    }

    protected abstract void onJobsChanged(JoblistSnapshot snapshot);

    public List<JoblistSnapshot.SnapshotItem> getSelectedItems() {
        return adapter.getSelectedEntries();
    }

    public void refresh() {
        adapter.refresh();
    }

    public void setSelectAll(boolean isSelectAll) {
        adapter.selectAll(isSelectAll);
    }

    public List<JoblistSnapshot.SnapshotItem> getItems() {
        return adapter.getEntries();
    }
}
