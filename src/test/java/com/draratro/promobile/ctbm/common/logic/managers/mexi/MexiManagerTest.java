package com.draratro.promobile.ctbm.common.logic.managers.mexi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import camera.developer.model.DgInfo;
import camera.standin.CameraStandIn;
import camera.standin.JsonRpcHandler;
import camera.standin.StandInState;
import com.draratro.promobile.ctbm.common.logic.managers.DeviceDescription;
import com.draratro.promobile.ctbm.common.logic.managers.cameradata.GetEventData;
import com.draratro.promobile.ctbm.common.logic.managers.mexi.cameradata.ActEnableParams;
import com.draratro.promobile.ctbm.common.logic.managers.remote.ModuleType;

/** The web API requests of the Mexi manager, against the camera stand-in's JSON-RPC handler. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MexiManagerTest {

    private CameraStandIn standIn;
    private JsonRpcHandler camera;
    private MexiManager mexi;

    @Before
    public void setUp() throws Exception {
        standIn = new CameraStandIn(new StandInState(StandInState.Kind.MEXI, "STANDIN-CAM", "00000001"));
        camera = standIn.add(new JsonRpcHandler(standIn.state()));
        standIn.startHttp(0);
    }

    @After
    public void tearDown() {
        if (mexi != null) {
            mexi.shutdown();
        }
        standIn.close();
    }

    /** Opens both services at the URLs the stand-in's device description names. */
    private DeviceDescription open() throws Exception {
        standIn.state().setPort("jsonrpc", camera.start(0));
        DeviceDescription description = DeviceDescription.load(standIn.state().httpBase() + "/upnp/dd.xml");
        mexi = new MexiManager(description.getModelName(), description.getUdn());
        mexi.startApis(new Pair<>(ModuleType.ACCESS_CONTROL, description.getAccessControlUrl()),
                new Pair<>(ModuleType.CAMERA, description.getCameraUrl()));
        return description;
    }

    @Test
    public void modernEventGivesFrameRateDropFrameAndFNumber() throws Exception {
        open();
        mexi.checkVersions((String[]) new VersionCallback(mexi).execute(true).getResult());
        CallbackResult<GetEventData> event = new EventDataCallback(mexi, false).execute(true);

        assertTrue(event.isOk());
        GetEventData data = event.getResult();
        assertEquals("4.0", data.getCurrentFNumber());
        assertEquals(5, data.getFNumberCandidates().length);
        assertEquals(Integer.valueOf(50), data.getZoomPosition());
        assertEquals(59.94, data.getFrameRate(), 1e-9);
        assertEquals("p", data.getScanningFormat());
        assertEquals(Boolean.TRUE, data.getDropFrame());
    }

    @Test
    public void missingEntriesLeaveTheirFieldsUnset() throws Exception {
        camera.setFrameRate(null, null, null);
        open();
        mexi.checkVersions((String[]) new VersionCallback(mexi).execute(true).getResult());
        GetEventData modern = new EventDataCallback(mexi, false).execute(true).getResult();
        assertNull(modern.getFrameRate());
        assertNull(modern.getDropFrame());
        assertNull(modern.getScanningFormat());
        assertEquals("IDLE", modern.getCameraStatus());

        // A camera offering only 1.0 is read with the legacy listener: no frame rate at all.
        camera.setFrameRate("29.97", "interlace", "Drop Frame");
        camera.setApiVersions("1.0");
        mexi.checkVersions((String[]) new VersionCallback(mexi).execute(true).getResult());
        GetEventData legacy = new EventDataCallback(mexi, false).execute(true).getResult();
        assertEquals("4.0", legacy.getCurrentFNumber());
        assertNull(legacy.getFrameRate());
    }

    @Test
    public void errorRepliesReachTheRequestResult() throws Exception {
        open();
        ActEnableParams params = new ActEnableParams();
        CallbackResult<DgInfo> first = new AccessControlCallback(mexi, params.firstRequest()).execute(true);
        assertTrue(first.isOk());
        CallbackResult<DgInfo> second = new AccessControlCallback(mexi,
                params.secondRequest(first.getResult().developerGroup)).execute(true);
        assertFalse(second.isOk());
        assertEquals(401, second.getStatus());

        CallbackResult<?> touch = new TouchFocusCallback(mexi, 150, 20).execute(true);
        assertEquals(3, touch.getStatus());
        assertEquals("Illegal Argument", touch.getMessage());
    }
}
