package app.monitor.ui;

import android.os.Build;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

/** A phone's ABI for the test (the monitoring screens are offered on ARM devices only), and the build's own again after it. */
public final class ArmPhone extends ExternalResource {

    private String[] abis;

    @Override
    protected void before() {
        abis = Build.SUPPORTED_ABIS;
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] {"arm64-v8a"});
    }

    @Override
    protected void after() {
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", abis);
    }
}
