/*
 * Feeds a list view from a two-level store: each tab ("local" or "remote") maps drive keys to
 * entry lists, and a separate map links drive keys and file names to clip holders. currentTab and
 * driveKey pick the list that getCount, getItem and getView show. Entries with a null file name
 * are drawn as create rows and are left out of clicks, checkboxes and the filtered list. The
 * setPlanningMetadataMap overloads and selectDrive swap data, restripe the footer's create row and
 * refresh the view. Checkbox toggles and select or deselect all report the new selection through
 * Callback.
 */
package app.ui.evtavia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.connector.model.ModuleHolder;
import app.connector.model.PlanningMetadata;
import app.util.StringUtils;

import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlanningMetadataListAdapter extends BaseAdapter {
    private static final Logger LOG = LoggerFactory.getLogger(PlanningMetadataListAdapter.class);

    /**
     * Set by createFooterView; until then setCreateFooterVisible only logs and returns.
     */
    private View footerView;

    /**
     * No-op placeholder; the constructor always replaces it with the non-null callback it
     * receives.
     */
    private Callback callback = new Callback() {
        @Override
        public void onCreateRequested() {
        }

        @Override
        public void onItemClick(PlanningMetadata metadata, List<ModuleHolder> clips) {
        }

        @Override
        public void onSelectionChanged(List<PlanningMetadata> selected) {
        }
    };

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the ViewHolder whose item getView rebinds on every call, so a reused row
            // reports its current entry.
            PlanningMetadata metadata = ((ViewHolder) view.getTag()).getItem();
            String fileName = metadata.getFileName();
            LOG.debug("onClick fileName=" + fileName);
            // Taps on create rows (null file name) are ignored.
            if (fileName != null) {
                callback.onItemClick(metadata, getClipList(metadata));
            }
        }
    };

    private LayoutInflater inflater;
    private Context context;
    // タブ("local"/"remote")ごと、ドライブキーごとのPlanningMetadata一覧
    private Map<String, Map<String, List<PlanningMetadata>>> planningMetadataMap;
    // ドライブキーごと、ファイル名ごとのクリップ一覧
    private Map<String, Map<String, List<ModuleHolder>>> clipMap;
    /**
     * Empty until a drive is chosen, so nothing shows until setPlanningMetadataMap or selectDrive
     * sets a key present in the map.
     */
    private String driveKey;
    private String currentTab;
    /**
     * The create row inside the footer; null until createFooterView, and
     * updateCreateLayoutBackground does nothing while it is null.
     */
    private View createLayout;

    public PlanningMetadataListAdapter(Context context, Callback callback) {
        // Both arguments are required; a null throws before any field is set.
        if (context == null) {
            throw new NullPointerException("context should not be null.");
        }
        if (callback == null) {
            throw new NullPointerException("iCallback should not be null.");
        }
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // Both tabs start with empty maps, so getCount and getItem can look up either tab before
        // data arrives.
        HashMap<String, List<PlanningMetadata>> localMap = new HashMap<>();
        HashMap<String, List<PlanningMetadata>> remoteMap = new HashMap<>();
        planningMetadataMap = new HashMap<>();
        planningMetadataMap.put("local", localMap);
        planningMetadataMap.put("remote", remoteMap);
        clipMap = new HashMap<>();
        driveKey = "";
        this.callback = callback;
        currentTab = "local";
        createLayout = null;
    }

    public void selectLocal(boolean isLocal) {
        LOG.debug("selectLocal:" + (isLocal ? "true" : "false"));
        // Switches the tab only; it neither refreshes the view nor restripes the create row.
        if (isLocal) {
            currentTab = "local";
        } else {
            currentTab = "remote";
        }
    }

    public List<PlanningMetadata> getPlanningMetadataList() {
        LOG.debug("getPlanningMetadataList ," + driveKey + " ,Tab:" + currentTab);
        List<PlanningMetadata> list = new ArrayList<>();
        // Unlike getCount, entries with a null file name are left out, so selection helpers only
        // see real files. An unknown tab or drive gives an empty list.
        if (planningMetadataMap.get(currentTab) != null && planningMetadataMap.get(currentTab).containsKey(driveKey)) {
            for (PlanningMetadata metadata : planningMetadataMap.get(currentTab).get(driveKey)) {
                if (metadata.getFileName() != null) {
                    list.add(metadata);
                }
            }
        } else {
            LOG.debug("not data.");
        }
        return list;
    }

    public boolean isAnySelected() {
        return getSelectedList().size() != 0;
    }

    public boolean hasUnselectedItem() {
        // Compares the checked count with the listed count; an empty list gives false. Example: 3
        // files with 2 checked gives true.
        return getSelectedList().size() != getPlanningMetadataList().size();
    }

    public void selectAll() {
        setAllChecked(true);
    }

    public void updateCreateLayoutBackground() {
        if (createLayout != null) {
            Object tabMap = planningMetadataMap.get(currentTab);
            // The count includes create rows, matching the positions getView stripes. Example: 3
            // rows use odd, even, odd, so count 3 gives the create row the even background as if
            // it were position 3.
            int count = 0;
            if (tabMap != null) {
                List<PlanningMetadata> list = planningMetadataMap.get(currentTab).get(driveKey);
                if (list != null) {
                    count = list.size();
                }
            }
            // 作成行は一覧の末尾に続くため、件数から背景の縞模様を決める
            createLayout.setBackgroundResource(count % 2 == 0 ? R.drawable.prounifiedui_selector_list_background_odd
                    : R.drawable.prounifiedui_selector_list_background_even);
        }
    }

    @Override
    public int getCount() {
        // Assumes the current tab's map is non-null; counts create rows too, unlike
        // getPlanningMetadataList.
        return planningMetadataMap.get(currentTab).containsKey(driveKey)
                ? planningMetadataMap.get(currentTab).get(driveKey).size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the current drive has no list.
        return planningMetadataMap.get(currentTab).containsKey(driveKey)
                ? planningMetadataMap.get(currentTab).get(driveKey).get(position) : null;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View view, ViewGroup group) {
        PlanningMetadata item = (PlanningMetadata) getItem(position);
        ViewHolder holder;
        // Listeners and the holder are attached only when a row is first inflated; reused rows
        // keep them and only get their entry and contents rebound.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_evtavia_file_list_item, null);
            view.setOnClickListener(itemClickListener);
            View rootView = view.findViewById(R.id.evtavia_file_list_root_view);
            ImageView icon = (ImageView) view.findViewById(R.id.evtavia_file_list_icon);
            TextView fileNameView = (TextView) view.findViewById(R.id.evtavia_file_list_file_name);
            TextView titleView = (TextView) view.findViewById(R.id.evtavia_file_list_title);
            TextView updateTimeView = (TextView) view.findViewById(R.id.evtavia_file_list_update_time);
            View checkArea = view.findViewById(R.id.evtavia_file_list_check_area);
            ImageView check = (ImageView) view.findViewById(R.id.evtavia_file_list_check);
            checkArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The check area carries the row's holder as its tag, so the toggle hits the
                    // entry currently bound to this row.
                    PlanningMetadata metadata = ((ViewHolder) view.getTag()).getItem();
                    metadata.setChecked(!metadata.isChecked());
                    callback.onSelectionChanged(getSelectedList());
                    notifyDataSetChanged();
                }
            });
            holder = new ViewHolder(rootView, icon, fileNameView, titleView, updateTimeView, checkArea, check);
            view.setTag(holder);
            checkArea.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.setItem(item);

        String fileName = item.getFileName();
        // Existing files show their name without extension; create rows show the create label.
        if (fileName != null) {
            holder.getFileName().setText(StringUtils.removeFileExtension(fileName));
        } else {
            holder.getFileName().setText(context.getString(R.string.create));
        }

        String title = item.getTitle() != null && item.getTitle().length() > 0
                ? item.getTitle() : context.getString(R.string.notext);
        String secondaryTitle;
        if (item.getSecondaryTitle() != null && item.getSecondaryTitle().length() > 0) {
            secondaryTitle = item.getSecondaryTitle();
        } else {
            secondaryTitle = "";
        }
        // サブタイトルがなければタイトルを表示する
        String displayTitle = secondaryTitle.length() > 0 ? secondaryTitle : title;
        // Create rows get the no-text label instead of the clip-name line.
        String titleText = fileName != null
                ? context.getString(R.string.clip_name) + ":" + displayTitle
                : context.getString(R.string.notext);
        holder.getTitle().setText(titleText);

        String updateTime = StringUtils.normalizeDateString(item.readLastUpdate());
        holder.getUpdateTime().setText(updateTime);

        // Even positions use the odd drawable and odd positions the even one;
        // updateCreateLayoutBackground continues this pattern for the footer.
        if (position % 2 == 0) {
            holder.getRootView().setBackgroundResource(R.drawable.prounifiedui_selector_list_background_odd);
        } else {
            holder.getRootView().setBackgroundResource(R.drawable.prounifiedui_selector_list_background_even);
        }

        if (item.isLoaded()) {
            holder.getIcon().setImageResource(R.drawable.ic_icon_evtavia_file_current);
        } else {
            holder.getIcon().setImageResource(R.drawable.ic_icon_evtavia_file);
        }

        // チェック欄はローカルストレージ上の既存ファイルのみ表示する
        holder.getCheckArea().setVisibility(driveKey.equals("localstorage") && fileName != null
                ? View.VISIBLE : View.INVISIBLE);
        holder.getCheck().setImageResource(item.isChecked() ? R.drawable.alsace_checkbox_on
                : R.drawable.alsace_checkbox_off);
        return view;
    }

    /**
     * Only entries with a file name are changed; the callback gets the new selection before the
     * view redraws.
     */
    private void setAllChecked(boolean checked) {
        for (PlanningMetadata metadata : getPlanningMetadataList()) {
            metadata.setChecked(checked);
        }
        callback.onSelectionChanged(getSelectedList());
        notifyDataSetChanged();
    }

    /**
     * Three outcomes: null when the drive has no clip map, a new empty list when the drive is
     * known but the file name is not, or the stored list itself, not a copy, when found.
     */
    private List<ModuleHolder> getClipList(PlanningMetadata metadata) {
        Map<String, Map<String, List<ModuleHolder>>> clipMap = this.clipMap;
        List<ModuleHolder> list;
        if (clipMap != null && clipMap.containsKey(driveKey)) {
            list = new ArrayList<>();
            Map<String, List<ModuleHolder>> map = this.clipMap.get(driveKey);
            if (map.containsKey(metadata.getFileName())) {
                list = map.get(metadata.getFileName());
            }
        } else {
            list = null;
        }
        return list;
    }

    /**
     * Built fresh on each call from the filtered list, so create rows never appear in it.
     */
    public List<PlanningMetadata> getSelectedList() {
        List<PlanningMetadata> list = new ArrayList<>();
        for (PlanningMetadata metadata : getPlanningMetadataList()) {
            if (metadata.isChecked()) {
                list.add(metadata);
            }
        }
        return list;
    }

    /**
     * Replaces both tabs, the clip map and the drive key in one call. The tab maps must be
     * non-null, because getCount reads them without a check.
     */
    public void setPlanningMetadataMap(Map<String, List<PlanningMetadata>> localMap,
            Map<String, List<PlanningMetadata>> remoteMap, Map<String, Map<String, List<ModuleHolder>>> clipMap,
            String driveKey) {
        LOG.debug("setPlanningMetadataMap");
        planningMetadataMap.put("local", localMap);
        planningMetadataMap.put("remote", remoteMap);
        this.clipMap = clipMap;
        this.driveKey = driveKey;
        updateCreateLayoutBackground();
        notifyDataSetChanged();
    }

    public void setCreateFooterVisible(boolean visible) {
        View footerView = this.footerView;
        if (footerView == null) {
            LOG.debug("CreateFooterView null");
            return;
        }
        // GONE removes the footer from layout rather than just hiding it.
        footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Remote-only variant: the local tab is kept, while the clip map and drive key are replaced.
     */
    public void setPlanningMetadataMap(Map<String, List<PlanningMetadata>> remoteMap,
            Map<String, Map<String, List<ModuleHolder>>> clipMap, String driveKey) {
        LOG.debug("setPlanningMetadataMap");
        planningMetadataMap.put("remote", remoteMap);
        this.clipMap = clipMap;
        this.driveKey = driveKey;
        updateCreateLayoutBackground();
        notifyDataSetChanged();
    }

    /**
     * Local-only variant: the clip map and drive key are kept.
     */
    public void setPlanningMetadataMap(Map<String, List<PlanningMetadata>> localMap) {
        LOG.debug("setPlanningMetadataMap");
        planningMetadataMap.put("local", localMap);
        updateCreateLayoutBackground();
        notifyDataSetChanged();
    }

    public void selectDrive(String driveKey, Set<String> checkedFileNames) {
        // The key is set first so the filtered list below reads the new drive. Each entry's check
        // becomes whether its file name is in the set; for example, with files A and B and set
        // {A}, only A is checked. A null set leaves all checks unchanged.
        this.driveKey = driveKey;
        if (checkedFileNames != null) {
            for (PlanningMetadata metadata : getPlanningMetadataList()) {
                metadata.setChecked(checkedFileNames.contains(metadata.getFileName()));
            }
        }
        updateCreateLayoutBackground();
        notifyDataSetChanged();
    }

    public void deselectAll() {
        setAllChecked(false);
    }

    public View createFooterView(boolean isLocal) {
        LOG.debug("createFooterView isLocal:" + (isLocal ? "true" : "false"));
        // Must run before setCreateFooterVisible or restriping can act; a later call replaces both
        // stored views. The create row shows only for the local tab, and tapping it asks the
        // callback to create.
        View view = inflater.inflate(R.layout.layout_evtavia_file_list_create, null, false);
        createLayout = view.findViewById(R.id.evtavia_file_list_create_layout);
        createLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onCreateRequested();
            }
        });
        createLayout.setVisibility(isLocal ? View.VISIBLE : View.GONE);
        footerView = view;
        return view;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list changes.
        return position;
    }

    /**
     * Caches a row's child views and the entry bound to it; getView rebinds the entry on each
     * call.
     */
    private static class ViewHolder {
        private PlanningMetadata item;
        private final View rootView;
        private final ImageView icon;
        private final TextView fileName;
        private final TextView title;
        private final TextView updateTime;
        private final View checkArea;
        private final ImageView check;

        ViewHolder(View rootView, ImageView icon, TextView fileName, TextView title, TextView updateTime,
                View checkArea, ImageView check) {
            this.rootView = rootView;
            this.icon = icon;
            this.fileName = fileName;
            this.title = title;
            this.updateTime = updateTime;
            this.checkArea = checkArea;
            this.check = check;
        }

        public View getCheckArea() {
            return checkArea;
        }

        public ImageView getCheck() {
            return check;
        }

        public TextView getFileName() {
            return fileName;
        }

        public ImageView getIcon() {
            return icon;
        }

        public PlanningMetadata getItem() {
            return item;
        }

        public View getRootView() {
            return rootView;
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getUpdateTime() {
            return updateTime;
        }

        public void setItem(PlanningMetadata item) {
            this.item = item;
        }
    }

    /**
     * Implemented by the list's owner; onSelectionChanged gets a newly built list of checked files
     * after every toggle and every select or deselect all.
     */
    public interface Callback {
        void onCreateRequested();

        void onItemClick(PlanningMetadata metadata, List<ModuleHolder> clips);

        void onSelectionChanged(List<PlanningMetadata> selected);
    }
}
