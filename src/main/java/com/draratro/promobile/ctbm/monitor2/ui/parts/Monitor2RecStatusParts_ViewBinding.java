/*
 * Connects a Monitor2RecStatusParts to its layout. It finds the icon and text views by id, checks
 * their types and stores them on the target. unbind later clears the fields.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;

public class Monitor2RecStatusParts_ViewBinding implements Unbinder {
  private Monitor2RecStatusParts target;

  public Monitor2RecStatusParts_ViewBinding(Monitor2RecStatusParts target, View source) {
    this.target = target;

    // findRequiredViewAsType looks up and casts in one step, and throws if the id is absent or the
    // type differs.
    target.mStatusIcon = Utils.findRequiredViewAsType(source, R.id.monitor2_rec_status_parts_status_icon, "field 'mStatusIcon'", ImageView.class);
    target.mStatusText = Utils.findRequiredViewAsType(source, R.id.monitor2_rec_status_parts_status_text, "field 'mStatusText'", TextView.class);
  }

  @Override
  public void unbind() {
    Monitor2RecStatusParts target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any repeated unbind throw above.
    this.target = null;

    target.mStatusIcon = null;
    target.mStatusText = null;
  }
}
