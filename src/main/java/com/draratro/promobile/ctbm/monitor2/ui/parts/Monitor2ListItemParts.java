/*
 * Lays out one row of a list from the arguments passed to bindItem. The row shows an optional
 * delta icon, an optional prefix, the value text, an optional info icon and a next icon. The
 * text's start anchor and margins are recomputed on each bind because the same LayoutParams object
 * carries rules from earlier binds. Row selection and an alternating background come from the
 * selected flag and the row index.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.StringUtils;

import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Monitor2ListItemParts
 * monitor2のリスト一項目のパーツ
 */
public class Monitor2ListItemParts extends RelativeLayout {

    private static final Logger logger = LoggerFactory.getLogger(Monitor2ListItemParts.class);

    @BindView(R.id.value_text)
    TextView mText;
    @BindView(R.id.value_text_prefix)
    TextView mTextPrefix;
    @BindView(R.id.delta_icon)
    ImageView mDeltaButton;
    @BindView(R.id.next_icon)
    ImageView mNextIcon;
    @BindView(R.id.info_icon)
    ImageView mInfoIcon;

    public Monitor2ListItemParts(Context context) {
        super(context);
    }

    public Monitor2ListItemParts(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Monitor2ListItemParts(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindItem(String text, boolean hideDelta, boolean isNextIconVisible,
            boolean isSelected, boolean hasDelta, int itemIndex, boolean isAssignable,
            boolean hasInfo, boolean hasDeltaMark, int currentDelta, String textPrefix) {
        // The row whose index equals currentDelta gets a leading "*"; with text "ISO" and
        // itemIndex == currentDelta == 2 it shows "*ISO".
        mText.setText(currentDelta == itemIndex ? "*" + text : text);

        // Deltaなしの場合
        if (!hasDelta || hideDelta) {
            mDeltaButton.setVisibility(View.GONE);

            // text端をparent左に寄せる
            android.widget.RelativeLayout.LayoutParams layoutParamsText = (RelativeLayout.LayoutParams) mText.getLayoutParams();
            // Without a prefix the text anchors to the parent start; assignable rows take their
            // own margin, and other rows take the list start margin.
            if (StringUtils.isNullOrEmpty(textPrefix)) {
                int leftMargin;
                // Value Assignment 用
                if (isAssignable) {
                    leftMargin = this.getContext().getResources()
                            .getDimensionPixelSize(R.dimen.monitor2_assignable_list_ui_left_margin);
                } else {
                    leftMargin = this.getContext().getResources()
                            .getDimensionPixelSize(R.dimen.monitor2_list_ui_start_margin);

                    // Deltaマークをつけるときはマージンをつける
                    if (hasDeltaMark && currentDelta != itemIndex) {
                        Paint paint = new Paint();
                        paint.setTextSize(mText.getTextSize());
                        // *の幅を加算
                        leftMargin += (int) paint.measureText("*");
                    }
                }
                // Margin and rules are set on the reused params, and the prefix is hidden.
                layoutParamsText.setMarginStart(leftMargin);
                // Clears any ABOVE or END_OF rule left on the reused params.
                layoutParamsText.removeRule(RelativeLayout.ABOVE);
                layoutParamsText.removeRule(RelativeLayout.END_OF);
                mTextPrefix.setVisibility(View.GONE);
                layoutParamsText.addRule(RelativeLayout.ALIGN_PARENT_START);
            } else {
                // textPrefixがある場合
                mTextPrefix.setSelected(isSelected);
                mTextPrefix.setVisibility(View.VISIBLE);
                mTextPrefix.setText(textPrefix);

                // text端をtextPrefixにつける
                layoutParamsText.setMarginStart(this.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.monitor2_list_ui_value_margin));
                // ALIGN_PARENT_START is dropped so the text sits after the prefix instead.
                layoutParamsText.removeRule(RelativeLayout.ALIGN_PARENT_START);

                layoutParamsText.addRule(END_OF, mTextPrefix.getId());
            }

            // With an info icon, the end margin is its diameter plus its start and end margins, so
            // the text stays clear of the icon.
            if (hasInfo) {
                mInfoIcon.setVisibility(View.VISIBLE);

                Resources resources = this.getContext().getResources();
                int rightMargin = 0;
                rightMargin += resources
                        .getDimensionPixelSize(R.dimen.monitor2_control_gamma_info_button_diameter);
                rightMargin += resources
                        .getDimensionPixelSize(R.dimen.monitor2_control_gamma_info_button_margin_start);
                rightMargin += resources
                        .getDimensionPixelSize(R.dimen.monitor2_control_gamma_info_button_margin_end);
                layoutParamsText.setMarginEnd(rightMargin);
            } else {
                mInfoIcon.setVisibility(View.GONE);
            }
            // Assigning the changed params back triggers a new layout pass.
            mText.setLayoutParams(layoutParamsText);
        } else {
            // Deltaありの場合
            mDeltaButton.setVisibility(View.VISIBLE);

            // ALIGN_PARENT_STARTは不要なので外す
            RelativeLayout.LayoutParams layoutParamsText = (RelativeLayout.LayoutParams) mText.getLayoutParams();
            // text端をDeltaIConにつける
            layoutParamsText.removeRule(ALIGN_PARENT_START);
            // In the delta branch the text starts after the delta icon at the value margin, and
            // the prefix is hidden.
            layoutParamsText.setMarginStart(this.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.monitor2_list_ui_value_margin));

            layoutParamsText.addRule(END_OF, mDeltaButton.getId());
            mText.setLayoutParams(layoutParamsText);

            mDeltaButton.setSelected(isSelected);
            mTextPrefix.setVisibility(View.GONE);
        }

        // Listの次画面アイコンの表示非表示
        mNextIcon.setVisibility((isNextIconVisible) ? View.VISIBLE : View.GONE);

        // Listの次画面アイコンの表示選択非選択
        mNextIcon.setSelected(isSelected);
        // リストアイテムの表示選択非選択
        mText.setSelected(isSelected);

        // Index 0, 2, 4 get the _odd background and 1, 3 the _even one; a negative odd index gives
        // remainder -1 and so also gets _even.
        if (itemIndex % 2 == 0) {
            this.setBackgroundResource(R.drawable.monitor2_selector_list_background_odd);
        } else {
            this.setBackgroundResource(R.drawable.monitor2_selector_list_background_even);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Binds the child views used by bindItem, which must not run before this.
        ButterKnife.bind(this);
    }
}
