/*
 * Wires the landscape assignable layout to its inflated view tree. The constructor looks up each
 * of the eleven panel ids in source and keeps the view. It gives each view a debouncing click
 * listener that forwards to onClickAssignPanel. It then fills target.mPanelList with the same
 * views, typed as Monitor2AssignableParts, in a fixed id order that becomes the panel index order.
 * unbind undoes this: it drops the target and its list, detaches every listener and releases the
 * views. A second unbind throws.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.landscape;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2AssignableParts;

public class Monitor2AssignableLandscapeLayout_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. Null is the marker that bindings were already
     * cleared.
     */
    private Monitor2AssignableLandscapeLayout target;

    /**
     * These view references are kept only so that unbind can detach the click listeners later.
     */
    private View panel1View;
    private View panel2View;
    private View panel3View;
    private View panel4View;
    private View panel5View;
    private View panel6View;
    private View panel7View;
    private View panel8View;
    private View panel9View;
    private View panel10View;
    private View panelFView;

    /**
     * ViewBinding.
     * @param target Monitor2AssignableLandscapeLayout
     * @param source View
     */
    public Monitor2AssignableLandscapeLayout_ViewBinding(final Monitor2AssignableLandscapeLayout target,
                                                         View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source; the description string names
        // the binding in that error.
        view = Utils.findRequiredView(source,
                R.id.monitor2_landscape_assignable1, "method 'onClickAssignPanel'");
        panel1View = view;
        // A debouncing listener drops a further click that arrives before its posted re-enable
        // runs, so a rapid double tap calls onClickAssignPanel once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // p0 is the clicked panel itself; onClickAssignPanel reads its tag to find the
                // index.
                target.onClickAssignPanel(p0);
            }
        });

        view = Utils.findRequiredView(source,
                R.id.monitor2_landscape_assignable2, "method 'onClickAssignPanel'");
        panel2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAssignPanel(p0);
            }
        });

        view = Utils.findRequiredView(source,
                R.id.monitor2_landscape_assignable3, "method 'onClickAssignPanel'");
        panel3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAssignPanel(p0);
            }
        });

        view = Utils.findRequiredView(source,
                R.id.monitor2_landscape_assignable4, "method 'onClickAssignPanel'");
        panel4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAssignPanel(p0);
            }
        });

        view = Utils.findRequiredView(source,
                R.id.monitor2_landscape_assignable5, "method 'onClickAssignPanel'");
        panel5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAssignPanel(p0);
            }
        });

        view = Utils.findRequiredView(source,
                R.id.monitor2_landscape_assignable6, "method 'onClickAssignPanel'");
        panel6View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAssignPanel(p0);
            }
        });

        view = Utils.findRequiredView(source,
                R.id.monitor2_landscape_assignable7, "method 'onClickAssignPanel'");
        panel7View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAssignPanel(p0);
            }
        });

        view = Utils.findRequiredView(source,
                R.id.monitor2_landscape_assignable8, "method 'onClickAssignPanel'");
        panel8View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAssignPanel(p0);
            }
        });

        view = Utils.findRequiredView(source,
                R.id.monitor2_landscape_assignable9, "method 'onClickAssignPanel'");
        panel9View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAssignPanel(p0);
            }
        });

        view = Utils.findRequiredView(source,
                R.id.monitor2_landscape_assignable10, "method 'onClickAssignPanel'");
        panel10View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAssignPanel(p0);
            }
        });

        view = Utils.findRequiredView(source,
                R.id.monitor2_landscape_assignablef, "method 'onClickAssignPanel'");
        // assignablef is the eleventh id, and it becomes index 10 in mPanelList below.
        panelFView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAssignPanel(p0);
            }
        });

        // The argument order fixes mPanelList indices 0 to 10 (assignable1 … assignable10, then
        // assignablef). findRequiredViewAsType throws if a view is missing or not a
        // Monitor2AssignableParts, so all eleven entries are present after this line.
        target.mPanelList = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.monitor2_landscape_assignable1,
                        "field 'mPanelList'", Monitor2AssignableParts.class),
                Utils.findRequiredViewAsType(source, R.id.monitor2_landscape_assignable2,
                        "field 'mPanelList'", Monitor2AssignableParts.class),
                Utils.findRequiredViewAsType(source, R.id.monitor2_landscape_assignable3,
                        "field 'mPanelList'", Monitor2AssignableParts.class),
                Utils.findRequiredViewAsType(source, R.id.monitor2_landscape_assignable4,
                        "field 'mPanelList'", Monitor2AssignableParts.class),
                Utils.findRequiredViewAsType(source, R.id.monitor2_landscape_assignable5,
                        "field 'mPanelList'", Monitor2AssignableParts.class),
                Utils.findRequiredViewAsType(source, R.id.monitor2_landscape_assignable6,
                        "field 'mPanelList'", Monitor2AssignableParts.class),
                Utils.findRequiredViewAsType(source, R.id.monitor2_landscape_assignable7,
                        "field 'mPanelList'", Monitor2AssignableParts.class),
                Utils.findRequiredViewAsType(source, R.id.monitor2_landscape_assignable8,
                        "field 'mPanelList'", Monitor2AssignableParts.class),
                Utils.findRequiredViewAsType(source, R.id.monitor2_landscape_assignable9,
                        "field 'mPanelList'", Monitor2AssignableParts.class),
                Utils.findRequiredViewAsType(source, R.id.monitor2_landscape_assignable10,
                        "field 'mPanelList'", Monitor2AssignableParts.class),
                Utils.findRequiredViewAsType(source, R.id.monitor2_landscape_assignablef,
                        "field 'mPanelList'", Monitor2AssignableParts.class));
    }

    @Override
    public void unbind() {
        // A local copy is taken so the field can be nulled at once while target is still used
        // below.
        Monitor2AssignableLandscapeLayout target = this.target;
        if (target == null) {
            // A repeated unbind reaches this branch, because the first call set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // From here on the layout's methods that iterate mPanelList cannot run, so they must not
        // be called after unbind.
        target.mPanelList = null;

        // Removing each listener stops later clicks from reaching the unbound layout.
        panel1View.setOnClickListener(null);
        panel1View = null;
        panel2View.setOnClickListener(null);
        panel2View = null;
        panel3View.setOnClickListener(null);
        panel3View = null;
        panel4View.setOnClickListener(null);
        panel4View = null;
        panel5View.setOnClickListener(null);
        panel5View = null;
        panel6View.setOnClickListener(null);
        panel6View = null;
        panel7View.setOnClickListener(null);
        panel7View = null;
        panel8View.setOnClickListener(null);
        panel8View = null;
        panel9View.setOnClickListener(null);
        panel9View = null;
        panel10View.setOnClickListener(null);
        panel10View = null;
        panelFView.setOnClickListener(null);
        panelFView = null;
    }
}
