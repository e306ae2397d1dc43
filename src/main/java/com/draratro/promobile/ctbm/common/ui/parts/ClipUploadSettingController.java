/*
 * Drives a clip upload settings panel. The constructor keeps the UploadSettings and the transfer
 * callbacks, and preselects the first service flagged as default. attach wires three things: the
 * destination view opens a selector dialog, the directory view becomes editable when allowed, and
 * the transfer button calls whichever callback is non-null, with TransferCallback checked first.
 * selectedService is the shared state: DirectoryClickListener replaces it, and updateDirectoryView
 * then refreshes the service label, the button's enabled state and the directory row. attach reads
 * the bound view fields, so they must be set before it runs.
 */
package com.draratro.promobile.ctbm.common.ui.parts;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;

import app.connector.model.ClipUploadData;
import app.connector.model.PlanningMetadata;
import app.connector.model.UploadServiceInfo;
import app.ui.menu.ClipMenu;
import app.ui.menu.PartsHolder;
import app.util.InputFilters;

import com.draratro.promobile.ctbm.common.ui.parts.dialog.Callback;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.BaseDialog;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.SelectorDialogController;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class ClipUploadSettingController extends BasePart implements PartsHolder {
    private static final Logger LOG = LoggerFactory.getLogger(ClipUploadSettingController.class);

    /**
     * These four view fields are filled and later nulled by
     * ClipUploadSettingController_ViewBinding, so they are only usable between bind and unbind.
     */
    @BindView(R.id.clip_upload_destination) AlsaceTitleValueView mUploadServiceView;
    @BindView(R.id.clip_upload_directory) AlsaceTitleValueView mUploadDirectoryView;
    @BindView(R.id.clip_upload_setting_transfer) Button mUploadTransferSettingButton;
    @BindView(R.id.clip_upload_setting_layout) View mClipUploadSettingLayout;

    private UploadSettings settings;
    private TransferCallback transferCallback;
    private ExtendedTransferCallback extendedTransferCallback;

    private List<UploadServiceInfo> services;
    /**
     * Null means no destination is chosen yet. The dialog, updateDirectoryView and both transfer
     * lambdas read this field, and only DirectoryClickListener changes it after construction.
     */
    private UploadServiceInfo selectedService;

    /**
     * The first service flagged as default becomes the selection. If none is flagged,
     * selectedService stays null until one is picked in the destination dialog.
     */
    public ClipUploadSettingController(UploadSettings settings, TransferCallback transferCallback, ExtendedTransferCallback extendedTransferCallback) {
        this.settings = settings;

        // getServices returns the stored field, so this is the same list passed to UploadSettings,
        // and it later becomes the dialog's item list.
        services = this.settings.getServices();
        // Because of the break, the first default wins if several services are flagged. If none is
        // flagged, the field keeps its null default.
        for (UploadServiceInfo info : this.settings.getServices()) {
            if (info.isDefault()) {
                selectedService = info;
                break;
            }
        }

        // Both callbacks may be non-null, but attach then wires only transferCallback. If both are
        // null, the transfer button gets no click listener.
        this.transferCallback = transferCallback;
        this.extendedTransferCallback = extendedTransferCallback;
    }

    @Override
    public void attach(Context context, ViewGroup root, ClipMenu parent) {
        super.attach(context, root, parent);

        mUploadServiceView.setValueAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The part is disabled while the dialog is open and re-enabled only from the
                // dismiss listener below, so the two calls bracket the dialog's lifetime.
                setEnabled(false);

                SelectorDialogController controller = getPartsView().buildPlain();
                controller.setTitleResource(R.string.destination);
                // The listener gets the source name and directory name so it can rebuild the
                // directory path for the newly chosen service.
                controller.setItems(
                        new DirectoryClickListener(settings.getSourceName(), settings.getDirectoryName()),
                        services, selectedService != null ? selectedService.getServiceId() : null);

                controller.setDismissListener(new BaseDialog.DismissListener() {
                    @Override
                    public void onDismiss() {
                        setEnabled(true);
                    }
                });
                controller.show();
            }
        });

        // The named filter and a 128-byte UTF-8 limit apply together. For example, 42 three-byte
        // characters use 126 bytes and fit, while a 43rd would make 129 and is rejected.
        InputFilter[] filters = new InputFilter[] {
                InputFilters.forName("None"),
                InputFilters.byteLimitFilter(StandardCharsets.UTF_8, 128) };
        // Editing is hooked up only when settings allow a directory change. Each edited value is
        // fed back through updateDirectoryView, which also refreshes the service label and the
        // button.
        if (settings.isDirectoryEnabled()) {
            mUploadDirectoryView.editValue(this::updateDirectoryView, filters, this);
        }

        // Only FTP services receive the directory text; others get null. selectedService is
        // dereferenced here, which relies on updateDirectoryView keeping the button disabled while
        // it is null.
        if (transferCallback != null) {
            mUploadTransferSettingButton.setOnClickListener(view ->
                    transferCallback.onTransfer(
                            settings.getDestinationName(),
                            selectedService,
                            selectedService.isFtp() ? mUploadDirectoryView.getValue() : null,
                            settings.getClips()));
        } else if (extendedTransferCallback != null) {
            // The name argument here receives settings.getDirectoryName(), the configured
            // directory, not the edited value. The edited value travels only in the third
            // argument, and only for FTP services.
            mUploadTransferSettingButton.setOnClickListener(view ->
                    extendedTransferCallback.onTransfer(
                            settings.getDestinationName(),
                            selectedService,
                            selectedService.isFtp() ? mUploadDirectoryView.getValue() : null,
                            settings.getClips(), settings.getExtraInfo(),
                            settings.getThumbnailData(),
                            settings.getDirectoryName(),
                            settings.getTitle(),
                            settings.getMetadata(),
                            settings.getSourceName()));
        }

        blockTouches(mClipUploadSettingLayout);

        // With no service selected, the service directory is null. If the source name is also
        // null, buildDirectoryPath returns that null, so the row is given null.
        String trancDirectory = buildDirectoryPath(settings.getSourceName(), settings.getDirectoryName(),
                selectedService != null ? selectedService.getDirectoryName() : null);
        LOG.debug("tranceDirectory = " + trancDirectory);
        // This first refresh sets the label, the button state and the directory row before any
        // user interaction.
        updateDirectoryView(trancDirectory);
    }

    private void updateDirectoryView(String value) {
        mUploadServiceView.setValue(selectedService != null ? selectedService.getServiceName() : "");
        // Transfer waits until a service is chosen.
        mUploadTransferSettingButton.setEnabled(selectedService != null);

        // The directory row is shown only for an FTP service. Every other case blanks it and hides
        // it.
        if (selectedService != null && selectedService.isFtp()) {
            mUploadDirectoryView.setValue(value);
            mUploadDirectoryView.setVisibility(View.VISIBLE);
            // When directory change is not allowed, the row shows the path but its click action is
            // removed, so it is display-only.
            if (!settings.isDirectoryEnabled()) {
                mUploadDirectoryView.clearValueClickListener();
            }
        } else {
            mUploadDirectoryView.setValue("");
            // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when
            // the service changes.
            mUploadDirectoryView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null source name returns directoryName unchanged, even if it is null or empty. Otherwise
     * an empty or null directoryName becomes today's date as yyyy_MM_dd, and Locale.US keeps the
     * digits ASCII. A non-empty source is appended, e.g. "base" and "CamA" give "base/CamA". An
     * empty source appends settingsDirectoryName instead.
     */
    private String buildDirectoryPath(String sourceName, String settingsDirectoryName, String directoryName) {
        if (sourceName == null) {
            return directoryName;
        }
        // Example: with source "CamA" and a null or empty service directory, the result is the
        // current date followed by "/CamA", because File.separator is "/" on Android.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd", Locale.US);
        String year = formatter.format(new Date());

        if ((directoryName == null) || (directoryName.length() <= 0)) {
            directoryName = year;
        }

        if (sourceName.length() > 0) {
            return directoryName + File.separator + sourceName;
        } else {
            return directoryName + File.separator + settingsDirectoryName;
        }
    }

    /**
     * This listener holds the source and settings directory names fixed when the dialog opens.
     * Each pick replaces the shared selection and rebuilds the path from the new service's
     * directory.
     */
    private final class DirectoryClickListener implements Callback<UploadServiceInfo> {
        private final String sourceName;
        private final String directoryName;

        private DirectoryClickListener(String sourceName, String directoryName) {
            this.sourceName = sourceName;
            this.directoryName = directoryName;
        }

        @Override
        public void accept(UploadServiceInfo item) {
            // The field must be replaced before updateDirectoryView runs, because that method
            // reads selectedService for the label, the button state and FTP visibility.
            selectedService = item;

            LOG.debug("getDirectoryName(onClickItem) = " + selectedService.getDirectoryName());
            String trancDirectory =
                    buildDirectoryPath(sourceName, directoryName, selectedService.getDirectoryName());
            LOG.debug("tranceDirectory(onClickItem) = " + trancDirectory);
            updateDirectoryView(trancDirectory);
        }
    }

    /**
     * コールバック。
     */
    public interface TransferCallback {
        /**
         * attach passes settings.getDestinationName() as rootName, and that value holds the title
         * argument of UploadSettings.
         */
        void onTransfer(String rootName, UploadServiceInfo info, String directoryName, List<ClipUploadData> clips);
    }

    /**
     * コールバック。
     */
    public interface ExtendedTransferCallback {
        /**
         * Arguments are positional. After the clips, the controller passes extra info, thumbnail,
         * directory name, title, metadata and source name, in that order.
         */
        void onTransfer(String rootName, UploadServiceInfo info, String directoryName, List<ClipUploadData> clips, String extraInfo, byte[] thumbnailData, String name, String title, PlanningMetadata metadata, String source);
    }

    /**
     * 転送設定のデータモデル。
     */
    public static final class UploadSettings {
        /**
         * All fields are final. The lists and the thumbnail array are stored and returned as
         * given, so callers share them.
         */
        private final String destinationName;
        private final String sourceName;
        private final List<UploadServiceInfo> services;
        private final List<ClipUploadData> clips;
        private final String directoryName;
        private final boolean directoryEnabled;
        private final String extraInfo;
        private final byte[] thumbnailData;
        private final String title;
        private final PlanningMetadata metadata;

        /**
         * コンストラクタ。
         *
         * @param title 転送の表題
         * @param rootName 転送元名
         * @param services 転送先情報リスト
         * @param clips 転送するクリップリスト
         * @param enableFtpRootChange ディレクトリ変更可能
         */
        public UploadSettings(String title, String rootName, List<UploadServiceInfo> services,
                List<ClipUploadData> clips, boolean enableFtpRootChange) {
            // The short form sets a null directory, an empty extraInfo, no thumbnail, an empty
            // name and no metadata. getTitle therefore returns "" and not the title argument.
            this(title, rootName, null, services, clips, enableFtpRootChange, "", null, "", null);
        }

        /**
         * コンストラクタ。
         */
        public UploadSettings(String title, String rootName, String directoryName,
                List<UploadServiceInfo> services, List<ClipUploadData> clips,
                boolean enableFtpRootChange, String extraInfo, byte[] thumbnailData,
                String name, PlanningMetadata metadata) {
            // title is stored as destinationName and rootName as sourceName, each returned by the
            // getter of the same name.
            destinationName = title;
            sourceName = rootName;
            this.services = services;
            this.clips = clips;
            this.directoryName = directoryName;
            // This flag decides whether attach makes the directory row editable, and whether
            // updateDirectoryView strips the row's click action.
            directoryEnabled = enableFtpRootChange;
            this.extraInfo = extraInfo;
            this.thumbnailData = thumbnailData;
            // The name argument, not title, is stored here, so getTitle returns the name argument.
            this.title = name;
            this.metadata = metadata;
        }

        public String getDestinationName() {
            return destinationName;
        }

        public String getSourceName() {
            return sourceName;
        }

        public List<UploadServiceInfo> getServices() {
            return services;
        }

        public List<ClipUploadData> getClips() {
            return clips;
        }

        public String getDirectoryName() {
            return directoryName;
        }

        public boolean isDirectoryEnabled() {
            return directoryEnabled;
        }

        public String getExtraInfo() {
            return extraInfo;
        }

        public byte[] getThumbnailData() {
            return thumbnailData;
        }

        public String getTitle() {
            return title;
        }

        public PlanningMetadata getMetadata() {
            return metadata;
        }
    }
}
