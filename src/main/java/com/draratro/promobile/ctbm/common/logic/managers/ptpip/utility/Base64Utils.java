/*
 * Encodes bytes as single-line Base64 with no = padding, using the URL-safe alphabet (- and _ in
 * place of + and /) when urlSafe is set.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility;

import android.util.Base64;

public class Base64Utils {

    public static String encode(byte[] data, boolean urlSafe) {
        int flags = urlSafe
                ? (Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)
                : (Base64.NO_WRAP | Base64.NO_PADDING);
        return Base64.encodeToString(data, flags);
    }

}
