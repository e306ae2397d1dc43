/*
 * Reads, writes, copies, deletes and uploads storyboards that are kept as JSON files in the app's
 * external "Storyboard" directory. Every file operation resolves that directory afresh through
 * getStorageController: create, save and copy throw IOException when it is null, while listing and
 * deleting carry on without it. Clip data comes from ClipLoader and from per-clip metadata loaded
 * through NrtMetaLoader with mCst, and applyMetadata copies that metadata into ClipInfo objects;
 * listStoryboards uses refreshClip to repair storyboards that fail validation, matching clips by
 * UMID with the instance number masked. uploadStoryboard turns the storyboard's clips into
 * partial-upload entries, can also write an EDL file to media and add it to the list, and then
 * hands the whole list to connectServer.
 */
package app.storage.clip;

import android.content.Context;

import app.clip.Clip;
import app.clip.Clip.VideoClipType;
import app.clip.ClipLoader;
import app.connector.model.CameraConnectionInfo;
import app.connector.model.ClipInfo;
import app.connector.model.ClipUploadData;
import app.connector.model.FlaggedText;
import app.connector.model.MetadataItem;
import app.connector.model.MetadataItemList;
import app.connector.model.NrtMetadata;
import app.connector.model.PartialUploadData;
import app.device.callback.CameraServiceApi;
import app.device.callback.MediaStorage;
import app.device.connect.ConnectorNameCollector;
import app.servicelog.ClipSet;
import app.storage.copy.UriFileCopier;
import app.storage.file.AppDirectory;
import app.util.AppInfo;
import app.util.MediaScanner;
import app.util.XmlDocumentParser;
import app.util.StreamUtils;
import app.util.StringUtils;

import com.draratro.promobile.cbmexternal.edl.StoryBoard;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nrt.meta.NrtMetaLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Storyboard storage management.
 *
 */
public final class StoryboardManager {

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(StoryboardManager.class);

    /** The root context. */
    private final Context mContext;

    /** Camera connector session holder. */
    private final ClipSet mCst;

    /**
     * Instantiates a new storyboard manager.
     *
     * @param context the context
     * @param cst the camera service holder.
     */
    public StoryboardManager(final Context context, final ClipSet cst) {
        mContext = context;
        mCst = cst;
    }

    /**
     * Get storyboard storage controller.
     *
     * @return storyboard storage controller
     */
    private AppDirectory getStorageController() {
        // Resolved on every call and never cached, so each public method checks for null itself
        // and reports a missing directory in its own way.
        return AppDirectory.resolveExternalFiles("Storyboard");
    }

    /**
     * Create new storyboard file.
     *
     * @param newFileName new filename for storyboard
     * @param desc description
     * @return Code
     * @throws IOException
     * @throws JSONException 
     */
    public StoryboardCreateResult createStoryboard(String newFileName, String desc)
            throws IOException, JSONException {
        final AppDirectory storageController = getStorageController();
        if (storageController == null) {
            throw new IOException("mStorageController is null");
        }

        StoryboardResultCode result = StoryboardResultCode.NG;
        StoryboardData createdData = null;
        OutputStream stream = null;
        // The caller passes a bare name and the .json suffix is added before resolving, so "Trip"
        // is checked and written as Trip.json.
        newFileName = newFileName + ".json";
        File file = storageController.resolve(newFileName);
        if (file.exists()) {
            result = StoryboardResultCode.DUPLICATE;
        } else {
            // The StoryboardData takes its name from the resolved File, so the stored name keeps
            // the .json suffix.
            createdData = new StoryboardData(file.getName());
            createdData.setDescription(desc);
            stream = storageController.openOutputStream(newFileName);
            // closeQuietly in the finally block still closes the stream if write throws; the
            // IOException then propagates and no result object is returned.
            try {
                stream.write(createdData.toJsonString().getBytes(StandardCharsets.UTF_8));
                stream.close();
            } finally {
                StreamUtils.closeQuietly(stream);
            }
            // The scan runs only after the JSON has been written and the stream closed, so the
            // scanned file already holds the full content.
            MediaScanner.scanFile(mContext, file.getAbsolutePath());
            result = StoryboardResultCode.OK;
        }
        StreamUtils.closeQuietly(stream);

        // In the DUPLICATE case no file is opened and createdData stays null, so callers must
        // check the code before using the data.
        return new StoryboardCreateResult(result, createdData);
    }

