/*
 * Writes a config.json naming interface "lo", makes AppConfig load it afresh, then starts the
 * NetworkInterfaceManager singleton and checks what one refresh() reports as current. The order
 * matters: file first, then AppConfig reset and init, then the manager, so the manager starts
 * after the new setting is loaded.
 */
package net.taldevex;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.util.AppConfig;

import com.draratro.promobile.ctbm.common.data.classes.NetworkInterfaceStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The interface the discovery setting names becomes the current one, as Wi-Fi, whatever its address. */
@RunWith(RobolectricTestRunner.class)
public class NetworkInterfaceManagerTest {

    @Test
    public void configuredInterfaceIsCurrent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getExternalFilesDir(null), "config.json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the discovery.interface key is set; nothing else in the file.
            out.write("{\"discovery\": {\"interface\": \"lo\"}}".getBytes(StandardCharsets.UTF_8));
        }
        // AppConfig reads its files once per process; a test process may have read them already.
        Field instance = AppConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null drops the cached instance, so the init call below reads
        // the file just written.
        instance.set(null, null);
        AppConfig.init(context);

        NetworkInterfaceManager.startInstance(context);
        try {
            NetworkInterfaceRefreshData data = NetworkInterfaceManager.getInstance().refresh();
            assertEquals("lo", data.getCurrentInterface().getName());
            assertEquals(NetworkInterfaceStatus.WIFI, data.getCurrentStatus());
        } finally {
            // Placed in finally so interrupt() runs even when an assertion fails.
            NetworkInterfaceManager.getInstance().interrupt();
        }
    }
}
