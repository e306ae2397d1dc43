/*
 * Wraps one settings row view group and gives pages setters for its title, value text, value
 * visibility, next arrow and click handling. The child views are looked up once by fixed ids in
 * the constructor, so the group passed in must contain those ids before any setter is called.
 * Whole-row clicks and value-only clicks are separate listeners on different views.
 */
package app.appsetting.pages;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.draratro.promobile.ctbm.main.R;

public class SettingItem {

    private final TextView titleView;
    private final TextView valueView;
    private final ImageView nextIcon;

    private final ViewGroup container;
    private final Context context;

    public SettingItem(Context context, ViewGroup item) {
        this.context = context;
        this.container = item;

        titleView = (TextView) item.findViewById(R.id.content_item_title);
        valueView = (TextView) this.container.findViewById(R.id.content_item_value);
        nextIcon = (ImageView) this.container.findViewById(R.id.appsetting_item_next_icon);
        // The action button is looked up here, but no setter in this class uses it.
        ImageButton actionButton = (ImageButton) this.container.findViewById(R.id.appsetting_item_action_button);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setValue(String text) {
        valueView.setText(text);
    }

    /**
     * ORs the underline flag into the existing paint flags so other flags are kept, and colours
     * the text with the link colour from resources.
     */
    public void styleAsLink() {
        valueView.setTextColor(ContextCompat.getColor(context, R.color.prounifiedui_text_link_blue));
        valueView.setPaintFlags(valueView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public void setValueVisible(boolean value) {
        valueView.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the value text reacts to this listener, unlike setItemClickListener below, which makes
     * the whole row clickable.
     */
    public void setValueClickListener(View.OnClickListener listener) {
        valueView.setOnClickListener(listener);
    }

    public void setNextIconVisible(boolean value) {
        nextIcon.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    public void setItemClickListener(View.OnClickListener listener) {
        container.setOnClickListener(listener);
    }

    /**
     * Only VISIBLE and GONE are passed on; any other value, such as INVISIBLE, leaves the row's
     * visibility unchanged.
     */
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        } else if (visibility == View.GONE) {
            container.setVisibility(View.GONE);
        }
    }
}
