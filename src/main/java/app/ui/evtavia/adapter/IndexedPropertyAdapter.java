/*
 * Shows shot-mark values as editable rows and strips leading underscores from any value entered
 * through the base class's editor.
 */
package app.ui.evtavia.adapter;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.connector.model.PlanningMetadata;
import app.evtavia.fileinfo.FileInfoItem;
import app.evtavia.fileinfo.InfoType;
import app.util.InputFilters;

import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class IndexedPropertyAdapter extends PropertyListAdapter {

    @SuppressWarnings("unused")
    private static final Logger LOGGER = LoggerFactory.getLogger(IndexedPropertyAdapter.class);

    public IndexedPropertyAdapter(final Context context) {
        super(context);
    }

    /**
     * Removes every leading underscore one character at a time and keeps the rest, so "__take_1"
     * becomes "take_1" and "___" becomes empty.
     */
    @Override
    protected String formatValue(final FileInfoItem item, final String value){

        StringBuilder sb = new StringBuilder(value);
        while(sb.length() > 0 && sb.charAt(0) == '_'){
            sb.delete(0, 1);
        }

        return sb.toString();
    }


    /**
     * Builds a transparent spacer whose minimum height equals the dynamic menu height.
     */
    public View createSeparatorView() {
        View view = new View(getContext());

        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.prounifiedui_transparency));
        view.setMinimumHeight(getContext().getResources().getDimensionPixelSize(R.dimen.dynamic_menu_height));

        return view;
    }

    @Override
    protected void populate(final PlanningMetadata meta) {
        // A null metadata object is replaced by an empty list instead of returning early.
        PlanningMetadata.MetaList metaItems = (meta != null) ? meta.getMergedMetaItems() : new PlanningMetadata.MetaList();
        String[] markValues = metaItems.getShotMarkValues();
        for (int index = 1; index <= markValues.length; index++) {

            // With ten mark values, indexes 1 to 9 give rows labelled mark 1 to 9 that read slots
            // 1 to 9, and index 10 gives mark 0 reading slot 0, so the zero slot is listed last.
            int mark = index % 10; // Replace 10 with 0.

            this.addProperty(InfoType.META,
                             getContext().getString(R.string.mark_x, mark),
                             PlanningMetadata.MetaItem.shotMarkName(mark),
                             markValues[mark],
                             true,
                             new InputFilter[] { InputFilters.forName("None"), InputFilters.getMaxBytes32Filter() });
        }
    }
}
