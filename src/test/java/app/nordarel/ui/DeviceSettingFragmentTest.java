package app.nordarel.ui;

import static com.draratro.promobile.ctbm.main.activities.StartPath.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import androidx.fragment.app.Fragment;

import app.monitor.ui.ConnectedCamera;
import app.monitor.ui.ConnectedModule;
import camera.standin.StandInState;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import com.draratro.promobile.ctbm.main.activities.StartPath;
import com.draratro.promobile.ctbm.main.common.menu.GlobalMenuItem;
import connector.ui.fragment.ConnectorFragment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The device settings screen from MainActivity: the camera's own web page in a WebView. A Savona
 * wireless module (the stand-in's linear side on its port 8080, as the app has it) names its
 * settings page in Network.Service.WebPage; the screen loads that page and answers its HTTP login
 * with the module's.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingFragmentTest {

    @Test
    public void loadsTheConnectedModulesSettingsPage() throws Exception {
        try (ConnectedModule module = new ConnectedModule()) {
            Activity activity = StartPath.passFirstRun();
            module.connect(activity);
            // The module offers its settings in the global menu the connect opened; the user picks them there.
            activity.findViewById(R.id.globalmenu_nordarel).performClick();
            String page = "http://" + StandInState.HOST + ":8080/sys/setting.html";
            await(() -> activity.findViewById(R.id.nordarel_webview) != null
                    && page.equals(shadowOf((WebView) activity.findViewById(R.id.nordarel_webview)).getLastLoadedUrl()));

            // The page asks for its HTTP login, which the screen answers; the WebView then shows the
            // module's form, and a changed setting sent with it reaches the module.
            WebView view = activity.findViewById(R.id.nordarel_webview);
            String[] login = new String[2];
            shadowOf(view).getWebViewClient().onReceivedHttpAuthRequest(view, new HttpAuthHandler() {
                @Override
                public void proceed(String user, String password) {
                    login[0] = user;
                    login[1] = password;
                }
            }, StandInState.HOST, "standin");
            assertTrue(request(page, login, null).contains("name=\"moduleName\" value=\"CBK-WA100\""));
            assertTrue(request(page, login, "moduleName=Studio+1").contains("value=\"Studio 1\""));
            assertEquals("Studio 1", module.moduleState.getSetting("moduleName"));
        }
    }

    /** What the WebView sends for the page: a GET, or the form's POST, with the HTTP login. */
    private static String request(String url, String[] login, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
                .encodeToString((login[0] + ":" + login[1]).getBytes(StandardCharsets.UTF_8)));
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A camera with no settings page: the menu offers none, and the screen asked for anyway goes back to the connector. */
    @Test
    public void offersNoSettingsForACameraWithoutThem() throws Exception {
        MainActivity activity = (MainActivity) StartPath.passFirstRun();
        try (ConnectedCamera camera = new ConnectedCamera()) {
            camera.connect();
            activity.openGlobalMenu();
            await(() -> activity.findViewById(R.id.globalmenu_monitor).isShown());
            assertFalse(activity.findViewById(R.id.globalmenu_nordarel).isShown());
            Fragment before = activity.getSupportFragmentManager().findFragmentById(R.id.frame_function);
            activity.showContents(GlobalMenuItem.DEVICE_SETTINGS, new Bundle(), true);
            await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_function) instanceof ConnectorFragment
                    && activity.getSupportFragmentManager().findFragmentById(R.id.frame_function) != before);
        }
    }
}
