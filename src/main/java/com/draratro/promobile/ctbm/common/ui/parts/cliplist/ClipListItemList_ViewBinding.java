/*
 * Fills a ClipListItemList's annotated fields from an inflated view tree and clears the view links
 * on unbind. The constructor first finds the checkbox area and makes it both a field and the click
 * source for onClickCheckBox. It then looks up the remaining views and reads colors, drawables and
 * the no-data string from the source view's context. unbind may run only once and clears the view
 * fields and the click listener.
 */
package com.draratro.promobile.ctbm.common.ui.parts.cliplist;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.common.ui.parts.ClipView;
import com.draratro.promobile.ctbm.main.R;

public class ClipListItemList_ViewBinding implements Unbinder {
  private ClipListItemList target;

  /**
   * Kept only so unbind can detach the click listener it installed.
   */
  private View checkBoxLayoutView;

  public ClipListItemList_ViewBinding(final ClipListItemList target, View source) {
    this.target = target;

    View view;
    // A single lookup serves both the field and the click handler, which is why the error
    // description names both.
    view = Utils.findRequiredView(source, R.id.cliplist_list_layout_check, "field 'mCheckBoxLayout' and method 'onClickCheckBox'");
    target.mCheckBoxLayout = view;
    checkBoxLayoutView = view;
    // The debouncing listener suppresses clicks that come in immediate succession, so one burst of
    // taps toggles the selection once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCheckBox(p0);
      }
    });
    // Each required lookup throws, naming the quoted field, if the id is absent or the view has
    // the wrong type.
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.cliplist_list_check, "field 'mCheckBox'", ImageView.class);
    target.mThumbnail = Utils.findRequiredViewAsType(source, R.id.cliplist_list_thumbnail, "field 'mThumbnail'", ClipView.class);
    target.mClipName = Utils.findRequiredViewAsType(source, R.id.cliplist_list_name, "field 'mClipName'", TextView.class);
    target.mLength = Utils.findRequiredViewAsType(source, R.id.cliplist_list_length, "field 'mLength'", TextView.class);
    target.mCodec = Utils.findRequiredViewAsType(source, R.id.cliplist_list_codec, "field 'mCodec'", TextView.class);
    target.mLinkedImage = Utils.findRequiredViewAsType(source, R.id.browser_list_linked_image, "field 'mLinkedImage'", ImageView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mListOddColor = ContextCompat.getColor(context, R.color.prounifiedui_background_list_odd);
    target.mListEvenColor = ContextCompat.getColor(context, R.color.prounifiedui_background_list_even);
    target.mListTextColor = ContextCompat.getColor(context, R.color.prounifiedui_text_standard);
    target.mListSubTextColor = ContextCompat.getColor(context, R.color.prounifiedui_text_sub);
    target.mListHighLightTextColor = ContextCompat.getColor(context, R.color.prounifiedui_text_emphasis_reverse);
    target.mListHighLightColor = ContextCompat.getColor(context, R.color.prounifiedui_emphasis);
    target.mCheckBoxOn = ContextCompat.getDrawable(context, R.drawable.alsace_checkbox_on);
    target.mCheckBoxOff = ContextCompat.getDrawable(context, R.drawable.alsace_checkbox_off);
    // The no-data string comes from plain Resources, while colors and drawables go through
    // ContextCompat.
    target.mNoData = res.getString(R.string.nodata);
  }

  @Override
  public void unbind() {
    ClipListItemList target = this.target;
    // The target reference is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are cleared; the colors, drawables and no-data string stay on the
    // target.
    target.mCheckBoxLayout = null;
    target.mCheckBox = null;
    target.mThumbnail = null;
    target.mClipName = null;
    target.mLength = null;
    target.mCodec = null;
    target.mLinkedImage = null;

    // Detaching the listener stops later clicks on the checkbox area from reaching a row whose
    // views are cleared.
    checkBoxLayoutView.setOnClickListener(null);
    checkBoxLayoutView = null;
  }
}
