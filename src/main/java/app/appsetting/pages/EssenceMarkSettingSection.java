/*
 * Edits one essence mark, chosen by index, as either its default text or custom text entered in an
 * InputTextDialog. The choice is held in the fields isCustom and customText and is written to
 * PreferenceStore only when canGoBack allows leaving, so that check both validates and commits. If
 * custom is selected with empty text, canGoBack refuses and shows an error dialog. That dialog's
 * positive button sets skipValidation and asks the navigator to go back, so the next check passes
 * without saving. Subclasses supply the DialogBuilder through getDialogHost.
 */
package app.appsetting.pages;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import c.c.b.a.c.d.PreferenceStore;
import app.util.InputFilters;
import app.util.PartialUploadSettings;

import com.draratro.promobile.ctbm.appsetting.parts.AppSettingRadioButton;
import com.draratro.promobile.ctbm.common.data.classes.EssenceMarks;
import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.BaseDialog;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.DialogBuilder;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.InputTextDialog;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.NotifyDialog;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class EssenceMarkSettingSection implements SettingPage {

    @SuppressWarnings("unused")
    private static final Logger LOG = LoggerFactory.getLogger(EssenceMarkSettingSection.class);

    private final String title;
    private final AppSettingRadioButton defaultButton;
    private final AppSettingRadioButton customButton;
    private final TextView customEditView;
    /**
     * Tapping the default button clears isCustom. Tapping the custom button sets isCustom only if
     * that button is not already checked. Only a tap on the edit view opens the text editor, so
     * selecting custom does not prompt for text.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == defaultButton.getId()) {
                isCustom = false;
                onShow();

            } else if (id == customButton.getId()) {
                if (!customButton.isChecked()) {
                    isCustom = true;
                    onShow();
                }

            } else if (id == customEditView.getId()) {
                showCustomEditor();

            }
        }
    };

    private final AppSettingController.PageHost navigator;
    private final Context context;
    private final int markIndex;
    /**
     * Working copy of the mark, loaded from the stored EssenceMarks in the constructor and changed
     * only by the UI until canGoBack commits it.
     */
    private boolean isCustom;
    private String customText;
    /**
     * Becomes true only after the user confirms the empty-text error. From then on canGoBack
     * returns true and skips the save.
     */
    private boolean skipValidation;

    /**
     * Constructor
     *
     * @param context Context object
     * @param group Layout ViewGroup
     * @param settingsHost Host object for PartialUploadSetting
     * @param markIndex Index for essence mark
     * @param navigator Navigator for page management
     */
    public EssenceMarkSettingSection(
            Context context,
            ViewGroup group,
            PartialUploadSettings settingsHost,
            int markIndex,
            final AppSettingController.PageHost navigator) {

        this.context = context;
        // The index is turned into a string for the mark_x format, so index 3 fills the
        // placeholder with "3".
        title = this.context.getResources().getString(R.string.mark_x, ""+markIndex);
        this.navigator = navigator;
        this.markIndex = markIndex;

        // Reads the stored set of marks, or the default set if none is stored, and takes this
        // index's flag and text as the starting state.
        EssenceMarks essenceMarks = PreferenceStore.get(
                Key.ESSENCE_MARK, EssenceMarks.getDefault());
        isCustom = essenceMarks.isCustom(markIndex);
        customText = essenceMarks.getCustomText(markIndex);

        defaultButton = (AppSettingRadioButton)
                group.findViewById(R.id.appsetting_essencemark_default);
        defaultButton.setText(EssenceMarks.getDefaultText(markIndex));
        defaultButton.setOnClickListener(clickListener);
        customButton = (AppSettingRadioButton)
                group.findViewById(R.id.appsetting_essencemark_custom);
        customButton.setOnClickListener(clickListener);
        customEditView = (TextView)
                group.findViewById(R.id.appsetting_essencemark_customedit_edit);
        customEditView.setOnClickListener(clickListener);

        // Validation starts enabled on each new section, because a fresh section is built on every
        // visit.
        skipValidation = false;
        onShow();
    }

    @Override
    public String getTitle() {
        return title;
    }

    private void showCustomEditor() {
        // A new dialog is built from the subclass's host on every tap, prefilled with the current
        // customText.
        InputTextDialog customEditor = getDialogHost().buildInputText();
        customEditor.setTitleResource(R.string.custom);

        customEditor.setInputFilters(
                InputFilters.forName("None"),
                InputFilters.getMaxBytes32Filter());

        customEditor.setInputText(customText);

        customEditor.setOnOkListener(new InputTextDialog.TextCallback() {
            @Override
            public void onTextEntered(String text) {

                String errorMessage = null;

                // Reject empty text, also after removing leading "_"
                if (text.length() < 1) {
                    errorMessage = context.getString(R.string.error_empty_editbox);
                } else {

                    while (text.startsWith("_")) {
                        text = text.substring(1);
                    }

                    if (text.length() < 1) {
                        errorMessage = context.getString(R.string.error_empty_editbox);
                    }
                }

                // A valid entry replaces customText but leaves isCustom as it was. Nothing is
                // saved until canGoBack runs.
                if (errorMessage == null) {
                    customText = text;
                    onShow();
                } else {

                    // In both error cases the text is empty at this point, so the selection falls
                    // back to default and customText is cleared before the views are refreshed and
                    // the error is shown.
                    isCustom = false;
                    if (text.length() < 1) {
                        customText = text;
                    }
                    onShow();

                    NotifyDialog message = getDialogHost().buildNotify();
                    message.setErrorIcon();
                    message.setMessage(errorMessage);
                    message.addPositiveCloseButton();
                    message.show();
                }
            }
        });

        customEditor.show();
    }

    @Override
    public void onShow() {

        // onShow only copies the fields into the views and never reads the store, so unsaved edits
        // stay visible.
        defaultButton.setChecked(!isCustom);
        customButton.setChecked(isCustom);
        customEditView.setText(customText);

    }

    @Override
    public boolean canGoBack() {

        // Leaving is allowed when default is selected, when the custom text is non-empty, or after
        // the error has been confirmed. For example, isCustom true with customText "" and
        // skipValidation false gives false.
        boolean canGoBack = (!isCustom || (isCustom && customText.length() > 0)) || skipValidation;

        if (canGoBack) {
            if (!skipValidation) {
                // The whole set is re-read and only this index is replaced before writing back, so
                // the other marks keep their stored values.
                EssenceMarks essenceMarks = PreferenceStore.get(
                        Key.ESSENCE_MARK, EssenceMarks.getDefault());
                essenceMarks.setData(markIndex, isCustom, customText);
                PreferenceStore.put(Key.ESSENCE_MARK, essenceMarks);
            }

        } else {

            // The page stays put for now. Confirming the dialog sets skipValidation and asks the
            // navigator to go back, and any later canGoBack then passes without writing the empty
            // custom choice.
            NotifyDialog notifyDialog = getDialogHost().buildNotify();
            notifyDialog.setErrorIcon();
            notifyDialog.setMessageResource(R.string.error_empty_editbox);
            notifyDialog.setPositiveButton(new BaseDialog.Condition() {
                @Override
                public boolean onButtonClick() {

                    skipValidation = true;
                    EssenceMarkSettingSection.this.navigator.goBack();

                    return true;
                }
            });
            notifyDialog.show();
        }


        return canGoBack;
    }

    protected abstract DialogBuilder getDialogHost();
}
