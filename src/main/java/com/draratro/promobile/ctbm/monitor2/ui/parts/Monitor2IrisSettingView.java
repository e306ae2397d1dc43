/*
 * A pair of buttons that step the iris value down and up, with a text view showing the current
 * value. Clicks become StepListener.onDecrease or onIncrease calls. The buttons never change the
 * shown text; the caller updates it through setIrisTextView.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draratro.promobile.ctbm.main.R;

/**
 * Monitor2IrisSettingView
 * monitor2のアイリス値の増減ボタン
 */
public class Monitor2IrisSettingView extends ConstraintLayout {

    @BindView(R.id.monitor2_iris_setting_down_button_layout)
    ConstraintLayout mIrisDownButton;
    @BindView(R.id.monitor2_iris_setting_up_button_layout)
    ConstraintLayout mIrisUpButton;
    @BindView(R.id.monitor2_iris_setting_text_view)
    TextView mIrisTextView;

    /**
     * No-op default, so clicks before setStepListener do nothing.
     */
    private StepListener stepListener = new StepListener() {
        @Override
        public void onIncrease() {
            // DO_NOTHING
        }

        @Override
        public void onDecrease() {
            // DO_NOTHING
        }};


    public Monitor2IrisSettingView(Context context) {
        super(context);
    }

    public Monitor2IrisSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Monitor2IrisSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * クリックリスナーを設定
     * @param listener クリックリスナー
     */
    public void setStepListener(StepListener listener) {
        stepListener = listener;
    }

    /**
     * ボタンクリック時に呼ばれる
     */
    @OnClick({R.id.monitor2_iris_setting_down_button_layout})
    public void onClickDownButton(View view) {
        // The down button decreases and the up button below increases.
        stepListener.onDecrease();
    }

    /**
     * ボタンクリック時に呼ばれる
     */
    @OnClick({R.id.monitor2_iris_setting_up_button_layout})
    public void onClickUpButton(View view) {
        stepListener.onIncrease();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds the buttons and text view, which are null until this runs.
        ButterKnife.bind(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling or disabling also reaches the text and both buttons.
        super.setEnabled(enabled);
        mIrisTextView.setEnabled(enabled);
        mIrisUpButton.setEnabled(enabled);
        mIrisDownButton.setEnabled(enabled);
    }

    public void setIrisTextView(String iris) {
        // Shows the given string unchanged.
        mIrisTextView.setText(iris);
    }

    /**
     * ボタンのアクションリスナー定義
     */
    public interface StepListener {
        // ボタン押下時の通知設定
        void onIncrease();
        void onDecrease();
    }
}
