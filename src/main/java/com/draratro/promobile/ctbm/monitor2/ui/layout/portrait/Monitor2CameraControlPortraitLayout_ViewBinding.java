/*
 * Connects a Monitor2CameraControlPortraitLayout to its inflated views. The constructor looks up
 * the record button and seven camera control buttons in the source view, stores them on the target
 * and installs click listeners that forward to the target's handlers. The seven control views are
 * looked up twice: once as plain views kept here so their listeners can be detached later, and
 * once as Monitor2CameraControlParts gathered into the target's mButtonList. unbind reverses all
 * of it and may run only once per instance.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.portrait;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2CameraControlParts;

public class Monitor2CameraControlPortraitLayout_ViewBinding implements Unbinder {
   /**
    * The binding keeps the target and every view that got a listener. unbind needs these view
    * references to clear the listeners after the target's own fields have been nulled.
    */
   private Monitor2CameraControlPortraitLayout target;
   private View recButtonView;
   private View wbView;
   private View ndView;
   private View irisView;
   private View gainView;
   private View shutView;
   private View focusView;
   private View zoomView;

   public Monitor2CameraControlPortraitLayout_ViewBinding(final Monitor2CameraControlPortraitLayout target, View source) {
      this.target = target;
      // findRequiredView fails with an exception, whose message uses the quoted description, when
      // the id is absent from source. castView then checks that the found view is an ImageView
      // before mRecButton is assigned.
      View view = Utils.findRequiredView(source, R.id.monitor2_portrait_camera_control_rec, "field 'mRecButton' and method 'onClickRecButton'");
      target.mRecButton = Utils.castView(view, R.id.monitor2_portrait_camera_control_rec, "field 'mRecButton'", ImageView.class);
      this.recButtonView = view;
      // DebouncingOnClickListener passes a click on to doClick only when no other debounced click
      // is still pending. A rapid double tap therefore calls onClickRecButton once rather than
      // twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClickRecButton();
         }
      });
      // This button and the six after it all route to the one onClickControlButton(View). The
      // clicked view is passed along so the target can tell which control was pressed.
      view = Utils.findRequiredView(source, R.id.monitor2_portrait_camera_control_wb, "method 'onClickControlButton'");
      this.wbView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClickControlButton(v);
         }
      });
      view = Utils.findRequiredView(source, R.id.monitor2_portrait_camera_control_nd, "method 'onClickControlButton'");
      this.ndView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClickControlButton(v);
         }
      });
      view = Utils.findRequiredView(source, R.id.monitor2_portrait_camera_control_iris, "method 'onClickControlButton'");
      this.irisView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClickControlButton(v);
         }
      });
      view = Utils.findRequiredView(source, R.id.monitor2_portrait_camera_control_gain, "method 'onClickControlButton'");
      this.gainView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClickControlButton(v);
         }
      });
      view = Utils.findRequiredView(source, R.id.monitor2_portrait_camera_control_shut, "method 'onClickControlButton'");
      this.shutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClickControlButton(v);
         }
      });
      view = Utils.findRequiredView(source, R.id.monitor2_portrait_camera_control_focus, "method 'onClickControlButton'");
      this.focusView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClickControlButton(v);
         }
      });
      view = Utils.findRequiredView(source, R.id.monitor2_portrait_camera_control_zoom, "method 'onClickControlButton'");
      this.zoomView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClickControlButton(v);
         }
      });
      // The same seven ids are resolved again, this time typed as Monitor2CameraControlParts. The
      // array order wb, nd, iris, gain, shut, focus, zoom becomes the list order. Each lookup is
      // required, so listFilteringNull has no null to drop here and the list holds seven entries.
      target.mButtonList = Utils.listFilteringNull(new Monitor2CameraControlParts[]{Utils.findRequiredViewAsType(source, R.id.monitor2_portrait_camera_control_wb, "field 'mButtonList'", Monitor2CameraControlParts.class), Utils.findRequiredViewAsType(source, R.id.monitor2_portrait_camera_control_nd, "field 'mButtonList'", Monitor2CameraControlParts.class), Utils.findRequiredViewAsType(source, R.id.monitor2_portrait_camera_control_iris, "field 'mButtonList'", Monitor2CameraControlParts.class), Utils.findRequiredViewAsType(source, R.id.monitor2_portrait_camera_control_gain, "field 'mButtonList'", Monitor2CameraControlParts.class), Utils.findRequiredViewAsType(source, R.id.monitor2_portrait_camera_control_shut, "field 'mButtonList'", Monitor2CameraControlParts.class), Utils.findRequiredViewAsType(source, R.id.monitor2_portrait_camera_control_focus, "field 'mButtonList'", Monitor2CameraControlParts.class), Utils.findRequiredViewAsType(source, R.id.monitor2_portrait_camera_control_zoom, "field 'mButtonList'", Monitor2CameraControlParts.class)});
   }

   @Override
   public void unbind() {
      // The target is read into a local and the field is nulled first. A second unbind then sees
      // null and throws IllegalStateException instead of clearing the views twice.
      Monitor2CameraControlPortraitLayout target = this.target;
      if (target != null) {
         this.target = null;
         target.mRecButton = null;
         target.mButtonList = null;
         // Listeners are removed from the stored views, not through the target, because the
         // target's fields were nulled just above. Only mRecButton and mButtonList were assigned
         // on the target, so only those two fields are cleared there.
         this.recButtonView.setOnClickListener(null);
         this.recButtonView = null;
         this.wbView.setOnClickListener(null);
         this.wbView = null;
         this.ndView.setOnClickListener(null);
         this.ndView = null;
         this.irisView.setOnClickListener(null);
         this.irisView = null;
         this.gainView.setOnClickListener(null);
         this.gainView = null;
         this.shutView.setOnClickListener(null);
         this.shutView = null;
         this.focusView.setOnClickListener(null);
         this.focusView = null;
         this.zoomView.setOnClickListener(null);
         this.zoomView = null;
      } else {
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}
