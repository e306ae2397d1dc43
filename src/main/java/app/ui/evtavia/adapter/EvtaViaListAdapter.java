/*
 * Fills a property list with a clip's planning metadata. It adds two editable titles, each merged
 * metadata item other than shot marks, a read-only assign ID, and read-only rows for creation
 * date, update date and author/modifier. Rows are added through the base class's addProperty, so
 * their order in the list follows the order of the calls in populate. The getters read values back
 * from that same list by InfoType. The description view is built on its own and is not one of the
 * rows.
 */
package app.ui.evtavia.adapter;

import android.content.Context;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.connector.model.PlanningMetadata;
import app.evtavia.fileinfo.InfoType;
import app.util.InputFilters;
import app.util.StringUtils;

import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.nio.charset.StandardCharsets;

public abstract class EvtaViaListAdapter extends PropertyListAdapter{

    @SuppressWarnings("unused")
    private static final Logger LOGGER = LoggerFactory.getLogger(EvtaViaListAdapter.class);

    public EvtaViaListAdapter(final Context context) {
        super(context);
    }

    @Override
    protected void populate(final PlanningMetadata meta) {
        // A null metadata object leaves the list empty, because reload has already cleared it
        // before calling populate.
        if (meta == null)
            return;

        String nodata = getContext().getString(R.string.nodata);
        // Each title input runs a named character filter and then a UTF-8 byte limit, so a
        // multibyte character counts for more than one toward the 44-byte cap.
        this.addProperty(InfoType.TITLE1,
                         getContext().getString(R.string.title_1),
                         "",
                         meta.getTitle(),
                         true,
                         new InputFilter[] { InputFilters.forName("PmTitle1"),
                                             InputFilters.byteLimitFilter(StandardCharsets.UTF_8, 44) });

        this.addProperty(InfoType.TITLE2,
                         getContext().getString(R.string.title_2),
                         "",
                         meta.getSecondaryTitle(),
                         true,
                         new InputFilter[] { InputFilters.forName("ClipName"),
                                             InputFilters.byteLimitFilter(StandardCharsets.UTF_8, 44)

        });

        // Metadata rows use the item name as both label and key, and each row takes its own byte
        // limit from getMaxLength.
        PlanningMetadata.MetaList metaItems = meta.getMergedMetaItems();
        for (PlanningMetadata.MetaItem metaItem : metaItems) {

            // shot marks are not listed here
            if (!metaItem.isShotMark()) {
                this.addProperty(InfoType.META,
                                 metaItem.getName(),
                                 metaItem.getName(),
                                 metaItem.getValue(),
                                 true,
                                 new InputFilter[] { InputFilters.forName("None"),
                                                     InputFilters.byteLimitFilter(StandardCharsets.UTF_8, metaItem.getMaxLength()) });
            }
        }

        // The assign ID is passed as not writable, so tapping its value opens no editor.
        this.addProperty(InfoType.ASSIGN_ID,
                         getContext().getString(R.string.assign_id),
                         "",
                         meta.getAssignId(),
                         false,
                         new InputFilter[] { InputFilters.forName("Ascii"),
                                             InputFilters.byteLimitFilter(StandardCharsets.UTF_8, 128)});

        String createDate = StringUtils.normalizeDateString(meta.getCreationDate());

        String modifyDate = StringUtils.normalizeDateString(meta.getLastUpdate());
        String createdBy= meta.getOriginalModifiedBy();
        // Empty names and dates fall back to the localized no-data text, so a blank creator and
        // modifier show that text on both sides of the slash.
        createdBy = (createdBy.length() > 0) ? createdBy : nodata;

        String modifiedBy= meta.getModifiedBy();
        modifiedBy =  (modifiedBy.length() > 0) ? modifiedBy : nodata;

        this.addProperty(InfoType.OTHER,
                getContext().getString(R.string.date_created),
                "",
                (createDate.length() > 0) ? createDate : nodata,
                false,
                null);
        this.addProperty(InfoType.OTHER,
                getContext().getString(R.string.date_modified),
                "",
                (modifyDate.length() > 0) ? modifyDate : nodata,
                false,
                null);
        this.addProperty(
                InfoType.OTHER,
                getContext().getString(R.string.author_modifier),
                "",
                (createdBy + " / " + modifiedBy),
                false,
                null);
    }

    /**
     * Passes null as the fallback to findValue, for when no assign ID row is present.
     */
    public String getAssignId() {
        return getProperties().findValue(InfoType.ASSIGN_ID, null);
    }

    public View createDescriptionView() {
        Context c = getContext();

        TextView messageView = new TextView(c);
        messageView.setText(c.getString(R.string.evtavia_description));

        int padding = c.getResources().getDimensionPixelSize(R.dimen.cbm_standard_view_padding);
        // Bottom padding is the standard padding plus the dynamic menu height, which leaves that
        // much extra space below the text.
        messageView.setPadding(padding, padding, padding,
                c.getResources().getDimensionPixelSize(R.dimen.dynamic_menu_height) + padding);
        messageView.setTextColor(ContextCompat.getColor(c, R.color.prounifiedui_text_standard));
        // The size is in points rather than scaled pixels, so it does not follow the user's
        // font-size setting.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PT, 8);
        return messageView;
    }

    public String getTitle1() {
        return getProperties().findValue(InfoType.TITLE1, null);
    }

    public String getTitle2() {
        return getProperties().findValue(InfoType.TITLE2, null);
    }

}
