/*
 * Binds the edit controller's four layout views by id into its fields and clears them again on
 * unbind. Each lookup through Butterknife's Utils throws with the quoted field name if the id is
 * missing or the view has another type. unbind may run only once; a second call throws because the
 * target reference is already cleared.
 */
package com.draratro.promobile.ctbm.storyboard.ui.controllers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.common.ui.parts.AlsaceTitleValueView;
import com.draratro.promobile.ctbm.main.R;

public class StoryboardEditController_ViewBinding implements Unbinder {
  private StoryboardEditController target;

  public StoryboardEditController_ViewBinding(StoryboardEditController target, View source) {
    this.target = target;

    target.mStoryboardEditLayout = Utils.findRequiredViewAsType(source, R.id.storyboard_edit_layout, "field 'mStoryboardEditLayout'", ViewGroup.class);
    target.mNameEdit = Utils.findRequiredViewAsType(source, R.id.storyboard_edit_name, "field 'mNameEdit'", AlsaceTitleValueView.class);
    target.mDescriptionEdit = Utils.findRequiredViewAsType(source, R.id.storyboard_edit_description, "field 'mDescriptionEdit'", AlsaceTitleValueView.class);
    target.mOkButton = Utils.findRequiredViewAsType(source, R.id.storyboard_edit_ok, "field 'mOkButton'", Button.class);
  }

  @Override
  public void unbind() {
    StoryboardEditController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the views be collected while the controller object lives
    // on.
    target.mStoryboardEditLayout = null;
    target.mNameEdit = null;
    target.mDescriptionEdit = null;
    target.mOkButton = null;
  }
}
