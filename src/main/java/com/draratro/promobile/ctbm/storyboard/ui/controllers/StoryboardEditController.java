/*
 * Lets the user edit a storyboard's name and description through dialogs, then hands both values
 * to a subclass when OK is pressed. attach wires the two value rows and the OK button to onClick.
 * onClick opens a text dialog for the tapped row, checks the entry, stores it in the name or
 * description field and redraws both rows through updateFields. The part is disabled while a
 * dialog is open and re-enabled when the dialog is dismissed. The storyboard reference is only
 * carried for the subclass, which receives this controller in onSave.
 */
package com.draratro.promobile.ctbm.storyboard.ui.controllers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;

import app.ui.menu.ClipMenu;
import app.ui.menu.PartsHolder;
import app.util.InputFilters;
import app.storage.clip.StoryboardData;

import com.draratro.promobile.ctbm.common.ui.parts.AlsaceTitleValueView;
import com.draratro.promobile.ctbm.common.ui.parts.BasePart;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.InputTextDialog;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.NotifyDialog;
import com.draratro.promobile.ctbm.main.R;

import java.nio.charset.StandardCharsets;

public abstract class StoryboardEditController extends BasePart implements View.OnClickListener {

    @BindView(R.id.storyboard_edit_layout)
    ViewGroup mStoryboardEditLayout;

    @BindView(R.id.storyboard_edit_name)
    AlsaceTitleValueView mNameEdit;

    @BindView(R.id.storyboard_edit_description)
    AlsaceTitleValueView mDescriptionEdit;

    @BindView(R.id.storyboard_edit_ok)
    Button mOkButton;

    /**
     * Working copies shown in the rows; they change only when a dialog is confirmed and are not
     * written into the storyboard here.
     */
    private String name;
    private String description;
    /**
     * Starts null and is set by the caller through setStoryboard, so the onSave implementation can
     * read it back from the controller it is given.
     */
    private StoryboardData storyboard;

    private final PartsHolder uiHost;

    public StoryboardEditController(String name, String description, PartsHolder uiHost) {
        this.name = name;
        this.description = description;
        this.storyboard = null;
        this.uiHost = uiHost;
    }

    public void setStoryboard(StoryboardData storyboard) {
        this.storyboard = storyboard;
    }

    public StoryboardData getStoryboard() {
        return storyboard;
    }

    /**
     * Copies the working values into the rows; the bound views must already exist, so this runs
     * from attach or later.
     */
    public void updateFields() {
        mNameEdit.setValue(this.name);
        mDescriptionEdit.setValue(this.description);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.storyboard_edit_name) {
            // Disabling the part keeps a second tap from opening another dialog; the dismiss
            // listener below turns it back on whether or not the entry was accepted.
            setEnabled(false);
            InputTextDialog dialog = uiHost.getPartsView().buildInputText();
            dialog.setTitle(mNameEdit.getTitle());
            dialog.setInputText(name);
            // Entry is capped at 43 UTF-8 bytes, so a multi-byte character uses up more than one
            // unit of the limit; the filter registered as FileName applies as well.
            dialog.setInputFilters(InputFilters.utf8ByteLimitFilter(43), InputFilters.forName("FileName"));
            dialog.setOnOkListener(name -> {
                if (name.isEmpty()) {
                    NotifyDialog notify = uiHost.getPartsView().buildNotify();
                    notify.setErrorIcon();
                    notify.setMessageResource(R.string.error_empty_editbox);
                    notify.addPositiveCloseButton();
                    notify.show();
                } else if (name.matches("^[ \\.].*$")) {
                    // names must not start with a space or a dot
                    NotifyDialog notify = uiHost.getPartsView().buildNotify();
                    notify.setErrorIcon();
                    notify.setMessageResource(R.string.error_invalid_characters);
                    notify.addPositiveCloseButton();
                    notify.show();
                } else {
                    // Only a non-empty name that does not begin with a space or a dot reaches
                    // here, e.g. "Scene A" is kept but ".A" and " A" are refused and the old name
                    // stays.
                    this.name = name;
                    updateFields();
                }
            });
            dialog.setDismissListener(() -> setEnabled(true));
            dialog.show();
        } else if (id == R.id.storyboard_edit_description) {
            setEnabled(false);
            InputTextDialog dialog = uiHost.getPartsView().buildInputText();
            dialog.setTitle(mDescriptionEdit.getTitle());
            dialog.setInputText(this.description);
            // Descriptions get no emptiness or prefix check; only the None filter and a 2047-byte
            // UTF-8 cap apply, and the dialog allows several lines.
            dialog.setInputFilters(
                    InputFilters.forName("None"),
                    InputFilters.byteLimitFilter(StandardCharsets.UTF_8, 2047));
            dialog.setMultiLine();
            dialog.setOnOkListener(description -> {
                this.description = description;
                updateFields();
            });
            dialog.setDismissListener(() -> setEnabled(true));
            dialog.show();
        } else if (id == R.id.storyboard_edit_ok) {
            // Passes the current working values on; whether and how they are stored, and when the
            // part closes, is decided by the subclass.
            onSave(this, name, description);
        }
    }

    protected abstract void onSave(StoryboardEditController editController, String name, String description);

    @Override
    public void attach(Context context, ViewGroup parent, ClipMenu menu) {
        super.attach(context, parent, menu);

        blockTouches(mStoryboardEditLayout);
        mNameEdit.setValueAction(this);
        mDescriptionEdit.setValueAction(this);
        mOkButton.setOnClickListener(this);

        // Shows the constructor's values as soon as the views are bound.
        updateFields();
    }

}
