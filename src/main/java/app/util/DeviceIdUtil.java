/*
 * Provides a per-installation device identifier: a random UUID string, upper-cased, is created the
 * first time it is requested and stored in PreferenceStore, so later calls return the same value.
 * A helper also strips leading zeros from a string.
 */
package app.util;

import c.c.b.a.c.d.PreferenceStore;

import com.draratro.promobile.ctbm.common.data.classes.Key;

import org.slf4j.LoggerFactory;

import java.util.UUID;

public final class DeviceIdUtil {

    static {
        LoggerFactory.getLogger(DeviceIdUtil.class);
    }

    private DeviceIdUtil() {
    }

    public static String getDeviceId() {
        String deviceId = (String) PreferenceStore.get(Key.DEVICE_ID, "");
        // An empty stored value, including the "" default when the key is absent, causes a new ID
        // to be generated and saved before it is returned.
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString().toUpperCase();
            PreferenceStore.put(Key.DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    public static UUID getDeviceUuid() {
        return UUID.fromString(getDeviceId());
    }

    /**
     * 指定した文字列の先頭にある、文字 '0' を削除して返す.
     * <p>
     * 指定した文字列の先頭から、'0' の文字がいくつ出現するかを調べ、その数だけ部分文字列を取り出して返します。<br>
     * ただし、指定した文字列がすべて '0' の場合は空文字を返します。
     * </p>
     *
     * @param value 文字列
     * @return 先頭の '0' を削除した文字列
     */
    public static String stripLeadingZeros(String value) {
        int n = 0;
        // Counts consecutive leading '0' characters. For example, "0012" gives n = 2 and returns
        // "12", while "000" gives n = 3 and returns an empty string.
        for (int i = 0; i < value.length(); ++i) {
            if (!value.substring(i, i + 1).equals("0")) {
                break;
            }
            n++;
        }
        return value.substring(n, value.length());
    }
}
