/*
 * Describes one assignable button: its kind, state and panel name, lists of function names and
 * codes, a display list with a selected index, and a selection flag. The no-argument constructor
 * starts with null kind, state and panel name, empty lists and index -1. The copy constructor
 * takes every field of another entry as it is. AssignData keeps these entries in a list, selects
 * them and reads the selected display index, and equals and hashCode cover all eight fields.
 */
package app.camera.params;

import camera.monitor.status.AssignState;
import camera.monitor.status.AssignableButton;

import java.util.ArrayList;
import java.util.List;

public class AssignInfo {
    private AssignableButton kind;
    private AssignState status;
    private String panelName;
    private List<String> functionNames;
    private List<Integer> functionCodes;
    private List<String> displayList;
    /**
     * Chosen display-list entry; AssignData.syncValueIndex copies it into its own value index.
     */
    private int selectedDisplayListIndex;
    private boolean selected;

    public AssignInfo() {
        this.kind = null;
        this.status = null;
        this.panelName = null;
        this.functionNames = new ArrayList<>();
        this.functionCodes = new ArrayList<>();
        this.displayList = new ArrayList<>();
        // -1 lies outside every list index.
        this.selectedDisplayListIndex = -1;
        this.selected = false;
    }

    /**
     * Primitive fields are compared first, then each reference field with a null-safe check; lists
     * compare element by element through List.equals.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj == this) {
            return true;
        }

        if(!(obj instanceof AssignInfo)) {
            return false;
        }

        AssignInfo other = (AssignInfo)obj;
        if(!other.canEqual(this)) {
            return false;
        }

        if(this.getSelectedDisplayListIndex() != other.getSelectedDisplayListIndex()) {
            return false;
        }

        if(this.isSelected() != other.isSelected()) {
            return false;
        }

        AssignableButton kind = this.getKind();
        AssignableButton otherKind = other.getKind();
        if (kind == null ? otherKind != null : !kind.equals(otherKind)) {
            return false;
        }

        AssignState status = this.getStatus();
        AssignState otherStatus = other.getStatus();
        if (status == null ? otherStatus != null : !status.equals(otherStatus)) {
            return false;
        }

        String panelName = this.getPanelName();
        String otherPanelName = other.getPanelName();
        if (panelName == null ? otherPanelName != null : !panelName.equals(otherPanelName)) {
            return false;
        }

        List<String> names = this.getFunctionNames();
        List<String> otherNames = other.getFunctionNames();
        if (names == null ? otherNames != null : !names.equals(otherNames)) {
            return false;
        }

        List<Integer> codes = this.getFunctionCodes();
        List<Integer> otherCodes = other.getFunctionCodes();
        if (codes == null ? otherCodes != null : !codes.equals(otherCodes)) {
            return false;
        }

        List<String> displayList = this.getDisplayList();
        List<String> otherDisplayList = other.getDisplayList();
        if (displayList == null ? otherDisplayList != null : !displayList.equals(otherDisplayList)) {
            return false;
        }

        return true;
    }

    /**
     * A subclass that adds fields can override this to refuse equality with a plain AssignInfo.
     */
    protected boolean canEqual(Object obj) {
        return obj instanceof AssignInfo;
    }

    @Override
    public int hashCode() {
        // Folds the index and flag first, then each reference field in equals order, with 43 for
        // nulls and 79 or 97 for the boolean.
        int result = (this.getSelectedDisplayListIndex() + 59) * 59 + (this.isSelected() ? 79 : 97);
        AssignableButton kind = this.getKind();
        result = result * 59 + (kind == null ? 43 : kind.hashCode());
        AssignState status = this.getStatus();
        result = result * 59 + (status == null ? 43 : status.hashCode());
        String panelName = this.getPanelName();
        result = result * 59 + (panelName == null ? 43 : panelName.hashCode());
        List<String> names = this.getFunctionNames();
        result = result * 59 + (names == null ? 43 : names.hashCode());
        List<Integer> codes = this.getFunctionCodes();
        result = result * 59 + (codes == null ? 43 : codes.hashCode());
        List<String> displayList = this.getDisplayList();
        return result * 59 + (displayList != null ? displayList.hashCode() : 43);
    }

    @Override
    public String toString() {
        return "AssignInfo(mAssignKind=" + this.getKind() + ", mAssignStatus=" + this.getStatus() + ", mPanelName=" + this.getPanelName() + ", mFunctionNames=" + this.getFunctionNames() + ", mFunctionCodes=" + this.getFunctionCodes() + ", mDisplayList=" + this.getDisplayList() + ", mSelectedDisplayListIndex=" + this.getSelectedDisplayListIndex() + ", mIsSelected=" + this.isSelected() + ")";
    }

    /**
     * The three lists are shared with the source rather than duplicated, so adding to a list of
     * the copy also changes the source, and the reverse.
     */
    public AssignInfo(AssignInfo source) {
        this.kind = source.getKind();
        this.status = source.getStatus();
        this.panelName = source.getPanelName();
        this.functionNames = source.getFunctionNames();
        this.functionCodes = source.getFunctionCodes();
        this.displayList = source.getDisplayList();
        this.selectedDisplayListIndex = source.getSelectedDisplayListIndex();
        this.selected = source.isSelected();
    }

    public void setFunctionCodes(List<Integer> codes) {
        this.functionCodes = codes;
    }

    public void setDisplayList(List<String> displayList) {
        this.displayList = displayList;
    }

    public AssignState getStatus() {
        return this.status;
    }

    /**
     * True when at least one function name is stored; hasFunctionCodes does the same for codes.
     */
    public boolean hasFunctionNames() {
        return !this.functionNames.isEmpty();
    }

    /**
     * Needs a status: the no-argument constructor leaves it null, and calling equals on null
     * throws NullPointerException; isAvailable has the same need.
     */
    public boolean isOn() {
        return this.status.equals(AssignState.On);
    }

    /**
     * Any status other than Unavailable counts as available.
     */
    public boolean isAvailable() {
        return !this.status.equals(AssignState.Unavailable);
    }

    public boolean hasFunctionCodes() {
        return !this.functionCodes.isEmpty();
    }

    public List<String> getDisplayList() {
        return this.displayList;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setFunctionNames(List<String> names) {
        this.functionNames = names;
    }

    public int getSelectedDisplayListIndex() {
        return this.selectedDisplayListIndex;
    }

    public void setStatus(AssignState status) {
        this.status = status;
    }

    public List<String> getFunctionNames() {
        return this.functionNames;
    }

    public void setPanelName(String panelName) {
        this.panelName = panelName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setKind(AssignableButton kind) {
        this.kind = kind;
    }

    public AssignableButton getKind() {
        return this.kind;
    }

    public List<Integer> getFunctionCodes() {
        return this.functionCodes;
    }

    public void setSelectedDisplayListIndex(int index) {
        this.selectedDisplayListIndex = index;
    }

    public String getPanelName() {
        return this.panelName;
    }
}
