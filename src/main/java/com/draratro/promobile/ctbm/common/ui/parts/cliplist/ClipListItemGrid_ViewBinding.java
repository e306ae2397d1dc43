/*
 * Fills a ClipListItemGrid's annotated fields from an inflated view tree and removes the view
 * links again on unbind. The constructor looks up each required child by id and hooks the info
 * area's clicks to onClickInfoLayout. It then resolves the color and drawable resources from the
 * source view's context. unbind may run only once; afterwards the cell's view fields are null and
 * the click listener is detached.
 */
package com.draratro.promobile.ctbm.common.ui.parts.cliplist;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.common.ui.parts.ClipView;
import com.draratro.promobile.ctbm.main.R;

public class ClipListItemGrid_ViewBinding implements Unbinder {
  private ClipListItemGrid target;

  /**
   * Kept only so unbind can detach the click listener it installed.
   */
  private View infoLayoutView;

  public ClipListItemGrid_ViewBinding(final ClipListItemGrid target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the quoted field, when the id is absent or the view
    // has another type, so a layout missing any of these ids cannot be bound.
    target.mThumbnail = Utils.findRequiredViewAsType(source, R.id.cliplist_grid_thumbnail, "field 'mThumbnail'", ClipView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.cliplist_grid_check, "field 'mCheckBox'", ImageView.class);
    target.mLinkedImage = Utils.findRequiredViewAsType(source, R.id.cliplist_grid_linked_image, "field 'mLinkedImage'", ImageView.class);
    target.mClipNameText = Utils.findRequiredViewAsType(source, R.id.cliplist_grid_clipname, "field 'mClipNameText'", TextView.class);
    target.mItemLayout = Utils.findRequiredView(source, R.id.cliplist_grid_item_layout, "field 'mItemLayout'");
    view = Utils.findRequiredView(source, R.id.cliplist_grid_info_layout, "method 'onClickInfoLayout'");
    infoLayoutView = view;
    // The debouncing listener suppresses clicks that come in immediate succession, so one burst of
    // taps toggles the selection once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInfoLayout(p0);
      }
    });
    // Colors and drawables are resolved once here and stored as plain values on the cell.
    Context context = source.getContext();
    target.mListOddColor = ContextCompat.getColor(context, R.color.prounifiedui_background_list_odd);
    target.mListEvenColor = ContextCompat.getColor(context, R.color.prounifiedui_background_list_even);
    target.mListTextColor = ContextCompat.getColor(context, R.color.prounifiedui_text_standard);
    target.mTransparency = ContextCompat.getColor(context, R.color.prounifiedui_transparency);
    target.mHighLightTextColor = ContextCompat.getColor(context, R.color.prounifiedui_text_emphasis_reverse);
    target.mHighLightColor = ContextCompat.getColor(context, R.color.prounifiedui_emphasis);
    target.mCheckBoxOn = ContextCompat.getDrawable(context, R.drawable.alsace_checkbox_on);
    target.mCheckBoxOff = ContextCompat.getDrawable(context, R.drawable.alsace_checkbox_off);
  }

  @Override
  public void unbind() {
    ClipListItemGrid target = this.target;
    // The target reference is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are cleared; the resolved colors and drawables stay on the target.
    target.mThumbnail = null;
    target.mCheckBox = null;
    target.mLinkedImage = null;
    target.mClipNameText = null;
    target.mItemLayout = null;

    infoLayoutView.setOnClickListener(null);
    infoLayoutView = null;
  }
}
