/*
 * Extends the ND filter state with an advanced mode and its list of choices, an auto-ND state,
 * several enable flags and a numeric value. NdMode labels each mode for display and converts from
 * the camera's ND switching setting. getDisplayText chooses the shown text from the ND-clear flag,
 * the inherited clear state, the numeric value and the inherited value list. getAdvValueAt reads a
 * denominator out of that same list, and copy, equals and hashCode cover the same fields on top of
 * the superclass state.
 */
package app.camera.params;

import android.content.Context;

import camera.monitor.status.CameraControlStatus;

import com.draratro.promobile.ctbm.main.R;

import java.util.ArrayList;
import java.util.List;

public class AdvancedNDFilterData extends NdFilterData {

    public static enum NdMode implements LabelProvider {
        Invalid,
        Variable,
        Preset;

        /**
         * Each constant maps to one string resource, with Invalid shown as the minus string.
         */
        @Override
        public String getLabel(Context context) {
            String label = "";
            switch (this) {
                case Invalid: {
                    label = context.getString(R.string.minus);
                    break;
                }
                case Variable: {
                    label = context.getString(R.string.variable);
                    break;
                }
                case Preset: {
                    label = context.getString(R.string.preset);
                    break;
                }
            }

            return label;
        }

        /**
         * Only Preset and Variable map across; every other setting yields null rather than
         * Invalid, so callers must handle null.
         */
        public static NdMode fromExposureMode(CameraControlStatus.NdSwitchingSetting exposureMode) {
            switch (exposureMode) {
                case Preset: {
                    return Preset;
                }
                case Variable: {
                    return Variable;
                }
                default: {
                    return null;
                }
            }
        }
    }

    NdMode advMode;
    List<NdMode> advModeList;
    boolean enableAdvMode;
    boolean enableAutoNd;
    OnOffState autoNd;
    boolean enableAdvNd;
    /**
     * Numeric ND value; getDisplayText treats 0 as having no value and shows the minus string.
     */
    long advValue;
    boolean enableNDClearValue;

    @Override
    public AdvancedNDFilterData copy() {
        AdvancedNDFilterData copied = new AdvancedNDFilterData();
        copied.copyFrom(this);
        copied.setMode(this.getAdvMode());
        // A null mode list becomes an empty one, and either way the copy gets its own ArrayList,
        // so adding to it leaves the original untouched; the auto-ND state is still shared by
        // reference.
        List<NdMode> modeList = this.getAdvModeList() == null ? new ArrayList<NdMode>() : this.getAdvModeList();
        copied.setAdvModeList(new ArrayList<NdMode>(modeList));
        copied.setEnableAdvMode(this.isEnableAdvMode());
        copied.setEnableAutoNd(this.isEnableAutoNd());
        copied.setAutoNd(this.getAutoNd());
        copied.setEnableAdvNd(this.isEnableAdvNd());
        copied.setAdvValue(this.getAdvValue());
        copied.setEnableNDClearValue(this.isEnableNDClearValue());
        return copied;
    }

