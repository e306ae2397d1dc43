package com.draratro.promobile.ctbm.main.activities;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test helper: Robolectric's own ViewAnimator shadow only swaps visibility and starts no page
 * animation, so listeners that run when a page animation starts never run. Naming this shadow in
 * {@code @Config(shadows = ...)} lets ViewAnimator's real code (and its animations) run instead.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
