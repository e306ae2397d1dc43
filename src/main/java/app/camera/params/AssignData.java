/*
 * Holds an ordered list of AssignInfo entries plus a value index. Entries are found by button
 * kind, inserted in kind order, and marked through their own selected flags. getSelectedInfo
 * returns the first selected entry, and syncValueIndex copies that entry's display-list index into
 * the value index, so it has to run after any selection change that should update it.
 */
package app.camera.params;

import camera.monitor.status.AssignableButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AssignData extends BaseData {
    private List<AssignInfo> assignInfos;
    private int valueIndex;

    public AssignData() {
        super();
        this.assignInfos = new ArrayList<>();
        this.valueIndex = 0;
    }

    /**
     * Each entry goes through the AssignInfo copy constructor, which shares its inner lists with
     * the source, so only the outer list and the entry objects are new.
     */
    public AssignData copy() {
        AssignData copied = new AssignData();
        ArrayList<AssignInfo> infos = new ArrayList<>();
        Iterator<AssignInfo> iterator = this.assignInfos.iterator();
        while(iterator.hasNext()) {
            infos.add(new AssignInfo(iterator.next()));
        }

        copied.setValueIndex(this.getValueIndex());
        copied.setAssignInfos(infos);
        return copied;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == this) {
            return true;
        }

        if(!(obj instanceof AssignData)) {
            return false;
        }

        AssignData other = (AssignData)obj;
        if(!other.canEqual(this)) {
            return false;
        }

        if(!super.equals(obj)) {
            return false;
        }

        if(this.getValueIndex() != other.getValueIndex()) {
            return false;
        }

        List<AssignInfo> infos = this.getAssignInfos();
        List<AssignInfo> otherInfos = other.getAssignInfos();
        if (infos == null ? otherInfos != null : !infos.equals(otherInfos)) {
            return false;
        }

        return true;
    }

    @Override
    protected boolean canEqual(Object obj) {
        return obj instanceof AssignData;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode() * 59 + this.getValueIndex();
        List<AssignInfo> infos = this.getAssignInfos();
        return result * 59 + (infos == null ? 43 : infos.hashCode());
    }

    /**
     * Kinds are compared by reference and the first match in list order wins; a null kind returns
     * null without scanning.
     */
    public AssignInfo findInfoByKind(AssignableButton kind) {
        if(kind == null) {
            return null;
        }

        Iterator<AssignInfo> iterator = this.assignInfos.iterator();
        while(iterator.hasNext()) {
            AssignInfo info = iterator.next();
            if(info.getKind() == kind) {
                return info;
            }
        }
        return null;
    }

    /**
     * With no selected entry, the value index keeps its old value.
     */
    public void syncValueIndex() {
        AssignInfo info = this.getSelectedInfo();
        if(info != null) {
            this.valueIndex = info.getSelectedDisplayListIndex();
        }
    }

    /**
     * Marks the match without clearing the others, so several entries can be selected and
     * getSelectedInfo then returns the first in list order; an unknown or null kind clears every
     * selection.
     */
    public void selectByKind(AssignableButton kind) {
        AssignInfo info = this.findInfoByKind(kind);
        if(info != null) {
            info.setSelected(true);
        }
        else {
            this.clearSelection();
        }
    }

    public void clearSelection() {
        Iterator<AssignInfo> iterator = this.assignInfos.iterator();
        while(iterator.hasNext()) {
            iterator.next().setSelected(false);
        }
    }

    // Inserts before the first entry whose kind has a higher ordinal, or appends
    public void insertInfoSorted(AssignInfo info) {
        int index = 0;
        while(true) {
            if(index >= this.assignInfos.size()) {
                index = -1;
                break;
            }

            // Strict less-than places a new entry after existing ones of equal kind, e.g. ordinals
            // [0, 2, 2, 5] with a new 2 insert at index 3, and a new 7 is appended.
            if(info.getKind().ordinal() < this.assignInfos.get(index).getKind().ordinal()) {
                break;
            }

            ++index;
        }

        if(index == -1) {
            this.assignInfos.add(info);
            return;
        }

        this.assignInfos.add(index, info);
    }

    @Override
    public String toString() {
        return "AssignData(mValueIndex=" + this.getValueIndex() + ", mAssignInfos=" + this.getAssignInfos() + ")";
    }

    public void setValueIndex(int index) {
        this.valueIndex = index;
    }

    public void setAssignInfos(List<AssignInfo> infos) {
        this.assignInfos = infos;
    }

    public AssignInfo getSelectedInfo() {
        Iterator<AssignInfo> iterator = this.assignInfos.iterator();
        while(iterator.hasNext()) {
            AssignInfo info = iterator.next();
            if(info.isSelected()) {
                return info;
            }
        }
        return null;
    }

    public List<AssignInfo> getAssignInfos() {
        return this.assignInfos;
    }

    public int getValueIndex() {
        return this.valueIndex;
    }
}
