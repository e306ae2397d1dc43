/*
 * Holds a camera's movie quality and parses it from JSON, reading type, currentMovieQuality and
 * the movieQualityCandidates string array.
 */
package camera.api.state;

import common.json.ObjectParser;
import common.json.JsonParser;

import org.json.JSONObject;

/**
 * カメラの動画品質情報格納用クラスです。
 */
public class MovieQualityInfo {

    /**
     * ({@link MovieQualityInfo})をパースします。
     */
    public static class MovieQualityInfoParser implements ObjectParser<MovieQualityInfo> {
        /** 共通のインスタンス */
        public static final MovieQualityInfoParser instance = new MovieQualityInfoParser();

        @Override
        public MovieQualityInfo parse(JSONObject json) {
            // A null object yields null; any other input yields a new MovieQualityInfo, which has
            // no fields.
            if (json == null) {
                return null;
            }

            MovieQualityInfo info = new MovieQualityInfo();
            JsonParser.getString(json, "type");
            JsonParser.getString(json, "currentMovieQuality");
            JsonParser.getStringArray(json, "movieQualityCandidates");

            return info;
        }
    }
}
