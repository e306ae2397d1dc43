/*
 * Holds one editable field of file information: its type, label, key, input filters, editable flag
 * and a current value. Only the value can change after construction, through setValue. The class
 * does not implement the dialog text callback it declares, so each concrete subclass supplies that
 * method.
 */
package app.evtavia.fileinfo;

import android.text.InputFilter;

import com.draratro.promobile.ctbm.common.ui.parts.dialog.InputTextDialog;

public abstract class FileInfoItem implements InputTextDialog.TextCallback {

    private final InfoType itemType;

    private final String name;

    private final InputFilter[] filters;

    private final String key;

    private final boolean editable;

    /**
     * The only mutable state, starting as the constructor's initValue; getValue and FileInfoList
     * lookups read whatever setValue stored last.
     */
    private String value;


    public FileInfoItem(InfoType type, String name, String key, String initValue, boolean enabled, InputFilter[] filters) {
        this.itemType = type;
        this.name = name;
        this.key = key;
        this.value = initValue;
        // The enabled argument is kept as the editable flag that isEditable reports.
        this.editable = enabled;
        this.filters = filters;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public InputFilter[] getFilters() {
        return filters;
    }

    public String getKey() {
        return key;
    }

    public InfoType getType() {
        return itemType;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
