/*
 * Base adapter that shows a FileInfoList as title/value rows and lets the user edit writable ones
 * in a text dialog. Subclasses fill the list in populate using addProperty, and reload is the
 * public entry point: it clears the list, calls populate and redraws. When the user confirms
 * input, the item validates it, passes it through the overridable formatValue hook, stores it and
 * redraws the list. The editor field allows at most one edit dialog to be open at a time.
 */
package app.ui.evtavia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.connector.model.PlanningMetadata;
import app.evtavia.fileinfo.FileInfoItem;
import app.evtavia.fileinfo.FileInfoList;
import app.evtavia.fileinfo.InfoType;
import app.ui.menu.PartsHolder;

import com.draratro.promobile.ctbm.common.ui.parts.AlsaceTitleValueView;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.BaseDialog;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.DialogBuilder;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.InputTextDialog;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.NotifyDialog;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PropertyListAdapter extends BaseAdapter implements PartsHolder {

    private static final Logger LOGGER = LoggerFactory.getLogger(PropertyListAdapter.class);

    private static class PropertyViewHolder {
        private AlsaceTitleValueView titleValueView;
    }

    private final Context context;
    private final LayoutInflater inflater;
    private final FileInfoList properties;

    protected abstract void populate(PlanningMetadata meta);

    public PropertyListAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.properties = new FileInfoList();
    }

    /**
     * Clearing first means each reload rebuilds the rows from scratch rather than appending to the
     * previous ones.
     */
    public final void reload(PlanningMetadata meta) {
        this.properties.clear();
        populate(meta);
        this.notifyDataSetChanged();
    }

    public final Pair<String, String>[] getPairs() {

        return this.properties.getMetaPairs();
    }

    public FileInfoList getProperties() {
        return this.properties;
    }

    /**
     * The open edit dialog, or null; while it is set, taps on other values open nothing.
     */
    private BaseDialog editor = null;
    public void dismissEditor() {
        if (this.editor != null) {
            this.editor.dismiss();
            // Clearing the field lets the next tap open a new editor.
            this.editor = null;
        }
    }

    @Override
    public int getCount() {
        return this.properties.size();
    }

    @Override
    public Object getItem(int position) {
        return this.properties.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        PropertyViewHolder holder;
        if (convertView == null) {
            itemView = inflater.inflate(R.layout.layout_evtavia_property_item, null, false);
            holder = new PropertyViewHolder();

            holder.titleValueView = (AlsaceTitleValueView)itemView.findViewById(R.id.evtavia_property_item);
            itemView.setTag(holder);
        } else {
            holder = (PropertyViewHolder)convertView.getTag();
        }

        final FileInfoItem item = (FileInfoItem)this.getItem(position);
        holder.titleValueView.setTitle(item.getName());
        holder.titleValueView.setValue(item.getValue());

        if (item.isEditable()) {
            // Rows are recycled, so each bind replaces the tap handler to act on this position's
            // item, and read-only rows have it cleared.
            holder.titleValueView.setValueAction(v -> {
                DialogBuilder dialogBuilder = PropertyListAdapter.this.getPartsView();
                // Nothing opens when no parts view is available to build dialogs, or when another
                // editor is already showing.
                if (dialogBuilder == null || this.editor != null) {
                    return;
                }

                InputTextDialog dialog = dialogBuilder.buildInputText();
                dialog.setTitle(item.getName());
                dialog.setInputText(item.getValue());
                dialog.setInputFilters(item.getFilters());
                // The item itself handles OK, so the entered text goes to the onTextEntered
                // override created in addProperty.
                dialog.setOnOkListener(item);
                // The dismiss callback clears the editor slot so that later taps can open a dialog
                // again.
                dialog.setDismissListener(() -> this.editor = null);
                editor = dialog;
                editor.show();
            });
        } else  {
            holder.titleValueView.clearValueClickListener();
        }

        return itemView;
    }

    protected final Context getContext() {
        return this.context;
    }

    protected final void addProperty(
            final InfoType type,
            final String name,
            final String key,
            final String value,
            final boolean isWritable,
            final InputFilter[] filters) {

        // Each item is an anonymous FileInfoItem that captures type, so the title check below
        // applies only to TITLE1 and TITLE2 rows.
        this.properties.add(new FileInfoItem(type, name, key, value, isWritable, filters) {

            @Override
            public void onTextEntered(String value) {
                // Do not allow a title to start with a space or a period.
                boolean isError = false;
                // The pattern rejects a first character of space or period: " abc" and ".abc"
                // fail, while "a.b" and "a " pass, and an empty string does not match so it is
                // accepted.
                if ((type.equals(InfoType.TITLE1) || type.equals(InfoType.TITLE2)) && value.matches("^[ \\.].*$")) {
                    isError = true;
                }
                // On rejection, the stored value stays unchanged and only a notify dialog is
                // shown.
                if (isError) {
                    NotifyDialog dialog = PropertyListAdapter.this.getPartsView().buildNotify();
                    dialog.setErrorIcon();
                    dialog.setMessageResource(R.string.error_invalid_characters);
                    dialog.addPositiveCloseButton();
                    dialog.show();
                } else {
                    // setValue here is the item's own method and stores the formatted text; for
                    // example, IndexedPropertyAdapter turns "_x" into "x".
                    setValue(PropertyListAdapter.this.formatValue(this, value));
                    PropertyListAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Returns the value unchanged by default; subclasses override it to normalise text after
     * validation and before it is stored.
     */
    protected String formatValue(final FileInfoItem item, final String value){
        return value;
    }
}
