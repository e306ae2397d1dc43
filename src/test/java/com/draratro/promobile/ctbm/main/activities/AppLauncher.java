package com.draratro.promobile.ctbm.main.activities;

import android.app.Activity;
import android.view.View;

import com.draratro.promobile.ctbm.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app under Robolectric through its real start path (launcher activity, then whatever
 * it hands over to), prints the texts on screen and writes a PNG of it. Not a test: surefire runs
 * it only when named.
 *
 * <pre>
 * mvn -q -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false [-Dapp.firstrun=agree] [-Dapp.png=target/app.png]
 * </pre>
 * With app.firstrun=agree it passes the first-run screens as a user does (agree, next, agree,
 * allow the permissions), shows the main screen and opens the global menu with its header button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h600dp-land")
public class AppLauncher {

    @Test
    public void run() throws Exception {
        Activity activity = "agree".equals(System.getProperty("app.firstrun"))
                ? StartPath.passFirstRun() : StartPath.launch();
        View menuButton = activity.findViewById(R.id.header_global_menu_button);
        if (menuButton != null && menuButton.isShown()) {
            menuButton.performClick();
            StartPath.settle();
        }
        File png = new File(System.getProperty("app.png", "target/app.png"));
        StartPath.writePng(activity, png);
        StringBuilder out = new StringBuilder("== " + activity.getClass().getName() + "\n");
        for (String text : StartPath.texts(activity)) {
            out.append(text.replace('\n', ' ')).append('\n');
        }
        out.append("== screenshot: ").append(png.getAbsolutePath());
        System.out.println(out);
    }
}
