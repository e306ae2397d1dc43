/*
 * Shows a short message as a fading text overlay. showMessage sets the text, makes the view
 * visible through a 500 ms hold animation, and schedules a hide 1.5 s later that fades the view
 * out over 500 ms and leaves it invisible. A sequence number shared by showMessage and HideTask
 * ensures only the most recent message's timer hides the view.
 */
package com.draratro.promobile.ctbm.common.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.draratro.promobile.ctbm.main.R;

import org.slf4j.LoggerFactory;

public class ToastView extends AppCompatTextView {

    static {
        LoggerFactory.getLogger(ToastView.class);
    }

    public ToastView(Context context) {
        super(context);
        initAnimations();
    }

    public ToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
    }

    public ToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations();
    }

    /**
     * アニメーションの組み立て。
     */
    private final AlphaAnimation holdAnimation = new AlphaAnimation(1.0f, 1.0f);
    /**
     * Points at holdAnimation. Instance initialisers run before the constructor body, so
     * initAnimations finds these animations and listeners already built.
     */
    private Animation showAnimation;
    private final AnimationListener showListener = new AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // The view starts INVISIBLE, so it is made visible when the hold begins.
            setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Do nothing.
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // Do nothing.
        }
    };

    private final AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0f);
    private Animation hideAnimation;
    private final AnimationListener hideListener = new AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            // Do nothing.
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Animated alpha is not kept after the animation ends, so without this the view would
            // reappear fully opaque.
            setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // Do nothing.
        }
    };

    private void initAnimations() {
        // 未表示にしておく
        setVisibility(View.INVISIBLE);
        // テキストの初期化
        setTextSize(TypedValue.COMPLEX_UNIT_PT, 9);
        setTextColor(ContextCompat.getColor(getContext(), R.color.prounifiedui_text_standard));
        setBackground(ContextCompat.getDrawable(getContext(), R.drawable.alsace_toast_background));

        // トーストの表示、フェードアウトアニメーション設定。
        showSequence = 0;

        // Both animations are single shared instances, so each showMessage restarts the same
        // objects.
        showAnimation = holdAnimation;
        showAnimation.setDuration(500);
        showAnimation.setAnimationListener(showListener);

        hideAnimation = fadeOutAnimation;
        hideAnimation.setDuration(500);
        hideAnimation.setAnimationListener(hideListener);
    }

    private class HideTask implements Runnable {
        private final int expectedSequence;

        HideTask(int expectedSequence) {
            this.expectedSequence = expectedSequence;
        }

        public void run() {
            // Hides only if no newer message has been shown since this task was posted.
            if (showSequence == expectedSequence) {
                hide();
            }
        }
    }

    private int showSequence;

    /**
     * Overrides the 9pt size set during construction.
     */
    public void setTextSizePt(float sizeInPt) {
        setTextSize(TypedValue.COMPLEX_UNIT_PT, sizeInPt);
    }

    /**
     * 1.5秒の短めのトーストを表示する。
     */
    public void showMessage(String message) {
        setText(message);
        startAnimation(showAnimation);

        // Counts up to 10001, then wraps to 0. Example: for messages at 0 ms (sequence 1) and 1000
        // ms (sequence 2), at 1500 ms the first task sees 2 and skips; at 2500 ms the second task
        // starts the fade, and the view is invisible at 3000 ms.
        if (showSequence <= 10000) {
            ++showSequence;
        } else {
            showSequence = 0;
        }
        postDelayed(new HideTask(showSequence), 1500);
    }


    private void hide() {
        startAnimation(hideAnimation);
    }

}
