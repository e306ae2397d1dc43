/*
 * Wires the gain menu's three rows: the constructor finds each by id in source and assigns it to
 * the layout's fields, failing if a view is missing or of the wrong type, and unbind clears them
 * again.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.common.ui.parts.AlsaceTitleValueView;
import com.draratro.promobile.ctbm.main.R;

public class Monitor2GainMenuLayout_ViewBinding implements Unbinder {
  private Monitor2GainMenuLayout target;

  public Monitor2GainMenuLayout_ViewBinding(Monitor2GainMenuLayout target, View source) {
    this.target = target;

    target.mGainBaseSense = Utils.findRequiredViewAsType(source, R.id.monitor2_gain_base_sense, "field 'mGainBaseSense'", AlsaceTitleValueView.class);
    target.mGainBaseIso = Utils.findRequiredViewAsType(source, R.id.monitor2_gain_base_iso, "field 'mGainBaseIso'", AlsaceTitleValueView.class);
    target.mGainValue = Utils.findRequiredViewAsType(source, R.id.monitor2_gain_value, "field 'mGainValue'", AlsaceTitleValueView.class);
  }

  @Override
  public void unbind() {
    Monitor2GainMenuLayout target = this.target;
    // A second unbind throws, since the first nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGainBaseSense = null;
    target.mGainBaseIso = null;
    target.mGainValue = null;
  }
}
