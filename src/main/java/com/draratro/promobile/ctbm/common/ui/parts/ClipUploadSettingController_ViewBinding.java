/*
 * Connects ClipUploadSettingController's four view fields to views found by resource id in the
 * source view, and clears them again on unbind. The required-view lookups throw an
 * IllegalStateException if a view is missing or has the wrong type. Unbinding is allowed once; a
 * second call throws.
 */
package com.draratro.promobile.ctbm.common.ui.parts;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;

/**
 * クリップ転送設定パーツのバインダー。
 */
public class ClipUploadSettingController_ViewBinding implements Unbinder {
    /**
     * This field becomes null after unbind, which marks the bindings as cleared.
     */
    private ClipUploadSettingController target;

    public ClipUploadSettingController_ViewBinding(ClipUploadSettingController target, View source) {
        this.target = target;

        target.mUploadServiceView =
                Utils.findRequiredViewAsType(source, R.id.clip_upload_destination, "field 'mUploadServiceView'", AlsaceTitleValueView.class);
        target.mUploadDirectoryView =
                Utils.findRequiredViewAsType(source, R.id.clip_upload_directory, "field 'mUploadDirectoryView'", AlsaceTitleValueView.class);
        target.mUploadTransferSettingButton =
                Utils.findRequiredViewAsType(source, R.id.clip_upload_setting_transfer, "field 'mUploadTransferSettingButton'", Button.class);
        target.mClipUploadSettingLayout =
                Utils.findRequiredView(source, R.id.clip_upload_setting_layout, "field 'mClipUploadSettingLayout'");
    }

    @Override
    public void unbind() {
        ClipUploadSettingController target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target reference is cleared first, so any later unbind call hits the check above.
        this.target = null;

        target.mUploadServiceView = null;
        target.mUploadDirectoryView = null;
        target.mUploadTransferSettingButton = null;
        target.mClipUploadSettingLayout = null;
    }
}
