/*
 * Connects Monitor2IrisFocusControlButtonView to its inflated layout: the constructor looks up its
 * four child views by id and sends clicks on the text button and on the image-button layout to
 * onClickButton. ButterKnife.bind in that view's onFinishInflate finds this class by its name, and
 * unbind reverses each step.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;

public class Monitor2IrisFocusControlButtonView_ViewBinding implements Unbinder {

    private Monitor2IrisFocusControlButtonView target;

    private View buttonView;
    private View imageButtonLayoutView;

    public Monitor2IrisFocusControlButtonView_ViewBinding(Monitor2IrisFocusControlButtonView target, View source) {
        this.target = target;
        // Fails with an exception that names the field if the id is not in the inflated layout;
        // the same holds for each lookup below.
        target.mIrisFocusFunctionName = Utils.findRequiredViewAsType(source, R.id.monitor2_iris_focus_function_name, "field 'mIrisFocusFunctionName'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.monitor2_iris_focus_button, "field 'mIrisFocusButton' and method 'onClickButton'");
        target.mIrisFocusButton = Utils.castView(view, R.id.monitor2_iris_focus_button, "field 'mIrisFocusButton'", Button.class);
        // Kept so unbind can detach the click listener.
        buttonView = view;
        // DebouncingOnClickListener drops a repeat click that arrives before the current one has
        // been handled, then calls doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View DebouncingOnClickListener) {
                target.onClickButton(DebouncingOnClickListener);
            }
        });
        // The same local is reused; the image-button layout is the second click source for
        // onClickButton.
        view = Utils.findRequiredView(source, R.id.monitor2_iris_focus_image_view_button_layout, "field 'mIrisFocusImageButtonLayout' and method 'onClickButton'");
        target.mIrisFocusImageButtonLayout = Utils.castView(view, R.id.monitor2_iris_focus_image_view_button_layout, "field 'mIrisFocusImageButtonLayout'", ConstraintLayout.class);
        imageButtonLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View DebouncingOnClickListener) {
                target.onClickButton(DebouncingOnClickListener);
            }
        });
        // The inner image button is only looked up, with no listener, so taps on it count only
        // through the enclosing layout.
        target.mIrisFocusImageViewButton = Utils.findRequiredViewAsType(source, R.id.monitor2_iris_focus_image_view_button, "field 'mIrisFocusImageViewButton'", Button.class);
    }

    @Override
    public void unbind() {
        // A second call throws, because the first one sets target to null. Fields are nulled and
        // both listeners removed so the view no longer calls back.
        Monitor2IrisFocusControlButtonView target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mIrisFocusFunctionName = null;
        target.mIrisFocusButton = null;
        target.mIrisFocusImageButtonLayout = null;
        target.mIrisFocusImageViewButton = null;
        buttonView.setOnClickListener(null);
        buttonView = null;
        imageButtonLayoutView.setOnClickListener(null);
        imageButtonLayoutView = null;
    }
}
