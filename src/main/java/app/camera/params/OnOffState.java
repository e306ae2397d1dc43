/*
 * Models an on/off value with a third state, Invalid, apart from On and Off.
 */
package app.camera.params;

import android.content.Context;

import com.draratro.promobile.ctbm.main.R;

import java.util.Arrays;
import java.util.List;

/**
 * OnOffState
 */
public enum OnOffState {
    Invalid, On, Off;

    /**
     * of
     * @param flag boolean
     * @return OnOffState
     */
    public static OnOffState of(boolean flag) {
        // A boolean maps only to On or Off, so Invalid is never produced here.
        return flag ? On : Off;
    }
    
    public String getLabel(Context context) {
        switch (this) {
            case Invalid:
                return context.getString(R.string.minus);
            case On:
                return context.getString(R.string.on);
            case Off:
                return context.getString(R.string.off);
            default:
                break;
        }
        return "";
    }

    public static List<OnOffState> getOnOffValues() {
        // Leaves out Invalid; Arrays.asList gives a fixed-size list, so add or remove throws.
        return Arrays.asList(On, Off);
    }
}
