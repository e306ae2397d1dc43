/*
 * Holds the assignable-button state for display: one overall AssignableButtonInfo, a map from each
 * AssignableButton to its own info, and an enabled flag. The no-argument constructor starts with
 * an empty info, an empty map and enabled set to true. The copy constructor builds an independent
 * snapshot by passing every info object through copyInfo, which puts each list and map into a new
 * container. The getters hand out the live objects, and setButtonStates stores the given map
 * without copying it.
 */
package camera.monitor.status;

import lombok.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unused"})
public class AssignStatus {
    public AssignStatus() {
        this.state = new AssignableButtonInfo();
        this.buttonStates = new HashMap<>();
        this.enabled = true;
    }
    public AssignableButtonInfo getState() {
        return state;
    }
    public Map<AssignableButton, AssignableButtonInfo> getButtonStates() {
        return buttonStates;
    }
    public boolean isEnabled() { return enabled; }
    public void setButtonStates(Map<AssignableButton, AssignableButtonInfo> buttonStates) {
        this.buttonStates = buttonStates;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 全フィールドをコピーするコピーコンストラクタ
     * @param original コピー元データ
     */
    public AssignStatus(AssignStatus original) {
        // state and buttonStates are copied into new objects, so a change through either
        // instance is not seen by the other.
        this.state = copyInfo(original.getState());
        Map<AssignableButton, AssignableButtonInfo> src = original.getButtonStates();
        // A null map in the source stays null in the copy rather than becoming an empty map, so
        // readers of getButtonStates must still check for null.
        if (src == null) {
            this.buttonStates = null;
        } else {
            this.buttonStates = new HashMap<>();
            for (Map.Entry<AssignableButton, AssignableButtonInfo> e : src.entrySet()) {
                // Keys are enum constants and are shared; only each value goes through copyInfo,
                // and a null value stays null.
                this.buttonStates.put(e.getKey(), copyInfo(e.getValue()));
            }
        }
        this.enabled = original.isEnabled();
    }

    // Returns null for null input. Otherwise it returns a new info whose lists and maps are new
    // containers holding the same Strings, Integers and enum value, so no container is shared; any
    // null collection stays null.
    private static AssignableButtonInfo copyInfo(AssignableButtonInfo src) {
        if (src == null) return null;
        AssignableButtonInfo copy = new AssignableButtonInfo();
        copy.setStatus(src.getStatus());
        copy.setFuncName(src.getFuncName());
        copy.setFuncNames(src.getFuncNames() == null ? null : new ArrayList<>(src.getFuncNames()));
        copy.setDisplayMap(src.getDisplayMap() == null ? null : new HashMap<>(src.getDisplayMap()));
        copy.setShortDisplayMap(src.getShortDisplayMap() == null ? null : new HashMap<>(src.getShortDisplayMap()));
        copy.setFuncCode(src.getFuncCode());
        copy.setFuncCodes(src.getFuncCodes() == null ? null : new ArrayList<>(src.getFuncCodes()));
        copy.setDisplayCodeMap(src.getDisplayCodeMap() == null ? null : new HashMap<>(src.getDisplayCodeMap()));
        copy.setShortDisplayCodeMap(src.getShortDisplayCodeMap() == null ? null : new HashMap<>(src.getShortDisplayCodeMap()));
        return copy;
    }

    /** 各ボタンの情報表示のためのデータ構造 */
    @Data
    @SuppressWarnings({"unused"})
    public static class AssignableButtonInfo {
        private AssignState status = null;
        private String funcName = null;
        private List<String> funcNames = new ArrayList<>();
        private Map<String, String> displayMap = new HashMap<>();
        private Map<String, String> shortDisplayMap = new HashMap<>();
        private Integer funcCode = null;
        private List<Integer> funcCodes = new ArrayList<>();
        private Map<Integer, String> displayCodeMap = new HashMap<>();
        private Map<Integer, String> shortDisplayCodeMap = new HashMap<>();

        // funcCode and funcName both start as null, so these report whether a value has been set
        // since construction; setting either back to null makes its check false again.
        public boolean hasFuncCode() {
            return funcCode != null;
        }
        public boolean hasFuncName() {
            return funcName != null;
        }
    }

    // private
    private AssignableButtonInfo state;
    private Map<AssignableButton, AssignableButtonInfo> buttonStates;
    private boolean enabled;
}
