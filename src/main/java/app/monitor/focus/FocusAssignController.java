/*
 * Keeps the focus-assign settings for a right and a left bar in one cached Monitor2BarAssignData,
 * which is loaded from PreferenceStore on first use and written back after each change. Every
 * setter follows the same steps: it reads through getSettings, edits one bar (or both), and passes
 * the object to saveSettings. saveSettings stores per-side maps and the unit and color, then makes
 * that object the cache. The enabled flag is set separately from each connector status update.
 */
package app.monitor.focus;

import android.content.Context;

import app.camera.params.Monitor2BarAssignData;
import app.camera.params.Monitor2BarInfo;
import app.camera.params.Side;
import app.connector.model.CameraConnectionInfo;
import c.c.b.a.c.d.PreferenceStore;
import app.task.ClipTaskManager;
import app.task3.TaskFactory;

import camera.monitor.status.ConnectorStatus;

import com.draratro.promobile.ctbm.common.data.classes.Key;

import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

public class FocusAssignController extends ClipTaskManager {

    /**
     * Cached settings. This is null until the first getSettings or saveSettings, and
     * clearFocusAssign sets it back to null.
     */
    private Monitor2BarAssignData settings;
    private boolean enabled;

    static {
        LoggerFactory.getLogger(FocusAssignController.class);
    }

    public FocusAssignController(TaskFactory taskFactory, Context context) {
        super(taskFactory, context);
    }

