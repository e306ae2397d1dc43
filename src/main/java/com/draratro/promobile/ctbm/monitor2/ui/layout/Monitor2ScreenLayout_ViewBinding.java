/*
 * Binds the status text and the focus overlay of a Monitor2ScreenLayout from a source view, and
 * clears them again on unbind.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2DrawOverStreamingViewer;

/**
 * Monitor2ScreenLayout_ViewBinding.
 */
public class Monitor2ScreenLayout_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private Monitor2ScreenLayout target;

    /**
     * Constructor.
     *
     * @param target Target
     * @param source Source
     */
    public Monitor2ScreenLayout_ViewBinding(Monitor2ScreenLayout target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field if the id is missing or the
        // view has another type.
        target.mStreamingText = Utils.findRequiredViewAsType(source,
                R.id.monitor2_screen_text,
                "field 'mStreamingText'",
                TextView.class);
        target.mOverStreamingView = Utils.findRequiredViewAsType(source,
                R.id.monitor2_screen_focus_viewer,
                "field 'mOverStreamingView'",
                Monitor2DrawOverStreamingViewer.class);
    }

    @Override
    public void unbind() {
        Monitor2ScreenLayout target = this.target;
        if (target == null) {
            // A second unbind is an error rather than a no-op.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this the layout's bound fields are null, so its view methods must not run until it
        // is bound again.
        target.mStreamingText = null;
        target.mOverStreamingView = null;
    }
}
