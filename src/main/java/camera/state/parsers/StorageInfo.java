/*
 * Parses a JSON storage description into a StorageInfo using a single shared, stateless parser.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class StorageInfo {

    public static class StorageInfoParser implements ObjectParser<StorageInfo> {

        public static final StorageInfoParser INSTANCE = new StorageInfoParser();

        @Override
        public StorageInfo parse(JSONObject response) {
            // A null object yields null before any lookup.
            if (response == null) {
                return null;
            }

            StorageInfo source = new StorageInfo();
            JsonParser.getString(response, "type");
            JsonParser.getString(response, "storageID");
            // Mixed types are read here: recordTarget as a boolean via the two-argument
            // getBoolean, the image count and recordable time as integers, and the ID and
            // description as strings.
            JsonParser.getBoolean(response, "recordTarget");
            JsonParser.getInteger(response, "numberOfRecordableImages");
            JsonParser.getInteger(response, "recordableTime");
            JsonParser.getString(response, "storageDescription");

            return source;
        }

    }
}
