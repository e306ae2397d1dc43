/*
 * Parses a JSON Bluetooth remote power mode object into a BluetoothRemotePowerMode through a
 * stateless parser reused via its single INSTANCE.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class BluetoothRemotePowerMode {

    public static class BluetoothRemotePowerModeParser implements ObjectParser<BluetoothRemotePowerMode> {

        /**
         * The parser holds no state, so this one instance can serve every parse call.
         */
        public static final BluetoothRemotePowerModeParser INSTANCE = new BluetoothRemotePowerModeParser();

        @Override
        public BluetoothRemotePowerMode parse(JSONObject response) {
            // Null input returns null before any key is read.
            if (response == null) {
                return null;
            }

            BluetoothRemotePowerMode source = new BluetoothRemotePowerMode();
            JsonParser.getString(response, "type");
            JsonParser.getString(response, "bluetoothRemotePowerMode");
            JsonParser.getStringArray(response, "candidate");

            return source;
        }

    }
}
