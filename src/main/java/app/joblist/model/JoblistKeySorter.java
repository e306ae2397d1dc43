/*
 * Sorts the list it was given in place by item key, using natural string order with null keys
 * placed last; sort reorders that same list, so every holder of the list sees the new order.
 */
package app.joblist.model;

import app.joblist.JoblistSnapshot;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class JoblistKeySorter implements Comparator<JoblistSnapshot.SnapshotItem>, Serializable {

    private final List<JoblistSnapshot.SnapshotItem> entries;

    public JoblistKeySorter(List<JoblistSnapshot.SnapshotItem> entries) {
        this.entries = entries;
    }
    public void sort() { Collections.sort(entries, this); }

    @Override
    public int compare(JoblistSnapshot.SnapshotItem lhs, JoblistSnapshot.SnapshotItem rhs) {
        return compareKeys(lhs.getKey(), rhs.getKey());
    }

    /* @formatter:off */
    private int compareKeys(String key1, String key2)
        {   
        // Example: keys "b", null, "a" sort to "a", "b", null; two null keys compare equal.
        return (key1 == null && key2 == null ) ? 0 : 
               (key1 == null) ? 1 : 
               (key2 == null) ? -1 : 
               key1.compareTo(key2);
        }
    /* @formatter:on */
}
