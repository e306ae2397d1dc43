/*
 * Looks up a web URL for a device model and version in a JSON document read once from a stream at
 * construction. findWebUrl scans the webBrowserDeviceInfoList array in order and returns the url
 * of the first entry whose model and version match, or null.
 */
package app.connector.model;

import java.io.InputStream;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebUrlFinder extends JsonHelper {
    private final static Logger logger = LoggerFactory.getLogger(WebUrlFinder.class);
    private JSONObject root;

    public WebUrlFinder(InputStream fp) {
        root = JsonHelper.readJsonStream(fp);
    }

    public String findWebUrl(String modelName, String version) {
        String webUrl = null;
        // A null or empty model skips the scan, so the result stays null.
        if (!StringUtils.isNullOrEmpty(modelName)) {
            JSONArray deviceList = JsonHelper.getArraySafe(root, "webBrowserDeviceInfoList");
            for (int i = 0; i < deviceList.length(); i++) {
                JSONObject device = JsonHelper.getObjectAt(deviceList, i);
                // The model is upper-cased with Locale.ENGLISH before comparing, so "abc" matches
                // an entry stored as "ABC", while stored names in lower case never match.
                if (JsonHelper.getStringSafe(device, "modelName").equals(modelName.toUpperCase(Locale.ENGLISH))) {
                    String verString = JsonHelper.getStringSafe(device, "version");
                    // an empty version entry matches any version
                    if (verString.equals(version) || verString.isEmpty()) {
                        webUrl = JsonHelper.getStringSafe(device, "url");
                        break;
                    }
                }
            }
        }
        logger.debug("Found Web Url:" + webUrl);
        return webUrl;
    }
}
