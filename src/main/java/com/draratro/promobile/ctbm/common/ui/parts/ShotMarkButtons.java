/*
 * Builds a column of ten shot-mark buttons inside this scroll view each time it is attached to a
 * window, labelling them from the stored EssenceMarks preference and reporting taps through a
 * ShotMarkListener. Each button carries its mark number as its view tag. A click turns that number
 * into a tag string and passes it to the listener: the custom text if that mark is customised,
 * otherwise the matching entry of shotMarkLabels. Taps on the surrounding layout are reported to
 * the listener separately. Whether the buttons accept taps depends on two flags, the shot-mark
 * enable flag and the screen lock, which are combined again whenever either one changes.
 */
package com.draratro.promobile.ctbm.common.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import c.c.b.a.c.d.PreferenceStore;

import com.draratro.promobile.ctbm.common.data.classes.EssenceMarks;
import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ショットマークボタンのビュー。
 */
public class ShotMarkButtons extends ScrollView {
    private static final Logger LOG = LoggerFactory.getLogger(ShotMarkButtons.class);

    /**
     * ボタンイベントを通知するリスナー。
     */
    public interface ShotMarkListener {
        void onShotMarkSelected(String tag);

        void onLayoutTapped();
    }

    /**
     * Never null. It starts as a no-op listener, setListener ignores null, and detaching from the
     * window puts the no-op back, so a listener must be set again after each reattach.
     */
    private ShotMarkListener listener;

    // ショットマークボタンラベル
    private final String[] shotMarkLabels = new String[]{
            "_ShotMark0",
            "_ShotMark1",
            "_ShotMark2",
            "_ShotMark3",
            "_ShotMark4",
            "_ShotMark5",
            "_ShotMark6",
            "_ShotMark7",
            "_ShotMark8",
            "_ShotMark9"
    };

    // ショットマークボタン
    private List<Button> buttons = new ArrayList<>();

    private boolean shotMarkEnabled;
    /**
     * Unlike shotMarkEnabled, this survives reattachment, because onAttachedToWindow resets only
     * the enable flag.
     */
    private boolean screenLocked = false;
    /**
     * Both colours stay zero until the first attach resolves them. Before then the button list is
     * empty, so refreshButtons never applies these zero values.
     */
    private int enabledColor;
    private int disabledColor;

    /**
     * In/Out点のタグ。
     */
    private static final List<String> inOutTags = new ArrayList<>(
            Arrays.asList(
                    "_In-000",
                    "_Out-000",
                    "_In-001",
                    "_Out-001"
            )
    );

    /**
     * Exact, case-sensitive match against the four fixed In/Out tags; a null tag yields false.
     */
    public static boolean isInOutTag(String tag) {
        return inOutTags.contains(tag);
    }

    public ShotMarkButtons(Context context) {
        super(context);
        initListener();
    }

    public ShotMarkButtons(Context context, AttributeSet attr) {
        super(context, attr);
        initListener();
    }

    public ShotMarkButtons(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initListener();
    }

    private void initListener() {
        // The callbacks do nothing, so the click handlers can call the listener without a null
        // check.
        listener = new ShotMarkListener() {
            @Override
            public void onShotMarkSelected(String tag) {
                // 何もしない。
            }

            @Override
            public void onLayoutTapped() {
                // 何もしない。
            }
        };
    }

