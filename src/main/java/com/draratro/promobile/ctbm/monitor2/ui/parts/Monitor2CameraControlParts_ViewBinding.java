/*
 * ButterKnife binding for the camera control button. The constructor looks up the seven child
 * views by ID in the source view and assigns them to the button's fields; unbind nulls them and
 * the target.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;

public class Monitor2CameraControlParts_ViewBinding implements Unbinder {

    private Monitor2CameraControlParts target;

    public Monitor2CameraControlParts_ViewBinding(Monitor2CameraControlParts target, View source) {
        this.target = target;

        // Each lookup throws if its view is missing or of another type, so the button's layout
        // must contain all seven IDs.
        target.mAutoIcon = Utils.findRequiredViewAsType(source, R.id.monitor2_camera_control_button_auto, "field 'mAutoIcon'", ImageView.class);
        target.mBokehIcon = Utils.findRequiredViewAsType(source, R.id.monitor2_camera_control_button_bokeh, "field 'mBokehIcon'", ImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.monitor2_camera_control_button_name, "field 'mName'", TextView.class);
        target.mValue = Utils.findRequiredViewAsType(source, R.id.monitor2_camera_control_button_value, "field 'mValue'", TextView.class);
        target.mSubValue = Utils.findRequiredViewAsType(source, R.id.monitor2_camera_control_button_subValue, "field 'mSubValue'", TextView.class);
        target.mDeltaIcon = Utils.findRequiredViewAsType(source, R.id.monitor2_camera_control_button_delta, "field 'mDeltaIcon'", ImageView.class);
        target.mHighlight = Utils.findRequiredViewAsType(source, R.id.monitor2_camera_control_button_value_background_highlight, "field 'mHighlight'", ImageView.class);
    }

    @Override
    public void unbind() {
        Monitor2CameraControlParts target = this.target;
        // Unbinding twice throws, because the target reference is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, any call on the button that touches a child view hits a null field.
        target.mAutoIcon = null;
        target.mBokehIcon = null;
        target.mName = null;
        target.mValue = null;
        target.mSubValue = null;
        target.mDeltaIcon = null;
        target.mHighlight = null;
    }
}
