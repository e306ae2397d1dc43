/*
 * Lists ModuleHolder entries as rows with a thumbnail, a name, presence icons and a checkbox,
 * where each entry pairs an optional primary clip with an optional secondary clip. The proxyMode
 * flag decides which clip names the row and counts for checking: the secondary clip in proxy mode,
 * the primary clip otherwise. The checked state lives in each holder's enabled flag.
 * checkAllSelectable, clearChecks and checkbox taps change that flag, and each one follows with
 * onItemsChanged on the listener and a redraw. Tapping a row tries to select its secondary clip,
 * and the listener reports the current selection back for highlighting.
 */
package app.ui.evtavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.clip.Clip;
import app.connector.model.ModuleHolder;
import app.evtavia.model.PlanningMetadataManager;
import app.task3.TaskFactory;

import com.draratro.promobile.ctbm.common.ui.parts.ClipView;
import com.draratro.promobile.ctbm.common.ui.parts.cliplist.ClipDisplayNames;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class MaterialListAdapter extends BaseAdapter {

    private static final Logger LOGGER = LoggerFactory.getLogger(MaterialListAdapter.class);

    public interface MaterialListListener {
        void onClipSelected(Clip clip);
        Clip getSelectedClip();
        void showError(int resId);
        void onItemsChanged(List<ModuleHolder> items);
    }

    /**
     * Default listener that ignores every call and reports no selection. The constructor replaces
     * it only when given a non-null one, so the adapter can call it without null checks.
     */
    private MaterialListListener listener = new MaterialListListener() {
        @Override public void onClipSelected(Clip clip) {}
        @Override public Clip getSelectedClip() { return null; }
        @Override public void showError(int resId) {}
        @Override public void onItemsChanged(List<ModuleHolder> items) { }
    };

    /**
     * Caches one row's child views and the item currently bound to it, so click handlers can find
     * the row's item through the view tag.
     */
    private static class MaterialViewHolder {
        private final ClipView thumbnail;
        private final TextView nameView;
        private final ImageView highResIcon;
        private final ImageView proxyIcon;
        private final View checkLayout;
        private final ImageView checkIcon;

        private ModuleHolder item;

        MaterialViewHolder(View rootView, ClipView thumbnail,
                           TextView nameView, ImageView highResIcon, ImageView proxyIcon,
                           View checkLayout, ImageView checkIcon) {
            this.thumbnail = thumbnail;
            this.nameView = nameView;
            this.highResIcon = highResIcon;
            this.proxyIcon = proxyIcon;
            this.checkLayout = checkLayout;
            this.checkIcon = checkIcon;
        }

        public void setItem(ModuleHolder item) {
            this.item = item;
        }
        public ImageView getCheckIcon() {
            return checkIcon;
        }
        public ImageView getHighResIcon() {
            return highResIcon;
        }
        public ModuleHolder getItem() {
            return item;
        }
        public TextView getNameView() {
            return nameView;
        }
        public ImageView getProxyIcon() {
            return proxyIcon;
        }
        public ClipView getThumbnail() {
            return thumbnail;
        }
        public View getCheckLayout() {
            return checkLayout;
        }
    }

    private final Context context;
    private LayoutInflater inflater;
    private List<ModuleHolder> items;
    /**
     * Each thumbnail receives this builder only when its row view is first inflated.
     * setTaskBuilder must therefore run before the list first draws, and recycled rows keep the
     * builder they were created with.
     */
    private TaskFactory taskBuilder;
    /**
     * true means rows are judged by their secondary clip; false means they are judged by their
     * primary clip.
     */
    private boolean proxyMode;

    public MaterialListAdapter(Context context, MaterialListListener l) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList<>();
        if (l != null) {
            listener = l;
        }
    }

    public void refresh() {
        this.notifyDataSetChanged();
    }

    // sync selection state
    public void checkAllSelectable() {
        // Checks each row whose clip for the current mode exists, except that in proxy mode a
        // chunk secondary stays unchecked; every other row is unchecked.
        for (ModuleHolder item : items) {
            boolean selectable;
            if (proxyMode) {
                Clip secondary = item.getSecondary();
                selectable = (secondary != null) ? !secondary.isChunk() : false;
            } else {
                selectable = (item.getPrimary() != null);
            }
            item.setEnabled(selectable);
        }
        listener.onItemsChanged(items);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ModuleHolder item = (ModuleHolder) getItem(position);
        View v = convertView;
        MaterialViewHolder holder;
        // A new row view gets its click handlers and holder here; a recycled one keeps both and
        // only has its item rebound below.
        if (v == null) {
            v = inflater.inflate(R.layout.layout_evtavia_material_list_item, null);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getView rebinds the holder to the row's current item, so the tap acts on
                    // whatever item the recycled view shows now.
                    MaterialViewHolder holder = (MaterialViewHolder) v.getTag();
                    ModuleHolder item = holder.getItem();
                    Clip selectedClip = item.getSecondary();
                    // -1 means no error, so in proxy mode a row without a secondary clip is
                    // ignored silently.
                    int errorMessage = -1;
                    // For a secondary clip that is not ready, the error is chosen in order: an
                    // invalid extension gives the invalid-characters message, then a chunk gives
                    // the chunk message, and anything else gives the generic invalid-clip message.
                    if (selectedClip != null) {
                        if (selectedClip.isReady()) {
                            listener.onClipSelected(selectedClip);
                            // Redraws so the newly selected clip takes the emphasis colours.
                            refresh();
                        }  else {
                            if (selectedClip.hasValidExtension()) {
                                if (selectedClip.isChunk()) {
                                    errorMessage = R.string.error_unable_to_play_chunk;
                                } else {
                                    errorMessage = R.string.error_unable_to_play_invalid_clip;
                                }
                            } else {
                                errorMessage = R.string.error_invalid_characters;
                            }
                        }
                    }  else {
                        if (!proxyMode) {
                            errorMessage = R.string.error_unable_to_play_no_proxy;
                        }
                    }

                    if (errorMessage != -1) {
                        listener.showError(errorMessage);
                    }
                }
            });

            View rootView = v.findViewById(R.id.evtavia_material_list_root_view);
            ClipView thumbnail = (ClipView) v.findViewById(R.id.evtavia_material_list_thumbnail);
            thumbnail.setTaskBuilder(taskBuilder);
            TextView nameView = (TextView) v.findViewById(R.id.evtavia_material_list_name);
            ImageView highResIcon = (ImageView) v.findViewById(R.id.evtavia_material_list_high_resolution);
            ImageView proxyIcon = (ImageView) v.findViewById(R.id.evtavia_material_list_proxy);
            View checkLayout = v.findViewById(R.id.evtavia_material_list_check_layout);
            ImageView checkIcon = (ImageView) v.findViewById(R.id.evtavia_material_list_check);
            // Toggles the row's checked flag, redraws and reports the changed list. checkLayout is
            // made invisible on rows that cannot be checked, and invisible views receive no taps,
            // so only rows that show it can be toggled.
            checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MaterialViewHolder viewHolder = (MaterialViewHolder) v.getTag();
                    viewHolder.getItem().setEnabled(!viewHolder.getItem().isEnabled());
                    notifyDataSetChanged();
                    listener.onItemsChanged(items);
                }
            });

            holder = new MaterialViewHolder(rootView, thumbnail, nameView, highResIcon, proxyIcon,
                            checkLayout, checkIcon);

            // Both tags hold the same holder, which the two click handlers and later recycling
            // read back.
            rootView.setTag(holder);
            checkLayout.setTag(holder);
        } else {
            holder = (MaterialViewHolder) v.getTag();
        }

        // Rebinding on every call keeps the holder, and so both click handlers, pointing at this
        // position's item.
        holder.setItem(item);
        ClipView thumbnail = holder.getThumbnail();
        TextView nameView = holder.getNameView();
        ImageView highResIcon = holder.getHighResIcon();
        ImageView proxyIcon = holder.getProxyIcon();
        ImageView checkIcon = holder.getCheckIcon();
        View checkLayout = holder.getCheckLayout();

        // Starts as the no-data text and is replaced only by the clip that matches the current
        // mode, so a proxy-mode row without a secondary clip shows no-data even when a primary
        // exists.
        String name = context.getString(R.string.nodata);

        Clip primary = item.getPrimary();
        Clip secondary = item.getSecondary();

        boolean hasSecondary = false;
        boolean hasPrimary = false;

        if (secondary != null) {
            if (proxyMode) {
                name = ClipDisplayNames.displayName(context, secondary);
            }
            hasSecondary = true;
        }

        if (primary != null) {
            if (!proxyMode) {
                name = ClipDisplayNames.displayName(context, primary);
            }
            hasPrimary = true;
        }

        nameView.setText(name);
        // With both clips, the high-res icon and px icon both show. With only a secondary, only px
        // shows. With only a primary, the hr image shows in the proxy icon's slot. With neither,
        // both are hidden, and INVISIBLE keeps their space.
        if (hasPrimary && hasSecondary) {
            highResIcon.setVisibility(View.VISIBLE);
            proxyIcon.setImageResource(R.drawable.ic_icon_px);
            proxyIcon.setVisibility(View.VISIBLE);
        } else if (!hasPrimary && hasSecondary){
            highResIcon.setVisibility(View.INVISIBLE);
            proxyIcon.setImageResource(R.drawable.ic_icon_px);
            proxyIcon.setVisibility(View.VISIBLE);
        } else if (hasPrimary && !hasSecondary) {
            highResIcon.setVisibility(View.INVISIBLE);
            proxyIcon.setImageResource(R.drawable.ic_icon_hr);
            proxyIcon.setVisibility(View.VISIBLE);
        } else {
            highResIcon.setVisibility(View.INVISIBLE);
            proxyIcon.setImageResource(R.drawable.ic_icon_px);
            proxyIcon.setVisibility(View.INVISIBLE);
        }
        // set clip for thumbnail
        thumbnail.setClips(secondary, primary);

        // select color
        if (secondary != null && listener.getSelectedClip() != null &&
                secondary.getUmid().equals(listener.getSelectedClip().getUmid())) {
            // Highlighting matches by UMID, so a row whose secondary clip has the same UMID as the
            // selected clip is emphasized even when it is a different object.
            nameView.setTextColor(ContextCompat.getColor(context, R.color.prounifiedui_text_emphasis_reverse));
            v.setBackgroundColor(ContextCompat.getColor(context, R.color.prounifiedui_emphasis));
        } else {
            nameView.setTextColor(ContextCompat.getColor(context, R.color.prounifiedui_text_standard));
            // Positions count from 0, so even positions (the 1st, 3rd, ... rows) get the odd-row
            // colour.
            if (position % 2 == 0) {
                v.setBackgroundColor(ContextCompat.getColor(context, R.color.prounifiedui_background_list_odd));
            } else {
                v.setBackgroundColor(ContextCompat.getColor(context, R.color.prounifiedui_background_list_even));
            }
        }

        // Without planning-metadata support from the connector, the checkbox is hidden on every
        // row, though the enabled flags are still kept.
        if (PlanningMetadataManager.getInstance().getConnectorInfo().supportsPlanningMetadata()) {
            // set checkbox selector
            boolean visibility = ((proxyMode && secondary != null) || (!proxyMode && primary != null));

            // ProxyMode && secondary == chunk: hide the checkbox
            visibility = (visibility && proxyMode &&
                    secondary != null && secondary.isChunk()) ?
                    false : visibility;

            // set visibility
            checkLayout.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
            checkIcon.setVisibility(View.VISIBLE);
            // The checkbox image follows item.isEnabled(), as set by checkAllSelectable, clearChecks or
            // a tap.
            checkIcon.setImageResource(item.isEnabled() ? R.drawable.alsace_checkbox_on
                    : R.drawable.alsace_checkbox_off);
        } else {
            checkLayout.setVisibility(View.INVISIBLE);
            checkIcon.setVisibility(View.INVISIBLE);
        }
        return v;
    }

    public void setTaskBuilder(TaskFactory taskBuilder) {
        this.taskBuilder = taskBuilder;
    }

    /**
     * Returns true when any row is checked; an empty list gives false.
     */
    public boolean hasChecked() {
        boolean hasChecked = false;
        for (ModuleHolder item : items) {
            hasChecked |= item.isEnabled();
        }
        return hasChecked;
    }

    /**
     * Returns true when any unchecked row has a clip for the current mode; it is false when every
     * row is checked or no row has that clip.
     */
    public boolean hasPlayable() {
        boolean hasReady = false;
        for (ModuleHolder item : items) {
            hasReady |= (!item.isEnabled()) && ((proxyMode && item.getSecondary() != null) ||
                    (!proxyMode && item.getPrimary() != null));
        }
        return hasReady;
    }

    /**
     * Keeps the caller's list object rather than a copy, so the caller, the listener and the
     * adapter all share the list the adapter changes.
     */
    public void setItems(List<ModuleHolder> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * Unchecks every row regardless of mode.
     */
    public void clearChecks() {
        for (ModuleHolder item : items) {
            item.setEnabled(false);
        }
        listener.onItemsChanged(items);
        this.notifyDataSetChanged();
    }

    /**
     * Switching mode always unchecks every row. clearChecks already notifies and redraws, so
     * onItemsChanged reaches the listener twice per call.
     */
    public void setProxyMode(boolean mode) {
        proxyMode = mode;
        clearChecks();
        this.notifyDataSetChanged();
        listener.onItemsChanged(items);
    }
}
