/*
 * Scrolls the timeline horizontally, optionally drifting one pixel at a time, and reports when the
 * thumbnail index at its leading edge changes. scrollPrev or scrollNext sets the direction and
 * posts scrollRunnable. Each step it makes triggers onScrollChanged, which reports any index
 * change and posts the runnable again. The drift continues until stopScrolling sets STOP or the
 * position stops changing at an end. scrollToIndex instead smooth-scrolls to centre a thumbnail.
 * All index math assumes each thumbnail is timeline_thumbnail_width wide.
 */
package com.draratro.promobile.ctbm.storyboard.controller.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Timeline scroll view with animation.
 */
public class TimeLineScrollView extends HorizontalScrollView {
    private static final Logger LOG = LoggerFactory.getLogger(TimeLineScrollView.class);

    private int thumbWidth;

    /**
     * Read by both scrollRunnable and onScrollChanged; STOP makes both do nothing.
     */
    private ScrollDirection direction;

    private OnIndexChangeListener listener;

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            switch (direction) {
                case PREV:
                    // One pixel per run; the resulting onScrollChanged posts the next run.
                    scrollTo(getScrollX() - 1, getScrollY());
                    break;
                case NEXT:
                    scrollTo(getScrollX() + 1, getScrollY());
                    break;
                default:
                    break;
            }
        }
    };

    private final OnIndexChangeListener defaultListener = new OnIndexChangeListener() {
        @Override
        public void onIndexChanged(int index) {
            LOG.debug("Change To Index=" + index);
        }
    };

    public TimeLineScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Init scroll view.
     */
    private void init() {
        // Direction starts as STOP, so ordinary scrolls report nothing until scrollPrev or
        // scrollNext is called.
        stopScrolling();
        listener = defaultListener;
        thumbWidth = getResources().getDimensionPixelSize(R.dimen.timeline_thumbnail_width);
    }

    /**
     * Move timeline to prev.
     */
    public void scrollPrev() {
        direction = ScrollDirection.PREV;
        // Only starts the chain; later steps are posted from onScrollChanged.
        postDelayed(scrollRunnable, 1);
    }

    public void stopScrolling() {
        // Only changes the direction; a runnable already posted still runs but does nothing, since
        // it reads direction when it runs.
        direction = ScrollDirection.STOP;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Swaps in the logging default on detach, dropping the reference to the external listener.
        listener = defaultListener;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        // While moving, every scroll change, including ones not made by the runnable, is checked
        // and posts another step. At an end, scrollTo leaves the position unchanged, this method
        // is not called, and the chain stops.
        switch (direction) {
            case NEXT:
                notifyIndexChange(true, scrollX, oldScrollX);
                postDelayed(scrollRunnable, 1);
                break;
            case PREV:
                notifyIndexChange(false, scrollX, oldScrollX);
                postDelayed(scrollRunnable, 1);
                break;
            default:
                break;
        }
    }

    public void setOnIndexChangeListener(OnIndexChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Move timeline to next.
     */
    public void scrollNext() {
        direction = ScrollDirection.NEXT;
        postDelayed(scrollRunnable, 1);
    }

    /**
     * Force scroll view to item index.
     *
     * @param index Index of thumb nail
     */
    public void scrollToIndex(int index) {
        // Centres the thumbnail in the viewport; with thumbWidth 100 and width 300, index 5 gives
        // 500+50-150 = 400. Index 0 gives -100, which is clamped to 0.
        int scrollPosition = index * thumbWidth + thumbWidth / 2 - getWidth() / 2;
        scrollPosition = (scrollPosition < 0 ? 0 : scrollPosition);

        smoothScrollTo(scrollPosition, getScrollY());
    }

    private void notifyIndexChange(boolean next, int newScroll, int oldScroll) {
        if (next) {
            // Moving forward, the index is taken at the right edge of the viewport; e.g.
            // thumbWidth 100, width 300, scroll 199 to 200 becomes 499 to 500, so index 5 is
            // reported.
            newScroll += getWidth();
            oldScroll += getWidth();
        }
        // Integer division maps a pixel offset to a thumbnail index, so the listener fires only
        // when a boundary is crossed.
        int newIndex = newScroll / thumbWidth;
        int oldIndex = oldScroll / thumbWidth;

        if (newIndex != oldIndex) {
            listener.onIndexChanged(newIndex);
        }
    }

    /**
     * Scrolling direction.
     */
    private enum ScrollDirection {
        STOP,
        PREV,
        NEXT
    }

    /**
     * Index Change listener.
     */
    public interface OnIndexChangeListener {
        void onIndexChanged(int newIndex);
    }
}