    /**
     * Load storyboard clip data.
     *
     * @param clipList a list of clip
     * @return storyboard clip get result
     */
    public StoryboardClipGetResult loadClipInfos(final List<Clip> clipList) {
        // The code starts as OK and turns NG only when a ClipInfo fails isValid.
        StoryboardResultCode resultCode = StoryboardResultCode.OK;
        List<ClipInfo> clipInfoList = new ArrayList<>();
        ClipInfo clipInfo;
        for (final Clip clip : clipList) {
            // A null FlaggedText means there is no metadata; clipMeta then stays null,
            // applyMetadata leaves the new ClipInfo untouched, and that bare ClipInfo goes through
            // the isValid check.
            final FlaggedText flaggedNmr = NrtMetaLoader.load(mCst, clip);
            final NrtMetadata clipMeta = flaggedNmr == null ? null : new NrtMetadata(
                    XmlDocumentParser.parseString(flaggedNmr.getText()));
            clipInfo = new ClipInfo();
            applyMetadata(clip, clipMeta, clipInfo);
            // Stops at the first invalid ClipInfo and does not add it; for example, with three
            // clips where the second fails, the result is NG with a single ClipInfo.
            if (!clipInfo.isValid()) {
                resultCode = StoryboardResultCode.NG;
                break;
            }
            clipInfoList.add(clipInfo);
        }
        return new StoryboardClipGetResult(resultCode, clipInfoList);
    }

