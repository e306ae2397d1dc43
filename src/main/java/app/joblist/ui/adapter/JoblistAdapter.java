/*
 * Backs a list view of job list items, one row each, with name, status, destination, progress and
 * a checkbox. Items come from the current snapshot and are sorted by key in place whenever a
 * snapshot is set or refresh is called. Selection is held as a set of keys rather than item
 * objects, so it outlives a snapshot swap, and getSelectedEntries resolves the keys against the
 * current items. Tapping a row's checkbox toggles its key, redraws the list and sends the sorted
 * selection to the listener.
 */
package app.joblist.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.StringUtils;
import app.joblist.model.JoblistKeySorter;
import app.joblist.JoblistSnapshot;

import com.draratro.promobile.ctbm.common.data.classes.JoblistData;
import com.draratro.promobile.ctbm.common.data.classes.JoblistDestination;
import com.draratro.promobile.ctbm.common.data.classes.JoblistStatus;
import com.draratro.promobile.ctbm.common.ui.parts.adapter.ResourceAdapter;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class JoblistAdapter extends ResourceAdapter implements View.OnClickListener {

    /**
     * Called only after a checkbox tap, never from selectAll.
     */
    public interface SelectionListener {
        void onSelectionChanged(List<JoblistSnapshot.SnapshotItem> selectedEntries);
    }

    private static final Logger log = LoggerFactory.getLogger(JoblistAdapter.class);

    /**
     * Starts as an empty snapshot so that counting, lookups and drawing work before the first
     * setJoblist.
     */
    private JoblistSnapshot session;
    private Set<String> selectedKeys; // HashSet
    private final SelectionListener listener;

    /**
     * Caches one row's views so a reused row needs no new view lookups; entry is the item most
     * recently bound to the row.
     */
    private static class ViewHolder {

        private final ImageView checkImage;
        private final View checkLayout;
        private final ProgressBar progressBar;

        private final TextView nameText;
        private final TextView destinationText;
        private final TextView statusText;
        private final View infoView;

        private JoblistSnapshot.SnapshotItem entry = null;

        ViewHolder(ImageView checkImage, View checkLayout, TextView nameText, TextView statusText, TextView destinationText,
                   ProgressBar progressBar, View infoView) {
            this.checkImage = checkImage;
            this.checkLayout = checkLayout;
            this.nameText = nameText;
            this.statusText = statusText;
            this.destinationText = destinationText;
            this.progressBar = progressBar;
            this.infoView = infoView;
        }
        public void setEntry(JoblistSnapshot.SnapshotItem entry) { this.entry = entry; }
        public View getCheckLayout() { return checkLayout; }
        public JoblistSnapshot.SnapshotItem getEntry() { return entry; }
        public TextView getDestinationText() { return destinationText; }
        public TextView getNameText() { return nameText; }
        public ProgressBar getProgressBar() { return progressBar; }
        public View getInfoView() { return infoView; }
        public TextView getStatusText() { return statusText; }
        public ImageView getCheckImage() { return checkImage; }
    }

    public JoblistAdapter(Context context, SelectionListener listener) {
        super(context);
        this.session = JoblistSnapshot.empty();
        this.selectedKeys = new HashSet<>();
        this.listener = listener;
    }

    /**
     * Sorting in place reorders the snapshot's own item list, so row positions follow key order.
     */
    private void sortEntries() {
        if (session != null) {
            JoblistKeySorter sorter = new JoblistKeySorter(session.getItems());
            sorter.sort();
        }
    }

    /**
     * Sorts before notifyDataSetChanged so the redraw uses the new order. Selected keys are kept,
     * including ones the new snapshot lacks.
     */
    public void setJoblist(JoblistSnapshot session) {
        this.session = session;
        this.sortEntries();
        this.notifyDataSetChanged();
    }

    /**
     * Result follows the current sorted row order.
     */
    public List<JoblistSnapshot.SnapshotItem> getCompletedEntries() {
        List<JoblistSnapshot.SnapshotItem> result = new ArrayList<>();
        Iterator<JoblistSnapshot.SnapshotItem> iter = session.getItems().iterator();
        while(iter.hasNext()) {
            JoblistSnapshot.SnapshotItem data = iter.next();
            if (JoblistStatus.COMPLETED.equals(data.getStatus())) {
                result.add(data);
            }
        }
    return result;
   }

    public List<JoblistSnapshot.SnapshotItem> getEntries() {
        return session.getItems();
    }

    /**
     * Keys with no item in the current snapshot are skipped but stay selected. Example: keys "b",
     * "a" and "x", where no item has key "x", give item a and then item b.
     */
    public List<JoblistSnapshot.SnapshotItem> getSelectedEntries() {
        List<JoblistSnapshot.SnapshotItem> result = new ArrayList<>();
        Iterator<String> iter = selectedKeys.iterator();
        while (iter.hasNext()) {
            JoblistSnapshot.SnapshotItem entry = session.findByKey(iter.next());
            if (entry != null) {
                result.add(entry);
            }
        }
        JoblistKeySorter sorter = new JoblistKeySorter(result);
        sorter.sort();
        return result;
    }

    /**
     * Like setJoblist without swapping the snapshot, for when the held items changed.
     */
    public void refresh() {
        this.sortEntries();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return session.getItems().size();
    }

    public Object getItem(int position) {
        return session.getItems().get(position);
    }

    /**
     * Ids are positions, so an item's id changes whenever sorting moves it.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A row view is inflated and wired only when no recycled view is offered, so the click
        // listener and holder tag are set once per row view.
        if (view == null) {

            view = this.inflate(R.layout.layout_joblist_item);

            ImageView checkImageView = (ImageView)view.findViewById(R.id.joblist_list_check);
            View checkBoxLayout = view.findViewById(R.id.joblist_layout_check);
            checkBoxLayout.setOnClickListener(this);

            TextView nameView = (TextView)view.findViewById(R.id.joblist_name);
            TextView statusView = (TextView)view.findViewById(R.id.joblist_status);
            TextView destinationView = (TextView)view.findViewById(R.id.joblist_destination);
            ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.joblist_progress);
            View infoView = view.findViewById(R.id.joblist_progress_background);

            ViewHolder holder = new ViewHolder(checkImageView, checkBoxLayout, nameView, statusView, destinationView,
                    progressBar, infoView);

            view.setTag(holder);
        }

        // Item data is read on every call, because a recycled view may have shown another item.
        JoblistSnapshot.SnapshotItem entry = session.getItems().get(position);
        String name = entry.getSourceName();

        // Entries with a positive chunk number get the chunk string appended to their name.
        if (entry.getChunkNum() > 0) {
            name += this.getContext().getString(R.string.chunk);
        }

        // Checkbox state comes from the key set, not from the view, so recycled rows don't carry
        // over another item's tick.
        boolean selected = selectedKeys.contains(entry.getKey());

        // A set destination maps to a storage label (VIDEOS, APP_STORAGE, or R.string.notext for
        // other values); with no destination the server name is used. Either way the result fills
        // the R.string.to format.
        String destname = "";
        if (entry.getDestination() != null) {
            int resid = entry.getDestination() == JoblistDestination.VIDEOS ? R.string.shared_storage :
                    entry.getDestination() == JoblistDestination.APP_STORAGE ? R.string.app_storage : R.string.notext;
            destname = this.getContext().getString(resid);
        } else {
            destname = entry.getServerName();
        }
        String destination = String.format(this.getContext().getResources().getString(R.string.to), destname);

        ViewHolder holder = (ViewHolder)view.getTag();
        // Rebinding the entry on every call keeps checkbox taps pointing at the item now shown in
        // this row.
        holder.setEntry(entry);

        TextView nameText = holder.getNameText();
        nameText.setText(name);

        String statusText = this.getStatusText(entry);
        TextView remainTimeText = holder.getStatusText();
        remainTimeText.setText(statusText);

        TextView destinationText = holder.getDestinationText();
        destinationText.setText(destination);

        int progress = this.getProgress(entry);
        ProgressBar progressBar = holder.getProgressBar();
        progressBar.setProgress(progress > 100 ? 99 : progress);

        View infoView = holder.getInfoView();

        // Background alternates with position parity.
        view.setBackgroundColor(this.getColor((position % 2) == 0 ? R.color.prounifiedui_background_list_odd
                : R.color.prounifiedui_background_list_even));

        int tcolor = 0;
        int scolor = 0;

        // FAILED entries draw all three texts in the failure colour; every other status, null
        // included, uses the standard and sub colours.
        if (!JoblistStatus.FAILED.equals(entry.getStatus())) {
            tcolor = this.getColor(R.color.prounifiedui_text_standard);
            scolor = this.getColor(R.color.prounifiedui_text_sub);
        } else {
            tcolor = this.getColor(R.color.alsace_joblist_status_failure);
            scolor = this.getColor(R.color.alsace_joblist_status_failure);
        }

        nameText.setTextColor(tcolor);
        remainTimeText.setTextColor(scolor);
        destinationText.setTextColor(scolor);
        // The info view is hidden on every bind.
        infoView.setVisibility(View.INVISIBLE);

        // Set on every bind so that onClick can reach the holder from the tapped view.
        holder.getCheckLayout().setTag(holder);
        ImageView checkImage = holder.getCheckImage();
        checkImage.setImageResource(selected ? R.drawable.alsace_checkbox_on : R.drawable.alsace_checkbox_off);

        return view;
    }

    /**
     * Only the checkbox area is handled. Any exception, such as a null listener, is caught and
     * logged at debug level, possibly after the toggle and redraw have already happened.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.joblist_layout_check) {
            try {
                ViewHolder holder = (ViewHolder)v.getTag();
                JoblistSnapshot.SnapshotItem entry = holder.getEntry();
                this.setSelected(entry, !this.isSelected(entry));
                this.notifyDataSetChanged();
                listener.onSelectionChanged(this.getSelectedEntries());
            } catch (Exception e) {
                log.debug(e.getMessage(),e);
            }
        }
    }

    private boolean isSelected(JoblistSnapshot.SnapshotItem entry) {
        return this.selectedKeys.contains(entry.getKey());
    }

    /**
     * Replaces the whole selection: keys kept from earlier snapshots are dropped, and true then
     * adds every current key. The listener is not told.
     */
    public void selectAll(boolean selected) {
        selectedKeys.clear();
        if (selected) {
            Iterator<JoblistSnapshot.SnapshotItem> iter = session.getItems().iterator();
            while (iter.hasNext()) {
                JoblistData item = iter.next();
                selectedKeys.add(item.getKey());
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * A non-empty status detail wins; otherwise each status falls back to its own string resource.
     * A null status gives an empty string. Example: COMPLETED with an empty detail shows the
     * completed string.
     */
    private String getStatusText(JoblistSnapshot.SnapshotItem entry) {
        String result = "";
        String statusText = entry.getStatusDetail();
        JoblistStatus status = entry.getStatus();
        if (status != null) {
            switch (status) {
                case WAIT:
                    if (StringUtils.isNullOrEmpty(statusText)) {
                        statusText = this.getString(R.string.waiting);
                    }
                    result = statusText;
                    break;
                case TRANSFERRING:
                    if (StringUtils.isNullOrEmpty(statusText)) {
                        statusText = this.getString(R.string.downloading);
                    }
                    result = statusText;
                    break;
                case COMPLETED:
                    if (StringUtils.isNullOrEmpty(statusText)) {
                        statusText = this.getString(R.string.completed);
                    }
                    result = statusText;
                    break;

                case ABORTED:
                    if (StringUtils.isNullOrEmpty(statusText)) {
                        statusText = this.getString(R.string.aborted);
                    }
                    result = statusText;
                    break;

                case FAILED:
                    if (StringUtils.isNullOrEmpty(statusText)) {
                        statusText = this.getString(R.string.failure);
                    }
                    result = statusText;
                    break;
            }
        }
        return result;
    }

    /**
     * COMPLETED gives 100. WAIT, ABORTED and FAILED give 0 when a destination is set. Otherwise a
     * positive transferred percent is used, falling back to 0. Example: TRANSFERRING at 0 percent
     * gives 0, whatever the snapshot revision. A null status gives 0.
     */
    private int getProgress(JoblistSnapshot.SnapshotItem entry) {
        int result = 0;
        JoblistStatus status = entry.getStatus();
        if (status != null) {
            JoblistDestination server = entry.getDestination();
            switch (status) {
                case WAIT:
                    if (server != null) {
                        result = 0;
                    } else {
                        result = entry.getTransferredPercent() > 0 ? entry.getTransferredPercent()
                                : 0;
                    }
                    break;
                case TRANSFERRING:
                    result = entry.getTransferredPercent() > 0 ? entry.getTransferredPercent()
                            : 0;
                    break;
                case COMPLETED:
                    result = 100;
                    break;
                case ABORTED:
                case FAILED:
                    if (server != null) {
                        result = 0;
                    } else {
                        result = entry.getTransferredPercent() > 0 ? entry.getTransferredPercent()
                                : 0;
                    }
                    break;
            }
        }
        return result;
    }

    /**
     * Removing first gives the same result whether or not the key was already selected: true
     * leaves it selected, false leaves it unselected.
     */
    private void setSelected(JoblistSnapshot.SnapshotItem entry, boolean s) {
        selectedKeys.remove(entry.getKey());
        if (s) {
            selectedKeys.add(entry.getKey());
        }
    }
}
