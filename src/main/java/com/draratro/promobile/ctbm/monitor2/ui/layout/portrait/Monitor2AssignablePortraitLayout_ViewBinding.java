/*
 * Connects the portrait assignable layout to its inflated views; ButterKnife finds this class when
 * the layout calls ButterKnife.bind(this). The constructor finds each of the eleven panel views
 * and gives each a click listener that calls onClickAssignPanel. It then fills the layout's
 * mPanelList in the same id order. The view references are kept in fields only so that unbind can
 * detach the listeners later. unbind works once: it drops the target first, then clears the panel
 * list and every listener.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.portrait;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2AssignableParts;

/**
 * Implements Unbinder so the owner can release the listeners and the panel list through unbind.
 */
public class Monitor2AssignablePortraitLayout_ViewBinding implements Unbinder {
  /**
   * Held until unbind, where a null value marks the bindings as already cleared.
   */
  private Monitor2AssignablePortraitLayout target;

  /**
   * Kept only so unbind can remove this view's click listener; panelButton2 through panelButtonF
   * do the same for the other ids.
   */
  private View panelButton1;

  private View panelButton2;

  private View panelButton3;

  private View panelButton4;

  private View panelButton5;

  private View panelButton6;

  private View panelButton7;

  private View panelButton8;

  private View panelButton9;

  private View panelButton10;

  private View panelButtonF;

  public Monitor2AssignablePortraitLayout_ViewBinding(final Monitor2AssignablePortraitLayout target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is missing from source, and the
    // quoted text names the member that needed the view in that message.
    view = Utils.findRequiredView(source, R.id.monitor2_portrait_assignable1, "method 'onClickAssignPanel'");
    panelButton1 = view;
    // The debouncing listener ignores further clicks until it re-enables itself after the current
    // click, so a rapid double tap reaches onClickAssignPanel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view through, so the layout can read its tag to find the panel index.
        target.onClickAssignPanel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.monitor2_portrait_assignable2, "method 'onClickAssignPanel'");
    panelButton2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAssignPanel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.monitor2_portrait_assignable3, "method 'onClickAssignPanel'");
    panelButton3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAssignPanel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.monitor2_portrait_assignable4, "method 'onClickAssignPanel'");
    panelButton4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAssignPanel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.monitor2_portrait_assignable5, "method 'onClickAssignPanel'");
    panelButton5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAssignPanel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.monitor2_portrait_assignable6, "method 'onClickAssignPanel'");
    panelButton6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAssignPanel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.monitor2_portrait_assignable7, "method 'onClickAssignPanel'");
    panelButton7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAssignPanel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.monitor2_portrait_assignable8, "method 'onClickAssignPanel'");
    panelButton8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAssignPanel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.monitor2_portrait_assignable9, "method 'onClickAssignPanel'");
    panelButton9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAssignPanel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.monitor2_portrait_assignable10, "method 'onClickAssignPanel'");
    panelButton10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAssignPanel(p0);
      }
    });
    // The f panel is bound last, matching its place as the final entry in mPanelList.
    view = Utils.findRequiredView(source, R.id.monitor2_portrait_assignablef, "method 'onClickAssignPanel'");
    panelButtonF = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAssignPanel(p0);
      }
    });

    // listFilteringNull drops null entries, but findRequiredViewAsType throws instead of returning
    // null, so the list holds all eleven panels in id order; the type check fails if a view is not
    // a Monitor2AssignableParts.
    target.mPanelList = Utils.listFilteringNull(
        Utils.<Monitor2AssignableParts>findRequiredViewAsType(source, R.id.monitor2_portrait_assignable1, "field 'mPanelList'", Monitor2AssignableParts.class), 
        Utils.<Monitor2AssignableParts>findRequiredViewAsType(source, R.id.monitor2_portrait_assignable2, "field 'mPanelList'", Monitor2AssignableParts.class), 
        Utils.<Monitor2AssignableParts>findRequiredViewAsType(source, R.id.monitor2_portrait_assignable3, "field 'mPanelList'", Monitor2AssignableParts.class), 
        Utils.<Monitor2AssignableParts>findRequiredViewAsType(source, R.id.monitor2_portrait_assignable4, "field 'mPanelList'", Monitor2AssignableParts.class), 
        Utils.<Monitor2AssignableParts>findRequiredViewAsType(source, R.id.monitor2_portrait_assignable5, "field 'mPanelList'", Monitor2AssignableParts.class), 
        Utils.<Monitor2AssignableParts>findRequiredViewAsType(source, R.id.monitor2_portrait_assignable6, "field 'mPanelList'", Monitor2AssignableParts.class), 
        Utils.<Monitor2AssignableParts>findRequiredViewAsType(source, R.id.monitor2_portrait_assignable7, "field 'mPanelList'", Monitor2AssignableParts.class), 
        Utils.<Monitor2AssignableParts>findRequiredViewAsType(source, R.id.monitor2_portrait_assignable8, "field 'mPanelList'", Monitor2AssignableParts.class), 
        Utils.<Monitor2AssignableParts>findRequiredViewAsType(source, R.id.monitor2_portrait_assignable9, "field 'mPanelList'", Monitor2AssignableParts.class), 
        Utils.<Monitor2AssignableParts>findRequiredViewAsType(source, R.id.monitor2_portrait_assignable10, "field 'mPanelList'", Monitor2AssignableParts.class), 
        Utils.<Monitor2AssignableParts>findRequiredViewAsType(source, R.id.monitor2_portrait_assignablef, "field 'mPanelList'", Monitor2AssignableParts.class));
  }

  @Override
  public void unbind() {
    Monitor2AssignablePortraitLayout target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other fields, so the check above catches any later call.
    this.target = null;

    // From here the layout's panel methods have no list to work on until the layout is bound
    // again.
    target.mPanelList = null;

    // Removing the listener stops clicks from reaching the released target.
    panelButton1.setOnClickListener(null);
    panelButton1 = null;
    panelButton2.setOnClickListener(null);
    panelButton2 = null;
    panelButton3.setOnClickListener(null);
    panelButton3 = null;
    panelButton4.setOnClickListener(null);
    panelButton4 = null;
    panelButton5.setOnClickListener(null);
    panelButton5 = null;
    panelButton6.setOnClickListener(null);
    panelButton6 = null;
    panelButton7.setOnClickListener(null);
    panelButton7 = null;
    panelButton8.setOnClickListener(null);
    panelButton8 = null;
    panelButton9.setOnClickListener(null);
    panelButton9 = null;
    panelButton10.setOnClickListener(null);
    panelButton10 = null;
    panelButtonF.setOnClickListener(null);
    panelButtonF = null;
  }
}
