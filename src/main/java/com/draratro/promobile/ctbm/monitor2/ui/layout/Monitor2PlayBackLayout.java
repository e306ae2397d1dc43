package com.draratro.promobile.ctbm.monitor2.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks.GestureListener;

import org.slf4j.LoggerFactory;

import java.util.List;

/**
 * Root class displaying playback functionalities.
 */

public class Monitor2PlayBackLayout extends ConstraintLayout {

    static {
        LoggerFactory.getLogger(Monitor2PlayBackLayout.class);
    }

    private GestureListener listener = new GestureListener() {
        @Override
        public void onPlaybackRewindClicked() {
        }

        @Override
        public void onPlaybackForwardClicked() {
        }

        @Override
        public void onPlaybackPlayClicked() {
        }

        @Override
        public void onPlaybackRecReviewClicked() {
        }

        @Override
        public void onPlaybackStopClicked() {
        }

        @Override
        public void onPlaybackNextClicked() {
        }

        @Override
        public void onPlaybackPreviousClicked() {
        }
    };


    /**
     * Constructor.
     *
     * @param context context
     */
    public Monitor2PlayBackLayout(Context context) {
        super(context);
    }

    /**
     * Constructor.
     *
     * @param context context
     * @param attrs   attrs
     */
    public Monitor2PlayBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor.
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyle defStyle
     */
    public Monitor2PlayBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Return list of view which are shown while the controls are locked.
     *
     * @return list of view
     */
    public List<View> getDisableViewList() {
        return null;
    }

    /**
     * Notify onPlaybackPlayClicked GestureListener.
     */
    protected void notifyPlay() {
        listener.onPlaybackPlayClicked();
    }

    /**
     * Notify onPlaybackRewindClicked GestureListener.
     */
    protected void notifyRewind() {
        listener.onPlaybackRewindClicked();
    }

    /**
     * Notify onPlaybackRecReviewClicked GestureListener.
     */
    protected void notifyRecReview() {
        listener.onPlaybackRecReviewClicked();
    }

    /**
     * Notify onPlaybackStopClicked GestureListener.
     */
    protected void notifyStop() {
        listener.onPlaybackStopClicked();
    }

    /**
     * Notify onPlaybackPreviousClicked GestureListener.
     */
    protected void notifyPreviousFrame() {
        listener.onPlaybackPreviousClicked();
    }

    /**
     * Notify onPlaybackNextClicked GestureListener.
     */
    protected void notifyNextFrame() {
        listener.onPlaybackNextClicked();
    }

    /**
     * Notify onPlaybackForwardClicked GestureListener.
     */
    protected void notifyFastForward() {
        listener.onPlaybackForwardClicked();
    }

    /**
     * Intentionally does nothing here.
     *
     * @param enable unused
     */
    @Override
    public void setEnabled(boolean enable) {

    }

    /**
     * Set the listener receiving the playback events.
     * @param listener GestureListener
     */
    public void setListener(GestureListener listener) {
        this.listener = listener;
    };

    /**
     * Lock controls.
     * @param locked true if locked.
     */
    public void setControlsLocked(boolean locked) {
        // Listed views are shown while locked and set to GONE, not INVISIBLE, when unlocked, so
        // they give up their space.
        for (View view : getDisableViewList()) {
            view.setVisibility(locked ? View.VISIBLE : View.GONE);
        }
        // setEnabled is a no-op in this class, so this call has an effect only where it is
        // overridden.
        setEnabled(!locked);
    }

}
