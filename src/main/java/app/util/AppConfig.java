/*
 * Loads config.json from the app's assets as defaults and, if present, a config.json in the app's
 * external files directory as overrides, then serves typed values looked up by nested key paths.
 * init builds the single static instance once, and every static getter returns its hard-coded
 * default until then. Most getters prefer the override file whenever the full key path exists
 * there and otherwise read the assets file. Some read only the assets file, and the log level
 * accepts an override only when the assets value is debug or info. Read or parse failures are
 * logged and leave an empty JSON object, so lookups then yield defaults.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * 設定ファイル(config.json)を読み込んで提供するクラスです。
 * 外部ファイル領域のconfig.jsonがあれば、その値をassetsの値より優先します。
 */
public final class AppConfig {

    /**
     * Set once by init and read by every static getter; null until init runs.
     */
    private static AppConfig instance;

    /**
     * Root objects of the assets file and the override file; the constructor replaces a missing or
     * unreadable file with an empty object, so lookups in them fall back to the caller's default.
     */
    private JSONObject defaultConfig;
    private JSONObject overrideConfig;

    /**
     * Loads the assets file first and then the override file; a failure in one is logged and does
     * not stop the other from loading.
     */
    private AppConfig(Context context) {
        InputStream is = null;
        try {
            try {
                is = context.getResources().getAssets().open("config.json");
                defaultConfig = readJson(is);
            } catch (Exception e) {
                Log.d("AppConfig", e.getMessage());
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        Log.e("AppConfig", e.getMessage());
                    }
                }
                is = null;
                // readJson already substitutes an empty object on parse failure, so this mainly
                // covers open() throwing when config.json is missing from the assets.
                if (defaultConfig == null) {
                    try {
                        defaultConfig = new JSONObject("{}");
                    } catch (Exception e) {
                        Log.e("AppConfig", e.getMessage());
                    }
                }
            }
            try {
                File externalDir = context.getExternalFilesDir(null);
                if (externalDir != null) {
                    // The override path is the external files directory plus config.json;
                    // getExternalFilesDir returns null when shared storage is unavailable, and
                    // then no override is read.
                    File configFile = new File(externalDir.getAbsolutePath() + File.separator + "config.json");
                    if (configFile.exists()) {
                        is = new FileInputStream(configFile);
                        overrideConfig = readJson(is);
                    }
                }
            } catch (Exception e) {
                Log.d("AppConfig", e.getMessage());
            } finally {
                if (overrideConfig == null) {
                    try {
                        overrideConfig = new JSONObject("{}");
                    } catch (Exception e) {
                        Log.e("AppConfig", e.getMessage());
                    }
                }
            }
        } finally {
            // Closes the override stream; the assets stream was closed and set to null in the
            // inner finally, so it is not closed a second time here.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    Log.e("AppConfig", e.getMessage());
                }
            }
        }
    }

    /**
     * Only the first call builds the instance and returns true; later calls return false and
     * ignore their context, so the files are not reread.
     */
    public static boolean init(Context context) {
        boolean first = instance == null;
        if (first) {
            instance = new AppConfig(context);
        }
        return first;
    }

    /**
     * Copies the whole stream into memory in 1 KB chunks, decodes it as UTF-8 and parses a single
     * JSON object. Malformed text, or a top-level value that is not an object, yields an empty
     * object instead of null. The caller keeps ownership of the stream and closes it.
     */
    private JSONObject readJson(InputStream is) {
        JSONObject json = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();

            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) > 0) {
                baos.write(buf, 0, len);
            }
            String jsonString = new String(baos.toByteArray(), StandardCharsets.UTF_8);

            json = new JSONObject(jsonString);
        } catch (Exception e) {
            Log.d("AppConfig", e.getMessage());
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                    Log.e("AppConfig", e.getMessage());
                }
            }
            baos = null;
        }
        if (json == null) {
            try {
                json = new JSONObject("{}");
            } catch (Exception e) {
                Log.e("AppConfig", e.getMessage());
            }
        }
        return json;
    }

    /**
     * Treats every key except the last as a nested object and reports whether the last key exists
     * at that depth. For {"tcLink":{"maxConnections":3}} with keys tcLink, maxConnections it
     * returns true. A missing tcLink, a tcLink that is not an object, or a null root gives false.
     */
    private boolean hasKey(JSONObject jsonObject, String[] jsonKeys) {
        boolean has = false;

        if (jsonObject != null) {
            try {
                JSONObject json = jsonObject;
                boolean found = true;
                for (int i = 0; i < jsonKeys.length; i++) {
                    String key = jsonKeys[i];
                    if (i < jsonKeys.length - 1) {
                        if (json.has(key)) {
                            // 次のループのための値の取得
                            json = json.getJSONObject(key);
                        } else {
                            found = false;
                            break;
                        }
                    } else {
                        found = json.has(key);
                    }
                }
                has = found;
            } catch (Exception e) {
            }
        }
        return has;
    }

    /**
     * Chooses the source by key presence only. When the path exists in the override file, that
     * file is used even if the value there is not an int, and the caller's default is returned
     * instead of the assets value.
     */
    private int getIntValue(String[] jsonKeys, int defaultValue) {
        int value;
        if (hasKey(overrideConfig, jsonKeys)) {
            value = getIntFrom(overrideConfig, jsonKeys, defaultValue);
        } else {
            value = getIntFrom(defaultConfig, jsonKeys, defaultValue);
        }
        return value;
    }

    /**
     * Any missing key, non-object step or value org.json cannot read as an int throws inside the
     * try and leaves defaultValue. Example: keys tcLink, synchronizeAccuracy, wifi, errorRange on
     * {"tcLink":{"synchronizeAccuracy":{"wifi":{"errorRange":20}}}} return 20.
     */
    private int getIntFrom(JSONObject jsonObject, String[] jsonKeys, int defaultValue) {
        int value = defaultValue;
        JSONObject json = jsonObject;
        if (json != null) {
            try {
                for (int i = 0; i < jsonKeys.length; i++) {
                    String key = jsonKeys[i];
                    if (i < jsonKeys.length - 1) {
                        // 次のループのための値の取得
                        json = json.getJSONObject(key);
                    } else {
                        value = json.getInt(key);
                    }
                }
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * Same override-then-assets choice as getIntValue, applied to boolean values.
     */
    private boolean getBooleanValue(String[] jsonKeys, boolean defaultValue) {
        boolean value;
        if (hasKey(overrideConfig, jsonKeys)) {
            value = getBooleanFrom(overrideConfig, jsonKeys, defaultValue);
        } else {
            value = getBooleanFrom(defaultConfig, jsonKeys, defaultValue);
        }
        return value;
    }

    /**
     * Walks the keys the same way as getIntFrom; a final value that org.json cannot read as a
     * boolean keeps the default.
     */
    private boolean getBooleanFrom(JSONObject jsonObject, String[] jsonKeys, boolean defaultValue) {
        boolean value = defaultValue;
        JSONObject json = jsonObject;
        if (json != null) {
            try {
                for (int i = 0; i < jsonKeys.length; i++) {
                    String key = jsonKeys[i];
                    if (i < jsonKeys.length - 1) {
                        // 次のループのための値の取得
                        json = json.getJSONObject(key);
                    } else {
                        value = json.getBoolean(key);
                    }
                }
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * Same override-then-assets choice as getIntValue, applied to long values.
     */
    private long getLongValue(String[] jsonKeys, long defaultValue) {
        long value;
        if (hasKey(overrideConfig, jsonKeys)) {
            value = getLongFrom(overrideConfig, jsonKeys, defaultValue);
        } else {
            value = getLongFrom(defaultConfig, jsonKeys, defaultValue);
        }
        return value;
    }

    private long getLongFrom(JSONObject jsonObject, String[] jsonKeys, long defaultValue) {
        long value = defaultValue;
        JSONObject json = jsonObject;
        if (json != null) {
            try {
                for (int i = 0; i < jsonKeys.length; i++) {
                    String key = jsonKeys[i];
                    if (i < jsonKeys.length - 1) {
                        // 次のループのための値の取得
                        json = json.getJSONObject(key);
                    } else {
                        value = json.getLong(key);
                    }
                }
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * The varargs key path lets callers pass keys inline, as getDiscoveryInterface does with
     * "discovery", "interface".
     */
    private String getStringValue(String defaultValue, String... jsonKeys) {
        String value;
        if (hasKey(overrideConfig, jsonKeys)) {
            value = getStringFrom(overrideConfig, defaultValue, jsonKeys);
        } else {
            value = getStringFrom(defaultConfig, defaultValue, jsonKeys);
        }
        return value;
    }

    /**
     * With an empty key list the loop body never runs and the default is returned unchanged.
     */
    private String getStringFrom(JSONObject jsonObject, String defaultValue, String... jsonKeys) {
        String value = defaultValue;
        JSONObject json = jsonObject;
        if (json != null) {
            try {
                for (int i = 0; i < jsonKeys.length; i++) {
                    if (i < jsonKeys.length - 1) {
                        // 次のループのための値の取得
                        json = json.getJSONObject(jsonKeys[i]);
                    } else {
                        value = json.getString(jsonKeys[i]);
                    }
                }
            } catch (Exception e) {
            }
        }
        return value;
    }

    // 外部の設定ファイルは参照せず、assetsの設定のみを読む
    private boolean getBoolean(String[] jsonKeys, boolean defaultValue) {
        // Backs the logcat, testFlag, testButton and measureMode switches, which an external
        // config.json therefore cannot change.
        return getBooleanFrom(defaultConfig, jsonKeys, defaultValue);
    }

    // 外部の設定ファイルは参照せず、assetsの設定のみを読む
    private String getString(String defaultValue, String... jsonKeys) {
        return getStringFrom(defaultConfig, defaultValue, jsonKeys);
    }

    /**
     * Reads applicationSetting.logLevel from the assets, defaulting to "error". Example: assets
     * "info" with override "debug" returns "debug", while assets "error" returns "error" whatever
     * the override says. Because the default is "error", the second use of instance is reached
     * only after instance was found non-null.
     */
    public static String getLogLevel() {
        String[] jsonKeys = new String[2];
        jsonKeys[0] = "applicationSetting";
        jsonKeys[1] = "logLevel";
        String value = "error";
        if (instance != null) {
            value = instance.getString(value, jsonKeys);
        }

        // debug/infoの場合のみ外部の設定ファイルでの上書きを許可する
        if (value.equals("debug") || value.equals("info")) {
            value = instance.getStringValue(value, jsonKeys);
        }

        return value;
    }

    public static boolean isLogcatEnabled() {
        String[] jsonKeys = new String[2];
        jsonKeys[0] = "applicationSetting";
        jsonKeys[1] = "logcat";
        boolean value = false;
        if (instance != null) {
            value = instance.getBoolean(jsonKeys, value);
        }
        return value;
    }

    /**
     * Unlike isLogcatEnabled, the logButton switch can be turned on by the external override file.
     */
    public static boolean isLogButtonEnabled() {
        String[] jsonKeys = new String[2];
        jsonKeys[0] = "applicationSetting";
        jsonKeys[1] = "logButton";
        boolean value = false;
        if (instance != null) {
            value = instance.getBooleanValue(jsonKeys, value);
        }
        return value;
    }

    /**
     * 最大接続数を得る
     *
     * @return 最大接続数
     */
    public static int getMaxConnections() {
        // Defaults to 5 when init has not run or tcLink.maxConnections is absent; the result is
        // logged at debug level on every call.
        String[] jsonKeys = new String[2];
        jsonKeys[0] = "tcLink";
        jsonKeys[1] = "maxConnections";
        int value = 5;
        if (instance != null) {
            value = instance.getIntValue(jsonKeys, value);
        }

        Log.d("AppConfig", "getMaxConnections=" + value);
        return value;
    }

    /**
     * Wifi接続時の同期精度の許容誤差を得る
     *
     * @return 許容誤差
     */
    public static int getWifiErrorRange() {
        // Each error-range getter walks four levels, tcLink, synchronizeAccuracy, link type,
        // errorRange, and defaults to 10. The wifi, ether and wifiTethering variants differ only
        // in the third key.
        String[] jsonKeys = new String[4];
        jsonKeys[0] = "tcLink";
        jsonKeys[1] = "synchronizeAccuracy";
        jsonKeys[2] = "wifi";
        jsonKeys[3] = "errorRange";
        int value = 10;
        if (instance != null) {
            value = instance.getIntValue(jsonKeys, value);
        }

        Log.d("AppConfig", "getWifiErrorRange=" + value);
        return value;
    }

    /**
     * Ether接続時の同期精度の許容誤差を得る
     *
     * @return 許容誤差
     */
    public static int getEtherErrorRange() {
        String[] jsonKeys = new String[4];
        jsonKeys[0] = "tcLink";
        jsonKeys[1] = "synchronizeAccuracy";
        jsonKeys[2] = "ether";
        jsonKeys[3] = "errorRange";
        int value = 10;
        if (instance != null) {
            value = instance.getIntValue(jsonKeys, value);
        }

        Log.d("AppConfig", "getEtherErrorRange=" + value);
        return value;
    }

    /**
     * Wifiテザリング接続時の同期精度の許容誤差を得る
     *
     * @return 許容誤差
     */
    public static int getWifiTetheringErrorRange() {
        String[] jsonKeys = new String[4];
        jsonKeys[0] = "tcLink";
        jsonKeys[1] = "synchronizeAccuracy";
        jsonKeys[2] = "wifiTethering";
        jsonKeys[3] = "errorRange";
        int value = 10;
        if (instance != null) {
            value = instance.getIntValue(jsonKeys, value);
        }

        Log.d("AppConfig", "getWifiTetheringErrorRange=" + value);
        return value;
    }

    /**
     * 取得間隔(秒)を得る
     *
     * @return 取得間隔
     */
    public static long getIntervalSecond() {
        // The default is 1800 seconds, which is 30 minutes.
        String[] jsonKeys = {"tcLink", "getIntervalSecond"};
        long value = 1800;
        if (instance != null) {
            value = instance.getLongValue(jsonKeys, value);
        }

        Log.d("AppConfig", "getGetIntervalSecond=" + value);
        return value;
    }

    /**
     * Reads deviceLog.testFlag from the assets only; false before init.
     */
    public static boolean isTestFlag() {
        String[] jsonKeys = new String[2];
        jsonKeys[0] = "deviceLog";
        jsonKeys[1] = "testFlag";
        boolean value = false;
        if (instance != null) {
            value = instance.getBoolean(jsonKeys, value);
        }
        return value;
    }

    public static boolean isTestButton() {
        String[] jsonKeys = new String[2];
        jsonKeys[0] = "deviceLog";
        jsonKeys[1] = "testButton";
        boolean value = false;
        if (instance != null) {
            value = instance.getBoolean(jsonKeys, value);
        }
        return value;
    }

    /**
     * Reads tcLink.measureMode from the assets only; false before init.
     */
    public static boolean isMeasureMode() {
        String[] jsonKeys = new String[2];
        jsonKeys[0] = "tcLink";
        jsonKeys[1] = "measureMode";
        boolean value = false;
        if (instance != null) {
            value = instance.getBoolean(jsonKeys, value);
        }
        return value;
    }

    /**
     * Reads monitor.debugInfoDisplay with override allowed, and logs the outcome at info level on
     * every call.
     */
    public static boolean isMonitorDebugInfoDisplay() {
        boolean ret = false;
        if (instance != null) {
            ret = instance.getBooleanValue(new String[]{"monitor", "debugInfoDisplay"}, false);
        }

        Log.i("AppConfig", "isMonitorDebugInfoDisplay=" + ret);
        return ret;
    }

    /**
     * The interface discovery searches on ("discovery": {"interface": "lo"}), or null to pick one by
     * its private address.
     */
    public static String getDiscoveryInterface() {
        // A null result means neither file sets discovery.interface, or init has not run.
        return instance != null ? instance.getStringValue(null, "discovery", "interface") : null;
    }

    /** Where the SSDP search goes ("discovery": {"ssdp": "host:port"}); the SSDP group by default. */
    public static InetSocketAddress getSsdpAddress() {
        return getDiscoveryAddress("ssdp", "239.255.255.250:1900");
    }

    /** Where the mDNS query goes ("discovery": {"mdns": "host:port"}); the mDNS group by default. */
    public static InetSocketAddress getMdnsAddress() {
        return getDiscoveryAddress("mdns", "224.0.0.251:5353");
    }

    private static InetSocketAddress getDiscoveryAddress(String key, String defaultValue) {
        // A configured value is parsed first. If it has no colon, or a port that is not numeric or
        // is out of range, the hard-coded default address is parsed instead.
        String value = instance != null ? instance.getStringValue(defaultValue, "discovery", key) : defaultValue;
        try {
            return toAddress(value);
        } catch (Exception e) {
            Log.d("AppConfig", "invalid discovery address: " + value);
            return toAddress(defaultValue);
        }
    }

    /** "host:port" as a socket address; the port follows the last colon. */
    private static InetSocketAddress toAddress(String hostPort) {
        int colon = hostPort.lastIndexOf(':');
        return new InetSocketAddress(hostPort.substring(0, colon), Integer.parseInt(hostPort.substring(colon + 1)));
    }
}