    /**
     * A null argument is ignored and the current listener is kept.
     */
    public void setListener(ShotMarkListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // ショットマーク文字列を取得
        EssenceMarks essenceMarks = PreferenceStore.get(Key.ESSENCE_MARK, EssenceMarks.getDefault());
        // ボタンサイズなど
        int width = getResources().getDimensionPixelSize(R.dimen.shotmark_button_width);
        int height = getResources().getDimensionPixelSize(R.dimen.shotmark_button_height);
        int margin = getResources().getDimensionPixelSize(R.dimen.shotmark_button_margin);

        // ショットマークレイアウト
        LinearLayout shotMarkLayout = (LinearLayout) findViewById(R.id.shot_mark_layout);

        // ショットマークボタン設定
        for (Button old : buttons) {
            // Removing the buttons from the previous attach first keeps repeated attach cycles
            // from stacking extra copies in the layout.
            shotMarkLayout.removeView(old);
        }
        buttons.clear();
        // The loop puts marks 1 to 9 first and mark 0 last: i = 10 maps to index 0, so the column
        // reads 1, 2, …, 9, 0.
        for (int i = 1; i <= 10; ++i) {
            int index = (i < 10) ? i : 0;
            Button button = new Button(
                    getContext(), null, R.attr.alsace_shotmark_button);
            // onShotMarkClick casts this Integer tag back to an int to find the mark number.
            button.setTag(index);
            button.setOnClickListener(this::onShotMarkClick);
            button.setText(essenceMarks.getText(index));
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(width, height);
            params.gravity = Gravity.END;
            // Every button except the last one (mark 0) gets a bottom gap, so no margin trails the
            // column.
            params.bottomMargin = (index != 0) ? margin : 0;
            shotMarkLayout.addView(button, params);

            buttons.add(button);
        }

        // レイアウトのクリック
        shotMarkLayout.setOnClickListener(this::onLayoutClick);

        // 有効時・無効時の文字色を設定
        Context context = getContext();
        enabledColor = ContextCompat.getColor(context, R.color.prounifiedui_text_emphasis_reverse);
        disabledColor = ContextCompat.getColor(context, R.color.prounifiedui_text_sub);
        // Each attach re-enables the marks, discarding any earlier setShotMarkEnabled(false) while
        // keeping the lock flag. This call also applies the colours just resolved.
        setShotMarkEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        initListener(); // リスナーを空に戻す。
    }

    public void setScreenLockStatus(boolean screenLocked) {
        this.screenLocked = screenLocked;
        refreshButtons();
    }

    public void setShotMarkEnabled(boolean enabled) {
        this.shotMarkEnabled = enabled;
        refreshButtons();
    }

    /**
     * ShotMarkボタンタップ時のイベントハンドラ
     *
     * @param v 押されたボタン
     */
    @SuppressWarnings("WeakerAccess")
    public void onShotMarkClick(View v) {
        try {
            // The cast assumes the Integer tag set in onAttachedToWindow. Any exception, whether
            // here or inside the listener, is only logged at debug level, and the tap is dropped.
            int number = (int) v.getTag();
            String tag = getLabel(number, shotMarkLabels);
            listener.onShotMarkSelected(tag);
        } catch (Exception e) {
            LOG.debug(e.getMessage(), e);
        }
    }

    public void onLayoutClick(View v) {
        listener.onLayoutTapped();
    }

    @SuppressWarnings("SameParameterValue")
    private String getLabel(int index, String[] labels) {
        EssenceMarks essenceMarks = PreferenceStore.get(Key.ESSENCE_MARK, EssenceMarks.getDefault());
        try {
            // The preference is read again on each click, so a changed label takes effect without
            // reattaching. Example: mark 3 without custom text yields "_ShotMark3". If the lookup
            // throws, for instance for an index beyond the array, the tag is an empty string.
            return essenceMarks.isCustom(index) ? essenceMarks.getCustomText(index) : labels[index];
        } catch (Exception e) {
            LOG.debug(e.getMessage(), e);
            return "";
        }
    }

    private void refreshButtons() {
        for (Button button : buttons) {
            // A button is usable only when marks are enabled and the screen is not locked. The
            // text colour follows the same test, so with enabled = true and locked = true the
            // buttons are disabled and drawn in disabledColor.
            button.setEnabled(shotMarkEnabled && !screenLocked);
            button.setTextColor(shotMarkEnabled && !screenLocked ? enabledColor : disabledColor);
        }
    }

}
