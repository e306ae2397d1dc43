/*
 * Holds a snapshot of focus settings: the focus mode and the modes on offer, the distance unit,
 * the current focus value as text and several enable flags. Lombok generates the accessors,
 * equals, hashCode and toString. copy builds a new object and fills it through copyFrom, while
 * copyBasics moves only the enabled state and two enable flags onto an existing object.
 */
package app.camera.params;

import android.content.Context;

import com.draratro.promobile.ctbm.main.R;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString
public class FocusData extends BaseData {
    /**
     * The Include names only change the labels printed by the generated toString. Because
     * callSuper is set, equals and hashCode also take the superclass into account.
     */
    @ToString.Include(name = "mFocusUnit")
    private DistanceUnit unit;
    public enum DistanceUnit {
        FEET, METER
    }

    public enum FocusMode implements LabelProvider {
        Invalid, Auto, Manual;

        /**
         * Invalid has no case here, so it yields an empty label.
         */
        @Override
        public String getLabel(Context context) {
            String label = "";
            switch (this) {
                case Auto:
                    label = context.getString(R.string.auto);
                    break;
                case Manual:
                    label = context.getString(R.string.manual);
                    break;
            }
            return label;
        }
        /**
         * Unlike getLabel, every constant gets a label here, with Invalid mapping to the minus
         * string.
         */
        public String getAfLabel(Context context){
            String label = "";
            switch (this) {
                case Auto:
                    label = context.getString(R.string.af);
                    break;
                case Manual:
                    label = context.getString(R.string.mf);
                    break;
                case Invalid:
                    label = context.getString(R.string.minus);
                    break;
            }
            return label;
        }
    }

    @ToString.Include(name = "mMode")
    private FocusMode mode;
    @ToString.Include(name = "mFocusModeList")
    private List<FocusMode> focusModeList;
    @ToString.Include(name = "mEnableFocusMode")
    private boolean enableFocusMode;
    @ToString.Include(name = "mEnableFocusManual")
    private boolean enableFocusManual;
    @ToString.Include(name = "mCurrentFocusValue")
    private String currentFocusValue;
    @ToString.Include(name = "mIsAuto")
    private boolean isAuto;

    public FocusData copy() {
        FocusData result = new FocusData();
        result.copyFrom(this);
        return result;
    }

    protected void copyFrom(FocusData other){
        setEnabled(other.isEnabled());
        setEnableFocusMode(other.isEnableFocusMode());
        setEnableFocusManual(other.isEnableFocusManual());
        setAuto(other.isAuto());

        // A null value becomes an empty string and a null list becomes an empty list, so the copy
        // never holds null in these two fields. The list is a new instance, so changing it leaves
        // the source untouched.
        setCurrentFocusValue(new String(other.getCurrentFocusValue() == null ?
                "" : other.getCurrentFocusValue()));
        setMode(other.getMode());
        setUnit(other.getUnit());
        setFocusModeList(new ArrayList<>(other.getFocusModeList() == null ?
                new ArrayList<>() : other.getFocusModeList()));
    }

    public void copyBasics(FocusData other){
        setEnabled(other.isEnabled());
        setEnableFocusManual(other.isEnableFocusManual());
        setEnableFocusMode(other.isEnableFocusMode());
    }
}
