/*
 * Connects a Monitor2CameraControlLandscapeLayout to the views in its inflated hierarchy, and
 * later disconnects it. The constructor looks up each required id in source. It stores the record
 * button, the gamma button, the linear layout and the seven control parts in the target's fields,
 * and attaches click handlers that call back into the target. Each view that gets a listener is
 * also kept in a private field here, because unbind needs it to detach that listener after the
 * target's own fields are cleared. The constructor runs once before unbind, and unbind may run
 * only once.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.landscape;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2CameraControlParts;

/**
 * Implements ButterKnife's Unbinder, so the holder of this instance calls unbind when the layout's
 * views should be released.
 */
public class Monitor2CameraControlLandscapeLayout_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is also how a second unbind call is detected.
     */
    private Monitor2CameraControlLandscapeLayout target;

    /**
     * Kept only so unbind can detach the click listener; the same holds for the other view fields
     * below.
     */
    private View viewRecButton;

    private View viewGamma;

    private View viewWb;

    private View viewNd;

    private View viewIris;

    private View viewGain;

    private View viewShut;

    private View viewFocus;

    private View viewZoom;

    /**
     * source is the root searched for every id. Each lookup is required, so a hierarchy missing
     * any of these ids fails here instead of leaving a null field.
     */
    public Monitor2CameraControlLandscapeLayout_ViewBinding(final Monitor2CameraControlLandscapeLayout target, View source) {
        this.target = target;

        View view;
        // The quoted text only names the field and method in the error raised when the id is not
        // found.
        view = Utils.findRequiredView(source, R.id.monitor2_camera_control_rec_button, "field 'mRecButton' and method 'onClickRecButton'");
        target.mRecButton = Utils.castView(view,
                R.id.monitor2_camera_control_rec_button, "field 'mRecButton'", ImageView.class);
        viewRecButton = view;
        // The debouncing listener suppresses rapid repeat clicks, so a double tap on record
        // reaches the target once. This handler ignores the clicked view and calls the no-argument
        // onClickRecButton.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRecButton();
            }
        });

        view = Utils.findRequiredView(source, R.id.monitor2_camera_control_gamma, "field 'mGamma' and method 'onClickGamutGamma'");
        target.mGamma = Utils.castView(view,
                R.id.monitor2_camera_control_gamma, "field 'mGamma'", ImageView.class);
        viewGamma = view;
        // Unlike the record handler, the gamma handler passes the clicked view on to the target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickGamutGamma(p0);
            }
        });

        // The linear layout is bound as a field only and gets no listener, so unbind just nulls
        // it.
        target.mLayout = Utils.findRequiredViewAsType(source,
                R.id.monitor2_camera_control_linear_layout, "field 'mLayout'", LinearLayout.class);
        // The seven control buttons from here down share one handler, onClickControlButton, which
        // receives the clicked view to tell them apart.
        view = Utils.findRequiredView(source, R.id.monitor2_camera_control_wb, "method 'onClickControlButton'");
        viewWb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickControlButton(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.monitor2_camera_control_nd, "method 'onClickControlButton'");
        viewNd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickControlButton(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.monitor2_camera_control_iris, "method 'onClickControlButton'");
        viewIris = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickControlButton(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.monitor2_camera_control_gain, "method 'onClickControlButton'");
        viewGain = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickControlButton(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.monitor2_camera_control_shut, "method 'onClickControlButton'");
        viewShut = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickControlButton(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.monitor2_camera_control_focus, "method 'onClickControlButton'");
        viewFocus = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickControlButton(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.monitor2_camera_control_zoom, "method 'onClickControlButton'");
        viewZoom = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickControlButton(p0);
            }
        });
        // The same seven ids are looked up again as Monitor2CameraControlParts, so mButtonList
        // holds the views that got listeners above, in the order wb, nd, iris, gain, shut, focus,
        // zoom. Required lookups throw instead of returning null, so the null filter drops nothing
        // and the list always has seven entries.
        target.mButtonList = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.monitor2_camera_control_wb, "field 'mButtonList'", Monitor2CameraControlParts.class),
                Utils.findRequiredViewAsType(source, R.id.monitor2_camera_control_nd, "field 'mButtonList'", Monitor2CameraControlParts.class),
                Utils.findRequiredViewAsType(source, R.id.monitor2_camera_control_iris, "field 'mButtonList'", Monitor2CameraControlParts.class),
                Utils.findRequiredViewAsType(source, R.id.monitor2_camera_control_gain, "field 'mButtonList'", Monitor2CameraControlParts.class),
                Utils.findRequiredViewAsType(source, R.id.monitor2_camera_control_shut, "field 'mButtonList'", Monitor2CameraControlParts.class),
                Utils.findRequiredViewAsType(source, R.id.monitor2_camera_control_focus, "field 'mButtonList'", Monitor2CameraControlParts.class),
                Utils.findRequiredViewAsType(source, R.id.monitor2_camera_control_zoom, "field 'mButtonList'", Monitor2CameraControlParts.class));
    }

    @Override
    public void unbind() {
        Monitor2CameraControlLandscapeLayout target = this.target;
        // Reached on a second unbind, since the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Code on the target that runs after unbind sees these fields as null.
        target.mRecButton = null;
        target.mGamma = null;
        target.mLayout = null;
        target.mButtonList = null;

        // Removing the listeners drops the anonymous handlers, which capture target, so clicks
        // after unbind no longer reach it.
        viewRecButton.setOnClickListener(null);
        viewRecButton = null;
        viewGamma.setOnClickListener(null);
        viewGamma = null;
        viewWb.setOnClickListener(null);
        viewWb = null;
        viewNd.setOnClickListener(null);
        viewNd = null;
        viewIris.setOnClickListener(null);
        viewIris = null;
        viewGain.setOnClickListener(null);
        viewGain = null;
        viewShut.setOnClickListener(null);
        viewShut = null;
        viewFocus.setOnClickListener(null);
        viewFocus = null;
        viewZoom.setOnClickListener(null);
        viewZoom = null;
    }
}
