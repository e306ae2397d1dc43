package com.draratro.promobile.ctbm.common.ui.parts.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draratro.promobile.ctbm.main.R;

import app.ui.function.BaseFunctionFragment;

/**
 * プログレスダイアログクラス.
 */
public class ProgressDialog extends com.draratro.promobile.ctbm.common.ui.parts.dialog.BaseDialog<ProgressDialog> {

    /**
     * コンストラクタ.
     * @param container コンテナ
     * @param owner オーナー
     */
    public ProgressDialog(FrameLayout container, BaseFunctionFragment owner) {
        super(container, owner, R.layout.layout_dialog_progress);
        // Progress dialogs cannot be closed by tapping the background.
        disableCancel();
    }

    /**
     * メッセージを設定する.
     * @param message メッセージ文字列
     * @return ダイアログクラス
     */
    public ProgressDialog setMessage(String message) {
        TextView messageTextView = (TextView) findViewById(R.id.progress_message);
        messageTextView.setText(message);
        messageTextView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * メッセージを設定する.
     * @param id メッセージID
     * @param args 可変引数
     * @return ダイアログクラス
     */
    public ProgressDialog setMessageResource(int id, Object... args) {
        setMessage(getString(id,args));
        return this;
    }

    /**
     * プログレス上限を設定する.
     * @param max プログレス上限
     * @return ダイアログクラス
     */
    public ProgressDialog setProgressMax(int max) {
        // Shows the bar at 0 and the text "0 / max". max must not be 0, since it becomes the
        // divisor.
        setProgress(0, max);
        return this;
    }

    /**
     * プログレスアップデータを生成する.
     * @return プログレスアップデータ
     */
    public ProgressUpdater createProgressUpdater() {
        // The handler is taken now, so create the updater only while the container is attached;
        // otherwise the handler is null.
        return new ProgressUpdater(getHandler(), this);
    }

    /**
     * プログレスを表示する.
     * @param progress プログレス進捗量
     * @param max プログレス上限
     * @return ダイアログクラス
     */
    public ProgressDialog setProgress(int progress, int max) {
        findViewById(R.id.progress_progress_layout).setVisibility(View.VISIBLE);
        updateProgress(progress, max, progress, max);
        return this;
    }

    /**
     * キャンセルボタンを設定する.
     * @param condition 生成時条件
     * @return ダイアログクラス
     */
    public ProgressDialog setCancelButton(BaseDialog.Condition condition) {
        Button button = (Button) findViewById(R.id.progress_cancel_button);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(
                new ConditionalClickListener(condition));

        return this;
    }

    /**
     * プログレスを更新する.
     * @param currentProgress 更新量
     * @param max プログレス上限
     * @param textProgress 表示する進捗量
     * @param textMax 表示する上限
     */
    public void updateProgress(int currentProgress, int max, int textProgress, int textMax) {

        // Updates that arrive after dismissal are dropped.
        if (!isDismissed()) {
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_progress_bar);
            // Integer percent: 3 of 8 gives 37. A max of 0 throws ArithmeticException, and a
            // currentProgress above 21,474,836 overflows the product.
            progressBar.setProgress(currentProgress * 100 / max);
            TextView textView = (TextView) findViewById(R.id.progress_progress_text);
            // The text shows textProgress and textMax, which need not match the bar's values.
            textView.setText(textProgress + " / " + textMax);
        }
    }
}
