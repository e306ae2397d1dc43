/*
 * Inflates the function screen layout and wraps its header in a HeaderViewController whose click
 * interception is driven by a test flag. Every listener call is recorded. The test checks the
 * title and right-hand buttons the controller puts into the layout, then clicks with interception
 * off and on to see which clicks reach the listener.
 */
package com.draratro.promobile.ctbm.common.ui.controllers;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.draratro.promobile.ctbm.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The screen header shows its title and buttons, and reports clicks unless they are intercepted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HeaderViewControllerTest {

    @Test
    public void buttonsReportClicksUnlessIntercepted() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View screen = LayoutInflater.from(activity).inflate(R.layout.fragment_function, null);
        // A one-element array lets the anonymous subclass read a value the test changes later,
        // since a captured local must be effectively final.
        boolean[] intercept = {false};
        HeaderViewController header = new HeaderViewController((ViewGroup) screen.findViewById(R.id.header_layout)) {
            @Override
            protected boolean isClickIntercepted() {
                return intercept[0];
            }
        };
        List<String> clicks = new ArrayList<>();
        header.setListener(new HeaderViewController.HeaderListener() {
            @Override
            public void onBackClick() {
                clicks.add("back");
            }

            @Override
            public void onGlobalMenuClick() {
                clicks.add("menu");
            }

            @Override
            public void onButtonClick(String buttonId) {
                clicks.add(buttonId);
            }
        });

        header.setTitle("Browse");
        // The third argument decides visibility: the button added with false is the one the test
        // later finds GONE.
        header.addButton("context menu", R.drawable.ic_icon_radio_on, true);
        header.addButton("list or grid", R.drawable.ic_icon_radio_off, false);
        assertEquals("Browse", ((TextView) screen.findViewById(R.id.header_text)).getText().toString());
        LinearLayout right = screen.findViewById(R.id.header_right_buttons_layout);
        assertEquals(2, right.getChildCount());
        // Each new button goes first.
        assertEquals("list or grid", right.getChildAt(0).getTag());
        assertEquals(View.GONE, right.getChildAt(0).getVisibility());

        // Index 1 holds "context menu", because the later button took index 0. With interception
        // off, this click is reported.
        right.getChildAt(1).performClick();
        intercept[0] = true;
        // With interception on, this second click on the same button adds nothing to the list.
        right.getChildAt(1).performClick();
        header.setGlobalMenuShown(false);
        // Interception is still on, yet the expected list ends with "back", so the back button is
        // expected to report regardless of it.
        screen.findViewById(R.id.header_back_button).performClick();

        assertEquals(List.of("context menu", "back"), clicks);
    }
}
