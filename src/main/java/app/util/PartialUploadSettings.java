/*
 * Reads and writes four partial-upload options in PreferenceStore under Key constants and holds no
 * state of its own, so every instance sees the same values. Getters supply defaults when nothing
 * is stored: prefix off, prefix value empty, date created on, inout on.
 */
package app.util;

import c.c.b.a.c.d.PreferenceStore;

import com.draratro.promobile.ctbm.common.data.classes.Key;

public class PartialUploadSettings {

    public void setPrefixValue(String value) {
        PreferenceStore.putValue(Key.PARTIAL_UPLOAD_PREFIX_VALUE, value);
    }

    public void setInout(boolean value) {
        PreferenceStore.putBoolean(Key.PARTIAL_UPLOAD_INOUT, value);
    }

    public void setPrefix(boolean value) {
        PreferenceStore.putBoolean(Key.PARTIAL_UPLOAD_PREFIX, value);
    }

    public boolean isPrefix() {
        return PreferenceStore.getBoolean(Key.PARTIAL_UPLOAD_PREFIX, false);
    }

    public String getPrefixValue() {
        // The stored value is cast to String, so a value of another type under this key throws
        // ClassCastException.
        return (String) PreferenceStore.getValue(Key.PARTIAL_UPLOAD_PREFIX_VALUE, "");
    }

    public boolean isDateCreated() {
        return PreferenceStore.getBoolean(Key.PARTIAL_UPLOAD_DATE_CREATED, true);
    }

    public boolean isInout() {
        return PreferenceStore.getBoolean(Key.PARTIAL_UPLOAD_INOUT, true);
    }

    public void setDateCreated(boolean value) {
        PreferenceStore.putBoolean(Key.PARTIAL_UPLOAD_DATE_CREATED, value);
    }
}
