/*
 * Turns the assign status from each connector update into an AssignData menu with one AssignInfo
 * per assignable button, and hands it to the ResultListener. A rebuild happens only when the
 * button states differ from the last accepted status. Each row's display text, selected index and
 * function keys come from the same filtering, shownKeys and buildItemList, so row positions line
 * up with the function sent for them. The put and reset methods send the user's choice back to the
 * camera, each through a new PanelButtonTask.
 */
package app.monitor.focus;

import android.content.Context;

import app.camera.params.AssignData;
import app.camera.params.AssignInfo;
import app.monitor.callback.ResultListener;
import app.task.ClipTaskManager;
import app.task2.PanelButtonTask;
import app.task3.TaskFactory;
import app.connector.model.CameraConnectionInfo;

import camera.monitor.status.AssignState;
import camera.monitor.status.AssignStatus;
import camera.monitor.status.AssignableButton;
import camera.monitor.status.ConnectorStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FocusListPresenter extends ClipTaskManager {
    private static final Logger LOG = LoggerFactory.getLogger(FocusListPresenter.class);

    private ResultListener callback;
    /**
     * The last menu built. It stays null until a status arrives that is enabled.
     */
    private AssignData menuItems;
    /**
     * The status the current menu was built from. It is used both for the change check and for
     * isFocusActive.
     */
    private AssignStatus lastSettings;

    public FocusListPresenter(TaskFactory taskFactory, Context context, ResultListener callback) {
        super(taskFactory, context);
        this.callback = callback;
    }

    @Override
    public void onConnectorStatusChanged(CameraConnectionInfo info, ConnectorStatus status) {
        super.onConnectorStatusChanged(info, status);
        setFocusSettings(status.getMonitorStatus().getAssignStatus());
    }

    public AssignData getMenuItems() {
        return menuItems;
    }

    public boolean isFocusActive() {
        return lastSettings != null && lastSettings.isEnabled();
    }

    /**
     * For a name, the lookup order is the short text, then the full text, then the raw function
     * name. For a code, it is the short text, then the full text; if neither exists, the miss is
     * logged and "" is returned. A button with neither kind also gives "".
     */
    private String getDisplayName(AssignStatus.AssignableButtonInfo buttonInfo) {
        String val = "";
        if (buttonInfo.hasFuncName()) {
            Map<String, String> shortNameMap = buttonInfo.getShortDisplayMap();
            val = buttonInfo.getFuncName();
            val = shortNameMap.get(val);
            if (val == null) {
                val = buttonInfo.getDisplayMap().get(buttonInfo.getFuncName());
            }
            if (val == null) {
                return buttonInfo.getFuncName();
            }
        } else if (buttonInfo.hasFuncCode()) {
            Map<Integer, String> shortNameMap = buttonInfo.getShortDisplayCodeMap();
            Integer key = buttonInfo.getFuncCode();
            val = shortNameMap.get(key);
            if (val == null) {
                val = buttonInfo.getDisplayCodeMap().get(buttonInfo.getFuncCode());
            }
            if (val == null) {
                LOG.error("Not found display name. code[{}]", buttonInfo.getFuncCode());
                return "";
            }
        }
        return val;
    }

    /**
     * Returns the position in the list built by buildItemList (the keys of shownKeys), so the
     * selected row is the current function. Returns -1 for an empty list, an empty or null key, a
     * key that is not found or not shown, or a button with neither kind.
     */
    private int getItemIndex(AssignStatus.AssignableButtonInfo buttonInfo) {
        int index = -1;
        if (buttonInfo.hasFuncName()) {
            List<String> nameList = shownKeys(buttonInfo.getFuncNames(), buttonInfo.getDisplayMap(), true);
            String key = buttonInfo.getFuncName();
            if (nameList.size() > 0 && !key.isEmpty()) {
                index = nameList.indexOf(key);
            }
        } else if (buttonInfo.hasFuncCode()) {
            List<Integer> codeList = shownKeys(buttonInfo.getFuncCodes(), buttonInfo.getDisplayCodeMap(), false);
            Integer key = buttonInfo.getFuncCode();
            if (codeList.size() > 0 && key != null) {
                index = codeList.indexOf(key);
            }
        }
        return index;
    }

    /**
     * A null or disabled status is ignored. In that case the menu and lastSettings keep their
     * previous values and the callback is not called.
     */
    public void setFocusSettings(AssignStatus settings) {
        if (settings != null && settings.isEnabled()) {
            // An equal button-state map means nothing changed, so no rebuild and no callback
            // happen.
            if (lastSettings != null
                    && lastSettings.getButtonStates().equals(settings.getButtonStates())) {
                return;
            }
            AssignData list = new AssignData();
            for (Map.Entry<AssignableButton, AssignStatus.AssignableButtonInfo> entry : settings.getButtonStates().entrySet()) {
                // Entries with a null button key are skipped and get no row.
                if (entry.getKey() != null) {
                    AssignInfo assignInfo = new AssignInfo();
                    AssignStatus.AssignableButtonInfo buttonInfo = entry.getValue();
                    assignInfo.setKind(entry.getKey());
                    assignInfo.setPanelName(getDisplayName(buttonInfo));
                    assignInfo.setDisplayList(buildItemList(buttonInfo));
                    assignInfo.setStatus(buttonInfo.getStatus());
                    assignInfo.setSelectedDisplayListIndex(getItemIndex(buttonInfo));
                    // Only the functions shown get a row, so row i sends function i.
                    if (buttonInfo.hasFuncName()) {
                        assignInfo.setFunctionNames(shownKeys(buttonInfo.getFuncNames(), buttonInfo.getDisplayMap(), true));
                    } else if (buttonInfo.hasFuncCode()) {
                        assignInfo.setFunctionCodes(shownKeys(buttonInfo.getFuncCodes(), buttonInfo.getDisplayCodeMap(), false));
                    }

                    // The row is added through insertInfoSorted rather than appended, so the menu
                    // order is the one that method gives, not the map's iteration order.
                    list.insertInfoSorted(assignInfo);
                }
            }
            this.menuItems = list;
            // The listener gets null as its first argument and the new menu as its second.
            this.callback.onResult(null, list);
            // lastSettings is recorded only after the callback returns, so the next status is
            // compared against the menu the listener has already received.
            lastSettings = settings;
        }
    }

    /**
     * The button's function is sent by name together with the state; putIntValue below sends it by
     * code.
     */
    public void putStringValue(AssignableButton button, String value, AssignState state) {
        PanelButtonTask setFunc = taskFactory.panelButton();
        setFunc.setPanelFuncName(button, value, state);
        setFunc.execute();
    }

    public void putIntValue(AssignableButton button, int value, AssignState state) {
        PanelButtonTask setFunc = taskFactory.panelButton();
        setFunc.setPanelFuncCode(button, value, state);
        setFunc.execute();
    }

    /**
     * Only the button is set on the task, with no function or state.
     */
    public void resetValue(AssignableButton button) {
        PanelButtonTask setFunc = taskFactory.panelButton();
        setFunc.setButton(button);
        setFunc.execute();
    }

    /**
     * Sends the hold setting for the button rather than a function.
     */
    public void putBooleanValue(AssignableButton button, boolean value) {
        PanelButtonTask setFunc = taskFactory.panelButton();
        setFunc.setHoldButton(button, value);
        setFunc.execute();
    }

    /**
     * Builds the display text in function-list order. When the display map is non-empty, only keys
     * with text get a row: for example, names [A, B, C] with the map {A: "Alpha", C: "Gamma"} give
     * ["Alpha", "Gamma"], and a current function C is then selected at index 1. With an empty map,
     * names are shown as-is, but codes give an empty list.
     */
    private List buildItemList(AssignStatus.AssignableButtonInfo buttonInfo) {
        List list = new ArrayList();

        if (buttonInfo.hasFuncName()) {
            Map<String, String> displayMap = buttonInfo.getDisplayMap();
            List<String> nameList = buttonInfo.getFuncNames();

            if (displayMap.size() > 0) {
                for (String key : nameList) {
                    String value = displayMap.get(key);
                    if (value != null) {
                        list.add(value);
                    }
                }
            } else {
                list = new ArrayList(nameList);
            }

        } else if (buttonInfo.hasFuncCode()) {
            Map<Integer, String> displayMap = buttonInfo.getDisplayCodeMap();
            List<Integer> items = buttonInfo.getFuncCodes();
            if (displayMap.size() > 0) {
                for (Integer key : items) {
                    String value = displayMap.get(key);
                    if (value != null) {
                        list.add(value);
                    }
                }
            } else {
                list = new ArrayList();
            }
        }
        return list;
    }

    /**
     * The keys that buildItemList gives a row, in its order: those with display text, or all of
     * them when the map is empty and allWithoutMap is set (names are their own text).
     */
    private static <K> List<K> shownKeys(List<K> keys, Map<K, String> displayMap, boolean allWithoutMap) {
        List<K> shown = new ArrayList<>();
        for (K key : keys) {
            // allWithoutMap is true only for names, which matches buildItemList showing raw names
            // but no raw codes when the map is empty.
            if ((allWithoutMap && displayMap.isEmpty()) || displayMap.get(key) != null) {
                shown.add(key);
            }
        }
        return shown;
    }
}
