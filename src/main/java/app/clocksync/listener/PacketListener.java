package app.clocksync.listener;

import app.timesync.DeviceCommand;

import java.util.ArrayList;

/**
 * Result callbacks of TcSync's four operations, each receiving that operation's DeviceCommand list.
 */
public interface PacketListener {
    void onSyncTcResult(ArrayList<DeviceCommand> devices);

    void onMeasureMinRttResult(ArrayList<DeviceCommand> devices);

    void onGetTcListResult(ArrayList<DeviceCommand> devices);

    void onPresetTcResult(ArrayList<DeviceCommand> devices);
}
