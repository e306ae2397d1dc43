/*
 * Draws one tab title, a text view and an underline from an inflated layout, which the host
 * restyles as active, inactive or emphasized. The child views and colors are looked up in
 * onFinishInflate, so an instance must come from layout inflation before setTitle or any styling
 * method is called.
 */
package com.draratro.promobile.ctbm.common.ui.parts;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * タブホストのタイトル
 */
public class AlsaceTabHostTitle extends LinearLayout {
	private static final Logger log = LoggerFactory.getLogger(AlsaceTabHostTitle.class);
	private TextView titleText;
	private View underline;
	private int emphasisColor;
	private int transparentColor;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public AlsaceTabHostTitle(Context context) {
		super(context);
	}

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param attrs DOMに定義された属性
	 */
	public AlsaceTabHostTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 *
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param attrs DOMに定義された属性
	 * @param defStyle スタイル
	 */
	public AlsaceTabHostTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 選択状態の表示にする。
	 */
	public void activate() {
		// The active text color comes from a color state list resource, so it can vary by view
		// state, while emphasize uses one fixed color.
		titleText.setTextColor(loadColorStateList(R.drawable.alsace_clip_property_title_active));
		underline.setBackgroundColor(emphasisColor);
	}

	/**
	 * タイトルを目立たせる。
	 */
	public void emphasize() {
		titleText.setTextColor(emphasisColor);
		// A plain transparent color here replaces any drawable that applyTransparentBackground put
		// behind the text.
		titleText.setBackgroundColor(transparentColor);
		underline.setBackgroundColor(emphasisColor);
	}

	/**
	 * 非選択状態の表示にする。
	 */
	public void deactivate() {
		titleText.setTextColor(loadColorStateList(R.drawable.alsace_clip_property_title_nonactive));
		underline.setBackgroundDrawable(getResources().getDrawable(R.drawable.prounifiedui_selector_tab_divider));
	}

	/**
	 * 透過背景を適用。
	 */
	public void applyTransparentBackground() {
		titleText.setBackgroundDrawable(getResources().getDrawable(R.drawable.alsace_transparency_button_background));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The colors are resolved once here and reused by activate and emphasize.
		emphasisColor = ContextCompat.getColor(getContext(), R.color.prounifiedui_text_emphasis);
		transparentColor = ContextCompat.getColor(getContext(), R.color.prounifiedui_transparency);
		titleText = (TextView) findViewById(R.id.alsace_tabhost_title_text);
		underline = findViewById(R.id.clip_property_title_underline);
	}

	/**
	 * 見出しを設定する。
	 * @param title タイトル
	 */
	public void setTitle(String title) {
		titleText.setText(title);
	}

	/**
	 * The parser is closed in finally, whether or not parsing succeeds.
	 */
	private ColorStateList loadColorStateList(int resourceId) {
		XmlResourceParser parser = getResources().getXml(resourceId);
		try {
			return parseColorStateList(parser);
		} finally {
			parser.close();
		}
	}

	private ColorStateList parseColorStateList(XmlResourceParser parser) {
		ColorStateList colorStateList = null;
		try {
			// Any parse failure is logged at debug level, and null is returned instead of
			// throwing.
			colorStateList = ColorStateList.createFromXml(getResources(), parser, null);
		} catch (Exception e) {
			log.debug(e.getMessage(), e);
		}
		return colorStateList;
	}
}
