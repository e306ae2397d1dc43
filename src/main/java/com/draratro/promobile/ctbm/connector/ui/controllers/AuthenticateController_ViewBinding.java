/*
 * Binds AuthenticateController's view fields and click handlers to a layout and later releases
 * them. The constructor looks up each required view by id, assigns it to the matching field on the
 * target, and sets debounced click listeners on the show-password box, the connect button and the
 * QR scan button, each forwarding to the matching handler. unbind nulls those fields, removes the
 * listeners, and throws if it is called a second time. The binding has to exist before the
 * controller's attach reads the fields.
 */
package com.draratro.promobile.ctbm.connector.ui.controllers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;

public class AuthenticateController_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private AuthenticateController target;

  /**
   * Kept only so that unbind can remove its click listener.
   */
  private View showPasswordView;

  private View connectButtonView;

  private View qrScanButtonView;

  public AuthenticateController_ViewBinding(final AuthenticateController target, View source) {
    this.target = target;

    View view;
    // ButterKnife throws, naming the field, if a view is missing or has the wrong type, so the
    // layout must contain every one of these ids.
    target.mUserNameEdit = Utils.findRequiredViewAsType(source, R.id.authenticate_dialog_user_name, "field 'mUserNameEdit'", EditText.class);
    target.mPasswordEdit = Utils.findRequiredViewAsType(source, R.id.authenticate_dialog_password, "field 'mPasswordEdit'", EditText.class);
    // The show-password view is looked up once and used both as the mCheckBox field and as a click
    // target.
    view = Utils.findRequiredView(source, R.id.authenticate_dialog_show_password, "field 'mCheckBox' and method 'onClickCheckBox'");
    target.mCheckBox = Utils.castView(view, R.id.authenticate_dialog_show_password, "field 'mCheckBox'", CheckBox.class);
    showPasswordView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks on any such listener until a
    // reset posted after the current click has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCheckBox(v);
      }
    });
    target.mFingerPrintTitleText = Utils.findRequiredViewAsType(source, R.id.authenticate_dialog_fingerprint_title, "field 'mFingerPrintTitleText'", TextView.class);
    target.mFingerPrintText = Utils.findRequiredViewAsType(source, R.id.authenticate_dialog_fingerprint, "field 'mFingerPrintText'", TextView.class);
    target.mFingerPrintWarningTextLayout = Utils.findRequiredViewAsType(source, R.id.authenticate_dialog_fingerprint_warning_text_layout, "field 'mFingerPrintWarningTextLayout'", LinearLayout.class);
    target.mQrCodeLayout = Utils.findRequiredViewAsType(source, R.id.qr_code_layout, "field 'mQrCodeLayout'", LinearLayout.class);
    target.mQrCodeGuidelineText = Utils.findRequiredViewAsType(source, R.id.qr_code_guideline, "field 'mQrCodeGuidelineText'", TextView.class);
    target.mAuthenticateDialogLayout = Utils.findRequiredViewAsType(source, R.id.authenticate_dialog_layout, "field 'mAuthenticateDialogLayout'", ViewGroup.class);
    // The connect button has no field; it is looked up only to attach a listener.
    view = Utils.findRequiredView(source, R.id.authenticate_dialog_connect, "method 'onClickConnectButton'");
    connectButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickConnectButton(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.qr_scan_button, "method 'onClickQrCodeScanButton'");
    qrScanButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickQrCodeScanButton(v);
      }
    });
  }

  @Override
  public void unbind() {
    AuthenticateController target = this.target;
    // Guards against a double unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserNameEdit = null;
    target.mPasswordEdit = null;
    target.mCheckBox = null;
    target.mFingerPrintTitleText = null;
    target.mFingerPrintText = null;
    target.mFingerPrintWarningTextLayout = null;
    target.mQrCodeLayout = null;
    target.mQrCodeGuidelineText = null;
    target.mAuthenticateDialogLayout = null;

    // Clearing the listeners releases the anonymous listeners, which hold a reference to the
    // target.
    showPasswordView.setOnClickListener(null);
    showPasswordView = null;
    connectButtonView.setOnClickListener(null);
    connectButtonView = null;
    qrScanButtonView.setOnClickListener(null);
    qrScanButtonView = null;
  }
}
