/*
 * Shows the properties of one clip in three tabs: in, out and duration timecodes, a list of
 * essence marks, and metadata fields. Callers push data in through the public setters.
 * setNrtMetadata and setStoryboardClip fill every section at once, and the setters pass values on
 * to three inner section objects that onTabsCreated creates. User actions go back out through a
 * ClipPropertyListener: tapping in or out, tapping, renaming or deleting a mark, and editing the
 * title, creator or description. Until setListener supplies a real listener, a no-op one refuses
 * every edit and offers no dialog builder. The open rename and delete dialogs are kept in two
 * fields, so a second one is not opened while the first is tracked, and setStoryboardClip closes
 * both.
 */
package com.draratro.promobile.ctbm.common.ui.parts;

import android.content.Context;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.connector.model.ClipInfo;
import app.connector.model.MetadataItem;
import app.connector.model.MetadataItemFactory;
import app.connector.model.NrtMetadata;
import app.connector.model.Timecode;
import app.monitor.MonitorActivity;
import app.ui.menu.PartsHolder;
import app.util.InputFilters;
import app.util.StringUtils;

import com.draratro.promobile.ctbm.common.ui.parts.dialog.BaseDialog;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.DialogBuilder;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.InputTextDialog;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.NotifyDialog;
import com.draratro.promobile.ctbm.main.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ClipProperty extends AlsaceTabHost
{
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(ClipProperty.class);

    /**
     * Callbacks from the view to its owner. It extends PartsHolder, which supplies the
     * DialogBuilder through getPartsView; when that returns null, no dialog is shown.
     */
    public interface ClipPropertyListener extends PartsHolder
    {
        void onInClick();
        void onOutClick();
        void onEssenceMarkClick(Timecode timecode);
        void onEssenceMarkDelete(Timecode timecode);
        void onEssenceMarkRename(Timecode timecode, String value);
        /**
         * Receives a short label for the edit being attempted, such as "edit essencemark" or "edit
         * meta description". Only the description editor lets the result gate the action; the
         * essence mark menu calls it and carries on regardless.
         */
        boolean canEdit(String information);

        /**
         * Each accept method returns true when the owner takes the new value. Only then does the
         * matching field show the value, so a false keeps the old text on screen.
         */
        boolean acceptTitle(String value);
        boolean acceptCreator(String value);
        boolean acceptDescription(String value);
    }

    /**
     * Timecode section.
     *
     */
    private final class TimecodeSection implements View.OnClickListener {
        /**
         * The in and out fields react to taps and send them to onInClick or onOutClick. The
         * duration field only displays a value.
         */
        private final AlsaceTitleValueView inTimecode;
        private final AlsaceTitleValueView outTimecode;
        private final AlsaceTitleValueView durationTimecode;

        TimecodeSection(View v) {
            inTimecode = v.findViewById(R.id.clip_property_timecode_in);
            // WRAP_CONTENT sizes the tappable value area to its text, and the drawable marks the
            // field as an action.
            inTimecode.setValueActionSized(this,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    R.drawable.alsace_custom_textvalue_doubletap);
            outTimecode = v.findViewById(R.id.clip_property_timecode_out);
            outTimecode.setValueActionSized(this,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    R.drawable.alsace_custom_textvalue_doubletap);
            durationTimecode = v.findViewById(R.id.clip_property_timecode_duration);
        }

        /**
         * Sets the duration text, not the in or out value. setDurationTimeCode sends its formatted
         * timecode here.
         */
        public void onTextEntered(String text) {
            durationTimecode.setValue(text);
        }

        @Override
        public void onClick(View view) {
            // One listener object serves both fields, so the clicked view's id picks the callback.
            // Any other id is ignored.
            int id = view.getId();
            if(id == inTimecode.getId()) {
                ClipProperty.this.listener.onInClick();
            } else if(id == outTimecode.getId()) {
                ClipProperty.this.listener.onOutClick();
            }
        }

        void setInTimecode(String format) {
            inTimecode.setValue(format);
        }

        void setOutTimecode(String format) {
            outTimecode.setValue(format);
        }
    }

    /**
     * Essence marks section.
     *
     */
    private final class EssenceMarkAdapter extends BaseAdapter
            implements View.OnClickListener
    {
        /**
         * Lists the essence marks in a ListView. The adapter installs itself on that list, and it
         * also handles the row and "more" button clicks.
         */
        private final LayoutInflater inflater;
        private final ListView listView;
        /**
         * Holds the list reference passed to setMarks as it is, not a copy.
         */
        private List<MetadataItemFactory> essenceMarks;
        /**
         * Starts true. disableEditing sets it to false, and nothing here sets it back.
         */
        private boolean editable;

        EssenceMarkAdapter(View v)
        {
            this.essenceMarks = new ArrayList<>();
            this.inflater = (LayoutInflater) ClipProperty.this
                    .getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.listView = v.findViewById(R.id.clip_property_essensemark_list);
            this.editable = true;
            listView.setAdapter(this);
        }

        /**
         * Rebinds every visible row so the "more" buttons turn INVISIBLE. INVISIBLE rather than
         * GONE keeps the row layout the same width.
         */
        void disableEditing()
        {
            editable = false;
            notifyDataSetChanged();
        }

        /**
         * refresh and refreshView both just rebind the rows. onConfigurationChanged calls one or
         * the other depending on orientation.
         */
        void refresh()
        {
            notifyDataSetChanged();
        }

        void refreshView()
        {
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return essenceMarks.size();
        }

        @Override
        public Object getItem(int position)
        {
            return essenceMarks.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Uses the position as the id because marks carry no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View view,
                            ViewGroup viewGroup)
        {
            EssenceMarkViewHolder emvh;
            View v;
            // Only a newly inflated row gets a holder and click listeners. A recycled row keeps
            // both, found again through its tag.
            if (view == null)
            {
                // Inflating with a null parent means the item layout's root layout parameters are
                // not applied from a parent.
                v = inflater.inflate(R.layout.layout_clip_property_marks_item,
                        null);

                View itemView = v.findViewById(R.id.clip_property_essensemark_item);
                TextView timecodeView = v.findViewById(R.id.clip_property_essensemark_timecode);
                TextView nameView = v.findViewById(R.id.clip_property_essensemark_name);
                View moreButton = v.findViewById(R.id.clip_property_essensemark_more);

                emvh = new EssenceMarkViewHolder(timecodeView, nameView, moreButton);
                // The same holder is stored on the row, its clickable item area and its "more"
                // button, so onClick can recover the mark from whichever view was tapped.
                v.setTag(emvh);

                itemView.setTag(emvh);
                itemView.setOnClickListener(this);

                moreButton.setTag(emvh);
                moreButton.setOnClickListener(this);
            }
            else { // reuse
                v = view;
                emvh = (EssenceMarkViewHolder) view.getTag();
            }

            MetadataItemFactory item = (MetadataItemFactory) getItem(position);
            // The mark is rewritten on every bind, because a recycled row may have shown a
            // different position before and a click must act on the current one.
            emvh.mark = item;
            emvh.timecodeView.setText(item.getSource().getFormattedFrames());
            emvh.timecodeView.setVisibility(ClipProperty.this.isTimecodeVisible() ? View.VISIBLE : View.GONE);
            emvh.nameView.setText(item.getValue());
            emvh.moreButton.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);

            // zebra
            int backColor = (position % 2 == 0) ? backgroundOdd : backgroundEven;
            v.setBackgroundColor(backColor);

            return v;
        }

        @Override
        public void onClick(View v)
        {
            // Clicks are dropped while the view is not VISIBLE, as last reported by
            // onVisibilityChanged.
            if (!visible) {
                return;
            }

            int id = v.getId();
            if(id == R.id.clip_property_essensemark_item)
            {
                EssenceMarkViewHolder emvh = (EssenceMarkViewHolder) v.getTag();
                // Tapping a row passes that mark's timecode to the owner.
                listener.onEssenceMarkClick(emvh.mark.getSource());
            }
            else if(id == R.id.clip_property_essensemark_more)
            {
                Context context = ClipProperty.this.getContext();
                EssenceMarkViewHolder emvh = (EssenceMarkViewHolder) v.getTag();
                ((MonitorActivity) context).findOverlayListener()
                        .showMenu(R.menu.clip_property_essencemark_popup, v, new EssenceMarkMenuListener(emvh.mark));
            }
        }

        /**
         * Positive-button action of the delete confirmation. It reports the mark's timecode to
         * onEssenceMarkDelete and returns true.
         */
        private class EssenceMarkDeleteListener implements BaseDialog.Condition
        {
            private final MetadataItemFactory mark;

            EssenceMarkDeleteListener(MetadataItemFactory mark)
            {
                this.mark = mark;
            }

            @Override
            public boolean onButtonClick()
            {
                listener.onEssenceMarkDelete(mark.getSource());

                return true;
            }
        }

        /**
         * OK handler of the rename dialog. It checks the new name before passing it to the owner.
         */
        private class EssenceMarkRenameListener implements InputTextDialog.TextCallback
        {
            private final MetadataItemFactory mark;

            EssenceMarkRenameListener(MetadataItemFactory mark)
            {
                this.mark = mark;
            }

            @Override
            public void onTextEntered(String text) {
                String errorMessage = null;
                // A name with no characters is rejected. So is any text that
                // ShotMarkButtons.isInOutTag matches. For example, "" gets the empty-editbox error
                // and onEssenceMarkRename is not called.
                if(text.length() < 1) {
                    errorMessage = ClipProperty.this.getResources().getString(R.string.error_empty_editbox);
                }
                else if(ShotMarkButtons.isInOutTag(text)) {
                    errorMessage =
                            ClipProperty.this.getResources().getString(R.string.error_invalid_characters);
                }

                if(errorMessage == null) {
                    ClipProperty.this.listener.onEssenceMarkRename(mark.getSource(), text);
                }
                else {
                    // The error notice is shown only when the owner supplies a dialog builder.
                    // With the default listener, a rejected name is dropped without a message.
                    DialogBuilder dialogBuilder = ClipProperty.this.listener.getPartsView();
                    if(dialogBuilder != null) {
                        NotifyDialog notifyDialog = dialogBuilder.buildNotify();
                        notifyDialog.setErrorIcon();
                        notifyDialog.setMessage(errorMessage);
                        notifyDialog.addPositiveCloseButton();
                        notifyDialog.show();
                    }
                }
            }
        }

        /**
         * Handles the delete and rename items of a row's popup menu for the mark captured at
         * construction.
         */
        private class EssenceMarkMenuListener implements PopupMenu.OnMenuItemClickListener
        {
            private final MetadataItemFactory mark;

            EssenceMarkMenuListener(MetadataItemFactory mark)
            {
                this.mark = mark;
            }

            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                int id = item.getItemId();
                if(id == R.id.clip_property_essencemark_delete)
                {
                    Context context = ClipProperty.this.getContext();
                    // A new delete confirmation opens only when none is being tracked and the
                    // overlay reports isAdded.
                    if((deleteDialog == null) &&
                       ((MonitorActivity) context).findOverlayListener().isAdded())
                    {
                        listener.canEdit("edit essencemark");

                        DialogBuilder dialogBuilder = listener.getPartsView();
                        if(dialogBuilder != null)
                        {
                            NotifyDialog notifyDialog = dialogBuilder.buildNotify();
                            notifyDialog.setConfirmationIcon();
                            notifyDialog.setMessageResource(R.string.question_delete);
                            notifyDialog.setPositiveButton(new EssenceMarkDeleteListener(mark));
                            notifyDialog.addNegativeCloseButton();
                            // Cancel, dismissal and setStoryboardClip each clear deleteDialog, so
                            // a later delete request is not blocked by a dialog that is already
                            // gone.
                            notifyDialog.setNegativeButton(() -> { deleteDialog = null; return true; });
                            notifyDialog.setDismissListener(() -> deleteDialog = null);
                            notifyDialog.show();
                            // The reference is stored only after show(). If getPartsView returned
                            // null, nothing is tracked and the next tap tries again.
                            deleteDialog = notifyDialog;
                        }
                    }
                }
                else if(id == R.id.clip_property_essencemark_rename)
                {
                    Context context = ClipProperty.this.getContext();
                    // renameDialog is the guard against a second rename dialog. It is cleared in
                    // the dismiss listener and also by setStoryboardClip when the clip changes.
                    if((renameDialog == null) &&
                       ((MonitorActivity) context).findOverlayListener().isAdded())
                    {
                        ClipProperty.this.listener.canEdit("edit essencemark");

                        DialogBuilder dialogBuilder = listener.getPartsView();
                        if(dialogBuilder != null)
                        {
                            InputTextDialog inputTextDialog = dialogBuilder.buildInputText();
                            inputTextDialog.setTitleResource(R.string.mark_name);
                            inputTextDialog.setInputText(mark.getValue());
                            // The new name is also limited by the 32-byte filter that InputFilters
                            // supplies.
                            inputTextDialog.setInputFilters(InputFilters.forName("None"),
                                                            InputFilters.getMaxBytes32Filter());
                            inputTextDialog.setDismissListener(() -> renameDialog = null);
                            inputTextDialog.setOnOkListener(new EssenceMarkRenameListener(mark));
                            inputTextDialog.show();
                            renameDialog = inputTextDialog;
                        }
                    }
                }

                // Every item click returns false, as the PopupMenu not-consumed result.
                return false;
            }
        }

        /**
         * Holds one row's child views and the mark the row currently shows.
         */
        private class EssenceMarkViewHolder
        {
            private final TextView timecodeView;
            private final TextView nameView;
            private final View moreButton;

            private MetadataItemFactory mark;

            EssenceMarkViewHolder(
                    TextView timecodeView,
                    TextView nameView,
                    View moreButton)
            {
                this.timecodeView = timecodeView;
                this.nameView = nameView;
                this.moreButton = moreButton;
            }
        }

        /**
         * Keeps the given list as the adapter's data and redraws. Changing that list afterwards
         * changes what the adapter shows.
         */
        public void setMarks(List<MetadataItemFactory> essenceMarks) {
            this.essenceMarks = essenceMarks;
            notifyDataSetChanged();
        }
    }

    /**
     * Metadata section.
     *
     */
    private final class MetadataSection {
        /**
         * The lambda reads ClipProperty.this.listener on every call, not once here, so a listener
         * set later through setListener supplies the dialogs.
         */
        private final PartsHolder dialogProvider;

        private final AlsaceTitleValueView clipName;
        private final AlsaceTitleValueView title;
        private final AlsaceTitleValueView creator;
        private final AlsaceTitleValueView description;
        private final AlsaceTitleValueView created;
        private final AlsaceTitleValueView modified;
        private final AlsaceTitleValueView length;
        private final AlsaceTitleValueView codec;
        private final AlsaceTitleValueView frameRate;
        private final AlsaceTitleValueView resolution;

        public MetadataSection(View v) {
            dialogProvider = () -> ClipProperty.this.listener.getPartsView();

            clipName = v.findViewById(R.id.clip_property_metadata_clip_name);

            title = v.findViewById(R.id.clip_property_metadata_title);
            // The title and creator inputs are limited to 127 bytes in UTF-8. For example, 127
            // ASCII letters fit, but only 42 characters that take three bytes each.
            InputFilter[] titleFilters = new InputFilter[] {
                InputFilters.forName("None"),
                InputFilters.byteLimitFilter(
                        StandardCharsets.UTF_8,
                        127)
            };
            // editValue gets the filters and the dialog source. The lambda updates the field only
            // when acceptTitle agrees, so the default listener leaves the value unchanged.
            title.editValue(value -> {
                if (ClipProperty.this.listener.acceptTitle(value))
                    title.setValue(value);
            }, titleFilters, dialogProvider);

            creator = v.findViewById(R.id.clip_property_metadata_creator);
            InputFilter[] creatorFilters = new InputFilter[] {
                    InputFilters.forName("None"),
                    InputFilters.byteLimitFilter(
                            StandardCharsets.UTF_8,
                            127)
            };
            creator.editValue(value -> {
                if (ClipProperty.this.listener.acceptCreator(value))
                    creator.setValue(value);
            }, creatorFilters, dialogProvider);

            description = v.findViewById(R.id.clip_property_metadata_description);
            description.setValueAction(view -> {
                DialogBuilder dialogBuilderParts = ClipProperty.this.listener.getPartsView();
                // canEdit runs first and short-circuits, so when the owner refuses, getPartsView's
                // result is never checked and no dialog opens.
                if (ClipProperty.this.listener.canEdit("edit meta description") &&
                    dialogBuilderParts != null)
                {
                    InputTextDialog inputTextDialog = dialogBuilderParts.buildInputText();
                    inputTextDialog.setTitle(description.getTitle());
                    inputTextDialog.setInputText(description.getValue());
                    // The description allows up to 2047 UTF-8 bytes and is edited in a multi-line
                    // dialog, unlike the single-field title and creator editors.
                    InputFilter[] descriptionFilters = new InputFilter[] {
                            InputFilters.forName("None"),
                            InputFilters.byteLimitFilter(
                                    StandardCharsets.UTF_8,
                                    2047)
                    };
                    inputTextDialog.setInputFilters(descriptionFilters);
                    inputTextDialog.setOnOkListener((text) -> {
                        if (ClipProperty.this.listener.acceptDescription(text))
                            description.setValue(text);
                    });
                    inputTextDialog.setMultiLine();
                    inputTextDialog.show();
                }
            });

            created = v.findViewById(R.id.clip_property_metadata_created);
            modified = v.findViewById(R.id.clip_property_metadata_modified);
            length = v.findViewById(R.id.clip_property_metadata_length);
            codec = v.findViewById(R.id.clip_property_metadata_codec);
            frameRate = v.findViewById(R.id.clip_property_metadata_frame_rate);
            resolution = v.findViewById(R.id.clip_property_metadata_resolution);
        }

        public void setClipName(String text) {
            clipName.setValue(text);
        }

        public void setClipNameVisibility(boolean visible) {
            clipName.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setCodec(String text) {
            codec.setValue(text);
        }

        public void setCreator(String text) {
            creator.setValue(text);
        }

        public void setDateCreated(String text) {
            // Null or empty dates show the "nodata" string instead of a blank field. The same
            // applies to setDateModified.
            if (text == null || text.isEmpty())
                text = ClipProperty.this.getResources().getString(R.string.nodata);
            created.setValue(text);
        }

        public void setDateModified(String text) {
            if (text == null || text.isEmpty())
                text = ClipProperty.this.getResources().getString(R.string.nodata);
            modified.setValue(text);
        }

        public void setDescription(String text) {
            description.setValue(text);
        }

        public void setFrameRate(String text) {
            frameRate.setValue(text);
        }

        public void setLength(String text) {
            length.setValue(text);
        }

        public void setResolution(String text) {
            resolution.setValue(text);
        }

        public void setTitle(String text) {
            title.setValue(text);
        }

        public void setTitleVisibility(boolean isVisible) {
            title.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        public void setCreatorVisibility(boolean isVisible) {
            creator.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        public void setDateCreatedVisibility(boolean isVisible) {
            created.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        public void setDateModifiedVisibility(boolean isVisible) {
            modified.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        /**
         * Removes the tap handlers from the three editable fields so they can no longer open
         * editors. This is used by disableEdit.
         */
        public void clear() {
            title.clearValueClickListener();
            creator.clearValueClickListener();
            description.clearValueClickListener();
        }
    }

    /**
     * The rename dialog that is open, or null. While it is set, another rename is not offered.
     */
    private BaseDialog renameDialog;
    /**
     * The delete confirmation that is open, or null. It works the same way as renameDialog.
     */
    private BaseDialog deleteDialog;
    /**
     * Never null after construction: resetListener installs a no-op listener, and setListener
     * ignores null.
     */
    private ClipPropertyListener listener;
    private TimecodeSection timecodeSection;
    private EssenceMarkAdapter essenceMarkAdapter;
    private MetadataSection metadataSection;

    /**
     * Row colours for the essence mark list, read in onTabsCreated.
     */
    private int backgroundEven;
    private int backgroundOdd;
    /**
     * Starts false and follows onVisibilityChanged. Essence mark clicks check it.
     */
    private boolean visible;

    public ClipProperty(Context context)
    {
        super(context);
        // The view counts as not visible until onVisibilityChanged reports VISIBLE, and the no-op
        // listener is in place before any owner is set.
        this.visible = false;
        resetListener();
    }

    public ClipProperty(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.visible = false;
        resetListener();
    }

    public ClipProperty(Context context, AttributeSet attrs,
                        int defStyle)
    {
        super(context, attrs, defStyle);
        this.visible = false;
        resetListener();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // essenceMarkAdapter is null until onTabsCreated runs. Any exception here, including that
        // one, is only logged at debug level.
        try {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                essenceMarkAdapter.refreshView();
            } else {
                essenceMarkAdapter.refresh();
            }
        } catch (Exception e) {
            logger.debug(e.getMessage(),e);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        // Any state other than VISIBLE, including INVISIBLE and GONE, turns essence mark clicks
        // off.
        this.visible = (visibility == View.VISIBLE);
    }

    /**
     * Whether essence mark rows show their timecode. Nothing in the app hides it, so it is always shown.
     */
    private boolean isTimecodeVisible() {
        return true;
    }

    /**
     * These setters pass straight through to a section object, so they need onTabsCreated to have
     * run first.
     */
    public void setClipNameVisibility(boolean isVisible) {
        metadataSection.setClipNameVisibility(isVisible);
    }

    public void setCodec(String codec) {
        metadataSection.setCodec(codec);
    }

    public void setCreator(String creator) {
        metadataSection.setCreator(creator);
    }

    public void setDateCreated(String dateCreated) {
        metadataSection.setDateCreated(dateCreated);
    }

    public void setDateModified(String dateModified) {
        metadataSection.setDateModified(dateModified);
    }

    public void setDescription(String description) {
        metadataSection.setDescription(description);
    }

    /**
     * Shows the duration using getFrameTimecode, whereas the in and out setters use
     * getFormattedFrames.
     */
    public void setDurationTimeCode(Timecode durationTimecode) {
        timecodeSection.onTextEntered(durationTimecode.getFrameTimecode());
    }

    /**
     * Turns each KLV item into a mark. Its tag becomes a Timecode resolved against the LTC table,
     * and its decoded value becomes the mark's name.
     */
    public void setEssenceMarkList(NrtMetadata nrtMetadata) {
        List<MetadataItemFactory> essenceMarks = new ArrayList<>();
        for(MetadataItem klvMetadata: nrtMetadata.getKlvPacketTable().getItems())
        {
            Timecode timecode = new Timecode(klvMetadata.getTag(), nrtMetadata.getLtcTable());
            MetadataItemFactory mark = new MetadataItemFactory(timecode, klvMetadata.decodeValue());
            essenceMarks.add(mark);
        }
        setEssenceMarkList(essenceMarks);
    }

    public void setFrameRate(String frameRate) {
        metadataSection.setFrameRate(frameRate);
    }

    public void setInTimeCode(Timecode inTimecode) {
        timecodeSection.setInTimecode(inTimecode.getFormattedFrames());
    }

    public void setLength(String length) {
        metadataSection.setLength(length);
    }

    /**
     * Fills every tab from NRT metadata in one call. The marks are set first, then the metadata
     * fields.
     */
    public void setNrtMetadata(NrtMetadata nrtMetadata)
    {
        setEssenceMarkList(nrtMetadata);
        setTitle(nrtMetadata.getTitle());
        setCreator(nrtMetadata.getCreator());
        setDescription(nrtMetadata.getDescription());
        setDateCreated(StringUtils.normalizeDateString(nrtMetadata.getCreationDate()));
        setDateModified(StringUtils.normalizeDateString(nrtMetadata.getLastUpdate()));
        // Length formats the frame count of the last LTC change entry, with the drop-frame flag
        // from the first entry and the frames value parsed from the frame rate. The LTC change
        // list needs at least one entry.
        setLength(Timecode.formatTimecode(
                nrtMetadata.parseFrames(nrtMetadata.getFrameRate(), 0.0),
                nrtMetadata.getLtcTable().getLtcChangeList().get(0).isDropFrame(),
                nrtMetadata.getLtcTable().getLtcChangeList().get(nrtMetadata.getLtcTable().getLtcChangeList().size() - 1).getFrameCount()));
        setCodec(nrtMetadata.getVideoCodec());
        setFrameRate(nrtMetadata.getFrameRate());
        setResolution(nrtMetadata.getResolution());
    }

    public void setOutTimeCode(Timecode outTimecode) {
        timecodeSection.setOutTimecode(outTimecode.getFormattedFrames());
    }

    public void setResolution(String resolution) {
        metadataSection.setResolution(resolution);
    }

    /**
     * Switches the metadata tab to storyboard mode: the clip name is shown and title, creator and
     * both dates are hidden. It then loads the clip, or blanks the fields when clipInfo is null.
     */
    public void setStoryboardClip(final ClipInfo clipInfo) {
        metadataSection.setClipNameVisibility(true);
        metadataSection.setTitleVisibility(false);
        metadataSection.setCreatorVisibility(false);
        metadataSection.setDateCreatedVisibility(false);
        metadataSection.setDateModifiedVisibility(false);

        if (clipInfo != null) {
            setEssenceMarkList(clipInfo);

            setInTimeCode(new Timecode(clipInfo.getInPoint(), clipInfo.getStartTC(), clipInfo.getFps()));
            setOutTimeCode(new Timecode(clipInfo.getOutPoint(), clipInfo.getStartTC(), clipInfo.getFps()));

            // The duration is the out point minus the in point, in frames. For example, in 100 and
            // out 250 give 150 frames, shown with the clip's start timecode and fps.
            setDurationTimeCode(new Timecode(clipInfo.getOutPoint()-clipInfo.getInPoint(), clipInfo.getStartTC(), clipInfo.getFps()));

            // An empty clip name is shown as "-".
            metadataSection.setClipName(clipInfo.getClipName().isEmpty() ? "-" : clipInfo.getClipName());
            setDescription(clipInfo.getDescription());
            setLength(new Timecode(clipInfo.getLength(), clipInfo.getStartTC(), clipInfo.getFps()).getTimecode());
            setCodec(clipInfo.getVideoCodec());
            setFrameRate(clipInfo.getFps());
            setResolution(clipInfo.getVideoWidth()+" x "+ clipInfo.getVideoHeight());
        } else {
            // With no clip, the mark list and metadata values are cleared, but the in, out and
            // duration fields keep whatever they showed before.
            setEssenceMarkList(new ArrayList<>());

            metadataSection.setClipName("");
            setDescription("");
            setLength("");
            setCodec("");
            setFrameRate("");
            setResolution("");
        }
        // Any open popup menu and dialogs refer to marks of the previous clip, so they are closed.
        // The context must be a MonitorActivity.
        MonitorActivity monitor = (MonitorActivity) getContext();
        monitor.findOverlayListener().dismissPopupMenu();

        // Close any dialog opened when setStoryboardClip() is called.
        if (renameDialog != null)
        {
            renameDialog.dismiss();
            renameDialog = null;
        }

        if (deleteDialog != null)
        {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }

    public void setTitle(String title)
    {
        metadataSection.setTitle(title);
    }

    /**
     * Makes the view read-only: the metadata fields lose their tap editors and essence mark rows
     * hide the "more" button.
     */
    public void disableEdit()
    {
        logger.debug("ClipProperty disableEdit");

        metadataSection.clear();
        essenceMarkAdapter.disableEditing();
    }

    /**
     * Installs a listener that refuses every edit, ignores every event and returns no dialog
     * builder. The view does nothing harmful before an owner is set, and calling this again
     * detaches the current owner.
     */
    public void resetListener()
    {
        listener = new ClipPropertyListener()
        {
            @Override
            public boolean acceptCreator(String value)
            {
                return false;
            }

            @Override
            public boolean acceptDescription(String value)
            {
                return false;
            }

            @Override
            public boolean acceptTitle(String value)
            {
                return false;
            }

            @Override
            public boolean canEdit(String information)
            {
                return false;
            }

            @Override
            public void onEssenceMarkClick(Timecode timecode)
            {}

            @Override
            public void onEssenceMarkDelete(Timecode timecode)
            {}

            @Override
            public void onEssenceMarkRename(Timecode timecode,
                                            String value)
            {}

            @Override
            public void onInClick() {}

            @Override
            public void onOutClick() {}

            @Override
            public DialogBuilder getPartsView()
            {
                return null;
            }
        };
    }

    /**
     * Creates the three tabs and their section objects, then reads the row colours. Every setter
     * that touches a section depends on this having run.
     */
    @Override
    protected void onTabsCreated()
    {
        View inout = addTab(getContext().getString(R.string.in_out_nl), R.layout.layout_clip_property_inout);
        timecodeSection = new TimecodeSection(inout);

        View marks = addTab(getContext().getString(R.string.marks), R.layout.layout_clip_property_marks);
        essenceMarkAdapter = new EssenceMarkAdapter(marks);

        View metadata = addTab(getContext().getString(R.string.property), R.layout.layout_clip_property_metadata);
        metadataSection = new MetadataSection(metadata);

        backgroundEven =  ContextCompat.getColor(getContext(), R.color.prounifiedui_background_list_even);
        backgroundOdd = ContextCompat.getColor(getContext(), R.color.prounifiedui_background_list_odd);
    }

    /**
     * Builds marks from a storyboard clip. Each mark's frame count becomes a Timecode using the
     * clip's start timecode and fps, and the mark's name is kept.
     */
    public void setEssenceMarkList(ClipInfo clip) {
        List<ClipInfo.EssenceMark> essenceMarksClip = clip.getEssenceMarks();
        List<MetadataItemFactory> essenceMarks = new ArrayList<>();
        for(ClipInfo.EssenceMark mark: essenceMarksClip) {
            Timecode timecode = new Timecode(mark.getFrameCount(), clip.getStartTC(), clip.getFps());
            essenceMarks.add(new MetadataItemFactory(timecode, mark.getName()));
        }
        setEssenceMarkList(essenceMarks);
    }

    /**
     * A null argument is ignored, so the current listener stays. Use resetListener to go back to
     * the no-op listener.
     */
    public void setListener(ClipPropertyListener listener)
    {
        if(listener != null)
        {
            this.listener = listener;
        }
    }

    /**
     * Needs onTabsCreated to have run, since essenceMarkAdapter is created there.
     */
    public void setEssenceMarkList(List<MetadataItemFactory> essenceMarks) {
        essenceMarkAdapter.setMarks(essenceMarks);
    }
}
