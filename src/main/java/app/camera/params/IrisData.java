/*
 * Holds a snapshot of iris settings: the mode and the modes on offer, a list of aperture values
 * with a progress index into it, and flags for T-values, a closed position and whether a value is
 * shown. copy builds a fresh object through copyFrom. getDisplayText turns the list, the index and
 * the flags into the text shown to the user.
 */
package app.camera.params;

import android.content.Context;

import com.draratro.promobile.ctbm.main.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString
@NoArgsConstructor
public class IrisData extends BaseData {
    public enum IrisMode implements LabelProvider {
        Invalid, Auto, Manual;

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

    @ToString.Include(name = "mModeList")
    private List<IrisMode> modeList;
    @ToString.Include(name = "mMode")
    private IrisMode mode;
    @ToString.Include(name = "mIsAuto")
    private boolean isAuto;
    @ToString.Include(name = "mEnableIrisManual")
    private boolean enableIrisManual;
    @ToString.Include(name = "mCurrentIrisValueText")
    private String currentIrisValueText;
    @ToString.Include(name = "mIrisList")
    private List<Double> irisList;
    @ToString.Include(name = "mIrisProgressMax")
    private int irisProgressMax;
    @ToString.Include(name = "mIrisProgress")
    private int irisProgress;
    @ToString.Include(name = "mValueEnable")
    private boolean valueEnable;
    @ToString.Include(name = "mIsTValue")
    private boolean isTValue;
    @ToString.Include(name = "mIsCloseEnable")
    private boolean isCloseEnable;
    @ToString.Include(name = "mIsCloseSetting")
    private boolean isCloseSetting;

    public IrisData copy() {
        IrisData result = new IrisData();
        result.copyFrom(this);
        return result;
    }

    /**
     * Every list and the value text are passed straight to a copy constructor, so irisList,
     * modeList and currentIrisValueText must be non-null in the source or this throws
     * NullPointerException.
     */
    protected void copyFrom(IrisData other){
        setEnabled(other.isEnabled());
        setEnableIrisManual(other.isEnableIrisManual());

        setIrisProgress(other.getIrisProgress());
        setIrisProgressMax(other.getIrisProgressMax());
        setIrisList(new ArrayList<>(other.getIrisList()));
        setModeList(new ArrayList<>(other.getModeList()));
        setAuto(other.isAuto());
        setMode(other.getMode());
        setCurrentIrisValueText(new String(other.getCurrentIrisValueText()));
        setTValue(other.isTValue());
        setValueEnable(other.isValueEnable());
        setCloseEnable(other.isCloseEnable());
        setCloseSetting(other.isCloseSetting());
    }

    public String getDisplayText(Context context) {
        String text;
        // When valueEnable is false the list is never read, so it may be null then; otherwise it
        // must be non-null.
        if (!valueEnable || irisList.isEmpty()) {
            text = context.getString(R.string.minus);
        } else {
            double value = -1;
            int irisSize = irisList.size();
            // An irisProgress at or past the end leaves value at -1, which then prints with one
            // decimal.
            if (irisSize > irisProgress) {
                value = irisList.get(irisProgress);
            }
            String prefix = isTValue() ? "T" : "F";
            // The last list index counts as closed only when closing is enabled, while
            // isCloseSetting forces the close text at any index.
            if ((irisProgress == irisSize - 1 && isCloseEnable())
                    || isCloseSetting()) {
                text = context.getString(R.string.close);
            } else {
                // With irisList [2.8, 4.0, 11.0] and isTValue false, index 0 gives F2.8 and index
                // 2 gives F11, unless closing applies. The default locale may print a comma as the
                // decimal separator.
                if (value >= 10.0) {
                    text = prefix + String.format(Locale.getDefault(), "%.0f", value);
                } else {
                    text = prefix + String.format(Locale.getDefault(), "%.1f", value);
                }
            }
        }
        return text;
    }
}
