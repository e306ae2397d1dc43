/*
 * A two-page list flipper: the first list comes from the inflated layout, and the second is built
 * in code and appended as the last child in onFinishInflate. The two are switched with slide
 * animations. setFirstListAdapterAndCenter resets both lists, installs the first adapter and
 * scrolls to a position. setSecondListAdapter fills the second list and flips forward through
 * showNextList, and showPreviousList flips back; each flip takes itemSelectListener from the
 * adapter of the list involved. dispatchTouchEvent tracks touch state for isTouching, forwards
 * each finished touch to the visible list's adapter, and calls the listener's onHeaderLongClick
 * when a touch ends, is cancelled or lands outside. onFinishInflate must run before reset and the
 * animation-listener setters, since it creates the animations.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.monitor.ui.adapter.Monitor2ListUIAdapter;

import com.draratro.promobile.ctbm.common.ui.parts.SwipeViewFlipper;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.LoggerFactory;

public class Monitor2ListUILayout extends SwipeViewFlipper {

    static {
        LoggerFactory.getLogger(Monitor2ListUILayout.class);
    }

    private final Animation.AnimationListener prevAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {}

        @Override
        public void onAnimationRepeat(Animation animation) {}

        @Override
        public void onAnimationStart(Animation animation) {}

    };

    private final Animation.AnimationListener nextAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {}

        @Override
        public void onAnimationRepeat(Animation animation) {}

        @Override
        public void onAnimationEnd(Animation animation) {}

    };

    /**
     * Created and added in onFinishInflate rather than inflated, so it stays null until then;
     * every forward flip lands on this list.
     */
    ListView secondListView;
    private Animation nextOutAnimation;
    private Animation nextInAnimation;
    private Animation prevInAnimation;
    private Animation prevOutAnimation;
    private Monitor2ListUIAdapter.ItemActionListener itemSelectListener;
    private boolean gainValueList;
    /**
     * True from a down or move event until an up, cancel or outside event; it is only read through
     * isTouching.
     */
    private boolean touching = false;
    /**
     * Bound to the inflated child with id first_list at the end of onFinishInflate, after the
     * second list has been added.
     */
    @BindView(R.id.first_list)
    ListView mFirstListView;

    public Monitor2ListUILayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Monitor2ListUILayout(Context context) {
        super(context);
    }

    /**
     * Centering has to wait for a layout pass, because before it the list has no children and no
     * heights to measure.
     */
    private void scrollToCenter(final ListView listView, final int pos) {
        listView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing itself limits this to a single run; left in place, it would
                        // re-center the list on every later layout pass.
                        listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // place the item at pos in the vertical center of the list
                        View listItem = listView.getChildAt(0);
                        // With no child laid out there is no item height, and since the listener
                        // is already removed, the centering is skipped for good.
                        if (listItem == null) {
                            return;
                        }
                        int listItemHeight = listItem.getHeight();
                        int listHeight = listView.getHeight();
                        // The first visible child's height stands for every item's height; for
                        // example, a 600 px list and 100 px items give an offset of 300 - 50 =
                        // 250, so the item spans 250 to 350 with its middle at 300.
                        listView.setSelectionFromTop(pos, listHeight / 2 - listItemHeight / 2);
                    }
                });
    }

    /**
     * Scrolls pos to the top edge instead of centering it, after the same full reset.
     */
    public void setFirstListAdapter(Monitor2ListUIAdapter adapter, int pos) {
        setFirstListAdapterAndCenter(adapter, pos, false);
    }

    public boolean isGainValueList() {
        return gainValueList;
    }

    /**
     * Compares the shown child with the second list itself, so the result is true only after a
     * forward flip that has not yet been undone.
     */
    public boolean isSecondListShowing() {
        return getCurrentView().equals(secondListView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // A copy is taken because the framework may recycle ev once dispatch returns,
                // while the posted runnable runs later.
                final MotionEvent upEvent = MotionEvent.obtain(ev);
                // Posting defers the forward until this dispatch, including super's handling
                // below, has finished, and picks the adapter of whichever list is showing at that
                // later moment.
                post(() -> {
                    Monitor2ListUIAdapter adapter = isSecondListShowing() ? (Monitor2ListUIAdapter) secondListView
                            .getAdapter() : (Monitor2ListUIAdapter) mFirstListView.getAdapter();
                    if (adapter != null) {
                        adapter.forwardTouchEvent(upEvent);
                    }
                    // The copy is recycled inside the runnable after use, whether or not an
                    // adapter was found.
                    upEvent.recycle();
                });
                // fall through
            case MotionEvent.ACTION_CANCEL:
            // An up event falls into this branch as well, so every ended, cancelled or outside
            // touch clears touching and notifies the listener.
            case MotionEvent.ACTION_OUTSIDE:
                touching = false;
                if (null != this.itemSelectListener) {
                    this.itemSelectListener.onHeaderLongClick();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            // A move also sets touching and then runs into default, which adds nothing.
            case MotionEvent.ACTION_MOVE:
                touching = true;
            default:
                break;
        }
        // Every event still goes on to super; the tracking above only observes it.
        return super.dispatchTouchEvent(ev);
    }

    public boolean isTouching() {
        return touching;
    }

    /**
     * Requires onFinishInflate to have run, because the animations it touches are created there;
     * showPreviousList runs first, so the flip back happens before the adapters are emptied.
     */
    public void reset() {
        showPreviousList();
        touching = false;
        secondListView.setAdapter(null);
        mFirstListView.setAdapter(null);
        // This also drops any listener set through setNextAnimationListener or
        // setPrevAnimationListener, so callers must set them again after each reset.
        this.nextInAnimation.setAnimationListener(null);
        this.prevInAnimation.setAnimationListener(null);
        this.itemSelectListener = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // right_in and left_out play when moving to the second list, and left_in and right_out
        // play when moving back; only the forward in-animation gets a fixed 250 ms duration.
        nextInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.right_in);
        nextInAnimation.setAnimationListener(nextAnimationListener);
        nextInAnimation.setDuration(250);
        nextOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.left_out);

        prevInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.left_in);
        prevInAnimation.setAnimationListener(prevAnimationListener);
        prevOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.right_out);

        // Create the second list view.
        secondListView = new ListView(getContext());
        secondListView.setBackgroundColor(
                ContextCompat.getColor(getContext(), R.color.monitor2_list_background));
        secondListView.setDivider(null);
        // Appended after the inflated children, so it is the last child and the view that showNext
        // moves to.
        addView(secondListView);
        ButterKnife.bind(this);
    }

    public void setFadingEnabled(boolean enable) {
        if (enable) {
            this.mFirstListView.setVerticalFadingEdgeEnabled(true);
            this.mFirstListView
                    .setFadingEdgeLength(getResources().getDimensionPixelSize(R.dimen.monitor2_advanced_focus_list_item_height));
        } else {
            this.mFirstListView.setVerticalFadingEdgeEnabled(false);
        }
    }

    public void setFirstListIndex(int index) {
        if (mFirstListView != null) {

            // Nothing happens when the adapter is missing or is not a Monitor2ListUIAdapter;
            // otherwise the marked position is index + 1, so index 0 marks position 1.
            ListAdapter adapter = mFirstListView.getAdapter();
            if (adapter instanceof Monitor2ListUIAdapter) {
                ((Monitor2ListUIAdapter) adapter).setSelectedPosition(index + 1);
            }
        }
    }

    public void setGainValueList(boolean isGain) {
        this.gainValueList = isGain;
    }

    /**
     * width is a dimension resource id converted to pixels, not a pixel count, and the view must
     * already have layout params, which it gets from its parent.
     */
    public void setLayoutWidth(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = getResources().getDimensionPixelSize(width);
        setLayoutParams(params);
        requestLayout();
    }

    public void setListBackgroundColor(int color) {
        mFirstListView.setBackgroundColor(color);
    }

    /**
     * Replaces the listener set in onFinishInflate on the forward in-animation; reset clears it
     * again.
     */
    public void setNextAnimationListener(Animation.AnimationListener listener) {
        this.nextInAnimation.setAnimationListener(listener);
    }

    public void setOnItemSelectListener(Monitor2ListUIAdapter.ItemActionListener listener) {
        this.itemSelectListener = listener;
    }

    /**
     * Replaces the listener on the backward in-animation; reset clears it again.
     */
    public void setPrevAnimationListener(Animation.AnimationListener listener) {
        this.prevInAnimation.setAnimationListener(listener);
    }

    public void setScrollBarEnabled(boolean enabled) {
        this.mFirstListView.setVerticalScrollBarEnabled(enabled);
    }

    public void setFirstListAdapterAndCenter(Monitor2ListUIAdapter adapter, int pos, boolean center) {
        // reset the two views
        reset();

        // Set the adapter of the default list view.
        mFirstListView.setAdapter(adapter);
        // adapter must be non-null, because its listener is read straight away; the reset above
        // has just set the field to null.
        this.itemSelectListener = adapter.getListener();
        if (center) {
            scrollToCenter(mFirstListView, pos);
        } else {
            mFirstListView.setSelection(pos);
        }
    }

    /**
     * Returns false when it actually flipped back from the second list, and true when the first
     * list was already showing and nothing changed.
     */
    public boolean showPreviousList() {
        if (getCurrentView().equals(secondListView)) {
            setInAnimation(prevInAnimation);
            setOutAnimation(prevOutAnimation);
            showPrevious();
            // The now-current view is assumed to be a ListView holding a Monitor2ListUIAdapter,
            // and that adapter's listener takes over.
            itemSelectListener = ((Monitor2ListUIAdapter) ((ListView) getCurrentView())
                    .getAdapter()).getListener();
            return false;
        }

        return true;
    }

    public void showNextList(ListView fromList, int i) {
        // The listener and the selection both apply to fromList; the selection is i + 1, so i = 2
        // selects row 3.
        itemSelectListener = ((Monitor2ListUIAdapter) fromList.getAdapter()).getListener();
        fromList.setSelection(i + 1);
        setInAnimation(nextInAnimation);
        setOutAnimation(nextOutAnimation);
        showNext();
    }

    public void setFirstListSelection(int position) {
        mFirstListView.setSelection(position);
    }

    /**
     * layoutWidth is a dimension resource id, and the width change waits for the second list's
     * next layout pass and is applied once, while the flip below starts at once.
     */
    public void setSecondListAdapter(Monitor2ListUIAdapter adapter, final int layoutWidth, int i) {
        secondListView.setAdapter(adapter);
        // Set the width of the layout.
        secondListView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        secondListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // change the layout width of the second list
                        ViewGroup.LayoutParams params = secondListView.getLayoutParams();
                        params.width = getResources().getDimensionPixelSize(layoutWidth);
                        secondListView.setLayoutParams(params);
                        secondListView.requestLayout();
                    }
                });
        // Here fromList is the second list itself, so the listener comes from the new adapter and
        // row i + 1 is selected there.
        showNextList(secondListView, i);
    }

}
