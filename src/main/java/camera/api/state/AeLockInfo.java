/*
 * Holds a camera's AE-lock state and parses it from JSON through the shared parser instance,
 * reading the type, currentAELock and aeLockCandidates keys.
 */
package camera.api.state;

import common.json.ObjectParser;
import common.json.JsonParser;

import org.json.JSONObject;

/**
 * カメラのAEロック機能の情報格納用クラスです。
 */
public class AeLockInfo {

    /**
     * ({@link AeLockInfo})をパースします。
     */
    public static class AeLockInfoParser implements ObjectParser<AeLockInfo> {
        /** 共通のインスタンス */
        public static final AeLockInfoParser instance = new AeLockInfoParser();

        @Override
        public AeLockInfo parse(JSONObject json) {
            // A null object yields null; any other input yields a new AeLockInfo, which declares
            // no fields.
            if (json == null) {
                return null;
            }

            AeLockInfo info = new AeLockInfo();
            JsonParser.getString(json, "type");
            JsonParser.getBoolean(json, "currentAELock", false);
            JsonParser.getBooleanArray(json, "aeLockCandidates");

            return info;
        }
    }
}
