/*
 * Builds a radio-button-like row in code: a horizontal LinearLayout holding a fixed-size icon
 * ImageView followed by a TextView. The checked state is a plain flag in mChecked. setChecked
 * stores it and swaps the icon between the on and off drawables, and nothing in the class changes
 * it on touch, so callers must toggle it. The label comes first from an unnamespaced "text" XML
 * attribute, which may be a string resource reference or a literal, and setText can replace it
 * later.
 */
package com.draratro.promobile.ctbm.appsetting.parts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppSettingRadioButton extends LinearLayout {

    private static final Logger logger = LoggerFactory.getLogger(AppSettingRadioButton.class);

    /**
     * Changed only through setChecked; it starts false because init calls setChecked(false).
     */
    private boolean mChecked;

    private ImageView mImageCheck;

    private TextView mText;

    public AppSettingRadioButton(Context context) {
        super(context);

        init(context,  null);
    }

    public AppSettingRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public AppSettingRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        this.mChecked = checked;
        // The icon drawable is fetched again on every call, even when the state has not changed.
        mImageCheck.setImageDrawable(getIconDrawable(checked));
    }

    public void setText(String text) {
        mText.setText(text);
    }

    private void init(Context context, AttributeSet attributeSet) {
        Resources resources = context.getResources();
        this.setMinimumHeight(resources.getDimensionPixelSize(R.dimen.radio_button_view_height));
        this.setOrientation(LinearLayout.HORIZONTAL);

        // The third argument applies this theme attribute as the ImageView's default style;
        // setChecked on the next line must come after this because it dereferences mImageCheck.
        mImageCheck = new ImageView(context, null, R.attr.alsace_standard_view_checkbox);
        setChecked(false);
        final int radioButtonImageSize = resources.getDimensionPixelSize(R.dimen.radio_button_image_size);
        int radioButtonPadding = resources.getDimensionPixelSize(R.dimen.radio_button_image_padding);
        // Left padding is zero so the icon sits flush at the row's start; top, right and bottom
        // share one dimension.
        mImageCheck.setPadding(0, radioButtonPadding, radioButtonPadding, radioButtonPadding);
        LinearLayout.LayoutParams imageCheckLayoutParams = new LinearLayout.LayoutParams(radioButtonImageSize, radioButtonImageSize);
        imageCheckLayoutParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
        this.addView(mImageCheck, imageCheckLayoutParams);

        mText = new TextView(context);
        // The size is read as whole pixels and applied with COMPLEX_UNIT_PX so the value is not
        // scaled a second time.
        mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.radio_button_text_size));
        mText.setTextColor(ContextCompat.getColor(context, R.color.prounifiedui_text_standard));
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parms.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
        this.addView(mText, parms);
        mText.setText(getStringAttribute(attributeSet, "text", ""));


    }

    private String getStringAttribute(AttributeSet attributeSet, String key, String defaultValue) {
        if (attributeSet != null) {
            // A null namespace matches only a plain attribute named by key, such as text="...",
            // not android:text.
            String data = attributeSet.getAttributeValue(null, key);
            if (data != null) {
                if (data.startsWith("@")) {
                    // Resource reference: resolve it, else fall back to the raw value.
                    int index = attributeSet.getAttributeResourceValue(null, key, -1);
                    // getAttributeResourceValue returns the -1 passed as default when the value is
                    // not a resource ID; for "@string/x" it yields that ID and the resolved string
                    // is returned.
                    if (index >= 0) {
                        return getResources().getString(index);
                    }
                } else {
                    logger.debug("Key:" + key + " data:" + data);
                }
                return data;
            }
        }
        return defaultValue;
    }

    private Drawable getIconDrawable(boolean check) {
        return ContextCompat.getDrawable(getContext(), check ? R.drawable.ic_icon_radio_on : R.drawable.ic_icon_radio_off);
    }
}
