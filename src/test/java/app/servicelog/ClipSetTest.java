/*
 * Tests for ClipSet, the singleton that turns search results (ClipItem) into CameraConnectionInfo
 * devices, tracks which of them are connected, gives each the features of its model and version,
 * and saves devices, selection mode and login through PreferenceStore. Each test works on
 * ClipSet.getInstance() after setUp has rebuilt it. The restore tests call save, clear the
 * in-memory singletons, then call ClipSet.init again, so their asserts can only pass on what was
 * written to preferences.
 */
package app.servicelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.ConnectorManager;
import app.connector.model.DeviceInfoManager;
import app.connector.model.DeviceInfoStore;
import app.connector.model.SelectionMode;
import app.util.AppConstants.ConnectionState;
import app.util.CameraType;
import c.c.b.a.c.d.PreferenceStore;
import com.draratro.promobile.ctbm.common.data.classes.Key;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClipSetTest {

    private Context context;

    @Before
    public void setUp() {
        // PreferenceStore and DeviceInfoManager are set up before ClipSet.init, which reads the
        // saved connector list back. Connectors and devices are cleared first so that no entries
        // left by an earlier test reach the new set.
        context = RuntimeEnvironment.getApplication();
        PreferenceStore.init(context);
        DeviceInfoManager.getInstance().initialize(context);
        ConnectorManager.getInstance().clearConnectors();
        DeviceInfoStore.getInstance().clearDevices();
        ClipSet.init(context);
    }

    /**
     * Only host and serial vary between these entries. The asserts read the host back through
     * getModelName, so each entry's host tells which one is being checked.
     */
    private static ClipSet.ClipItem camera(String host, String serial) {
        return new ClipSet.ClipItem(host, "ILME-FX6", "FX6", serial, "1.00", CameraType.PTP_IP, true, false);
    }

    @Test
    public void searchResultsBecomeDevicesAndConnectedOnesSurviveANewSearch() {
        ClipSet set = ClipSet.getInstance();
        set.setEntries(Arrays.asList(camera("127.0.0.1", "S1"), camera("127.0.0.2", "S2")));
        List<CameraConnectionInfo> devices = set.getDevices();
        assertEquals(2, devices.size());
        assertEquals("127.0.0.1", devices.get(0).getModelName());
        assertTrue(devices.get(0).isPtpIp() && devices.get(0).isDisconnected());
        assertNull(set.getConnectionInfo());

        // Connection state is matched on model and serial, here "ILME-FX6" and "S2". From then on
        // getConnectionInfo returns that device, the one at 127.0.0.2.
        set.setConnectionState(ConnectionState.CONNECTED, "ILME-FX6", "S2");
        assertTrue(set.findDevice("ILME-FX6", "S2").isConnected());
        assertEquals(1, set.getConnectedDevices(true).size());
        assertEquals("127.0.0.2", set.getConnectionInfo().getModelName());

        // A new search drops S1, which was not connected, and adds S3. S2 stays because it is
        // connected, so the count is still 2.
        set.setEntries(Collections.singletonList(camera("127.0.0.3", "S3")));
        assertEquals(2, set.getDevices().size());
        assertNull(set.findDevice("ILME-FX6", "S1"));
        assertTrue(set.findDevice("ILME-FX6", "S2").isConnected());

        // Once S2 is disconnected nothing holds it, and an empty search leaves no devices at all.
        set.setConnectionState(ConnectionState.DISCONNECTED, "ILME-FX6", "S2");
        set.setEntries(Collections.<ClipSet.ClipItem>emptyList());
        assertTrue(set.getDevices().isEmpty());
    }

    @Test
    public void listedCameraGetsTheRecorderFeaturesOfItsModelAndVersion() {
        ClipSet set = ClipSet.getInstance();
        // Features follow model and version. The PDW-750 at 2.10 has no essence mark and at 3.00
        // has one; the FX6 lacks the power supply information that the Z190V has.
        set.setEntries(Arrays.asList(
                new ClipSet.ClipItem("127.0.0.1", "PXW-Z190V", "Z190", "S1", "1.00", CameraType.PTP_IP, true, false),
                new ClipSet.ClipItem("127.0.0.2", "PDW-750", "PDW", "S2", "2.10", CameraType.MEXI, false, false),
                new ClipSet.ClipItem("127.0.0.3", "PDW-750", "PDW", "S3", "3.00", CameraType.MEXI, false, false),
                camera("127.0.0.4", "S4")));
        CameraConnectionInfo z190 = set.findDevice("PXW-Z190V", "S1");
        assertTrue(z190.supportsPowerSupplyInformation() && z190.supportsAudioLevelMeter());
        assertFalse(set.findDevice("PDW-750", "S2").supportsEssenceMark());
        assertTrue(set.findDevice("PDW-750", "S3").supportsEssenceMark());
        assertFalse(set.findDevice("ILME-FX6", "S4").supportsPowerSupplyInformation());
    }

    @Test
    public void savedDevicesModeAndAuthenticationComeBackAfterInit() {
        ClipSet set = ClipSet.getInstance();
        set.setEntries(Collections.singletonList(new ClipSet.ClipItem("127.0.0.1", "CBK-WA100", "W1", "1.05", true)));
        set.setSelectionMode(SelectionMode.MULTI);
        set.updateDeviceAuth("CBK-WA100", "W1", "user", "secret", true, "fp");
        set.save();

        // The stores are cleared, so the device, the MULTI mode and the "secret" password below
        // can only come from the saved preferences. set is fetched again after init.
        ConnectorManager.getInstance().clearConnectors();
        DeviceInfoStore.getInstance().clearDevices();
        ClipSet.init(context);
        set = ClipSet.getInstance();

        CameraConnectionInfo wa = set.findDevice("CBK-WA100", "W1");
        assertEquals("127.0.0.1", wa.getModelName());
        assertTrue(wa.isSavona(true));
        assertFalse(wa.hasDevice());
        assertEquals(SelectionMode.MULTI, set.getSelectionMode());
        assertTrue(set.isRegistered("CBK-WA100", "W1"));
        assertEquals("secret", set.getDeviceInfo("CBK-WA100", "W1").getPassword());
    }

    @Test
    public void savedDeviceWithoutProtocolStillComesBackAfterInit() throws Exception {
        ClipSet set = ClipSet.getInstance();
        set.setEntries(Collections.singletonList(new ClipSet.ClipItem("127.0.0.1", "CBK-WA100", "W1", "1.05", true)));
        set.save();
        // A saved list whose device entries carry no protocol field.
        JSONObject saved = new JSONObject((String) PreferenceStore.get(Key.CONNECTOR_LIST_DATA, ""));
        JSONArray list = saved.getJSONArray("connectorList");
        for (int i = 0; i < list.length(); i++) {
            list.getJSONObject(i).getJSONObject("wirelessModule").remove("protocol");
            list.getJSONObject(i).getJSONObject("cameraDevice").remove("protocol");
        }
        PreferenceStore.put(Key.CONNECTOR_LIST_DATA, saved.toString());

        ConnectorManager.getInstance().clearConnectors();
        ClipSet.init(context);
        assertTrue(ClipSet.getInstance().findDevice("CBK-WA100", "W1") != null);
    }

    @Test
    public void unregisteredDeviceGetsTheModelDefaultLogin() {
        ClipSet set = ClipSet.getInstance();
        // A pair that was never registered still yields DeviceInfo, with the model's default user
        // "admin". Updating its login with empty values and then removing it leaves it
        // unregistered.
        assertFalse(set.isRegistered("CBK-WA100", "W2"));
        assertEquals("admin", set.getDeviceInfo("CBK-WA100", "W2").getUserName());
        set.updateDeviceAuth("CBK-WA100", "W2", "", "", false, "");
        set.removeDevice("CBK-WA100", "W2");
        assertFalse(set.isRegistered("CBK-WA100", "W2"));
    }
}
