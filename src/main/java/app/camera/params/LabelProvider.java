/*
 * Gives an enum constant a user-facing label, looked up through an Android Context.
 */
package app.camera.params;

import android.content.Context;

public interface LabelProvider {
    String getLabel(Context context);
}
