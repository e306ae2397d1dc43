package com.draratro.promobile.ctbm.common.logic.managers;

import static org.junit.Assert.assertEquals;

import app.device.callback.CameraModuleBase;
import app.device.callback.CameraServiceApi;
import camera.standin.LinearHandler;
import camera.standin.StandInState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Savona wireless module found by mDNS: port 11500, plain TCP, no HTTP check. */
@RunWith(RobolectricTestRunner.class)
public class CameraProxyManagerTest {

    private LinearHandler linear;

    @Before
    public void setUp() throws Exception {
        linear = new LinearHandler(new StandInState(StandInState.Kind.SAVONA, "CAM-X", "90001"));
        // The app's fixed 11500 goes to the stand-in's port through this setting.
        System.setProperty("linear.tcp.port", String.valueOf(linear.start(0)));
    }

    @After
    public void tearDown() {
        linear.close();
        System.clearProperty("linear.tcp.port");
    }

    @Test
    public void port11500ReadsTheDeviceOverTcp() {
        // The stand-in has no HTTP side here, so an HTTP check would fail the open.
        CameraProxyManager manager = new CameraProxyManager(StandInState.HOST, 11500);
        CameraServiceApi.OpenResultInfo result = manager.openCamera(CameraModuleBase.createEmpty(), false);
        assertEquals(CameraServiceApi.OpenResult.SUCCESS, result.getOpenResult());
        assertEquals("CAM-X", manager.getDeviceInfo().getModelName());
        manager.disconnect();
    }
}
