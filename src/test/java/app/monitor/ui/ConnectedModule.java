package app.monitor.ui;

import static com.draratro.promobile.ctbm.main.activities.StartPath.await;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import app.connector.model.CameraConnectionInfo;
import app.servicelog.ClipSet;
import camera.standin.CameraStandIn;
import camera.standin.CgiHandler;
import camera.standin.LinearHandler;
import camera.standin.StandInState;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.StartPath;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A wireless module (the stand-in's linear side on port 8080, as the app has it, with its CGI,
 * settings page and media behind it; found over mDNS through the discovery setting) with a camera
 * on its USB receptacle that answers on port 80 of the same address (linear, CGI, status). Both
 * hold the login admin/secret; the camera's configuration offers planning metadata. Built before
 * the app starts, so that its connector screen finds the module.
 */
public final class ConnectedModule implements AutoCloseable {
    public final StandInState moduleState = new StandInState(StandInState.Kind.SAVONA, "CBK-WA100", "W1");
    public final StandInState cameraState;
    public final CameraStandIn module = new CameraStandIn(moduleState);
    public final CameraStandIn camera;
    public final LinearHandler moduleLinear = module.add(new LinearHandler(moduleState));
    public final CgiHandler moduleCgi = module.add(new CgiHandler(moduleState));
    public final LinearHandler cameraLinear;
    public final CgiHandler cameraCgi;

    public ConnectedModule() throws Exception {
        this("PXW-X500");
    }

    /** With a camera of that model on the module (null: the module reports no camera). */
    public ConnectedModule(String cameraModel) throws Exception {
        cameraState = new StandInState(StandInState.Kind.SAVONA, cameraModel == null ? "PXW-X500" : cameraModel, "C1");
        camera = new CameraStandIn(cameraState);
        cameraLinear = camera.add(new LinearHandler(cameraState));
        cameraCgi = camera.add(new CgiHandler(cameraState));
        moduleState.setCredentials("admin", "secret");
        cameraState.setCredentials("admin", "secret");
        moduleLinear.forwardHttpTo(module.startHttp(0));
        moduleCgi.routeOn(module.http());
        moduleLinear.start(8080);
        if (cameraModel != null) {
            moduleLinear.attachCamera(cameraState);
        }
        cameraLinear.properties().put("System.Config", Collections.singletonMap("PlanningMetadata",
                Collections.singletonMap("enabled", true)));
        cameraLinear.forwardHttpTo(camera.startHttp(0));
        cameraCgi.routeOn(camera.http());
        cameraLinear.start(80);
        StartPath.discovery(module.startSsdp(0), module.startMdns(0));
    }

    /**
     * What the module reports of the camera's media (its internal SD and slot A, one media
     * profile), and the camera's slot A (media.1), which it plays from.
     */
    public void reportSlotA() {
        String profile = cameraState.mediaProfileUrl();
        Map<String, Object> drives = new HashMap<>();
        drives.put("intsd", Collections.singletonList(profile));
        drives.put("extslota", Collections.singletonList(profile));
        moduleLinear.properties().put("Storage.Media.MediaProfileUrl", drives);
        Map<String, Object> cameraProps = cameraLinear.properties();
        cameraProps.put("Storage.Drive.Status", Collections.singletonMap("media.1", "Ready"));
        cameraProps.put("Storage.Media.AvailableTime", Collections.singletonMap("media.1", 60L));
        cameraProps.put("System.Storage", Collections.singletonMap("player", Collections.singletonList("media.1")));
    }

    /** What a Savona-AR camera reports of its shooting settings; it lists its iris positions as whole numbers. */
    public void reportSavonaArSettings() {
        String[][] settings = {{"Camera.Shutter.SettingMethod", "Manual"}, {"Camera.Shutter.Mode", "Speed"},
            {"Camera.Focus.Distance.Unit", "Meter"}, {"Camera.ShootingMode", "SDR"}, {"Camera.Gain.Mode", "dB"},
            {"Camera.Gain.SettingMethod", "Manual"}, {"Paint.Gamma.Value", "STD"}, {"Paint.Gamma.Type", "STD"}};
        for (String[] setting : settings) {
            cameraLinear.properties().put(setting[0], setting[1]);
        }
        cameraLinear.properties().put("Camera.Shutter.Enabled", true);
        cameraLinear.properties().put("Button.Assign", new HashMap<String, Object>());
        cameraLinear.capabilities().put("Camera.Iris.Value",
                Arrays.asList(true, 400L, Arrays.asList(280L, 400L, 560L, 800L)));
    }

    /**
     * On the connector screen: taps the module found there and, when the login dialog asks, logs in
     * with admin/secret; returns the module once it and its camera are connected.
     */
    public CameraConnectionInfo connect(Activity activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.connector_device_list);
        await(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        await(() -> isConnected() || loginAsked(activity));
        if (!isConnected()) {
            login(activity, "admin", "secret");
        }
        await(() -> isConnected() && activity.findViewById(R.id.frame_global_menu).isShown());
        return ClipSet.getInstance().findDevice("CBK-WA100", "W1");
    }

    private static boolean isConnected() {
        CameraConnectionInfo info = ClipSet.getInstance().findDevice("CBK-WA100", "W1");
        return info != null && info.isConnected();
    }

    /** True while the connector's login dialog is shown. */
    public static boolean loginAsked(Activity activity) {
        return activity.findViewById(R.id.authenticate_dialog_connect) != null
                && activity.findViewById(R.id.authenticate_dialog_connect).isShown();
    }

    /** Enters the login into the connector's login dialog and taps Connect. */
    public static void login(Activity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.authenticate_dialog_user_name)).setText(user);
        ((EditText) activity.findViewById(R.id.authenticate_dialog_password)).setText(password);
        activity.findViewById(R.id.authenticate_dialog_connect).performClick();
    }

    @Override
    public void close() throws Exception {
        try {
            CameraConnectionInfo info = ClipSet.getInstance().findDevice("CBK-WA100", "W1");
            if (info != null && ClipSet.getInstance().getController(info) != null) {
                ClipSet.getInstance().getController(info).setLocked(true);
            }
            ClipSet.getInstance().clear();
            // Later tests in this JVM start without this discovery setting.
            StartPath.forgetConfig();
        } finally {
            camera.close();
            module.close();
        }
    }
}
