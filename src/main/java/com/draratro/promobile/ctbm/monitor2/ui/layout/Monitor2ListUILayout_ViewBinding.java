/*
 * Binds the layout's first list to the required view with id first_list in source, failing if that
 * view is missing or is not a ListView. unbind clears the field and may run once; a second call
 * throws IllegalStateException.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;

public class Monitor2ListUILayout_ViewBinding implements Unbinder {
  private Monitor2ListUILayout target;

  public Monitor2ListUILayout_ViewBinding(Monitor2ListUILayout target, View source) {
    this.target = target;

    target.mFirstListView = Utils.findRequiredViewAsType(source, R.id.first_list, "field 'mFirstListView'", ListView.class);
  }

  @Override
  public void unbind() {
    Monitor2ListUILayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFirstListView = null;
  }
}