    /**
     * Supply storyboard instances by utilizing storage controller
     * and also UI view can call this method.
     *
     * @return the list of storyboard data
     */
    public StoryboardLoadResult listStoryboards() {
        // Unlike the writing methods, this one tolerates a null directory: the clip maps and
        // connector names are still loaded, and an empty list comes back with OK.
        final AppDirectory storageController = getStorageController();
        final List<StoryboardData> storyboards = new ArrayList<>();
        StoryboardResultCode result = StoryboardResultCode.OK;
        final List<File> invalidFiles = new ArrayList<>();
        // Clips are loaded before any file is read, because both the repair path below and the
        // returned result use this map; the UMID index is built from the same map.
        final Map<String, Map<Clip.VideoClipType, List<Clip>>> clipMap
                = ClipLoader.load(mContext, mCst, false, true);
        final Map<String, Map<Clip.VideoClipType, Map<String, Clip>>> clipUmidMap
                = indexClipsByUmid(clipMap);

        if (storageController != null) {
            File[] files = storageController.getDirectory().listFiles();
            // listFiles returns null when the path is not a readable directory, so an empty array
            // is used to keep the loop uniform.
            if (files == null) {
                files = new File[0];
            }
            for (final File file : files) {
                // Names longer than 64 bytes in UTF-8 are skipped with a warning; they are not
                // loaded and not added to invalidFiles.
                if (StringUtils.fitsUtf8Length(file.getName(), 64)) {
                    final String jsonStr = storageController.readString(file.getName());
                    // Empty or unparsable content turns the whole result to NG and records the
                    // file, but the loop goes on so the other storyboards still load.
                    if (StringUtils.isNullOrEmpty(jsonStr) || !StoryboardData.parses(jsonStr)) {
                        result = StoryboardResultCode.NG;
                        invalidFiles.add(file);
                        continue;
                    }

                    final StoryboardData storyboardData = new StoryboardData(file.getName(), jsonStr);
                    storyboardData.setDriveClipMap(clipMap);
                    // Valid storyboards are added as stored; invalid ones are repaired below and
                    // added as well, so every file that parses ends up in the list.
                    if (storyboardData.isValid()) {
                        storyboards.add(storyboardData);
                    } else {
                        // Initialized invalid values in another way.
                        LOG.debug("storyboardData:getFilename:" + storyboardData.getFileName()
                                + ", " + storyboardData.toJsonString());
                        // get clip all file infomations.
                        List<Clip> clipList = null;
                        // Only one drive is used, chosen in fixed priority: extdisc, then
                        // extslota, then extslotb with HighRes clips, otherwise intsd with Proxy
                        // clips. If none is present, or findClips returns null, no clip is
                        // refreshed.
                        if (clipMap.containsKey("extdisc")) {
                            clipList = findClips(clipMap, "extdisc", VideoClipType.HighRes);
                        } else if (clipMap.containsKey("extslota")) {
                            clipList = findClips(clipMap, "extslota", VideoClipType.HighRes);
                        } else if (clipMap.containsKey("extslotb")) {
                            clipList = findClips(clipMap, "extslotb", VideoClipType.HighRes);
                        } else if (clipMap.containsKey("intsd")) {
                            clipList = findClips(clipMap, "intsd", VideoClipType.Proxy);
                        }
                        // check parameter
                        List<ClipInfo> clipIfList = storyboardData.getClips();
                        if (clipList != null) {
                            // Every ClipInfo is compared with every clip by UMID with the instance
                            // number masked; if several clips match, refreshClip runs for each one
                            // and the last match wins.
                            for (int i = 0; i < clipIfList.size(); i++) {
                                for (Clip clip : clipList) {
                                    final String maskedIfListUmid = StringUtils.maskInstanceNumber(
                                            clipIfList.get(i).getUmid());
                                    final String maskedClipUmid = StringUtils.maskInstanceNumber(
                                            clip.getUmid());
                                    if(StringUtils.equalsNullSafe(maskedIfListUmid, maskedClipUmid)) {
                                        refreshClip(clipIfList.get(i), clip);
                                    }
                                }
                            }
                        }
                        // Whether or not any clip matched, the version, both dates and the
                        // description are reset, so a repaired storyboard shows a fresh creation
                        // time equal to its modified time and an empty description.
                        storyboardData.setClips(clipIfList);
                        // Uninitialized item is initialized.
                        storyboardData.setVersion("1.00");
                        storyboardData.setDateCreated(StringUtils.currentIsoTimestamp());
                        storyboardData.setDateModified(storyboardData.getDateCreated());
                        storyboardData.setDescription("");
                        storyboards.add(storyboardData);
                    }
                } else {
                    LOG.warn("invalid file name=" + file.getName());
                }
            }
            // Sorted in ascending order of the dateCreated strings; a pair in which either date is
            // null compares as equal.
            Collections.sort(storyboards, new CreatedDateComparator());
        }

        // Besides the storyboards, the result carries both clip maps, the connector names taken
        // from mCst, the overall code and the files that could not be read.
        return new StoryboardLoadResult(storyboards, clipMap, clipUmidMap,
                new ConnectorNameCollector(mCst).getConnectorNames(), result, invalidFiles);
    }

    /**
     * Deletes the storyboards' files in order and returns the first one that could not be
     * deleted, or null.
     *
     * @param dataList
     * @return StoryboardData
     */
    public StoryboardData deleteStoryboards(final List<StoryboardData> dataList) {
        final AppDirectory storageController = getStorageController();
        StoryboardData result = null;
        // Without a directory nothing is deleted and the first entry is reported as the failure;
        // an empty list yields null.
        if (storageController == null) {
            if (dataList.size() > 0) {
                result = dataList.get(0);
            }
        } else {
            // Deletes in list order and stops at the first failure, so files earlier in the list
            // are already gone when a later entry is returned; null means every file was deleted.
            for (final StoryboardData data : dataList) {
                final String filename = data.getFileName();
                try {
                    if (!storageController.deleteFile(filename)) {
                        result = data;
                        break;
                    }
                } catch (SecurityException e) {
                    LOG.info(e.getMessage(), e);
                    result = data;
                    break;
                }
            }
        }
        return result;
    }


