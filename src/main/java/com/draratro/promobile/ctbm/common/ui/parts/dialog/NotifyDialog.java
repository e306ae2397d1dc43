/*
 * Shows a message with an icon and up to three buttons. Setters fill the notify layout built by
 * the BaseDialog constructor and return this so calls chain before show. Each button setter makes
 * the shared button area and its own button visible and wraps the given Condition in a
 * ConditionalClickListener, so the dialog closes after the condition unless it returns false. The
 * resource variants resolve strings through getString before delegating to setMessage.
 */
package com.draratro.promobile.ctbm.common.ui.parts.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.draratro.promobile.ctbm.main.R;

import app.ui.function.BaseFunctionFragment;

/**
 * 通知ダイアログクラス.
 */
public class NotifyDialog extends com.draratro.promobile.ctbm.common.ui.parts.dialog.BaseDialog<NotifyDialog> {

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(NotifyDialog.class);

    /**
     * コンストラクタ.
     * @param container コンテナ
     * @param owner オーナー
     */
    public NotifyDialog(FrameLayout container, BaseFunctionFragment owner) {
        // Uses the three-argument constructor, so the frame narrows in landscape and the dialog
        // stays cancelable by background taps.
        super(container, owner, R.layout.layout_dialog_notify);
    }

    /**
     * メッセージを設定する.
     * @param message メッセージ文字列
     * @return ダイアログクラス
     */
    public NotifyDialog setMessage(String message) {
        ((TextView) findViewById(R.id.notify_message)).setText(message);
        return this;
    }

    /**
     * フォーマット化されたメッセージを設定する.
     * @param id メッセージのID
     * @param args メッセージのフィールド可変値
     * @return ダイアログクラス
     */
    public NotifyDialog setFormattedMessage(int id, Object... args) {
        // Formats the resource string with args as Context.getString(int, Object...) does; for
        // example a resource "%1$d items" with args 3 gives "3 items".
        setMessage(getString(id, args));
        return this;
    }

    /**
     * アイコンを設定する.
     * @param id アイコンのID
     * @return ダイアログクラス
     */
    public NotifyDialog setIconResource(int id) {
        ((ImageView) findViewById(R.id.notify_icon)).setImageResource(id);
        return this;
    }

    /**
     * メッセージを設定する.
     * @param id メッセージのID
     * @return ダイアログクラス
     */
    public NotifyDialog setMessageResource(int id) {
        setMessage(getString(id));
        return this;
    }


    /**
     * 確認アイコンを設定する.
     * @return ダイアログクラス
     */
    public NotifyDialog setConfirmationIcon() {
        // The four icon shortcuts each pass a fixed drawable to setIconResource; all target the
        // same image view, so the last call before show wins.
        setIconResource(R.drawable.ic_icon_message_confirmation);
        return this;
    }

    /**
     * エラーアイコンを設定する.
     * @return ダイアログクラス
     */
    public NotifyDialog setErrorIcon() {
        setIconResource(R.drawable.ic_icon_message_error);
        return this;
    }

    /**
     * インフォメーションアイコンを設定する.
     * @return ダイアログクラス
     */
    public NotifyDialog setInformationIcon() {
        setIconResource(R.drawable.ic_icon_message_information);
        return this;
    }

    /**
     * 注意アイコンを設定する.
     * @return ダイアログクラス
     */
    public NotifyDialog setWarningIcon() {
        setIconResource(R.drawable.ic_icon_message_warning);
        return this;
    }

    /**
     * キャンセルボタンを設定する.
     * @return ダイアログクラス
     */
    public NotifyDialog addNegativeCloseButton() {
        // The condition does nothing and returns true, so the button only closes the dialog.
        setNegativeButton(new Condition() {
            @Override
            public boolean onButtonClick() {
                // do nothing
                return true;
            }
        });

        return this;
    }

    /**
     * 閉じるだけのポジティブボタンを設定する.
     * @return ダイアログクラス
     */
    public NotifyDialog addPositiveCloseButton() {
        // Same as the negative shortcut, applied to the positive button.
        setPositiveButton(new Condition() {
            @Override
            public boolean onButtonClick() {
                // do nothing
                return true;
            }
        });

        return this;
    }

    /**
     * ネガティブボタンを設定する.
     * @param condition 処理条件
     * @return ダイアログクラス
     */
    public NotifyDialog setNegativeButton(BaseDialog.Condition condition) {
        // The button area is made visible together with the button; calling this again for the
        // same button swaps its listener rather than adding another.
        findViewById(R.id.notify_button_area).setVisibility(View.VISIBLE);
        Button button = (Button) findViewById(R.id.notify_negative_button);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(
                new BaseDialog.ConditionalClickListener(condition));

        return this;
    }

    /**
     * ポジティブボタンを設定する.
     * @param condition 処理条件
     * @return ダイアログクラス
     */
    public NotifyDialog setPositiveButton(BaseDialog.Condition condition) {
        findViewById(R.id.notify_button_area).setVisibility(View.VISIBLE);
        Button button = (Button) findViewById(R.id.notify_positive_button);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(
                new BaseDialog.ConditionalClickListener(condition));

        return this;
    }

    /**
     * 設定ボタンを設定する.
     * @param condition 処理条件
     * @return ダイアログクラス
     */
    public NotifyDialog setSettingsButton(BaseDialog.Condition condition) {
        findViewById(R.id.notify_button_area).setVisibility(View.VISIBLE);
        Button button = (Button) findViewById(R.id.notify_setting_button);
        // Unlike the other two buttons, this one gets its label here from a string resource,
        // overriding whatever the layout gives it.
        button.setText(R.string.settings);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(
                new BaseDialog.ConditionalClickListener(condition));

        return this;
    }
}
