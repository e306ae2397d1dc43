/*
 * Shows a single image child only while the frame is visible, and removes it when the frame is
 * hidden or detached. The child plays the eight animation resources one after another in a loop.
 * Each animation's end callback loads the next one, wrapping to the first by modulo, and the chain
 * stops once the child is no longer attached. Attaching and setVisibility(VISIBLE) both add the
 * child, and the child-count checks keep repeated calls from stacking duplicates.
 */
package com.draratro.promobile.ctbm.common.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.draratro.promobile.ctbm.main.R;

/**
 * Shows the progress image while visible, cycling through a sequence of animations.
 */
public class ProgressImage extends FrameLayout {
    private final int[] animFrames = {
            R.anim.progress_image_1,
            R.anim.progress_image_2,
            R.anim.progress_image_3,
            R.anim.progress_image_4,
            R.anim.progress_image_5,
            R.anim.progress_image_6,
            R.anim.progress_image_7,
            R.anim.progress_image_8
    };

    public ProgressImage(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProgressImage(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressImage(final Context context) {
        super(context);
    }

    private final class FrameAnimationView
            extends AppCompatImageView
            implements Animation.AnimationListener {
        private int frameIndex = 0;

        private Animation nextFrame() {
            final Animation anim = AnimationUtils.loadAnimation(
                    getContext(), animFrames[frameIndex++ % animFrames.length]);
            anim.setAnimationListener(this);
            return anim;
        }

        @Override
        public void onAnimationStart(final Animation animation) {
        }

        @Override
        public void onAnimationRepeat(final Animation animation) {
        }

        @Override
        public void onAnimationEnd(final Animation animation) {
            // keep cycling only while attached to a window
            if (isAttachedToWindow()) {
                // clearAnimation on detach can also end the current animation, so this check keeps
                // a detached view from restarting the chain.
                startAnimation(nextFrame());
            }
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            setImageResource(R.drawable.ic_icon_progress);
            // Each attach sets the image again and starts the chain from the current frameIndex.
            startAnimation(nextFrame());
        }

        @Override
        protected void onDetachedFromWindow() {
            // The running animation is stopped before the view leaves the window.
            clearAnimation();
            super.onDetachedFromWindow();
        }

        private FrameAnimationView(final Context context) {
            super(context);
        }
    }

    private void addSpinner() {
        if (getChildCount() <= 0) {
            final AppCompatImageView spinner = new FrameAnimationView(getContext());
            // The spinner fills the whole frame.
            addView(spinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private void removeSpinner() {
        if (getChildCount() > 0) {
            removeAllViews();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Visibility may have changed while detached, so it is checked again on attach.
        if (getVisibility() == VISIBLE) {
            addSpinner();
        } else {
            removeSpinner();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeSpinner();
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(final int visibility) {
        // super runs first, so the stored visibility is already updated when the spinner is added
        // or removed.
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            addSpinner();
        } else {
            removeSpinner();
        }
    }
}
