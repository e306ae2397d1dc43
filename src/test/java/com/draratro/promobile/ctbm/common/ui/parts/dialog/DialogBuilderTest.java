/*
 * Gives a DialogBuilder a bare FrameLayout as its dialog container; the layout is the activity's
 * content and starts GONE. Each test shows dialogs through the builder and checks the container.
 * While a dialog is open, the container is visible with that dialog as its tag; after dismissal it
 * is GONE, empty and untagged. The tests also cover the dismiss listener, background taps with and
 * without cancel, and building a new dialog while one is showing.
 */
package com.draratro.promobile.ctbm.common.ui.parts.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.draratro.promobile.ctbm.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** Dialogs built by DialogBuilder show in the activity's dialog container and leave it on dismiss. */
@RunWith(RobolectricTestRunner.class)
public class DialogBuilderTest {

    private FrameLayout container;
    private DialogBuilder builder;

    @Before
    public void setUp() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        container = new FrameLayout(activity);
        // Because the container starts GONE, every VISIBLE check below can only pass if show()
        // made it visible.
        container.setVisibility(View.GONE);
        activity.setContentView(container);
        builder = new DialogBuilder(container);
    }

    @Test
    public void notifyDialogShowsAndPositiveButtonDismissesIt() {
        AtomicInteger dismissed = new AtomicInteger();
        NotifyDialog dialog = builder.buildNotify()
                .setErrorIcon()
                .setMessage("Failed to get the clip.")
                .addPositiveCloseButton()
                .setDismissListener(dismissed::incrementAndGet)
                .show();

        assertEquals(View.VISIBLE, container.getVisibility());
        assertSame(dialog, container.getTag());
        assertEquals("Failed to get the clip.",
                ((TextView) container.findViewById(R.id.notify_message)).getText().toString());
        // Only a positive button was added, so the negative one stays hidden.
        assertEquals(View.GONE, container.findViewById(R.id.notify_negative_button).getVisibility());

        container.findViewById(R.id.notify_positive_button).performClick();

        // The dismiss listener runs exactly once for the button click.
        assertEquals(1, dismissed.get());
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
        assertNull(container.getTag());
    }

    @Test
    public void backgroundTapDismissesUnlessCancelDisabled() {
        // With cancel disabled, a background tap leaves the dialog up.
        builder.buildNotify().setMessage("a").disableCancel().show();
        container.findViewById(R.id.layout_dialog_background).performClick();
        assertEquals(View.VISIBLE, container.getVisibility());

        // Building this second dialog replaces the first; without disableCancel, a background tap
        // dismisses it.
        NotifyDialog second = builder.buildNotify().setMessage("b").show();
        container.findViewById(R.id.layout_dialog_background).performClick();
        assertEquals(View.GONE, container.getVisibility());
        // After dismissal the tag no longer holds the second dialog.
        assertFalse(second.equals(container.getTag()));
    }

    @Test
    public void buildingANewDialogDismissesTheCurrentOne() {
        AtomicInteger dismissed = new AtomicInteger();
        builder.buildNotify().setMessage("first").setDismissListener(dismissed::incrementAndGet).show();

        ProgressDialog progress = builder.buildProgress();
        progress.show();

        // By the time the progress dialog is showing, the first dialog's listener has run once and
        // the container's tag points at the progress dialog.
        assertEquals(1, dismissed.get());
        assertSame(progress, container.getTag());
        assertTrue(progress.isProgressDialog());
        // A progress dialog built with no further settings keeps its cancel button hidden.
        assertEquals(View.GONE, container.findViewById(R.id.progress_cancel_button).getVisibility());
    }
}
