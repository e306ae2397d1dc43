package com.draratro.promobile.ctbm.common.ui.controllers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.animation.ViewFader;

import com.draratro.promobile.ctbm.main.R;

import org.slf4j.LoggerFactory;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Context menu controller.
 */
@SuppressWarnings({"PMD.BeanMembersShouldSerialize", "unused"})
public class ContextMenuController {
    static {
        LoggerFactory.getLogger(ContextMenuController.class);
    }

    /**
     * Context menu items may be of several types.
     */
    public enum ItemType {
        /**
         * String with no click action.
         */
        TITLE,
        /**
         * String with click action.
         */
        TEXT,
        /**
         * Toggled option with click action.
         */
        CHECKBOX,
        /**
         * Horizontal line.
         */
        SEPARATOR
    }

    /**
     * Callback when items are clicked.
     */
    public interface ContextMenuListener {
        /**
         * Called when the user taps a text item on the menu.
         *
         * @param tag the internal name of the item that was tapped.
         */
        void onTextClicked(String tag);

        /**
         * Called when the user checks or unchecks a toggle item on the menu.
         *
         * @param tag     the internal name of the item that was tapped.
         * @param checked the state after checking the box item.
         */
        void onCheckChanged(String tag, boolean checked);

        /**
         * Called to determine whether a checkbox is checked. Method will be queried with the specified tag.
         *
         * @param tag the internal name of the item that is being queried.
         * @return true if the item should be checked, false otherwise.
         */
        boolean isChecked(String tag);

        /**
         * Called to determine whether a title, text or checkbox menu item is visible. Method will be queried with the specified tag.
         *
         * @param tag the internal name of the item that is being queried.
         * @return true if the item should be visible, false otherwise.
         */
        boolean isVisible(String tag);
    }

    // Clicks arriving while the menu is not visible are ignored. Any click handled while it is
    // visible closes the menu, including clicks on an unregistered view.
    private final View.OnClickListener itemClickListener = view -> {
        if (isShowing()) {
            if (this.itemViews.containsKey(view)) {
                ContextMenuItem item = this.itemViews.get(view);

                if ((item != null) && (item.getType() == ItemType.TEXT)) {
                    this.listener.onTextClicked(item.getTag());
                } else if ((item != null) && (item.getType() == ItemType.CHECKBOX)) {
                    // A CheckBox toggles itself before its click listener runs, so isChecked() is
                    // already the new state.
                    this.listener.onCheckChanged(item.getTag(), ((CheckBox) view).isChecked());
                }
            }

            hide();
        }
    };

    private final RelativeLayout rootView;
    private final LinearLayout menuContainer;
    // Insertion order matches the order of views in menuContainer. updateItemVisibility relies on
    // that order to place separators. Keys are the views, so every added item gets its own entry.
    private Map<View, ContextMenuItem> itemViews = new LinkedHashMap<>();
    private ContextMenuListener listener;

