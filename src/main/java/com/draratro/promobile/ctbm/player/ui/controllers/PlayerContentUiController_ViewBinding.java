/*
 * Wires PlayerContentUiController's view fields to views found by id under a source view, and
 * reads the panel width dimension in pixels. unbind can run only once and nulls the view
 * references it set.
 */
package com.draratro.promobile.ctbm.player.ui.controllers;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.common.ui.parts.ClipProperty;
import com.draratro.promobile.ctbm.main.R;

/**
 * The target reference is also the guard that prevents a second unbind.
 */
public class PlayerContentUiController_ViewBinding implements Unbinder {
    private PlayerContentUiController target;

    public PlayerContentUiController_ViewBinding(PlayerContentUiController target, View source) {
        this.target = target;

        // Each lookup fails with the quoted field name when the view is missing or has another
        // type.
        target.mScreenLayout =
                Utils.findRequiredViewAsType(source, R.id.player_screen_layout, "field 'mScreenLayout'", ConstraintLayout.class);
        target.mRootLayout =
                Utils.findRequiredViewAsType(source, R.id.player_content_layout, "field 'mRootLayout'", ConstraintLayout.class);
        target.mFitsLayout =
                Utils.findRequiredViewAsType(source, R.id.player_fits, "field 'mFitsLayout'", ConstraintLayout.class);
        target.mClipProperty =
                Utils.findRequiredViewAsType(source, R.id.id_player_clip_property, "field 'mClipProperty'", ClipProperty.class);
        // Found as a plain View, since the controller uses it only for its id and visibility.
        target.mControllerBack = Utils.findRequiredView(source, R.id.id_player_controller_background, "field 'mControllerBack'");

        Context context = source.getContext();
        Resources resources = context.getResources();
        // Stored in pixels; for example, a dimension of 300dp at density 2 gives 600.
        target.mLandscapePanelWidth = resources.getDimensionPixelSize(R.dimen.clip_property_width);
    }

    @Override
    public void unbind() {
        // Copies the target into a local before clearing the field, so the views below can still
        // be nulled.
        PlayerContentUiController target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mScreenLayout = null;
        target.mRootLayout = null;
        target.mFitsLayout = null;
        target.mClipProperty = null;
        // mLandscapePanelWidth is an int and is left as it is.
        target.mControllerBack = null;
    }
}