    /**
     * Each bar is stored twice, keyed by Side: toSettingsMap goes under ON_FILE and toRangeMap
     * goes under ON_MEMORY. The constructor in getSettings takes the two maps back in that order.
     */
    private void saveSettings(Monitor2BarAssignData settings) {
        HashMap<Side, Map<String, Object>> onFileMap = new HashMap<>();
        onFileMap.put(Side.RIGHT, settings.getRightBarAssignInfo().toSettingsMap());
        onFileMap.put(Side.LEFT, settings.getLeftBarAssignInfo().toSettingsMap());
        PreferenceStore.put(Key.MONITOR_ADVANCED_FOCUS_ASSIGN_ON_FILE, onFileMap);

        HashMap<Side, Map<String, Object>> onMemoryMap = new HashMap<>();
        onMemoryMap.put(Side.RIGHT, settings.getRightBarAssignInfo().toRangeMap());
        onMemoryMap.put(Side.LEFT, settings.getLeftBarAssignInfo().toRangeMap());
        PreferenceStore.put(Key.MONITOR_ADVANCED_FOCUS_ASSIGN_ON_MEMORY, onMemoryMap);
        PreferenceStore.put(Key.MONITOR_ADVANCED_FOCUS_ASSIGN_FOCUS_UNIT, settings.getFocusUnit());
        PreferenceStore.put(Key.MONITOR_ADVANCED_FOCUS_ASSIGN_FOCUS_COLOR, settings.getFocusColor());
        // The cache is set last, so the object just saved is the one later getSettings calls
        // return. applyFocusAssign uses this to replace the cache with the caller's object.
        this.settings = settings;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Monitor2BarAssignData getSettings() {
        if (settings != null) {
            return settings;
        }
        // A side with no stored map gets null for that map in its Monitor2BarInfo. Unit and color
        // fall back to Feet and White.
        Monitor2BarAssignData settings = new Monitor2BarAssignData();
        Map<Side, Map<String, Object>> onFileMap = (Map<Side, Map<String, Object>>) PreferenceStore.get(Key.MONITOR_ADVANCED_FOCUS_ASSIGN_ON_FILE, null);
        Map<Side, Map<String, Object>> onMemoryMap = (Map<Side, Map<String, Object>>) PreferenceStore.get(Key.MONITOR_ADVANCED_FOCUS_ASSIGN_ON_MEMORY, null);
        settings.setRightBarAssignInfo(new Monitor2BarInfo(onFileMap != null ? onFileMap.get(Side.RIGHT) : null,
                onMemoryMap != null ? onMemoryMap.get(Side.RIGHT) : null));
        settings.setLeftBarAssignInfo(new Monitor2BarInfo(onFileMap != null ? onFileMap.get(Side.LEFT) : null,
                onMemoryMap != null ? onMemoryMap.get(Side.LEFT) : null));
        settings.setFocusUnit(PreferenceStore.get(Key.MONITOR_ADVANCED_FOCUS_ASSIGN_FOCUS_UNIT, Monitor2BarAssignData.FocusUnit.Feet));
        Monitor2BarAssignData.FocusColor color = PreferenceStore.get(Key.MONITOR_ADVANCED_FOCUS_ASSIGN_FOCUS_COLOR, Monitor2BarAssignData.FocusColor.White);
        settings.setFocusColor(color);

        // When the loaded data reports no assign type, only the right bar is given the Focus
        // control type.
        if (settings.getAssignType() == null) {
            settings.getRightBarAssignInfo().setAdvancedControlType(Monitor2BarInfo.AdvancedControlType.Focus);
        }
        this.settings = settings;
        return settings;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onConnectorStatusChanged(CameraConnectionInfo info, ConnectorStatus status) {
        super.onConnectorStatusChanged(info, status);
        // Follows the advanced-focus control flag on every status update.
        setEnabled(status.getMonitorStatus().getCameraControlStatus().getAdvFocus().isControl());
    }

    /**
     * Compares each bar's control type with the current settings. Only a bar whose type changed is
     * reset to defaults. For example, if the right bar changes, the left does not, and both are
     * visible, then the right bar is reset and then takes the left bar's speed and magnification.
     * If both bars change, both are reset and nothing is copied.
     */
    public void applyFocusAssign(Monitor2BarAssignData data) {
        Monitor2BarAssignData beforeSetting = getSettings();
        Monitor2BarInfo rightInfo = data.getRightBarAssignInfo();
        Monitor2BarInfo leftInfo = data.getLeftBarAssignInfo();
        boolean rightChanged = rightInfo.getAdvancedControlType() != beforeSetting.getRightBarAssignInfo().getAdvancedControlType();
        boolean leftChanged = leftInfo.getAdvancedControlType() != beforeSetting.getLeftBarAssignInfo().getAdvancedControlType();
        if (rightChanged) {
            rightInfo.resetDefaults();
            if (!leftChanged && data.isBothVisible()) {
                rightInfo.setSpeed(leftInfo.getSpeed());
                rightInfo.setMagnification(leftInfo.getMagnification());
            }
        }
        if (leftChanged) {
            leftInfo.resetDefaults();
            if (!rightChanged && data.isBothVisible()) {
                leftInfo.setSpeed(rightInfo.getSpeed());
                leftInfo.setMagnification(rightInfo.getMagnification());
            }
        }
        // Persists the caller's object, and it becomes the cache.
        saveSettings(data);
    }

    /**
     * Stores the value as the chosen bar's min; setFocusOffset below stores it as max.
     */
    public void setFocusOffsetStep(Side side, long value) {
        Monitor2BarAssignData setting = getSettings();
        (side == Side.RIGHT ? setting.getRightBarAssignInfo() : setting.getLeftBarAssignInfo()).setMin(value);
        saveSettings(setting);
    }

    /**
     * Removes only the two per-side entries. Unit and color stay stored, so the next getSettings
     * rebuilds the bars from null maps but keeps the saved unit and color.
     */
    public void clearFocusAssign() {
        PreferenceStore.remove(Key.MONITOR_ADVANCED_FOCUS_ASSIGN_ON_FILE);
        PreferenceStore.remove(Key.MONITOR_ADVANCED_FOCUS_ASSIGN_ON_MEMORY);
        settings = null;
    }

    public void setFocusOffset(Side side, long value) {
        Monitor2BarAssignData setting = getSettings();
        (side == Side.RIGHT ? setting.getRightBarAssignInfo() : setting.getLeftBarAssignInfo()).setMax(value);
        saveSettings(setting);
    }

    /**
     * When both bars are visible, the speed is mirrored to the other bar. For example, setting the
     * right bar to 2.5 sets the left bar to 2.5 as well.
     */
    public void setFocusValue(Side side, double value) {
        Monitor2BarAssignData setting = getSettings();
        (side == Side.RIGHT ? setting.getRightBarAssignInfo() : setting.getLeftBarAssignInfo()).setSpeed(value);
        if (setting.isBothVisible()) {
            (side == Side.RIGHT ? setting.getLeftBarAssignInfo() : setting.getRightBarAssignInfo()).setSpeed(value);
        }
        saveSettings(setting);
    }

    /**
     * The magnification index is mirrored to the other bar in the same way when both bars are
     * visible.
     */
    public void setFocusIndex(Side side, int index) {
        Monitor2BarAssignData setting = getSettings();
        (side == Side.RIGHT ? setting.getRightBarAssignInfo() : setting.getLeftBarAssignInfo()).setMagnification(index);
        if (setting.isBothVisible()) {
            (side == Side.RIGHT ? setting.getLeftBarAssignInfo() : setting.getRightBarAssignInfo()).setMagnification(index);
        }
        saveSettings(setting);
    }
}
