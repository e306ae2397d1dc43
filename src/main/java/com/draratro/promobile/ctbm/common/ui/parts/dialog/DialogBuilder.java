/*
 * Creates each kind of dialog against one shared container and an optional owner fragment. Each
 * build call runs the dialog's constructor, which inflates into the container and dismisses any
 * dialog already there, so building replaces the current dialog even before show is called on the
 * result. setOwner has to come before the build call because the owner is read at construction;
 * without it the owner is null and dismissFor and cleanupFor never match the dialog.
 */
package com.draratro.promobile.ctbm.common.ui.parts.dialog;

import android.widget.FrameLayout;

import app.ui.function.BaseFunctionFragment;

/**
 * 各種ダイアログクラスのビルダ.
 */
public class DialogBuilder {

    private final FrameLayout layout;
    private BaseFunctionFragment owner = null;

    /**
     * コンストラクタ
     * @param layout レイアウト
     */
    public DialogBuilder(FrameLayout layout) {
        this.layout = layout;
    }

    /**
     * オーナー（起動元ユースケース）を設定する.
     * @param owner オーナー
     * @return this.
     */
    public DialogBuilder setOwner(BaseFunctionFragment owner) {
        this.owner = owner;
        return this;
    }

    /**
     * 状態表示ダイアログを生成する.
     * @return 状態表示ダイアログ
     */
    public NotifyDialog buildNotify() {
        return new NotifyDialog(layout, owner);
    }

    /**
     * プライバシーポリシーダイアログを生成する.
     * @return プライバシーポリシーダイアログ
     */
    public PrivacyPolicyDialog buildPrivacyPolicy() {
        return new PrivacyPolicyDialog(layout, owner);
    }

    /**
     * プログレスダイアログを生成する.
     * @return プログレスダイアログ
     */
    public ProgressDialog buildProgress() {
        return new ProgressDialog(layout, owner);
    }

    /**
     * プレーンダイアログを生成する.
     * @return プレーンダイアログ
     */
    public SelectorDialogController buildPlain() {
        return new SelectorDialogController(layout, owner);
    }

    /**
     * インプットテキストダイアログを生成する.
     * @return インプットテキストダイアログ
     */
    public InputTextDialog buildInputText() {
        return new InputTextDialog(layout, owner);
    }

    /**
     * QRコードスキャンダイアログを生成する.
     * @param barcodeCallback バーコードCallback
     * @return QRコードスキャンダイアログ
     */
    public QrCodeScanDialog buildQrCode(QrCodeScanDialog.ResultCallback barcodeCallback) {
        return new QrCodeScanDialog(layout, owner, barcodeCallback);
    }
}
