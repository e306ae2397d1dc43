/*
 * Connects Monitor2HeaderLayout's views and click handlers. The constructor finds each id in
 * source, casts the view and stores it in the target field. For the five buttons it also attaches
 * a DebouncingOnClickListener that forwards to onClickGlobalMenu or onClickInfo. unbind clears the
 * fields and detaches those listeners, and it may run only once.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;

public class Monitor2HeaderLayout_ViewBinding implements Unbinder {
    private Monitor2HeaderLayout target;

    /**
     * Button views are kept here, not only in the target's fields, so unbind can still reach them
     * to remove listeners after it has nulled the target's fields.
     */
    private View globalButtonView;
    private View infoButtonView;
    private View toggleButtonView;
    private View lockButtonView;
    private View contextMenuButtonView;

    public Monitor2HeaderLayout_ViewBinding(Monitor2HeaderLayout target, View source) {
        this.target = target;

        // The lookup and cast are separate steps because the view is used both as the field value
        // and as the click source. The description string names the field and method in the error
        // raised when the id is missing.
        View globalButton = Utils.findRequiredView(source, R.id.monitor2_header_global, "field 'mGlobalButton' and method 'onClickGlobalMenu'");
        target.mGlobalButton = Utils.castView(globalButton, R.id.monitor2_header_global, "field 'mGlobalButton'", ImageView.class);
        globalButtonView = globalButton;
        // ButterKnife's debouncing listener drops a tap that arrives before its re-enable post has
        // run on the main thread, which stops rapid double taps from calling the handler twice.
        globalButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickGlobalMenu(view);
            }
        });
        // The info, toggle, lock and context buttons all forward to onClickInfo, which picks the
        // message by view id.
        View infoButton = Utils.findRequiredView(source, R.id.monitor2_header_info, "field 'mInfoButton' and method 'onClickInfo'");
        target.mInfoButton = Utils.castView(infoButton, R.id.monitor2_header_info, "field 'mInfoButton'", ImageView.class);
        infoButtonView = infoButton;
        infoButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickInfo(view);
            }
        });
        View toggleButton = Utils.findRequiredView(source, R.id.monitor2_header_switch_display, "field 'mToggleButton' and method 'onClickInfo'");
        target.mToggleButton = Utils.castView(toggleButton, R.id.monitor2_header_switch_display, "field 'mToggleButton'", ImageView.class);
        toggleButtonView = toggleButton;
        toggleButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickInfo(view);
            }
        });
        View lockButton = Utils.findRequiredView(source, R.id.monitor2_header_lock, "field 'mLockButton' and method 'onClickInfo'");
        target.mLockButton = Utils.castView(lockButton, R.id.monitor2_header_lock, "field 'mLockButton'", ImageView.class);
        lockButtonView = lockButton;
        lockButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickInfo(view);
            }
        });
        View contextMenuButton = Utils.findRequiredView(source, R.id.monitor2_header_context, "field 'mContextMenuButton' and method 'onClickInfo'");
        target.mContextMenuButton = Utils.castView(contextMenuButton, R.id.monitor2_header_context, "field 'mContextMenuButton'", ImageView.class);
        contextMenuButtonView = contextMenuButton;
        contextMenuButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickInfo(view);
            }
        });
        // The text views get only their fields; they have no click handling.
        target.mTimeCode = Utils.findRequiredViewAsType(source, R.id.monitor2_header_time_code, "field 'mTimeCode'", TextView.class);
        target.mBatStatus = Utils.findRequiredViewAsType(source, R.id.monitor2_header_bat, "field 'mBatStatus'", TextView.class);
    }

    @Override
    public void unbind() {
        Monitor2HeaderLayout target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared first, so a repeated unbind throws at the null check instead of
        // running a second time.
        this.target = null;

        target.mGlobalButton = null;
        target.mInfoButton = null;
        target.mToggleButton = null;
        target.mLockButton = null;
        target.mContextMenuButton = null;
        target.mTimeCode = null;
        target.mBatStatus = null;

        // The anonymous listeners hold the target layout, so removing them stops the button views
        // from keeping the target reachable after unbind.
        globalButtonView.setOnClickListener(null);
        globalButtonView = null;
        infoButtonView.setOnClickListener(null);
        infoButtonView = null;
        toggleButtonView.setOnClickListener(null);
        toggleButtonView = null;
        lockButtonView.setOnClickListener(null);
        lockButtonView = null;
        contextMenuButtonView.setOnClickListener(null);
        contextMenuButtonView = null;
    }
}
