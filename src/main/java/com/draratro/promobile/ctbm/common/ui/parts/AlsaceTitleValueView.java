/*
 * Shows a title line above a value line, optionally preceded by an image-button checkbox, with the
 * layout chosen from the namespace-less XML attributes checkbox, title, value_singleLine and
 * value_ellipsize. The value line can be made tappable: setValueAction and related methods wrap a
 * listener so that it receives this whole view, and startEditor opens an input dialog prefilled
 * with the current value. The checkbox state lives in a flag, mirrored in the button image and
 * reported to a replaceable listener. Without the checkbox attribute, setChecked does nothing.
 */
package com.draratro.promobile.ctbm.common.ui.parts;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.ui.menu.PartsHolder;

import com.draratro.promobile.ctbm.common.ui.parts.dialog.DialogBuilder;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.InputTextDialog;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.LoggerFactory;

/**
 * 題名項目と項目値を表示するView
 */
public class AlsaceTitleValueView extends LinearLayout {
	static {
		LoggerFactory.getLogger(AlsaceTitleValueView.class);
	}

	/**
	 * Installed instead of null, so the value view stays clickable but taps do nothing.
	 */
	private static final OnClickListener noOpClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// 何もしない
		}
	};

	/**
	 * Kept so that getStringAttribute and addTitleAndValue can read XML attributes after
	 * construction; null when the view is built from code.
	 */
	private AttributeSet attributes;
	/**
	 * Used by setEnableValue to resolve colors.
	 */
	private Context context;

	private TextView titleView;
	private TextView valueView;

	private ImageButton checkBox;
	/**
	 * Meaningful only when checkBox exists; otherwise it stays false.
	 */
	private boolean checked;
	private CheckedChangeListener checkedListener;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public AlsaceTitleValueView(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param attrs 属性
	 */
	public AlsaceTitleValueView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param attrs 属性
	 * @param defStyle デフォルトスタイル属性
	 */
	public AlsaceTitleValueView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		this.attributes = attrs;

		// With checkbox=true the row is horizontal: the checkbox at a fixed square size, then a
		// vertical wrapper holding the title and value. Otherwise the view itself stacks them
		// vertically.
		if (attrs != null && attrs.getAttributeBooleanValue(null, "checkbox", false)) {
			setOrientation(LinearLayout.HORIZONTAL);
			checkBox = new ImageButton(context, null, R.attr.alsace_standard_view_checkbox);
			int size = getResources().getDimensionPixelSize(R.dimen.cbm_standard_checkbox_size);
			LayoutParams checkboxLayout = new LayoutParams(size, size);
			checkboxLayout.gravity = Gravity.CENTER;
			addView(checkBox, checkboxLayout);
			// A do-nothing listener is installed before addTitleAndValue calls setChecked(false),
			// which calls the listener.
			checked = false;
			checkedListener = new CheckedChangeListener() {
				@Override
				public void onCheckedChanged(View v, boolean c) {
					// デフォルトのリスナ
				}
			};
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setChecked(!checked);
				}
			});

			LinearLayout wrapper = new LinearLayout(context, null);
			wrapper.setOrientation(LinearLayout.VERTICAL);
			LayoutParams wrapperParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			wrapperParams.gravity = Gravity.CENTER_VERTICAL;
			addView(wrapper, wrapperParams);

			addTitleAndValue(context, wrapper);
		} else {
			setOrientation(LinearLayout.VERTICAL);
			addTitleAndValue(context, this);
		}
	}

	private void addTitleAndValue(Context context, LinearLayout parent) {
		titleView = new TextView(context, null, R.attr.alsace_standard_view_title);
		titleView.setText(getStringAttribute("title", ""));
		parent.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Sets the initial unchecked image when a checkbox exists; without one, setChecked does
		// nothing.
		setChecked(false);

		valueView = new TextView(context, null, R.attr.alsace_standard_view_value);
		parent.addView(valueView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		boolean singleLine = attributes != null && attributes.getAttributeBooleanValue(null, "value_singleLine", false);
		valueView.setSingleLine(singleLine);
		if (singleLine) {
			// MIDDLE is the default, and a value_ellipsize outside start, middle, end and marquee
			// also leaves MIDDLE, so "end" gives END and "tail" gives MIDDLE.
			TextUtils.TruncateAt ellipsizeFlag = TextUtils.TruncateAt.MIDDLE;
			String ellipsize = attributes.getAttributeValue(null, "value_ellipsize");
			if (ellipsize != null) {
				if (ellipsize.equals("start")) {
					ellipsizeFlag = TextUtils.TruncateAt.START;
				} else if (ellipsize.equals("middle")) {
					ellipsizeFlag = TextUtils.TruncateAt.MIDDLE;
				} else if (ellipsize.equals("end")) {
					ellipsizeFlag = TextUtils.TruncateAt.END;
				} else if (ellipsize.equals("marquee")) {
					ellipsizeFlag = TextUtils.TruncateAt.MARQUEE;
				}
			}
			valueView.setEllipsize(ellipsizeFlag);
		}

		clearValueClickListener();
	}

	/**
	 * Passes the whole AlsaceTitleValueView, not the inner value TextView, to the wrapped
	 * listener.
	 */
	private class ValueClickListener implements OnClickListener {
		private final OnClickListener listener;

		ValueClickListener(OnClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
			listener.onClick(AlsaceTitleValueView.this);
		}
	}

	/**
	 * 項目値欄のクリックアクションをクリア
	 */
	public void clearValueClickListener() {
		valueView.setBackgroundResource(R.color.prounifiedui_transparency);
		valueView.setOnClickListener(noOpClickListener);
	}

	/**
	 * Returns the raw attribute text, or defaultStr when the attribute is absent or no attributes
	 * exist. A value beginning with @ is looked up as a resource id and replaced by that string;
	 * if no id is found (-1), the raw text stays.
	 */
	private String getStringAttribute(String name, String defaultStr) {
		String attributeText = defaultStr;
		if (attributes != null) {
			String value = attributes.getAttributeValue(null, name);
			if (value != null) {
				attributeText = value;
				if (value.startsWith("@")) {
					int id = attributes.getAttributeResourceValue(null, name, -1);
					if (id >= 0) {
						attributeText = getResources().getString(id);
					}
				}
			}
		}
		return attributeText;
	}

	/**
	 * 項目値の編集アクションを適用
	 * @param validator 値のバリデーション
	 * @param filters 入力フィルター
	 * @param dialogHolder 対話コンテキスト
	 */
	public void editValue(InputTextDialog.TextCallback validator, InputFilter[] filters, PartsHolder dialogHolder) {
		String title = titleView.getText().toString();
		startEditor(title, false, validator, filters, dialogHolder);
	}

	/**
	 * 項目値の編集アクションを適用
	 * @param title ダイアログのタイトル
	 * @param multiLine ダイアログの入力欄を複数行にする場合true
	 * @param validator 値のバリデーション
	 * @param filters 入力フィルター
	 * @param dialogHolder 対話コンテキスト
	 */
	public void startEditor(String title, boolean multiLine, InputTextDialog.TextCallback validator, InputFilter[] filters, PartsHolder dialogHolder) {
		setValueAction(new EditClickListener(title, multiLine, validator, filters, dialogHolder));
	}

	/**
	 * 項目値のアクションを適用
	 * @param listener アクション
	 */
	public void setValueAction(OnClickListener listener) {
		setValueActionSized(listener, LayoutParams.MATCH_PARENT, R.drawable.prounifiedui_selector_textfields_general_background);
	}

	/**
	 * 項目値のアクションを適用
	 * @param listener アクション
	 * @param valueWidth アクションに対応するエリアの幅
	 * @param bgResId アクション用の背景
	 */
	public void setValueActionSized(OnClickListener listener, int valueWidth, int bgResId) {
		valueView.setBackgroundResource(bgResId);
		valueView.setOnClickListener(new ValueClickListener(listener));
		// The cast holds because addTitleAndValue added valueView with LinearLayout.LayoutParams;
		// setValueAction passes MATCH_PARENT as the width.
		LayoutParams layoutParams = (LayoutParams) valueView.getLayoutParams();
		layoutParams.width = valueWidth;
		valueView.setLayoutParams(layoutParams);
	}

	private class EditClickListener implements OnClickListener {
		private final String title;
		private final boolean multiLine;
		private final InputTextDialog.TextCallback validator;
		private final InputFilter[] filters;
		private final PartsHolder provider;

		EditClickListener(String title, boolean multiLine, InputTextDialog.TextCallback validator, InputFilter[] filters, PartsHolder provider) {
			this.title = title;
			this.multiLine = multiLine;
			this.validator = validator;
			this.filters = filters;
			this.provider = provider;
		}

		@Override
		public void onClick(View v) {
			// When the holder has no dialog builder, the tap is ignored.
			DialogBuilder modal = provider.getPartsView();
			if (modal == null) {
				return;
			}

			InputTextDialog dialog = modal.buildInputText();
			dialog.setTitle(title);
			// The dialog starts from the value shown at tap time, not when startEditor was called,
			// and the validator runs as the OK action.
			dialog.setInputText(valueView.getText().toString());
			dialog.setInputFilters(filters);
			dialog.setOnOkListener(validator);
			// Only startEditor with multiLine set reaches this; editValue always passes false.
			if (multiLine) {
				dialog.setMultiLine();
			}
			dialog.show();
		}
	}

	/**
	 * チェック状態を変更
	 * @param c チェック状態
	 */
	public void setChecked(boolean c) {
		// With a checkbox, the listener fires on every call, even when the state does not change.
		if (checkBox != null) {
			checked = c;
			checkBox.setImageResource(c ? R.drawable.alsace_checkbox_on : R.drawable.alsace_checkbox_off);
			checkedListener.onCheckedChanged(this, c);
		}
	}

	/**
	 * 題名項目を取得
	 * @return 題名
	 */
	public String getTitle() {
		return titleView.getText().toString();
	}

	/**
	 * 題名項目を設定
	 * @param text 題名
	 */
	public void setTitle(String text) {
		titleView.setText(text);
	}

	/**
	 * 項目値を設定
	 * @param text 項目値
	 */
	public void setValue(String text) {
		valueView.setText(text);
	}

	/**
	 * 項目値を取得
	 * @return 項目値
	 */
	public String getValue() {
		return valueView.getText().toString();
	}

	/**
	 * チェック状態を取得
	 * @return チェック状態
	 */
	public boolean isChecked() {
		return checked;
	}

	/**
	 * 項目値欄のクリックアクションを登録
	 * @param clickListener アクション
	 */
	public void setValueClickListener(OnClickListener clickListener) {
		// Unlike setValueActionSized, this leaves the value width unchanged and uses a different
		// selector background.
		valueView.setBackgroundResource(R.drawable.monitor2_selector_menu_text_background);
		valueView.setOnClickListener(new ValueClickListener(clickListener));
	}

	/**
	 * 項目値の有効状態を設定
	 * @param enable 有効にする場合true
	 */
	public void setEnableValue(boolean enable) {
		valueView.setEnabled(enable);
		// A color state list picks the first row whose states match, so pressed wins over enabled:
		// a pressed value uses the reverse emphasis color, an enabled one the emphasis color and a
		// disabled one the white color. The same list is built whatever enable is; only setEnabled
		// decides which row applies.
		int[][] states = new int[][] {
			new int[] { android.R.attr.state_pressed },
			new int[] { android.R.attr.state_enabled },
			new int[] { -android.R.attr.state_enabled }
		};
		int[] colors = new int[] {
			ContextCompat.getColor(context, R.color.prounifiedui_text_emphasis_reverse),
			ContextCompat.getColor(context, R.color.prounifiedui_emphasis),
			ContextCompat.getColor(context, R.color.prounifiedui_text_standard_white)
		};
		ColorStateList colorStateList = new ColorStateList(states, colors);
		valueView.setTextColor(colorStateList);
	}

	/**
	 * チェック状態の変更時リスナ
	 */
	public interface CheckedChangeListener {
		/**
		 * チェック状態の変更時リスナ
		 * @param v 当該項目
		 * @param isChecked チェック状態
		 */
		void onCheckedChanged(View v, boolean isChecked);
	}

	/**
	 * チェック状態の変更時リスナを設定
	 */
	public void setCheckedListener(CheckedChangeListener checkedListener) {
		// Replaces the listener without firing it; the next setChecked reports to the new one.
		this.checkedListener = checkedListener;
	}
}
