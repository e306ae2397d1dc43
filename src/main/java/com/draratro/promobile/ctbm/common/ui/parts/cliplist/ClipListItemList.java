/*
 * List row that shows one Clip's thumbnail, display name, two secondary text lines, a linked-clips
 * marker and an optional checkbox. The row takes alternating colors by position or a highlight.
 * bindClip accepts a null clip and then shows empty texts, hides the marker and draws the box
 * unchecked. Fields are injected in onFinishInflate, and the task builder must be set before
 * bindClip to reach the thumbnail. A selection change made through the checkbox area is written
 * onto the Clip before the ClipSelectionListener is notified.
 */
package com.draratro.promobile.ctbm.common.ui.parts.cliplist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.clip.Clip;
import app.task3.TaskFactory;

import com.draratro.promobile.ctbm.common.ui.parts.ClipView;
import com.draratro.promobile.ctbm.main.R;

public class ClipListItemList extends RelativeLayout {

    @BindView(R.id.cliplist_list_check) ImageView mCheckBox;
    @BindView(R.id.cliplist_list_layout_check) View mCheckBoxLayout;
    @BindView(R.id.cliplist_list_thumbnail) ClipView mThumbnail;
    @BindView(R.id.cliplist_list_name) TextView mClipName;
    @BindView(R.id.cliplist_list_length) TextView mLength;
    @BindView(R.id.cliplist_list_codec) TextView mCodec;
    @BindView(R.id.browser_list_linked_image) ImageView mLinkedImage;

    @BindColor(R.color.prounifiedui_background_list_odd) int mListOddColor;
    @BindColor(R.color.prounifiedui_background_list_even) int mListEvenColor;
    @BindColor(R.color.prounifiedui_text_standard) int mListTextColor;
    @BindColor(R.color.prounifiedui_text_sub) int mListSubTextColor;
    @BindColor(R.color.prounifiedui_text_emphasis_reverse) int mListHighLightTextColor;
    @BindColor(R.color.prounifiedui_emphasis) int mListHighLightColor;
    @BindDrawable(R.drawable.alsace_checkbox_on) Drawable mCheckBoxOn;
    @BindDrawable(R.drawable.alsace_checkbox_off) Drawable mCheckBoxOff;

    @BindString(R.string.nodata) String mNoData;

    private Clip clip;
    private ClipSelectionListener listener;
    /**
     * False until bindClip runs, so the checkbox area ignores clicks on a row that was never
     * bound.
     */
    boolean selectable;
    private TaskFactory taskBuilder;

    public ClipListItemList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ClipListItemList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public ClipListItemList(Context context) {
        super(context);
    }

    /**
     * Colors the row and all three texts with the emphasis colors; only setListColor restores
     * them.
     */
    public void highlight() {
        setBackgroundColor(mListHighLightColor);
        mClipName.setTextColor(mListHighLightTextColor);
        mLength.setTextColor(mListHighLightTextColor);
        mCodec.setTextColor(mListHighLightTextColor);
    }


    private void setListColor(int position){
        // Even positions get the odd-named color and odd positions the even-named one: position 0
        // uses mListOddColor and position 3 uses mListEvenColor. A negative odd position gives -1
        // here and also takes the even-named color.
        if (position % 2 == 0) {
            setBackgroundColor(mListOddColor);
        } else {
            setBackgroundColor(mListEvenColor);
        }

        // All three text colors are set again, so a row that was highlighted before is fully
        // reset.
        mClipName.setTextColor(mListTextColor);
        mLength.setTextColor(mListSubTextColor);
        mCodec.setTextColor(mListSubTextColor);
    }


    public void bindClip(Clip clip, int position, boolean selectable, ClipSelectionListener listener, boolean highlight) {
        this.clip = clip;
        this.selectable = selectable;
        this.listener = listener;

        // Each text stays null for a null clip, and setText(null) leaves the field empty.
        String name = null;
        if (this.clip != null) {
            name = ClipDisplayNames.displayName(getContext(), this.clip);
        }
        String length = null;
        if (this.clip != null) {
            // The second text line shows clip.resolveUri, given the no-data string as its
            // argument.
            length = this.clip.resolveUri(mNoData);
        }
        String codec = null;
        if (this.clip != null) {
            codec = this.clip.getDisplayName();
        }
        // The null check comes first, so a null clip hides the marker without calling
        // hasRelevantClips.
        mLinkedImage.setVisibility( this.clip != null && this.clip.hasRelevantClips() ? View.VISIBLE : View.INVISIBLE );

        mClipName.setText(name);
        mLength.setText(length);
        mCodec.setText(codec);

        if(highlight) {
            highlight();
        } else {
            setListColor(position);
        }

        mThumbnail.setTaskBuilder(taskBuilder);
        mThumbnail.setImageClip(this.clip);

        // GONE, unlike the grid cell's INVISIBLE, frees the checkbox's space when selection is
        // off.
        mCheckBox.setVisibility(selectable ? View.VISIBLE : View.GONE);
        setCheckBox(this.clip != null && this.clip.isSelected());

    }

    @OnClick(R.id.cliplist_list_layout_check)
    public void onClickCheckBox( final View v )
    {
        // Only the checkbox area is wired to this handler, so clicks elsewhere on the row leave
        // the selection alone.
        if(selectable) {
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
        // Fills every @Bind field once the child views exist; bindClip before this point would
        // find them null.
        ButterKnife.bind(this);
    }

}