    /**
     * Constructor.
     * @param parent The parent frame where this controller is going to add its inflated view
     * @param baseLayout The view that acts like background, it's where events and clicks are handled
     */
    public ContextMenuController(final FrameLayout parent,
                                 final RelativeLayout baseLayout) {
        this.rootView = baseLayout;
        // Tapping the background outside the items closes the menu.
        this.rootView.setOnClickListener(view -> hide());

        // inflate menu and add to our container
        parent.addView(
                (ViewGroup) View.inflate(
                        parent.getContext(), R.layout.contextmenu_root_layout, null),
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Looked up after the menu layout is added, so it finds the container inside the inflated
        // menu.
        this.menuContainer = parent.findViewById(R.id.context_menu_root);
        // The default reports every item as hidden, so show() does nothing until a real listener
        // is set.
        this.listener = new ContextMenuListener() {
            @Override
            public void onTextClicked(final String tag) {

            }

            @Override
            public void onCheckChanged(final String tag, final boolean checked) {

            }

            @Override
            public boolean isChecked(final String tag) {
                return false;
            }

            @Override
            public boolean isVisible(final String tag) {
                return false;
            }
        };
    }

    /**
     * Update the visibility of all items.
     *
     * @return true if at least one non-separator item is visible, false otherwise.
     */
    private boolean updateItemVisibility() {
        // Separators appear only between visible items. Example: [sep, A, sep, sep, hidden B, sep,
        // C, sep] shows A, one separator, C. The leading sep is hidden because no item precedes
        // it, the second of a pair is hidden because nothing visible came between them, and the
        // trailing one is hidden after the loop.
        boolean result = false;
        Iterator<Map.Entry<View, ContextMenuItem>> viewIterator = this.itemViews.entrySet().iterator();
        Map.Entry<View, ContextMenuItem> previousItem = null;
        boolean hasVisibleItems = false;

        while (viewIterator.hasNext()) {
            Map.Entry<View, ContextMenuItem> next = viewIterator.next();

            // Show a separator only if a visible item came after the last shown separator
            if (ItemType.SEPARATOR.equals(next.getValue().getType())) {

                if (hasVisibleItems) {
                    next.getKey().setVisibility(View.VISIBLE);
                    hasVisibleItems = false;
                    previousItem = next;
                } else {
                    next.getKey().setVisibility(View.GONE);
                }
            } else {

                if (next.getValue().isVisible()) {
                    next.getKey().setVisibility(View.VISIBLE);
                    // Titles are shown disabled. Only TEXT and CHECKBOX items carry the click
                    // listener.
                    next.getKey().setEnabled(!ItemType.TITLE.equals(next.getValue().getType()));
                    if (ItemType.CHECKBOX.equals(next.getValue().getType())) {
                        ((CheckBox) next.getKey()).setChecked(next.getValue().isChecked());
                    }
                    hasVisibleItems = true;
                    result = true;
                    previousItem = next;
                } else {
                    next.getKey().setVisibility(View.GONE);
                }
            }
        }

        // If the last shown item is a separator, hide it
        if (previousItem != null && ItemType.SEPARATOR.equals(previousItem.getValue().getType())) {
            previousItem.getKey().setVisibility(View.GONE);
        }

        return result;
    }

    /**
     * Add a separator line onto the context menu.
     * This method adds a separator with an automatic unique String ID.
     */
    public final void addSeparator() {
        // The tag includes the current item count, e.g. "context menu separator3" when three items
        // already exist.
        addItem("context menu separator" + ((this.itemViews != null) ? this.itemViews.size() : 0), ItemType.SEPARATOR, "", false);
    }

    /**
     * Show the context menu if it has any visible item.
     */
    public final void show() {
        // If nothing but separators could be shown, the menu stays hidden.
        if (updateItemVisibility()) {
            ViewFader.showView(this.rootView);
        }
    }

    /**
     * Toggles the visibility of the context menu.
     */
    public final void toggle() {
        if (isShowing()) {
            hide();
        } else {
            show();
        }
    }

    /**
     * Set the context menu listener.
     *
     * @param listener the new listener; ignored if null.
     */
    public void setListener(final ContextMenuListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * Adds items to the context menu.
     *
     * @param tag  the unique identifier to use for the item.
     * @param type the ItemType for the new item.
     * @param text the text to show on the context menu for this item.
     * @param indented true to indent the item with a left margin (title and text items only)
     */
    public final void addItem(final String tag, final ItemType type, final String text, boolean indented) {
        View view = null;
        LinearLayout.LayoutParams layoutParams;

        switch (type) {
            case TITLE:
                view = View.inflate(this.menuContainer.getContext(), R.layout.contextmenu_item_title, null);
                ((TextView) view).setText(text);

                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Set margin if this item is indented.
                if (indented) {
                    // Indentation applies to TITLE and TEXT only; indented is ignored for CHECKBOX
                    // and SEPARATOR.
                    layoutParams.leftMargin = this.menuContainer.getResources().getDimensionPixelSize(R.dimen.context_menu_list_item_margin);
                }

                this.menuContainer.addView(view, layoutParams);
                break;
            case TEXT:
                view = View.inflate(this.menuContainer.getContext(), R.layout.contextmenu_item_text, null);
                ((TextView) view).setText(text);
                view.setOnClickListener(this.itemClickListener);

                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Set margin if this item is indented.
                if (indented) {
                    layoutParams.leftMargin = this.menuContainer.getResources().getDimensionPixelSize(R.dimen.context_menu_list_item_margin);
                }

                this.menuContainer.addView(view, layoutParams);
                break;
            case CHECKBOX:
                view = View.inflate(this.menuContainer.getContext(), R.layout.contextmenu_item_checkbox, null);
                ((CheckBox) view).setText(text);
                view.setOnClickListener(this.itemClickListener);

                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                this.menuContainer.addView(view, layoutParams);
                break;
            case SEPARATOR:
                view = View.inflate(this.menuContainer.getContext(), R.layout.contextmenu_item_separator, null);

                // A separator's height is the divider dimension, with equal top and bottom margins
                // and no side margins.
                int dim = this.menuContainer.getResources().getDimensionPixelSize(R.dimen.prounifiedui_divider_height);
                int margin = this.menuContainer.getResources().getDimensionPixelSize(R.dimen.context_menu_divider_margin);

                // set margins / height
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dim);

                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = margin;
                layoutParams.bottomMargin = margin;

                this.menuContainer.addView(view, layoutParams);
                break;
            default:
                // invalid type
        }

        // Tags are not checked for uniqueness. Items sharing a tag get the same answers from the
        // listener.
        this.itemViews.put(view, new ContextMenuItem(tag, type));
    }

    /**
     * @return true if the context menu is visible, false otherwise.
     */
    public boolean isShowing() {
        // Only VISIBLE counts as showing; INVISIBLE and GONE do not.
        return this.rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the context menu.
     */
    public final void hide() {
        ViewFader.hideView(this.rootView);
    }


    /**
     * Set the top margin of the context menu for landscape mode.
     *
     * @param isLandscape true if in landscape mode, otherwise false.
     */
    public void setLandscapeTopMargin(final boolean isLandscape) {
        // Assumes the root view's layout params are margin params; otherwise this cast throws.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.rootView.getLayoutParams();

        // in landscape mode, leave room for the landscape header
        marginLayoutParams.topMargin = isLandscape
                ? this.rootView.getResources().getDimensionPixelSize(R.dimen.monitor2_header_landscape_height) : 0;
        this.rootView.setLayoutParams(marginLayoutParams);
    }

    // Inner class, so it always queries the controller's current listener, including one set after
    // the item was added.
    private final class ContextMenuItem {
        private final String tag;
        private final ItemType type;

        public ContextMenuItem(final String tag, final ItemType type) {
            this.tag = tag;
            this.type = type;
        }

        public String getTag() {
            return this.tag;
        }

        public ItemType getType() {
            return this.type;
        }

        public final boolean isChecked() {
            return ContextMenuController.this.listener.isChecked(tag);
        }

        public final boolean isVisible() {
            return ContextMenuController.this.listener.isVisible(tag);
        }

        /**
         * Equality uses tag and type only.
         */
        @Override
        @SuppressWarnings("checkstyle:needbraces")
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof ContextMenuItem)) return false;
            final ContextMenuItem other = (ContextMenuItem) o;
            final Object this$tag = this.getTag();
            final Object other$tag = other.getTag();
            if (this$tag == null ? other$tag != null : !this$tag.equals(other$tag)) return false;
            final Object this$type = this.getType();
            final Object other$type = other.getType();
            if (this$type == null ? other$type != null : !this$type.equals(other$type))
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            // For example, with a null tag and a type hash of 7 the result is (59 + 43) * 59 + 7 =
            // 6025. Null fields contribute 43.
            final int PRIME = 59;
            int result = 1;
            final Object $mTag = this.getTag();
            result = result * PRIME + ($mTag == null ? 43 : $mTag.hashCode());
            final Object $mType = this.getType();
            result = result * PRIME + ($mType == null ? 43 : $mType.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "ContextMenuController.ContextMenuItemHolder(mTag=" + this.getTag() + ", mType=" + this.getType() + ")";
        }
    }
}
