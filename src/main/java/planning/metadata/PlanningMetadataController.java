/*
 * Manages planning-metadata XML files in three places: a Planning folder under the app's external
 * files root, a connected camera reached through the two communication modules of
 * PlanningMetadataManager, and upload jobs handed to the camera. Local methods write, create,
 * import, list and delete files in that folder, whose path getPlanningPath resolves on each call.
 * The camera-side methods share one flow: check the connector info and both modules, resolve a
 * drive key, find the camera's copy through searchPlanningMetadata, compare its last-update value
 * with the caller's, and only then write bytes. Results go back as small result objects carrying
 * flags and a user-facing message rather than exceptions.
 */
package planning.metadata;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import app.clip.Clip;
import app.clip.ClipLoader;
import app.connector.model.CameraConnectionInfo;
import app.connector.model.ClipUploadData;
import app.connector.model.MediaProfile;
import app.connector.model.ModuleHolder;
import app.connector.model.PlanningMetadata;
import app.connector.model.NrtDocument;
import app.device.callback.CameraServiceApi;
import app.device.callback.MediaStorage;
import app.evtavia.model.PlanningMetadataManager;
import app.servicelog.ClipSet;
import app.storage.copy.UriFileCopier;
import app.storage.file.AppDirectory;
import app.thumbnail.ThumbnailProvider;
import app.util.AppConstants;
import app.util.FileNameResolver;
import app.util.MediaScanner;
import app.util.StreamUtils;
import app.util.StringUtils;
import app.util.XmlDocumentParser;

import com.draratro.promobile.ctbm.main.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Instances keep only the context, the clip source and the manager singleton; folder listings and
 * camera state are fetched anew inside each public method.
 */
public class PlanningMetadataController {

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(PlanningMetadataController.class);

    private final Context context;
    /**
     * Clip source handed to ClipLoader.load in getRemoteMetadata; no other method here reads it.
     */
    private final ClipSet storageFactory;
    /**
     * Singleton taken once at construction; each camera-side method asks it, per call, for the
     * connector info and for the module selected by true or false.
     */
    private PlanningMetadataManager connectorManager;

    public PlanningMetadataController(Context context, ClipSet storageFactory) {
        this.context = context;
        this.storageFactory = storageFactory;
        this.connectorManager =  PlanningMetadataManager.getInstance();
    }

    /**
     * Resolves the Planning folder under the external files root, creating it if absent, and
     * returns its absolute path with a trailing separator so that callers can append a file name
     * directly: a root of /x gives /x/Planning/, and appending plan.xml gives
     * /x/Planning/plan.xml. When the root is unavailable it returns the empty string, not null. A
     * failed mkdirs is only logged, and the path is still returned.
     */
    private String getPlanningPath() {
        String planningMetaDirPath = "";

        try {
            AppDirectory baseDir = AppDirectory.getExternalFilesRoot();
            if (baseDir == null) {
                // Thrown only to reach the catch below, which turns the missing root into the
                // empty-string result.
                throw new IOException("getExternalStorageController is null");
            }
            File planningMetaDir = baseDir.resolve("Planning");
            if (!planningMetaDir.exists()) {
                if (!planningMetaDir.mkdirs()) {
                    LOG.warn("failed to mkdir " + planningMetaDir.getAbsolutePath());
                }
            }

            planningMetaDirPath = planningMetaDir.getAbsolutePath() + File.separator;
        } catch (IOException e) {
           LOG.warn("failed to get planning metadata directory");
        }

        return planningMetaDirPath;
    }

    /**
     * Writes the metadata's XML form, toXmlString(false), as UTF-8 into the Planning folder under
     * metadata.getFileName(), then asks the media scanner to index the file. Success means that
     * the open, the write and the scan call all returned without throwing; any exception is logged
     * at debug level and reported as a false flag.
     */
    public PlanningMetadataLocalState writeMetadataFile(PlanningMetadata metadata) {
        boolean isSuccess = true;
        String targetFilePath = getPlanningPath();
        FileOutputStream fos = null;
        String filePath = null;

        if (targetFilePath != null) {
            File targetFile = new File(targetFilePath + metadata.getFileName());
            try {
                // FileOutputStream truncates an existing file, so an earlier file of the same name
                // is overwritten rather than appended to.
                fos = new FileOutputStream(targetFile);
                fos.write(metadata.toXmlString(false).getBytes(StandardCharsets.UTF_8));
                MediaScanner.scanFile(context, targetFile.getAbsolutePath());
                // Set last, so filePath stays null if any earlier step threw; the success flag
                // below is derived from it.
                filePath = targetFile.getAbsolutePath();
            } catch (Exception e) {
                LOG.debug(e.getMessage(), e);
            } finally {
                // Runs on both the success and the exception path, so the stream is released even
                // when the write or the scan threw.
                StreamUtils.closeQuietly(fos);
            }
        }

        if (filePath == null) {
            isSuccess = false;
        }

        return new PlanningMetadataLocalState(isSuccess);
    }

