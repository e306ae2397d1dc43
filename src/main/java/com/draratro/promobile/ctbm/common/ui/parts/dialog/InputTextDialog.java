/*
 * Prompts for one or several lines of text and hands the entered string to a TextCallback when OK
 * is pressed. Setters edit the views built by the BaseDialog constructor and return this for
 * chaining; onShow then focuses the field and brings up the soft keyboard once the input method
 * manager serves the field. The dialog stays cancelable, so a tap on the background closes it
 * without calling the callback.
 */
package com.draratro.promobile.ctbm.common.ui.parts.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draratro.promobile.ctbm.common.ui.parts.focus.FocusListenerFactory;
import com.draratro.promobile.ctbm.main.R;

import app.ui.function.BaseFunctionFragment;

/**
 * インプットテキストダイアログ.
 */
public class InputTextDialog extends BaseDialog<InputTextDialog> {

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(InputTextDialog.class);

    /**
     * コンストラクタ.
     * @param container コンテナ
     * @param owner オーナー
     */
    public InputTextDialog(FrameLayout container, BaseFunctionFragment owner) {
        // Uses the three-argument constructor, so the content frame narrows in landscape.
        super(container, owner, R.layout.layout_dialog_inputtext);

        findViewById(R.id.inputtext_dialog_edittext).setOnFocusChangeListener(FocusListenerFactory.create());
    }

    /**
     * 入力テキスト文字列を設定する.
     * @param inputText 入力テキスト文字列
     * @return 実行時クラス
     */
    public InputTextDialog setInputText(String inputText) {
        EditText editText = (EditText) findViewById(R.id.inputtext_dialog_edittext);
        editText.setText(inputText);
        return this;
    }

    /**
     * タイトル文字列を設定
     * @param title タイトル文字列
     * @return 実行クラス
     */
    public InputTextDialog setTitle(String title) {
        ((TextView) findViewById(R.id.inputtext_dialog_title)).setText(title);
        return this;
    }

    /**
     * タイトル文字列を設定
     * @param id リソースID
     * @return 実行タイプ
     */
    public InputTextDialog setTitleResource(int id) {
        setTitle(getString(id));
        return this;
    }

    @Override
    protected void onShow() {
        super.onShow();

        final View editText = findViewById(R.id.inputtext_dialog_edittext);
        // Focus comes first because isActive below reports true only for the view the input method
        // is serving.
        editText.requestFocus();

        final InputMethodManager inputMethodManager =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any keyboard already open for the window is closed before being opened again for this
        // field.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        // Right after gaining focus the field may not be served yet; in that case the runnable
        // re-posts itself on the field's message queue until isActive is true, then shows the
        // keyboard.
        if (inputMethodManager.isActive(editText)) {
            inputMethodManager.showSoftInput(editText, 0);
        } else {
            editText.post(new Runnable() {
                @Override
                public void run() {
                    if (inputMethodManager != null && inputMethodManager.isActive(editText)) {
                        inputMethodManager.showSoftInput(editText, 0);
                    } else if (editText != null) {
                        editText.post(this);
                    }
                }
            });
        }
    }

    /**
     * 入力欄を複数行入力に設定する.
     * @return 実行クラス
     */
    public InputTextDialog setMultiLine() {
        EditText editText = (EditText) findViewById(R.id.inputtext_dialog_edittext);
        // ORing keeps the input class and flags set in the layout and only adds multi-line entry.
        editText.setInputType(editText.getInputType() | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // The cast requires the field's parent in the layout to be a LinearLayout; the taller
        // height comes from a dimension resource.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) editText.getLayoutParams();
        layoutParams.height = getDimensionPixelSize(R.dimen.dialog_inputtext_multiline_height);
        editText.setLayoutParams(layoutParams);
        return this;
    }

    /**
     * フィルタを設定する.
     * @param filters フィルタ
     * @return 実行クラス
     */
    public InputTextDialog setInputFilters(InputFilter... filters) {
        // An empty call leaves the filters from the layout in place; otherwise the given filters
        // replace all existing ones rather than adding to them.
        if (filters.length > 0) {
            EditText editText = (EditText) findViewById(R.id.inputtext_dialog_edittext);
            editText.setFilters(filters);
        }
        return this;
    }

    /**
     * OKアクションを設定する.
     * @param callback コールバック
     * @return 実行クラス
     */
    public InputTextDialog setOnOkListener(TextCallback callback) {
        // Calling this again replaces the previous OK action.
        findViewById(R.id.input_text_dialog_ok)
                .setOnClickListener(new ConditionalClickListener(new InputTextDialog.OkAction(callback)));
        return this;
    }

    /**
     * Reads the text at click time, so edits made after setInputText are included, and always
     * returns true, so the dialog closes after the callback; a RuntimeException from the callback
     * still closes it and is then rethrown.
     */
    private class OkAction implements Condition {

        private final TextCallback callback;

        OkAction(TextCallback callback) {
            this.callback = callback;
        }

        @Override
        public boolean onButtonClick() {
            EditText editText = (EditText) findViewById(R.id.inputtext_dialog_edittext);
            callback.onTextEntered(editText.getText().toString());
            return true;
        }
    }

    /**
     * コールバック処理.
     */
    public interface TextCallback {

        /**
         * テキストが登録された際に実行されるコールバック処理
         * @param text テキスト
         */
        void onTextEntered(String text);
    }
}
