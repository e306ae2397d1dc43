/*
 * Builds a title-style bar with a centered text, a row of buttons pinned to the left edge and a
 * row pinned to the right edge. Touches on the bar itself are consumed, so they never fall through
 * to views beneath it. Each button is created on demand and stored in a shared map under a
 * caller-supplied tag, which later lets showButton and dismissButton toggle that single button.
 * clearMenu empties both rows, the map and the text, then hides the bar. show and hide set a
 * visibility flag and then apply it.
 */
package com.draratro.promobile.ctbm.common.ui.parts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

public class DynamicMenu extends RelativeLayout {

    private static final Logger logger = LoggerFactory.getLogger(DynamicMenu.class);

    private TextView centerText;
    private LinearLayout rightLayout;
    private LinearLayout leftLayout;
    private boolean menuVisible;
    /**
     * Maps each tag to the button created with it. Reusing a tag replaces the entry, so show and
     * dismiss then reach only the newest button, while the older one stays in its row.
     */
    private Map<String, View> buttonMap;

    public DynamicMenu(final Context context) {
        super(context);
        initViews(context);
    }

    public DynamicMenu(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DynamicMenu(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(final Context context) {
        // to make touch event never go through
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                // Returning true consumes the event on the bar, so taps that land between buttons
                // are not passed to views underneath. The child buttons still get their own clicks
                // first.
                return true;
            }
        });
        // This one dimension serves both as the bar's horizontal padding and, in the add methods,
        // as the gap between neighbouring buttons.
        final int mergin = getResources().getDimensionPixelSize(R.dimen.title_margin);
        setPadding(mergin, 0, mergin, 0);

        leftLayout = new LinearLayout(context);
        leftLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams lp;
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(leftLayout, lp);

        rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(rightLayout, lp);

        // The text is centered in the whole bar rather than between the two rows, so its position
        // does not move as buttons are added on either side.
        centerText = new TextView(context, null, R.attr.dynamicmenu_center_text);
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(centerText, lp);

        buttonMap = new HashMap<>();
        // The flag starts false, but updateVisibility is not called here, so the view keeps the
        // visibility it was created with until show or hide runs.
        menuVisible = false;
    }

    private void updateVisibility() {
        // INVISIBLE rather than GONE keeps the bar's space reserved in the parent layout while it
        // is hidden.
        setVisibility(menuVisible ? VISIBLE : INVISIBLE);
    }

    public void clearMenu() {
        leftLayout.removeAllViews();
        rightLayout.removeAllViews();
        buttonMap.clear();
        // Blanking the text and hiding leaves the bar empty, so callers must add buttons and call
        // show again to reuse it.
        setText("");
        hide();
    }

    public void show() {
        menuVisible = true;
        updateVisibility();
    }

    public int getMenuHeight() {
        return getResources().getDimensionPixelSize(R.dimen.dynamic_menu_height);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final ViewGroup.LayoutParams lp = getLayoutParams();
        // Forces the height to dynamic_menu_height, whatever height the XML gave. Inflated
        // straight into a parent (not included), it has no layout params yet and keeps the XML's.
        if (lp != null) {
            lp.height = getMenuHeight();
            setLayoutParams(lp);
        }
    }

    public void setText(final String text) {
        centerText.setText(text);
    }

    public void addRightImageButton(final String tag, final int imageResId,
            final OnClickListener listener) {
        final ImageButton button = createImageButton(rightLayout, tag, imageResId, listener);
        // The cast holds because createImageButton added the button with
        // LinearLayout.LayoutParams.
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button.getLayoutParams();
        // Right-row buttons take the margin on their left and left-row buttons take it on their
        // right, so every gap faces the center and the outer edges sit on the bar's padding.
        lp.setMargins(getResources().getDimensionPixelSize(R.dimen.title_margin), 0, 0, 0);
        button.setLayoutParams(lp);
    }

    public void addLeftImageButton(final String tag, final int imageResId,
            final OnClickListener listener) {
        final ImageButton button = createImageButton(leftLayout, tag, imageResId, listener);
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button.getLayoutParams();
        lp.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.title_margin), 0);
        button.setLayoutParams(lp);
    }

    public void addLeftTextButton(final String tag, final String text, final OnClickListener listener) {
        final Button button = createTextButton(leftLayout, tag, text, listener);
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button.getLayoutParams();
        lp.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.title_margin), 0);
        button.setLayoutParams(lp);
    }

    private ImageButton createImageButton(final LinearLayout parent, final String tag,
            final int imageResId, final OnClickListener listener) {
        final ImageButton button = new ImageButton(getContext(), null, R.attr.dynamicmenu_image_button);
        button.setImageResource(imageResId);
        button.setOnClickListener(listener);
        button.setTag(tag);
        final int size = getResources().getDimensionPixelSize(R.dimen.dynamic_menu_button_size);
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.gravity = Gravity.CENTER_VERTICAL;
        parent.addView(button, lp);
        // The button is registered before showButton(tag), so that lookup finds it and forces it
        // VISIBLE, whatever its style set.
        buttonMap.put(tag, button);
        showButton(tag);
        return button;
    }

    private Button createTextButton(final LinearLayout parent, final String tag,
            final String text, final OnClickListener listener) {
        final Button button = new Button(getContext(), null, R.attr.dynamicmenu_text_button);
        button.setText(text);
        button.setOnClickListener(listener);
        button.setTag(tag);
        final int width = getResources().getDimensionPixelSize(R.dimen.dynamic_menu_textbutton_width);
        final int height = getResources().getDimensionPixelSize(R.dimen.dynamic_menu_button_size);
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.gravity = Gravity.CENTER_VERTICAL;
        parent.addView(button, lp);
        buttonMap.put(tag, button);
        showButton(tag);
        return button;
    }

    public void hide() {
        menuVisible = false;
        updateVisibility();
    }

    public void dismissButton(final String tag) {
        try {
            // An unknown or cleared tag makes get return null. The resulting exception is caught
            // and logged, so the call does nothing instead of crashing.
            buttonMap.get(tag).setVisibility(GONE);
        } catch (Exception e) {
            logger.error("Error DynamicMenu DismissButton:" + tag);
            logger.debug(e.getMessage(), e);
        }
    }

    public void showButton(final String tag) {
        try {
            buttonMap.get(tag).setVisibility(VISIBLE);
        } catch (Exception e) {
            logger.error("Error DynamicMenu ShowButton:" + tag);
            logger.debug(e.getMessage(), e);
        }
    }
}