    /**
     * Save newly created storyboard.
     * @param data the storyboard data
     * @return Code
     * @throws IOException
     */
    public StoryboardResultCode saveNewStoryboard(final StoryboardData data) throws IOException {
        AppDirectory storageController = getStorageController();
        if (storageController == null) {
            throw new IOException("mStorageController is null");
        }
        StoryboardResultCode result = StoryboardResultCode.NG;
        // uniqueFileName looks for a free base name derived from the name without its suffix, with
        // 48 passed as its limit; a null result means no name was found, and the method returns NG
        // without writing anything.
        final String baseName = UriFileCopier.uniqueFileName(data.getFileName(false),
                storageController, ".json", 48);
        if (baseName != null) {
            final File file = storageController
                    .resolve(baseName + ".json");
            // Save
            final String now = StringUtils.currentIsoTimestamp();
            // Created and modified dates get the same timestamp, replacing whatever the data held
            // before.
            data.setDateCreated(now);
            data.setDateModified(now);
            // If writeString throws, the IOException leaves the method; the scan below runs only
            // after a successful write.
            storageController.writeString(file.getName(), data.toJsonString());
            result = StoryboardResultCode.OK;

            // Refresh.
            MediaScanner.scanFile(mContext, file.getAbsolutePath());
        }

        return result;
    }

    /**
     * Copy storyboard file to different file name.
     *
     * @param sourceFileName the file name to be copied
     * @param targetFileName the target file name to be copied
     * @param description the target description to be copied
     * @return StoryboardResultCode, result code
     * @throws IOException
     */
    public StoryboardResultCode copyStoryboard(final String sourceFileName, final String targetFileName,
            final String description) throws IOException {
        StoryboardResultCode result;
        final AppDirectory storageController = getStorageController();
        if (storageController == null) {
            throw new IOException("mStorageController is null");
        }
        // Both names are bare and get .json added, so passing the same name for source and target
        // leads to the in-place branch below.
        final File sourceFile = storageController.resolve(sourceFileName + ".json");
        final File targetFile = storageController.resolve(targetFileName + ".json");

        // Moves rather than copies: the target is written from the source's JSON with the new
        // description and modified time, and then the source is deleted. A failed delete is only
        // logged and OK is still returned, so both files remain.
        if (sourceFile.exists() && !targetFile.exists()) {
            // Rename
            StoryboardData copyTarget = new StoryboardData(targetFile.getName(),
                    storageController.readString(sourceFile.getName()));
            copyTarget.setDescription(description);
            copyTarget.setDateModified(StringUtils.currentIsoTimestamp());
            
            // Save
            storageController.writeString(targetFile.getName(), copyTarget.toJsonString());
            result = StoryboardResultCode.OK;
            // Remove copy source
            MediaScanner.scanFile(mContext, targetFile.getAbsolutePath());
            if (!sourceFile.delete()) {
                LOG.warn("failed to source storyboard file.");
            }
        } else if (sourceFile.exists() && sourceFile.getAbsolutePath().equals(targetFile.getAbsolutePath())) {
            StoryboardData copyTarget = new StoryboardData(sourceFile.getName(),
                    storageController.readString(sourceFile.getName()));
            copyTarget.setDescription(description);
            copyTarget.setDateModified(StringUtils.currentIsoTimestamp());
            if (sourceFile.delete()) {
                storageController.writeString(sourceFile.getName(), copyTarget.toJsonString());
                result = StoryboardResultCode.OK;
            } else {
                result = StoryboardResultCode.NG;
            }
        } else if (targetFile.exists()) {
            result = StoryboardResultCode.DUPLICATE;
        } else {
            result = StoryboardResultCode.NG;
        }

        return result;
    }

    /**
     * Save storyboard file.
     *
     * @param data the storyboard data
     * @param remodify a target file is remodified or not.
     * @return Code, result code
     * @throws IOException
     */
    public StoryboardResultCode saveStoryboard(final StoryboardData data, boolean remodify)
            throws IOException {
        LOG.info("Storyboard save " + data.getFileName() + " isCreated=" + remodify);
        // The method always returns OK when it returns at all; failures surface only as
        // IOException.
        final StoryboardResultCode result = StoryboardResultCode.OK;
        final AppDirectory storageController = getStorageController();
        if (storageController == null) {
            throw new IOException("mStorageController is null");
        }
        // remodify only decides whether dateModified is refreshed; the file named in data is
        // overwritten either way.
        if (remodify) {
            data.setDateModified(StringUtils.currentIsoTimestamp());
        }
        storageController.writeString(data.getFileName(), data.toJsonString());

        return result;
    }

