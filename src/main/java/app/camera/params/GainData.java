/*
 * Holds a snapshot of exposure sensitivity settings: the auto or manual mode, and whether values
 * are shown as ISO, gain or EI. It also keeps the value lists for each kind, current and base
 * values as text, a selected index and many enable and availability flags. Lombok generates the
 * accessors, equals, hashCode and toString, except for the two list getters written out by hand.
 * copy produces a detached object with fresh lists and non-null strings. copyFrom overwrites only
 * the flags on an existing object, and getIsoValue reads one ISO entry as a bare number.
 */
package app.camera.params;

import android.content.Context;

import com.draratro.promobile.ctbm.main.R;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString
@NoArgsConstructor
public class GainData extends BaseData {
    /**
     * There is no Invalid constant here, so every constant reaches a case in getLabel.
     */
    public enum GainMode implements LabelProvider {
        Auto, Manual;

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
    }

    public enum ExposureType {
        ISO, GAIN, EI
    }

    @ToString.Include(name = "mMode")
    private GainMode mode;
    @ToString.Include(name = "mType")
    private ExposureType type;
    @ToString.Include(name = "mModeList")
    private List<GainMode> modeList;
    @ToString.Include(name = "mCurrentValue")
    private String currentValue;

    @ToString.Include(name = "mGainValueList")
    private List<String> gainValueList;
    @ToString.Include(name = "mIsoValueList")
    private List<String> isoValueList;
    @ToString.Include(name = "mBaseSensValueList")
    private List<String> baseSensValueList;
    @ToString.Include(name = "mBaseIsoValueList")
    private List<String> baseIsoValueList;
    @ToString.Include(name = "mEIValueList")
    private List<String> eiValueList;
    @ToString.Include(name = "mEILongValueList")
    private List<Long> eiLongValueList;

    @ToString.Include(name = "mNumValue")
    private String numValue;
    @ToString.Include(name = "mBaseSensitivityValue")
    private String baseSensitivityValue;
    @ToString.Include(name = "mBaseIsoValue")
    private String baseIsoValue;

    /**
     * This flag is kept apart from mode, and copy carries both. Lombok names its accessors isAuto
     * and setAuto.
     */
    @ToString.Include(name = "mIsAuto")
    private boolean isAuto;
    @ToString.Include(name = "mIsBokeh")
    private boolean isBokeh;
    @ToString.Include(name = "mIsBokehInterlocking")
    private boolean isBokehInterlocking;
    @ToString.Include(name = "mEnableGain")
    private boolean enableGain;
    @ToString.Include(name = "mEnableIso")
    private boolean enableIso;
    @ToString.Include(name = "mEnableEI")
    private boolean enableEI;
    @ToString.Include(name = "mEnableBaseSense")
    private boolean enableBaseSense;
    @ToString.Include(name = "mAvailableBaseSense")
    private boolean availableBaseSense;
    @ToString.Include(name = "mEnableBaseIso")
    private boolean enableBaseIso;
    @ToString.Include(name = "mAvailableBaseIso")
    private boolean availableBaseIso;
    @ToString.Include(name = "mValueIndex")
    private int valueIndex;

    /**
     * Written by hand, so Lombok does not generate this getter; copy reads the list through it.
     */
    public List<String> getGainValueList() {
        return gainValueList;
    }

    public List<String> getIsoValueList() {
        return isoValueList;
    }

    /**
     * Copies every field declared in this class, plus the enabled state, by hand rather than
     * through copyFrom, so a new field must be added here as well or copies will drop its value.
     * Null strings become empty strings, and null lists become new empty lists. Every list is a
     * new ArrayList holding the same elements, so the copy's lists can change without touching the
     * source.
     */
    public GainData copy() {
        GainData result = new GainData();
        result.setEnabled(isEnabled());
        result.setEnableGain(isEnableGain());
        result.setEnableIso(isEnableIso());
        result.setEnableEI(isEnableEI());
        result.setEnableBaseSense(isEnableBaseSense());
        result.setAvailableBaseSense(isAvailableBaseSense());
        result.setEnableBaseIso(isEnableBaseIso());
        result.setAvailableBaseIso(isAvailableBaseIso());
        result.setCurrentValue(new String(getCurrentValue() == null ?
                "" : getCurrentValue()));
        result.setNumValue(new String(getNumValue() == null ?
                "" : getNumValue()));
        result.setType(getType());
        result.setMode(getMode());
        result.setModeList(new ArrayList<>(getModeList() == null ?
                new ArrayList<>() : getModeList()));
        result.setBaseIsoValue(new String(getBaseIsoValue() == null ?
                "" : getBaseIsoValue()));
        // Follows the same null rule as the other strings, with the test written the other way
        // round.
        result.setBaseSensitivityValue(new String(getBaseSensitivityValue() != null ?
                getBaseSensitivityValue() : ""));
        result.setBaseIsoValueList(new ArrayList<>(getBaseIsoValueList() == null ?
                new ArrayList<>() : getBaseIsoValueList()));
        result.setBaseSensValueList(new ArrayList<>(getBaseSensValueList() == null ?
                new ArrayList<>() : getBaseSensValueList()));
        result.setAuto(isAuto());
        result.setBokeh(isBokeh());
        result.setBokehInterlocking(isBokehInterlocking());
        result.setGainValueList(new ArrayList<>(getGainValueList() == null ?
                new ArrayList<>() : getGainValueList()));
        result.setIsoValueList(new ArrayList<>(getIsoValueList() == null ?
                new ArrayList<>() : getIsoValueList()));
        result.setEiValueList(new ArrayList<>(getEiValueList() == null ?
                new ArrayList<>() : getEiValueList()));
        result.setEiLongValueList(new ArrayList<>(getEiLongValueList() == null ?
                new ArrayList<>() : getEiLongValueList()));
        result.setValueIndex(getValueIndex());
        return result;
    }

    // Copies only the enabled state and the enable/availability flags.
    public void copyFrom(GainData other){
        // Mode, type, values, lists and valueIndex on this object keep their current contents.
        setEnabled(other.isEnabled());
        setEnableBaseIso(other.isEnableBaseIso());
        setAvailableBaseIso((other.isAvailableBaseIso()));
        setEnableBaseSense(other.isEnableBaseSense());
        setAvailableBaseSense(other.isAvailableBaseSense());
        setEnableEI(other.isEnableEI());
        setEnableIso(other.isEnableIso());
        setEnableGain(other.isEnableGain());
    }

    /**
     * Returns the entry at position with every occurrence of "ISO" removed, so "ISO800" gives
     * "800". A null list, or a position at or past the end, gives an empty string.
     */
    public String getIsoValue(int position) {
        String result;
        if (isoValueList == null || isoValueList.size() <= position) {
            result = "";
        } else {
            result = isoValueList.get(position).replace("ISO", "");
        }
        return result;
    }
}
