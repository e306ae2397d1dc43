/*
 * Connects Monitor2IrisSettingView to its inflated layout: the constructor looks up the text view
 * and both button layouts by id and sends the up and down clicks to onClickUpButton and
 * onClickDownButton. unbind clears the fields and detaches both listeners.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;

public class Monitor2IrisSettingView_ViewBinding implements Unbinder {

    private Monitor2IrisSettingView target;

    private View downButtonView;

    private View upButtonView;

    public Monitor2IrisSettingView_ViewBinding(Monitor2IrisSettingView target, View source) {
        this.target = target;
        // Fails with an exception naming the field if the id is not in the inflated layout.
        target.mIrisTextView = Utils.findRequiredViewAsType(source, R.id.monitor2_iris_setting_text_view, "field 'mIrisTextView'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.monitor2_iris_setting_up_button_layout, "field 'mIrisUpButton' and method 'onClickUpButton'");
        target.mIrisUpButton = Utils.castView(view, R.id.monitor2_iris_setting_up_button_layout, "field 'mIrisUpButton'", ConstraintLayout.class);
        // Kept so unbind can remove the listener.
        upButtonView = view;
        // DebouncingOnClickListener drops a repeat click that arrives before the current one has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View DebouncingOnClickListener) {
                target.onClickUpButton(DebouncingOnClickListener);
            }
        });
        // The same local is reused for the down button, which gets its own listener and handler.
        view = Utils.findRequiredView(source, R.id.monitor2_iris_setting_down_button_layout, "field 'mIrisDownButton' and method 'onClickDownButton'");
        target.mIrisDownButton = Utils.castView(view, R.id.monitor2_iris_setting_down_button_layout, "field 'mIrisDownButton'", ConstraintLayout.class);
        downButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View DebouncingOnClickListener) {
                target.onClickDownButton(DebouncingOnClickListener);
            }
        });
    }

    @Override
    public void unbind() {
        // A second call throws because target is already null. Afterwards neither button calls
        // back into the view.
        Monitor2IrisSettingView target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mIrisTextView = null;
        target.mIrisUpButton = null;
        target.mIrisDownButton = null;
        upButtonView.setOnClickListener(null);
        upButtonView = null;
        downButtonView.setOnClickListener(null);
        downButtonView = null;
    }
}
