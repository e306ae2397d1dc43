package app.util;

import android.content.Context;
import android.view.ViewGroup;

import b.f.i.b0;
import b.f.i.t;

import com.draratro.promobile.ctbm.main.R;

public final class ScreenUtil {
    /**
     * A null viewGroup is ignored.
     */
    public static void applyInsetsToChildren(ViewGroup viewGroup) {
        if (viewGroup != null) {
            // pass the insets on to every child; report them consumed if any child consumed them
            t.a(viewGroup, (view, insets) -> {
                b0 newInsets =
                        t.b(view, insets);
                if (newInsets.i()) {
                    return newInsets;
                }
                // The child count is read each time the listener runs, so it uses the current
                // children, not those present when the listener was set.
                int count = viewGroup.getChildCount();
                boolean consumed = false;
                for (int i = 0; i < count; i++) {
                    t.a(viewGroup.getChildAt(i), newInsets);
                    if (newInsets.i()) {
                        consumed = true;
                    }
                }
                return consumed ? newInsets.c() : newInsets;
            });
            t.x(viewGroup);
        }
    }

    /**
     * Compares a pixel size, not dp, against 600; the dimension resource decides what counts as a
     * tablet for each configuration.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.device_size_check) >= 600;
    }
}
