/*
 * Shows a login dialog for a camera and turns either typed credentials or a scanned QR code into a
 * call to the abstract authenticate. attach fills the user name and password fields with the
 * constructor values, hides or shows the fingerprint and QR sections, and stores the context and
 * container that the click handlers and the scan callback use later. The scan path runs from
 * onClickQrCodeScanButton, through the scan dialog callback, to onQrCodeScanned, which decodes the
 * code and checks model, serial and fingerprint with isValidScanData before authenticating.
 * Subclasses supply authenticate and onQrCodeErrorDismissed, and attach must run before any click
 * or scan result arrives.
 */
package com.draratro.promobile.ctbm.connector.ui.controllers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.ui.menu.ClipMenu;
import app.util.DeviceIdUtil;
import app.util.InputFilters;
import app.util.PermissionHelper;
import qrcode.data.QrCodeData;
import qrcode.data.ScanResult;
import qrcode.scan.QrCodeDecoder;

import com.journeyapps.barcodescanner.BarcodeResult;
import com.draratro.promobile.ctbm.common.ui.parts.BaseDialogController;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.BaseDialog;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.DialogBuilder;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.NotifyDialog;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.QrCodeScanDialog;
import com.draratro.promobile.ctbm.common.ui.parts.focus.FocusListenerFactory;
import com.draratro.promobile.ctbm.main.R;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * 接続先カメラへのログイン認証処理Controller抽象クラス
 */
