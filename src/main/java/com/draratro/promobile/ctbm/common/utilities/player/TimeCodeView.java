/*
 * Draws one timecode string centred on a filled background colour. The paint, font metrics and
 * colours are set once by init, which every constructor calls. setTimeCodeString replaces the text
 * and asks for a redraw only when the text actually changes.
 */
package com.draratro.promobile.ctbm.common.utilities.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.connector.model.Timecode;

import com.draratro.promobile.ctbm.main.R;

/**
 * タイムコード用のView部品
 */
public class TimeCodeView extends View {
    /**
     * 表示するタイムコードのテキスト
     */
    private String mTimeCode;

    /**
     * テキスト描画用のPaintオブジェクト
     */
    private Paint mPaint;

    /**
     * 背景色
     */
    private int mBackgroundColor;

    /**
     * フォントのMetric
     */
    private Paint.FontMetrics mFontMetrics;

    /**
     * コンストラクタ
     * @param context 呼び出し元のコンテキスト
     * @param attrs XMLから設定された属性
     * @param defStyle 定義されたスタイル
     */
    public TimeCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * コンストラクタ
     * @param context 呼び出し元のコンテキスト
     * @param attrs XMLから設定された属性
     */
    public TimeCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * コンストラクタ
     * @param context 呼び出し元のコンテキスト
     */
    public TimeCodeView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初期化処理
     * @param context 呼び出し元のコンテキスト
     */
    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setColor(ContextCompat.getColor(context, R.color.prounifiedui_text_standard));
        mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.timecode_font_size));
        mPaint.setAntiAlias(true);

        // The metrics are read after the text size is set, because onDraw uses them to centre the
        // text vertically.
        mFontMetrics = mPaint.getFontMetrics();
        // Gives onDraw and the equality check in setTimeCodeString a string to work with before
        // the first update arrives.
        mTimeCode = Timecode.defaultTimecode();

        mBackgroundColor = ContextCompat.getColor(context,
                R.color.alsace_background_transparency_black);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(mBackgroundColor);

        float textWidth = mPaint.measureText(mTimeCode);
        // Centres the text horizontally from its measured width.
        float left = (getWidth() - textWidth) / 2;
        // The ascent is negative, so this centres the glyph box on the baseline; for example, with
        // a height of 100, an ascent of -30 and a descent of 8, the baseline is (100+22)/2=61.
        float top = (getHeight() - (mFontMetrics.ascent + mFontMetrics.descent)) / 2;
        canvas.drawText(mTimeCode, left, top, mPaint);
    }

    /**
     * タイムコードを設定する
     * @param timeCode タイムコード文字列
     */
    public void setTimeCodeString(String timeCode) {
        // Identical text skips the redraw; postInvalidate can be called from a thread other than
        // the UI thread.
        if (!mTimeCode.equals(timeCode)) {
            mTimeCode = timeCode;
            postInvalidate();
        }
    }
}
