/*
 * Lets the user set up the upload of a clip's range. The user picks a destination service, may
 * edit an FTP directory, and gets a file name built from an optional prefix, the clip's material
 * name, the in/out timecode digits and a short creation date. The constructor picks the first
 * service flagged default. attach wires the listeners, restores the saved settings, stores the
 * current Date in the date row's tag, then fills in the destination and file name. Toggling an
 * option row rebuilds the name. Each edit dialog disables this part while it is open. The transfer
 * button writes the option states back to the settings and passes the service id, directory, file
 * name and timestamp to the callback.
 */
package com.draratro.promobile.ctbm.player.ui.controllers;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;

import app.connector.model.UploadServiceInfo;
import app.ui.menu.ClipMenu;
import app.ui.menu.PartsHolder;
import app.util.InputFilters;
import app.util.PartialUploadSettings;
import app.util.StringUtils;
import app.clip.list.ClipListModel;

import com.draratro.promobile.ctbm.common.ui.parts.AlsaceTitleValueView;
import com.draratro.promobile.ctbm.common.ui.parts.BasePart;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.DialogBuilder;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.InputTextDialog;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.NotifyDialog;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.SelectorDialogController;
import com.draratro.promobile.ctbm.main.R;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayerContentPartialUploadController extends BasePart implements AlsaceTitleValueView.CheckedChangeListener, View.OnClickListener {

  @BindView(R.id.player_partial_upload_layout)
  ViewGroup mBaseLayout;
  @BindView(R.id.player_partialupload_destination)
  AlsaceTitleValueView mUploadService;
  @BindView(R.id.player_partialupload_directory)
  AlsaceTitleValueView mUploadDirectory;
  @BindView(R.id.player_partialupload_filename)
  AlsaceTitleValueView mFileName;
  @BindView(R.id.player_partialupload_setting_prefix)
  AlsaceTitleValueView mPrefixItem;
  @BindView(R.id.player_partialupload_setting_inout)
  AlsaceTitleValueView mInOutItem;
  @BindView(R.id.player_partialupload_setting_datecreated)
  AlsaceTitleValueView mDateCreatedItem;
  @BindView(R.id.player_partialupload_setting_transfer)
  Button mPartialUploadSettingTransferButton;
  /**
   * Clip whose material name and in/out timecodes feed the composed file name.
   */
  private final ClipListModel mClipInfo;
  private final UploadCallback mUploadCallback;
  private final PartsHolder mDialogHost;
  /**
   * Same list object the caller passed in. selectService replaces its entries in place, so the
   * caller sees the new default flags, and the destination selector finds its preselected entry
   * here.
   */
  private final java.util.List<UploadServiceInfo> mServices;
  /**
   * Only the first entry flagged default is taken. It stays null when no entry is flagged, and
   * then the destination shows empty and the transfer button does nothing.
   */
  private UploadServiceInfo mSelectedService;
  /**
   * Shared with TransferClickListener, which writes the option states and prefix text back into it
   * on transfer.
   */
  private PartialUploadSettings mUploadSettings;

  public PlayerContentPartialUploadController(Context context,
                                              ClipListModel model,
                                              PartialUploadSettings settings,
                                              java.util.List<UploadServiceInfo> services,
                                              UploadCallback callback,
                                              PartsHolder dialogHost) {
    mClipInfo = model;
    mUploadCallback = callback;
    mDialogHost = dialogHost;
    mServices = services;
    for (UploadServiceInfo info : services) {
      if (info.isDefault()) {
        mSelectedService = info;
        break;
      }
    }

    mUploadSettings = settings;
  }

  /**
   * Turns the Date in the date row's tag into a six-digit short form. The first run of four
   * digits, dash, two digits, dash, two digits in the formatted timestamp is reduced to the last
   * two year digits plus month and day, so text shaped YYYY-MM-DD gives YYMMDD. Returns an empty
   * string when the formatted text has no such run, and needs the tag to hold a Date already.
   */
  private String getDateCreatedString() {
    String dateString = StringUtils.formatIsoTimestamp((Date) mDateCreatedItem.getTag());
    Pattern p = Pattern.compile("([0-9][0-9])([0-9][0-9])-([0-9][0-9])-([0-9][0-9])");
    Matcher m = p.matcher(dateString);
    if (m.find()) {
      return m.group(2) + m.group(3) + m.group(4);
    }
    return "";
  }

  /**
   * Keeps only the digits of the in point text and of the out point text, joined by "-". For
   * example "00:00:10:00" and "00:00:05:00" give "00001000-00000500".
   */
  private String getInOutString() {
    return mClipInfo.getInPoint().getTimecode().replaceAll("[^0-9]", "") +
            "-" +
            mClipInfo.getOutPoint().getTimecode().replaceAll("[^0-9]", "");
  }

  /**
   * Rebuilds the name in a fixed order: optional prefix and underscore, the material name, then
   * optional underscore plus in/out digits, then optional underscore plus the short date. For
   * example, prefix AB on, name Clip1, in/out 00001000-00000500 on and date off give
   * AB_Clip1_00001000-00000500. This overwrites whatever the user typed as the file name, so any
   * option toggle or prefix change discards a manual edit.
   */
  private void updateFileName() {
    String fileNameString = "";
    if (mPrefixItem.isChecked()) {
      fileNameString = mPrefixItem.getValue() + "_" + mClipInfo.getMaterial().getName();
    } else {
      fileNameString += mClipInfo.getMaterial().getName();
    }

    if (mInOutItem.isChecked()) {
      fileNameString = fileNameString + "_" + getInOutString();
    }

    if (mDateCreatedItem.isChecked()) {

      fileNameString = fileNameString + "_" + mDateCreatedItem.getValue();
    }

    mFileName.setValue(fileNameString);
  }

  /**
   * Shows the selected service's name. The directory row is visible only for an FTP service;
   * otherwise it is hidden with INVISIBLE, which keeps its layout space.
   */
  private void updateDestination() {
    if (mSelectedService != null) {
      mUploadService.setValue(mSelectedService.getServiceName());
      if (mSelectedService.isFtp()) {
        mUploadDirectory.setVisibility(View.VISIBLE);
        mUploadDirectory.setValue(mSelectedService.getDirectoryName());
        // Directory stays read-only unless the clip allows changing it
        if (!mClipInfo.getConnection().supportsGeneralDirectory()) {
          mUploadDirectory.clearValueClickListener();
        }
      } else {
        mUploadDirectory.setVisibility(View.INVISIBLE);
      }
    } else {
      mUploadService.setValue("");
      mUploadDirectory.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Handles value taps on the prefix, file name and directory rows. Each disables this part while
   * its dialog is open and re-enables it from the dismiss listener. Bad input opens a notify
   * dialog instead of applying the value.
   */
  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.player_partialupload_setting_prefix) {
      DialogBuilder dialogBuilder = mDialogHost.getPartsView();
      if (dialogBuilder != null) {
        setEnabled(false);
        // The prefix is capped at 8 bytes of UTF-8, so a multi-byte character uses up more than
        // one of them.
        InputFilter[] filters = new InputFilter[] {
            InputFilters.forName("ClipName"),
            InputFilters.byteLimitFilter(StandardCharsets.UTF_8, 8)
        };
        final InputTextDialog inputTextDialog = dialogBuilder.buildInputText();
        inputTextDialog.setTitleResource(R.string.prefix);
        inputTextDialog.setInputText(mPrefixItem.getValue());
        inputTextDialog.setInputFilters(filters);
        inputTextDialog.setOnOkListener((value) -> {
          // Rejects text that starts with a space or a dot, e.g. " A" or ".A"; "A.B" passes. An
          // empty prefix does not match and is accepted, so with the prefix checked the name then
          // begins with an underscore.
          if (value.matches("^[ \\.].*$")) {
            DialogBuilder inputErrorDialogBuilder = mDialogHost.getPartsView();
            if (inputErrorDialogBuilder != null) {
              setEnabled(false);
              NotifyDialog inputErrorDialog = inputErrorDialogBuilder.buildNotify();
              inputErrorDialog.setErrorIcon();
              inputErrorDialog.setMessageResource(R.string.error_invalid_characters);
              inputErrorDialog.addPositiveCloseButton();
              inputErrorDialog.setDismissListener(() -> setEnabled(true));
              inputErrorDialog.show();
            }
          } else {
            mPrefixItem.setValue(value);
            // The prefix is part of the name, so the name must be recomposed.
            updateFileName();
          }
        });
        inputTextDialog.setDismissListener(() -> setEnabled(true));
        inputTextDialog.show();
      }

    } else if (view.getId() == R.id.player_partialupload_filename) {
      DialogBuilder dialogBuilder = mDialogHost.getPartsView();
      if (dialogBuilder != null) {
        setEnabled(false);
        // The file name is capped at 116 UTF-8 bytes.
        InputFilter[] filters = new InputFilter[] {
            InputFilters.forName("ClipName"),
            InputFilters.byteLimitFilter(StandardCharsets.UTF_8, 116)
        };
        final InputTextDialog inputTextDialog = dialogBuilder.buildInputText();
        inputTextDialog.setTitleResource(R.string.clip_name);
        inputTextDialog.setInputText(mFileName.getValue());
        inputTextDialog.setInputFilters(filters);
        inputTextDialog.setOnOkListener(value -> {
          // Empty input gets its own message; the leading space/dot rule below would not match an
          // empty string.
          if (value.isEmpty()) {
            DialogBuilder inputErrorDialogBuilder = mDialogHost.getPartsView();
            if (inputErrorDialogBuilder != null) {
              setEnabled(false);
              NotifyDialog inputErrorDialog = inputErrorDialogBuilder.buildNotify();
              inputErrorDialog.setErrorIcon();
              inputErrorDialog.setMessageResource(R.string.error_empty_editbox);
              inputErrorDialog.addPositiveCloseButton();
              inputErrorDialog.setDismissListener(() -> setEnabled(true));
              inputErrorDialog.show();
            }
          } else if (value.matches("^[ \\.].*$")) {
            DialogBuilder inputErrorDialogBuilder = mDialogHost.getPartsView();
            if (inputErrorDialogBuilder != null) {
              setEnabled(false);
              NotifyDialog inputErrorDialog = inputErrorDialogBuilder.buildNotify();
              inputErrorDialog.setErrorIcon();
              inputErrorDialog.setMessageResource(R.string.error_invalid_characters);
              inputErrorDialog.addPositiveCloseButton();
              inputErrorDialog.setDismissListener(() -> setEnabled(true));
              inputErrorDialog.show();
            }
          } else {
            // Stored as typed, not recomposed; the next updateFileName call replaces it.
            mFileName.setValue(value);
          }
        });
        inputTextDialog.setDismissListener(() -> setEnabled(true));
        inputTextDialog.show();
      }
    } else if (view.getId() == R.id.player_partialupload_directory) {
      DialogBuilder dialogBuilder = mDialogHost.getPartsView();
      if (dialogBuilder != null) {
        setEnabled(false);
        // The directory uses the "None" name filter and a 128-byte UTF-8 cap.
        InputFilter[] filters = new InputFilter[] {
            InputFilters.forName("None"),
            InputFilters.byteLimitFilter(StandardCharsets.UTF_8, 128)
        };
        final InputTextDialog inputTextDialog = dialogBuilder.buildInputText();
        inputTextDialog.setTitleResource(R.string.directory);
        inputTextDialog.setInputText(mUploadDirectory.getValue());
        inputTextDialog.setInputFilters(filters);
        // Rebuilds the current service entry with the new directory and marks it default, which
        // also refreshes the destination rows.
        inputTextDialog.setOnOkListener(value -> { selectService(mSelectedService, value); });
        inputTextDialog.setDismissListener(() -> setEnabled(true));
        inputTextDialog.show();
      }
    }
  }

  /**
   * Wires the row actions and option listeners to this part, restores the saved settings, then
   * shows the destination and file name. The bound view fields are used right after super.attach,
   * so they must be set by then.
   */
  @Override
  public void attach(Context context, ViewGroup baseView, ClipMenu partsHolder) {
    super.attach(context, baseView, partsHolder);

    mUploadService.setValueAction(mDestinationClickListener);
    mUploadDirectory.setValueAction(this);
    mFileName.setValueAction(this);
    mPrefixItem.setValueAction(this);
    mPrefixItem.setCheckedListener(this);
    mInOutItem.setCheckedListener(this);
    mDateCreatedItem.setCheckedListener(this);
    mPartialUploadSettingTransferButton.setOnClickListener(new TransferClickListener(mUploadSettings));
    mPrefixItem.setValue(mUploadSettings.getPrefixValue());
    mPrefixItem.setChecked(mUploadSettings.isPrefix());
    mInOutItem.setChecked(mUploadSettings.isInout());
    mInOutItem.setValue(getInOutString());
    mDateCreatedItem.setChecked(mUploadSettings.isDateCreated());
    // This one Date backs both the short date in the name and the ISO timestamp sent on transfer,
    // so the two agree. It must be set before getDateCreatedString reads it on the next line.
    mDateCreatedItem.setTag(new Date());
    mDateCreatedItem.setValue(getDateCreatedString());

    blockTouches(mBaseLayout);
    updateDestination();
    // Runs last because it reads the checked states and values set above.
    updateFileName();
  }

  @Override
  public void onDismiss() { }

  /**
   * Receives the service id rather than its display name, the directory only for FTP services
   * (null otherwise), the current file name and the full ISO timestamp of the Date stored in
   * attach.
   */
  public interface UploadCallback {
    void upload(java.lang.String service, java.lang.String ftpDirectory, java.lang.String fileName, String dateCreated);
  }

  public class TransferClickListener implements View.OnClickListener {
    private final PartialUploadSettings mSettings;

    public TransferClickListener(PartialUploadSettings settings) {
      mSettings = settings;
    }

    /**
     * Saves the three option states and the prefix text into the settings, but not the file name
     * or directory, then starts the upload.
     */
    @Override
    public void onClick(View view) {
      if (mSelectedService == null) {
        return;
      }
      mSettings.setPrefix(mPrefixItem.isChecked());
      mSettings.setPrefixValue(mPrefixItem.getValue());
      mSettings.setInout(mInOutItem.isChecked());
      mSettings.setDateCreated(mDateCreatedItem.isChecked());
      mUploadCallback.upload(mSelectedService.getServiceId(),
                             (mSelectedService.isFtp() ? mUploadDirectory.getValue() : null),
                             mFileName.getValue(),
                             StringUtils.formatIsoTimestamp(((Date) mDateCreatedItem.getTag())));
    }
  }

  /**
   * Builds a new default-flagged entry for the chosen service, keeping its directory unless
   * ftpDirectory is non-null. It then rewrites the list: the entry with the same id becomes the
   * new one, and every other entry is copied with default false. For example, picking B from [A
   * default, B] yields [A not default, B default]. The file name is left unchanged.
   */
  private void selectService(UploadServiceInfo service, String ftpDirectory) {
    mSelectedService = new UploadServiceInfo(service.getServiceId(),
                                             service.getServiceName(),
                                             service.getServiceType(),
                                             (ftpDirectory == null ?
                                              service.getDirectoryName() :
                                              ftpDirectory),
                                             true);

    // Mark the chosen service as default and clear the flag on all others
    for (int i = 0; i < mServices.size(); i++) {
      UploadServiceInfo info = mServices.get(i);
      if (info.getServiceId().equals(mSelectedService.getServiceId())) {
        mServices.set(i, mSelectedService);
      } else {
        mServices.set(i, new UploadServiceInfo(info.getServiceId(),
                                               info.getServiceName(),
                                               info.getServiceType(),
                                               info.getDirectoryName(), false));
      }
    }


    updateDestination();

  }

  /**
   * Preselects the id of the first default entry, or an empty string if there is none, and opens a
   * selector over mServices. Choosing an entry calls selectService with a null directory, so the
   * service keeps its stored directory.
   */
  private final View.OnClickListener mDestinationClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {

      String selectedId = "";
      for (UploadServiceInfo info : mServices) {
        if (info.isDefault()) {
          selectedId = info.getServiceId();
          break;
        }
      }

      DialogBuilder dialogBuilder = mDialogHost.getPartsView();
      if (dialogBuilder == null) {
        return;
      }
      PlayerContentPartialUploadController.this.setEnabled(false);
      SelectorDialogController selector = dialogBuilder.buildPlain();
      selector.setTitleResource(R.string.destination);
      selector.setItems((service) -> {
        selectService(service, null);
      }, mServices, selectedId);
      selector.setDismissListener(() -> PlayerContentPartialUploadController.this.setEnabled(true));
      selector.show();
    }
  };

  /**
   * A toggle on any of the three option rows rebuilds the file name; other views are ignored.
   */
  @Override
  public void onCheckedChanged(View view, boolean isChecked) {
    switch (view.getId()) {
      case R.id.player_partialupload_setting_prefix:
      case R.id.player_partialupload_setting_inout:
      case R.id.player_partialupload_setting_datecreated:
        updateFileName();
        break;
      default:
        break;
    }
  }
}
