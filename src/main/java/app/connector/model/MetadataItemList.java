package app.connector.model;

import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Items are kept sorted by tag, with at most one item per tag. add caps the whole list at 128
 * items; addIfAllowed also caps non-marker items at 126.
 */
public class MetadataItemList {
    static {
        LoggerFactory.getLogger(MetadataItemList.class);
    }

    private List<MetadataItem> items;
    private boolean strictParity;

    public MetadataItemList(boolean strictParity) {
        this.strictParity = strictParity;
        items = new ArrayList<>();
    }

    private boolean removeByTag(int tag) {
        MetadataItem item = findByTag(tag);
        return item != null ? items.remove(item) : false;
    }

    /*
     * Normalize item tag to an even value unless strict parity is set.
     */
    public MetadataItem normalize(MetadataItem item) {
        // Decodes and re-encodes the value, so the 236-byte cap is applied again. An item with an
        // unknown key comes back with default fields.
        return new MetadataItem(adjustTag(item.getTag()), item.getKey(), item.decodeValue());
    }

    /*
     * Adds a new MetadataItem to the list based on its tag, replacing existing
     * items with the same tag. Returns false, if the item could not be added.
     */
    public boolean add(MetadataItem item) {
        item = normalize(item);
        // The old item is removed before the size check, so replacing an existing tag succeeds
        // even when the list holds 128 items.
        removeByTag(item.getTag());

        boolean result = false;
        if (getItems().size() < 128) {
            items.add(item);
            Collections.sort(items, new TagComparator());
            result = true;
        }
        return result;
    }

    public int adjustTag(int tag) {
        return adjustTag(tag, false);
    }

    /**
     * Without strict parity, rounding down makes tags even (5 becomes 4) and rounding up makes
     * them odd (4 becomes 5). With strict parity the tag is returned unchanged.
     */
    public int adjustTag(int tag, boolean up) {
        if (!strictParity) {
            if (up) {
                if (tag % 2 == 0) {
                    tag++;
                }
            } else {
                if (tag % 2 != 0) {
                    tag--;
                }
            }
        }
        return tag;
    }

    // Try to add a new MetadataItem.
    public boolean addIfAllowed(MetadataItem item) {
        // Markers are never added here. At 126 non-marker items, only an item that replaces an
        // existing tag is accepted.
        return (!item.isInput()
                && !item.isOutput()
                && (getNonMarkerItems().size() < 126
                    || (getNonMarkerItems().size() == 126 && findByTag(normalize(item).getTag()) != null))) ?
                add(item) : false;
    }

    // Returns the MetadataItem with the specified tag from list.
    private MetadataItem findByTag(int tag) {
        MetadataItem item = null;

        // Returns the last match. add keeps tags unique, so there is at most one.
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).getTag() == tag) {
                item = items.get(i);
            }
        }

        return item;
    }

    // Returns the current list of MetadataItems.
    public List<MetadataItem> getItems() {
        return items;
    }

    // Removes the MetadataItems at the specified indices from the list.
    public boolean[] removeIndices(int[] indices) {
        boolean[] result = new boolean[indices.length];

        // The indices point into the non-marker view, not into the full list, so markers never
        // shift them.
        List<MetadataItem> metadataPreviewItems = getNonMarkerItems();
        for (int i = 0; i < indices.length; ++i) {
            if (indices[i] < metadataPreviewItems.size()) {
                result[i] = items.remove(metadataPreviewItems.get(indices[i]));
            }
        }
        return result;
    }

    /*
     * Returns a list of all items except the input and output markers.
     */
    public List<MetadataItem> getNonMarkerItems() {
        List<MetadataItem> metadataPreviewItems = new ArrayList<>();

        for (MetadataItem m : items) {
            if (!m.isInput() && !m.isOutput()) {
                metadataPreviewItems.add(m);
            }
        }
        return metadataPreviewItems;
    }

    /*
     * This class handles sorting of the tag numbers.
     */
    public static class TagComparator implements Comparator<MetadataItem> {
        @Override
        public int compare(MetadataItem one, MetadataItem other) {
            // Never returns 0. add removes any item with the same tag first, so equal tags do not
            // meet here.
            return one.getTag() > other.getTag() ? 1 : -1;
        }
    }
}
