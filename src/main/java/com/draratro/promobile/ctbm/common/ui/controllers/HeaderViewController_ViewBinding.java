/*
 * Binds HeaderViewController's view fields to views found under one inflated view, wires taps on
 * the back and global menu buttons to its click handler methods, and reads two dimension resources
 * as pixel sizes. All lookups happen in the constructor, so a missing or mistyped view fails while
 * binding rather than on later use. unbind reverses this once: it nulls the controller's view
 * fields and detaches the two click listeners, and a second call throws. Each view that gets a
 * listener is also kept in a field, because unbind clears exactly those.
 */
package com.draratro.promobile.ctbm.common.ui.controllers;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;

/**
 * View Binder for the Header Interface Controller
 */
public class HeaderViewController_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null is how a repeated unbind is detected.
     */
    private HeaderViewController target;

    /**
     * Kept only so unbind can remove the click listener set on this view.
     */
    private View globalMenuButtonView;
    private View backButtonView;

    /**
     * Constructor.
     *
     * @param target the controller.
     * @param view   the view inflated for this binding.
     */
    public HeaderViewController_ViewBinding(final HeaderViewController target, final View view) {
        this.target = target;

        target.mBaseLayout = Utils.findRequiredViewAsType(view, R.id.header_layout, "field 'mBaseLayout'", RelativeLayout.class);
        target.mHeaderText = Utils.findRequiredViewAsType(view, R.id.header_text, "field 'mHeaderText'", TextView.class);
        target.mDurationText = Utils.findRequiredViewAsType(view, R.id.storyboard_duration_text, "field 'mDurationText'", TextView.class);
        target.mLeftButtons = Utils.findRequiredViewAsType(view, R.id.header_left_buttons_layout, "field 'mLeftButtons'", LinearLayout.class);
        target.mRightButtons = Utils.findRequiredViewAsType(view, R.id.header_right_buttons_layout, "field 'mRightButtons'", LinearLayout.class);

        View globalMenuView = Utils.findRequiredView(view, R.id.header_global_menu_button, "field 'mGlobalMenuButton' and method 'onClickGlobalMenuButton'");
        target.mGlobalMenuButton = Utils.castView(globalMenuView, R.id.header_global_menu_button, "field 'mGlobalMenuButton'", ImageButton.class);
        this.globalMenuButtonView = globalMenuView;
        // Debounced, so rapid repeated taps do not each reach onClickGlobalMenuButton.
        globalMenuView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View clickedView) {
                target.onClickGlobalMenuButton(clickedView);
            }
        });

        View backView = Utils.findRequiredView(view, R.id.header_back_button, "field 'mBackButton' and method 'onClickBackButton'");
        target.mBackButton = Utils.castView(backView, R.id.header_back_button, "field 'mBackButton'", ImageButton.class);
        this.backButtonView = backView;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View clickedView) {
                target.onClickBackButton(clickedView);
            }
        });

        Context context = view.getContext();
        Resources res = context.getResources();

        // Resolved to whole pixels here; addButton uses them as each optional button's width,
        // height and start margin.
        target.mIconSize = res.getDimensionPixelSize(R.dimen.header_icon_size);
        target.mIconMargin = res.getDimensionPixelSize(R.dimen.title_margin);
    }

    @Override
    public void unbind() {
        HeaderViewController target = this.target;

        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Cleared before the fields, so a second unbind throws even if this one stops partway.
        this.target = null;

        target.mBaseLayout = null;
        target.mHeaderText = null;
        target.mDurationText = null;
        target.mLeftButtons = null;
        target.mRightButtons = null;
        target.mGlobalMenuButton = null;
        target.mBackButton = null;

        // The anonymous listeners hold the controller; detaching them stops taps from calling it
        // after unbind.
        this.globalMenuButtonView.setOnClickListener(null);
        this.globalMenuButtonView = null;

        this.backButtonView.setOnClickListener(null);
        this.backButtonView = null;
    }
}
