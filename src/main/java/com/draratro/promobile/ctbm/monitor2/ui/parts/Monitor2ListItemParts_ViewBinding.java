/*
 * Connects Monitor2ListItemParts to its inflated layout by looking up its five child views by id;
 * there are no click handlers. unbind nulls the fields.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;

public class Monitor2ListItemParts_ViewBinding implements Unbinder {
    private Monitor2ListItemParts target;

    public Monitor2ListItemParts_ViewBinding(Monitor2ListItemParts target, View source) {
        this.target = target;
        // Each lookup fails with an exception naming the field if the id is not in the layout.
        target.mText = Utils.findRequiredViewAsType(source, R.id.value_text, "field 'mText'", TextView.class);
        target.mTextPrefix = Utils.findRequiredViewAsType(source, R.id.value_text_prefix, "field 'mTextPrefix'", TextView.class);
        target.mDeltaButton = Utils.findRequiredViewAsType(source, R.id.delta_icon, "field 'mDeltaButton'", ImageView.class);
        target.mNextIcon = Utils.findRequiredViewAsType(source, R.id.next_icon, "field 'mNextIcon'", ImageView.class);
        target.mInfoIcon = Utils.findRequiredViewAsType(source, R.id.info_icon, "field 'mInfoIcon'", ImageView.class);
    }
    @Override
    public void unbind() {
        // A second call throws because target is already null.
        Monitor2ListItemParts target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mText = null;
        target.mTextPrefix = null;
        target.mDeltaButton = null;
        target.mNextIcon = null;
        target.mInfoIcon = null;
    }
}
