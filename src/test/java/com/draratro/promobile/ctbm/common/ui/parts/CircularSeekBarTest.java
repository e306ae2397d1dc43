/*
 * Lays a CircularSeekBar out in a 200 by 200 box with max 40 and drives it with synthetic touch
 * events, recording every listener call. Progress follows the touch angle around the centre (100,
 * 100), measured clockwise from the top and scaled to max. The test also checks that a value set
 * from code is clamped and flagged as not from the user, and that a disabled ring ignores touches.
 */
package com.draratro.promobile.ctbm.common.ui.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Dragging on the ring sets the progress from the angle, clockwise from the top. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CircularSeekBarTest {

    /**
     * Builds a single-pointer event at the given view coordinates, with equal down and event times
     * and no meta state.
     */
    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void dragReportsUserProgressAndTracking() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        CircularSeekBar ring = new CircularSeekBar(RuntimeEnvironment.getApplication());
        parent.addView(ring);
        // The angles used below assume this 200 by 200 box with its centre at (100, 100).
        ring.layout(0, 0, 200, 200);
        ring.setMax(40);
        List<String> events = new ArrayList<>();
        ring.setOnCircularSeekBarChangeListener(new CircularSeekBar.ProgressChangedListener() {
            @Override
            public void onProgressChanged(CircularSeekBar seekArc, int newProgress, boolean fromUser) {
                events.add(newProgress + (fromUser ? " user" : " code"));
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekArc) {
                events.add("start");
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekArc) {
                events.add("stop");
            }
        });

        ring.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 100));   // right: a quarter turn
        assertTrue(ring.isTracking());
        ring.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 200));   // bottom: half
        // The up event lands where the move ended, so only stop is expected here, with no further
        // progress event.
        ring.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 200));
        assertFalse(ring.isTracking());
        assertEquals(20, ring.getProgress());

        // Set from code, the clamped value is reported with fromUser false, hence the "40 code"
        // entry.
        ring.setProgress(50);                                                // clamped to max
        assertEquals(List.of("start", "10 user", "20 user", "stop", "40 code"), events);

        ring.setEnable(false);
        // Disabled, the ring refuses the touch; this point at the top would otherwise set progress
        // 0.
        assertFalse(ring.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 0)));
        assertEquals(40, ring.getProgress());
    }
}
