/*
 * Builds ShotMarkButtons with a child LinearLayout whose id is R.id.shot_mark_layout; the ten
 * buttons appear in that column once the view is attached. Mark settings come from
 * PreferenceStore, so the store is initialised and written before the view is built. The first
 * test taps buttons and checks what the listener receives, then toggles screen lock and the
 * shot-mark switch. The second test checks that detaching and re-attaching the view does not add
 * the buttons again.
 */
package com.draratro.promobile.ctbm.common.ui.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import c.c.b.a.c.d.PreferenceStore;

import com.draratro.promobile.ctbm.common.data.classes.EssenceMarks;
import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Shot mark buttons built on attach send the mark's label, custom text when set, and lock with the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShotMarkButtonsTest {

    @Test
    public void tapSendsLabelOrCustomTextAndLockDisables() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The store must be initialised before the marks are written and before the view reads
        // them.
        PreferenceStore.init(activity);
        EssenceMarks marks = EssenceMarks.getDefault();
        // Mark 2 gets custom text enabled and set to "Goal"; the other marks keep their defaults.
        marks.setData(2, true);
        marks.setData(2, "Goal");
        PreferenceStore.put(Key.ESSENCE_MARK, marks);

        ShotMarkButtons view = new ShotMarkButtons(activity);
        LinearLayout column = new LinearLayout(activity);
        column.setId(R.id.shot_mark_layout);
        view.addView(column);
        List<String> sent = new ArrayList<>();
        view.setListener(new ShotMarkButtons.ShotMarkListener() {
            @Override
            public void onShotMarkSelected(String tag) {
                sent.add(tag);
            }

            @Override
            public void onLayoutTapped() {
                sent.add("layout");
            }
        });
        // Attaching the view is what fills the column; before this line the column has no buttons.
        activity.setContentView(view);

        // Ten buttons, ordered 1..9 then 0.
        assertEquals(10, column.getChildCount());
        // Child 0 is mark 1 and sends its label, child 1 is mark 2 and sends "Goal", and child 9
        // is mark 0.
        column.getChildAt(0).performClick();
        column.getChildAt(1).performClick();
        column.getChildAt(9).performClick();
        // A tap on the column itself reaches the listener as onLayoutTapped.
        column.performClick();
        assertEquals(List.of("_ShotMark1", "Goal", "_ShotMark0", "layout"), sent);

        view.setScreenLockStatus(true);
        assertFalse(column.getChildAt(0).isEnabled());
        view.setScreenLockStatus(false);
        assertTrue(column.getChildAt(0).isEnabled());
        // The screen is unlocked again, so here the buttons are disabled by the shot-mark switch
        // alone.
        view.setShotMarkEnabled(false);
        assertFalse(((Button) column.getChildAt(0)).isEnabled());
    }

    /** Taken off the screen and put back (its parent re-attached), the view still shows its ten buttons once. */
    @Test
    public void reattachedKeepsTenButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceStore.init(activity);
        ShotMarkButtons view = new ShotMarkButtons(activity);
        LinearLayout column = new LinearLayout(activity);
        column.setId(R.id.shot_mark_layout);
        view.addView(column);
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        parent.addView(view);
        // Removing and re-adding attaches the view a second time; ten children means the second
        // attach does not append another set.
        parent.removeView(view);
        parent.addView(view);

        assertEquals(10, column.getChildCount());
    }
}
