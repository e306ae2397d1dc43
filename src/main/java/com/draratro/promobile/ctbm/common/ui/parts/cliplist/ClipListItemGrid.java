/*
 * Grid cell that shows one Clip's thumbnail, display name, linked-clips marker and an optional
 * selection checkbox. Clicking its info area toggles the clip's selected flag. ButterKnife injects
 * the views, colors and drawables in onFinishInflate, so bindClip may only be called on an
 * inflated cell. A caller sets the task builder first and then calls bindClip for each clip.
 * Clicks write the new selection straight onto the Clip and then notify the ClipSelectionListener.
 */
package com.draratro.promobile.ctbm.common.ui.parts.cliplist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.clip.Clip;
import app.task3.TaskFactory;

import com.draratro.promobile.ctbm.common.ui.parts.ClipView;
import com.draratro.promobile.ctbm.main.R;

public class ClipListItemGrid extends LinearLayout {

    @BindView(R.id.cliplist_grid_check) ImageView mCheckBox;
    @BindView(R.id.cliplist_grid_thumbnail) ClipView mThumbnail;
    @BindView(R.id.cliplist_grid_clipname) TextView mClipNameText;
    @BindView(R.id.cliplist_grid_linked_image) ImageView mLinkedImage;
    @BindView(R.id.cliplist_grid_item_layout) View mItemLayout;

    @BindColor(R.color.prounifiedui_background_list_odd) int mListOddColor;
    @BindColor(R.color.prounifiedui_background_list_even) int mListEvenColor;
    @BindColor(R.color.prounifiedui_text_standard) int mListTextColor;
    @BindColor(R.color.prounifiedui_transparency) int mTransparency;
    @BindColor(R.color.prounifiedui_text_emphasis_reverse) int mHighLightTextColor;
    @BindColor(R.color.prounifiedui_emphasis) int mHighLightColor;
    @BindDrawable(R.drawable.alsace_checkbox_on) Drawable mCheckBoxOn;
    @BindDrawable(R.drawable.alsace_checkbox_off) Drawable mCheckBoxOff;

    private Clip clip;
    private ClipSelectionListener listener;
    /**
     * False until bindClip runs, so clicks on a cell that was never bound do nothing.
     */
    boolean selectable;
    /**
     * bindClip passes this to the thumbnail, so it takes effect only if it is set before binding.
     */
    private TaskFactory taskBuilder;

    public ClipListItemGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ClipListItemGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public ClipListItemGrid(Context context) {
        super(context);
    }

    /**
     * Recolors the whole item layout and the name text; only bindClip's non-highlight branch
     * undoes this.
     */
    public void highlight() {
        mItemLayout.setBackgroundColor(mHighLightColor);
        mClipNameText.setTextColor(mHighLightTextColor);
    }

    public void bindClip(Clip clip, boolean selectable, ClipSelectionListener listener, boolean highlight) {
        this.clip = clip;
        this.listener = listener;
        this.selectable = selectable;
        // INVISIBLE rather than GONE keeps the marker's space, so cells stay the same size whether
        // or not the clip has related clips.
        mLinkedImage.setVisibility( clip.hasRelevantClips() ? View.VISIBLE : View.INVISIBLE );
        mThumbnail.setTaskBuilder(taskBuilder);
        mThumbnail.setImageClip(this.clip);
        mCheckBox.setVisibility( selectable ? View.VISIBLE : View.INVISIBLE  );
        // The image follows the flag stored on the Clip itself, so the selection shows again when
        // the same clip is bound to another cell.
        setCheckBox(this.clip.isSelected());
        mClipNameText.setText(ClipDisplayNames.displayName(getContext(), this.clip));

        if(highlight) {
            highlight();
        } else {
            // Resetting both colors is what clears a highlight left over when a highlighted cell
            // is bound again with highlight false.
            mItemLayout.setBackgroundColor(mTransparency);
            mClipNameText.setTextColor(mListTextColor);
        }
    }

    @OnClick(R.id.cliplist_grid_info_layout)
    public void onClickInfoLayout( final View v )
    {
        if(selectable) {
            // The Clip is toggled before the icon is refreshed and the listener is called, so the
            // listener sees the new state.
            clip.setSelected(!clip.isSelected());
            setCheckBox(clip.isSelected());
            listener.onClipSelected(clip);
        }
    }


    public void setCheckBox(boolean isChecked)
    {
        mCheckBox.setImageDrawable(isChecked ? mCheckBoxOn : mCheckBoxOff);
    }

    public Clip getClip() {
        return this.clip;
    }


    public void setTaskBuilder(TaskFactory taskBuilder) {
        this.taskBuilder = taskBuilder;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills every @Bind field once the child views exist; they are null or zero before this
        // call.
        ButterKnife.bind(this);
    }

}
