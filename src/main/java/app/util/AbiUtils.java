package app.util;

import android.os.Build;

/**
 * The CPU families the device runs. Features that need the native libraries built for ARM are
 * offered only when no ABI of the device is x86.
 */
public final class AbiUtils {

    private AbiUtils() {
    }

    public static boolean isNotX86() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("x86")) {
                return false;
            }
        }
        return true;
    }
}
