/*
 * Assigns the five child-view fields of Monitor2RecStatusLandscapeLayout from source by id and
 * expected class, and sets them back to null on unbind. Monitor2RecStatusLandscapeLayout's
 * onFinishInflate depends on these assignments before it sets icons.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.landscape;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2RecStatusParts;

public class Monitor2RecStatusLandscapeLayout_ViewBinding implements Unbinder {
  private Monitor2RecStatusLandscapeLayout target;

  /**
   * Each lookup throws if source lacks the id or if the view found is not an instance of the given
   * class.
   */
  public Monitor2RecStatusLandscapeLayout_ViewBinding(Monitor2RecStatusLandscapeLayout target, View source) {
    this.target = target;

    target.mSlotA = Utils.findRequiredViewAsType(source, R.id.monitor2_rec_status_a, "field 'mSlotA'", Monitor2RecStatusParts.class);
    target.mSlotB = Utils.findRequiredViewAsType(source, R.id.monitor2_rec_status_b, "field 'mSlotB'", Monitor2RecStatusParts.class);
    target.mProxy = Utils.findRequiredViewAsType(source, R.id.monitor2_rec_status_p, "field 'mProxy'", Monitor2RecStatusParts.class);
    target.mProxyRec = Utils.findRequiredViewAsType(source, R.id.monitor2_rec_status_p_rec, "field 'mProxyRec'", ImageView.class);
    target.mExtRawRec = Utils.findRequiredViewAsType(source, R.id.monitor2_rec_status_r_rec, "field 'mExtRawRec'", ImageView.class);
  }

  /**
   * Works only once per binding; a second call throws. Nulling the fields means any later call to
   * the layout's methods will fail.
   */
  @Override
  public void unbind() {
    Monitor2RecStatusLandscapeLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSlotA = null;
    target.mSlotB = null;
    target.mProxy = null;
    target.mProxyRec = null;
    target.mExtRawRec = null;
  }
}