    /**
     * Pushes one metadata object to the camera in two writes. First the toBytes(true) form goes
     * through loadPlanningMetadata on the module got with false. Only if that returns OK is the
     * toBytes(false) form uploaded into the drive's planning directory through
     * uploadPlanningMetadata. Both writes happen only when the camera already holds a file of the
     * same name whose readLastUpdate equals the caller's getLastUpdate; a missing copy or a
     * different value ends in the last branch.
     */
    public PlanningMetadataOptions syncPlanningMetadata(String driveKey, PlanningMetadata mPlanningMetadata, boolean isPlanningMetadataExternal, boolean goMenuOnSuccess) {
        // Generic load-failure text. It is returned in every branch except the last one when
        // goMenuOnSuccess is set.
        String errorMessage = context.getString(R.string.error_failed_to_load);

        CameraConnectionInfo connectorInfo = connectorManager.getConnectorInfo();
        if (connectorInfo == null) {
            LOG.debug("ConnectorInfo null");

            // In the returned options the first flag is set only when a module or a serialized
            // form is missing, the second flag is the upload result and the third is the
            // first-write result. The metadata, the external flag and goMenuOnSuccess pass through
            // unchanged.
            return new PlanningMetadataOptions(false, false, false, mPlanningMetadata, isPlanningMetadataExternal,errorMessage, goMenuOnSuccess);
        }

        ThumbnailProvider localProvider = connectorManager.getCommunicationModule(false);
        ThumbnailProvider remoteProvider = connectorManager.getCommunicationModule(true);

        if (localProvider == null || remoteProvider == null) {
            return new PlanningMetadataOptions(true, false, false, mPlanningMetadata, isPlanningMetadataExternal,errorMessage, goMenuOnSuccess);
        }

        boolean ret = false;
        boolean retLoad = false;

        // The two serializations of the same object: the true form is written through the module
        // got with false, and the false form is uploaded to the drive. If either is empty, nothing
        // is sent.
        byte[] loadData = mPlanningMetadata.toBytes(true);
        byte[] saveData = mPlanningMetadata.toBytes(false);

        if (saveData.length == 0 || loadData.length == 0) {
            return new PlanningMetadataOptions(true, false, false, mPlanningMetadata, isPlanningMetadataExternal,errorMessage, goMenuOnSuccess);
        }

        LOG.debug("saveData size=" + saveData.length + " , loadData size=" + loadData.length);

        String driveKeyTmp;
        // A null drive key falls back to the media id reported by the module got with false;
        // without one there is nothing to search, and the call ends with all flags false.
        if (driveKey == null) {
            driveKeyTmp = localProvider.getMediaId();

            if (driveKeyTmp == null) {
                return new PlanningMetadataOptions(false, false, false, mPlanningMetadata, isPlanningMetadataExternal,errorMessage, goMenuOnSuccess);
            }
        } else {
            driveKeyTmp = driveKey;
        }
        // The arguments are passed as the module got with true first and the module got with false
        // second, and searchPlanningMetadata's parameters receive them in that order.
        PlanningMetadata planningMetadata = searchPlanningMetadata(remoteProvider, localProvider, driveKeyTmp, mPlanningMetadata);

        if (planningMetadata == null) {
            LOG.debug("get planningMetadata null");
        } else {
            LOG.debug("planningMetadata.getDateModified():" + planningMetadata.readLastUpdate());
            LOG.debug("mPlanningMetadata.getFileDateModified():" + mPlanningMetadata.getLastUpdate());
        }
        // The search result is checked for null before readLastUpdate is called, so a missing
        // camera copy takes the else branch instead of throwing.
        if (planningMetadata != null && planningMetadata.readLastUpdate().equals(mPlanningMetadata.getLastUpdate())) {
            LOG.debug("loadPlanningMetadata");
            retLoad = loadPlanningMetadata(localProvider, mPlanningMetadata.getFileName(), loadData);

            // The upload is attempted only after the first write succeeded, so a false third flag
            // always comes with a false second flag.
            if (retLoad) {
                LOG.debug("savePlanningMetadata");
                ret = uploadPlanningMetadata(remoteProvider, localProvider, driveKeyTmp, mPlanningMetadata.getFileName(), saveData);
            }

            return new PlanningMetadataOptions(false, ret, retLoad, mPlanningMetadata, isPlanningMetadataExternal, errorMessage, goMenuOnSuccess);

        } else {
            LOG.debug("save NG");
            // With goMenuOnSuccess set, the message becomes the go-to-menu question; otherwise the
            // generic load-failure text stays.
            errorMessage = goMenuOnSuccess ? context.getString(R.string.question_go_to_menu_with_failing) : errorMessage;

            return new PlanningMetadataOptions(false, false, false, mPlanningMetadata, isPlanningMetadataExternal, errorMessage, goMenuOnSuccess);
        }
    }

    private boolean canParseMetadata(String filePath){
        if (filePath.startsWith(ContentResolver.SCHEME_CONTENT)) {
            String fileName = FileNameResolver.getFileName(context, filePath);
            // try-with-resources closes the stream whether parsing succeeds or throws.
            try (InputStream stream = context.getContentResolver().openInputStream(Uri.parse(filePath))) {
                NrtDocument data = XmlDocumentParser.parseStream(stream);
                // Constructing the metadata only checks that the content can be parsed
                new PlanningMetadata(context, data, fileName, false, true);
                return true;
            } catch (Exception e) {
                LOG.debug(e.getMessage(), e);
            }
        } else {
            String realFilePath = filePath.replace("file://", "");
            File file = new File(realFilePath);

            try {
                NrtDocument data = XmlDocumentParser.parseFile(file);
                // Constructing the metadata only checks that the content can be parsed
                new PlanningMetadata(context, data, "", false, true);
                return true;
            } catch (Exception e) {
                LOG.debug(e.getMessage(), e);
            }
        }

        return false;
    }

    /**
     * Validates the source with canParseMetadata first, so nothing is copied when the XML cannot
     * be read. A valid source is copied into the Planning folder by UriFileCopier with the .xml
     * extension and the limit 63. The copier's result array holds the stored name at index 0 and
     * the stored path at index 1, and a null path means failure. A failure returns an empty name
     * and path with the get-file error text. The declared IOException can only come from the
     * copier, because canParseMetadata catches its own exceptions.
     */
    public PlanningCreateConfig importMetadataFile(String filePath) throws IOException {
        boolean success = false;
        String targetFileName = "";
        String targetFilePath = "";
        String errorMessage =  context.getString(R.string.error_failed_to_get_file);

        if(canParseMetadata(filePath)) {
            UriFileCopier copier = new UriFileCopier(context, ".xml", "Planning");
            String[] ret = copier.copyUri(filePath, 63);

            targetFileName = ret[0];
            targetFilePath = ret[1];

            if (targetFilePath != null) {
                success = true;
            }
        }

        return success
                ? new PlanningCreateConfig(true, targetFileName, targetFilePath, "")
                : new PlanningCreateConfig(false, "", "", errorMessage);
    }

