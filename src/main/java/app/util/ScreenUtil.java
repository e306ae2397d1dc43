/*
 * Lets a ViewGroup forward window insets to all of its children, and decides whether the current
 * configuration counts as a tablet by comparing a dimension resource with a fixed threshold.
 */
package app.util;

import android.content.Context;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.draratro.promobile.ctbm.main.R;

public final class ScreenUtil {
    public static void applyInsetsToChildren(ViewGroup viewGroup) {
        if (viewGroup != null) {
            // pass the insets on to every child; report them consumed if any child consumed them
            ViewCompat.setOnApplyWindowInsetsListener(viewGroup, (view, insets) -> {
                WindowInsetsCompat newInsets =
                        ViewCompat.onApplyWindowInsets(view, insets);
                if (newInsets.isConsumed()) {
                    return newInsets;
                }
                int count = viewGroup.getChildCount();
                boolean consumed = false;
                for (int i = 0; i < count; i++) {
                    if (ViewCompat.dispatchApplyWindowInsets(viewGroup.getChildAt(i), newInsets).isConsumed()) {
                        consumed = true;
                    }
                }
                return consumed ? newInsets.consumeSystemWindowInsets() : newInsets;
            });
            // Asks for a fresh insets pass so the new listener runs without waiting for the next
            // layout change.
            ViewCompat.requestApplyInsets(viewGroup);
        }
    }

    /**
     * The dimension is read in pixels and compared with 600, so the result depends on which
     * resource variant and screen density the current configuration selects.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.device_size_check) >= 600;
    }
}
