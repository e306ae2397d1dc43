/*
 * Feeds a ListView-style list whose rows show items, with an optional header row placed at
 * position 0. When a header exists, adapter positions run one ahead of item indexes, and
 * selectedPosition and headerOffset are stored in adapter positions. getView reuses row views
 * through a ViewHolder and shows the header view, a standard item view or an advanced-focus view.
 * The holder turns clicks into ItemActionListener calls with header-free item indexes, and it
 * records an active touch so forwardTouchEvent can pass one later event to that row.
 */
package app.monitor.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.Nullable;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2AdvancedFocusListItemParts;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2ListItemParts;

import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

public class Monitor2ListUIAdapter extends BaseAdapter {
    static {
        LoggerFactory.getLogger(Monitor2ListUIAdapter.class);
    }

    @Override
    public int getCount() {
        // The header adds one row, so three items with a header give a count of four.
        return hasHeader ? items.size() + 1 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // The header row has no backing item.
        if (hasHeader && 0 == position) {
            return null;
        }
        // With a header, adapter position 2 maps to items index 1.
        return items.get(hasHeader ? position - 1 : position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // view のrecycle
        if (null == convertView) {
            // A row is inflated only when no view can be recycled, and its holder is stored as the
            // tag so a later recycled view can recover it.
            view = View.inflate(context, R.layout.layout_monitor2_list_ui_item, null);
            holder = new ViewHolder(position, view, view.findViewById(R.id.back_view),
                    view.findViewById(R.id.value_view), view.findViewById(R.id.advanced_focus_value_view), view.findViewById(R.id.info_icon));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
            // A recycled holder must take the new position, or its click handler would report the
            // row this view last showed.
            holder.setPosition(position);
        }
        // setup backView
        if ((0 == position) && hasHeader) {
            holder.getBackView().setVisibility(View.VISIBLE);
            holder.getItemView().setVisibility(View.GONE);
            holder.getAdvancedFocusItemView().setVisibility(View.GONE);
        } else {
            holder.getBackView().setVisibility(View.GONE);
            if (advancedFocus) {
                holder.getItemView().setVisibility(View.GONE);
                holder.getAdvancedFocusItemView().setVisibility(View.VISIBLE);
            } else {
                holder.getItemView().setVisibility(View.VISIBLE);
                holder.getAdvancedFocusItemView().setVisibility(View.GONE);
            }
        }
        //setup item views
        if (!((0 == position) && hasHeader)) {
            // itemParameters is keyed by adapter position (header included), unlike items, and a
            // missing entry gives null, so the defaults below apply.
            ItemParameter itemParameter = this.itemParameters.get(position);
            if (advancedFocus) {
                Monitor2AdvancedFocusListItemParts rl = view.findViewById(R.id.advanced_focus_value_view);
                // 一度求めたコンテンツの幅は保持する
                if (cachedFocusWidth == 0) {
                    if (focusLabels != null && !focusLabels.isEmpty()) {
                        cachedFocusWidth = rl.measureContentWidth(focusLabels);
                    }
                }
                rl.bindFocusItem(items.get(hasHeader ? position - 1 : position).toString(),
                        selectedPosition == position, position, itemParameter != null ? itemParameter.getFocusAreaIconResId() : 0, cachedFocusWidth);
            } else {
                Monitor2ListItemParts rl = view.findViewById(R.id.value_view);
                // The flag for position >= focusLimit is off while focusLimit is -1; with a limit
                // of 3, adapter positions 3, 4 and onward are flagged.
                rl.bindItem(items.get(hasHeader ? position - 1 : position).toString(),
                        hasHeader, checkedItems != null && checkedItems.get(items.get(hasHeader ? position - 1 : position).toString()),
                        selectedPosition == position,
                        -1 != focusLimit && position >= focusLimit,
                        position, showSeparator, showSubtitle, showHint, headerOffset,
                        itemParameter != null ? itemParameter.getPrefixText() : null);
            }
        }
        return view;
    }

    private Context context;
    /**
     * Stores the caller's elements rather than the caller's list, and updateItems replaces the
     * contents in place.
     */
    private List items = Collections.synchronizedList(new ArrayList());
    private boolean hasHeader;
    /**
     * Keyed by each item's toString value.
     */
    private Map<String, Boolean> checkedItems;
    /**
     * An adapter position, one more than the item index when a header is shown.
     */
    private int selectedPosition;
    private boolean showSeparator;
    private boolean showSubtitle;
    private boolean showHint;
    private int headerOffset;
    /**
     * -1 turns off the limit check in getView.
     */
    private int focusLimit;
    private boolean advancedFocus = false;
    private List<String> focusLabels;
    /**
     * Keyed by adapter position; each entry fills either the prefix text or the icon.
     */
    private Map<Integer, ItemParameter> itemParameters = new HashMap<>();
    private int cachedFocusWidth;

    /**
     * Items, header state, checks and parameters are always replaced, but notifyDataSetChanged
     * runs only when the items, the shifted selection or the shifted offset differ. A change to
     * hasHeader, checkedItems or parameters alone does not trigger a refresh.
     */
    private void updateItems(List items, boolean hasHeader, Map checkedItems, int selectedPosition, int headerOffset, Map<Integer, ItemParameter> itemParameters) {
        // Shifts into adapter positions using the header state passed in with this call.
        selectedPosition = hasHeader ? selectedPosition + 1 : selectedPosition;
        headerOffset = hasHeader ? headerOffset + 1 : headerOffset;
        // The comparison runs before the list is cleared: with a header, a selection of 2 becomes
        // 3, and if 3 is already stored and the items are equal element by element, no refresh
        // happens.
        boolean update = !this.items.equals(items) || (this.selectedPosition != selectedPosition) || (this.headerOffset != headerOffset);
        // Clearing and refilling are two separate calls on the synchronized list, not one atomic
        // step.
        this.items.clear();
        this.items.addAll(items);
        this.hasHeader = hasHeader;
        this.checkedItems = checkedItems;
        // Cleared even when null is passed, so setItems drops any prefix texts or icons set
        // earlier.
        this.itemParameters.clear();
        if (itemParameters != null) {
            this.itemParameters.putAll(itemParameters);
        }
        if (update) {
            this.selectedPosition = selectedPosition;
            this.headerOffset = headerOffset;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns an adapter position, shifted by one when a header is shown.
     */
    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Holds per-row extras: prefix text for the standard row and an icon resource for the
     * advanced-focus row. Each conversion helper fills only one of them and leaves null or 0 in
     * the other, and equality is by value.
     */
    @Getter
    @AllArgsConstructor
    @EqualsAndHashCode
    @ToString
    static class ItemParameter {
        private String mPrefixText;
        private int mFocusAreaIconResId;
    }

    /**
     * An inner class, so its handlers read the adapter's current listener, header state, items and
     * checks. Lombok supplies the accessors that getView uses.
     */
    @Data
    public class ViewHolder implements View.OnClickListener, View.OnTouchListener {
        private int position;
        private View view;
        private View backView;
        private Monitor2ListItemParts itemView;
        private Monitor2AdvancedFocusListItemParts advancedFocusItemView;
        private View infoIcon;

        public ViewHolder(int position, View view, View backView, Monitor2ListItemParts itemView, Monitor2AdvancedFocusListItemParts advancedFocusItemView, View infoIcon) {
            this.position = position;
            this.backView = backView;
            this.itemView = itemView;
            this.advancedFocusItemView = advancedFocusItemView;
            this.infoIcon = infoIcon;
            this.view = view;

            // The row and its info icon share one click handler, which tells them apart by view
            // id.
            this.view.setOnTouchListener(this);
            this.view.setOnClickListener(this);
            this.infoIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (null != listener) {
                if (hasHeader && (0 == position)) { // position == 0 => position on HEADER
                    listener.onHeaderClick();
                } else {
                    // A click on an item that checkedItems marks true is reported as
                    // onItemLongClick, even from the info icon. Every report passes the
                    // header-free item index.
                    if (null != checkedItems && checkedItems.get(items.get(hasHeader ? position - 1 : position).toString())) {
                        listener.onItemLongClick(hasHeader ? position - 1 : position);
                    } else {
                        if (v.getId() == R.id.info_icon) {
                            listener.onInfoIconClick(hasHeader ? position - 1 : position);
                        } else {
                            listener.onItemClick(hasHeader ? position - 1 : position);
                        }
                    }
                }
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Remembers the row under an active touch so forwardTouchEvent can pass a later event
            // to it.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // ACTION_DOWN arms forwarding for this row, and ACTION_UP disarms it.
                    // ACTION_MOVE and ACTION_CANCEL leave that state as it is.
                    touchIdle = false;
                    touchedView = v;
                    break;
                case MotionEvent.ACTION_UP:
                    touchIdle = true;
                    touchedView = null;
                    break;
            }
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.postInvalidate();
            }
            // Returning false lets the view's own click handling go on.
            return false;
        }
    }

    private ItemActionListener listener;

    /**
     * True when no touch is armed for forwarding.
     */
    private boolean touchIdle = true;
    private View touchedView;

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public ItemActionListener getListener() {
        return this.listener;
    }

    /**
     * Stored as given, with no header shift and no refresh, unlike the constructor and
     * updateItems, so callers pass an adapter position.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public interface ItemActionListener {
        void onHeaderClick();

        void onItemClick(int position);

        void onHeaderLongClick();

        void onItemLongClick(int position);

        void onInfoIconClick(int position);
    }

    /**
     * Converts selection and offset to adapter positions when a header is shown, and starts with
     * no focus limit (-1). cachedFocusWidth starts at 0, so the width is measured on first bind.
     */
    private Monitor2ListUIAdapter(Context context, List items, boolean hasHeader, Map checkedItems, int selectedPosition, boolean showSeparator, boolean showSubtitle, boolean showHint, int headerOffset, boolean advancedFocus, Map<Integer, ItemParameter> focusAreaIconIds, List<String> focusLabels) {
        this.context = context;
        this.items.addAll(items);
        this.hasHeader = hasHeader;
        this.checkedItems = checkedItems;
        this.selectedPosition = this.hasHeader ? selectedPosition + 1 : selectedPosition;
        this.focusLimit = -1;
        this.showSeparator = showSeparator;
        this.showSubtitle = showSubtitle;
        this.showHint = showHint;
        this.headerOffset = this.hasHeader ? headerOffset + 1 : headerOffset;
        this.advancedFocus = advancedFocus;
        this.focusLabels = focusLabels;
        if (focusAreaIconIds != null) {
            itemParameters.putAll(focusAreaIconIds);
        }
    }

    public Monitor2ListUIAdapter(Context context, List items, boolean hasHeader, Map checkedItems, int selectedPosition, boolean showSeparator, boolean showSubtitle, boolean showHint, int headerOffset) {
        this(context, items, hasHeader, checkedItems, selectedPosition, showSeparator, showSubtitle, showHint, headerOffset, false, null, null);
    }

    /**
     * prefixTexts is keyed by adapter position, the same key getView uses.
     */
    public Monitor2ListUIAdapter(Context context, List items, boolean hasHeader, Map checkedItems, int selectedPosition, boolean showSeparator, boolean showSubtitle, boolean showHint, int headerOffset, Map<Integer, String> prefixTexts) {
        this(context, items, hasHeader, checkedItems, selectedPosition, showSeparator, showSubtitle, showHint, headerOffset, false, toParameterMapWithText(prefixTexts), null);
    }

    public void setItems(List items, boolean hasHeader, Map checkedItems, int selectedPosition, int headerOffset) {
        updateItems(items, hasHeader, checkedItems, selectedPosition, headerOffset, null);
    }

    /**
     * Takes effect on the next bind, because no refresh is triggered here.
     */
    public void setFocusLimit(int focusLimit) {
        this.focusLimit = focusLimit;
    }

    /**
     * A null input returns null, which callers treat as no parameters. Each entry gets icon 0.
     */
    private static Map<Integer, ItemParameter> toParameterMapWithText(Map<Integer, String> prefixTexts) {
        Map<Integer, ItemParameter> map = null;
        if (prefixTexts != null) {
            map = new HashMap<>();
            for (Map.Entry<Integer, String> entry : prefixTexts.entrySet()) {
                map.put(entry.getKey(), new ItemParameter(entry.getValue(), 0));
            }
        }
        return map;
    }

    public void setItemsWithText(List items, boolean hasHeader, Map checkedItems, int selectedPosition, int headerOffset, Map<Integer, String> prefixTexts) {
        updateItems(items, hasHeader, checkedItems, selectedPosition, headerOffset, toParameterMapWithText(prefixTexts));
    }

    /**
     * A null input returns null. Each entry gets a null prefix text.
     */
    private static Map<Integer, ItemParameter> toParameterMapWithIcons(Map<Integer, Integer> focusAreaIconIds) {
        Map<Integer, ItemParameter> map = null;
        if (focusAreaIconIds != null) {
            map = new HashMap<>();
            for (Map.Entry<Integer, Integer> entry : focusAreaIconIds.entrySet()) {
                map.put(entry.getKey(), new ItemParameter(null, entry.getValue()));
            }
        }
        return map;
    }

    /**
     * The only path that turns on advancedFocus. It builds a list with no header, no checked
     * items, all display flags off and offset -1.
     */
    public static Monitor2ListUIAdapter create(Context context, List items, int selectedPosition, Map<Integer, Integer> focusAreaIconIds, List<String> focusLabels) {
        return new Monitor2ListUIAdapter(context, items, false, null, selectedPosition, false, false, false, -1, true, toParameterMapWithIcons(focusAreaIconIds), focusLabels);
    }

    public void setItemsWithIcons(List items, boolean hasHeader, Map checkedItems, int selectedPosition, int headerOffset, Map<Integer, Integer> focusAreaIconIds) {
        updateItems(items, hasHeader, checkedItems, selectedPosition, headerOffset, toParameterMapWithIcons(focusAreaIconIds));
    }

    /**
     * Passes on one event, and only while a touch begun on a row has not ended with ACTION_UP.
     */
    public void forwardTouchEvent(MotionEvent event) {
        if (!touchIdle && (null != touchedView)) {
            // touchIdle is reset before dispatch, so at most one event is forwarded for each
            // ACTION_DOWN.
            touchIdle = true;
            touchedView.onTouchEvent(event);
        }
    }
}
