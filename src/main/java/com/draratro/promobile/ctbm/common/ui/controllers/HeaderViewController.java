package com.draratro.promobile.ctbm.common.ui.controllers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Header User Interface Controller.
 * - Back button.
 * - Global menu button.
 * - Title.
 * - Optional button collection.
 */
public abstract class HeaderViewController implements View.OnClickListener {
    private static final Logger log = LoggerFactory.getLogger(HeaderViewController.class);

    /**
     * Implement this interface to receive events from a header view controller.
     */
    public interface HeaderListener {
        /**
         * Called when the user taps the back button.
         * This is an optionally visible button of the header.
         */
        void onBackClick();

        /**
         * Called when the user taps the global menu button.
         */
        void onGlobalMenuClick();

        /**
         * Called when the user taps any of the optional button collection on the right side of the header.
         *
         * @param buttonId the id of the button the user tapped.
         */
        void onButtonClick(final String buttonId);
    }

    @BindView(R.id.header_layout)
    RelativeLayout mBaseLayout;
    @BindView(R.id.header_text)
    TextView mHeaderText;
    @BindView(R.id.storyboard_duration_text)
    TextView mDurationText;
    @BindView(R.id.header_left_buttons_layout)
    LinearLayout mLeftButtons;
    @BindView(R.id.header_right_buttons_layout)
    LinearLayout mRightButtons;
    @BindView(R.id.header_global_menu_button)
    ImageButton mGlobalMenuButton;
    @BindView(R.id.header_back_button)
    ImageButton mBackButton;
    @BindDimen(R.dimen.header_icon_size)
    int mIconSize;
    @BindDimen(R.dimen.title_margin)
    int mIconMargin;

    /**
     * Keeps buttons in the order they were added. Adding an id a second time replaces only the map
     * entry. The earlier button stays in the layout and still reports that id on click, but
     * setButtonIcon and setButtonVisible reach only the newest one.
     */
    private final Map<String, ImageButton> buttonsByTag = new LinkedHashMap<>();

    private HeaderListener listener;

    /**
     * Bind the header views.
     *
     * @param parent the view group containing the header views.
     */
    protected HeaderViewController(final ViewGroup parent) {
        // No-op default, so clicks never hit a null listener before setListener is called.
        this.listener = new HeaderListener() {
            @Override
            public void onBackClick() {
            }

            @Override
            public void onGlobalMenuClick() {
            }

            @Override
            public void onButtonClick(final String buttonId) {
            }
        };
        // Fills the bound views and the two dimensions. Every other method reads these fields, so
        // they must not be used before construction finishes.
        ButterKnife.bind(this, parent);
    }

