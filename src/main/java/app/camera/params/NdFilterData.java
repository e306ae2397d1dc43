/*
 * Holds the ND filter control state: the selectable modes and the current mode, a list of value
 * strings with a selected index and a numeric value, and flags for the clear state, enablement and
 * icon visibility. Lombok generates the accessors, and copy builds a separate snapshot through
 * copyFrom.
 */
package app.camera.params;

import android.content.Context;

import com.draratro.promobile.ctbm.main.R;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * NdFilterData
 */
@Data
@ToString
@EqualsAndHashCode(callSuper = true)
public class NdFilterData extends BaseData {
    
    /** NdMode */
    public enum NdMode implements LabelProvider {
        Auto, Variable, Clear;

        /**
         * Clear has no case and falls to the default, so its label is an empty string.
         */
        @Override
        public String getLabel(Context context) {
            switch (this) {
                case Auto:
                    return context.getString(R.string.auto);
                case Variable:
                    return context.getString(R.string.variable);
                default:
                    break;
            }
            return "";
        }
    }

    List<NdMode> mModeList;
    NdMode mMode;

    List<String> mValueList;
    int mValueListIndex;
    long mValue;

    boolean mIsNDClear;
    boolean mEnableClearButton;
    boolean mEnableValueControl;
    boolean mVisibleAutoIcon;
    boolean mVisibleBokehIcon;

    /**
     * copy
     *
     * @return NdFilterData
     */
    public NdFilterData copy() {
        NdFilterData instance = new NdFilterData();
        instance.copyFrom(this);
        return instance;
    }

    /**
     * copyFrom
     *
     * @param instance
     */
    protected void copyFrom(NdFilterData instance) {
        // Both lists go into new ArrayLists, so editing a list on the copy leaves the source
        // untouched; a null mode or value list in the source throws NullPointerException here.
        setEnableClearButton(instance.isEnableClearButton());
        setEnabled(instance.isEnabled());
        setEnableValueControl(instance.isEnableValueControl());
        setNDClear(instance.isNDClear());
        setMode(instance.getMode());
        setModeList(new ArrayList<>(instance.getModeList()));
        setValue(instance.getValue());
        setValueList(new ArrayList<>(instance.getValueList()));
        setValueListIndex(instance.getValueListIndex());
        setVisibleAutoIcon(instance.isVisibleAutoIcon());
        setVisibleBokehIcon(instance.isVisibleBokehIcon());
    }
    
}
