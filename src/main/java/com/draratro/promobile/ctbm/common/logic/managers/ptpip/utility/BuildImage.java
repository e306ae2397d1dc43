/*
 * Reports whether the device runs API level 33 (TIRAMISU) or newer.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility;

import android.os.Build;

public class BuildImage {
    public static boolean isAndroid13OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
