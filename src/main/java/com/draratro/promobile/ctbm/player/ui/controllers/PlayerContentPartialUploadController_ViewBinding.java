/*
 * Binds the controller's view fields to views found by id under a source view, and releases them
 * again. The constructor fills each field through Utils.findRequiredViewAsType, which throws when
 * a view is missing or has another type. So the layout must contain all eight ids. unbind sets
 * every field back to null and can run only once.
 */
package com.draratro.promobile.ctbm.player.ui.controllers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.common.ui.parts.AlsaceTitleValueView;
import com.draratro.promobile.ctbm.main.R;

public class PlayerContentPartialUploadController_ViewBinding implements Unbinder {

  /**
   * Null after unbind, which also marks the bindings as already cleared.
   */
  private PlayerContentPartialUploadController target;

  /**
   * The quoted field names serve only to name the field in the error when a lookup fails.
   */
  public PlayerContentPartialUploadController_ViewBinding(PlayerContentPartialUploadController target, View source) {
    this.target = target;

    target.mBaseLayout = Utils.findRequiredViewAsType(source, R.id.player_partial_upload_layout, "field 'mBaseLayout'", ViewGroup.class);
    target.mUploadService = Utils.findRequiredViewAsType(source, R.id.player_partialupload_destination, "field 'mUploadService'", AlsaceTitleValueView.class);
    target.mUploadDirectory = Utils.findRequiredViewAsType(source, R.id.player_partialupload_directory, "field 'mUploadDirectory'", AlsaceTitleValueView.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.player_partialupload_filename, "field 'mFileName'", AlsaceTitleValueView.class);
    target.mPrefixItem = Utils.findRequiredViewAsType(source, R.id.player_partialupload_setting_prefix, "field 'mPrefixItem'", AlsaceTitleValueView.class);
    target.mInOutItem = Utils.findRequiredViewAsType(source, R.id.player_partialupload_setting_inout, "field 'mInOutItem'", AlsaceTitleValueView.class);
    target.mDateCreatedItem = Utils.findRequiredViewAsType(source, R.id.player_partialupload_setting_datecreated, "field 'mDateCreatedItem'", AlsaceTitleValueView.class);
    target.mPartialUploadSettingTransferButton = Utils.findRequiredViewAsType(source, R.id.player_partialupload_setting_transfer, "field 'mPartialUploadSettingTransferButton'", Button.class);
  }

  @Override
  public void unbind() {
    PlayerContentPartialUploadController target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so that a second unbind hits the null check above and throws.
    this.target = null;

    target.mBaseLayout = null;
    target.mUploadService = null;
    target.mUploadDirectory = null;
    target.mFileName = null;
    target.mPrefixItem = null;
    target.mInOutItem = null;
    target.mDateCreatedItem = null;
    target.mPartialUploadSettingTransferButton = null;
  }
}