    /**
     * Checks superclass state first, then the flags and value, then mode, mode list and auto-ND
     * with null-safe comparisons; canEqual on the other object keeps the result symmetric with
     * subclasses.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if(!(obj instanceof AdvancedNDFilterData)) {
            return false;
        }

        AdvancedNDFilterData other = (AdvancedNDFilterData)obj;
        if (!other.canEqual(this)) {
            return false;
        }

        if(!super.equals(obj)) {
            return false;
        }

        if(this.isEnableAdvMode() != other.isEnableAdvMode()) {
            return false;
        }

        if(this.isEnableAutoNd() != other.isEnableAutoNd()) {
            return false;
        }

        if(this.isEnableAdvNd() != other.isEnableAdvNd()) {
            return false;
        }

        if(this.getAdvValue() != other.getAdvValue()) {
            return false;
        }

        if(this.isEnableNDClearValue() != other.isEnableNDClearValue()) {
            return false;
        }

        NdMode mode = this.getAdvMode();
        NdMode otherMode = other.getAdvMode();
        if (mode == null ? otherMode != null : !mode.equals(otherMode)) {
            return false;
        }

        List<NdMode> modeList = this.getAdvModeList();
        List<NdMode> otherModeList = other.getAdvModeList();
        if (modeList == null ? otherModeList != null : !modeList.equals(otherModeList)) {
            return false;
        }

        OnOffState autoNd = this.getAutoNd();
        OnOffState otherAutoNd = other.getAutoNd();
        if (autoNd == null ? otherAutoNd != null : !autoNd.equals(otherAutoNd)) {
            return false;
        }

        return true;
    }

    @Override
    protected boolean canEqual(Object obj) {
        return obj instanceof AdvancedNDFilterData;
    }

    @Override
    public int hashCode() {
        // Same 59-multiplier scheme over the fields equals uses, with 79 or 97 per boolean and 43
        // for each null reference.
        int result = ((super.hashCode() * 59 + (this.isEnableAdvMode() ? 79 : 97)) * 59
                + (this.isEnableAutoNd() ? 79 : 97)) * 59 + (this.isEnableAdvNd() ? 79 : 97);
        long value = this.getAdvValue();
        result = (result * 59 + (int) (value ^ value >>> 32)) * 59 + (!this.isEnableNDClearValue() ? 97 : 79);
        NdMode mode = this.getAdvMode();
        result = result * 59 + (mode == null ? 43 : mode.hashCode());
        List<NdMode> modeList = this.getAdvModeList();
        result = result * 59 + (modeList == null ? 43 : modeList.hashCode());
        OnOffState autoNd = this.getAutoNd();
        return result * 59 + (autoNd != null ? autoNd.hashCode() : 43);
    }

    public void setEnableNDClearValue(boolean flag) {
        this.enableNDClearValue = flag;
    }

    public void setEnableAdvNd(boolean flag) {
        this.enableAdvNd = flag;
    }

    public void setEnableAdvMode(boolean flag) {
        this.enableAdvMode = flag;
    }

    public void setEnableAutoNd(boolean flag) {
        this.enableAutoNd = flag;
    }

    public void setAutoNd(OnOffState state) {
        this.autoNd = state;
    }

    public void setAdvValue(long value) {
        this.advValue = value;
    }

    public void setAdvModeList(List<NdMode> modeList) {
        this.advModeList = modeList;
    }

    public void setMode(NdMode mode) {
        this.advMode = mode;
    }

    public List<NdMode> getAdvModeList() {
        return this.advModeList;
    }

    public NdMode getAdvMode() {
        return this.advMode;
    }

    public OnOffState getAutoNd() {
        return this.autoNd;
    }

    public boolean isEnableAutoNd() {
        return this.enableAutoNd;
    }

    public boolean isEnableAdvMode() {
        return this.enableAdvMode;
    }

    public boolean isEnableNDClearValue() {
        return this.enableNDClearValue;
    }

    public long getAdvValue() {
        return this.advValue;
    }

    public boolean isEnableAdvNd() {
        return this.enableAdvNd;
    }

    public String getDisplayText(Context context) {
        String text;
        // Without the ND-clear flag the minus string is shown whatever the other state is.
        if(this.isEnableNDClearValue()) {
            if(this.isNDClear()) {
                text = context.getString(R.string.clear);
            }
            else if(this.getAdvValue() == 0) {
                text = context.getString(R.string.minus);
            }
            else {
                // An index outside the value list falls back to "1/" plus the inherited value,
                // e.g. index -1 with a value of 64 shows "1/64".
                text = this.getValueListIndex() <= -1 || this.getValueListIndex() >= this.getValueList().size() ? "1/" + this.getValue() : this.getValueList().get(this.getValueListIndex());
            }
        }
        else {
            text = context.getString(R.string.minus);
        }

        return text;
    }

    @Override
    public String toString() {
        return "AdvancedNDFilterData(mAdvMode=" + this.getAdvMode() + ", mAdvModeList=" + this.getAdvModeList() + ", mEnableAdvMode=" + this.isEnableAdvMode() + ", mEnableAutoNd=" + this.isEnableAutoNd() + ", mAutoNd=" + this.getAutoNd() + ", mEnableAdvNd=" + this.isEnableAdvNd() + ", mAdvValue=" + this.getAdvValue() + ", mEnableNDClearValue=" + this.isEnableNDClearValue() + ")";
    }

    // Parses the denominator of a "1/N" entry of the value list
    public long getAdvValueAt(int index) {
        String text;
        long value = 0;
        // Indexes below 0 or past the end give 0, as do entries without the "1/" prefix; "1/64"
        // gives 64, and a non-numeric rest such as "1/4.5" makes Long.parseLong throw
        // NumberFormatException.
        if(index >= 0) {
            int size = this.getValueList().size();
            if(index < size) {
                text = this.getValueList().get(index);
                if(text.startsWith("1/")) {
                    value = Long.parseLong(text.substring(2));
                }
            }
        }

        return value;
    }
}
