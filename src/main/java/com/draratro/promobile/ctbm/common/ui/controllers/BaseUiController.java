package com.draratro.promobile.ctbm.common.ui.controllers;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import androidx.core.content.ContextCompat;

import app.task3.TaskFactory;
import app.ui.callbacks.ScreenCallbacks;
import app.ui.menu.ClipMenu;
import app.ui.menu.PartsHolder;

import com.draratro.promobile.ctbm.common.ui.parts.dialog.DialogBuilder;

/**
 * User interface controller.
 * Extend this class and override any update methods to receive the information you need.
 */
public class BaseUiController implements ScreenCallbacks, PartsHolder {
    private final ClipMenu fragment;
    private final Context context;
    private View rootView;

    /**
     * Create a UI controller for an existing root view and register it with {@code menu}.
     *
     * @param context  the Context.
     * @param rootView the root view for the UI controller.
     * @param menu     an active ClipMenu object.
     */
    public BaseUiController(final Context context, final View rootView, final ClipMenu menu) {
        // All three arguments are required and are checked up front, so a missing one fails here
        // rather than at first use.
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (rootView == null) {
            throw new IllegalArgumentException("rootLayout is null");
        }
        if (menu == null) {
            throw new IllegalArgumentException("iFunctionFragment is null");
        }
        this.context = context;
        this.fragment = menu;
        this.rootView = rootView;
        // Registration runs inside the base constructor. If the menu calls back during
        // registration, a subclass's own fields are not yet initialised.
        menu.registerController(this);
    }

    /**
     * Constructor.
     * @param context the Context object to build this controller.
     * @param rootLayout the root layout for the UI controller.
     * @param viewResource the view resource to be inflated.
     * @param iFunctionFragment the function fragment object.
     */
    public BaseUiController(final Context context,
                            final FrameLayout rootLayout,
                            final int viewResource,
                            final ClipMenu iFunctionFragment) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (rootLayout == null) {
            throw new IllegalArgumentException("rootLayout is null");
        }
        if (iFunctionFragment == null) {
            throw new IllegalArgumentException("iFunctionFragment is null");
        }
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Any previous content of the frame is discarded, so the frame holds only this
        // controller's view.
        rootLayout.removeAllViews();
        // Inflated without a parent, so the layout's root layout params are ignored. addView then
        // gives it the frame's defaults.
        View newView = layoutInflater.inflate(viewResource, null);

        rootLayout.addView(newView);

        this.context = context;
        // The root is the frame itself, not the inflated view, so findViewById and hideKeyboard
        // work from the frame.
        this.rootView = rootLayout;
        this.fragment = iFunctionFragment;
        this.fragment.registerController(this);

    }

    /**
     * @return {@code true} if the fragment's screen is in landscape, {@code false} otherwise.
     */
    protected final boolean isFragmentLandscape() {
        return this.fragment.isLandscape();
    }

    /**
     * @return the fragment's TaskFactory, for building tasks.
     */
    public final TaskFactory getTaskFactory() {
        return this.fragment.createTaskFactory();
    }

    /**
     * @return the Context for this UI controller.
     */
    protected final Context getContext() {
        return this.context;
    }

    /** @return true while the screen is in portrait orientation. */
    protected final boolean isPortrait() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Hide the keyboard from the layout.
     */
    protected final void hideKeyboard() {
        // disable soft keyboard visibility
        InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
        imm.hideSoftInputFromWindow(this.rootView.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Retrieve a string resource.
     *
     * @param resourceId the string ID.
     * @param data       the format arguments.
     * @return the string, formatted according to the format arguments.
     */
    protected final String getString(final int resourceId, final Object... data) {
        return this.context.getString(resourceId, data);
    }

    /**
     * Search inside the current root view. Shorthand for View.findViewById().
     *
     * @param id the resource ID.
     * @return the View if found, or null if not found.
     */
    protected final <T extends View> T findViewById(final int id) {
        return this.rootView.findViewById(id);
    }

    /**
     * Retrieve a color by its resource ID. Shorthand for ContextCompat.getColor().
     *
     * @param colorResId the resource ID.
     * @return the resource color value.
     */
    protected final int getColor(final int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    /**
     * Lifecycle hooks are empty so subclasses override only the ones they need.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {

    }

    /**
     * @return {@code true} if the fragment's screen is in portrait, {@code false} otherwise.
     */
    protected final boolean isFragmentPortrait() {
        return this.fragment.isPortrait();
    }

    @Override
    public final DialogBuilder getPartsView() {
        return this.fragment.getPartsView();
    }

    /**
     * Show a popup menu anchored to a particular view.
     *
     * @param menu             the menu resource ID.
     * @param triggeringView   the View that triggered the popup menu.
     * @param menuItemListener a menu item click listener.
     */
    protected final void showPopupMenu(final int menu,
                                       final View triggeringView,
                                       final PopupMenu.OnMenuItemClickListener menuItemListener) {
        this.fragment.showMenu(menu, triggeringView, menuItemListener);
    }

    /**
     * Forward a request check to the function fragment.
     *
     * @param name   the name to check.
     * @param origin the request origin.
     * @return the fragment's answer.
     */
    protected final boolean handleRequest(String name, String origin) {
        return this.fragment.matchesName(name, origin);
    }
}
