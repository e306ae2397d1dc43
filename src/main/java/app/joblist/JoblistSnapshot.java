/*
 * Holds copies of job records, as JoblistStore.snapshot builds them, together with the worker
 * revision, so listeners get a separate view of the list; hasActiveItems and findByKey scan the
 * items in store order.
 */
package app.joblist;

import com.draratro.promobile.ctbm.common.data.classes.JoblistData;
import com.draratro.promobile.ctbm.common.data.classes.JoblistStatus;

import java.util.ArrayList;
import java.util.List;

public class JoblistSnapshot {
    private final List<SnapshotItem> items = new ArrayList();
    private final int revision;

    public JoblistSnapshot(List<JoblistData> data, int rev) {
        for (JoblistData d : data) {
            items.add(new SnapshotItem(d, items.size()));
        }
        this.revision = rev;
    }

    /**
     * Revision 0 matches what the store reports when no worker exists.
     */
    public static JoblistSnapshot empty() {
        return new JoblistSnapshot(new ArrayList<JoblistData>(), 0);
    }

    public List<SnapshotItem> getItems() {
        return items;
    }

    public int getRevision() {
        return revision;
    }

    /**
     * True as soon as one item is waiting or transferring; an empty snapshot gives false.
     */
    public boolean hasActiveItems() {
        for (JoblistData info : items) {
            if (JoblistStatus.TRANSFERRING.equals(info.getStatus())
                    || JoblistStatus.WAIT.equals(info.getStatus())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A linear scan that returns the first item with an equal key, or null; key must not be null.
     */
    public SnapshotItem findByKey(String key) {
        for (SnapshotItem item : items) {
            if (key.equals(item.getKey())) {
                return item;
            }
        }
        return null;
    }


    public static class SnapshotItem extends JoblistData {

        public SnapshotItem(JoblistData info, int i) {
            super(info);
        }

        public void setSlot(int s) {
            //NOP
        }
    }

}