    /**
     * Copy specified storyboard file to either cache or local directory and
     * return created local (temp) file name.
     *
     * @param sourceFileName soure file name
     * @return session holder
     * @throws IOException
     */
    public StoryboardSession resolveStoryboardFile(final String sourceFileName) throws IOException {
        final UriFileCopier copier = new UriFileCopier(
                mContext, ".json", "Storyboard");
        // copyUri returns a two-element array; a null second element marks failure and gives an NG
        // session, otherwise both elements go into an OK session.
        final String[] copied = copier.copyUri(sourceFileName, 48);

        return copied[1] == null ? StoryboardSession.ofResult(StoryboardResultCode.NG)
                : new StoryboardSession(StoryboardResultCode.OK, copied[0], copied[1]);
    }

    /**
     * Find clips.
     *
     * @param clipMap clips by drive key and video clip type
     * @param driveKey
     * @param vct
     * @return List<Clip>
     */
    private static List<Clip> findClips(
            final Map<String, Map<VideoClipType, List<Clip>>> clipMap, 
            final String driveKey, final VideoClipType vct) {
        // Returns null when the drive key is missing, maps to null, or has no list for the type,
        // so callers must check for null.
        if (clipMap.containsKey(driveKey)) {
            final Map<VideoClipType, List<Clip>> clipsMap = clipMap.get(driveKey);
            if (clipsMap != null) {
                return clipsMap.get(vct);
            }
        }
        return null;
    }

    /**
     * supply clip umid map.
     *
     * @param clipMap
     * @return clips by drive key, video clip type and masked umid
     */
    private Map<String, Map<VideoClipType, Map<String, Clip>>> indexClipsByUmid(
            final Map<String, Map<VideoClipType, List<Clip>>> clipMap) {
        // Builds a map from drive key to clip type to masked UMID to clip, skipping null inner
        // maps and null lists. Clips whose UMIDs differ only in the masked instance number share
        // one key, and the later clip in the list replaces the earlier one.
        final Map<String, Map<VideoClipType, Map<String, Clip>>> result = new HashMap<>();
        for (final Map.Entry<String, Map<VideoClipType, List<Clip>>> entry : clipMap.entrySet()) {
            final String driveKey = entry.getKey();
            LOG.debug("getClipUmidMap driveKey=" + driveKey);
            final Map<VideoClipType, List<Clip>> clipsMap = clipMap.get(driveKey);
            if (clipsMap != null) {
                final Map<VideoClipType, Map<String, Clip>> clipTypeMap = new HashMap<>();

                for (final Map.Entry<VideoClipType, List<Clip>> typeEntry
                        : clipsMap.entrySet()) {
                    final VideoClipType videoClipType = typeEntry.getKey();
                    final List<Clip> clips = clipsMap.get(videoClipType);
                    if (clips != null) {
                        final Map<String, Clip> umidMap = new HashMap<>();
                        for (int i = 0; i < clips.size(); i++) {
                            final Clip clip = clips.get(i);
                            LOG.debug("getClipUmidMap umid(org)=" + clip.getUmid());
                            final String umid = StringUtils.maskInstanceNumber(clip.getUmid());
                            LOG.debug("getClipUmidMap umid=" + umid);
                            umidMap.put(umid, clip);
                        }
                        clipTypeMap.put(videoClipType, umidMap);
                    }
                }
                result.put(driveKey, clipTypeMap);
            }
        }
        return result;
    }

    /**
     * Creation date comparator.
     *
     */
    private static class CreatedDateComparator implements Comparator<StoryboardData>,
            Serializable {
        @Override
        public int compare(final StoryboardData o1, final StoryboardData o2) {
            // Compares dateCreated with String.compareTo, so timestamps sort chronologically only
            // when they are all written in the same fixed-width format; if either date is null,
            // the pair compares as equal.
            final int result;
            if (o1.getDateCreated() != null && o2.getDateCreated() != null) {
                result = o1.getDateCreated().compareTo(o2.getDateCreated());
            } else {
                result = 0;
            }

            return result;
        }
    }