    /**
     * Creates a new metadata file named targetFileName in the Planning folder, stamped with
     * metadataCreationDate, which Date.setTime reads as epoch milliseconds, formatted by
     * StringUtils.formatIsoTimestamp. An existing file of that name is not overwritten: the call
     * returns the duplicate message with a null metadata. If building or writing throws, the
     * metadata is dropped and the create-error message is returned. success is true exactly when
     * errorMessage is still null.
     */
    public PlanningMetadataCreateResult createPlanningMetadata(String targetFileName, long metadataCreationDate) {
        String errorMessage = null;
        PlanningMetadata planningMetadata = null;
        String targetFilePath = getPlanningPath();
        File targetFile = new File(targetFilePath + targetFileName);

        if (targetFile.exists()) {
            errorMessage = "Target file is duplicated.";
        } else {
            FileOutputStream fos = null;

            try {

                Date date = new Date();
                date.setTime(metadataCreationDate);
                String dateStr = StringUtils.formatIsoTimestamp(date);

                planningMetadata = PlanningMetadata.create(context, targetFileName, dateStr);
                fos = new FileOutputStream(targetFile);
                fos.write(planningMetadata.toXmlString(false).getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                LOG.debug(e.getMessage(), e);
                errorMessage = "Evtavia Create Error.";
                // Cleared so that the result does not pair a failure message with a metadata
                // object.
                planningMetadata = null;
            } finally {
                StreamUtils.closeQuietly(fos);
            }
        }

        boolean success = errorMessage == null;
        return new PlanningMetadataCreateResult(success, errorMessage, planningMetadata);
    }

    /**
     * Percent-encodes a camera URL before it is fetched. When the URL has a query, the part after
     * the ? is taken, its Path= text is removed, and the rest is encoded with encodePath and
     * reattached after ?Path=. For example, base?Path=/a b.xml becomes base?Path= followed by
     * encodePath of /a b.xml. A URL without a query goes through encodeUrl as a whole.
     */
    private String encodeMetadataPath(String uri) {
        Uri parsedUri = Uri.parse(uri);
        if (parsedUri.getQuery() != null) {
            String[] splitUri = uri.split("\\?", 0);
            String planningMetadataPath = splitUri[1].replace("Path=", "");
            return splitUri[0] + "?Path=" + StringUtils.encodePath(planningMetadataPath);
        } else {
            return StringUtils.encodeUrl(uri);
        }
    }

    /**
     * Deletes the Planning-folder file of each item in list order and stops at the first file that
     * is missing or fails to delete, leaving later items untouched. The returned name is the
     * getBaseName(false) value of the last item tried, so on failure it names the item that
     * failed. An empty list returns success with an empty name.
     */
    public PlanningMetadataMapRequest deletePlanningMetadata(List<PlanningMetadata> planningMetadataList) {
        boolean success = true;
        String fileName = "";
        String filePath = "";
        for (PlanningMetadata deletePlanningMetadataItem : planningMetadataList) {
            // Reset for each item, so a file that does not exist counts as a failure instead of
            // keeping the previous item's result.
            success = false;
            fileName = deletePlanningMetadataItem.getBaseName(false);
            filePath = getPlanningPath() + deletePlanningMetadataItem.getBaseName(true);

            File file = new File(filePath);

            if (file.exists()) {
                success = file.delete();
            } else {
                LOG.debug("file not exists:" + filePath);
            }

            if (!success) {
                break;
            }
        }

        return new PlanningMetadataMapRequest(success, fileName);
    }

    /**
     * Applies encodeMetadataPath to each path and keeps order and length, so index i still refers
     * to the same file; loadRemoteMetadata depends on this.
     */
    public List<String> encodeMetadataPaths(List<String> previewPaths) {
        List<String> encodedPreviewPaths = new ArrayList<>();
        for (String path : previewPaths) {
            encodedPreviewPaths.add(encodeMetadataPath(path));
        }
        return encodedPreviewPaths;
    }

    /**
     * Builds the browse view of the camera's media in three passes over the headers of the module
     * got with true, whose keys are drive keys. The first pass loads a MediaProfile for every
     * header with a non-empty value. The second pass, for keys starting with ext, loads that
     * drive's metadata files and links each material to matching clips. The third pass sets
     * modified flags and sorts the lists. A missing connector or module returns empty maps and an
     * empty status; a failure in the second pass skips that drive without stopping the others.
     */
    public PlanningMetadataMapGetRemoteResult getRemoteMetadata() {
        LOG.debug("metadataMapGetRemote");
        Map<String, List<PlanningMetadata>> planningMetadataMap = new HashMap<>();
        Map<String, Map<String, List<ModuleHolder>>> materialClipMap = new HashMap<>();
        Map<String, MediaProfile> mediaProfileMap = new HashMap<>();
        Map<String, String> driveKeyMap = new HashMap<>();

        CameraConnectionInfo connectorInfo = connectorManager.getConnectorInfo();
        if (connectorInfo == null) {
            LOG.debug("ConnectorInfo null");

            return new PlanningMetadataMapGetRemoteResult(planningMetadataMap, materialClipMap, mediaProfileMap, "");
        }

        CameraServiceApi localApi =  connectorManager.getCommunicationModule(false);
        CameraServiceApi remoteApi =  connectorManager.getCommunicationModule(true);

        if (localApi == null || remoteApi == null) {
            return new PlanningMetadataMapGetRemoteResult(planningMetadataMap, materialClipMap, mediaProfileMap, "");
        }

        Set<Map.Entry<String, String>> headers = remoteApi.getHeaders().entrySet();
        for (Map.Entry<String, String> header : headers) {
            if (!header.getValue().isEmpty()) {
                // For extdisc the profile URL comes from the media path of the module got with
                // false instead of from the header value; driveKeyMap is only read back on the
                // next line.
                driveKeyMap.put(header.getKey(), header.getKey().equals("extdisc") ? localApi.getMediaPath() : header.getValue());

                // The intsd profile is fetched through the module got with true and every other
                // drive's profile through the module got with false. A null profile is simply left
                // out of mediaProfileMap.
                MediaProfile mediaProfile = loadMediaProfile(driveKeyMap.get(header.getKey()), header.getKey().equals("intsd") ? remoteApi : localApi);
                if (mediaProfile != null) {
                    LOG.debug("mediaId = " + mediaProfile.getAttached().getMediaId());
                    mediaProfileMap.put(header.getKey(), mediaProfile);
                }
            }
        }

        // Clips are loaded once for all drives, grouped by drive key and then by clip type; the
        // per-drive loop below only reads this map.
        Map<String, Map<Clip.VideoClipType, List<Clip>>> clipMap = ClipLoader.load(context, storageFactory, false, true);

        for (Map.Entry<String, String> header : remoteApi.getHeaders().entrySet()) {
            if (!header.getValue().isEmpty() && header.getKey().startsWith("ext")) {
                try {
                    // The header value is passed as the listing location to loadRemoteMetadata,
                    // which reads it through the module got with false.
                    List<PlanningMetadata> loadRemotePlanningMetadataList = loadRemoteMetadata(header.getValue(), localApi);
                    planningMetadataMap.put(header.getKey(), loadRemotePlanningMetadataList);

                    List<Clip> hiResClipList = new ArrayList<>();
                    List<Clip> proxyClipList = new ArrayList<>();

                    Map<Clip.VideoClipType, List<Clip>> clips = clipMap.get(header.getKey());
                    if (clips != null) {
                        List<Clip> highResClips = clips.get(Clip.VideoClipType.HighRes);
                        if (highResClips != null) {
                            hiResClipList.addAll(highResClips);
                        }
                        List<Clip> proxyClips = clips.get(Clip.VideoClipType.Proxy);
                        if (proxyClips != null) {
                            proxyClipList.addAll(proxyClips);
                        }
                    }
                    // Proxy clips from intsd are added to every external drive's candidates, so a
                    // material can pair an external hi-res clip with an internal proxy; hi-res
                    // clips from intsd are not added.
                    Map<Clip.VideoClipType, List<Clip>> clipsInternal = clipMap.get("intsd");
                    if (clipsInternal != null) {
                        List<Clip> proxyClips = clipsInternal.get(Clip.VideoClipType.Proxy);
                        if (proxyClips != null) {
                            proxyClipList.addAll(proxyClips);
                        }
                    }

                    Map<String, List<ModuleHolder>> materialClipMapByDevice = buildClipMap(loadRemotePlanningMetadataList, hiResClipList, proxyClipList);
                    materialClipMap.put(header.getKey(), materialClipMapByDevice);
                } catch (Exception e) {
                    LOG.debug(e.getMessage(), e);
                }
            }
        }

        // The media id of the module got with false serves both as the returned status and as the
        // map key whose list gets modified flags below. The map keys are header keys, so flags are
        // set only when the media id equals one of them.
        String camStatus = localApi.getMediaId();
        String cameraName = localApi.getCameraName();

        for (Map.Entry<String,  List<PlanningMetadata>>  planningMetadataMapEntry: planningMetadataMap.entrySet()) {
            if (planningMetadataMapEntry.getKey().equals(camStatus)) {
                for (PlanningMetadata planningMetadata : planningMetadataMapEntry.getValue()) {
                    // Each item in that list is set to whether its file name and cameraName match
                    // once removeFileExtension has been applied to both, so items that do not
                    // match are explicitly set to false.
                    planningMetadata.setModified(StringUtils.removeFileExtension(planningMetadata.getFileName()).equals(
                            StringUtils.removeFileExtension(cameraName)));
                }
            }
        }

        for (Map.Entry<String,  List<PlanningMetadata>> listEntry: planningMetadataMap.entrySet()) {
            List<PlanningMetadata> list = listEntry.getValue();
            // Sorts in place by creation date through FileNameComparator. The put stores the same
            // list under an existing key, which is not a structural change to the HashMap and so
            // does not disturb the iteration.
            Collections.sort(list, new FileNameComparator());
            planningMetadataMap.put(listEntry.getKey(), list);
        }

        return new PlanningMetadataMapGetRemoteResult(planningMetadataMap, materialClipMap, mediaProfileMap, camStatus);
    }

    /**
     * Queues an upload job on the camera: each clip is paired with a reference to the
     * planning-metadata file, and the list goes to connectServer together with the service id and
     * the directory options. When the connector supports both the general and the safe-upload
     * directories, the metadata bytes are first written to the camera and referenced by an HTTP
     * path on it. Otherwise nothing is written, and the reference is derived from the info's url.
     * Success requires connectServer to return SUCCESS; a missing connector or module, or a failed
     * write, ends with the add-jobs error text.
     */
    public PlanningMetadataTransferResult startTransferTask(PlanningMetadataTransferInfo planningMetadataTransferInfo) {
        LOG.debug("StartTransferTask");
        String errorMessage = context.getString(R.string.error_failed_to_add_jobs);

        CameraConnectionInfo connectorInfo = connectorManager.getConnectorInfo();
        if (connectorInfo == null) {
            LOG.debug("ConnectorInfo null");

            return new PlanningMetadataTransferResult(false, errorMessage);
        }

        CameraServiceApi remoteApi = connectorManager.getCommunicationModule(true);
        if (remoteApi == null) {
            LOG.debug("communicationModule null");

            return new PlanningMetadataTransferResult(false, errorMessage);
        }

        CameraConnectionInfo cci = connectorManager.getConnectorInfo();

        boolean isTransfer;
        String pmFileName = "";
        String pmFilePath = "";
        String pmFileDriveKey = "";

        byte[] data = planningMetadataTransferInfo.getPlanningMetadataData();
        List<ClipUploadData> tagRemoteClipList = new ArrayList<>();

        LOG.debug("isGeneralDirectory " + (cci.supportsGeneralDirectory() ? "true" : "false"));
        LOG.debug("isSafeFileUploadDirectory " + (cci.supportsSafeFileUploadDirectory() ? "true" : "false"));

        if (cci.supportsGeneralDirectory() && cci.supportsSafeFileUploadDirectory()) {
            LOG.debug("General and Safe File Transfer Directory Available");
            pmFileName = planningMetadataTransferInfo.getTransferMetadataFileName();
            String intSdWritePath = remoteApi.getPlanningMetadataWritePath();
            String intSdReadPath = remoteApi.getPlanningMetadataReadPath();
            LOG.debug("PlanningMetaWritePath=" + intSdWritePath);
            LOG.debug("PlanningMetaReadPath=" + intSdReadPath);

            // Written through the module got with true into its write path, under the transfer
            // file name, which the info constructor has already given the .xml suffix.
            MediaStorage.WriteResult result = remoteApi.writeMedia(intSdWritePath, true, pmFileName, data);

            LOG.debug("liveLoggingResult = " + result);

            isTransfer = (result == MediaStorage.WriteResult.OK);
            if (isTransfer) {
                // The job refers to the file by the read path, not the write path. The reference
                // is the http scheme, the connector's model name as host, port 8080, then the read
                // path and the file name joined with no separator, so the read path needs its own
                // trailing slash.
                pmFilePath = "http://" + connectorManager.getConnectorInfo().getModelName() + ":8080" + intSdReadPath + pmFileName;
                pmFileDriveKey = "intsd";
            } else {
                // Cleared on failure; isTransfer is false here, so job creation is skipped
                // entirely.
                pmFileName = "";
            }
        } else {
            LOG.debug("General Directory Not Available");
            // This branch writes nothing and always proceeds to job creation.
            isTransfer = true;
            pmFileName = planningMetadataTransferInfo.getPlanningMetadataFileName();
            // Replaces the last name in url with the planning directory constant plus the metadata
            // file name. For example, /m/d/clip.mxf with plan.xml gives /m/d/ followed by the
            // directory constant and plan.xml. String.replace swaps every occurrence of that name
            // in the url, not only the last segment.
            pmFilePath = planningMetadataTransferInfo.getUrl()
                    .replace(new File(planningMetadataTransferInfo.getUrl()).getName(), AppConstants.SONY_PLANNING_DIR + planningMetadataTransferInfo.getPlanningMetadataFileName());
            pmFileDriveKey = planningMetadataTransferInfo.getDriveKey();
        }

        LOG.debug("pmFileName=" + pmFileName + "pmFilePath=" + pmFilePath + "pmFileDriveKey=" + pmFileDriveKey);

        boolean isSuccess = false;

        if (isTransfer) {
            String safeDirectoryNameTmp = null;

            if (planningMetadataTransferInfo.getDirectoryName() != null) {
                safeDirectoryNameTmp = planningMetadataTransferInfo.getDirectoryName();
            }

            LOG.debug("isTransfer directoryName=" + safeDirectoryNameTmp +
                    " isSaveDirectoryName=" + (planningMetadataTransferInfo.isSaveDirectory() ? "true" : "false"));

            List<ClipUploadData> itemClipList = planningMetadataTransferInfo.getClipList();

            // buildTransferItems repeats the metadata reference before every clip, so n clips give
            // 2n job entries.
            tagRemoteClipList.addAll(buildTransferItems(pmFileName, pmFilePath, pmFileDriveKey, itemClipList));

            LOG.debug("clipPackList=" + tagRemoteClipList.toString());

            CameraServiceApi.ConnectionResult result = remoteApi.connectServer(
                    planningMetadataTransferInfo.getServiceId(),
                    tagRemoteClipList,
                    safeDirectoryNameTmp,
                    planningMetadataTransferInfo.isSaveDirectory());

            isSuccess = (result == CameraServiceApi.ConnectionResult.SUCCESS);
        }

        String message = isSuccess ? context.getString(R.string.info_added_to_upload_joblist) : errorMessage;
        return new PlanningMetadataTransferResult(isSuccess, message);
    }

    /**
     * Interleaves the entries as metadata, clip, metadata, clip, with one pair for each input
     * clip. Each metadata entry holds only pmFilePath, a null source folder and sequence 0. Each
     * clip entry copies the name, drive key, file list, source folder and sequence from the input,
     * with the file list placed in a new list. An empty clip list yields an empty result, so no
     * metadata entry is sent either.
     */
    private ArrayList<ClipUploadData> buildTransferItems(String pmFileName, String pmFilePath, String pmFileDriveKey, List<ClipUploadData> itemClipList) {
        ArrayList<ClipUploadData> clipPackList = new ArrayList<>();

        for (ClipUploadData mInfo : itemClipList) {
            ArrayList<String> addItemList = new ArrayList<>();
            addItemList.add(pmFilePath);
            clipPackList.add(new ClipUploadData(pmFileName, pmFileDriveKey, addItemList, null, 0));

            // A fresh list for the clip entry, so it does not share the metadata entry's
            // single-path list.
            addItemList = new ArrayList<>();

            addItemList.addAll(mInfo.getFileList());

            clipPackList.add(new ClipUploadData(mInfo.getClipName(), mInfo.getDriveKey(), addItemList, mInfo.getSourceFolder(), mInfo.getSequence()));
        }
        return clipPackList;
    }

    /**
     * Lists the files at driverKeyName through the given module, fetches them all in one
     * filterNames call on the encoded paths, and parses each result. contents is read with the
     * same index i as list, so filterNames has to return one entry per input, in the same order. A
     * file is skipped when its content does not parse, when its name fails fitsUtf8Length with
     * limit 63, or when the PlanningMetadata constructor throws. A null contents gives an empty
     * list.
     */
    private List<PlanningMetadata> loadRemoteMetadata(String driverKeyName, CameraServiceApi communicationModule) {
        List<PlanningMetadata> planningMetadatalist = new ArrayList<>();
        List<String> list = communicationModule.getFileList(driverKeyName);
        List<String> contents = communicationModule.filterNames(encodeMetadataPaths(list));
        if (contents != null) {
            for (int i = 0;i < list.size();i++) {
                NrtDocument data = XmlDocumentParser.parseString(contents.get(i));
                if (data != null) {
                    try {
                        File file = new File(list.get(i));
                        String fileName = file.getName();
                        if (StringUtils.fitsUtf8Length(fileName, 63)) {
                            LOG.debug("add ok.");
                            planningMetadatalist.add(new PlanningMetadata(context, data, fileName, false, false));
                        }
                    } catch (Exception e) {
                        LOG.debug(e.getMessage(), e);
                    }
                }
            }
        }

        return planningMetadatalist;
    }

    /**
     * Writes the toBytes(true) form of the metadata through loadPlanningMetadata on the module got
     * with false, and uses that module's media id as the drive key. Unlike the save paths, a
     * missing camera copy does not block the write; only a copy found with a different last-update
     * value stops it, with the load-for-updating message. The returned info carries the write
     * result as its second flag; its first flag is set only when a module or the serialized bytes
     * are missing.
     */
    public PlanningMetadataInfo loadMetadata(PlanningMetadata mPlanningMetadata, boolean isPlanningMetadataExternal, boolean goMenuOnSuccess) {
        String errorMessage = context.getString(R.string.error_failed_to_load);

        CameraConnectionInfo connectorInfo = connectorManager.getConnectorInfo();
        if (connectorInfo == null) {
            LOG.debug("ConnectorInfo null");

            return new PlanningMetadataInfo(false, false, mPlanningMetadata, isPlanningMetadataExternal,errorMessage, goMenuOnSuccess);
        }

        ThumbnailProvider localProvider = connectorManager.getCommunicationModule(false);
        ThumbnailProvider remoteProvider = connectorManager.getCommunicationModule(true);

        if (localProvider == null || remoteProvider == null) {
            return new PlanningMetadataInfo(true, false, mPlanningMetadata, isPlanningMetadataExternal,errorMessage, goMenuOnSuccess);
        }

        boolean retLoad = false;

        byte[] loadData = mPlanningMetadata.toBytes(true);

        if (loadData.length == 0) {
            return new PlanningMetadataInfo(true, false, mPlanningMetadata, isPlanningMetadataExternal,errorMessage, goMenuOnSuccess);
        }

        LOG.debug("loadData size=" + loadData.length);

        String driveKeyTmp = localProvider.getMediaId();

        if (driveKeyTmp == null) {
            return new PlanningMetadataInfo(false, false, mPlanningMetadata, isPlanningMetadataExternal,errorMessage, goMenuOnSuccess);
        }

        LOG.debug("driveKey=" + driveKeyTmp);
        PlanningMetadata planningMetadata = searchPlanningMetadata(remoteProvider, localProvider, driveKeyTmp, mPlanningMetadata);
        if (planningMetadata == null) {
            LOG.debug("get planningMetadata null");
        } else {
            LOG.debug("planningMetadata.getDateModified():" + planningMetadata.readLastUpdate());
            LOG.debug("mPlanningMetadata.getFileDateModified():" + mPlanningMetadata.getLastUpdate());
        }
        if (planningMetadata != null && !planningMetadata.readLastUpdate().equals(mPlanningMetadata.getLastUpdate())) {
            String errorMessageLoad = context.getString(R.string.error_failed_to_load_for_updating);
            return new PlanningMetadataInfo(false, false, mPlanningMetadata, isPlanningMetadataExternal, errorMessageLoad, goMenuOnSuccess);
        } else {
            LOG.debug("loadPlanningMetadata");
            retLoad = loadPlanningMetadata(localProvider, mPlanningMetadata.getFileName(), loadData);
        }

        return new PlanningMetadataInfo(false, retLoad, mPlanningMetadata, isPlanningMetadataExternal, errorMessage, goMenuOnSuccess);
    }

    /**
     * Uploads the toBytes(false) form into the planning directory of the given drive, falling back
     * to the media id of the module got with false when driverKeyName is null. As in
     * syncPlanningMetadata, the upload happens only when a camera copy with the same name and the
     * same last-update value exists. Once the search has run, any failure, whether a mismatch or a
     * failed upload, sets the message to the go-to-menu question. On success the second flag is
     * true and the generic save-error text is returned.
     */
    public PlanningMetadataState saveMetadata(String driverKeyName, PlanningMetadata planningMetadata, boolean isExternal, boolean goMenuWhenSuccess) {
        String errorMessage = context.getString(R.string.error_failed_to_save);

        CameraConnectionInfo connectorInfo = connectorManager.getConnectorInfo();
        if (connectorInfo == null) {
            LOG.debug("ConnectorInfo null");

            return new PlanningMetadataState(false, false, planningMetadata, isExternal,errorMessage, goMenuWhenSuccess);
        }

        ThumbnailProvider localProvider = connectorManager.getCommunicationModule(false);
        ThumbnailProvider remoteProvider = connectorManager.getCommunicationModule(true);

        if (localProvider == null || remoteProvider == null) {
            return new PlanningMetadataState(true, false, planningMetadata, isExternal,errorMessage, goMenuWhenSuccess);
        }

        boolean ret = false;

        byte[] saveData = planningMetadata.toBytes(false);

        if (saveData.length == 0) {
            return new PlanningMetadataState(true, false, planningMetadata, isExternal,errorMessage, goMenuWhenSuccess);
        }

        LOG.debug("saveData size=" + saveData.length);

        if (driverKeyName == null) {
            driverKeyName = localProvider.getMediaId();
            if (driverKeyName == null) {
                return new PlanningMetadataState(false, false, planningMetadata, isExternal,errorMessage, goMenuWhenSuccess);
            }
        }

        LOG.debug("driveKey=" + driverKeyName);

        PlanningMetadata loadPlanningMetadata = searchPlanningMetadata(remoteProvider, localProvider, driverKeyName, planningMetadata);

        if (loadPlanningMetadata == null) {
            LOG.debug("get planningMetadata null");
        } else {
            LOG.debug("planningMetadata.getDateModified():" + loadPlanningMetadata.readLastUpdate());
            LOG.debug("mPlanningMetadata.getFileDateModified():" + planningMetadata.getLastUpdate());
        }
        if (loadPlanningMetadata != null && loadPlanningMetadata.readLastUpdate().equals(planningMetadata.getLastUpdate())) {
            LOG.debug("savePlanningMetadata");
            ret = uploadPlanningMetadata(remoteProvider, localProvider, driverKeyName, planningMetadata.getFileName(), saveData);

            errorMessage = ret ? errorMessage : context.getString(R.string.question_go_to_menu_with_failing);

            return new PlanningMetadataState(false, ret, planningMetadata, isExternal,errorMessage, goMenuWhenSuccess);

        } else {
            LOG.debug("save NG");
            errorMessage = context.getString(R.string.question_go_to_menu_with_failing);
            return new PlanningMetadataState(false, ret, planningMetadata, isExternal,errorMessage, goMenuWhenSuccess);
        }
    }

    /**
     * The first parameter's getMediaProfileUrl must be non-empty even for "extdisc", though that branch
     * reads from the root profile URL of the second parameter instead. In the other branch, if
     * several listed entries share the target name, the last one parsed wins. Any fetch or parse
     * failure yields null.
     */
    private PlanningMetadata resolveMetadataFile(ThumbnailProvider localProvider, ThumbnailProvider remoteProvider, String driveKeyName, String targetMetadataFile) {
        PlanningMetadata planningMetadata = null;

        // searchPlanningMetadata passes the module got with true as localProvider here, so that
        // module's profile URL for the key gates both branches below.
        String mediaProfileUrl = localProvider.getMediaProfileUrl(driveKeyName);
        if (mediaProfileUrl == null || mediaProfileUrl.length() == 0) {
            LOG.debug("PlanningMetadataUpdateTask:mediaProUrl:" + mediaProfileUrl);
            return null;
        }

        if (driveKeyName.equals("extdisc")) {
            String rootMediaProfileUrl = remoteProvider.getMediaPath();
            try {
                // The read location is the second module's media path with the MEDIAPRO.XML text
                // removed, followed by the planning directory constant and the file name; a media
                // path of /r/MEDIAPRO.XML gives /r/ followed by those. A null media path throws
                // inside the try and yields null.
                String fileContent = remoteProvider.getSetting(rootMediaProfileUrl.replace("MEDIAPRO.XML", "") + AppConstants.SONY_PLANNING_DIR +targetMetadataFile);
                NrtDocument data = XmlDocumentParser.parseString(fileContent);

                planningMetadata = new PlanningMetadata(context, data, targetMetadataFile, false, false);
            } catch (Exception e) {
                LOG.debug(e.getMessage(), e);
            }
        } else {
            try {
                List<String> list = remoteProvider.getFileList(mediaProfileUrl);
                for(String fileName : list) {

                    File file = new File(fileName);
                    if(file.getName().equals(targetMetadataFile)) {
                        // Each matching listing entry is encoded with encodeMetadataPath before it
                        // is fetched.
                        String fileContent = remoteProvider.getSetting(encodeMetadataPath(fileName));
                        NrtDocument data = XmlDocumentParser.parseString(fileContent);

                        planningMetadata = new PlanningMetadata(context, data, targetMetadataFile, false, false);
                    }
                }
            } catch (Exception e) {
                LOG.debug(e.getMessage(), e);
            }
        }
        return  planningMetadata;
    }

    /**
     * Looks for a file with planningMetadata's name in the drive's listing and, at the first
     * match, fetches and parses it through resolveMetadataFile. The listing comes from the second
     * module at the URL that getMediaProfileUrl picks. Having no URL or no matching name gives
     * null. Callers pass the module got with true first and the one got with false second, and
     * that order is forwarded unchanged.
     */
    private PlanningMetadata searchPlanningMetadata(ThumbnailProvider localProvider, ThumbnailProvider remoteProvider, String driveKeyName, PlanningMetadata planningMetadata) {
        LOG.debug("searchPlanningMetadata driveKey=" + driveKeyName);

        PlanningMetadata loadPlanningMetadata = null;
        LOG.debug("searchPlanningMetadata planningMetadataOrg FileName=" + planningMetadata.getFileName());

        String url = getMediaProfileUrl(localProvider, remoteProvider, driveKeyName);
        if (url == null) {
            LOG.debug("searchPlanningMetadata:mediaProfileUrl:null");
            return null;
        }
        List<String> fileList = remoteProvider.getFileList(url);
        for (String listItem:fileList) {
            File f = new File(listItem);
            String searchFileName = f.getName();

            LOG.debug("searchPlanningMetadata searchFileName=" + searchFileName);

            // Names are compared exactly on the last path segment, so any difference in case or
            // extension counts as no match.
            if(searchFileName.equals(planningMetadata.getFileName())) {
                LOG.debug("searchPlanningMetadata find.");
                loadPlanningMetadata = resolveMetadataFile(localProvider, remoteProvider, driveKeyName, planningMetadata.getFileName());
                break;
            }
        }

        return loadPlanningMetadata;
    }

    /**
     * For extdisc the URL is the second module's media path; for any other key it is the first
     * module's profile URL for that key. Null and empty are both reported as null, so callers need
     * only one check.
     */
    private String getMediaProfileUrl(ThumbnailProvider localProvider, ThumbnailProvider remoteProvider, String driverKeyName) {
        String mediaProfileUrl;
        if (driverKeyName.equals("extdisc")) {
            mediaProfileUrl = remoteProvider.getMediaPath();
        } else {
            mediaProfileUrl = localProvider.getMediaProfileUrl(driverKeyName);
        }
        if (mediaProfileUrl == null || mediaProfileUrl.length() == 0) {
            LOG.debug("getMediaProfileUrl mediaProfileUrl=null or length 0.");
            mediaProfileUrl = null;
        } else {
            LOG.debug("getMediaProfileUrl mediaProfileUrl=" + mediaProfileUrl);
        }
        return mediaProfileUrl;
    }

    /**
     * Writes data as targetMetadataFile into the planning directory beside the drive's profile
     * file, through the second module's writeMedia. Only the path part of the URL is kept, so a
     * profile URL whose path is /r/MEDIAPRO.XML gives the directory /r/ followed by the planning
     * directory constant. Any result other than WriteResult.OK, or any exception, gives false.
     */
    private boolean uploadPlanningMetadata(ThumbnailProvider localProvider, ThumbnailProvider remoteProvider, String driveKeyName, String targetMetadataFile, byte[] data) {
        boolean isSuccess = false;

        String mediaProfileUrl = getMediaProfileUrl(localProvider, remoteProvider, driveKeyName);
        if (mediaProfileUrl == null) {
            LOG.debug("savePlanningMetadataUpdate:mediaProfileUrl:null");
            return false;
        }

        try {
            String targetUrl = Uri.parse(mediaProfileUrl).getPath();
            MediaStorage.WriteResult result = remoteProvider.writeMedia(targetUrl.replace("MEDIAPRO.XML", "") + AppConstants.SONY_PLANNING_DIR, true, targetMetadataFile, data);
            isSuccess = result == MediaStorage.WriteResult.OK;
            LOG.debug("savePlanningMetadataUpdate:savePlanningMetadataUpdate:" + isSuccess);
        } catch (Exception e) {
            LOG.debug(e.getMessage(), e);
        }
        return isSuccess;
    }

    /**
     * Writes data under the bare file name through the given module's writeFile; callers supply
     * the module got with false. Only WriteResult.OK counts as success, and exceptions from
     * writeFile are not caught here.
     */
    private boolean loadPlanningMetadata(ThumbnailProvider localProvider, String targetMetadataFile, byte[] data) {
        boolean isSuccess = false;
        MediaStorage.WriteResult result = localProvider.writeFile(targetMetadataFile, data);
        isSuccess = result == MediaStorage.WriteResult.OK;
        LOG.debug("loadPlanningMetadata:loadPlanningMetadata:" + isSuccess);

        return isSuccess;
    }

    /**
     * Parses every entry of the Planning folder whose name passes fitsUtf8Length with limit 63,
     * and returns the results sorted by creation date under the single key localstorage. The media
     * profile map is always returned empty. A missing folder or a null listing gives empty maps. A
     * file that parses to null is skipped, and an IllegalArgumentException from parsing or
     * construction skips that file, while other exceptions reach the caller.
     */
    public PlanningMetadataMapGetLocalResult getLocalMetadata() {
        LOG.debug("metadataMapGetLocal");
        Map<String, List<PlanningMetadata>> planningMetadataMap = new HashMap<>();
        HashMap<String, MediaProfile> mediaProfileMap = new HashMap<>();

        List<PlanningMetadata> planningMetadatalist;

        // When the root is unavailable the path is empty, and a File with an empty name reports
        // that it does not exist, so that case returns at the check below.
        String planningMetadataPath = getPlanningPath();

        LOG.debug("metadataMapGetLocal planningMetadataPath=" + planningMetadataPath);
        File evtaViaDirectory = new File(planningMetadataPath);
        if (!evtaViaDirectory.exists()) {
            LOG.debug("metadataMapGetLocal !evtaViaDirectory.exists()=" + evtaViaDirectory.getAbsolutePath());
            return new PlanningMetadataMapGetLocalResult(planningMetadataMap, mediaProfileMap);
        }
        if (evtaViaDirectory.exists()) {
            planningMetadatalist = new ArrayList<>();
            File[] fileList = evtaViaDirectory.listFiles();
            if (fileList == null) {
                LOG.debug("metadataMapGetLocal fileList null");
                return new PlanningMetadataMapGetLocalResult(planningMetadataMap, mediaProfileMap);
            }
            for (File file : fileList) {
                if (StringUtils.fitsUtf8Length(file.getName(),63)) {
                    LOG.debug("add ok.");
                    try {
                        NrtDocument data = XmlDocumentParser.parseFile(file);
                        if (data != null) {
                            planningMetadatalist.add(new PlanningMetadata(context, data, file.getName(), false,false));
                        }
                    } catch (IllegalArgumentException e) {
                        LOG.debug(e.getMessage(), e);
                    }
                }
            }

            Collections.sort(planningMetadatalist, new FileNameComparator());
            planningMetadataMap.put("localstorage", planningMetadatalist);
        }
        return new PlanningMetadataMapGetLocalResult(planningMetadataMap, mediaProfileMap);
    }

    /**
     * Orders entries by getCreationDate, ascending by its natural compareTo, not by file name.
     */
    public static class FileNameComparator implements Comparator<PlanningMetadata>, Serializable {

        @Override
        public int compare(PlanningMetadata o1, PlanningMetadata o2) {
            return o1.getCreationDate().compareTo(o2.getCreationDate());
        }
    }

    /**
     * Fetches the profile XML through the given module from url after encodeUrl, then parses it. A
     * null parse result or a MediaProfile constructor exception gives null. Exceptions from
     * getSetting itself are not caught here, and getRemoteMetadata's first loop has no try, so
     * they reach its caller.
     */
    private MediaProfile loadMediaProfile(String url, CameraServiceApi communicationModule) {
        MediaProfile mediaProfileItem = null;
        NrtDocument data = XmlDocumentParser.parseString(communicationModule.getSetting(StringUtils.encodeUrl(url)));

        if (data != null) {
            try {
                mediaProfileItem = new MediaProfile(data);
            } catch (Exception e) {
                LOG.debug(e.getMessage(), e);
            }
        }
        return mediaProfileItem;
    }

    /**
     * For each metadata file, builds one ModuleHolder per material. Each holder pairs the
     * material's UMID reference with the first hi-res clip and the first proxy clip whose UMID
     * matches once maskInstanceNumber has been applied to both sides. A side with no match is
     * stored as null, so a material found only among the proxies gives a holder with a null hi-res
     * clip. Results are keyed by file name, so of two metadata entries with the same name only the
     * later one remains.
     */
    private Map<String, List<ModuleHolder>> buildClipMap(List<PlanningMetadata> planningMetadataList, List<Clip> hiResClipList, List<Clip> proxyClipList) {
        Map<String, List<ModuleHolder>> modulePassHolderList = new HashMap<>();
        Clip hiResClip;
        Clip proxyClip;
        LOG.debug("getMaterialClipMap");
        if (hiResClipList != null) {
            LOG.debug("hiResClipMap size = " + hiResClipList.size());
        }
        if (proxyClipList != null) {
            LOG.debug("proxyClipMap size = " + proxyClipList.size());
        }

        for (PlanningMetadata mPlanningMetadata : planningMetadataList) {
            List<ModuleHolder> moduleList = new ArrayList<>();

            for (PlanningMetadata.MaterialInfo materialInfo : mPlanningMetadata.getMaterials()) {
                // Reset for each material so that a previous material's match never carries over.
                hiResClip = null;
                proxyClip = null;
                if (hiResClipList != null) {
                    for (int i = 0; i < hiResClipList.size(); i++) {

                        Clip compareClip = hiResClipList.get(i);
                        // maskInstanceNumber is applied to both UMIDs, so values that differ only
                        // in the masked part still match.
                        if (StringUtils.maskInstanceNumber(materialInfo.getUmidRef()).equals(StringUtils.maskInstanceNumber(compareClip.getUmid()))) {
                            hiResClip = compareClip;
                            LOG.debug("hiResClip : " + hiResClip.getName());
                            break;
                        }
                    }
                }
                if (proxyClipList != null) {
                    for (int i = 0; i < proxyClipList.size(); i++) {

                        Clip compareClip = proxyClipList.get(i);
                        if (StringUtils.maskInstanceNumber(materialInfo.getUmidRef()).equals(StringUtils.maskInstanceNumber(compareClip.getUmid()))) {
                            proxyClip = compareClip;
                            LOG.debug("proxyClip : " + proxyClip.getName());
                            break;
                        }
                    }

                }
                moduleList.add(new ModuleHolder(materialInfo.getUmidRef(), hiResClip, proxyClip));
            }
            modulePassHolderList.put(mPlanningMetadata.getFileName(), moduleList);
        }
        return modulePassHolderList;
    }

    /**
     * Immutable description of one upload request, read by startTransferTask. The constructor logs
     * every argument except the clip list and the data bytes. It appends .xml to both file names,
     * so a null name becomes null.xml by string concatenation, and it keeps its own copy of the
     * data array, which therefore must not be null.
     */
    public static final class PlanningMetadataTransferInfo {
        private final String serviceId;
        private final String directoryName;
        private final boolean saveDirectory;
        private final List<ClipUploadData> clipList;
        private final String transferMetadataFileName;
        private final byte[] planningMetadataData;
        private final String planningMetadataFileName;
        private final String driveKey;
        private final String url;
        private final String title;

        public PlanningMetadataTransferInfo(String serviceId
                , String directoryName
                , boolean saveDirectoryName
                , List<ClipUploadData> clipList
                , String transferPlanningMetadataFileName
                , byte[] planningMetadataData
                , String planningMetadataFileName
                , String driveKey
                , String url
                , String title) {
            LOG.debug("serviceId = " + serviceId
                    + " ,directoryName = " + directoryName
                    + " ,saveDirectoryName = " + saveDirectoryName
                    + " ,transferPlanningMetadataFileName = " + transferPlanningMetadataFileName
                    + " ,planningMetadataFileName = " + planningMetadataFileName
                    + " ,driveKey = " + driveKey
                    + " ,url = " + url
                    + " ,title = " + title);
            this.serviceId = serviceId;
            this.directoryName = directoryName;
            this.saveDirectory = saveDirectoryName;
            this.clipList = clipList;
            this.transferMetadataFileName = transferPlanningMetadataFileName + ".xml";
            this.planningMetadataData = planningMetadataData.clone();
            this.planningMetadataFileName = planningMetadataFileName + ".xml";
            this.driveKey = driveKey;
            this.url = url;
            this.title = title;
        }

        public List<ClipUploadData> getClipList() {
            return this.clipList;
        }

        public String getDirectoryName() {
            return this.directoryName;
        }

        public String getDriveKey() {
            return this.driveKey;
        }

        public byte[] getPlanningMetadataData() {
            // Returns a new copy on each call, so callers cannot change the stored bytes; equals
            // and hashCode also work on such copies.
            return this.planningMetadataData.clone();
        }

        public String getPlanningMetadataFileName() {
            return this.planningMetadataFileName;
        }

        /**
         * Value equality over every field: the byte arrays are compared by content with
         * Arrays.equals, and the other fields with equals, where two nulls count as equal. The
         * clip list is compared with the list's own equals.
         */
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof PlanningMetadataTransferInfo)) return false;
            final PlanningMetadataTransferInfo other = (PlanningMetadataTransferInfo) o;
            if (this.isSaveDirectory() != other.isSaveDirectory()) return false;
            final Object this$serviceId = this.getServiceId();
            final Object other$serviceId = other.getServiceId();
            if (this$serviceId == null ? other$serviceId != null : !this$serviceId.equals(other$serviceId))
                return false;
            final Object this$directoryName = this.getDirectoryName();
            final Object other$directoryName = other.getDirectoryName();
            if (this$directoryName == null ? other$directoryName != null : !this$directoryName.equals(other$directoryName))
                return false;
            final Object this$clipList = this.getClipList();
            final Object other$clipList = other.getClipList();
            if (this$clipList == null ? other$clipList != null : !this$clipList.equals(other$clipList))
                return false;
            final Object this$driveKey = this.getDriveKey();
            final Object other$driveKey = other.getDriveKey();
            if (this$driveKey == null ? other$driveKey != null : !this$driveKey.equals(other$driveKey))
                return false;
            if (!java.util.Arrays.equals(this.getPlanningMetadataData(), other.getPlanningMetadataData()))
                return false;
            final Object this$planningMetadataFileName = this.getPlanningMetadataFileName();
            final Object other$planningMetadataFileName = other.getPlanningMetadataFileName();
            if (this$planningMetadataFileName == null ? other$planningMetadataFileName != null : !this$planningMetadataFileName.equals(other$planningMetadataFileName))
                return false;
            final Object this$transferMetadataFileName = this.getTransferMetadataFileName();
            final Object other$transferMetadataFileName = other.getTransferMetadataFileName();
            if (this$transferMetadataFileName == null ? other$transferMetadataFileName != null : !this$transferMetadataFileName.equals(other$transferMetadataFileName))
                return false;
            final Object this$url = this.getUrl();
            final Object other$url = other.getUrl();
            if (this$url == null ? other$url != null : !this$url.equals(other$url)) return false;
            final Object this$title = this.getTitle();
            final Object other$title = other.getTitle();
            if (this$title == null ? other$title != null : !this$title.equals(other$title))
                return false;
            return true;
        }

        public String getServiceId() {
            return this.serviceId;
        }

        public String getTitle() {
            return this.title;
        }

        public String getTransferMetadataFileName() {
            return this.transferMetadataFileName;
        }

        /**
         * Folds the same fields as equals into one value with a fixed multiplier, using a fixed
         * constant for null fields and Arrays.hashCode for the bytes, so equal objects produce
         * equal hashes.
         */
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + (this.isSaveDirectory() ? 79 : 97);
            final Object $serviceId = this.getServiceId();
            result = result * PRIME + ($serviceId == null ? 43 : $serviceId.hashCode());
            final Object $directoryName = this.getDirectoryName();
            result = result * PRIME + ($directoryName == null ? 43 : $directoryName.hashCode());
            final Object $clipList = this.getClipList();
            result = result * PRIME + ($clipList == null ? 43 : $clipList.hashCode());
            final Object $transferMetadataFileName = this.getTransferMetadataFileName();
            result = result * PRIME + ($transferMetadataFileName == null ? 43 : $transferMetadataFileName.hashCode());
            result = result * PRIME + java.util.Arrays.hashCode(this.getPlanningMetadataData());
            final Object $planningMetadataFileName = this.getPlanningMetadataFileName();
            result = result * PRIME + ($planningMetadataFileName == null ? 43 : $planningMetadataFileName.hashCode());
            final Object $driveKey = this.getDriveKey();
            result = result * PRIME + ($driveKey == null ? 43 : $driveKey.hashCode());
            final Object $url = this.getUrl();
            result = result * PRIME + ($url == null ? 43 : $url.hashCode());
            final Object $title = this.getTitle();
            result = result * PRIME + ($title == null ? 43 : $title.hashCode());
            return result;
        }

        public String getUrl() {
            return this.url;
        }

        public boolean isSaveDirectory() {
            return this.saveDirectory;
        }

        /**
         * Includes the full byte array through Arrays.toString, so the text grows with the size of
         * the metadata.
         */
        public String toString() {
            return "PlanningMetadataController.PlanningMetadataTransferInfo(mServiceId=" + this.getServiceId() + ", mDirectoryName=" + this.getDirectoryName() + ", mSaveDirectoryName=" + this.isSaveDirectory() + ", mClipList=" + this.getClipList() + ", mTransferPlanningMetadataFileName=" + this.getTransferMetadataFileName() + ", mPlanningMetadataData=" + java.util.Arrays.toString(this.getPlanningMetadataData()) + ", mPlanningMetadataFileName=" + this.getPlanningMetadataFileName() + ", mDriveKey=" + this.getDriveKey() + ", mUrl=" + this.getUrl() + ", mTitle=" + this.getTitle() + ")";
        }
    }

}