    /**
     * Set the object to be called when events occur.
     *
     * @param listener the listener object.
     */
    public void setListener(final HeaderListener listener) {
        // A null argument is ignored, so there is no way to return to the no-op listener once one
        // is set.
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * @return {@code true} if the back button is visible, {@code false} otherwise.
     */
    public boolean isBackButtonVisible() {
        // Both INVISIBLE and GONE count as not visible.
        return mBackButton.getVisibility() == View.VISIBLE;
    }

    /**
     * Show either the global menu button or the back button.
     *
     * @param shown true to show the global menu button and hide the back button, false for the reverse.
     */
    public void setGlobalMenuShown(final boolean shown) {
        // After this call exactly one of the two buttons is shown. GONE also frees its space in
        // the layout.
        mGlobalMenuButton.setVisibility(shown ? View.VISIBLE : View.GONE);
        mBackButton.setVisibility(shown ? View.GONE : View.VISIBLE);
    }

    /**
     * Receives clicks only from buttons built by createHeaderButton. The tag is the id given to
     * addButton. A listener exception is logged and swallowed, so it does not propagate out
     * of the click dispatch.
     */
    @Override
    public void onClick(View view) {
        try {
            // While intercepted, the click is dropped rather than deferred.
            if (!isClickIntercepted()) {
                listener.onButtonClick((String) view.getTag());
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * @return {@code true} if clicks on the optional buttons should be ignored, {@code false} otherwise.
     */
    protected abstract boolean isClickIntercepted();

    /**
     * Back and global menu clicks arrive through the view binding's debounced listeners, not
     * through onClick, so isClickIntercepted does not apply to them.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.header_back_button)
    public void onClickBackButton(final View button) {
        listener.onBackClick();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.header_global_menu_button)
    public void onClickGlobalMenuButton(final View button) {
        listener.onGlobalMenuClick();
    }

    /**
     * Override the duration text.
     * @param text the duration text to show.
     */
    public void setSubtitle(final String text) {
        mDurationText.setText(text);
    }

    /**
     * Controls the visibility of the duration text.
     * @param isVisible {@code true} to show the duration, {@code false} otherwise.
     */
    public void setDurationVisible(final boolean isVisible) {
        mDurationText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Add a header button.
     *
     * @param id      a unique identifier string, used for retrieving the button instance later on.
     * @param iconRes a drawable resource ID, which will be used as an icon for the button.
     * @param visible true if the button should be shown after inflating the header, false otherwise.
     */
    public final void addButton(final String id, final int iconRes, final boolean visible) {
        // The button is square, mIconSize on each side, with mIconMargin as its start margin.
        ImageButton button = createHeaderButton(mBaseLayout.getContext(), iconRes, id);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mIconSize, mIconSize);
        layoutParams.setMarginStart(mIconMargin);
        // Index 0 puts each new button before the existing ones. For example, adding "a" then "b"
        // lays them out as b, a.
        mRightButtons.addView(button, 0, layoutParams);
        // A button added as GONE is still registered, so setButtonVisible can show it later.
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        buttonsByTag.put(id, button);
    }

    /**
     * Set text to the header.
     *
     * @param text a string to be shown in the header.
     */
    public final void setTitle(final String text) {
        mHeaderText.setText(text);
    }

    private ImageButton createHeaderButton(final Context context, final int iconRes, final String id) {
        ImageButton button = new ImageButton(context, null, R.attr.header_button);
        button.setImageResource(iconRes);
        // FIT_XY stretches the icon to the button bounds without keeping its aspect ratio.
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        // onClick reads this tag back as the button id.
        button.setTag(id);
        button.setOnClickListener(this);
        return button;
    }

    /**
     * Change the icon image on a header button.
     *
     * @param id      a unique identifier string, used for retrieving the button instance later on.
     * @param iconRes a drawable resource ID, which will be used as an icon for the button.
     */
    public void setButtonIcon(final String id, final int iconRes) {
        // An unknown id makes this a no-op.
        ImageButton button = buttonsByTag.get(id);

        if (button != null) {
            button.setImageResource(iconRes);
        }
    }

    /**
     * Define if a particular header button is visible.
     *
     * @param id      a unique identifier string, used for retrieving the button instance.
     * @param visible true if the button should be visible. False otherwise.
     */
    public final void setButtonVisible(final String id, final boolean visible) {
        ImageButton button = buttonsByTag.get(id);

        if (button != null) {
            button.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Define if a particular header button takes clicks. An unknown id makes this a no-op.
     *
     * @param id      a unique identifier string, used for retrieving the button instance.
     * @param enabled true if the button should be enabled. False otherwise.
     */
    public final void setButtonEnabled(final String id, final boolean enabled) {
        ImageButton button = buttonsByTag.get(id);

        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    /**
     * Show or hide the back button alone.
     *
     * @param visible true to show the back button.
     */
    public final void setBackVisible(final boolean visible) {
        mBackButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Show or hide the global menu (home) button alone.
     *
     * @param visible true to show the global menu button.
     */
    public final void setHomeVisible(final boolean visible) {
        mGlobalMenuButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Turn clicks on every header button off or back on.
     *
     * @param disabled true to disable the back, global menu and optional buttons.
     */
    public final void setDisabled(final boolean disabled) {
        mBackButton.setEnabled(!disabled);
        mGlobalMenuButton.setEnabled(!disabled);
        for (ImageButton button : buttonsByTag.values()) {
            button.setEnabled(!disabled);
        }
    }

    /**
     * @return {@code true} if the header layout base is visible, {@code false} otherwise.
     */
    public final boolean isVisible() {
        return mBaseLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Set the visibility of the header layout base.
     *
     * @param visible true if the header should be visible. False otherwise.
     */
    public final void setBaseLayoutVisible(final boolean visible) {
        mBaseLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
