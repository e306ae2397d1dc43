/*
 * A NumberPicker whose text field is restyled as the field is added. Every addView overload passes
 * the child to applyTextStyle, which gives any EditText 24sp text, white or, when disable is set,
 * gray. Overriding all five overloads catches whichever one the framework uses to insert the
 * field.
 */
package com.draratro.promobile.ctbm.common.ui.parts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TCリンク用のNumberPicker。入力欄の文字サイズと色を設定する。
 */
public class TcLinkNumberPicker extends NumberPicker {
    private static final Logger LOG = LoggerFactory.getLogger(TcLinkNumberPicker.class);

    private boolean disable = false;

    public TcLinkNumberPicker(Context context) {
        super(context);
    }

    private void applyTextStyle(View view) {
        // Only the editable field is touched; other children keep their own styling. The style is
        // applied once, at insertion, and is not reapplied later.
        if (view instanceof EditText) {
            LOG.debug("mDisable = " + (disable ? "true" : "false"));
            EditText editText = (EditText) view;
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            if (disable) {
                editText.setTextColor(Color.GRAY);
            } else {
                editText.setTextColor(Color.WHITE);
            }
        }
    }

    @Override
    public void addView(View child) {
        // NumberPicker adds its children while its own constructor runs, before this class's field
        // initialisers. At that point disable holds Java's default of false, which matches its
        // initialiser, so the field comes out white.
        super.addView(child);
        LOG.debug("addView 1");
        applyTextStyle(child);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        LOG.debug("addView 2");
        applyTextStyle(child);
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
        LOG.debug("addView 3");
        applyTextStyle(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        LOG.debug("addView 4");
        applyTextStyle(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        LOG.debug("addView 5");
        applyTextStyle(child);
    }

    public TcLinkNumberPicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TcLinkNumberPicker(final Context context, final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
