/*
 * Binds the upload setting controller's nine layout views by id into its fields and releases them
 * on unbind. Each lookup goes through Butterknife's Utils, which throws with the quoted field name
 * when the id is absent from the source view or the view is not of the requested class, so a
 * layout mismatch surfaces at bind time rather than on first use. No listeners are set here; the
 * controller wires its own clicks in attach. unbind clears every field and may be called only
 * once.
 */
package com.draratro.promobile.ctbm.storyboard.ui.controllers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.common.ui.parts.AlsaceTitleValueView;
import com.draratro.promobile.ctbm.main.R;

public class StoryboardUploadSettingController_ViewBinding implements Unbinder {
  private StoryboardUploadSettingController target;

  public StoryboardUploadSettingController_ViewBinding(StoryboardUploadSettingController target,
      View source) {
    this.target = target;

    target.mBaseLayout = Utils.findRequiredViewAsType(source, R.id.storyboard_upload_setting_layout, "field 'mBaseLayout'", ViewGroup.class);
    target.mUploadService = Utils.findRequiredViewAsType(source, R.id.storyboard_upload_destination, "field 'mUploadService'", AlsaceTitleValueView.class);
    target.mUploadDirectory = Utils.findRequiredViewAsType(source, R.id.storyboard_upload_directory, "field 'mUploadDirectory'", AlsaceTitleValueView.class);
    target.mEdlFormat = Utils.findRequiredViewAsType(source, R.id.storyboard_upload_check_edlformat, "field 'mEdlFormat'", AlsaceTitleValueView.class);
    target.mUploadFileFirst = Utils.findRequiredViewAsType(source, R.id.storyboard_upload_file_1, "field 'mUploadFileFirst'", TextView.class);
    target.mUploadFileSecond = Utils.findRequiredViewAsType(source, R.id.storyboard_upload_file_2, "field 'mUploadFileSecond'", TextView.class);
    target.mDateCreated = Utils.findRequiredViewAsType(source, R.id.storyboard_upload_datecreated, "field 'mDateCreated'", AlsaceTitleValueView.class);
    target.mFileListScrollBar = Utils.findRequiredViewAsType(source, R.id.storyboard_upload_filelist_scroll, "field 'mFileListScrollBar'", HorizontalScrollView.class);
    target.mUploadSettingTransferButton = Utils.findRequiredViewAsType(source, R.id.storyboard_upload_setting_transfer, "field 'mUploadSettingTransferButton'", Button.class);
  }

  @Override
  public void unbind() {
    StoryboardUploadSettingController target = this.target;
    // The binder's target reference doubles as the bound flag; a second unbind finds it null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the controller's view fields are null, so its methods that read these views must
    // not run again without a new binding.
    target.mBaseLayout = null;
    target.mUploadService = null;
    target.mUploadDirectory = null;
    target.mEdlFormat = null;
    target.mUploadFileFirst = null;
    target.mUploadFileSecond = null;
    target.mDateCreated = null;
    target.mFileListScrollBar = null;
    target.mUploadSettingTransferButton = null;
  }
}
