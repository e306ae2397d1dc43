/*
 * Maps a JSON camera-function object onto a CameraFunction using one shared, stateless parser.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class CameraFunction {

    public static class CameraFunctionParser implements ObjectParser<CameraFunction> {

        public static final CameraFunctionParser INSTANCE = new CameraFunctionParser();

        @Override
        public CameraFunction parse(JSONObject response) {
            // Null input yields null, so callers must handle a null result.
            if (response == null) {
                return null;
            }

            CameraFunction source = new CameraFunction();
            JsonParser.getString(response, "type");
            JsonParser.getString(response, "currentCameraFunction");
            // Candidates are read as a string array alongside the current function string.
            JsonParser.getStringArray(response, "cameraFunctionCandidates");

            return source;
        }

    }
}
