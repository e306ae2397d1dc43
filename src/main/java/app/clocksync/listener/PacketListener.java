package app.clocksync.listener;

import app.timesync.DeviceCommand;

import java.util.ArrayList;

/**
 * Callbacks that each receive the list of DeviceCommand entries affected by the change.
 */
public interface PacketListener {
    void onPacketsAdded(ArrayList<DeviceCommand> devices);

    void onPacketsRemoved(ArrayList<DeviceCommand> devices);

    void onPacketsUpdated(ArrayList<DeviceCommand> devices);

    void onPacketsCleared(ArrayList<DeviceCommand> devices);
}
