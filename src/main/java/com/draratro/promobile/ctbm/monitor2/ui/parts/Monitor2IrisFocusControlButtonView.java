/*
 * A menu button for iris and focus functions that shows a function name and, in one of two modes,
 * either a text button or an icon button with text beside it. setButtonContent picks the mode from
 * whether a drawable is given, and setIrisFocusButtonText forces text mode. Clicks on either
 * button area go to onClickButton, which hands this view to the ButtonClickListener. Child views
 * are bound in onFinishInflate, so the setters work only after inflation completes.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.camera.params.ParameterGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draratro.promobile.ctbm.main.R;

/**
 * Monitor2アイリス＆フォーカスメニューのボタン
 */
public class Monitor2IrisFocusControlButtonView extends ConstraintLayout {

    /**
     * ボタンクリック通知用インターフェース
     */
    public interface ButtonClickListener {

        void onClick(Monitor2IrisFocusControlButtonView thisView);
    }

    @BindView(R.id.monitor2_iris_focus_function_name)
    TextView mIrisFocusFunctionName;
    @BindView(R.id.monitor2_iris_focus_button)
    Button mIrisFocusButton;
    @BindView(R.id.monitor2_iris_focus_image_view_button_layout)
    ConstraintLayout mIrisFocusImageButtonLayout;
    @BindView(R.id.monitor2_iris_focus_image_view_button)
    Button mIrisFocusImageViewButton;

    private ParameterGroup tag;
    /**
     * Defaults to a no-op, so clicks before setClickListener do nothing.
     */
    private ButtonClickListener clickListener = (btnView) -> {};


    public Monitor2IrisFocusControlButtonView(Context context) {
        super(context);
    }

    public Monitor2IrisFocusControlButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Monitor2IrisFocusControlButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * ボタンのクリックリスナーを設定する
     * @param listener クリックリスナー
     */
    public void setClickListener(ButtonClickListener listener) {
        clickListener = listener;
    }

    /**
     * ボタンクリック時に呼ばれる
     */
    @OnClick({R.id.monitor2_iris_focus_button, R.id.monitor2_iris_focus_image_view_button_layout})
    public void onClickButton(View view) {
        // Both clickable areas land here, and the listener gets this view rather than the tapped
        // child, so it cannot tell which of the two was used.
        clickListener.onClick(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills the @BindView fields, which stay null until now. The tag is then reset to OTHER,
        // replacing any group set before inflation finished.
        ButterKnife.bind(this);
        tag = ParameterGroup.OTHER;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling or disabling also reaches the name label, the text button and the image-button
        // layout.
        super.setEnabled(enabled);
        mIrisFocusFunctionName.setEnabled(enabled);
        mIrisFocusButton.setEnabled(enabled);
        mIrisFocusImageButtonLayout.setEnabled(enabled);
    }

    /**
     * 機能名のテキストをセットする
     * @param name String
     */
    public void setFunctionName(String name) {
        mIrisFocusFunctionName.setText(name);
    }

    /**
     * text文字列を表示
     * @param text String
     */
    public void setIrisFocusButtonText(String text) {
        // テキストボタンを表示，テキストビューボタンを非表示
        mIrisFocusButton.setVisibility(VISIBLE);
        // INVISIBLE, not GONE, keeps the hidden layout's space, so the text and image modes occupy
        // the same area.
        mIrisFocusImageButtonLayout.setVisibility(INVISIBLE);
        // テキストのセット
        mIrisFocusButton.setText(text);
    }

    /**
     * Tagをセットする（表示以外のグループ情報）
     * @param group パラメータグループ
     */
    public void setTag(ParameterGroup group) {
        tag = group;
    }

    /**
     * ボタンの文字列
     * @param drawable 表示する画像Drawable
     * @param text 画像の横に表示する文字列
     */
    public void setButtonContent(Drawable drawable, String text) {
        // アイコンが取得できなかったらテキストボタンを表示する
        if (drawable == null) {
            setIrisFocusButtonText(text);
        // アイコンが取得できたらアイコン（画像）ボタンを表示する
        } else {
            // テキストボタンを非表示，画像ボタンを表示
            mIrisFocusButton.setVisibility(INVISIBLE);
            mIrisFocusImageButtonLayout.setVisibility(VISIBLE);
            // アイコンのサイズセット
            drawable.setBounds(
                    0,
                    0,
                    this.getResources().getDimensionPixelSize(R.dimen.monitor2_focus_area_image_width),
                    this.getResources().getDimensionPixelSize(R.dimen.monitor2_focus_area_image_height));
            // 画像のセット
            mIrisFocusImageViewButton.setCompoundDrawables(drawable, null, null, null);
            // アイコン横にテキストのセット
            mIrisFocusImageViewButton.setText(text);
        }
    }

    @Override
    public ParameterGroup getTag() {
        return tag;
    }
}
