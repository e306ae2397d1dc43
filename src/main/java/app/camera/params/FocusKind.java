/*
 * Names the two focus panel kinds and builds each kind's display label from string resources.
 */
package app.camera.params;

import android.content.Context;

import com.draratro.promobile.ctbm.main.R;

public enum FocusKind {
    FOCUS_TYPE,
    IRIS_ND_TYPE;

    public String getLabel(Context context) {
        switch (this) {
            case FOCUS_TYPE: {
                return context.getString(R.string.focus);
            }
            case IRIS_ND_TYPE: {
                // Joins the iris and nd_filter strings with a slash between them.
                return context.getString(R.string.iris) + "/" + context.getString(R.string.nd_filter);
            }
            default: {
                return "";
            }
        }
    }
}