    /**
     * apply metadata to ClipInfo.
     * (Initializes instance.)
     *
     * @param clip Clip
     * @param clipMeta clip metadata
     * @param clipInfo ClipInfo
     */
    private void applyMetadata(final Clip clip, final NrtMetadata clipMeta,
            ClipInfo clipInfo) {
        // With no metadata the ClipInfo is left exactly as constructed.
        if (clipMeta == null) {
            return;
        }
        final String categoryKey = clip.getDriveKey();
        // An in point of 0 and a duration equal to the full frame count select the whole clip; for
        // example, a 300-frame clip gets in point 0, duration 300 and, below, length 300.
        final int thumbnailIn = 0;
        final int thumbnailOut = clipMeta.getDurationFrames();

        // Drive intsd always gives "proxy", whatever the clip reports; on other drives the result
        // follows isProxy.
        clipInfo.setMaterialType(categoryKey.equals("intsd") || clip.isProxy()
                ? "proxy" : "high-res");
        clipInfo.setType(clip.getType());
        clipInfo.setInPoint(thumbnailIn);
        clipInfo.setDuration(thumbnailOut);
        clipInfo.setUmid(clipMeta.getUmidRef());
        clipInfo.setDateCreated(clipMeta.getCreationDate());
        clipInfo.setDateModified(clipMeta.getLastUpdate());

        clipInfo.setFps(clipMeta.getFrameRate());
        clipInfo.setStartTC(clipMeta.getFirstTimecode());
        clipInfo.setLength(clipMeta.getDurationFrames());

        clipInfo.setTitle(clipMeta.getTitle());
        clipInfo.setDescription(clipMeta.getDescription());
        clipInfo.setStatus(clipMeta.getStatus());
        clipInfo.setCreator(clipMeta.getCreator());

        clipInfo.setVideoCodec(clip.getCodec());
        clipInfo.setVideoWidth(clip.getWidth());
        clipInfo.setVideoHeight(clip.getHeight());

        List<ClipInfo.EssenceMark> essenceMarks = new ArrayList<>();
        final MetadataItemList klvPacketTable = clipMeta.getKlvPacketTable();
        if (klvPacketTable != null) {
            // Packet-table items become essence marks in table order, and any items after the cap
            // is reached are ignored.
            for (final MetadataItem item : klvPacketTable.getItems()) {
                essenceMarks.add(new ClipInfo.EssenceMark(item.getTag(), item.decodeValue()));
                // At most 126 essence marks are kept.
                if (essenceMarks.size() >= 126) {
                    break;
                }
            }
        }
        clipInfo.setEssenceMarks(essenceMarks);

        List<ClipInfo.AudioTrack> audioTracks = new ArrayList<>();
        final List<NrtMetadata.AudioRecPort> samplingRateList = clipMeta.getSamplingRate();
        if (samplingRateList != null) {
            for (final NrtMetadata.AudioRecPort port : samplingRateList) {
                final String audioCodec = port.getAudioCodec();
                // A null rate gives a track that has only a codec; a non-numeric rate makes
                // Integer.parseInt throw NumberFormatException out of this method, and from there
                // out of loadClipInfos or refreshClip.
                if (port.getSamplingRate() != null) {
                    final Integer sr = Integer.parseInt(port.getSamplingRate());
                    audioTracks.add(new ClipInfo.AudioTrack(audioCodec, sr));
                } else {
                    audioTracks.add(new ClipInfo.AudioTrack(audioCodec));
                }
            }
        }
        clipInfo.setAudioTracks(audioTracks);

        // The Clip stays attached to the ClipInfo, and uploadStoryboard later reads it through
        // getClip.
        clipInfo.setClip(clip);
    }

