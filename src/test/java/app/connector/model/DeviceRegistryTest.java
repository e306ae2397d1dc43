package app.connector.model;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The device tables as the app ships them, parsed by the registry. */
public class DeviceRegistryTest {

    @Test
    public void theLastRowOfTheCameraTableKeepsItsLastFunction() {
        DeviceCatalog catalog = new DeviceCatalog();
        DeviceRegistry registry = new DeviceRegistry(catalog.getWirelessAdapterTable(), catalog.getCameraTable());
        assertTrue(registry.supportsFunction(false, "CX95871", "1.00", "AUDIO_LEVEL_METER"));
    }
}