public abstract class AuthenticateController extends BaseDialogController
        implements View.OnClickListener {

    /** ロガー */
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(AuthenticateController.class);
    /** 接続パスワード表示チェックボックス */
    @BindView(R.id.authenticate_dialog_show_password)
    CheckBox mCheckBox;
    /**
     * Filled with userName in attach; its current text is what onClickConnectButton sends to
     * authenticate.
     */
    @BindView(R.id.authenticate_dialog_user_name)
    EditText mUserNameEdit;
    /**
     * Filled with password in attach; onClickCheckBox toggles its input type between hidden and
     * plain text.
     */
    @BindView(R.id.authenticate_dialog_password)
    EditText mPasswordEdit;
    /**
     * Shows the stored fingerprint and is hidden by attach when that fingerprint is empty.
     */
    @BindView(R.id.authenticate_dialog_fingerprint)
    TextView mFingerPrintText;
    @BindView(R.id.authenticate_dialog_fingerprint_title)
    TextView mFingerPrintTitleText;
    /**
     * Hidden together with the fingerprint title and value when no fingerprint is stored.
     */
    @BindView(R.id.authenticate_dialog_fingerprint_warning_text_layout)
    LinearLayout mFingerPrintWarningTextLayout;
    /**
     * Visible only when isCameraConnectionMode is true.
     */
    @BindView(R.id.qr_code_layout)
    LinearLayout mQrCodeLayout;
    /**
     * attach sets its text to one of two guideline strings, depending on whether a fingerprint is
     * stored.
     */
    @BindView(R.id.qr_code_guideline)
    TextView mQrCodeGuidelineText;
    /**
     * Passed to setDialogLayout in attach.
     */
    @BindView(R.id.authenticate_dialog_layout)
    ViewGroup mAuthenticateDialogLayout;
    /** コンテキスト */
    private Context context;
    /** Window ViewGroup */
    private ViewGroup container;
    /**
     * Handed to every scan dialog built in onClickQrCodeScanButton and forwards each scan result
     * to onQrCodeScanned.
     */
    private QrCodeScanDialog.ResultCallback qrCodeScanCallback = scanResult -> onQrCodeScanned(scanResult);
    /** QRコードスキャン処理実行用クラスインスタンス */
    private QrCodeDecoder qrCodeParser;
    /**
     * Expected camera model, compared ignoring case with the scanned model. It is dereferenced
     * there, so it must not be null when a QR code is scanned.
     */
    private String modelName;
    /**
     * Expected serial number; both it and the scanned serial pass through
     * DeviceIdUtil.stripLeadingZeros before the case-insensitive comparison.
     */
    private String serialNumber;
    /**
     * Only prefills the user name field; authenticate receives whatever the field holds when the
     * button is pressed.
     */
    private String userName;
    /**
     * Only prefills the password field, in the same way as userName.
     */
    private String password;
    /**
     * An empty or null value hides the fingerprint UI and turns off the fingerprint check on
     * scanned codes. Otherwise it is sent unchanged to authenticate from the connect button.
     */
    private String fingerPrint;
    /**
     * Decides in attach whether the QR scanning section is shown.
     */
    private boolean isCameraConnectionMode;
    /** ダイアログ生成クラス */
    private DialogBuilder dialogFactory;

    /**
     * コンストラクタ
     *
     * @param modelName カメラの端末モデル名
     * @param serialNumber カメラの端末シリアル番号
     * @param userName カメラに設定されたユーザー名
     * @param password カメラの接続パスワード
     * @param fingerPrint カメラのフィンガープリント
     * @param isCameraConnectionMode trueの場合QRコード読み込み欄を表示する
     * @param dialogFactory ダイアログ生成クラス
     */
    public AuthenticateController(String modelName,
                                  String serialNumber,
                                  String userName,
                                  String password,
                                  String fingerPrint,
                                  boolean isCameraConnectionMode,
                                  DialogBuilder dialogFactory) {

        this.modelName = modelName;
        this.serialNumber = serialNumber;
        this.userName = userName;
        this.password = password;
        this.fingerPrint = fingerPrint;
        this.isCameraConnectionMode = isCameraConnectionMode;
        this.dialogFactory = dialogFactory;
        // One decoder serves the controller for its whole life; onQrCodeScanned reads the decoded
        // fields from it with getQrCodeData right after decode reports SCAN_SUCCESS.
        this.qrCodeParser = new QrCodeDecoder();
    }

    /**
     * QRコードスキャン結果コールバックメソッド
     *
     * @param qrCodeScanResult  実行結果データ
     */
    private void onQrCodeScanned(BarcodeResult qrCodeScanResult) {

        // decode returns only a status; the credentials themselves are fetched from the decoder
        // afterwards, and only on success.
        ScanResult scanResult = qrCodeParser.decode(qrCodeScanResult);

        logger.info("qrCodeScanData received.");
        logger.info("QrCodeScanResult : {}", scanResult);

        // ILLEGAL_DATA and EMPTY_DATA show the same scan-failure message, but only EMPTY_DATA
        // tells the subclass through onQrCodeErrorDismissed when the dialog closes.
        switch (scanResult) {
            case ILLEGAL_DATA:
                NotifyDialog dialog = dialogFactory.buildNotify();
                dialog.setErrorIcon();
                dialog.setMessage(context.getString(R.string.error_failed_to_scan_qr_code));
                dialog.addNegativeCloseButton();
                dialog.show();
                break;
            case EMPTY_DATA:
                dialog = dialogFactory.buildNotify();
                dialog.setErrorIcon();
                dialog.setMessage(context.getString(R.string.error_failed_to_scan_qr_code));
                dialog.addNegativeCloseButton();
                // The subclass hook runs when this error dialog closes, not when it is shown.
                dialog.setDismissListener(new BaseDialog.DismissListener() {
                    @Override
                    public void onDismiss() {
                        onQrCodeErrorDismissed();
                    }
                });
                dialog.show();
                break;
            case SCAN_SUCCESS:
                QrCodeData validatedQrCodeScanData = qrCodeParser.getQrCodeData();
                // On a match, authenticate receives the user name, password and fingerprint read
                // from the QR code, not the values stored in this controller.
                if (isValidScanData(validatedQrCodeScanData)) {
                    authenticate(validatedQrCodeScanData.getUserName(),
                            validatedQrCodeScanData.getPassword(),
                            validatedQrCodeScanData.getFingerPrint());
                } else {
                    // A well-formed code for another camera, or one with a different fingerprint,
                    // gets the authentication-failure message rather than the scan-failure
                    // message.
                    dialog = dialogFactory.buildNotify();
                    dialog.setErrorIcon();
                    dialog.setMessage(context.getString(R.string.error_failed_to_authenticate));
                    dialog.addNegativeCloseButton();
                    dialog.show();
                }
                break;
            // Any other decode status is ignored without feedback.
            default:
                break;
        }
    }

    /**
     * QRコード読み込み結果における認証情報と接続先カメラ状態のバリデーション
     * （fingerprintは端末にフィンガープリントが設定されている場合のみバリデーション）
     *
     * @param result QRコードからの読み込み結果
     * @return バリデーション結果
     */
    private boolean isValidScanData(QrCodeData result) {

        // The model name is matched ignoring case, and the serial numbers after stripLeadingZeros on
        // both sides, also ignoring case. modelName must not be null here.
        boolean isCameraIdentifier = false;
        // Stays false unless the model and serial both match.
        boolean isValid = false;

        // カメラ識別情報のバリデーション
        if (modelName.equalsIgnoreCase(result.getModelName())
                && DeviceIdUtil.stripLeadingZeros(serialNumber).equalsIgnoreCase(DeviceIdUtil.stripLeadingZeros(result.getSerialNo()))) {
            isCameraIdentifier = true;
        }

        // When the identifier does not match, this false is the final result and the fingerprint
        // is never examined.
        isValid = isCameraIdentifier;

        // フィンガープリントのバリデーションは、フィンガープリント情報の取得ができた場合のみ行う
        if (isCameraIdentifier) {
            // フィンガープリントが未設定の場合は照合しない
            if (TextUtils.isEmpty(fingerPrint) || fingerPrint.equalsIgnoreCase(result.getFingerPrint())) {
                // Reached when no fingerprint is stored, so any scanned fingerprint passes, or
                // when the two match ignoring case. For example, a stored "AA11" accepts a scanned
                // "aa11".
                isValid = true;
            } else {
                // A different fingerprint rejects the code even when model and serial match.
                isValid = false;
            }
        }

        // For example, with the serials equal, a stored model "XY" and a scanned "xy" pass. A
        // stored fingerprint "AA11" against a scanned "BB22" still returns false.
        return isValid;
    }

    /**
     * QRコード読み込みエラー表示を閉じた時に呼ばれるMethod
     */
    protected abstract void onQrCodeErrorDismissed();

    /**
     * 接続認証処理実行抽象メソッド
     *
     * @param userName ユーザー名
     * @param password パスワード
     * @param fingerPrint フィンガープリント
     */
    protected abstract void authenticate(String userName, String password, String fingerPrint);

    /**
     * 接続パスワード[表示]チェックボックスクリックコールバックメソッド
     *
     * @param view クリック対象のビュー
     */
    @OnClick(R.id.authenticate_dialog_show_password)
    public void onClickCheckBox(View view) {

        // Only the password-variation bit is cleared or set, so the text class and any other flags
        // on the field are kept. Checked shows plain text; unchecked masks it again.
        int inputType = mPasswordEdit.getInputType();

        if (mCheckBox.isChecked()) {
            mPasswordEdit.setInputType(inputType & ~InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            mPasswordEdit.setInputType(inputType | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    /**
     * 接続ボタンクリックコールバックメソッド
     *
     * @param view クリック対象のビュー
     */
    @OnClick(R.id.authenticate_dialog_connect)
    public void onClickConnectButton(View view) {

        // The fingerprint is always the stored one, because the dialog has no field where the user
        // can enter a fingerprint.
        authenticate(mUserNameEdit.getText().toString(),
                mPasswordEdit.getText().toString(),
                fingerPrint);
    }

    /**
     * QRコードスキャン実行ボタンクリックコールバックメソッド
     *
     * @param view クリック対象のビュー
     */
    @OnClick(R.id.qr_scan_button)
    public void onClickQrCodeScanButton(View view) {

        // Only the camera permission is checked. When it is missing, the user is sent to the app
        // settings screen rather than asked for the permission here.
        if (PermissionHelper.checkPermissions(context, Collections.singletonList(PermissionHelper.PermissionType.CAMERA))) {

            // ソフトキーボードを閉じる
            hideSoftKeyboard();

            // A new scan dialog is built on every click, but all of them share the same callback
            // field.
            final QrCodeScanDialog scanDialog = dialogFactory.buildQrCode(this.qrCodeScanCallback);
            // Scanning is stopped whenever this dialog is dismissed.
            scanDialog.setDismissListener(new BaseDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    scanDialog.stopScan();
                }
            });

            scanDialog.show();
        } else {
            NotifyDialog dialog = dialogFactory.buildNotify();
            dialog.setErrorIcon();
            dialog.setMessageResource(R.string.error_failed_to_access_camera);
            dialog.setPositiveButton(new BaseDialog.Condition() {
                @Override
                public boolean onButtonClick() {

                    // Opens the system app-details screen for this package, where the camera
                    // permission can be granted.
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    context.startActivity(intent);
                    return true;
                }
            });
            // Gives the dialog a close button in addition to the settings button.
            dialog.addNegativeCloseButton();
            dialog.show();
        }
    }

    /**
     * ソフトキーボードを閉じる
     */
    private final void hideSoftKeyboard() {

        // Uses context and container, which are only assigned in attach, so this must not run
        // before attach.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(container.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Does nothing; clicks reach the annotated handlers through the listeners registered in
     * AuthenticateController_ViewBinding.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * The bound view fields are read right away, so binding must be finished before attach is
     * called.
     */
    @Override
    public void attach(Context context, ViewGroup container, ClipMenu clipMenu) {

        super.attach(context, container, clipMenu);
        // Kept for the dialogs, string lookups, permission check and keyboard hiding that run
        // later.
        this.context = context;
        this.container = container;

        setDialogLayout(mAuthenticateDialogLayout);

        // 入力可能な文字種と長さを制限する
        InputFilter[] inputFilterList = new InputFilter[] {InputFilters.forName("Ascii"), InputFilters.byteLimitFilter(StandardCharsets.UTF_8, 128) };

        // The text is set before the filters are installed, so the initial user name is not run
        // through them. Both fields receive the same filter array built just above.
        mUserNameEdit.setText(userName);
        mUserNameEdit.setOnFocusChangeListener(FocusListenerFactory.create());
        mUserNameEdit.setFilters(inputFilterList);

        mPasswordEdit.setText(password);
        mPasswordEdit.setOnFocusChangeListener(FocusListenerFactory.create());
        mPasswordEdit.setFilters(inputFilterList);

        // Every attach starts with the show-password box cleared.
        mCheckBox.setChecked(false);

        // Matches isValidScanData, which skips the fingerprint check when no fingerprint is
        // stored.
        if (TextUtils.isEmpty(fingerPrint)) {
            mFingerPrintTitleText.setVisibility(View.GONE);
            mFingerPrintText.setVisibility(View.GONE);
            mFingerPrintWarningTextLayout.setVisibility(View.GONE);
            mQrCodeGuidelineText.setText(R.string.scan_qr_guideline_without_fingerprint);
        } else {
            // The stored fingerprint is shown as is, and only the title, value and warning views
            // are hidden in the other branch.
            mFingerPrintText.setText(fingerPrint);
            mQrCodeGuidelineText.setText(R.string.scan_qr_guideline_with_fingerprint);
        }

        // QRコード読み込み欄の表示切替
        if (isCameraConnectionMode) {
            // Camera connection mode is the only case in which the scan button is reachable.
            mQrCodeLayout.setVisibility(View.VISIBLE);
        } else {
            mQrCodeLayout.setVisibility(View.GONE);
        }
    }
}