    /**
     * refresh clip info and clip.
     *
     * @param clipInfo ClipInfo
     * @param clip Clip
     */
    private void refreshClip(final ClipInfo clipInfo, final Clip clip) {
        final FlaggedText flaggedNmr = NrtMetaLoader.load(mCst, clip);
        // Without metadata the ClipInfo is not touched at all.
        if (flaggedNmr != null) {
            final NrtMetadata clipMeta = new NrtMetadata(
                    XmlDocumentParser.parseString(flaggedNmr.getText()));
            // applyMetadata resets the in point to 0 and the duration to the full length, so the
            // user's trim is saved before the call and put back afterwards, while every other
            // field is refreshed from the clip.
            final int thumbnailIn = clipInfo.getInPoint();
            final int thumbnailOut = clipInfo.getDuration();
            applyMetadata(clip, clipMeta, clipInfo);
            clipInfo.setInPoint(thumbnailIn);    // Restore thumbnail IN.
            clipInfo.setDuration(thumbnailOut);  // Restore thumbnail OUT.
        }
    }

    /**
     * Upload storyboard file.
     *
     * @param data the storyboard data
     * @param now a target file is now
     * @param remodify a target file is remodified or not.
     * @param edl specifies EDL format.
     * @param serviceId service to upload to.
     * @param nodeType type of node to upload to.
     * @return Code, result code
     */
    public StoryboardResultCode uploadStoryboard(final StoryboardData data, final Date now, 
            final boolean remodify, final String edl, final String serviceId , final String nodeType) {
        // Builds the whole upload list before connecting: entries for each clip, plus one EDL
        // entry when edl is not null.
        final CameraServiceApi cs = mCst.getCameraService();
        final List<ClipUploadData> clipUploadDataList = new ArrayList<>();
        final List<ClipInfo> clipInfos = data.getClips();
        for (int i = 0; i < clipInfos.size(); i++) {
            final ClipInfo clipInfo = clipInfos.get(i);
            final Clip clip = clipInfo.getClip();
            // A ClipInfo without an attached Clip gets no upload entry and no destination name.
            if (clip != null) {
                // The destination name is stored back on the ClipInfo. It is built from the
                // storyboard's base name, the upload time, remodify, the index i and the clip's
                // file name; i counts every clip, skipped ones included, so the indices used can
                // have gaps.
                clipInfo.setDestinationClipName(
                        StringUtils.buildIndexedFileName(data.getFileName(false), now, remodify, i,
                        clip.getFileName(true)));
                // The last frame passed is length - 1; for example, a 300-frame clip passes 299.
                final PartialUploadData partialUploadData = new PartialUploadData(
                        clip,
                        clipInfo.getInPoint(),
                        clipInfo.getOutPoint(),
                        clipInfo.getLength() - 1,
                        StringUtils.removeFileExtension(clipInfo.getDestinationClipName()),
                        StringUtils.formatIsoTimestamp(now),
                        Collections.singletonList(clip.getClipUriResolved(false, false)));
                LOG.info("partial upload data=" + partialUploadData);
                // One partial upload can expand into several ClipUploadData entries, and all of
                // them are appended.
                final List<ClipUploadData> clipPack = partialUploadData.toUploadDataList();
                for (final ClipUploadData clipUploadData : clipPack) {
                    clipUploadDataList.add(clipUploadData);
                }
            }
        }

        if (edl != null) {
            final CameraConnectionInfo cci = mCst.getConnectionInfo();
            final String edlFileName = StringUtils.buildFileName(data.getFileName(false), edl, now, remodify);
            // When isSameList matches the EDL name against intsd, the method returns DUPLICATE
            // before the modified date and trim units are set, although the destination names
            // above have already been stored.
            if (cs.isSameList(Collections.singletonList(edlFileName), Collections.singletonList("intsd"))) {
                return StoryboardResultCode.DUPLICATE;
            }
            // From here on the storyboard object is changed in place: the modified date and each
            // clip's trim unit remain set even if a later step fails.
            data.setDateModified(StringUtils.formatIsoTimestamp(now));
            for (int i = 0; i < clipInfos.size(); i++) {
                ClipInfo clip = clipInfos.get(i);
                Integer trimUnit = cs.getNumber(clip.getType(), clip.getVideoCodec(), clip.getFps());
                LOG.info("type=" + clip.getType() + " codec=" + clip.getVideoCodec() + " fps=" + clip.getFps() + " trimUnit=" + trimUnit);
                // A null or zero trim unit for any clip aborts with NG, and the units already set
                // on earlier clips stay on them.
                if (trimUnit == null || trimUnit == 0) {
                    return StoryboardResultCode.NG;
                }
                clip.setTrimUnit(trimUnit);
            }
            data.setClips(clipInfos);
            // The json to get information of application.
            final JSONObject inputModel = new JSONObject();
            try {
                inputModel.put("company_name", AppInfo.getCompanyName(mContext));
                inputModel.put("product_name", AppInfo.getAppLabel(mContext));
                inputModel.put("version_majar", AppInfo.getMajorVersion(mContext));
                inputModel.put("version_minor", AppInfo.getMinorVersion(mContext));
                inputModel.put("version_revision", AppInfo.getPatchVersion(mContext));
                inputModel.put("tmp_dir", mContext.getCacheDir().getPath() + File.separator);
            } catch (JSONException e) {
                LOG.debug(e.getMessage(), e);
                return StoryboardResultCode.NG;
            }
            final byte[] edlContent = StoryBoard.contentWithFormat(edl, edlFileName, data.toJsonString(), inputModel.toString());

            LOG.debug("edlFileName = " + edlFileName);
            LOG.debug("Json Data=" + data.toJsonString());
            final String storyBoardWritePath = cs.getStoryboardWritePath();
            final String storyBoardReadPath = cs.getStoryboardReadPath();

            LOG.debug("storyBoardWritePath=" + storyBoardWritePath);
            LOG.debug("storyBoardReadPath=" + storyBoardReadPath);

            // The EDL is written before the upload starts, because its upload entry below refers
            // to it through the read path; any result other than OK returns early and nothing is
            // uploaded.
            final MediaStorage.WriteResult liveLoggingResult = cs.writeMedia(storyBoardWritePath, true, edlFileName, edlContent);
            LOG.debug("liveLoggingResult=" + liveLoggingResult);
            if (liveLoggingResult != MediaStorage.WriteResult.OK) {
                // MEDIA_FULL maps to UPLOAD_NOSPACE, WRITE_PROTECTED to UPLOAD_MEDIA_PROTECTED and
                // OVER_WRITE to DUPLICATE; any other failure gives NG.
                StoryboardResultCode result = StoryboardResultCode.NG;
                if (liveLoggingResult == MediaStorage.WriteResult.MEDIA_FULL) {
                    result = StoryboardResultCode.UPLOAD_NOSPACE;
                } else if (liveLoggingResult == MediaStorage.WriteResult.WRITE_PROTECTED) {
                    result = StoryboardResultCode.UPLOAD_MEDIA_PROTECTED;
                } else if (liveLoggingResult == MediaStorage.WriteResult.OVER_WRITE) {
                    result = StoryboardResultCode.DUPLICATE;
                }
                return result;
            }
            // No separators are added, so the model name, port, read path and file name only join
            // into a usable address when the read path starts and ends with a slash.
            final String edlSendUrl = "http://" + cci.getModelName()
                    + ":8080" + storyBoardReadPath + edlFileName;
            final ClipUploadData edlSend = new ClipUploadData(
                    edlFileName, "intsd", Collections.singletonList(edlSendUrl), null, 0);
            // The EDL entry is flagged and added last, after all the clip entries.
            edlSend.setFlagged();

            clipUploadDataList.add(edlSend);
        }
        LOG.info("upload setting serviceId=" + serviceId + " clip pack=" + clipUploadDataList);
        final CameraServiceApi.ConnectionResult cloudresultCode = cs.connectServer(serviceId, clipUploadDataList, nodeType, true);
        // Only SUCCESS maps to OK; every other connection result gives NG, with no finer code.
        if (cloudresultCode == CameraServiceApi.ConnectionResult.SUCCESS) {
            return StoryboardResultCode.OK;
        } else {
            return StoryboardResultCode.NG;
        }
    }

}
