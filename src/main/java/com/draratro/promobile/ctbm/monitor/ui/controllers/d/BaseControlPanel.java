package com.draratro.promobile.ctbm.monitor.ui.controllers.d;

import android.content.Context;
import android.view.View;

import com.draratro.promobile.ctbm.monitor.ui.parts.StatusListener;

/**
 * Base control panel.
 */
public abstract class BaseControlPanel implements StatusListener {

    /**
     * Taken once from the construction view. Subclasses use it to look up string resources during
     * update.
     */
    private Context context;

    /**
     * Initializes a new instance of the BaseControlPanel class.
     *
     * @param view The view
     */
    public BaseControlPanel(View view) {
        context = view.getContext();
    }

    /**
     * Get the context.
     *
     * @return The context
     */
    protected final Context getContext() {
        return context;
    }
}
