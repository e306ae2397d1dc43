/*
 * A list of FileInfoItem entries with lookups by type. findValue returns the first matching item's
 * value. getMetaPairs collects every META item as a key and value pair, in list order.
 */
package app.evtavia.fileinfo;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class FileInfoList extends ArrayList<FileInfoItem> {

    /**
     * TITLE1, TITLE2 and ASSIGN_ID ignore key and match on type alone. META needs a non-null key,
     * because it calls key.equals. OTHER, or no match, returns null.
     */
    public String findValue(InfoType t, String key) {

        String value = null;
        switch (t) {
            case TITLE1:
            case TITLE2:
            case ASSIGN_ID:
                for(FileInfoItem item : FileInfoList.this) {
                    if(t.equals(item.getType())) {
                        value = item.getValue();
                        // This break leaves only the loop, so the first item of that type wins
                        // over any later ones.
                        break;
                    }
                }
                break;
            case META:
                for(FileInfoItem item : FileInfoList.this) {
                    if(t.equals(item.getType()) && key.equals(item.getKey())) {
                        value = item.getValue();
                        break;
                    }
                }
                break;
        }
        return value;
    }

    public Pair<String, String>[] getMetaPairs() {

        List<Pair<String, String>> pairs = new ArrayList<>();

        for (FileInfoItem item : FileInfoList.this) {
            if (InfoType.META.equals(item.getType())) {
                pairs.add(new Pair<>(item.getKey(), item.getValue()));
            }
        }

        // Builds a raw Pair array and returns it as the generic type, so an empty list yields a
        // zero-length array.
        return pairs.toArray(new Pair[pairs.size()]);
    }
}
