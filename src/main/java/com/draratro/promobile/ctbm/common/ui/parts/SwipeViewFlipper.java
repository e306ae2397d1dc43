/*
 * Turns horizontal flings over a ViewFlipper into previous and next callbacks on a SwipeListener.
 * Every touch event passes through a GestureDetector before normal dispatch. Only onFling ever
 * reports a gesture as handled, and when it does, that event is not dispatched to the children.
 * The listener starts as a no-op installed during construction, so the field is never null when a
 * fling arrives.
 */
package com.draratro.promobile.ctbm.common.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import org.slf4j.LoggerFactory;

/**
 * 各種Fragmentのスワイプ処理用
 *
 */
public class SwipeViewFlipper extends ViewFlipper implements GestureDetector.OnGestureListener
{
    static {
        LoggerFactory.getLogger(SwipeViewFlipper.class);
    }

    private GestureDetector gestureDetector;
    private SwipeListener swipeListener;

    public SwipeViewFlipper(Context context) {
        super(context);
        initGestures(context);
    }

    public SwipeViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures(context);
    }

    /**
     * スワイプリスナーリセット
     */
    public void resetSwipeListener()
    {
        swipeListener = new SwipeListener() {
            @Override
            public void onSwipePrevious() {
                // Swipe前へ
            }
            @Override
            public void onSwipeNext() {
                // Swipe 次へ
            }
        };
    }

    private void initGestures(Context context)
    {
        // Runs before the detector is created, so a listener is in place before any gesture can be
        // detected.
        resetSwipeListener();
        gestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each event first; when it consumes one (a horizontal fling), super is
        // skipped and the children never receive that event.
        return gestureDetector.onTouchEvent(ev)
            || super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false here lets the press continue to the children through
        // super.dispatchTouchEvent, while the detector still tracks the gesture for fling
        // detection.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY) {

        boolean isFlowfunction = false;
        // A fling counts only when its x travel exceeds its y travel: from (300,50) to (100,70)
        // gives 200 against 20, so it is handled, while equal travel is ignored.
        if (Math.abs(e1.getX()-e2.getX()) > Math.abs(e1.getY()-e2.getY())) {
            isFlowfunction = true; // 横移動チェック

            // Positive x velocity (left to right) goes to previous; zero or negative goes to next,
            // so the leftward example above calls onSwipeNext.
            if (velocityX > 0) {
                swipeListener.onSwipePrevious();
            }
            else
            {
                swipeListener.onSwipeNext();
            }
        }
        return isFlowfunction;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * スワイプリスナー
     *
     */
    public interface SwipeListener
    {
        /**
         * 前へswipe
         */
        public void onSwipePrevious();
        /**
         * 次へswipe
         */
        public void onSwipeNext();
    }
}
