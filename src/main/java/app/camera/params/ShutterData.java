/*
 * Holds shutter control state: the selectable modes and the current mode, a slow flag, the value
 * string with its numeric and text option lists and a selected index, an auto flag, a shutter
 * angle start index and a delta icon flag. Lombok generates the accessors, and copy produces a
 * snapshot that can be edited apart from the source.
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
 * ShutterData
 */
@Data
@ToString
@EqualsAndHashCode(callSuper = true)
public class ShutterData extends BaseData {

    /** ShutterMode */
    public enum ShutterMode implements LabelProvider {
        Auto, Off, Speed, Angle, ECS;

        /**
         * Each of the five modes has its own resource string, so a non-null mode never reaches the
         * default branch.
         */
        @Override
        public String getLabel(Context context) {
            switch (this) {
                case Auto:
                    return context.getString(R.string.auto);
                case Off:
                    return context.getString(R.string.off);
                case Speed:
                    return context.getString(R.string.speed);
                case Angle:
                    return context.getString(R.string.angle);
                case ECS:
                    return context.getString(R.string.extended_clear_scan);
                default:
                    break;
            }
            return "";
        }
    }

    private ShutterMode mMode;
    private List<ShutterMode> mModeList;
    private boolean mEnableSlow;

    private String mValue;
    private List<Long> mValueList;
    private List<String> mValueTextList;

    private int mValueIndex;
    private boolean mIsAuto;
    private int mShutterAngleStartIndex;
    private boolean mVisibleDeltaIcon;

    /**
     * copy
     *
     * @return ShutterData
     */
    public ShutterData copy() {
    	// The mode, value and value text lists go into new ArrayLists, while scalars and the value
    	// string are assigned directly; if any of the three lists is null, this throws
    	// NullPointerException.
    	ShutterData instance = new ShutterData();
        instance.setEnabled(this.isEnabled());
        instance.setEnableSlow(this.isEnableSlow());
        instance.setValueIndex(this.getValueIndex());
        instance.setValue(this.getValue());
        instance.setAuto(this.isAuto());
        instance.setMode(this.getMode());
        instance.setValueTextList(new ArrayList<>(this.getValueTextList()));
        instance.setShutterAngleStartIndex(this.getShutterAngleStartIndex());
        instance.setModeList(new ArrayList<>(this.getModeList()));
        instance.setValueList(new ArrayList<>(this.getValueList()));
        instance.setVisibleDeltaIcon(this.isVisibleDeltaIcon());
        return instance;
    }

}
